// Stand-in for Minecraft 1.20.1's DamageSource: only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** The entity that is to blame (the shooter of an arrow, the attacking mob). */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** The entity that touched the victim (the arrow itself, or the attacker for melee). */
    public Entity m_7640_() {
        return directEntity;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.tags.contains(tag);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.key == key;
    }

    /** Plumbing: a kill and the void reach through the resistance effect. */
    public boolean bypassesResistance() {
        return type == DamageSources.GENERIC_KILL || type == DamageSources.OUT_OF_WORLD;
    }

    public String m_19385_() {
        return type.msgId;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId + ")";
    }
}
