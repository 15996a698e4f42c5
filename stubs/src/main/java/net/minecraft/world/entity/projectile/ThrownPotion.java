// Stand-in for Minecraft 1.20.1's ThrownPotion: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.registries.ForgeRegistries;

/** A thrown splash potion (the stack set by m_37446_): it falls faster and shatters on any hit. */
public class ThrownPotion extends ThrowableItemProjectile {
    /** Host plumbing: the type of thrown potions made here. */
    public static final EntityType<ThrownPotion> TYPE = EntityType.Builder.<ThrownPotion>m_20704_(ThrownPotion::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F)
            .m_20712_("minecraft:potion");

    static {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "potion"), TYPE);
    }

    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
        super(type, level);
    }

    public ThrownPotion(Level level, double x, double y, double z) {
        super(TYPE, x, y, z, level);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42736_;
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }
}
