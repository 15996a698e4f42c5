package com.solderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.Tesselator;
import com.solderix.architect.ArchitectManager;
import com.solderix.block.ModBlocks;
import com.solderix.block.entity.TotemBlockEntity;
import com.solderix.client.CameraManager;
import com.solderix.client.ClientAnvilForgeManager;
import com.solderix.client.gui.BlueprintRadialScreen;
import com.solderix.client.renderer.RunicCompositeBakedModel;
import com.solderix.effect.ModMobEffects;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.forge.WeaponInfusionHandler;
import com.solderix.item.ModItems;
import com.solderix.item.custom.AlchemicalBlockItem;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.sound.ModSounds;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import org.junit.jupiter.api.Test;

/** The client: frames drawn with the mod's renderers, layers and overlays; keys, wheel and logout. */
class ClientJobsTest {
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    static ItemStack enchanted(Item item, Enchantment ench) {
        ItemStack stack = new ItemStack(item);
        stack.m_41663_(ench, 1);
        return stack;
    }

    /** The server puts the mask on the player and syncs it to the client. */
    static void wear(TestGame game, ItemStack mask) {
        TestGame.cap(game.player).setMask(mask);
        SoldeRixNetwork.syncMaskToTracking(game.player, mask);
    }

    static void press(int key) {
        Minecraft mc = Minecraft.m_91087_();
        mc.setKeyDown(key, true);
        mc.tick();
        mc.setKeyDown(key, false);
    }

    /** Vertices the last frame drew with textures whose path holds the given text. */
    static int drawn(String texture) {
        return Minecraft.m_91087_().m_91269_().m_110104_().drawn.entrySet().stream()
                .filter(e -> e.getKey().texture != null && e.getKey().texture.m_135815_().contains(texture))
                .mapToInt(Map.Entry::getValue).sum();
    }

    /** An entity of the type put into the server's world beside the player. */
    static <T extends Entity> T spawn(TestGame game, net.minecraft.world.entity.EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(game.server.m_129783_());
        entity.m_6034_(game.player.m_20185_() + x, game.player.m_20186_(), game.player.m_20189_() + z);
        game.server.m_129783_().m_7967_(entity);
        return entity;
    }

