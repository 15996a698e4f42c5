// Stand-in for Minecraft 1.20.1's HumanoidModel: only the members this mod calls.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** Head, hat, body, two arms and two legs looked up by name, with a plain walking pose. */
public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> implements HeadedModel {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    @Override
    public ModelPart m_5585_() {
        return f_102808_;
    }

    @Override
    protected Iterable<ModelPart> m_5607_() {
        return List.of(f_102808_);
    }

    @Override
    protected Iterable<ModelPart> bodyParts() {
        return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_);
    }

    /** The stock pose: head follows the look, arms and legs swing with the walk, crouch and riding bend. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Unlike Minecraft's, this pose ignores swimming, elytra flight and arm poses, so held
        // items never change the arms.
        float deg = (float) Math.PI / 180F;
        f_102808_.f_104204_ = netHeadYaw * deg;
        f_102808_.f_104203_ = headPitch * deg;
        f_102808_.f_104205_ = 0.0F;
        f_102810_.f_104204_ = 0.0F;
        f_102810_.f_104205_ = 0.0F;

        float walk = limbSwing * 0.6662F;
        f_102811_.f_104203_ = (float) Math.cos(walk + Math.PI) * limbSwingAmount;
        f_102812_.f_104203_ = (float) Math.cos(walk) * limbSwingAmount;
        f_102811_.f_104204_ = 0.0F;
        f_102812_.f_104204_ = 0.0F;
        f_102811_.f_104205_ = 0.0F;
        f_102812_.f_104205_ = 0.0F;
        f_102813_.f_104203_ = (float) Math.cos(walk) * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(walk + Math.PI) * 1.4F * limbSwingAmount;
        f_102813_.f_104204_ = 0.0F;
        f_102814_.f_104204_ = 0.0F;
        f_102813_.f_104205_ = 0.0F;
        f_102814_.f_104205_ = 0.0F;

        if (f_102609_) {
            f_102811_.f_104203_ -= (float) Math.PI / 5F;
            f_102812_.f_104203_ -= (float) Math.PI / 5F;
            f_102813_.f_104203_ = -1.4137167F;
            f_102813_.f_104204_ = (float) Math.PI / 10F;
            f_102814_.f_104203_ = -1.4137167F;
            f_102814_.f_104204_ = -(float) Math.PI / 10F;
        }

        // A simpler swing than Minecraft's, which picks the arm by the main hand and also moves
        // arm positions; this stub only bends f_102811_ and turns the body.
        if (f_102608_ > 0.0F) {
            float swing = (float) Math.sin(Math.sqrt(f_102608_) * Math.PI * 2) * 0.2F;
            f_102810_.f_104204_ = swing;
            f_102811_.f_104203_ -= (float) Math.sin(f_102608_ * Math.PI) * 1.2F;
        }

        if (f_102817_) {
            f_102810_.f_104203_ = 0.5F;
            f_102811_.f_104203_ += 0.4F;
            f_102812_.f_104203_ += 0.4F;
            f_102813_.f_104202_ = 4.0F;
            f_102814_.f_104202_ = 4.0F;
            f_102813_.f_104201_ = 12.2F;
            f_102814_.f_104201_ = 12.2F;
            f_102808_.f_104201_ = 4.2F;
            f_102810_.f_104201_ = 3.2F;
            f_102811_.f_104201_ = 5.2F;
            f_102812_.f_104201_ = 5.2F;
        } else {
            f_102810_.f_104203_ = 0.0F;
            // Minecraft sets these two to 0.1, not 0, when not crouching.
            f_102813_.f_104202_ = 0.0F;
            f_102814_.f_104202_ = 0.0F;
            f_102813_.f_104201_ = 12.0F;
            f_102814_.f_104201_ = 12.0F;
            f_102808_.f_104201_ = 0.0F;
            f_102810_.f_104201_ = 0.0F;
            f_102811_.f_104201_ = 2.0F;
            f_102812_.f_104201_ = 2.0F;
        }

        // Idle breathing of the arms.
        float bob = (float) Math.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;
        // Minecraft's arm bob also sways both arms' pitch, which this stub leaves out.
        f_102811_.f_104205_ += bob;
        f_102812_.f_104205_ -= bob;
        f_102809_.m_104315_(f_102808_);
    }

    /** Hands this model's state and part poses on to another humanoid model. */
    public void m_102872_(HumanoidModel<T> other) {
        other.f_102608_ = f_102608_;
        other.f_102609_ = f_102609_;
        other.f_102610_ = f_102610_;
        other.f_102815_ = f_102815_;
        other.f_102816_ = f_102816_;
        other.f_102817_ = f_102817_;
        other.f_102808_.m_104315_(f_102808_);
        other.f_102809_.m_104315_(f_102809_);
        other.f_102810_.m_104315_(f_102810_);
        other.f_102811_.m_104315_(f_102811_);
        other.f_102812_.m_104315_(f_102812_);
        other.f_102813_.m_104315_(f_102813_);
        other.f_102814_.m_104315_(f_102814_);
    }

    public void m_8009_(boolean visible) {
        f_102808_.f_104207_ = visible;
        f_102809_.f_104207_ = visible;
        f_102810_.f_104207_ = visible;
        f_102811_.f_104207_ = visible;
        f_102812_.f_104207_ = visible;
        f_102813_.f_104207_ = visible;
        f_102814_.f_104207_ = visible;
    }

    /**
     * Only one pose here, where Minecraft's enum has many.
     */
    public enum ArmPose {
        EMPTY
    }
}
