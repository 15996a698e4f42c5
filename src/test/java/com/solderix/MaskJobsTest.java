/*
 * Drives the mask items, the Mask Table and its altar ritual through a simulated server and
 * client, asserting what each action leaves in the player's hand, the worn-mask slot and the
 * table. A few static helpers here set up the table at TABLE, build the altar under it, click it
 * with an item, paint cells on the painting screen, spawn zombies and read the table's private
 * boss bar. MaskWorldJobsTest calls these same helpers. Each test builds its own TestGame, so no
 * state carries between tests; inside a test, steps depend on what earlier clicks and ticks left
 * behind.
 */
package com.solderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solderix.block.ModBlocks;
import com.solderix.block.entity.MaskTableBlockEntity;
import com.solderix.client.ClientForgeEvents;
import com.solderix.client.gui.MaskPaintingScreen;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MaskJobsTest {
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /**
     * The table sits at (2, 65, 0), one block above y = 64, so altar() can fill the layer at y =
     * 64 directly beneath it.
     */
    static final BlockPos TABLE = new BlockPos(2, 65, 0);

    static boolean tag(ItemStack stack, String key) {
        // Checks that the stack has a tag before reading the boolean key, so a tagless stack gives
        // false and never reaches the tag read.
        return stack.m_41782_() && stack.m_41783_().m_128471_(key);
    }

    static MaskTableBlockEntity table(Level level, Item shown) {
        // Places a fresh Mask Table state, which replaces any table already at TABLE; the cast on
        // the next line depends on that block creating a MaskTableBlockEntity.
        level.m_46597_(TABLE, ModBlocks.MASK_TABLE.get().m_49966_());
        MaskTableBlockEntity be = (MaskTableBlockEntity) level.m_7702_(TABLE);
        // A null item leaves the table with nothing displayed, which is what tests that click it
        // empty-handed or with a rune need.
        if (shown != null) be.setDisplayedItem(new ItemStack(shown));
        return be;
    }

    /** The altar under the table: a centre block, corner blocks and side blocks. */
    static void altar(Level level) {
        // Walks the 3 by 3 square one layer below the table; the nested choice gives the centre
        // (dx = dz = 0) one block, the four corners (both offsets nonzero) a second block and the
        // four edge middles a third.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.m_46597_(TABLE.m_7918_(dx, -1, dz), (dx == 0 && dz == 0 ? Blocks.f_50453_
                        : dx != 0 && dz != 0 ? Blocks.f_50723_ : Blocks.f_50135_).m_49966_());
            }
        }
    }

    static void click(TestGame game, Item held) {
        // A null item puts ItemStack.f_41583_ in the hand, so click(game, null) stands for an
        // empty-handed click.
        game.player.m_21008_(MAIN, held == null ? ItemStack.f_41583_ : new ItemStack(held));
        // The use goes through the server player's game-mode handler on the top face of the table,
        // the same path as a real right-click.
        game.player.f_8941_.useItemOn(MAIN, TABLE, Direction.UP);
    }

    @Test
    void holdingUseEquipsTheMaskSwapsTheOldOneBackAndSyncsTheClient() {
        TestGame game = new TestGame();
        game.player.m_21008_(MAIN, new ItemStack(ModItems.OWL_MASK.get()));
        game.player.f_8941_.useItem(MAIN);
        game.tick(MaskItem.EQUIP_DURATION - 1);
        assertTrue(TestGame.cap(game.player).getMask().m_41619_());
        game.tick(1);
        assertTrue(TestGame.cap(game.player).getMask().m_150930_(ModItems.OWL_MASK.get()));
        assertTrue(game.player.m_21205_().m_41619_());

        game.player.m_21008_(MAIN, new ItemStack(ModItems.DIVER_MASK.get()));
        game.player.f_8941_.useItem(MAIN);
        // Equipping a second mask while one is worn swaps them: the new mask goes on and the old
        // owl mask lands in the main hand.
        game.tick(MaskItem.EQUIP_DURATION);
        assertTrue(TestGame.cap(game.player).getMask().m_150930_(ModItems.DIVER_MASK.get()));
        assertTrue(game.player.m_21205_().m_150930_(ModItems.OWL_MASK.get()));
        // The client player's capability is checked too, so equipping must also send the new mask
        // to the client.
        assertTrue(TestGame.cap(Minecraft.m_91087_().f_91074_).getMask().m_150930_(ModItems.DIVER_MASK.get()));
    }

    // With the inventory open, the mask is carried from its slot to the mask slot, which shows it, then
    // taken off onto the cursor and put back down; a Shift-click on the mask slot puts the worn mask away.
    @Test
    void theInventoryMaskSlotTakesTheCarriedMaskShowsItAndGivesItBack() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        var menu = game.player.f_36096_;
        game.player.m_150109_().m_6836_(0, new ItemStack(ModItems.WARRIOR_MASK.get()));
        mc.m_91152_(new InventoryScreen(mc.f_91074_));
        // Centres the 176 by 166 inventory panel; with a 400 by 300 screen, for example, left =
        // (400 - 176) / 2 = 112 and top = (300 - 166) / 2 = 67.
        int left = (mc.guiWidth - 176) / 2, top = (mc.guiHeight - 166) / 2;
        int slotX = left + 16, slotY = top + 150; // the first hotbar slot
        // Adds 8 to the mask slot's corner from ClientForgeEvents so the click lands inside the
        // slot; moving MASK_SLOT_X or MASK_SLOT_Y moves where the test clicks.
        int maskX = left + ClientForgeEvents.MASK_SLOT_X + 8, maskY = top + ClientForgeEvents.MASK_SLOT_Y + 8;
        mc.clickScreen(slotX, slotY, 0);
        assertTrue(menu.m_142621_().m_150930_(ModItems.WARRIOR_MASK.get()));
        mc.clickScreen(maskX, maskY, 0);
        assertTrue(TestGame.cap(game.player).getMask().m_150930_(ModItems.WARRIOR_MASK.get()));
        assertTrue(menu.m_142621_().m_41619_());
        // Renders one frame with the mouse over the mask slot, then checks that both the inventory
        // background texture and the worn mask item were drawn.
        GuiGraphics drawn = mc.renderFrame(0.0F, maskX, maskY);
        assertTrue(drawn.textures.stream().anyMatch(t -> t.m_135815_().equals("textures/gui/container/inventory.png")));
        assertTrue(drawn.items.stream().anyMatch(s -> s.m_150930_(ModItems.WARRIOR_MASK.get())));

        // One server tick lets the worn mask apply its effect, so the next click can prove that
        // taking the mask onto the cursor removes that effect with no tick in between.
        game.tick(1);
        assertTrue(game.player.m_21023_(MobEffects.f_19600_));
        mc.clickScreen(maskX, maskY, 0);
        assertTrue(menu.m_142621_().m_150930_(ModItems.WARRIOR_MASK.get()));
        assertTrue(TestGame.cap(game.player).getMask().m_41619_());
        assertFalse(game.player.m_21023_(MobEffects.f_19600_));
        mc.clickScreen(slotX, slotY, 0);
        assertTrue(menu.m_142621_().m_41619_());
        assertTrue(game.player.m_150109_().m_8020_(0).m_150930_(ModItems.WARRIOR_MASK.get()));

        mc.clickScreen(slotX, slotY, 0);
        mc.clickScreen(maskX, maskY, 0);
        // Key 340 is held for this single click only and released straight after, so the earlier
        // clicks stay plain and the click on the mask slot sends the mask back to hotbar slot 0
        // instead of onto the cursor.
        mc.setKeyDown(340, true);
        mc.clickScreen(maskX, maskY, 0);
        mc.setKeyDown(340, false);
        assertTrue(TestGame.cap(game.player).getMask().m_41619_());
        assertTrue(game.player.m_150109_().m_8020_(0).m_150930_(ModItems.WARRIOR_MASK.get()));
    }

    @Test
    void theWornMaskGivesItsEffectsEachTickAndLosesThemWhenChanged() {
        TestGame game = new TestGame();
        TestGame.cap(game.player).setMask(new ItemStack(ModItems.SPEED_MASK.get()));
        game.tick(1);
        // The speed mask gives two effects, each at amplifier 1; one tick after setMask is enough
        // for them to appear.
        assertEquals(1, game.player.m_21124_(MobEffects.f_19596_).amplifier());
        assertEquals(1, game.player.m_21124_(MobEffects.f_19603_).amplifier());

        TestGame.cap(game.player).setMask(new ItemStack(ModItems.OWL_MASK.get()));
        game.tick(1);
        // After the mask changes, one tick removes the old mask's effects and adds the new one's,
        // so effects follow whatever mask is worn now.
        assertNull(game.player.m_21124_(MobEffects.f_19596_));
        assertNull(game.player.m_21124_(MobEffects.f_19603_));
        assertTrue(game.player.m_21023_(MobEffects.f_19611_));
    }

    @Test
    void aMaskTableTakesAMaskAndGivesItBack() {
        TestGame game = new TestGame();
        // The table starts with nothing displayed, so the first click puts the held mask on it and
        // the empty-handed click takes it back.
        MaskTableBlockEntity be = table(game.server.m_129783_(), null);
        click(game, ModItems.BLANK_MASK.get());
        assertTrue(be.getDisplayedItem().m_150930_(ModItems.BLANK_MASK.get()));
        assertTrue(game.player.m_21205_().m_41619_());
        click(game, null);
        assertTrue(be.getDisplayedItem().m_41619_());
        assertTrue(game.player.m_21205_().m_150930_(ModItems.BLANK_MASK.get()));
    }

    /** Right-clicks the table on the client with the paint, then paints the given cells ("rc" pairs) on the screen. */
    static void paint(TestGame game, Item paint, String cells) {
        game.player.m_21008_(MAIN, new ItemStack(paint));
        game.tick(1);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_.m_8055_(TABLE).m_60664_(mc.f_91073_, mc.f_91074_, MAIN,
                new BlockHitResult(Vec3.m_82512_(TABLE), Direction.UP, TABLE, false));
        assertInstanceOf(MaskPaintingScreen.class, mc.screen);
        for (String rc : cells.split(" ")) {
            // Each token is two digits, row then column, on a grid of 24-pixel cells starting at
            // (144, 34), and adding 12 aims at the cell's centre; "57" is row 5, column 7, giving
            // x = 144 + 168 + 12 = 324 and y = 34 + 120 + 12 = 166. Tokens must be split by single
            // spaces.
            mc.clickScreen(144 + 24 * (rc.charAt(1) - '0') + 12, 34 + 24 * (rc.charAt(0) - '0') + 12, 0);
        }
        // 32 client ticks give the finished painting time to reach the server and for the screen
        // to close.
        for (int i = 0; i < 32; i++) mc.tick();
    }

    @Test
    void paintingABlankMaskOnTheScreenMakesABasicMaskAndAMistakeWastesThePaint() {
        TestGame game = new TestGame();
        MaskTableBlockEntity be = table(game.server.m_129783_(), ModItems.BLANK_MASK.get());
        // These 14 cells form the white pattern that turns a blank mask into the owl mask; the
        // paint is used up and the screen closes.
        paint(game, ModItems.PAINT_WHITE.get(), "03 04 12 15 23 24 43 44 50 57 61 66 72 75");
        assertTrue(be.getDisplayedItem().m_150930_(ModItems.OWL_MASK.get()));
        assertTrue(game.player.m_21205_().m_41619_());
        assertNull(Minecraft.m_91087_().screen);

        be.setDisplayedItem(new ItemStack(ModItems.BLANK_MASK.get()));
        // A single wrong cell still uses up the paint but leaves the blank mask unchanged and
        // sends the paint_failed message.
        paint(game, ModItems.PAINT_WHITE.get(), "00");
        assertTrue(be.getDisplayedItem().m_150930_(ModItems.BLANK_MASK.get()));
        assertTrue(game.player.m_21205_().m_41619_());
        assertEquals("message.solderix.paint_failed", game.told());
    }

    @Test
    void twoPaintLayersTurnAnEnhancedMaskLegendaryAndWaterWashesTheFirstOff() {
        TestGame game = new TestGame();
        MaskTableBlockEntity be = table(game.server.m_129783_(), ModItems.ENHANCED_BLANK_MASK.get());
        paint(game, ModItems.PAINT_WHITE.get(), "03 04 12 15 23 24 43 44 50 57 61 66 72 75");
        // On an enhanced blank mask the first correct pattern is stored as a first colour, not
        // finished into a mask.
        assertEquals("white", be.getAppliedFirstColor());

        game.player.m_21008_(MAIN, PotionUtils.setPotion(new ItemStack(Items.f_42589_), Potions.f_43599_));
        game.player.f_8941_.useItemOn(MAIN, TABLE, Direction.UP);
        // Using the potion on the table clears the first colour to the empty string and leaves a
        // different item in the hand.
        assertEquals("", be.getAppliedFirstColor());
        assertTrue(game.player.m_21205_().m_150930_(Items.f_42590_));

        // The first colour is set back directly, so the red paint meets the white layer and is
        // refused as an invalid combination before the purple pattern finishes the EGO mask.
        be.setAppliedFirstColor("white");
        click(game, ModItems.PAINT_RED.get());
        assertEquals("message.solderix.paint_invalid_combo", game.told());
        paint(game, ModItems.PAINT_PURPLE.get(), "01 03 04 06 11 12 13 14 15 16 43 44 52 53 54 55 63 64");
        assertTrue(be.getDisplayedItem().m_150930_(ModItems.EGO_MASK.get()));
    }

    @Test
    void paintsAndSoulItemsGiveSkinsThatWaterWashesOff() {
        TestGame game = new TestGame();
        MaskTableBlockEntity be = table(game.server.m_129783_(), ModItems.DEAD_MASK.get());
        click(game, ModItems.PAINT_ORANGE.get());
        assertEquals("jack", be.getDisplayedItem().m_41783_().m_128461_("MaskSkin"));
        assertTrue(game.player.m_21205_().m_41619_());
        be.setDisplayedItem(new ItemStack(ModItems.FORGE_MASK.get()));
        click(game, Items.f_42053_);
        assertEquals("soul", be.getDisplayedItem().m_41783_().m_128461_("MaskSkin"));
        game.player.m_21008_(MAIN, PotionUtils.setPotion(new ItemStack(Items.f_42589_), Potions.f_43599_));
        game.player.f_8941_.useItemOn(MAIN, TABLE, Direction.UP);
        // The potion resets MaskSkin to the empty string instead of removing the tag, so reading
        // the tag on this line still works.
        assertEquals("", be.getDisplayedItem().m_41783_().m_128461_("MaskSkin"));
        assertEquals("message.solderix.skin_washed", game.told());
    }

    @Test
    void runesEnchantTheWornMaskFromHandOrAnEmptyTableUpToTheMaxAndTheShownMask() {
        TestGame game = new TestGame();
        TestGame.cap(game.player).setMask(new ItemStack(ModItems.PUPPETEER_MASK.get()));
        game.player.m_21008_(MAIN, new ItemStack(ModItems.RUNE_MASK_RECALL.get()));
        game.player.f_8941_.useItem(MAIN);
        // With the table not involved, a rune used from the hand enchants the worn mask to level 1
        // and is used up.
        assertEquals(1, EnchantmentHelper.m_44843_(ModEnchantments.MASK_RECALL.get(), TestGame.cap(game.player).getMask()));
        assertTrue(game.player.m_21205_().m_41619_());
        MaskTableBlockEntity be = table(game.server.m_129783_(), null);
        // When the table shows nothing, a rune clicked on it still goes to the worn mask, raising
        // it from 1 to 2.
        click(game, ModItems.RUNE_MASK_RECALL.get());
        assertEquals(2, EnchantmentHelper.m_44843_(ModEnchantments.MASK_RECALL.get(), TestGame.cap(game.player).getMask()));
        click(game, ModItems.RUNE_MASK_RECALL.get());
        assertEquals("message.solderix.rune_max_level", game.told());
        // At the maximum level the rune is refused and stays in the hand, both from a table click
        // and from a plain use.
        assertFalse(game.player.m_21205_().m_41619_());
        game.player.f_8941_.useItem(MAIN);
        assertEquals("message.solderix.rune_max_level", game.told());
        game.player.m_21008_(MAIN, new ItemStack(ModItems.RUNE_ALCHEMIST.get()));
        game.player.f_8941_.useItem(MAIN);
        // A rune for a different enchantment is refused on this mask with the incompatible
        // message.
        assertEquals("message.solderix.rune_incompatible", game.told());

        be.setDisplayedItem(new ItemStack(ModItems.OWL_MASK.get()));
        click(game, ModItems.RUNE_MASK_RECALL.get());
        assertEquals(1, EnchantmentHelper.m_44843_(ModEnchantments.MASK_RECALL.get(), be.getDisplayedItem()));
        // Once the table shows a mask the rune enchants that mask instead, and the table starts a
        // 70-tick rune animation.
        assertEquals(70, be.getRuneAnimationTicks());
    }

    @Test
    void aShardOrTheCreativeActivatorAwakensAMask() {
        TestGame game = new TestGame();
        TestGame.cap(game.player).setMask(new ItemStack(ModItems.PUPPETEER_MASK.get()));
        game.player.m_21008_(MAIN, new ItemStack(ModItems.PUPPETEER_MASK_SHARD.get()));
        game.player.f_8941_.useItem(MAIN);
        ItemStack mask = TestGame.cap(game.player).getMask();
        assertTrue(tag(mask, "Awakened") && tag(mask, "SoulBound"));
        // The shard sets Awakened and SoulBound and also sets AwakenKills to 10, the same count
        // the kill test needs to awaken.
        assertEquals(10, mask.m_41783_().m_128451_("AwakenKills"));
        assertTrue(game.player.m_21205_().m_41619_());

        TestGame.cap(game.player).setMask(new ItemStack(ModItems.EGO_MASK.get()));
        game.player.m_21008_(MAIN, new ItemStack(ModItems.CREATIVE_MASK_ACTIVATOR.get()));
        game.player.f_8941_.useItem(MAIN);
        assertTrue(tag(TestGame.cap(game.player).getMask(), "Awakened") && tag(TestGame.cap(game.player).getMask(), "SoulBound"));
        MaskTableBlockEntity be = table(game.server.m_129783_(), ModItems.DEAD_MASK.get());
        // With sneaking on, the creative activator used on the table awakens the displayed dead
        // mask rather than the worn one.
        game.player.setShiftKeyDown(true);
        click(game, ModItems.CREATIVE_MASK_ACTIVATOR.get());
        assertTrue(tag(be.getDisplayedItem(), "Awakened"));
    }

    static Mob zombieAt(ServerLevel level, double x, double y, double z) {
        Mob zombie = EntityType.f_20501_.m_20615_(level);
        // Spawns the zombie at the given point in the level and returns it so tests can hurt or
        // kill it.
        zombie.m_6034_(x, y, z);
        level.m_7967_(zombie);
        return zombie;
    }

    @Test
    void tenKillsWearingThePuppeteerMaskAwakenIt() {
        TestGame game = new TestGame();
        TestGame.cap(game.player).setMask(new ItemStack(ModItems.PUPPETEER_MASK.get()));
        for (int kill = 1; kill <= 10; kill++) {
            Mob zombie = zombieAt(game.server.m_129783_(), 1.5, 64, 0.5);
            // Health 1.0 lets the single attack on the next line kill the zombie, so each loop
            // pass counts exactly one kill.
            zombie.m_21153_(1.0f);
            game.player.f_8941_.attack(zombie);
            assertEquals(kill, TestGame.cap(game.player).getMask().m_41783_().m_128451_("AwakenKills"));
            // Awakened must stay false for kills 1 to 9 and turn true exactly on the tenth.
            assertEquals(kill == 10, tag(TestGame.cap(game.player).getMask(), "Awakened"));
        }
    }

    static ServerBossEvent bossBar(MaskTableBlockEntity be) throws ReflectiveOperationException {
        // Reads the table's private bossBar field by reflection; renaming that field makes every
        // caller throw NoSuchFieldException.
        Field field = MaskTableBlockEntity.class.getDeclaredField("bossBar");
        field.setAccessible(true);
        return (ServerBossEvent) field.get(be);
    }

    @Test
    void theDeadMaskAltarTakesFourCatalystsASacrificeAndThreeWavesToAwakenTheMask() throws ReflectiveOperationException {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        MaskTableBlockEntity be = table(level, ModItems.DEAD_MASK.get());
        // Before the altar blocks exist, a catalyst click is refused with altar_not_valid, and the
        // same item is accepted after altar() builds them.
        click(game, Items.f_42714_);
        assertEquals("message.solderix.altar_not_valid", game.told());
        altar(level);
        for (Item catalyst : List.of(Items.f_42714_, Items.f_41951_, Items.f_42592_)) {
            click(game, catalyst);
            assertTrue(game.player.m_21205_().m_41619_());
            var said = (MutableComponent) game.player.sentMessages().get(game.player.sentMessages().size() - 1);
            assertEquals("message.solderix.altar_offering_accepted", said.key());
            // The first argument of each acceptance message must equal the offered item's display
            // name.
            assertEquals(new ItemStack(catalyst).m_41786_().getString(), said.args()[0]);
        }
        click(game, Items.f_42747_);
        // After three accepted catalysts the fourth item moves the ritual to AWAITING_SACRIFICE
        // and asks for a sacrifice.
        assertEquals("message.solderix.altar_need_sacrifice", game.told());
        assertEquals(MaskTableBlockEntity.RitualPhase.AWAITING_SACRIFICE, be.getRitualPhase());
        // A zombie killed at (2.5, 65, 1.5), beside the table, counts as the sacrifice and starts
        // the first wave.
        zombieAt(level, 2.5, 65, 1.5).m_6074_();
        assertEquals(MaskTableBlockEntity.RitualPhase.WAVE_ACTIVE, be.getRitualPhase());
        for (int wave = 1; wave <= 3; wave++) {
            List<Mob> mobs = level.m_6443_(Mob.class, new AABB(TABLE).m_82400_(16), m -> m.m_6084_());
            // Each wave must put exactly 9 living mobs within 16 blocks of the table; all are
            // killed, then 82 ticks let the next wave start or the ritual end.
            assertEquals(9, mobs.size());
            mobs.forEach(Mob::m_6074_);
            game.tick(82);
            // After waves 1 and 2 the boss bar must still show to the player; after wave 3 the
            // check is skipped because the ritual has ended.
            assertTrue(wave == 3 || bossBar(be).m_8324_().contains(game.player), "the wave's boss bar shows to the player");
        }
        assertTrue(tag(be.getDisplayedItem(), "Awakened"));
        assertEquals("message.solderix.altar_awakened", game.told());
    }

    @Test
    void aThrownSealedPuppetMaskReleasesItsMobAfterItsChunkReloadsInFlight() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        for (int x = -1; x <= 1; x++) {
            // Fills a 3 by 3 wall of blocks at z = 4 covering x from -1 to 1 and y from 64 to 66
            // before the mask is thrown.
            for (int y = 64; y <= 66; y++) level.m_46597_(new BlockPos(x, y, 4), Blocks.f_50069_.m_49966_());
        }
        ItemStack recall = new ItemStack(ModItems.PUPPET_MASK.get());
        recall.m_41663_(ModEnchantments.MASK_RECALL.get(), 2);
        // The worn puppet mask carries Mask Recall at level 2 while a second puppet mask, sealed
        // with zombie data, is thrown from the hand.
        game.player.m_8061_(EquipmentSlot.HEAD, recall);
        ItemStack sealed = new ItemStack(ModItems.PUPPET_MASK.get());
        CompoundTag zombie = new CompoundTag();
        zombie.m_128359_("id", "minecraft:zombie");
        // The sealed data holds only the entity id, which is enough for a zombie to be created on
        // release.
        sealed.m_41784_().m_128365_("SealedMobData", zombie);
        game.player.m_21008_(MAIN, sealed);
        game.player.f_8941_.useItem(MAIN);
        // Reloading the chunks while the mask is still in flight checks that the release still
        // happens; 10 ticks later some entity must carry the IsPuppet flag.
        level.reloadChunks();
        game.tick(10);
        assertTrue(level.entities().stream().anyMatch(e -> e.getPersistentData().m_128471_("IsPuppet")));
    }
}
