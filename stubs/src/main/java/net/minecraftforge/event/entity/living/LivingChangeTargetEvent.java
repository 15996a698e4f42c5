// Stand-in for Forge 47's LivingChangeTargetEvent: only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted when a mob picks a new target; cancelling keeps the old target, the new target read back is used. */
@Cancelable
public class LivingChangeTargetEvent extends LivingEvent {
    /** Whether the target was set by the mob's target goals or by its brain's behaviours. */
    public enum LivingTargetType {
        MOB_TARGET,
        BEHAVIOR_TARGET
    }

    private final LivingTargetType targetType;
    private final LivingEntity originalTarget;
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget, LivingTargetType targetType) {
        super(entity);
        this.originalTarget = originalTarget;
        this.newTarget = originalTarget;
        this.targetType = targetType;
    }

    public LivingEntity getNewTarget() {
        return newTarget;
    }
}
