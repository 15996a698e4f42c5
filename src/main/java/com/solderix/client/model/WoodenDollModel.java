/*
 * Poses a humanoid doll model from its WoodenDollEntity on each m_6973_ call. The method first
 * clears several inherited fields and sets f_104207_ on six parts according to which of the HEAD,
 * CHEST and LEGS slots hold something. It then either hands off to the parent m_6973_ or freezes
 * the parts in a fixed statue pose chosen by getPoseIndex through applyStatuePose. The parent path
 * runs for a morphed player not holding its pose, or for an unmorphed doll whose guardian is
 * active. As the last step, m_104315_ is called on six parts, each with a fixed partner as its
 * argument, after the pose has been produced.
 */
package com.solderix.client.model;

import com.solderix.entity.custom.WoodenDollEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EquipmentSlot;

public class WoodenDollModel<T extends WoodenDollEntity>
        extends PlayerModel<T> {

    public WoodenDollModel(ModelPart part) {
        super(part, false);
    }

    @Override
    public void m_6973_(
            T entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {

        // These seven fields are reset on every call because the statue branch below never assigns
        // them, so values left by an earlier parent-animation pass would otherwise persist into a
        // frozen pose.
        f_102817_ = false;
        f_102818_ = 0.0F;
        f_102608_ = 0.0F;
        f_102609_ = false;
        f_102610_ = false;
        f_102816_ = HumanoidModel.ArmPose.EMPTY;
        f_102815_ = HumanoidModel.ArmPose.EMPTY;

        // Each flag is false when entity is null, so with no entity all six parts below get
        // f_104207_ = true. The later checks are then false too, and control goes to
        // applyStatuePose(0), which lands in the default case.
        boolean hasHead = entity != null &&
                !entity.m_6844_(EquipmentSlot.HEAD).m_41619_();
        boolean hasChest = entity != null &&
                !entity.m_6844_(EquipmentSlot.CHEST).m_41619_();
        boolean hasLegs = entity != null &&
                !entity.m_6844_(EquipmentSlot.LEGS).m_41619_();

        // The head slot drives one part, the chest slot three and the legs slot two. Each
        // assignment is the negation of its has-flag, so putting an item in a slot sets that
        // slot's parts to false.
        f_102809_.f_104207_ = !hasHead;
        f_103378_.f_104207_ = !hasChest;
        f_103374_.f_104207_ = !hasChest;
        f_103375_.f_104207_ = !hasChest;
        f_103376_.f_104207_ = !hasLegs;
        f_103377_.f_104207_ = !hasLegs;

        // These two persistent-data keys, together with isGuardianActive, are the only inputs to
        // the branch below.
        boolean isMorphedPlayer = entity != null &&
                entity.getPersistentData().m_128471_("IsMorphedPlayer");
        boolean holdingPose = entity != null &&
                entity.getPersistentData().m_128471_("HoldingDollPoseActive");
        boolean isGuardianAwake = entity != null && entity.isGuardianActive();

        // Worked cases: morphed and not holding gives the parent animation; unmorphed with the
        // guardian awake gives the parent animation; morphed and holding gives the statue pose
        // plus head tracking; unmorphed with the guardian inactive gives the statue pose. A
        // morphed doll ignores the guardian flag entirely.
        if ((isMorphedPlayer && !holdingPose) || (!isMorphedPlayer && isGuardianAwake)) {
            // This is assigned after the reset at the top and before super.m_6973_ runs, so only
            // this branch can carry a true value from m_6047_ or m_6144_.
            f_102817_ = entity != null && (entity.m_6047_() || entity.m_6144_());
            super.m_6973_(
                    entity,
                    limbSwing,
                    limbSwingAmount,
                    ageInTicks,
                    netHeadYaw,
                    headPitch);
        } else {
            // Any index without a case, including 0, negative values and values above 11, falls to
            // the default idle pose in applyStatuePose.
            int pose = entity != null ? entity.getPoseIndex() : 0;
            applyStatuePose(pose);

            // Allow player heads to track the mouse while morphed
            if (isMorphedPlayer && holdingPose) {
                // Degrees are converted to radians: a netHeadYaw of 90 gives 90 × π/180 ≈ 1.5708,
                // and headPitch is converted the same way. Because this runs after
                // applyStatuePose, it replaces any head angles the chosen statue case set.
                this.f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
                this.f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180F);
                this.f_102809_.m_104315_(this.f_102808_);
            }
        }

        // These calls run after both branches, so each partner follows whichever pose was just
        // produced, whether it came from the parent animation or from the statue table.
        f_102809_.m_104315_(f_102808_);
        f_103378_.m_104315_(f_102810_);

        f_103375_.m_104315_(f_102811_);
        f_103374_.m_104315_(f_102812_);

        f_103377_.m_104315_(f_102813_);
        f_103376_.m_104315_(f_102814_);
    }

    /**
     * Every part is put back to fixed m_104227_ values, and f_104203_, f_104204_ and f_104205_ are
     * zeroed on six primary parts before the switch. As a result, each case only states the values
     * that differ from zero, and nothing from an earlier frame or from the parent animation
     * survives.
     */
    private void applyStatuePose(int pose) {
        f_102808_.m_104227_(0, 0, 0);
        f_102809_.m_104227_(0, 0, 0);
        f_102810_.m_104227_(0, 0, 0);
        f_103378_.m_104227_(0, 0, 0);
        // The x values come in mirrored pairs, −5/5 and −1.9/1.9, which keeps each pair symmetric
        // about x = 0.
        f_102811_.m_104227_(-5, 2, 0);
        f_103375_.m_104227_(-5, 2, 0);
        f_102812_.m_104227_(5, 2, 0);
        f_103374_.m_104227_(5, 2, 0);
        f_102813_.m_104227_(-1.9F, 12, 0);
        f_103377_.m_104227_(-1.9F, 12, 0);
        f_102814_.m_104227_(1.9F, 12, 0);
        f_103376_.m_104227_(1.9F, 12, 0);

        f_102808_.f_104203_ = f_102808_.f_104204_ = f_102808_.f_104205_ = 0;
        f_102810_.f_104203_ = f_102810_.f_104204_ = f_102810_.f_104205_ = 0;
        // Ensure arm pitches are cleared so switch(pose) offsets apply correctly
        f_102811_.f_104203_ = f_102811_.f_104204_ = f_102811_.f_104205_ = 0;
        f_102812_.f_104203_ = f_102812_.f_104204_ = f_102812_.f_104205_ = 0;
        f_102813_.f_104203_ = f_102813_.f_104204_ = f_102813_.f_104205_ = 0;
        f_102814_.f_104203_ = f_102814_.f_104204_ = f_102814_.f_104205_ = 0;

        // Case 3, for example, gives f_102811_ and f_102812_ the same f_104203_ of -1.1 but
        // opposite f_104204_ values (-0.6 and 0.6) and opposite f_104205_ values (0.4 and -0.4).
        switch (pose) {
            case 1:
                f_102811_.f_104203_ = -0.15F;
                f_102812_.f_104203_ = -0.15F;
                f_102813_.f_104203_ = 0.05F;
                f_102814_.f_104203_ = -0.05F;
                break;
            case 2:
                f_102808_.f_104204_ = -0.2F;
                f_102810_.f_104204_ = 0.25F;
                f_102811_.f_104203_ = -1.2F;
                f_102811_.f_104204_ = -0.3F;
                f_102811_.f_104205_ = 0.1F;
                f_102812_.f_104203_ = -0.8F;
                f_102812_.f_104204_ = 0.4F;
                f_102812_.f_104205_ = -0.2F;
                f_102813_.f_104203_ = -0.3F;
                f_102813_.f_104204_ = 0.1F;
                f_102814_.f_104203_ = 0.3F;
                f_102814_.f_104204_ = -0.1F;
                break;
            case 3:
                f_102810_.f_104203_ = 0.1F;
                f_102811_.f_104203_ = -1.1F;
                f_102811_.f_104204_ = -0.6F;
                f_102811_.f_104205_ = 0.4F;
                f_102812_.f_104203_ = -1.1F;
                f_102812_.f_104204_ = 0.6F;
                f_102812_.f_104205_ = -0.4F;
                break;
            case 4:
                f_102808_.f_104203_ = -0.1F;
                f_102811_.f_104203_ = -1.9F;
                f_102811_.f_104204_ = -0.7F;
                f_102811_.f_104205_ = 0.3F;
                f_102812_.f_104205_ = -0.1F;
                break;
            case 5:
                f_102808_.f_104203_ = -0.25F;
                f_102810_.f_104203_ = -0.05F;
                f_102811_.f_104203_ = -2.8F;
                f_102811_.f_104205_ = 0.2F;
                f_102812_.f_104203_ = 0.2F;
                f_102812_.f_104205_ = -0.35F;
                f_102813_.f_104205_ = 0.15F;
                f_102814_.f_104205_ = -0.15F;
                break;
            case 6:
                f_102808_.f_104203_ = 0.35F;
                f_102808_.f_104204_ = 0.15F;
                f_102811_.f_104203_ = -1.6F;
                f_102811_.f_104204_ = -0.45F;
                f_102811_.f_104205_ = 0.1F;
                f_102812_.f_104203_ = -0.7F;
                f_102812_.f_104204_ = 0.7F;
                f_102812_.f_104205_ = -0.2F;
                break;
            case 7:
                f_102808_.f_104204_ = -0.3F;
                f_102811_.f_104203_ = -1.55F;
                f_102811_.f_104204_ = -0.2F;
                f_102812_.f_104205_ = -0.2F;
                break;
            case 8:
                f_102810_.f_104204_ = 0.1F;
                f_102811_.f_104203_ = -0.4F;
                f_102811_.f_104204_ = -0.3F;
                f_102811_.f_104205_ = 0.55F;
                f_102812_.f_104203_ = -0.4F;
                f_102812_.f_104204_ = 0.3F;
                f_102812_.f_104205_ = -0.55F;
                f_102813_.f_104205_ = 0.1F;
                f_102814_.f_104205_ = -0.05F;
                break;
            case 9:
                f_102808_.f_104203_ = 0.1F;
                f_102811_.f_104203_ = -1.57F;
                f_102811_.f_104204_ = 0.05F;
                f_102812_.f_104203_ = -1.57F;
                f_102812_.f_104204_ = -0.05F;
                break;
            case 10:
                f_102808_.f_104203_ = -0.15F;
                f_102811_.f_104203_ = -0.85F;
                f_102811_.f_104204_ = -0.3F;
                f_102811_.f_104205_ = -0.1F;
                f_102812_.f_104203_ = -0.85F;
                f_102812_.f_104204_ = 0.3F;
                f_102812_.f_104205_ = 0.1F;
                break;
            case 11:
                f_102810_.f_104203_ = -0.05F;
                f_102811_.f_104203_ = -0.85F;
                f_102811_.f_104204_ = -0.65F;
                f_102811_.f_104205_ = 0.3F;
                f_102812_.f_104203_ = -0.85F;
                f_102812_.f_104204_ = 0.65F;
                f_102812_.f_104205_ = -0.3F;
                break;
            // This case is reached for 0 and for any index outside 1 to 11, which also makes it
            // the pose used when entity is null.
            default:
                // standing (idle)
                f_102811_.f_104205_ = 0.06F;
                f_102812_.f_104205_ = -0.06F;
                f_102813_.f_104203_ = 0.04F;
                f_102814_.f_104203_ = -0.04F;
                break;
        }

        // Only this partner is matched inside the method; the other five are left to the caller,
        // which is why m_6973_ makes those calls after applyStatuePose returns.
        f_102809_.m_104315_(f_102808_);
    }
}
