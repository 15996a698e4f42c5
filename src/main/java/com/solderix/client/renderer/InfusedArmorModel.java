/*
 * Builds and animates a layered armour model for living entities. There is one bone each for the
 * head, body, two arms and two legs, and each bone carries optional overlay parts grouped by
 * infusion id. createLayer describes the whole part tree with its boxes and offsets. The
 * constructor then pulls every bone and overlay out of a root ModelPart by those same names, so
 * the two methods must stay in step. Callers choose what shows through setAllVisible and
 * setInfusionVisible, which write each part's f_104207_ flag. m_6973_ sets per-frame values on the
 * tendrils, soul core and gears from ageInTicks, and m_7695_ draws each bone whose flag is true.
 */
package com.solderix.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/**
 * Typed on LivingEntity, so any living entity can be passed to m_6973_. All state lives in the
 * final ModelPart fields. The flags and values written into them persist between calls until
 * something overwrites them.
 */
public class InfusedArmorModel extends EntityModel<LivingEntity> {
    /**
     * Key made of namespace solderix, path infused_armor_layer and layer name main. It is static
     * and public, so it can be reached without an instance wherever createLayer's result is paired
     * with a root for this model.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("solderix", "infused_armor_layer"), "main");

    // Parent Bones
    public final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    // Head overlays
    public final ModelPart wardenHead, wardenRightTendril, wardenLeftTendril;
    /**
     * One head overlay per infusion id. setInfusionVisible maps, for example, bounty_strike to
     * emeraldHead and kinetic_overload to redstoneHead, so a field's prefix does not always match
     * its id.
     */
    public final ModelPart blazeHead, magmaHead, crystalHead, witherHead, enderHead, oceanicHead,
            redstoneHead, arcaneHead, emeraldHead, diamondHead;

    // Body overlays
    public final ModelPart wardenBody, wardenSoulCore, blazeBody, magmaBody, crystalBody, witherBody,
            enderBody, oceanicBody, redstoneBody, redstoneGearMain, redstoneGearSmall, arcaneBody,
            emeraldBody, diamondBody;

    // Arm overlays
    public final ModelPart wardenRightArm, wardenLeftArm, blazeRightArm, blazeLeftArm, magmaRightArm, magmaLeftArm,
            crystalRightArm, crystalLeftArm, witherRightArm, witherLeftArm, enderRightArm, enderLeftArm,
            oceanicRightArm, oceanicLeftArm, redstoneRightArm, redstoneLeftArm, arcaneRightArm, arcaneLeftArm,
            emeraldRightArm, emeraldLeftArm, diamondRightArm, diamondLeftArm;

    // Leg overlays
    public final ModelPart wardenRightLeg, wardenLeftLeg;

    /**
     * Expects root to hold the tree built by createLayer. Each name string here matches one
     * registered there under the same parent, and a name that is missing or nested differently in
     * either method breaks the lookup. Overlays are read through their bone, not through root.
     */
    public InfusedArmorModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.body = root.m_171324_("body");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");

        // wardenHead is read from head, and the tendrils are read one level further down from
        // wardenHead, matching how createLayer nested them.
        this.wardenHead = this.head.m_171324_("warden_head");
        this.wardenRightTendril = this.wardenHead.m_171324_("right_tendril");
        this.wardenLeftTendril = this.wardenHead.m_171324_("left_tendril");
        this.blazeHead = this.head.m_171324_("blaze_head");
        this.magmaHead = this.head.m_171324_("magma_head");
        this.crystalHead = this.head.m_171324_("crystal_head");
        this.witherHead = this.head.m_171324_("wither_head");
        this.enderHead = this.head.m_171324_("ender_head");
        this.oceanicHead = this.head.m_171324_("oceanic_head");
        this.redstoneHead = this.head.m_171324_("redstone_head");
        this.arcaneHead = this.head.m_171324_("arcane_head");
        this.emeraldHead = this.head.m_171324_("emerald_head");
        this.diamondHead = this.head.m_171324_("diamond_head");

        // wardenSoulCore and the two redstone gears are children of their overlay, not of body.
        // They are kept in fields because m_6973_ writes to them on every call.
        this.wardenBody = this.body.m_171324_("warden_body");
        this.wardenSoulCore = this.wardenBody.m_171324_("soul_core");
        this.blazeBody = this.body.m_171324_("blaze_body");
        this.magmaBody = this.body.m_171324_("magma_body");
        this.crystalBody = this.body.m_171324_("crystal_body");
        this.witherBody = this.body.m_171324_("wither_body");
        this.enderBody = this.body.m_171324_("ender_body");
        this.oceanicBody = this.body.m_171324_("oceanic_body");
        this.redstoneBody = this.body.m_171324_("redstone_body");
        this.redstoneGearMain = this.redstoneBody.m_171324_("gear_main");
        this.redstoneGearSmall = this.redstoneBody.m_171324_("gear_small");
        this.arcaneBody = this.body.m_171324_("arcane_body");
        this.emeraldBody = this.body.m_171324_("emerald_body");
        this.diamondBody = this.body.m_171324_("diamond_body");

