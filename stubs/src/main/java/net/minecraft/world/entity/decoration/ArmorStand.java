// Stand-in for Minecraft 1.20.1's ArmorStand: only the members this mod calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** An armor stand: a living entity that holds equipment, with or without arms and base plate. */
public class ArmorStand extends LivingEntity {
    private boolean showArms;
    private boolean noBasePlate;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.f_20529_, level);
        this.m_6034_(x, y, z);
    }

    /** setShowArms */
    public void m_31675_(boolean showArms) {
        this.showArms = showArms;
    }

    /** setNoBasePlate */
    public void m_31678_(boolean noBasePlate) {
        this.noBasePlate = noBasePlate;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("ShowArms", this.showArms);
        tag.m_128379_("NoBasePlate", this.noBasePlate);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.showArms = tag.m_128471_("ShowArms");
        this.noBasePlate = tag.m_128471_("NoBasePlate");
    }
}
