/*
 * Poses a humanoid model each frame from client-side combat values read off a
 * ForgeDoppelgangerEntity. m_6973_ runs the parent pose first and then overwrites selected part
 * angles. A true m_21254_ result or a clone each pick a fixed pose and return early. Otherwise
 * combatState 0 to 3 picks an idle sway, a telegraph pose, an execution pose or a drooped pose,
 * with the middle two delegated to animateTelegraph and animateExecution keyed by attack type. The
 * raging tremor is added last, on top of whichever state pose ran, and only on paths that did not
 * return early.
 */
package com.solderix.client.model;

import com.solderix.entity.custom.ForgeDoppelgangerEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class ForgeDoppelgangerModel extends HumanoidModel<ForgeDoppelgangerEntity> {

    public ForgeDoppelgangerModel(ModelPart root) {
        super(root);
    }

    @Override
    public void m_6973_(ForgeDoppelgangerEntity entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // The parent call must come first. The branches below set only some fields, so every other
        // field keeps the parent's value, and the += lines add onto it.
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // All six values are read once before any branching. A combatState outside 0 to 3 matches
        // no case, which leaves the parent pose plus any tremor.
        int combatState = entity.getClientCombatState();
        int attackType = entity.getClientAttackType();
        int stateTimer = entity.getClientStateTimer();
        boolean raging = entity.isRaging();
        boolean blocking = entity.m_21254_();
        boolean isClone = entity.isClone();

        // Blocking is tested before the clone check, so a blocking clone gets this pose. Both
        // early returns skip the raging tremor.
        if (blocking) {
            // Counter stance: arms raised defensively
            this.f_102811_.f_104203_ = -1.25f;
            this.f_102811_.f_104204_ = -0.55f;
            this.f_102811_.f_104205_ = 0.45f;
            this.f_102812_.f_104203_ = -1.15f;
            this.f_102812_.f_104204_ = 0.5f;
            this.f_102812_.f_104205_ = -0.35f;
            this.f_102810_.f_104204_ = 0.2f;
            // Using += tilts the parent's f_104203_ on f_102808_ by 0.15 rather than replacing it,
            // so the head-driven angle is kept.
            this.f_102808_.f_104203_ += 0.15f;
            return;
        }

        if (isClone) {
            // Clones: simpler idle, arms forward
            this.f_102810_.f_104203_ = 0.25f;
            this.f_102811_.f_104203_ = -1.4f;
            this.f_102811_.f_104204_ = -0.3f;
            this.f_102812_.f_104203_ = 0.4f;
            return;
        }

        switch (combatState) {
            case 0 -> {
                // Coiled spring stance - subtle breathing sway
                this.f_102811_.f_104203_ = -0.85f + Mth.m_14031_(ageInTicks * 0.1f) * 0.05f;
                this.f_102811_.f_104204_ = -0.35f;
                this.f_102811_.f_104205_ = 0.2f;
                this.f_102812_.f_104203_ = -0.65f + Mth.m_14089_(ageInTicks * 0.1f) * 0.05f;
                this.f_102812_.f_104204_ = 0.45f;
                this.f_102812_.f_104205_ = -0.25f;
                this.f_102810_.f_104204_ = 0.18f;
                this.f_102810_.f_104203_ = 0.1f;
            }
            case 1 -> {
                // Distinct pose per attack type
                animateTelegraph(attackType, stateTimer, ageInTicks);
            }
            case 2 -> {
                // Attack animations
                animateExecution(attackType, stateTimer, ageInTicks);
            }
            case 3 -> {
                // Vulnerable posture — drooped arms, reduced posture
                float breathe = Mth.m_14031_(ageInTicks * 0.25f) * 0.08f;
                this.f_102810_.f_104203_ = 0.22f + breathe;
                this.f_102808_.f_104203_ += 0.2f;
                this.f_102811_.f_104203_ = -0.35f;
                this.f_102812_.f_104203_ = -0.35f;
            }
        }

        // Add tremor overlay when raging
        if (raging) {
            // At 0.9 per tick one cycle takes about 7 ticks, so the jitter is quick and small,
            // ±0.035. f_102810_ gets half that amount, and f_102811_ gets the same offset on two
            // axes.
            float tremor = Mth.m_14031_(ageInTicks * 0.9f) * 0.035f;
            this.f_102811_.f_104203_ += tremor;
            this.f_102811_.f_104205_ += tremor;
            this.f_102812_.f_104203_ -= tremor;
            this.f_102810_.f_104204_ += tremor * 0.5f;
        }
    }

    /**
     * Any attack type without a case, such as 5 or 8, changes nothing here, so the parent pose
     * remains. The timer argument is not read in this method.
     */
    private void animateTelegraph(int attackType, int timer, float ageInTicks) {
        switch (attackType) {
            case 1 -> {
                // Arm drawn back, torso twisted
                this.f_102810_.f_104203_ = 0.32f;
                this.f_102810_.f_104204_ = -0.35f;
                this.f_102811_.f_104203_ = -1.35f;
                this.f_102811_.f_104204_ = -0.75f;
                this.f_102812_.f_104203_ = 0.3f;
            }
            case 2 -> {
                // Arm raised high, torso turned
                this.f_102811_.f_104203_ = -2.4f;
                this.f_102811_.f_104204_ = 0.65f;
                this.f_102811_.f_104205_ = 0.25f;
                this.f_102812_.f_104203_ = -0.3f;
                this.f_102812_.f_104204_ = 0.2f;
                this.f_102810_.f_104204_ = 0.4f;
            }
            case 3 -> {
                // Arms outstretched wide for sweep
                this.f_102811_.f_104203_ = 0.0f;
                this.f_102811_.f_104205_ = 1.45f;
                this.f_102812_.f_104203_ = 0.0f;
                this.f_102812_.f_104205_ = -1.45f;
            }
            case 4 -> {
                // Left arm extended overhead
                this.f_102812_.f_104203_ = -2.6f;
                this.f_102812_.f_104204_ = 0.1f;
                this.f_102811_.f_104203_ = -0.7f;
                this.f_102811_.f_104204_ = -0.3f;
            }
            case 6, 7 -> {
                // Raising arms
                float summonPose = Mth.m_14031_(ageInTicks * 0.3f) * 0.1f;
                this.f_102811_.f_104203_ = -2.1f + summonPose;
                this.f_102811_.f_104204_ = -0.45f;
                this.f_102811_.f_104205_ = 0.4f;
                this.f_102812_.f_104203_ = -2.1f + summonPose;
                this.f_102812_.f_104204_ = 0.45f;
                this.f_102812_.f_104205_ = -0.4f;
                this.f_102810_.f_104203_ = -0.18f;
                this.f_102808_.f_104203_ = -0.35f;
            }
            case 9 -> {
                // Arms thrown up, roaring
                this.f_102811_.f_104203_ = -2.85f;
                this.f_102811_.f_104204_ = -0.2f;
                this.f_102811_.f_104205_ = -0.15f;
                this.f_102812_.f_104203_ = -2.85f;
                this.f_102812_.f_104204_ = 0.2f;
                this.f_102812_.f_104205_ = 0.15f;
                this.f_102810_.f_104203_ = -0.15f;
                this.f_102808_.f_104203_ = -0.4f;
                // This is the only telegraph case that sets f_102813_ and f_102814_. In other
                // cases they keep the parent's values.
                this.f_102813_.f_104203_ = 0.45f;
                this.f_102814_.f_104203_ = 0.55f;
            }
        }
    }

    /**
     * The attack type mapping matches animateTelegraph, but types 4, 5, 6 and 8 have no case here
     * and leave the parent pose.
     */
    private void animateExecution(int attackType, int timer, float ageInTicks) {
        switch (attackType) {
            case 1 -> {
                // Arm sweeping across - heavy impact motion
                this.f_102810_.f_104203_ = 0.25f;
                this.f_102810_.f_104204_ = 0.55f;
                this.f_102811_.f_104203_ = -1.15f;
                this.f_102811_.f_104204_ = 1.25f;
                this.f_102812_.f_104203_ = 0.5f;
            }
            case 2 -> {
                // Arm brought down, torso forward
                this.f_102810_.f_104203_ = 0.4f;
                this.f_102811_.f_104203_ = -0.15f;
                this.f_102811_.f_104204_ = 0.1f;
                this.f_102812_.f_104203_ = 0.4f;
            }
            case 3 -> {
                // Spinning sweep
                float spin = (timer % 8) * (float)Math.PI / 4f;
                this.f_102810_.f_104204_ = spin;
                this.f_102811_.f_104205_ = 1.4f;
                this.f_102812_.f_104205_ = -1.4f;
            }
            case 7 -> {
                // Arm thrusting forward
                float reach = Mth.m_14031_(timer * 1.5f) * 0.4f;
                this.f_102811_.f_104203_ = -1.6f + reach;
                this.f_102811_.f_104204_ = -0.2f;
            }
            case 9 -> {
                // Hunched forward, arms and legs pulled in
                this.f_102810_.f_104203_ = 0.45f;
                this.f_102811_.f_104203_ = -0.2f;
                this.f_102811_.f_104204_ = -0.1f;
                this.f_102812_.f_104203_ = -0.2f;
                this.f_102812_.f_104204_ = 0.1f;
                this.f_102813_.f_104203_ = -0.3f;
                this.f_102814_.f_104203_ = -0.3f;
            }
        }
    }
}