        // Each arm overlay is read from its own side's bone. The right and left versions of one
        // infusion are therefore separate parts with separate flags, which setInfusionVisible sets
        // together for CHEST.
        this.wardenRightArm = this.rightArm.m_171324_("warden_right_arm");
        this.wardenLeftArm = this.leftArm.m_171324_("warden_left_arm");
        this.blazeRightArm = this.rightArm.m_171324_("blaze_right_arm");
        this.blazeLeftArm = this.leftArm.m_171324_("blaze_left_arm");
        this.magmaRightArm = this.rightArm.m_171324_("magma_right_arm");
        this.magmaLeftArm = this.leftArm.m_171324_("magma_left_arm");
        this.crystalRightArm = this.rightArm.m_171324_("crystal_right_arm");
        this.crystalLeftArm = this.leftArm.m_171324_("crystal_left_arm");
        this.witherRightArm = this.rightArm.m_171324_("wither_right_arm");
        this.witherLeftArm = this.leftArm.m_171324_("wither_left_arm");
        this.enderRightArm = this.rightArm.m_171324_("ender_right_arm");
        this.enderLeftArm = this.leftArm.m_171324_("ender_left_arm");
        this.oceanicRightArm = this.rightArm.m_171324_("oceanic_right_arm");
        this.oceanicLeftArm = this.leftArm.m_171324_("oceanic_left_arm");
        this.redstoneRightArm = this.rightArm.m_171324_("redstone_right_arm");
        this.redstoneLeftArm = this.leftArm.m_171324_("redstone_left_arm");
        this.arcaneRightArm = this.rightArm.m_171324_("arcane_right_arm");
        this.arcaneLeftArm = this.leftArm.m_171324_("arcane_left_arm");
        this.emeraldRightArm = this.rightArm.m_171324_("emerald_right_arm");
        this.emeraldLeftArm = this.leftArm.m_171324_("emerald_left_arm");
        this.diamondRightArm = this.rightArm.m_171324_("diamond_right_arm");
        this.diamondLeftArm = this.leftArm.m_171324_("diamond_left_arm");