    // A frame draws the Joy Shadow, the doll, an armor stand and a masquerade slime (no head: a fitted mask) with
    // their masks (GenericMaskLayer) and the doll's core on its chest (DollCoreLayer).
    @Test
    void aFrameDrawsTheModsCreaturesWithTheirMasksAndDollCores() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        spawn(game, ModEntities.JOY_SHADOW.get(), 3, 0);
        WoodenDollEntity doll = spawn(game, ModEntities.WOODEN_DOLL.get(), -3, 0);
        doll.addUpgrade("kinetic_core");
        doll.setDollMask(new ItemStack(ModItems.OWL_MASK.get()));
        Entity stand = spawn(game, net.minecraft.world.entity.EntityType.f_20529_, 0, 3);
        game.player.m_21008_(MAIN, new ItemStack(ModItems.FIRE_MASK.get()));
        game.player.f_8941_.interact(stand, MAIN);
        game.tick(1);
        game.command("bloodmasquerade start");
        spawn(game, net.minecraft.world.entity.EntityType.f_20526_, 0, -3); // joins the masquerade in its mask
        mc.m_91291_().rendered.clear();
        mc.renderFrame(0.0F, 0, 0);
        assertTrue(drawn("joy_mask_layer_1") > 0);
        assertTrue(drawn("owl_mask_layer_1") > 0);
        assertTrue(drawn("fire_mask_layer_1") > 0);
        assertTrue(drawn("blood_puppet_mask_layer_1") > 0);
        assertTrue(mc.m_91291_().rendered.stream().anyMatch(s -> s.m_150930_(ModItems.KINETIC_CORE.get())));
    }

    // Seen from another camera the player wears the synced mask and the infused chestplate's two passes.
    @Test
    void thePlayerIsDrawnWithTheWornMaskAndInfusedArmor() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        wear(game, new ItemStack(ModItems.DEAD_MASK.get()));
        ItemStack chest = new ItemStack(Items.f_42469_);
        WeaponInfusionHandler.applyInfusion(chest, "magma_core", "minecraft:magma_cream", "Magma Core");
        game.player.m_8061_(EquipmentSlot.CHEST, chest);
        Entity doll = spawn(game, ModEntities.WOODEN_DOLL.get(), 0, 4);
        game.tick(1);
        mc.m_91118_(mc.f_91073_.m_6815_(doll.m_19879_()));
        mc.renderFrame(0.0F, 0, 0);
        assertTrue(drawn("dead_mask_layer_1") > 0);
        assertTrue(drawn("infused/magma_core_features") > 0);
        assertEquals(drawn("infused/magma_core_features"), drawn("infused/magma_core_glow"));
    }

    // A doll's gear: the armour layer draws worn armour in the model the item hands it (a mask's shows nothing, so
    // the mask is drawn once, by the mask layer); the hand layer draws a transmuted chest through AlchemicalItemRenderer.
    @Test
    void aDollsArmorAndHeldTransmutedChestAreDrawnThroughTheItemsOwnModelAndRenderer() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        WoodenDollEntity doll = spawn(game, ModEntities.WOODEN_DOLL.get(), 3, 0);
        doll.setDollMask(new ItemStack(ModItems.OWL_MASK.get()));
        game.tick(1);
        mc.renderFrame(0.0F, 0, 0);
        int maskOnce = drawn("owl_mask_layer_1");
        doll.setDollMask(ItemStack.f_41583_);
        doll.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.OWL_MASK.get()));
        doll.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        doll.m_21008_(MAIN, AlchemicalBlockItem.create(Blocks.f_50069_.m_49966_(), Blocks.f_50087_.m_49966_(), ItemStack.f_41583_));
        game.tick(1);
        mc.renderFrame(0.0F, 0, 0);
        assertEquals(maskOnce, drawn("owl_mask_layer_1"));
        assertTrue(drawn("armor/leather_layer_1") > 0);
        assertTrue(drawn("atlas/chest") > 0);
    }

    /** Whether the last frame drew an item model (the original item models are blank placeholders: no vertices). */
    static boolean drewItemModel() {
        return Minecraft.m_91087_().m_91269_().m_110104_().drawn.containsKey(RenderType.m_110452_(TextureAtlas.f_118259_));
    }

    // In a frame a mask's baked model hands its drawing to MaskItemRenderer, which draws the original item model
    // (in another's hand, the hotbar, on the ground) but nothing in the first-person hand; a blank mask is a plain item.
    @Test
    void maskItemsAreDrawnByTheirRendererExceptInFirstPersonAndBlankMasksAsPlainItems() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        ItemStack owl = new ItemStack(ModItems.OWL_MASK.get());
        game.player.m_21008_(InteractionHand.OFF_HAND, owl);
        game.tick(1);
        mc.renderFrame(0.0F, 0, 0);
        assertTrue(mc.m_91291_().rendered.stream().anyMatch(s -> s.m_150930_(ModItems.OWL_MASK.get())));
        assertFalse(drewItemModel());
        game.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.ENHANCED_BLANK_MASK.get()));
        game.tick(1);
        mc.renderFrame(0.0F, 0, 0);
        assertTrue(drewItemModel());

        game.player.m_21008_(InteractionHand.OFF_HAND, owl);
        Entity doll = spawn(game, ModEntities.WOODEN_DOLL.get(), 0, 4);
        game.tick(1);
        mc.m_91118_(mc.f_91073_.m_6815_(doll.m_19879_()));
        mc.renderFrame(0.0F, 0, 0); // the player in third person
        assertTrue(drewItemModel());
        mc.m_91118_(mc.f_91074_);
        game.player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        game.player.m_21008_(MAIN, owl);
        game.tick(1);
        mc.renderFrame(0.0F, 0, 0);
        assertTrue(drewItemModel());
        game.player.f_8941_.tossSelected();
        game.tick(1);
        mc.renderFrame(0.0F, 0, 0);
        assertTrue(drewItemModel());
    }

    // The mask put on a totem pole reaches the client's totem, whose dome fades in as the client ticks; the frame draws the mask.
    @Test
    void aMaskOnATotemPoleReachesTheClientWhoseDomeFadesInAndIsDrawn() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        BlockPos pos = game.player.m_20183_().m_7918_(2, 0, 0);
        game.server.m_129783_().m_46597_(pos, ModBlocks.TOTEM_POLE.get().m_49966_());
        game.player.m_21008_(MAIN, new ItemStack(ModItems.JOY_MASK.get()));
        game.player.f_8941_.useItemOn(MAIN, pos, Direction.UP);
        TotemBlockEntity totem = (TotemBlockEntity) mc.f_91073_.m_7702_(pos);
        assertTrue(totem.getMask().m_150930_(ModItems.JOY_MASK.get()));
        for (int i = 0; i < 50; i++) mc.tick();
        assertEquals(1.0F, totem.domeAlpha);
        mc.renderFrame(0.0F, 0, 0);
        assertTrue(drawn("joy_mask_layer_1") > 0);
    }

    // The hotbar's decorators: the alchemical block split in two items, the soul heart's glow, an infused sword's rune.
    @Test
    void hotbarDecoratorsDrawAlchemicalHalvesSoulHeartGlowAndRunes() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        var inv = game.player.m_150109_();
        inv.m_6836_(0, AlchemicalBlockItem.create(Blocks.f_50069_.m_49966_(), ModBlocks.MASK_TABLE.get().m_49966_(), ItemStack.f_41583_));
        inv.m_6836_(1, new ItemStack(ModItems.SOUL_HEART.get()));
        ItemStack sword = new ItemStack(Items.f_42383_);
        WeaponInfusionHandler.applyInfusion(sword, "magma_core", "minecraft:magma_cream", "Magma Core");
        inv.m_6836_(2, sword);
        game.tick(1);
        GuiGraphics graphics = mc.renderFrame(0.0F, 0, 0);
        assertTrue(graphics.items.stream().anyMatch(s -> s.m_150930_(ModBlocks.MASK_TABLE.get().m_5456_())));
        assertTrue(graphics.textures.stream().anyMatch(t -> t.m_135815_().equals("textures/item/soul_heart.png")));
        assertTrue(graphics.textures.stream().anyMatch(t -> t.m_135815_().equals("textures/item/runes/sword_magma_core.png")));
        assertInstanceOf(RunicCompositeBakedModel.class, mc.m_91291_().m_174264_(sword, mc.f_91073_, null, 0));
    }

    // Input: Reality Architect: V turns the blueprint, the wheel lifts it, the middle click opens the radial;
    // the frame draws the hologram, the info bar and the Forge Mask's heat bar.
    @Test
    void realityArchitectTakesKeysAndWheelAndDrawsHologramAndOverlays() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        TestGame.cap(game.player).setForgeHeat(50);
        wear(game, enchanted(ModItems.FORGE_MASK.get(), ModEnchantments.REALITY_ARCHITECT.get()));
        game.player.m_21008_(MAIN, new ItemStack(ModItems.FORGE_HAMMER.get()));
        game.tick(1);
        ArchitectManager.resetSelection();
        int rotation = ArchitectManager.currentRotation, height = ArchitectManager.currentHeightOffset;
        press(86);
        assertEquals((rotation + 90) % 360, ArchitectManager.currentRotation);
        assertTrue(mc.scroll(1.0));
        assertEquals(height + 1, ArchitectManager.currentHeightOffset);
        press(2);
        assertInstanceOf(BlueprintRadialScreen.class, mc.screen);
        mc.m_91152_(null);
        GuiGraphics graphics = mc.renderFrame(0.0F, 0, 0);
        assertTrue(mc.m_91269_().m_110104_().drawn.getOrDefault(RenderType.m_110504_(), 0) > 0);
        assertTrue(graphics.texts.contains("overlay.solderix.architect.hint_default"));
        assertEquals(2, graphics.textures.stream().filter(t -> t.m_135815_().endsWith("forge_bar.png")).count());

        game.player.m_21008_(MAIN, ItemStack.f_41583_);
        game.tick(1);
        assertFalse(mc.scroll(1.0));
        assertEquals(height + 1, ArchitectManager.currentHeightOffset);
    }

    // Input: a forging session is drawn on the anvil with the rhythm gate; jump strikes it; logging out clears it.
    @Test
    void forgingIsDrawnOnTheAnvilJumpStrikesAndLogoutClears() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        BlockPos anvil = game.player.m_20183_().m_7918_(3, 0, -2);
        level.m_46597_(anvil, Blocks.f_50322_.m_49966_());
        TestGame.cap(game.player).setForgeHeat(100);
        wear(game, new ItemStack(ModItems.FORGE_MASK.get()));
        game.player.m_21008_(MAIN, new ItemStack(Items.f_42383_));
        game.player.f_8941_.useItemOn(MAIN, anvil, Direction.UP);
        game.player.m_21008_(MAIN, new ItemStack(Items.f_42419_));
        game.player.f_8941_.useItemOn(MAIN, anvil, Direction.UP);
        Minecraft mc = Minecraft.m_91087_();
        assertTrue(ClientAnvilForgeManager.getSessions().get(anvil).hasMaterial);
        game.tick(1);

        var sounds = mc.m_91106_().played;
        press(32); // no hammer in hand: jump is only a jump
        assertTrue(sounds.stream().noneMatch(s -> s.sound == ModSounds.FORGE_ANVIL_HIT.get()));
        game.player.m_21008_(MAIN, new ItemStack(ModItems.FORGE_HAMMER.get()));
        game.tick(1);
        mc.m_91291_().rendered.clear();
        GuiGraphics graphics = mc.renderFrame(0.0F, 0, 0);
        assertTrue(mc.m_91291_().rendered.stream().anyMatch(s -> s.m_150930_(Items.f_42383_)));
        assertTrue(sounds.stream().anyMatch(s -> s.sound == ModSounds.FORGE_MUSIC.get()));
        assertTrue(graphics.fills > 0);
        press(32); // far ahead of the first note: refused as too early, with its sound
        assertTrue(sounds.stream().anyMatch(s -> s.sound == ModSounds.FORGE_ANVIL_HIT.get()));

        mc.logOut();
        assertTrue(ClientAnvilForgeManager.getSessions().isEmpty());
    }

    // The song paused for lava at one anvil plays again when the nearer anvil's session, needing none, is shown.
    @Test
    void theSongPausedForLavaPlaysAgainAtAnAnvilNeedingNone() {
        TestGame game = ForgeAndAlchemyJobsTest.smith(100);
        Minecraft mc = Minecraft.m_91087_();
        ForgeAndAlchemyJobsTest.startForging(game, Items.f_42415_);
        for (int i = 0; i < 20; i++) ForgeAndAlchemyJobsTest.strike(1); // the 20th strike wants lava
        game.tick(1);
        mc.renderFrame(0.0F, 0, 0);
        assertTrue(mc.m_91106_().paused);
        BlockPos near = game.player.m_20183_().m_7918_(-1, 0, 0);
        game.server.m_129783_().m_46597_(near, Blocks.f_50322_.m_49966_());
        for (Item item : List.of(Items.f_42383_, Items.f_42415_)) { // a sword and a diamond on the nearer anvil
            ForgeAndAlchemyJobsTest.hold(game.player, item);
            game.player.f_8941_.useItemOn(MAIN, near, Direction.UP);
        }
        ForgeAndAlchemyJobsTest.hold(game.player, ModItems.FORGE_HAMMER.get());
        game.tick(1);
        mc.renderFrame(0.0F, 0, 0);
        assertFalse(mc.m_91106_().paused);
        mc.logOut();
    }

    // Input: M opens the inventory (the mask wardrobe); X sends the Dead Mask's action: Mist Step, else action 3.
    @Test
    void wardrobeKeyOpensInventoryAndSoulActionKeyPicksMistStep() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        press(77);
        assertInstanceOf(InventoryScreen.class, mc.screen);
        mc.m_91152_(null);

        wear(game, new ItemStack(ModItems.EGO_MASK.get()));
        press(88);
        assertEquals("message.solderix.throw_need_mask_throw", game.told());
        ItemStack mist = enchanted(ModItems.DEAD_MASK.get(), ModEnchantments.MIST_STEP.get());
        wear(game, mist);
        TestGame.cap(game.player).setMask(new ItemStack(ModItems.DEAD_MASK.get())); // the server's copy lacks it
        press(88);
        assertEquals("message.solderix.mist_need_mist_step", game.told());
    }

    // Crouching in the Dead Mask, fed: nothing; hungry: the view desaturates, creatures join the red team
    // and are outlined.
    @Test
    void predatorVisionDesaturatesAndOutlinesCreatures() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        wear(game, new ItemStack(ModItems.DEAD_MASK.get()));
        Entity cow = spawn(game, ModEntities.GLITCHED_COW.get(), 4, 4);
        game.tick(1);
        mc.setKeyDown(340, true);
        mc.tick();
        assertNull(mc.f_91073_.m_6188_().teamOf(cow.m_6302_()));
        game.player.m_36324_().m_38705_(10);
        game.tick(1);
        mc.tick();
        assertEquals("shaders/post/desaturate.json", mc.f_91063_.postEffect.m_135815_());
        assertEquals("predator_red_glow", mc.f_91073_.m_6188_().teamOf(cow.m_6302_()).getName());
        int outlined = Tesselator.m_85913_().drawnVertices;
        mc.renderFrame(0.0F, 0, 0);
        assertTrue(Tesselator.m_85913_().drawnVertices > outlined);
        mc.setKeyDown(340, false);
        mc.tick();
        assertNull(mc.f_91063_.postEffect);
        assertNull(mc.f_91073_.m_6188_().teamOf(cow.m_6302_()));
    }

    // Using the voodoo doll bound to a mask table again while observing starts the view anew; observing goes on.
    @Test
    void aSecondObservationWhileObservingGoesOn() {
        TestGame game = new TestGame();
        BlockPos table = game.player.m_20183_().m_7918_(2, 0, 2);
        game.server.m_129783_().m_7731_(table, ModBlocks.MASK_TABLE.get().m_49966_(), 3);
        game.player.m_21008_(MAIN, new ItemStack(ModItems.PUPPET_MASK.get()));
        game.player.f_8941_.useItemOn(MAIN, table, Direction.UP); // the mask goes on the table
        game.player.m_21008_(MAIN, new ItemStack(ModItems.VOODOO_DOLL.get()));
        game.player.f_8941_.useItemOn(MAIN, table, Direction.UP);
        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.SOUL_TRANSFER.get()));
        game.player.f_8941_.useItem(MAIN);
        game.player.f_8941_.useItem(MAIN);
        game.tick(1);
        Minecraft.m_91087_().tick();
        assertTrue(CameraManager.isObserving());
        assertTrue(game.player.m_21023_(ModMobEffects.SOUL_TRANSFER.get()));
        press(86); // V returns
    }

    // A water cauldron is tinted with the colour the poured potion left, plain water elsewhere.
    @Test
    void cauldronTintFollowsThePouredPotion() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        BlockColor tint = RegisterColorHandlersEvent.blockColor(Blocks.f_152476_);
        var seen = Minecraft.m_91087_().f_91073_;
        List<Integer> tints = new java.util.ArrayList<>();
        for (Potion poured : List.of(Potions.f_43590_, Potions.f_43605_)) { // strength, then invisibility
            BlockPos pos = game.player.m_20183_().m_7918_(2 + tints.size(), 0, 0);
            level.m_46597_(pos, Blocks.f_50256_.m_49966_());
            ItemStack potion = PotionUtils.setPotion(new ItemStack(Items.f_42589_), poured);
            game.player.m_21008_(MAIN, potion.m_41777_());
            game.player.f_8941_.useItemOn(MAIN, pos, Direction.UP);
            tints.add(tint.getColor(seen.m_8055_(pos), seen, pos, 0));
            assertEquals(PotionUtils.m_43575_(potion), tints.get(tints.size() - 1));
            assertEquals(0x3F76E4, tint.getColor(seen.m_8055_(pos), seen, pos.m_7494_(), 0));
        }
        assertNotEquals(tints.get(0), tints.get(1));
    }

}
