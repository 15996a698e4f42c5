// Stand-in for Minecraft 1.20.1's Snowball: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.registries.ForgeRegistries;

/** A thrown snowball: a harmless knock on the entity it hits, gone on any hit. */
public class Snowball extends ThrowableItemProjectile {
    /** Host plumbing: the type of snowballs made here. */
    public static final EntityType<Snowball> TYPE = EntityType.Builder.<Snowball>m_20704_(Snowball::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F)
            .m_20712_("minecraft:snowball");

    static {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "snowball"), TYPE);
    }

    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, double x, double y, double z) {
        super(TYPE, x, y, z, level);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        Entity target = result.m_82443_();
        target.m_6469_(this.m_269291_().m_269104_(this, this.m_19749_()), 0.0F);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }
}
