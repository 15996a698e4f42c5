/*
 * Draws a mask over the head of living entities and of any model the layer is attached to. The
 * render entry point picks a mask stack from the entity's type, its capability, its head slot or
 * persistent-data keys, and resolves that stack to a texture path. It then hands off to
 * renderMaskOnModel. That method finds the chain of parts leading to the model's head, mostly
 * through reflection whose field handles are cached in static fields. Humanoid models get the
 * shared MaskHeadModel drawn at the head's transform. Other models get a textured box fitted to
 * the bounds found by getHeadCubesInfo, and models with no findable head get purple particles plus
 * a flat glowing quad.
 */
package com.solderix.client.renderer;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.entity.custom.DeadPuppeteerEntity;
import com.solderix.entity.custom.JoyShadowEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.entity.custom.WrathShadowEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.AgeableListModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.ModelPart.Cube;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Render layer generic over entity and model type, so one class can be attached to many renderers;
 * all geometry helpers are static so other renderers can call them with their own model.
 */
public class GenericMaskLayer<T extends LivingEntity, M extends EntityModel<T>>
        extends RenderLayer<T, M> {

    /**
     * One MaskHeadModel per layer instance, reused for every entity this layer draws; its head
     * fields are overwritten on each humanoid render.
     */
    private final MaskHeadModel maskModel;

    /**
     * Reflective handles into ModelPart's cube list and child map, resolved once when the class
     * loads; either may end up null, in which case getCubes and getChildren return empty
     * collections.
     */
    private static final Field CUBES_FIELD;
    private static final Field CHILDREN_FIELD;
    static {
        Field cubes = null;
        Field children = null;
        // Look up the field by name first; if that throws, fall back to the first declared field
        // whose type is a List, in declaration order.
        try {
            cubes = ModelPart.class.getDeclaredField("cubes");
            cubes.setAccessible(true);
        } catch (Exception e) {
            for (Field f : ModelPart.class.getDeclaredFields()) {
                if (List.class.isAssignableFrom(f.getType())) { f.setAccessible(true); cubes = f; break; }
            }
        }
        // Same strategy for the child map: the name first, then the first declared Map-typed
        // field.
        try {
            children = ModelPart.class.getDeclaredField("children");
            children.setAccessible(true);
        } catch (Exception e) {
            for (Field f : ModelPart.class.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType())) { f.setAccessible(true); children = f; break; }
            }
        }
        // Assigned from locals so the finals are set exactly once even when both lookups fail.
        CUBES_FIELD = cubes;
        CHILDREN_FIELD = children;
    }

    /**
     * The mask geometry is baked from MaskHeadModel.LAYER_LOCATION through the supplied model set.
     */
    public GenericMaskLayer(RenderLayerParent<T, M> renderer, EntityModelSet modelSet) {
        super(renderer);
        this.maskModel = new MaskHeadModel(modelSet.m_171103_(MaskHeadModel.LAYER_LOCATION));
    }

    /**
     * Resolves which mask to draw, then its texture, then delegates; each of the three early
     * returns leaves the pose untouched.
     */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        T entity, float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {

        CompoundTag data = entity.getPersistentData();
        // Entities flagged IsMorphedPlayer in persistent data are skipped before any mask lookup.
        if (data.m_128471_("IsMorphedPlayer")) return;

        // Starts from ItemStack.f_41583_; every branch below either replaces it or leaves it so
        // the m_41619_ test further down ends the render.
        ItemStack maskStack = ItemStack.f_41583_;

        // Branch order matters: the type checks come before the persistent-data keys, so a player
        // or doll never reaches the DormantBodyMask or DollMask lookups.
        if (entity instanceof Player player) {
            LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // The capability mask wins when present and passes the m_41619_ check; otherwise only
            // a MaskItem in the head slot counts, so other helmets are ignored.
            if (capOpt.isPresent() && !capOpt.resolve().get().getMask().m_41619_()) {
                maskStack = capOpt.resolve().get().getMask();
            } else {
                ItemStack headItem = player.m_6844_(EquipmentSlot.HEAD);
                if (headItem.m_41720_() instanceof MaskItem) maskStack = headItem;
            }
        } else if (entity instanceof WoodenDollEntity doll) {
            // A doll in the dormant-body state uses only its dormant mask. An awake doll uses its
            // own mask, falling back to a MaskItem in its head slot.
            if (doll.isDormantPlayerBody()) {
                maskStack = doll.getDormantMask();
            } else {
                maskStack = doll.getDollMask();
                if (maskStack.m_41619_()) {
                    ItemStack headItem = doll.m_6844_(EquipmentSlot.HEAD);
                    if (headItem.m_41720_() instanceof MaskItem) maskStack = headItem;
                }
            }
        } else if (entity instanceof JoyShadowEntity) {
            // The shadow and puppeteer entities always show a fixed mask built fresh on each
            // render, whatever they carry.
            maskStack = new ItemStack(ModItems.JOY_MASK.get());
        } else if (entity instanceof WrathShadowEntity) {
            maskStack = new ItemStack(ModItems.WRATH_MASK.get());
        } else if (entity instanceof DeadPuppeteerEntity) {
            maskStack = new ItemStack(ModItems.PUPPETEER_MASK.get());
        } else if (data.m_128441_("DormantBodyMask")) {
            maskStack = ItemStack.m_41712_(data.m_128469_("DormantBodyMask"));
        } else if (data.m_128441_("DollMask")) {
            maskStack = ItemStack.m_41712_(data.m_128469_("DollMask"));
        } else {
            // Last resort: a MaskItem in the head slot, or the puppet mask if the IsPuppet flag is
            // set and the head slot holds no MaskItem.
            ItemStack headItem = entity.m_6844_(EquipmentSlot.HEAD);
            if (headItem.m_41720_() instanceof MaskItem) {
                maskStack = headItem;
            } else if (data.m_128471_("IsPuppet")) {
                maskStack = new ItemStack(ModItems.PUPPET_MASK.get());
            }
        }

        // No mask was found, so nothing is drawn.
        if (maskStack.m_41619_()) return;

        String texturePath = null;
        // A MaskItem supplies its own path through getArmorTexture with a null type argument. The
        // two blank masks are only reached when their item is not a MaskItem, and they map to
        // fixed texture paths.
        if (maskStack.m_41720_() instanceof MaskItem maskItem) {
            texturePath = maskItem.getArmorTexture(maskStack, entity, EquipmentSlot.HEAD, null);
        } else if (maskStack.m_150930_(ModItems.BLANK_MASK.get())) {
            texturePath = "solderix:textures/models/armor/blank_mask_layer_1.png";
        } else if (maskStack.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
            texturePath = "solderix:textures/models/armor/enhanced_blank_mask_layer_1.png";
        }

        // Any other item leaves the path null, so nothing is drawn.
        if (texturePath == null) return;

        renderMaskOnModel(poseStack, buffer, packedLight, entity, this.m_117386_(),
                maskStack, texturePath, this.maskModel, netHeadYaw, headPitch);
    }

    /**
     * Shared entry point, also usable from other renderers. It has three outcomes: no head part
     * gives the eye effect, a non-humanoid head gives a fitted box, and a humanoid head gives the
     * MaskHeadModel.
     */
    public static void renderMaskOnModel(PoseStack poseStack, MultiBufferSource buffer,
            int packedLight, LivingEntity entity, EntityModel<?> model,
            ItemStack maskStack, String texturePath, MaskHeadModel maskModel,
            float netHeadYaw, float headPitch) {

        // Returns quietly on any missing input instead of throwing, since it runs every frame.
        if (texturePath == null || maskStack == null || maskStack.m_41619_() || model == null || maskModel == null) return;

        // The path runs root first and ends at the head, so the last element is the head part
        // itself.
        List<ModelPart> headPath = getHeadPath(model);
        if (headPath.isEmpty()) {
            renderDemonicEyes(poseStack, buffer, entity, netHeadYaw, headPitch);
            return;
        }
        ModelPart headPart = headPath.get(headPath.size() - 1);

        boolean isHumanoid = isHumanoid(entity, model);

        // Non-humanoid heads use the fitted box. renderFittedMask applies the path itself, so no
        // pose change is made here.
        if (!isHumanoid) {
            HeadCubesInfo info = getHeadCubesInfo(headPart);
            renderFittedMask(poseStack, buffer, packedLight, headPath, info, new ResourceLocation(texturePath));
            return;
        }

        // Applies each part on the path in order, root first, so a head nested under a body or
        // neck inherits its parents' placement; applying only the head would drop the parent
        // offsets.
        poseStack.m_85836_();
        for (ModelPart part : headPath) part.m_104299_(poseStack);

        // A scale of 1.002 makes the mask slightly larger than the head so the two surfaces do not
        // overlap exactly.
        poseStack.m_85841_(1.002F, 1.002F, 1.002F);

        // Iron golems: push the mask slightly forward and enlarge it.
        if (entity instanceof IronGolem) {
            poseStack.m_85837_(0, 0, -0.08);
            poseStack.m_85841_(1.05F, 1.05F, 1.05F);
        }

        // maskModel is shared and may be any caller's instance, so its head values are reset on
        // every call; anything left from a previous entity would otherwise carry into this draw.
        maskModel.head.f_104203_ = 0;
        maskModel.head.f_104204_ = 0;
        maskModel.head.f_104205_ = 0;
        maskModel.head.m_104227_(0, 0, 0);

        // syncRotations runs after the reset so the rest of the mask model follows the zeroed
        // head.
        maskModel.syncRotations();

        // The texture path alone selects the tinted render branch, so any path containing these
        // substrings is treated this way.
        boolean isForgeMask = texturePath.contains("forge_mask");
        boolean isJack = texturePath.contains("dead_mask_jack");
        // This happens before the closing m_85849_, so the mask is drawn in the head's transformed
        // space.
        renderMaskParts(poseStack, buffer, new ResourceLocation(texturePath), packedLight, isForgeMask, isJack, maskModel);

        poseStack.m_85849_();
    }

    /**
     * Picks one of three ways to draw the mask model, all through a single vertex consumer from
     * RenderType.m_110431_ for the texture.
     */
    public static void renderMaskParts(PoseStack poseStack, MultiBufferSource buffer, ResourceLocation texture, int packedLight, boolean isForgeMask, boolean isJack, MaskHeadModel maskModel) {
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110431_(texture));

        // Forge masks pulse in colour. The soul variant is chosen by "soul" appearing anywhere in
        // the texture path.
        if (isForgeMask) {
            boolean isSoul = texture.m_135815_().contains("soul");
            // The modulo keeps the float argument small. At 0.003 per millisecond one sine cycle
            // takes about 2094 ms, and pulse stays within 0 to 1.
            float time = (System.currentTimeMillis() % 1000000L) * 0.003F;
            float pulse = (0.5f + 0.5f * (float) Math.sin(time));
            float r, g, b;
            // Soul tint ranges: red 0.2 to 0.5, green 0.7 to 1.0, blue 0.85 to 1.0. At pulse 0.5
            // this gives about (0.35, 0.85, 0.925).
            if (isSoul) {
                r = 0.2f + 0.3f * pulse;
                g = 0.7f + 0.3f * pulse;
                b = 0.85f + 0.15f * pulse;
            } else {
                // Other forge masks run from (0.35, 0.15, 0.1) at pulse 0 up to plain white at
                // pulse 1.
                r = 0.35f + 0.65f * pulse;
                g = 0.15f + 0.85f * pulse;
                b = 0.1f + 0.9f * pulse;
            }
            // The head is drawn with the fixed light value 0xF000F0 instead of packedLight, so the
            // tint does not follow the surrounding light.
            maskModel.head.m_104306_(poseStack, vertexConsumer, 0xF000F0,
                    OverlayTexture.f_118083_, r, g, b, 1.0f);
            // Hat layers are drawn untinted with the entity's real light, so only the head part
            // pulses.
            for (ModelPart hatPart : maskModel.hatLayers) {
                hatPart.m_104306_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            }
        } else if (isJack) {
            // Two sine/cosine products at different rates give an irregular flicker; their product
            // stays within -1 to 1, so flicker stays within 0.7 to 1.0.
            float time = (System.currentTimeMillis() % 1000000L) * 0.005F;
            float flicker = 0.85f + 0.15f * (float) Math.sin(time * 2.5f) * (float) Math.cos(time * 1.7f);
            maskModel.head.m_104306_(poseStack, vertexConsumer, 0xF000F0,
                    OverlayTexture.f_118083_, 1.0f * flicker, 0.85f * flicker, 0.35f * flicker, 1.0f);
            for (ModelPart hatPart : maskModel.hatLayers) {
                hatPart.m_104306_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            }
        } else {
            // Default masks draw the whole mask model in white with the entity's light.
            maskModel.m_7695_(poseStack, vertexConsumer, packedLight,
                    OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        }
    }

    /**
     * Fallback when no head part can be found. On alternating client ticks it spawns dust near the
     * eyes, and on every frame it draws a glowing square in front of the face.
     */
    public static void renderDemonicEyes(PoseStack poseStack, MultiBufferSource buffer,
            LivingEntity entity, float netHeadYaw, float headPitch) {
        // Particles are spawned only when the level's f_46443_ flag is set and f_19797_ is even,
        // so at most two particles appear every other tick.
        if (entity.m_9236_().f_46443_ && entity.f_19797_ % 2 == 0) {
            double eyeY = entity.m_20186_() + entity.m_20192_();
            float yawRad = (float) Math.toRadians(entity.m_6080_());
            float pitchRad = (float) Math.toRadians(entity.m_146909_());
            // Direction vector from yaw and pitch in degrees. Yaw 0 and pitch 0 give (0, 0, 1);
            // yaw 90 and pitch 0 give (-1, 0, about 0).
            double lookX = -Math.sin(yawRad) * Math.cos(pitchRad);
            double lookY = -Math.sin(pitchRad);
            double lookZ = Math.cos(yawRad) * Math.cos(pitchRad);
            // The particle origin is 0.15 blocks along the horizontal look direction, at eye
            // height.
            double eyeX = entity.m_20185_() + lookX * 0.15;
            double eyeZ = entity.m_20189_() + lookZ * 0.15;
            // Purple dust of size 1.0. Each particle is jittered by up to ±0.06 horizontally and
            // ±0.04 vertically, and drifts slightly upward.
            DustParticleOptions purpleDust = new DustParticleOptions(new Vector3f(0.7f, 0.2f, 1.0f), 1.0f);
            for (int p = 0; p < 2; p++) {
                entity.m_9236_().m_7106_(purpleDust,
                        eyeX + (Math.random() - 0.5) * 0.12,
                        eyeY + (Math.random() - 0.5) * 0.08,
                        eyeZ + (Math.random() - 0.5) * 0.12,
                        (Math.random() - 0.5) * 0.01, 0.01, (Math.random() - 0.5) * 0.01);
            }
        }
        // The quad is placed in the renderer's pose space rather than world space, at 1.501 minus
        // the entity's m_20192_ value.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, 1.501, 0.0);
        poseStack.m_85837_(0.0, -entity.m_20192_(), 0.0);
        // The head yaw and pitch are applied negated before pushing 0.15 forward, so the square
        // sits in front of the face and turns with the head.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-netHeadYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-headPitch));
        poseStack.m_85837_(0.0, 0.0, -0.15);
        ResourceLocation eyeGlowTex = new ResourceLocation("solderix", "textures/entity/demon_eyes_glow.png");
        VertexConsumer eyeConsumer = buffer.m_6299_(RenderType.m_110488_(eyeGlowTex));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Half-size of the square, capped at 0.2. A width value of 0.3 gives 0.12, and 0.6 gives
        // 0.24, which is capped to 0.2.
        float s = Math.min(0.2f, entity.m_20205_() * 0.4f);
        // Four corners in order: top-left, bottom-left, bottom-right, top-right. They span UV 0 to
        // 1 with a purple vertex colour and the fixed light 15728880.
        eyeConsumer.m_252986_(matrix, -s,  s, 0.0f).m_6122_(180, 50, 255, 255).m_7421_(0.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        eyeConsumer.m_252986_(matrix, -s, -s, 0.0f).m_6122_(180, 50, 255, 255).m_7421_(0.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        eyeConsumer.m_252986_(matrix,  s, -s, 0.0f).m_6122_(180, 50, 255, 255).m_7421_(1.0f, 1.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        eyeConsumer.m_252986_(matrix,  s,  s, 0.0f).m_6122_(180, 50, 255, 255).m_7421_(1.0f, 0.0f).m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(normal, 0.0f, 1.0f, 0.0f).m_5752_();
        poseStack.m_85849_();
    }

    /**
     * Decides between the MaskHeadModel path and the fitted-box path. Players and the two humanoid
     * model types answer first, then MaskTextureBlender is consulted, then iron golems.
     */
    public static boolean isHumanoid(LivingEntity entity, EntityModel<?> model) {
        if (entity instanceof Player) return true;
        if (model instanceof HumanoidModel) return true;
        if (model instanceof PlayerModel) return true;

        if (entity != null && MaskTextureBlender.canWearHumanoidMask(entity)) {
            return true;
        }

        // Iron golems always take the humanoid mask path.
        if (entity instanceof net.minecraft.world.entity.animal.IronGolem) return true;

        return false;
    }

    /**
     * Returns exactly isHumanoid's answer; headPart and info do not affect it.
     */
    public static boolean shouldWear3DMask(LivingEntity entity, EntityModel<?> model, ModelPart headPart,
                                           HeadCubesInfo info) {
        return isHumanoid(entity, model);
    }

    /**
     * Reads the part's cube list through the cached field. If the field was not found or the read
     * throws, it returns an immutable empty list. Callers here only iterate it.
     */
    public static List<Cube> getCubes(ModelPart part) {
        if (part != null && CUBES_FIELD != null) {
            try {
                return (List<Cube>) CUBES_FIELD.get(part);
            } catch (Exception e) {
            }
        }
        return Collections.emptyList();
    }

    /**
     * Same pattern for the child map; the keys are child names, which the search code below
     * matches by substring.
     */
    public static Map<String, ModelPart> getChildren(ModelPart part) {
        if (part != null && CHILDREN_FIELD != null) {
            try {
                return (Map<String, ModelPart>) CHILDREN_FIELD.get(part);
            } catch (Exception e) {
            }
        }
        return Collections.emptyMap();
    }

    /**
     * Head bounds measured in the cube coordinates of the part that owns them. Only the front Z is
     * kept; renderFittedMask derives depth from mainCube or from the X width.
     */
    public static class HeadCubesInfo {
        public final float minX, maxX, minY, maxY, minZ;
        public final Cube mainCube;
        /**
         * Extra part to apply after the head path before drawing; null when the bounds come from
         * the head part itself.
         */
        public final ModelPart childPart;
        /**
         * When hasSnout is false the six snout values stay 0 and are never read.
         */
        public final boolean hasSnout;
        public final float snoutMinX, snoutMaxX, snoutMinY, snoutMaxY, snoutMinZ, snoutMaxZ;

        /**
         * The shorter constructors pass a null childPart and, for this one, no snout.
         */
        public HeadCubesInfo(float minX, float maxX, float minY, float maxY, float minZ, Cube mainCube) {
            this(minX, maxX, minY, maxY, minZ, mainCube, null, false, 0, 0, 0, 0, 0, 0);
        }

        public HeadCubesInfo(float minX, float maxX, float minY, float maxY, float minZ, Cube mainCube,
                             boolean hasSnout, float snoutMinX, float snoutMaxX, float snoutMinY, float snoutMaxY,
                             float snoutMinZ, float snoutMaxZ) {
            this(minX, maxX, minY, maxY, minZ, mainCube, null, hasSnout, snoutMinX, snoutMaxX, snoutMinY, snoutMaxY, snoutMinZ, snoutMaxZ);
        }

        public HeadCubesInfo(float minX, float maxX, float minY, float maxY, float minZ, Cube mainCube,
                             ModelPart childPart, boolean hasSnout, float snoutMinX, float snoutMaxX, float snoutMinY, float snoutMaxY,
                             float snoutMinZ, float snoutMaxZ) {
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;
            this.minZ = minZ;
            this.mainCube = mainCube;
            this.childPart = childPart;
            this.hasSnout = hasSnout;
            this.snoutMinX = snoutMinX;
            this.snoutMaxX = snoutMaxX;
            this.snoutMinY = snoutMinY;
            this.snoutMaxY = snoutMaxY;
            this.snoutMinZ = snoutMinZ;
            this.snoutMaxZ = snoutMaxZ;
        }
    }

    /**
     * Finds a front-facing box to cover on a non-humanoid head. A named "head" or "nose" child is
     * tried first; failing that, it picks the largest plausible cube and searches for a snout.
     * Known exact shapes are then replaced by fixed boxes. Returns null when no cube with all
     * three sides above 0.01 exists.
     */
    public static HeadCubesInfo getHeadCubesInfo(ModelPart headPart) {
        if (headPart == null) return null;

        // Fetched once and reused by both search passes below.
        Map<String, ModelPart> children = getChildren(headPart);

        // Prefer an explicit "head" (or "nose") child part
        ModelPart childHead = children.get("head");
        if (childHead == null) {
            childHead = children.get("nose");
        }

        // In this pass cubes are read as min X/Y/Z and max X/Y/Z from the fields used below:
        // f_104335_, f_104336_, f_104337_, then f_104338_, f_104339_, f_104340_.
        if (childHead != null) {
            List<Cube> subCubes = getCubes(childHead);
            Cube subMain = null;
            // Takes the first cube whose three sides all exceed 0.01. Flat cubes are skipped
            // because a zero-thickness box has no volume to cover.
            for (Cube c : subCubes) {
                if (c.f_104338_ - c.f_104335_ <= 0.01f || c.f_104339_ - c.f_104336_ <= 0.01f || c.f_104340_ - c.f_104337_ <= 0.01f) continue;
                subMain = c;
                break;
            }
            if (subMain != null) {
                float minX = subMain.f_104335_;
                float maxX = subMain.f_104338_;
                float minY = subMain.f_104336_;
                float maxY = subMain.f_104339_;
                float minZ = subMain.f_104337_;

                // A child cube of exactly 5 by 7 by some depth starting at Z -8 (within ±0.1) has
                // its face pulled back to Z -5, and the part in front becomes a fixed snout box
                // from Z -8 to -5.
                if (minX >= -3.1f && minX <= -2.9f && maxX >= 1.9f && maxX <= 2.1f && minY >= -4.1f && minY <= -3.9f && maxY >= 2.9f && maxY <= 3.1f && minZ >= -8.1f && minZ <= -7.9f) {
                    minZ = -5.0f;
                    return new HeadCubesInfo(minX, maxX, minY, maxY, minZ, subMain, childHead, true, -2.5f, 1.5f, -2.0f, 2.0f, -8.0f, -5.0f);
                }

                // Mouth parts are looked up among the head part's own children, not the child
                // head's.
                boolean hasSnout = false;
                float smx0 = 0, smx1 = 0, smy0 = 0, smy1 = 0, smz0 = 0, smz1 = 0;
                String[] mouthNames = {"upper_mouth", "mouth", "snout", "beak"};
                // The inner break only ends one part's cube loop. A later name in this list that
                // also has a cube ahead of the face overwrites an earlier one, so "beak" beats
                // "upper_mouth" when both qualify.
                for (String mouthKey : mouthNames) {
                    ModelPart mouthPart = children.get(mouthKey);
                    if (mouthPart != null) {
                        for (Cube mc : getCubes(mouthPart)) {
                            if (mc.f_104338_ - mc.f_104335_ <= 0.01f || mc.f_104339_ - mc.f_104336_ <= 0.01f || mc.f_104340_ - mc.f_104337_ <= 0.01f) continue;
                            float mcMinZ = mc.f_104337_;
                            if (mcMinZ < minZ) {
                                hasSnout = true;
                                smx0 = mc.f_104335_; smx1 = mc.f_104338_;
                                smy0 = mc.f_104336_; smy1 = mc.f_104339_;
                                // The snout's back face is set to the head's front, so the snout
                                // box ends where the face begins.
                                smz0 = mc.f_104337_; smz1 = minZ; // Safe intersection limit
                                break;
                            }
                        }
                    }
                }
                return new HeadCubesInfo(minX, maxX, minY, maxY, minZ, subMain, childHead, hasSnout, smx0, smx1, smy0, smy1, smz0, smz1);
            }
        }

        // Second pass: the head part's own cubes, or else the first child that has any. That child
        // is kept as cubesPart so the renderer can apply its transform.
        List<Cube> cubes = getCubes(headPart);
        ModelPart cubesPart = null;
        if (cubes.isEmpty()) {
            for (ModelPart child : children.values()) {
                List<Cube> childCubes = getCubes(child);
                if (!childCubes.isEmpty()) { cubes = childCubes; cubesPart = child; break; }
            }
        }
        if (cubes.isEmpty()) return null;

        // Filters out flat cubes with any side 0.01 or less; an empty result means nothing can be
        // fitted.
        List<Cube> validCubes = new java.util.ArrayList<>();
        for (Cube c : cubes) {
            if (c.f_104338_ - c.f_104335_ > 0.01f && c.f_104339_ - c.f_104336_ > 0.01f && c.f_104340_ - c.f_104337_ > 0.01f) {
                validCubes.add(c);
            }
        }
        if (validCubes.isEmpty()) return null;

        // With more than one cube, the largest one by volume is chosen, excluding tall thin cubes
        // that sit behind the front. Example: with the front at Z -4, a cube 8 wide and 16 tall
        // starting at Z -1 is skipped, because 16 is at least 12, 16 is at least 14.4, and -1 is
        // greater than -2.
        Cube mainCube = null;
        if (validCubes.size() > 1) {
            float frontZ = Float.MAX_VALUE;
            for (Cube c : validCubes) {
                if (c.f_104337_ < frontZ) frontZ = c.f_104337_;
            }
            // -1 ensures the first non-skipped cube is always taken, since every valid volume is
            // positive.
            float maxVol = -1;
            for (Cube c : validCubes) {
                float h = c.f_104339_ - c.f_104336_;
                float w = c.f_104338_ - c.f_104335_;
                // Skip cubes that are tall, narrow and set back from the frontmost cube
                boolean isHatLayer = (h >= 12.0f) &&
                    (h >= 1.8f * w) &&
                    (c.f_104337_ > frontZ + 2.0f);
                if (isHatLayer) continue;
                float vol = w * h * (c.f_104340_ - c.f_104337_);
                if (vol > maxVol) {
                    maxVol = vol;
                    mainCube = c;
                }
            }
        }

        // Reached with exactly one valid cube, or when every cube was skipped as a hat layer; it
        // then takes the largest cube with no shape test.
        if (mainCube == null) {
            // Fallback: the largest of all valid cubes, without shape filtering
            float maxVol = -1;
            for (Cube c : validCubes) {
                float vol = (c.f_104338_ - c.f_104335_) * (c.f_104339_ - c.f_104336_) * (c.f_104340_ - c.f_104337_);
                if (vol > maxVol) {
                    maxVol = vol;
                    mainCube = c;
                }
            }
        }

        if (mainCube == null) return null;

        float minX = mainCube.f_104335_;
        float maxX = mainCube.f_104338_;
        float minY = mainCube.f_104336_;
        float maxY = mainCube.f_104339_;
        float minZ = mainCube.f_104337_;
        
        // Snout search among the head's own cubes. Any cube starting more than 0.2 in front of the
        // main cube qualifies, and the frontmost one is kept.
        boolean hasSnout = false;
        float smx0 = 0, smx1 = 0, smy0 = 0, smy1 = 0, smz0 = 0, smz1 = 0;

        for (Cube c : validCubes) {
            if (c == mainCube) continue;
            if (c.f_104337_ < mainCube.f_104337_ - 0.2f) {
                if (!hasSnout || c.f_104337_ < smz0) {
                    hasSnout = true;
                    smx0 = c.f_104335_; smx1 = c.f_104338_;
                    smy0 = c.f_104336_; smy1 = c.f_104339_;
                    smz0 = c.f_104337_; smz1 = c.f_104340_;
                }
            }
        }

        // Third pass over named children. Here each cube is offset by the child's f_104200_,
        // f_104201_ and f_104202_ values, added as X, Y and Z, so the bounds land in the head
        // part's coordinates.
        for (Map.Entry<String, ModelPart> entry : children.entrySet()) {
            String cname = entry.getKey().toLowerCase();
            // Decorative children are skipped by substring, so names such as "left_ear" or
            // "hat_brim" never change the bounds.
            if (cname.contains("feather") || cname.contains("ear") || cname.contains("horn") ||
                cname.contains("hat") || cname.contains("wing") || cname.contains("beard")) {
                continue;
            }
            ModelPart child = entry.getValue();
            for (Cube cc : getCubes(child)) {
                if (cc.f_104338_ - cc.f_104335_ <= 0.01f || cc.f_104339_ - cc.f_104336_ <= 0.01f || cc.f_104340_ - cc.f_104337_ <= 0.01f) continue;
                
                float cMinZ = child.f_104202_ + cc.f_104337_;
                
                // Snout-like names overwrite any earlier snout without comparing positions, as
                // long as they start in front of the current face; the last qualifying cube in map
                // order wins.
                if (cname.contains("snout") || cname.contains("nose") || cname.contains("beak") || cname.contains("mouth")) {
                    if (cMinZ < minZ) {
                        hasSnout = true;
                        smx0 = child.f_104200_ + cc.f_104335_;
                        smx1 = child.f_104200_ + cc.f_104338_;
                        smy0 = child.f_104201_ + cc.f_104336_;
                        smy1 = child.f_104201_ + cc.f_104339_;
                        smz0 = cMinZ;
                        smz1 = child.f_104202_ + cc.f_104340_;
                    }
                } else if (cname.contains("head")) {
                    // A "head"-named child that reaches further forward moves the face forward and
                    // widens X and Y to include it. Cubes that do not reach further forward leave
                    // the bounds unchanged.
                    if (cMinZ < minZ) {
                        minZ = cMinZ;
                        minX = Math.min(minX, child.f_104200_ + cc.f_104335_);
                        maxX = Math.max(maxX, child.f_104200_ + cc.f_104338_);
                        minY = Math.min(minY, child.f_104201_ + cc.f_104336_);
                        maxY = Math.max(maxY, child.f_104201_ + cc.f_104339_);
                    }
                }
            }
        }

        // Two exact near-cube boxes, within ±0.1, are both normalized to the same 8 by 8 box from
        // Y 16 to 24 with the front at Z -4. This also makes them satisfy renderFittedMask's
        // isSlime test.
        if ((minX >= -3.1f && minX <= -2.9f && maxX >= 2.9f && maxX <= 3.1f && minY >= 16.9f && minY <= 17.1f && maxY >= 22.9f && maxY <= 23.1f && minZ >= -3.1f && minZ <= -2.9f) ||
            (minX >= -4.1f && minX <= -3.9f && maxX >= 3.9f && maxX <= 4.1f && minY >= 15.9f && minY <= 16.1f && maxY >= 23.9f && maxY <= 24.1f && minZ >= -4.1f && minZ <= -3.9f)) {
            minX = -4.0f; maxX = 4.0f; minY = 16.0f; maxY = 24.0f; minZ = -4.0f;
        } else if (minX >= -2.6f && minX <= -2.4f && maxX >= 2.4f && maxX <= 2.6f && minY >= -4.1f && minY <= -3.9f && maxY >= 2.9f && maxY <= 3.1f && minZ >= -10.1f && minZ <= -9.9f) {
            // Narrow head reaching far forward: pull the face back and treat the tip as a snout
            minZ = -6.0f;
            hasSnout = true; smx0 = -2.0f; smx1 = 2.0f; smy0 = -1.0f; smy1 = 3.0f; smz0 = -10.0f; smz1 = -6.0f;
        } else if (minX == -6.0f && maxX == 6.0f && minY == -8.0f && maxY == 8.0f && minZ == -6.0f) {
            // Tall 12x16 head cube: only cover y 0..8
            minY = 0.0f; maxY = 8.0f;
        }

        // cubesPart is non-null only when the cubes came from a child, so renderFittedMask applies
        // that child's transform too.
        return new HeadCubesInfo(minX, maxX, minY, maxY, minZ, mainCube, cubesPart,
                                 hasSnout, smx0, smx1, smy0, smy1, smz0, smz1);
    }

    /**
     * Convenience overload for a single head part with no parent chain; bounds are computed here.
     */
    public static void renderFittedMask(PoseStack poseStack, MultiBufferSource buffer,
                                        int packedLight, ModelPart headPart, ResourceLocation texture) {
        if (headPart == null) return;
        renderFittedMask(poseStack, buffer, packedLight,
                Collections.singletonList(headPart), getHeadCubesInfo(headPart), texture);
    }

    /**
     * Draws an open box over the front of the head: front, left, right and top faces, with no back
     * and no bottom, plus optional ego-mask and snout faces. Each face is four vertices in a fixed
     * winding.
     */
    public static void renderFittedMask(PoseStack poseStack, MultiBufferSource buffer,
                                        int packedLight, List<ModelPart> headPath, HeadCubesInfo info,
                                        ResourceLocation texture) {
        if (headPath == null || headPath.isEmpty()) return;

        // With no measurable cubes, a default box from -4 to 4 in X, -8 to 0 in Y and front Z -4
        // is used, so something is always drawn.
        if (info == null) {
            info = getHeadCubesInfo(headPath.get(headPath.size() - 1));
            if (info == null) info = new HeadCubesInfo(-4, 4, -8, 0, -4, null);
        }

        poseStack.m_85836_();
        // Same order as the humanoid path, followed by the child part the bounds were measured in,
        // if any; without it, bounds from a child would be offset.
        for (ModelPart part : headPath) part.m_104299_(poseStack);
        if (info.childPart != null) {
            info.childPart.m_104299_(poseStack);
        }

        // Bounds of the size produced by the normalization in getHeadCubesInfo take the wider
        // padding.
        boolean isSlime = (info.minX <= -3.9f && info.maxX >= 3.9f && info.minY >= 15.9f && info.maxY <= 24.1f);

        // Pads outward and divides by 16. With the default box, x0 = -0.2525, x1 = 0.2525, y0 =
        // -0.5, y1 = 0 and zFront = -0.255.
        float x0 = (info.minX - (isSlime ? 0.12f : 0.04f)) / 16.0f;
        float x1 = (info.maxX + (isSlime ? 0.12f : 0.04f)) / 16.0f;
        float y0 = (info.minY - (isSlime ? 0.12f : 0.0f)) / 16.0f;
        float y1 = (info.maxY + (isSlime ? 0.12f : 0.0f)) / 16.0f;
        float zFront = (info.minZ - (isSlime ? 0.22f : 0.08f)) / 16.0f;

        // The depth comes from the main cube's back edge to the face. Without a main cube, the X
        // width is used.
        float headDepth = (info.mainCube != null)
                ? (info.mainCube.f_104340_ - info.minZ)
                : (info.maxX - info.minX);
        // Depth is clamped between 1 and the head's width. With the default box it is 8, so zBack
        // = (-4 + 8) / 16 = 0.25.
        float depthPixels = isSlime ? 8.24f : Math.max(1.0f, Math.min(headDepth, info.maxX - info.minX));
        float zBack = (info.minZ + depthPixels) / 16.0f;
        // Controls how much of the texture's side strip is used, capped at 1. A depth of 4 gives
        // 0.5.
        float uDepthRatio = Math.min(1.0f, depthPixels / 8.0f);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Every face, including the snout, shares this one consumer from RenderType.m_110458_.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(texture));

        // Front (N)
        float u0 = 8 / 64.0f, u1 = 16 / 64.0f;
        float v0 = 16 / 64.0f, v1 = 32 / 64.0f;
        // The front face maps U 8/64 to 16/64 and V 16/64 to 32/64, the same V band the side faces
        // use.
        addQuadVertexWithNormal(consumer, matrix, normal, x1, y0, zFront, u1, v0, packedLight, 0, 0, -1);
        addQuadVertexWithNormal(consumer, matrix, normal, x0, y0, zFront, u0, v0, packedLight, 0, 0, -1);
        addQuadVertexWithNormal(consumer, matrix, normal, x0, y1, zFront, u0, v1, packedLight, 0, 0, -1);
        addQuadVertexWithNormal(consumer, matrix, normal, x1, y1, zFront, u1, v1, packedLight, 0, 0, -1);

        // Left (W) - row v0..v1
        float wuBack = (8.0f - 8.0f * uDepthRatio) / 64.0f;
        float wuFront = 8 / 64.0f;
        addQuadVertexWithNormal(consumer, matrix, normal, x0, y0, zBack, wuBack, v0, packedLight, -1, 0, 0);
        addQuadVertexWithNormal(consumer, matrix, normal, x0, y1, zBack, wuBack, v1, packedLight, -1, 0, 0);
        addQuadVertexWithNormal(consumer, matrix, normal, x0, y1, zFront, wuFront, v1, packedLight, -1, 0, 0);
        addQuadVertexWithNormal(consumer, matrix, normal, x0, y0, zFront, wuFront, v0, packedLight, -1, 0, 0);

        // Right (E) - row v0..v1
        float euFront = 16 / 64.0f;
        float euBack = (16.0f + 8.0f * uDepthRatio) / 64.0f;
        addQuadVertexWithNormal(consumer, matrix, normal, x1, y0, zFront, euFront, v0, packedLight, 1, 0, 0);
        addQuadVertexWithNormal(consumer, matrix, normal, x1, y1, zFront, euFront, v1, packedLight, 1, 0, 0);
        addQuadVertexWithNormal(consumer, matrix, normal, x1, y1, zBack, euBack, v1, packedLight, 1, 0, 0);
        addQuadVertexWithNormal(consumer, matrix, normal, x1, y0, zBack, euBack, v0, packedLight, 1, 0, 0);

        // Top
        float tu0 = 8 / 64.0f, tu1 = 16 / 64.0f;
        // The top face's V is divided by 32 rather than 64. With a ratio of 1 it spans V 0 to
        // 0.25; with 0.5 it spans 0.125 to 0.25.
        float tvBack = (8.0f - 8.0f * uDepthRatio) / 32.0f;
        float tvFront = 8 / 32.0f;
        addQuadVertexWithNormal(consumer, matrix, normal, x1, y0, zBack, tu1, tvBack, packedLight, 0, -1, 0);
        addQuadVertexWithNormal(consumer, matrix, normal, x0, y0, zBack, tu0, tvBack, packedLight, 0, -1, 0);
        addQuadVertexWithNormal(consumer, matrix, normal, x0, y0, zFront, tu0, tvFront, packedLight, 0, -1, 0);
        addQuadVertexWithNormal(consumer, matrix, normal, x1, y0, zFront, tu1, tvFront, packedLight, 0, -1, 0);

        // Ego mask: full-bright overlay layer just in front of the face
        boolean isEgoMask = texture.m_135815_().contains("ego_mask");
        // The texture path alone enables this extra face; it uses U 40/64 to 48/64 with the fixed
        // light 0xF000F0.
        if (isEgoMask) {
            float hu0 = 40 / 64.0f, hu1 = 48 / 64.0f;
            // Sits 0.04 pixels in front of the main front face (0.03 for the isSlime padding), so
            // the two faces do not occupy the same depth.
            float zEye = (info.minZ - (isSlime ? 0.25f : 0.12f)) / 16.0f; // Sit in front of eye holes
            addQuadVertexWithNormal(consumer, matrix, normal, x1, y0, zEye, hu1, v0, 0xF000F0, 0, 0, -1);
            addQuadVertexWithNormal(consumer, matrix, normal, x0, y0, zEye, hu0, v0, 0xF000F0, 0, 0, -1);
            addQuadVertexWithNormal(consumer, matrix, normal, x0, y1, zEye, hu0, v1, 0xF000F0, 0, 0, -1);
            addQuadVertexWithNormal(consumer, matrix, normal, x1, y1, zEye, hu1, v1, 0xF000F0, 0, 0, -1);
        }

        // Snout coordinates come straight from info with a padding of 0.02, and the snout front is
        // pushed 0.08 forward.
        if (info.hasSnout) {
            float sx0 = (info.snoutMinX - 0.02f) / 16.0f;
            float sx1 = (info.snoutMaxX + 0.02f) / 16.0f;
            float sy0 = (info.snoutMinY - 0.02f) / 16.0f;
            float sy1 = (info.snoutMaxY + 0.02f) / 16.0f;
            float sz = (info.snoutMinZ - 0.08f) / 16.0f;

            // Snout faces read a region measured in 1/128 steps: U 20 to 28, V 52 to 60 for the
            // front.
            float su0 = 20 / 128.0f, su1 = 28 / 128.0f;
            float sv0 = 52 / 128.0f, sv1 = 60 / 128.0f;

            // Snout Front Face
            addQuadVertexWithNormal(consumer, matrix, normal, sx1, sy0, sz, su1, sv0, packedLight, 0, 0, -1);
            addQuadVertexWithNormal(consumer, matrix, normal, sx0, sy0, sz, su0, sv0, packedLight, 0, 0, -1);
            addQuadVertexWithNormal(consumer, matrix, normal, sx0, sy1, sz, su0, sv1, packedLight, 0, 0, -1);
            addQuadVertexWithNormal(consumer, matrix, normal, sx1, sy1, sz, su1, sv1, packedLight, 0, 0, -1);

            // Side, top and bottom faces are added only when the snout starts ahead of the main
            // front face; otherwise they would have zero or negative length. They run from zFront
            // to sz.
            if (sz < zFront) {
                // Top
                float svTopBack = 44 / 128.0f;
                float svTopFront = 52 / 128.0f;
                addQuadVertexWithNormal(consumer, matrix, normal, sx1, sy0, zFront, su1, svTopBack, packedLight, 0, -1, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx0, sy0, zFront, su0, svTopBack, packedLight, 0, -1, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx0, sy0, sz, su0, svTopFront, packedLight, 0, -1, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx1, sy0, sz, su1, svTopFront, packedLight, 0, -1, 0);
                
                // Left (W)
                float rsuBack = 16 / 128.0f;
                float rsuFront = 20 / 128.0f;
                addQuadVertexWithNormal(consumer, matrix, normal, sx0, sy0, zFront, rsuBack, sv0, packedLight, -1, 0, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx0, sy1, zFront, rsuBack, sv1, packedLight, -1, 0, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx0, sy1, sz, rsuFront, sv1, packedLight, -1, 0, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx0, sy0, sz, rsuFront, sv0, packedLight, -1, 0, 0);
                
                // Right (E)
                float lsuFront = 28 / 128.0f;
                float lsuBack = 32 / 128.0f;
                addQuadVertexWithNormal(consumer, matrix, normal, sx1, sy0, sz, lsuFront, sv0, packedLight, 1, 0, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx1, sy1, sz, lsuFront, sv1, packedLight, 1, 0, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx1, sy1, zFront, lsuBack, sv1, packedLight, 1, 0, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx1, sy0, zFront, lsuBack, sv0, packedLight, 1, 0, 0);
                
                // Bottom
                float bv0 = 60 / 128.0f;
                float bv1 = 64 / 128.0f;
                addQuadVertexWithNormal(consumer, matrix, normal, sx1, sy1, sz, su1, bv0, packedLight, 0, 1, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx0, sy1, sz, su0, bv0, packedLight, 0, 1, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx0, sy1, zFront, su0, bv1, packedLight, 0, 1, 0);
                addQuadVertexWithNormal(consumer, matrix, normal, sx1, sy1, zFront, su1, bv1, packedLight, 0, 1, 0);
            }
        }

        poseStack.m_85849_();
    }

    /**
     * Shorthand for a vertex with the front-facing normal (0, 0, -1).
     */
    private static void addQuadVertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
            float x, float y, float z, float u, float v, int light) {
        addQuadVertexWithNormal(consumer, matrix, normal, x, y, z, u, v, light, 0, 0, -1);
    }

    /**
     * Writes one white vertex with the given UV, light and transformed normal. Callers emit
     * vertices in groups of four per face.
     */
    private static void addQuadVertexWithNormal(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
            float x, float y, float z, float u, float v, int light, float nx, float ny, float nz) {
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }

    // ── Shared static helpers ──

    public static List<ModelPart> getHeadPath(EntityModel<?> model) {
        // Returns the parts from a root down to the head, or an empty list when no head part can
        // be found at all.
        if (model == null) return Collections.emptyList();
        ModelPart headPart = getHeadPart(model);
        if (headPart == null) return Collections.emptyList();

        // Hierarchical models are searched from their declared root (m_142109_); any exception
        // falls through to the reflective search.
        if (model instanceof HierarchicalModel<?> hier) {
            try {
                ModelPart root = hier.m_142109_();
                if (root != null) {
                    List<ModelPart> path = new ArrayList<>();
                    if (findPathToPart(root, headPart, path)) return path;
                }
            } catch (Exception ignored) {}
        }

        // Otherwise every ModelPart field on the model's class chain, stopping at EntityModel, is
        // collected once and tried as a root.
        List<ModelPart> rootParts = new ArrayList<>();
        for (Class<?> c = model.getClass(); c != null && c != EntityModel.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (net.minecraft.client.model.geom.ModelPart.class.isAssignableFrom(f.getType())) {
                    try {
                        f.setAccessible(true);
                        ModelPart mp = (ModelPart) f.get(model);
                        if (mp != null && !rootParts.contains(mp)) rootParts.add(mp);
                    } catch (Exception ignored) {}
                }
            }
        }
        for (ModelPart rootPart : rootParts) {
            List<ModelPart> path = new ArrayList<>();
            if (findPathToPart(rootPart, headPart, path)) return path;
        }
        // When no root contains the head, the head alone is returned, and it is then drawn without
        // any parent transforms.
        return Collections.singletonList(headPart);
    }

    /**
     * Depth-first search that leaves path holding the chain from current to target on success, and
     * restores it to its entry state on failure.
     */
    public static boolean findPathToPart(ModelPart current, ModelPart target, List<ModelPart> path) {
        // Refuses to descend once the path holds more than 32 parts, so the deepest possible match
        // is 33 parts long.
        if (current == null || target == null || path.size() > 32) return false;
        path.add(current);
        if (current == target) return true;
        for (ModelPart child : getChildren(current).values()) {
            if (findPathToPart(child, target, path)) return true;
        }
        // Backtracking: this part is removed so sibling branches start from the same prefix.
        path.remove(path.size() - 1);
        return false;
    }

    /**
     * Tries strategies in a fixed order and returns the first non-null part. The order is: m_5585_
     * on HeadedModel; a named search of a hierarchical root; parameterless Iterable-returning
     * methods on AgeableListModel; the first ModelPart field of QuadrupedModel; reflective field
     * scans.
     */
    public static ModelPart getHeadPart(EntityModel<?> model) {
        if (model == null) return null;

        if (model instanceof HeadedModel hm) {
            try { ModelPart h = hm.m_5585_(); if (h != null) return h; } catch (Exception ignored) {}
        }
        if (model instanceof HierarchicalModel<?> hier) {
            try {
                ModelPart head = findHeadPartInTree(hier.m_142109_());
                if (head != null) return head;
            } catch (Exception ignored) {}
        }
        // First, methods whose name contains "head" or equals m_5607_ on the class chain, then any
        // parameterless Iterable method on AgeableListModel itself. Either way the first ModelPart
        // yielded is returned.
        if (model instanceof AgeableListModel<?> ageable) {
            try {
                for (Class<?> c = ageable.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                    for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                        if (java.lang.Iterable.class.isAssignableFrom(m.getReturnType()) && m.getParameterCount() == 0) {
                            String mName = m.getName().toLowerCase();
                            if (mName.contains("head") || mName.equals("m_5607_")) {
                                m.setAccessible(true);
                                Object res = m.invoke(ageable);
                                if (res instanceof java.lang.Iterable<?> iter) {
                                    for (Object o : iter) if (o instanceof ModelPart mp) return mp;
                                }
                            }
                        }
                    }
                }
                for (java.lang.reflect.Method m : AgeableListModel.class.getDeclaredMethods()) {
                    if (java.lang.Iterable.class.isAssignableFrom(m.getReturnType()) && m.getParameterCount() == 0) {
                        m.setAccessible(true);
                        Object res = m.invoke(ageable);
                        if (res instanceof java.lang.Iterable<?> iter) {
                            for (Object o : iter) if (o instanceof ModelPart mp) return mp;
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
        // Only fields declared on QuadrupedModel are read, so the first non-null ModelPart field
        // in declaration order is taken.
        if (model instanceof QuadrupedModel<?> quad) {
            try {
                for (Field field : QuadrupedModel.class.getDeclaredFields()) {
                    if (ModelPart.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        ModelPart mp = (ModelPart) field.get(quad);
                        if (mp != null) return mp;
                    }
                }
            } catch (Exception ignored) {}
        }

        // Fields whose name contains "head" or matches one of the listed names are taken directly.
        // For part arrays, the first element is taken unless the name suggests limbs or spikes.
        Class<?> clazz = model.getClass();
        while (clazz != null && clazz != EntityModel.class && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                if (ModelPart.class.isAssignableFrom(field.getType())) {
                    String name = field.getName().toLowerCase();
                    if (name.contains("head") || name.equals("f_102808_") || 
                        name.equals("f_102001_") || name.equals("f_103492_") || name.equals("f_103493_")) {
                        try {
                            field.setAccessible(true);
                            ModelPart p = (ModelPart) field.get(model);
                            if (p != null) return p;
                        } catch (Exception ignored) {}
                    }
                } else if (field.getType().isArray() &&
                           ModelPart.class.isAssignableFrom(field.getType().getComponentType())) {
                    String fname = field.getName().toLowerCase();
                    if (!fname.contains("tentacle") && !fname.contains("leg") &&
                        !fname.contains("wing") && !fname.contains("spike")) {
                        try {
                            field.setAccessible(true);
                            ModelPart[] arr = (ModelPart[]) field.get(model);
                            if (arr != null && arr.length > 0 && arr[0] != null) return arr[0];
                        } catch (Exception ignored) {}
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }

        // Next, each ModelPart field is searched as a subtree, accepting only a result that
        // differs from the field's own part.
        clazz = model.getClass();
        while (clazz != null && clazz != EntityModel.class && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                if (ModelPart.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        ModelPart p = (ModelPart) field.get(model);
                        if (p != null) {
                            ModelPart subHead = findHeadPartInTree(p);
                            if (subHead != null && subHead != p) return subHead;
                        }
                    } catch (Exception ignored) {}
                }
            }
            clazz = clazz.getSuperclass();
        }

        // Last, any ModelPart field that has cubes of its own.
        clazz = model.getClass();
        while (clazz != null && clazz != EntityModel.class && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                if (ModelPart.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        ModelPart p = (ModelPart) field.get(model);
                        if (p != null && !getCubes(p).isEmpty()) return p;
                    } catch (Exception ignored) {}
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * Recursive name-based search. In order, it tries exact head-like child names, then head or
     * neck substrings, then body-like names, then any other child that is not a limb or facial
     * part, and finally the part itself if it has cubes.
     */
    private static ModelPart findHeadPartInTree(ModelPart part) {
        if (part == null) return null;
        // The first name in this list that exists wins. The search then descends through it to
        // find an even deeper head-named part, keeping the child itself if nothing deeper matches.
        String[] headNames = {"head", "bipedhead", "head_bone", "headbone", "c_head", "bone_head", "part_head", "head_pivot", "neck", "segment0", "body0", "part0"};
        for (String name : headNames) {
            if (part.m_233562_(name)) {
                ModelPart ch = part.m_171324_(name);
                ModelPart deeper = findHeadPartInTree(ch);
                return deeper != null ? deeper : ch;
            }
        }
        // Matches by substring in map iteration order, so which of several head-like children wins
        // depends on the map.
        Map<String, ModelPart> children = getChildren(part);
        for (Map.Entry<String, ModelPart> entry : children.entrySet()) {
            String name = entry.getKey().toLowerCase();
            if (name.contains("head") || name.equals("bipedhead") || name.contains("neck") || name.equals("segment0") || name.equals("body0")) {
                ModelPart deeper = findHeadPartInTree(entry.getValue());
                return deeper != null ? deeper : entry.getValue();
            }
        }
        // Body-like parts are accepted as the head for models that are one main block; these are
        // returned without descending further.
        for (String name : new String[]{"cube", "inside_cube", "body", "main"}) {
            if (part.m_233562_(name)) return part.m_171324_(name);
        }
        for (Map.Entry<String, ModelPart> entry : children.entrySet()) {
            String name = entry.getKey().toLowerCase();
            if (name.equals("cube") || name.equals("body") || name.equals("main")) return entry.getValue();
        }
        // Recurse into the remaining children, skipping limbs and facial features
        for (Map.Entry<String, ModelPart> entry : children.entrySet()) {
            String name = entry.getKey().toLowerCase();
            if (name.contains("tentacle") || name.contains("leg") || name.contains("wing") ||
                name.contains("eye") || name.contains("mouth") || name.contains("feather") || name.contains("spike")) continue;
            // The first non-null result from any remaining child ends the search, even if a later
            // child holds a better match.
            ModelPart found = findHeadPartInTree(entry.getValue());
            if (found != null) return found;
        }
        // Fallback: part itself has cubes, use it as head
        if (!getCubes(part).isEmpty()) return part;
        // Reached only when nothing in this subtree, including the part itself, has cubes or a
        // matching name.
        return null;
    }
}
