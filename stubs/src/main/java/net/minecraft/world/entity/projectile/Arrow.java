// Stand-in for Minecraft 1.20.1's Arrow: the plain arrow an ArrowItem makes (host plumbing; the mod names only AbstractArrow).
package net.minecraft.world.entity.projectile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Arrow extends AbstractArrow {
    /** Host plumbing: the type of arrows made here. */
    public static final EntityType<Arrow> TYPE = EntityType.Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC)
            .m_20699_(0.5F, 0.5F)
            .m_20712_("minecraft:arrow");

    static {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "arrow"), TYPE);
    }

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, double x, double y, double z) {
        super(TYPE, x, y, z, level);
    }

    /** Shot by the shooter, from its eyes (shooter may be null: then at the origin, unowned). */
    public Arrow(Level level, LivingEntity shooter) {
        this(TYPE, level);
        if (shooter != null) {
            this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
            this.setOwner(shooter);
        }
    }
}