        // Only the warden infusion has leg overlays, and both the LEGS and FEET slots write these
        // same two parts.
        this.wardenRightLeg = this.rightLeg.m_171324_("warden_right_leg");
        this.wardenLeftLeg = this.leftLeg.m_171324_("warden_left_leg");
    }

    /**
     * Describes the full tree in one mesh, and every part is created whether or not it is ever
     * shown. Within a part, each m_171514_ pair is followed by the m_171481_ call it goes with,
     * whose six floats are three start values and then three sizes. A left box mirrors its right
     * twin by leftStart = −(rightStart + width); for example, the tendril's second box gives
     * −(−4.5 + 3.0) = 1.5.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The head bone has an empty box list and the f_171404_ pose, so it serves only as a
        // parent; all head geometry lives in its overlays.
        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        // warden_head has no boxes of its own and groups both tendrils under one parent.
        // setInfusionVisible writes only this parent's flag, never the tendrils' flags.
        PartDefinition wardenHead = head.m_171599_("warden_head", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        // The right tendril is six stacked boxes with starts from −2 down to −7.5, placed by
        // m_171419_ at (−5.03, −5.5, 0). The left tendril below reuses the same six texture pairs
        // with mirrored x.
        wardenHead.m_171599_("right_tendril", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F)
                .m_171514_(0, 4).m_171481_(-4.5F, -8.0F, -1.0F, 3.0F, 7.0F, 2.0F)
                .m_171514_(10, 0).m_171481_(-6.0F, -12.0F, -1.0F, 2.0F, 5.0F, 2.0F)
                .m_171514_(18, 0).m_171481_(-6.0F, -4.0F, -3.0F, 3.0F, 1.0F, 6.0F)
                .m_171514_(36, 0).m_171481_(-7.0F, -7.0F, -2.5F, 3.0F, 1.0F, 5.0F)
                .m_171514_(12, 8).m_171481_(-7.5F, -10.0F, -2.0F, 3.0F, 1.0F, 4.0F),
                PartPose.m_171419_(-5.03F, -5.5F, 0.0F));
        // Each left start equals −(right start + width): −2+2 gives 0, −4.5+3 gives 1.5, −6+2
        // gives 4, −6+3 gives 3, −7+3 gives 4, and −7.5+3 gives 4.5. The pose x flips from −5.03
        // to 5.03 in the same way.
        wardenHead.m_171599_("left_tendril", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(0.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F)
                .m_171514_(0, 4).m_171481_(1.5F, -8.0F, -1.0F, 3.0F, 7.0F, 2.0F)
                .m_171514_(10, 0).m_171481_(4.0F, -12.0F, -1.0F, 2.0F, 5.0F, 2.0F)
                .m_171514_(18, 0).m_171481_(3.0F, -4.0F, -3.0F, 3.0F, 1.0F, 6.0F)
                .m_171514_(36, 0).m_171481_(4.0F, -7.0F, -2.5F, 3.0F, 1.0F, 5.0F)
                .m_171514_(12, 8).m_171481_(4.5F, -10.0F, -2.0F, 3.0F, 1.0F, 4.0F),
                PartPose.m_171419_(5.03F, -5.5F, 0.0F));
        // The two 2-wide pairs start at x −7 and 5, which fits the mirror rule since −(−7+2) = 5,
        // and each pair shares one m_171514_ pair. The last box runs from x −1.5 to 1.5, so it is
        // its own mirror and has no twin.
        head.m_171599_("blaze_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-7.0F, -13.0F, -3.5F, 2.0F, 9.0F, 2.0F)
                .m_171514_(0, 0).m_171481_(5.0F, -13.0F, -3.5F, 2.0F, 9.0F, 2.0F)
                .m_171514_(8, 0).m_171481_(-7.0F, -13.0F, 1.5F, 2.0F, 9.0F, 2.0F)
                .m_171514_(8, 0).m_171481_(5.0F, -13.0F, 1.5F, 2.0F, 9.0F, 2.0F)
                .m_171514_(16, 0).m_171481_(-1.5F, -11.0F, -5.5F, 3.0F, 4.0F, 1.0F),
                PartPose.f_171404_);
        // Three mirrored pairs step outward and upward: starts −7.5/4.5, −10.5/7.5 and −12.5/10.5,
        // each checking against −(start + width), for example −(−12.5+2) = 10.5.
        head.m_171599_("magma_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-7.5F, -7.0F, -1.5F, 3.0F, 3.0F, 3.0F)
                .m_171514_(0, 0).m_171481_(4.5F, -7.0F, -1.5F, 3.0F, 3.0F, 3.0F)
                .m_171514_(12, 0).m_171481_(-10.5F, -8.5F, -3.0F, 3.0F, 3.0F, 3.0F)
                .m_171514_(12, 0).m_171481_(7.5F, -8.5F, -3.0F, 3.0F, 3.0F, 3.0F)
                .m_171514_(24, 0).m_171481_(-12.5F, -11.5F, -4.5F, 2.0F, 4.0F, 2.0F)
                .m_171514_(24, 0).m_171481_(10.5F, -11.5F, -4.5F, 2.0F, 4.0F, 2.0F),
                PartPose.f_171404_);
        // Same layout as blaze_head with thinner, shorter spikes. The centred box spans x −1 to 1,
        // so it needs no twin.
        head.m_171599_("crystal_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-6.5F, -13.5F, -1.5F, 2.0F, 8.0F, 2.0F)
                .m_171514_(0, 0).m_171481_(4.5F, -13.5F, -1.5F, 2.0F, 8.0F, 2.0F)
                .m_171514_(8, 0).m_171481_(-7.5F, -11.0F, 0.5F, 2.0F, 5.0F, 2.0F)
                .m_171514_(8, 0).m_171481_(5.5F, -11.0F, 0.5F, 2.0F, 5.0F, 2.0F)
                .m_171514_(16, 0).m_171481_(-1.0F, -10.5F, -5.5F, 2.0F, 4.0F, 1.0F),
                PartPose.f_171404_);
        // The side spikes at −9.5 and 7.5 are 2 wide, so −(−9.5+2) = 7.5. The 5-wide box from −2.5
        // is centred on x = 0.
        head.m_171599_("wither_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-7.5F, -7.5F, -1.5F, 3.0F, 3.0F, 3.0F)
                .m_171514_(0, 0).m_171481_(4.5F, -7.5F, -1.5F, 3.0F, 3.0F, 3.0F)
                .m_171514_(12, 0).m_171481_(-9.5F, -12.5F, -2.0F, 2.0F, 6.0F, 2.0F)
                .m_171514_(12, 0).m_171481_(7.5F, -12.5F, -2.0F, 2.0F, 6.0F, 2.0F)
                .m_171514_(20, 0).m_171481_(-2.5F, -9.5F, -5.5F, 5.0F, 3.0F, 1.0F),
                PartPose.f_171404_);
        // The second pair starts at 3.8 on the third axis and is 4 deep, so it reaches 7.8,
        // further back than the first pair's 0 to 4.
        head.m_171599_("ender_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-6.5F, -8.0F, 0.0F, 2.0F, 3.0F, 4.0F)
                .m_171514_(0, 0).m_171481_(4.5F, -8.0F, 0.0F, 2.0F, 3.0F, 4.0F)
                .m_171514_(12, 0).m_171481_(-6.0F, -10.5F, 3.8F, 2.0F, 3.0F, 4.0F)
                .m_171514_(12, 0).m_171481_(4.0F, -10.5F, 3.8F, 2.0F, 3.0F, 4.0F)
                .m_171514_(24, 0).m_171481_(-1.5F, -7.0F, -5.5F, 3.0F, 3.0F, 1.0F),
                PartPose.f_171404_);
        // The first box runs from x −0.5 to 0.5, so it is its own mirror; only the 3-wide pair at
        // −7.5 and 4.5 needs a twin.
        head.m_171599_("oceanic_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-0.5F, -12.5F, -4.5F, 1.0F, 5.0F, 9.0F)
                .m_171514_(20, 0).m_171481_(-7.5F, -6.5F, -0.5F, 3.0F, 2.0F, 4.0F)
                .m_171514_(20, 0).m_171481_(4.5F, -6.5F, -0.5F, 3.0F, 2.0F, 4.0F),
                PartPose.f_171404_);
        // The upright pair at −6 and 4 (width 2) is topped by 3-wide blocks at −6.5 and 3.5. Their
        // second values −15.5 + 3 = −12.5 lie inside the uprights' −13.5 to −5.5 span.
        head.m_171599_("redstone_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-6.0F, -13.5F, -0.5F, 2.0F, 8.0F, 2.0F)
                .m_171514_(0, 0).m_171481_(4.0F, -13.5F, -0.5F, 2.0F, 8.0F, 2.0F)
                .m_171514_(8, 0).m_171481_(-6.5F, -15.5F, -1.0F, 3.0F, 3.0F, 3.0F)
                .m_171514_(8, 0).m_171481_(3.5F, -15.5F, -1.0F, 3.0F, 3.0F, 3.0F)
                .m_171514_(20, 0).m_171481_(-4.0F, -8.5F, -5.5F, 8.0F, 2.0F, 0.8F),
                PartPose.f_171404_);
        // Two centred boxes, 9 and 3 wide, plus a mirrored pair at −6.8 and 4.8, where −(−6.8+2) =
        // 4.8.
        head.m_171599_("arcane_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-4.5F, -8.5F, -5.6F, 9.0F, 2.5F, 0.8F)
                .m_171514_(20, 0).m_171481_(-1.5F, -13.0F, -5.9F, 3.0F, 4.8F, 0.8F)
                .m_171514_(28, 0).m_171481_(-6.8F, -11.5F, -1.0F, 2.0F, 6.0F, 2.0F)
                .m_171514_(28, 0).m_171481_(4.8F, -11.5F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.f_171404_);
        // Four 2-high bands frame the head. The front and back bands span x −5 to 5 at depths −5.6
        // to −4.6 and 4.6 to 5.6, and the side bands sit at x −5.6 and 4.6 across depth −4 to 4.
        head.m_171599_("emerald_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-5.0F, -9.5F, -5.6F, 10.0F, 2.0F, 1.0F)
                .m_171514_(0, 4).m_171481_(-5.0F, -9.5F, 4.6F, 10.0F, 2.0F, 1.0F)
                .m_171514_(24, 0).m_171481_(-5.6F, -9.5F, -4.0F, 1.0F, 2.0F, 8.0F)
                .m_171514_(24, 0).m_171481_(4.6F, -9.5F, -4.0F, 1.0F, 2.0F, 8.0F)
                .m_171514_(44, 0).m_171481_(-1.5F, -13.5F, -6.0F, 3.0F, 4.0F, 1.0F)
                .m_171514_(44, 6).m_171481_(-6.6F, -12.0F, -1.0F, 2.0F, 3.0F, 2.0F)
                .m_171514_(44, 6).m_171481_(4.6F, -12.0F, -1.0F, 2.0F, 3.0F, 2.0F),
                PartPose.f_171404_);
        // Each positive-x box sits between m_171480_() and m_171555_(false) and reuses the texture
        // pair of the negative-x box before it. The starts still obey the mirror rule, for example
        // −(−7.33+2) = 5.33.
        head.m_171599_("diamond_head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-7.03F, -8.0F, -1.0F, 2.0F, 3.0F, 3.0F).m_171480_()
                .m_171514_(0, 0).m_171481_(5.03F, -8.0F, -1.0F, 2.0F, 3.0F, 3.0F).m_171555_(false)
                .m_171514_(10, 0).m_171481_(-7.33F, -13.0F, 1.0F, 2.0F, 6.0F, 3.0F).m_171480_()
                .m_171514_(10, 0).m_171481_(5.33F, -13.0F, 1.0F, 2.0F, 6.0F, 3.0F).m_171555_(false)
                .m_171514_(20, 0).m_171481_(-6.83F, -16.0F, 3.5F, 1.0F, 4.0F, 2.0F).m_171480_()
                .m_171514_(20, 0).m_171481_(5.83F, -16.0F, 3.5F, 1.0F, 4.0F, 2.0F).m_171555_(false)
                .m_171514_(26, 0).m_171481_(-6.03F, -5.0F, -3.0F, 1.0F, 4.0F, 2.0F).m_171480_()
                .m_171514_(26, 0).m_171481_(5.03F, -5.0F, -3.0F, 1.0F, 4.0F, 2.0F).m_171555_(false)
                .m_171514_(32, 0).m_171481_(-1.5F, -11.0F, -5.05F, 3.0F, 4.0F, 1.0F),
                PartPose.f_171404_);
        // Like head, the body bone carries no boxes and only parents the body overlays.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_(), PartPose.f_171404_);
        // Here the bracket is the other way round: m_171480_() follows the positive-x rib, and
        // each negative-x rib sits between it and m_171555_(false). The four rib pairs are 2.2
        // apart (2.2, 4.4, 6.6, 8.8) with texture second values 16, 18, 20, 22, and −(0.5+4.2)
        // gives −4.7 for the left start.
        PartDefinition wardenBody = body.m_171599_("warden_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-1.0F, 1.0F, -4.0F, 2.0F, 1.5F, 1.0F)
                .m_171514_(0, 24).m_171481_(-1.0F, 9.5F, -4.0F, 2.0F, 1.5F, 1.0F)
                .m_171514_(6, 16).m_171481_(0.5F, 2.2F, -4.0F, 4.2F, 1.0F, 1.0F).m_171480_()
                .m_171514_(6, 16).m_171481_(-4.7F, 2.2F, -4.0F, 4.2F, 1.0F, 1.0F).m_171555_(false)
                .m_171514_(6, 18).m_171481_(0.5F, 4.4F, -4.0F, 4.2F, 1.0F, 1.0F).m_171480_()
                .m_171514_(6, 18).m_171481_(-4.7F, 4.4F, -4.0F, 4.2F, 1.0F, 1.0F).m_171555_(false)
                .m_171514_(6, 20).m_171481_(0.5F, 6.6F, -4.0F, 4.2F, 1.0F, 1.0F).m_171480_()
                .m_171514_(6, 20).m_171481_(-4.7F, 6.6F, -4.0F, 4.2F, 1.0F, 1.0F).m_171555_(false)
                .m_171514_(6, 22).m_171481_(0.5F, 8.8F, -4.0F, 4.2F, 1.0F, 1.0F).m_171480_()
                .m_171514_(6, 22).m_171481_(-4.7F, 8.8F, -4.0F, 4.2F, 1.0F, 1.0F).m_171555_(false)
                .m_171514_(46, 16).m_171481_(-1.0F, 1.0F, 2.8F, 2.0F, 10.0F, 1.0F),
                PartPose.f_171404_);
        // The box is centred on its own origin, spanning −3 to 3 on the first two axes, and that
        // origin is placed at (0, 6, 0). m_6973_ writes the same pulse value to two of this part's
        // fields on every call.
        wardenBody.m_171599_("soul_core", CubeListBuilder.m_171558_()
                .m_171514_(0, 40).m_171481_(-3.0F, -3.0F, -3.4F, 6.0F, 6.0F, 1.0F),
                PartPose.m_171419_(0.0F, 6.0F, 0.0F));
        // Each body overlay from here on pairs a plate starting near −3.7 on the third axis with
        // one starting at 2.8, both about 1 deep, so the two plates lie on opposite faces of the
        // body.
        body.m_171599_("blaze_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-3.5F, 2.0F, -3.7F, 7.0F, 8.0F, 1.0F)
                .m_171514_(48, 16).m_171481_(-3.0F, 1.5F, 2.8F, 6.0F, 9.0F, 1.0F),
                PartPose.f_171404_);
        body.m_171599_("magma_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-4.5F, 1.5F, -3.7F, 9.0F, 9.0F, 1.0F)
                .m_171514_(38, 16).m_171481_(-3.5F, 1.0F, 2.8F, 7.0F, 10.0F, 1.0F),
                PartPose.f_171404_);
        body.m_171599_("crystal_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-3.0F, 2.5F, -3.9F, 6.0F, 6.0F, 1.0F)
                .m_171514_(30, 16).m_171481_(-3.0F, 1.5F, 2.8F, 6.0F, 8.0F, 1.0F),
                PartPose.f_171404_);
        // Three 2-wide back boxes are stacked at second values 0, 4.5 and 9 with heights 4, 4 and
        // 2.8. They cover 0–4, 4.5–8.5 and 9–11.8, leaving 0.5 gaps between them.
        body.m_171599_("wither_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-4.5F, 2.0F, -3.7F, 9.0F, 8.0F, 1.0F)
                .m_171514_(20, 16).m_171481_(-1.0F, 0.0F, 2.8F, 2.0F, 4.0F, 1.0F)
                .m_171514_(20, 16).m_171481_(-1.0F, 4.5F, 2.8F, 2.0F, 4.0F, 1.0F)
                .m_171514_(20, 16).m_171481_(-1.0F, 9.0F, 2.8F, 2.0F, 2.8F, 1.0F),
                PartPose.f_171404_);
        body.m_171599_("ender_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-2.5F, 3.5F, -3.7F, 5.0F, 5.0F, 1.0F)
                .m_171514_(24, 16).m_171481_(-4.5F, 1.0F, 2.8F, 9.0F, 6.0F, 1.0F),
                PartPose.f_171404_);
        body.m_171599_("oceanic_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-3.0F, 3.0F, -3.7F, 6.0F, 6.0F, 1.0F)
                .m_171514_(30, 16).m_171481_(-3.5F, 1.5F, 2.8F, 7.0F, 8.0F, 1.0F),
                PartPose.f_171404_);
        // The second box spans 1.2 to 2.5 on the second axis and meets the first box, which starts
        // at 2.5. Its depth of 0.6 from −3.5 ends at −2.9, inside the first box's −3.4 to −2.4.
        PartDefinition redstoneBody = body.m_171599_("redstone_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-3.5F, 2.5F, -3.4F, 7.0F, 7.0F, 1.0F)
                .m_171514_(16, 16).m_171481_(-3.5F, 1.2F, -3.5F, 7.0F, 1.3F, 0.6F)
                .m_171514_(32, 16).m_171481_(-3.0F, 2.0F, 2.8F, 6.0F, 8.0F, 1.0F),
                PartPose.f_171404_);
        // The gear is built around its own origin: a 2×2 hub, four 1×1×1 teeth centred at ±1.5 on
        // the first two axes, and a 1-cube cap starting at −0.65 that sits slightly forward of the
        // hub. The origin is at (−1.9, 5.8, −3.5).
        redstoneBody.m_171599_("gear_main", CubeListBuilder.m_171558_()
                .m_171514_(0, 40).m_171481_(-1.0F, -1.0F, -0.5F, 2.0F, 2.0F, 1.0F)
                .m_171514_(6, 40).m_171481_(-0.5F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F)
                .m_171514_(6, 40).m_171481_(-0.5F, 1.0F, -0.5F, 1.0F, 1.0F, 1.0F)
                .m_171514_(6, 40).m_171481_(-2.0F, -0.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .m_171514_(6, 40).m_171481_(1.0F, -0.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .m_171514_(10, 40).m_171481_(-0.5F, -0.5F, -0.65F, 1.0F, 1.0F, 1.0F),
                PartPose.m_171419_(-1.9F, 5.8F, -3.5F));
        // Same shape as gear_main, with texture first values 16 higher, placed at (1.9, 5.8,
        // −3.8). That mirrors gear_main's x and sits 0.3 further forward on the third axis.
        redstoneBody.m_171599_("gear_small", CubeListBuilder.m_171558_()
                .m_171514_(16, 40).m_171481_(-1.0F, -1.0F, -0.5F, 2.0F, 2.0F, 1.0F)
                .m_171514_(22, 40).m_171481_(-0.5F, -2.0F, -0.5F, 1.0F, 1.0F, 1.0F)
                .m_171514_(22, 40).m_171481_(-0.5F, 1.0F, -0.5F, 1.0F, 1.0F, 1.0F)
                .m_171514_(22, 40).m_171481_(-2.0F, -0.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .m_171514_(22, 40).m_171481_(1.0F, -0.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .m_171514_(26, 40).m_171481_(-0.5F, -0.5F, -0.65F, 1.0F, 1.0F, 1.0F),
                PartPose.m_171419_(1.9F, 5.8F, -3.8F));
        // The front plate is 0.8 deep instead of 1, so it spans −3.7 to −2.9.
        body.m_171599_("arcane_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-3.0F, 2.5F, -3.7F, 6.0F, 6.0F, 0.8F)
                .m_171514_(30, 16).m_171481_(-3.5F, 1.0F, 2.8F, 7.0F, 9.0F, 1.0F),
                PartPose.f_171404_);
        body.m_171599_("emerald_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-2.5F, 3.0F, -3.7F, 5.0F, 5.0F, 1.0F)
                .m_171514_(30, 16).m_171481_(-3.5F, 1.5F, 2.8F, 7.0F, 8.0F, 1.0F),
                PartPose.f_171404_);
        // Three stacked front boxes plus a thin back spine at 2.8 and a 2-deep fin from 3.8, which
        // reaches 5.8 behind the spine.
        body.m_171599_("diamond_body", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-4.0F, 1.5F, -3.8F, 8.0F, 4.0F, 1.0F)
                .m_171514_(18, 16).m_171481_(-3.0F, 5.5F, -3.6F, 6.0F, 5.0F, 1.0F)
                .m_171514_(32, 16).m_171481_(-1.5F, 3.0F, -4.6F, 3.0F, 3.0F, 1.0F)
                .m_171514_(16, 26).m_171481_(-1.0F, 1.0F, 2.8F, 2.0F, 9.0F, 1.0F)
                .m_171514_(22, 26).m_171481_(-0.5F, 0.0F, 3.8F, 1.0F, 4.0F, 2.0F),
                PartPose.f_171404_);
        // The arm bones sit at (±5, 2, 0). Overlay boxes are given relative to them, so right
        // overlays start at negative x and left ones at positive x.
        PartDefinition rightArm = root.m_171599_("right_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        PartDefinition leftArm = root.m_171599_("left_arm", CubeListBuilder.m_171558_(), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        // A 3.5 × 4.8 × 6.6 box starting at −4.3. Most arm overlays below reuse this size. Magma
        // uses 3.6 × 5.2 × 6.8 from −4.4, blaze is 5.0 high, and ender is 3.4 wide and 4.5 high,
        // which moves its left start to −(−4.3+3.4) = 0.9.
        rightArm.m_171599_("warden_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(30, 16).m_171481_(-4.3F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        // Here m_171480_() comes before the texture pair rather than after a twin box. The start
        // 0.8 = −(−4.3+3.5) follows the mirror rule.
        leftArm.m_171599_("warden_left_arm", CubeListBuilder.m_171558_()
                .m_171480_().m_171514_(30, 16).m_171481_(0.8F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F).m_171555_(false),
                PartPose.f_171404_);
        rightArm.m_171599_("blaze_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(16, 16).m_171481_(-4.3F, -3.3F, -3.3F, 3.5F, 5.0F, 6.6F),
                PartPose.f_171404_);
        // Unlike the other infusions, the blaze arms use different texture pairs per side: 16,16
        // on the right and 32,16 on the left.
        leftArm.m_171599_("blaze_left_arm", CubeListBuilder.m_171558_()
                .m_171514_(32, 16).m_171481_(0.8F, -3.3F, -3.3F, 3.5F, 5.0F, 6.6F),
                PartPose.f_171404_);
        rightArm.m_171599_("magma_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(20, 16).m_171481_(-4.4F, -3.4F, -3.4F, 3.6F, 5.2F, 6.8F),
                PartPose.f_171404_);
        leftArm.m_171599_("magma_left_arm", CubeListBuilder.m_171558_()
                .m_171514_(20, 16).m_171481_(0.8F, -3.4F, -3.4F, 3.6F, 5.2F, 6.8F),
                PartPose.f_171404_);
        rightArm.m_171599_("crystal_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(16, 16).m_171481_(-4.3F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        leftArm.m_171599_("crystal_left_arm", CubeListBuilder.m_171558_()
                .m_171514_(16, 16).m_171481_(0.8F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        rightArm.m_171599_("wither_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(28, 16).m_171481_(-4.3F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        leftArm.m_171599_("wither_left_arm", CubeListBuilder.m_171558_()
                .m_171514_(28, 16).m_171481_(0.8F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        rightArm.m_171599_("ender_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(12, 16).m_171481_(-4.3F, -3.3F, -3.3F, 3.4F, 4.5F, 6.6F),
                PartPose.f_171404_);
        leftArm.m_171599_("ender_left_arm", CubeListBuilder.m_171558_()
                .m_171514_(12, 16).m_171481_(0.9F, -3.3F, -3.3F, 3.4F, 4.5F, 6.6F),
                PartPose.f_171404_);
        rightArm.m_171599_("oceanic_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(14, 16).m_171481_(-4.3F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        leftArm.m_171599_("oceanic_left_arm", CubeListBuilder.m_171558_()
                .m_171514_(14, 16).m_171481_(0.8F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        rightArm.m_171599_("redstone_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(46, 16).m_171481_(-4.3F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        leftArm.m_171599_("redstone_left_arm", CubeListBuilder.m_171558_()
                .m_171514_(46, 16).m_171481_(0.8F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        rightArm.m_171599_("arcane_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(14, 16).m_171481_(-4.3F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        leftArm.m_171599_("arcane_left_arm", CubeListBuilder.m_171558_()
                .m_171514_(14, 16).m_171481_(0.8F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        rightArm.m_171599_("emerald_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(12, 16).m_171481_(-4.3F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        leftArm.m_171599_("emerald_left_arm", CubeListBuilder.m_171558_()
                .m_171514_(12, 16).m_171481_(0.8F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F),
                PartPose.f_171404_);
        // Besides the shared shell box, the right arm has two extras starting at −5.3 and −4.5,
        // each 2 wide.
        rightArm.m_171599_("diamond_right_arm", CubeListBuilder.m_171558_()
                .m_171514_(40, 16).m_171481_(-4.3F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F)
                .m_171514_(0, 26).m_171481_(-5.3F, -6.5F, -1.5F, 2.0F, 4.0F, 3.0F)
                .m_171514_(10, 26).m_171481_(-4.5F, 0.5F, -3.6F, 2.0F, 3.0F, 1.0F),
                PartPose.f_171404_);
        // Every left box is bracketed by m_171480_() and m_171555_(false). The starts mirror the
        // right arm: −(−4.3+3.5) = 0.8, −(−5.3+2) = 3.3 and −(−4.5+2) = 2.5.
        leftArm.m_171599_("diamond_left_arm", CubeListBuilder.m_171558_()
                .m_171480_().m_171514_(40, 16).m_171481_(0.8F, -3.3F, -3.3F, 3.5F, 4.8F, 6.6F).m_171555_(false)
                .m_171480_().m_171514_(0, 26).m_171481_(3.3F, -6.5F, -1.5F, 2.0F, 4.0F, 3.0F).m_171555_(false)
                .m_171480_().m_171514_(10, 26).m_171481_(2.5F, 0.5F, -3.6F, 2.0F, 3.0F, 1.0F).m_171555_(false),
                PartPose.f_171404_);
        // The leg bones sit at (±1.9, 12, 0).
        PartDefinition rightLeg = root.m_171599_("right_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        PartDefinition leftLeg = root.m_171599_("left_leg", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        // Both warden leg overlays use identical coordinates rather than mirrored ones. Their
        // boxes are centred on x (−1.5 to 1.5 and −1 to 1), and each leg's own origin supplies the
        // ±1.9 offset.
        rightLeg.m_171599_("warden_right_leg", CubeListBuilder.m_171558_()
                .m_171514_(0, 32).m_171481_(-1.5F, 3.5F, -2.9F, 3.0F, 3.0F, 0.35F)
                .m_171514_(8, 32).m_171481_(-1.0F, 9.0F, -3.4F, 2.0F, 2.0F, 0.35F),
                PartPose.f_171404_);
        leftLeg.m_171599_("warden_left_leg", CubeListBuilder.m_171558_()
                .m_171514_(0, 32).m_171481_(-1.5F, 3.5F, -2.9F, 3.0F, 3.0F, 0.35F)
                .m_171514_(8, 32).m_171481_(-1.0F, 9.0F, -3.4F, 2.0F, 2.0F, 0.35F),
                PartPose.f_171404_);
        // Every m_171514_ pair above stays below 64, the two values paired with the mesh here.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Writes the six bones and, besides them, only the two warden leg overlays. Every other
     * overlay keeps whatever setInfusionVisible last gave it. Because the legs are written here, a
     * LEGS or FEET call to setInfusionVisible made before this one is overwritten; only a call
     * made after it decides the warden legs.
     */
    public void setAllVisible(boolean visible) {
        this.head.f_104207_ = visible;
        this.body.f_104207_ = visible;
        this.rightArm.f_104207_ = visible;
        this.leftArm.f_104207_ = visible;
        this.rightLeg.f_104207_ = visible;
        this.leftLeg.f_104207_ = visible;
        this.wardenRightLeg.f_104207_ = visible;
        this.wardenLeftLeg.f_104207_ = visible;
    }

    /**
     * Touches only the overlays of the slot's group, and overlays of other slots keep their
     * earlier values. Each flag becomes true only when id equals its string, so a null or unknown
     * id turns the whole group off. A slot other than HEAD, CHEST, LEGS or FEET changes nothing.
     */
    public void setInfusionVisible(EquipmentSlot slot, String id) {
        // Only one of the eleven comparisons can match a given id, so at most one head overlay
        // ends up true. The tendrils are not written here.
        if (slot == EquipmentSlot.HEAD) {
            this.wardenHead.f_104207_ = "void_echo".equals(id);
            this.blazeHead.f_104207_ = "fire_whirlwind".equals(id);
            this.magmaHead.f_104207_ = "magma_core".equals(id);
            this.crystalHead.f_104207_ = "crystal_resonance".equals(id);
            this.witherHead.f_104207_ = "wither_ruin".equals(id);
            this.enderHead.f_104207_ = "dimensional_slice".equals(id);
            this.oceanicHead.f_104207_ = "oceanic_surge".equals(id);
            this.redstoneHead.f_104207_ = "kinetic_overload".equals(id);
            this.arcaneHead.f_104207_ = "arcane_surge".equals(id);
            this.emeraldHead.f_104207_ = "bounty_strike".equals(id);
            this.diamondHead.f_104207_ = "diamond_razor".equals(id);
        } else if (slot == EquipmentSlot.CHEST) {
            // For the chest, each id switches three parts together: the body overlay and both arm
            // overlays.
            this.wardenBody.f_104207_ = "void_echo".equals(id);
            this.wardenRightArm.f_104207_ = "void_echo".equals(id);
            this.wardenLeftArm.f_104207_ = "void_echo".equals(id);

            this.blazeBody.f_104207_ = "fire_whirlwind".equals(id);
            this.blazeRightArm.f_104207_ = "fire_whirlwind".equals(id);
            this.blazeLeftArm.f_104207_ = "fire_whirlwind".equals(id);

            this.magmaBody.f_104207_ = "magma_core".equals(id);
            this.magmaRightArm.f_104207_ = "magma_core".equals(id);
            this.magmaLeftArm.f_104207_ = "magma_core".equals(id);

            this.crystalBody.f_104207_ = "crystal_resonance".equals(id);
            this.crystalRightArm.f_104207_ = "crystal_resonance".equals(id);
            this.crystalLeftArm.f_104207_ = "crystal_resonance".equals(id);

            this.witherBody.f_104207_ = "wither_ruin".equals(id);
            this.witherRightArm.f_104207_ = "wither_ruin".equals(id);
            this.witherLeftArm.f_104207_ = "wither_ruin".equals(id);

            this.enderBody.f_104207_ = "dimensional_slice".equals(id);
            this.enderRightArm.f_104207_ = "dimensional_slice".equals(id);
            this.enderLeftArm.f_104207_ = "dimensional_slice".equals(id);

            this.oceanicBody.f_104207_ = "oceanic_surge".equals(id);
            this.oceanicRightArm.f_104207_ = "oceanic_surge".equals(id);
            this.oceanicLeftArm.f_104207_ = "oceanic_surge".equals(id);

            this.redstoneBody.f_104207_ = "kinetic_overload".equals(id);
            this.redstoneRightArm.f_104207_ = "kinetic_overload".equals(id);
            this.redstoneLeftArm.f_104207_ = "kinetic_overload".equals(id);

            this.arcaneBody.f_104207_ = "arcane_surge".equals(id);
            this.arcaneRightArm.f_104207_ = "arcane_surge".equals(id);
            this.arcaneLeftArm.f_104207_ = "arcane_surge".equals(id);

            this.emeraldBody.f_104207_ = "bounty_strike".equals(id);
            this.emeraldRightArm.f_104207_ = "bounty_strike".equals(id);
            this.emeraldLeftArm.f_104207_ = "bounty_strike".equals(id);

            this.diamondBody.f_104207_ = "diamond_razor".equals(id);
            this.diamondRightArm.f_104207_ = "diamond_razor".equals(id);
            this.diamondLeftArm.f_104207_ = "diamond_razor".equals(id);
        } else if (slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET) {
            // LEGS and FEET write the same two parts, so when both slots are set in turn, the
            // later call wins.
            this.wardenRightLeg.f_104207_ = "void_echo".equals(id);
            this.wardenLeftLeg.f_104207_ = "void_echo".equals(id);
        }
    }

    /**
     * Overrides EntityModel's m_6973_. All three animated values are computed from ageInTicks and
     * are written on every call, whichever overlays are currently flagged.
     */
    @Override
    public void m_6973_(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // sin(ageInTicks × 0.18) × 0.08 stays within ±0.08 and repeats about every 34.9 ticks (2π
        // / 0.18). The tendrils get opposite signs; for example, at ageInTicks 5, sin 0.9 ≈ 0.783
        // gives ±0.063.
        float hornFlutter = (float) Math.sin(ageInTicks * 0.18F) * 0.08F;
        this.wardenRightTendril.f_104205_ = -hornFlutter;
        this.wardenLeftTendril.f_104205_ = hornFlutter;

        // Oscillates between 0.94 and 1.06 with a period of about 44.9 ticks (2π / 0.14). The same
        // value goes to both fields, so those two always match.
        float pulse = 1.0F + 0.06F * (float) Math.sin(ageInTicks * 0.14F);
        this.wardenSoulCore.f_233553_ = pulse;
        this.wardenSoulCore.f_233554_ = pulse;

        // Grows without bound at 0.05 per tick; for example, at ageInTicks 20 gearRot is 1.0.
        float gearRot = ageInTicks * 0.05F;
        this.redstoneGearMain.f_104205_ = gearRot;
        // Counts the other way from gearRot, starting at π/4. At ageInTicks 20 this gives 0.785 −
        // 1.0 ≈ −0.215 while gear_main has 1.0.
        this.redstoneGearSmall.f_104205_ = (float) (Math.PI / 4.0F) - gearRot;
    }

    /**
     * Overrides EntityModel's m_7695_. Overlays have no call of their own here and are reached
     * only through the bone they were attached to in createLayer.
     */
    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Only the six bone flags are tested here, and the pose stack, buffer, light, overlay and
        // colour are passed through unchanged to each bone drawn.
        if (this.head.f_104207_) {
            this.head.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        if (this.body.f_104207_) {
            this.body.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        if (this.rightArm.f_104207_) {
            this.rightArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        if (this.leftArm.f_104207_) {
            this.leftArm.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        if (this.rightLeg.f_104207_) {
            this.rightLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        if (this.leftLeg.f_104207_) {
            this.leftLeg.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }
}
