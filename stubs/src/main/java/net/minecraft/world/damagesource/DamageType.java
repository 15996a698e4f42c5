// Stand-in for Minecraft 1.20.1's DamageType: only the members this mod calls.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Plumbing: a kind of damage, its legacy message id and the damage type tags it belongs to. */
public class DamageType {
    final ResourceKey<DamageType> key;
    final String msgId;
    final Set<TagKey<DamageType>> tags;

    public DamageType(ResourceKey<DamageType> key, String msgId, Set<TagKey<DamageType>> tags) {
        this.key = key;
        this.msgId = msgId;
        this.tags = tags;
    }
}
