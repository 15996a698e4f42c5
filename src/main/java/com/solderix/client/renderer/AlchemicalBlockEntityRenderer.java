/*
 * Draws an AlchemicalBlockEntity as whatever block state getVisualState returns. Chest and ender
 * chest states go to renderChest, which uses parts taken from the three chest layers and a Sheets
 * material picked by chest kind and ChestType. A door state whose original is not a door is drawn
 * as a one-block cube that DoorCubeBakedModel builds from the door's sprite. Every other state
 * goes to the block renderer's m_110912_. The lid angle comes from getOpenCount, and the figure
 * 1024 appears both in m_142163_ and in the camera test in m_142756_.
 */
package com.solderix.client.renderer;

import com.solderix.block.entity.AlchemicalBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.TrappedChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public class AlchemicalBlockEntityRenderer implements BlockEntityRenderer<AlchemicalBlockEntity> {

    /**
     * There are nine parts, three per layer. One renderer instance reuses them for every block
     * entity it draws, which is why renderChest rewrites the lid and lock angles before each draw.
     */
    private final ModelPart singleChestLid;
    private final ModelPart singleChestBottom;
    private final ModelPart singleChestLock;

    private final ModelPart doubleLeftChestLid;
    private final ModelPart doubleLeftChestBottom;
    private final ModelPart doubleLeftChestLock;

    private final ModelPart doubleRightChestLid;
    private final ModelPart doubleRightChestBottom;
    private final ModelPart doubleRightChestLock;

    /**
     * Each layer is searched for children named "lid", "bottom" and "lock". The single-layer parts
     * also serve ender chests and single trapped chests.
     */
    public AlchemicalBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        ModelPart single = context.m_173582_(ModelLayers.f_171275_);
        this.singleChestLid = single.m_171324_("lid");
        this.singleChestBottom = single.m_171324_("bottom");
        this.singleChestLock = single.m_171324_("lock");

        ModelPart dLeft = context.m_173582_(ModelLayers.f_171133_);
        this.doubleLeftChestLid = dLeft.m_171324_("lid");
        this.doubleLeftChestBottom = dLeft.m_171324_("bottom");
        this.doubleLeftChestLock = dLeft.m_171324_("lock");

        ModelPart dRight = context.m_173582_(ModelLayers.f_171134_);
        this.doubleRightChestLid = dRight.m_171324_("lid");
        this.doubleRightChestBottom = dRight.m_171324_("bottom");
        this.doubleRightChestLock = dRight.m_171324_("lock");
    }

    @Override
    public void m_6922_(AlchemicalBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight, int packedOverlay) {
        BlockState visual = be.getVisualState();
        // Nothing is drawn when the entity has no visual state or when m_60795_ reports true for
        // that state.
        if (visual == null || visual.m_60795_())
            return;

        Block block = visual.m_60734_();
        // TrappedChestBlock is a subclass of ChestBlock, so trapped chests also take this path and
        // are told apart inside renderChest.
        if (block instanceof ChestBlock || block instanceof EnderChestBlock) {
            renderChest(be, visual, poseStack, buffer, packedLight, packedOverlay);
        } else {
            BlockState orig = be.getOriginalState();
            // Doors disguising a non-door block are drawn as a full cube
            if (block instanceof net.minecraft.world.level.block.DoorBlock &&
                    (orig == null || !(orig.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock))) {
                net.minecraft.client.renderer.texture.TextureAtlasSprite sprite = Minecraft.m_91087_().m_91289_()
                        .m_110910_(visual).m_6160_();
                // If no sprite comes back, control falls through to the ordinary m_110912_ call
                // below, and the door is drawn with its own shape.
                if (sprite != null) {
                    // A new model, with its quads, is built on every call that reaches here. Like
                    // the fallback call below, this call passes the fixed OverlayTexture.f_118083_
                    // rather than packedOverlay.
                    net.minecraft.client.resources.model.BakedModel cubeModel = new DoorCubeBakedModel(sprite);
                    Minecraft.m_91087_().m_91289_().m_110937_().m_111067_(
                            poseStack.m_85850_(),
                            buffer.m_6299_(net.minecraft.client.renderer.RenderType.m_110463_()),
                            visual, cubeModel, 1.0F, 1.0F, 1.0F, packedLight,
                            net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
                    // Returning here stops the fallback call from drawing the door a second time
                    // over the cube.
                    return;
                }
            }
            Minecraft.m_91087_().m_91289_().m_110912_(visual, poseStack, buffer, packedLight,
                    net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
        }
    }

    // Helper BakedModel for custom doors so they remain full CUBEs
    private static class DoorCubeBakedModel implements net.minecraft.client.resources.model.BakedModel {
        /**
         * The quads are built once per model from a box spanning 0 to 1 on every axis, so they
         * cover exactly one block space.
         */
        private final List<net.minecraft.client.renderer.block.model.BakedQuad> quads;
        private final net.minecraft.client.renderer.texture.TextureAtlasSprite sprite;

        public DoorCubeBakedModel(net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
            this.sprite = sprite;
            this.quads = AlchemicalSplitBakedModel.createBoxQuads(0, 0, 0, 1, 1, 1, sprite);
        }

        @Override
        public List<net.minecraft.client.renderer.block.model.BakedQuad> m_213637_(
                @org.jetbrains.annotations.Nullable net.minecraft.world.level.block.state.BlockState blockState,
                @org.jetbrains.annotations.Nullable net.minecraft.core.Direction direction,
                net.minecraft.util.RandomSource randomSource) {
            // All quads are returned only for the null direction; each named direction gets an
            // empty list, so a caller asking face by face finds nothing.
            if (direction == null)
                return this.quads;
            return java.util.Collections.emptyList();
        }

        @Override
        public boolean m_7541_() {
            return true;
        }

        @Override
        public boolean m_7539_() {
            return true;
        }

        @Override
        public boolean m_7547_() {
            return true;
        }

        @Override
        public boolean m_7521_() {
            return false;
        }

        @Override
        public net.minecraft.client.renderer.texture.TextureAtlasSprite m_6160_() {
            // This is the same sprite the quads were built from, taken from the visual door
            // state's model.
            return this.sprite;
        }

        @Override
        public net.minecraft.client.renderer.block.model.ItemTransforms m_7442_() {
            return net.minecraft.client.renderer.block.model.ItemTransforms.f_111786_;
        }

        @Override
        public net.minecraft.client.renderer.block.model.ItemOverrides m_7343_() {
            return net.minecraft.client.renderer.block.model.ItemOverrides.f_111734_;
        }
    }

    /**
     * partialTick is not passed in, so nothing drawn here is interpolated between frames.
     */
    private void renderChest(AlchemicalBlockEntity be, BlockState visual, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Block block = visual.m_60734_();
        boolean isEnder = block instanceof EnderChestBlock;
        boolean isTrapped = block instanceof TrappedChestBlock;

        // SOUTH is used when the state carries neither facing property, and chestType stays SINGLE
        // when the state has no type property.
        Direction facing = Direction.SOUTH;
        if (visual.m_61138_(ChestBlock.f_51478_)) {
            facing = visual.m_61143_(ChestBlock.f_51478_);
        } else if (visual.m_61138_(EnderChestBlock.f_53115_)) {
            facing = visual.m_61143_(EnderChestBlock.f_53115_);
        }

        ChestType chestType = ChestType.SINGLE;
        if (visual.m_61138_(ChestBlock.f_51479_)) {
            chestType = visual.m_61143_(ChestBlock.f_51479_);
        }

        // The transform opened here is closed by m_85849_ at the end of the method. The rotation
        // is applied about the block centre (shift by 0.5, rotate by -yRot, shift back); without
        // the two shifts, the model would turn about its corner and move out of its block space.
        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 0.5, 0.5);
        float yRot = facing.m_122435_();
        poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(-yRot));
        poseStack.m_85837_(-0.5, -0.5, -0.5);

        ModelPart lid, bottom, lock;
        Material material;

        // Ender chests always use the single-chest parts and ignore chestType. Trapped and normal
        // chests pick left, right or single parts by chestType, and any value other than LEFT or
        // RIGHT is treated as single.
        if (isEnder) {
            lid = singleChestLid;
            bottom = singleChestBottom;
            lock = singleChestLock;
            material = Sheets.f_110754_; // ENDER_CHEST
        } else if (isTrapped) {
            if (chestType == ChestType.LEFT) {
                lid = doubleLeftChestLid;
                bottom = doubleLeftChestBottom;
                lock = doubleLeftChestLock;
                material = Sheets.f_110746_; // TRAPPED_CHEST_LEFT
            } else if (chestType == ChestType.RIGHT) {
                lid = doubleRightChestLid;
                bottom = doubleRightChestBottom;
                lock = doubleRightChestLock;
                material = Sheets.f_110747_; // TRAPPED_CHEST_RIGHT
            } else {
                lid = singleChestLid;
                bottom = singleChestBottom;
                lock = singleChestLock;
                material = Sheets.f_110745_; // TRAPPED_CHEST
            }
        } else {
            if (chestType == ChestType.LEFT) {
                lid = doubleLeftChestLid;
                bottom = doubleLeftChestBottom;
                lock = doubleLeftChestLock;
                material = Sheets.f_110752_; // CHEST_LEFT
            } else if (chestType == ChestType.RIGHT) {
                lid = doubleRightChestLid;
                bottom = doubleRightChestBottom;
                lock = doubleRightChestLock;
                material = Sheets.f_110753_; // CHEST_RIGHT
            } else {
                lid = singleChestLid;
                bottom = singleChestBottom;
                lock = singleChestLock;
                material = Sheets.f_110751_; // CHEST
            }
        }

        // Animation: standard chest lid opening angle (90 degrees)
        float openness = be.getOpenCount() > 0 ? 1.0f : 0.0f;
        // Openness is only ever 0 or 1, so the lid snaps between positions. An open count of 1 or
        // more gives -(1 × π/2) ≈ -1.5708, and 0 gives 0. Because the parts are shared, this angle
        // is set on every call, so one chest's state never carries over to the next.
        lid.f_104203_ = -(openness * ((float) Math.PI / 2F));
        // The lock copies the lid's angle so the two move together.
        lock.f_104203_ = lid.f_104203_;

        // One consumer serves all three parts, so they share the material chosen above and
        // RenderType m_110452_.
        VertexConsumer consumer = material.m_119194_(buffer, net.minecraft.client.renderer.RenderType::m_110452_);

        // All three parts are drawn with the caller's packedLight and packedOverlay.
        lid.m_104301_(poseStack, consumer, packedLight, packedOverlay);
        lock.m_104301_(poseStack, consumer, packedLight, packedOverlay);
        bottom.m_104301_(poseStack, consumer, packedLight, packedOverlay);

        poseStack.m_85849_();
    }

    /**
     * This is the same 1024 figure used in the distance test in m_142756_.
     */
    @Override
    public int m_142163_() {
        return 1024;
    }

    @Override
    public boolean m_142756_(AlchemicalBlockEntity be, net.minecraft.world.phys.Vec3 cameraPos) {
        // Builds a Vec3 from the entity's position with m_82512_ and tests it against cameraPos
        // with 1024.0 through m_82509_.
        return net.minecraft.world.phys.Vec3.m_82512_(be.m_58899_()).m_82509_(cameraPos, 1024.0D);
    }
}
