/*
 * End-to-end tests that drive a running server and its client through the mod's forging, infusion,
 * architect building, alchemical transmutation, cauldron brewing and soul-binding features. Each
 * test builds a world with the static helpers, acts through the player's game-mode calls, network
 * packets or simulated client input, and then checks heat, the last message from told(),
 * inventories, entities and block states. Some state is static and outlives a single game: the
 * server and client forge sessions, and the architect selection. Because of that, every test
 * starts from fresh(), which clears the server forge sessions, and architect() also resets the
 * selection. The helpers have to run in order: smith then startForging before any strike or
 * finish, and strikes must be spaced more than 200 ms apart.
 */
package com.solderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solderix.architect.AlchemicalBlockManager;
import com.solderix.architect.ArchitectManager;
import com.solderix.block.ModBlocks;
import com.solderix.block.custom.AlchemicalTransmutedBlock;
import com.solderix.block.entity.AlchemicalBlockEntity;
import com.solderix.cauldron.CauldronAlchemistManager;
import com.solderix.cauldron.CauldronColorManager;
import com.solderix.cauldron.CauldronPotionManager;
import com.solderix.client.ClientAnvilForgeManager;
import com.solderix.client.gui.BlueprintNamingScreen;
import com.solderix.client.gui.BlueprintRadialScreen;
import com.solderix.client.gui.ForgeRhythmOverlay;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.custom.RealityBlockEntity;
import com.solderix.forge.AnvilForgeManager;
import com.solderix.forge.WeaponInfusionHandler;
import com.solderix.item.ModItems;
import com.solderix.item.custom.AlchemicalBlockItem;
import com.solderix.item.custom.CustomBlueprintItem;
import com.solderix.item.custom.SoulBindingPotionItem;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.ForgeRhythmStrikeC2SPacket;
import com.solderix.network.packet.SaveCustomBlueprintC2SPacket;
import com.solderix.world.SoulBindingRecipeSavedData;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ForgeAndAlchemyJobsTest {
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /**
     * Forge sessions are keyed by block position, so every forge packet, session lookup and use
     * targets this one spot.
     */
    static final BlockPos ANVIL = new BlockPos(2, 64, 0);
    /**
     * Shared by the cauldron tests and, as the brewing stand's spot, by the soul-binding test;
     * alchemist() puts its fire on the block below.
     */
    static final BlockPos CAULDRON = new BlockPos(0, 64, 2);

    /**
     * Replaces the main-hand stack outright, so whatever was held is dropped from the test's view
     * and not moved into the inventory; null stands for an empty hand.
     */
    static void hold(Player player, Item item) {
        player.m_21008_(MAIN, item == null ? ItemStack.f_41583_ : new ItemStack(item));
    }

    /** A new world: the client of the last one logged out, no forging left on its anvils. */
    static TestGame fresh() {
        Minecraft.m_91087_().logOut();
        // The session map is static and survives the previous game, so without this an earlier
        // test's session at ANVIL would be found by the next one.
        AnvilForgeManager.getSessions().clear();
        return new TestGame();
    }

    /** A player in the Forge Mask at a fresh anvil with the given heat. */
    static TestGame smith(int heat) {
        TestGame game = fresh();
        // The Forge Mask must be on the head before the heat and anvil steps, because forging is
        // done as a masked smith.
        game.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.FORGE_MASK.get()));
        // The heat is written straight into the player's capability, so tests start from an exact
        // value; for example, smith(30) followed by startForging with a diamond leaves 10.
        TestGame.cap(game.player).setForgeHeat(heat);
        // Places the anvil block the javadoc speaks of at ANVIL, so the uses in startForging hit
        // it.
        game.server.m_129783_().m_46597_(ANVIL, Blocks.f_50322_.m_49966_());
        return game;
    }

    /** Lays a sword and then the material on the anvil: the metal is heated and the song can start. */
    static void startForging(TestGame game, Item material) {
        // Two uses on the same anvil in a fixed order: first the sword is laid down, then the
        // material, which heats the metal and opens the session.
        hold(game.player, Items.f_42383_);
        game.player.f_8941_.useItemOn(MAIN, ANVIL, Direction.UP);
        hold(game.player, material);
        game.player.f_8941_.useItemOn(MAIN, ANVIL, Direction.UP);
        // Leaves the hammer in hand, so finish has to empty the hand before its claim or cancel.
        hold(game.player, ModItems.FORGE_HAMMER.get());
    }

    /** One strike of the given quality as the client reports it; the server takes one per 200 ms. */
    static void strike(int quality) {
        // The wait is measured from the call, so back-to-back calls land at least 201 ms apart,
        // just over the server's 200 ms limit; if strikes came faster they would not each be
        // taken.
        waitUntil(System.currentTimeMillis() + 201);
        // Tests pass 0 as a miss (five of them ruin the metal) and 1 or 2 as hits; the float
        // argument is always 0.5 in these tests.
        SoldeRixNetwork.INSTANCE.sendToServer(new ForgeRhythmStrikeC2SPacket(ANVIL, quality, 0.5f));
    }

    /**
     * Sleeps until an absolute time; a deadline already past gives a sleep of zero through
     * Math.max, because Thread.sleep rejects negative values.
     */
    static void waitUntil(long millis) {
        try {
            Thread.sleep(Math.max(0, millis - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            // The interrupt is rethrown as an unchecked exception, so helpers and tests need no
            // throws clause and the test fails loudly.
            throw new IllegalStateException(e);
        }
    }

    /** Shift and use with an empty hand: claims the blade, or cancels before twenty strikes. */
    static void finish(TestGame game) {
        hold(game.player, null);
        game.player.setShiftKeyDown(true);
        game.player.f_8941_.useItemOn(MAIN, ANVIL, Direction.UP);
        // Shift is released again so that later uses in the same test act as plain uses and not as
        // a claim or cancel.
        game.player.setShiftKeyDown(false);
    }

    /** Twenty strikes on the material and a claim: the hot blade, back in the player's hand. */
    static ItemStack forgeHotBlade(TestGame game, Item material) {
        startForging(game, material);
        // Twenty strikes of quality 2 reach the tier; tests that check the grade pass their own
        // qualities.
        for (int i = 0; i < 20; i++) strike(2);
        finish(game);
        // The claimed blade goes to the inventory and not necessarily to the hand, so it is looked
        // up by item; orElseThrow fails the test if the claim gave nothing.
        ItemStack blade = game.player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(Items.f_42383_)).findFirst().orElseThrow();
        // The very stack that is returned is put in hand, so later quenching changes this object
        // and tooltip(blade) sees the change.
        game.player.m_21008_(MAIN, blade);
        return blade;
    }

    static List<String> tooltip(ItemStack stack) {
        // Called with no player and a TooltipFlag that uses only default methods; tests compare
        // the strings with translation keys, so in this setting components print as their keys.
        return stack.tooltipLines(null, new TooltipFlag() {}).stream().map(c -> c.getString()).toList();
    }

    static Zombie zombie(TestGame game) {
        // Every zombie spawns at the same point beside the anvil, within the player's reach. The
        // fire-whirlwind test relies on this, because its bystander and its victim stand together.
        Zombie zombie = EntityType.f_20501_.m_20615_(game.server.m_129783_());
        zombie.m_6034_(1.5, 64, 0.5);
        game.server.m_129783_().m_7967_(zombie);
        return zombie;
    }

    static ItemStack gear(TestGame game, String infusion, Class<?> kind) {
        // Returns the first inventory stack whose item is of the given class and whose infusion Id
        // matches; it throws if none does, so the preceding command must have handed out that
        // piece.
        return game.player.m_150109_().f_35974_.stream().filter(s -> kind.isInstance(s.m_41720_())
                && WeaponInfusionHandler.hasInfusion(s)
                && WeaponInfusionHandler.getInfusion(s).m_128461_("Id").equals(infusion)).findFirst().orElseThrow();
    }

    /** The player wears a Reality Architect mask and holds the Forge Hammer; its client follows. */
    static TestGame architect(int level) {
        TestGame game = fresh();
        ItemStack mask = new ItemStack(ModItems.FORGE_MASK.get());
        mask.m_41663_(ModEnchantments.REALITY_ARCHITECT.get(), level);
        game.player.m_8061_(EquipmentSlot.HEAD, mask);
        hold(game.player, ModItems.FORGE_HAMMER.get());
        // One tick lets the client catch up with the mask and the hammer before heat and selection
        // are set.
        game.tick(1);
        TestGame.cap(game.player).setForgeHeat(100);
        // The selection lives in static fields of ArchitectManager, and tests later read
        // selectedBlueprintIndex, currentRotation and currentScale from them, so it has to start
        // clean.
        ArchitectManager.resetSelection();
        return game;
    }

    static List<String> hud() {
        // Renders one client frame with the mouse at 0,0 and returns the texts drawn; an empty
        // list means the overlay drew nothing.
        return Minecraft.m_91087_().renderFrame(0, 0, 0).texts;
    }

    @Test
    void crouchingWithFuelFeedsTheFlameAndLavaHeatsTheWornForgeMask() {
        TestGame game = smith(0);
        game.player.setShiftKeyDown(true);
        // Shift is held, so each use feeds the flame. By the last of the three uses the heat is
        // already 100, and that use is refused, which leaves the fuel in hand.
        for (int i = 0; i < 3; i++) {
            hold(game.player, Items.f_42448_);
            game.player.f_8941_.useItem(MAIN);
        }
        assertEquals(100, TestGame.cap(game.player).getForgeHeat());
        assertTrue(game.player.m_21205_().m_150930_(Items.f_42448_), "a full flame takes no more fuel");
        assertEquals("message.solderix.forge_heat_full", game.told());

        TestGame.cap(game.player).setForgeHeat(50);
        // The pool is the block under the player's feet; the block below it is set first so the
        // lava rests on something solid.
        BlockPos pool = game.player.m_20183_().m_7495_();
        game.server.m_129783_().m_46597_(pool.m_7495_(), Blocks.f_50069_.m_49966_());
        game.server.m_129783_().m_46597_(pool, Blocks.f_49991_.m_49966_());
        game.tick(20);
        // Twenty ticks in lava raise the heat from 50 to 52.
        assertEquals(52, TestGame.cap(game.player).getForgeHeat());
        game.server.m_129783_().m_46597_(pool, Blocks.f_49990_.m_49966_()); // water puts out the lava and the burning player
        game.tick(80);
        // After the water, 80 ticks take the heat from 52 down to 51, so it falls far more slowly
        // than lava raised it.
        assertEquals(51, TestGame.cap(game.player).getForgeHeat());
    }

    // An awakened Forge Mask mends the worn armor by a fire, a point every two seconds.
    @Test
    void anAwakenedForgeMaskMendsWornArmorByAFire() {
        TestGame game = fresh();
        ItemStack mask = new ItemStack(ModItems.FORGE_MASK.get());
        // The Awakened flag in the mask's tag is what turns on the mending; a plain mask is not
        // tested here.
        mask.m_41784_().m_128379_("Awakened", true);
        game.player.m_8061_(EquipmentSlot.HEAD, mask);
        ItemStack chest = new ItemStack(Items.f_42469_);
        // A damage value of 10 gives the mending room to show; 40 ticks, which is two seconds,
        // should take it to 9.
        chest.m_41721_(10);
        game.player.m_8061_(EquipmentSlot.CHEST, chest);
        // The fire is set on the player's own block, so the player stands in it.
        game.server.m_129783_().m_46597_(game.player.m_20183_(), Blocks.f_50083_.m_49966_());
        game.tick(40);
        assertEquals(9, chest.m_41773_());
    }

    @Test
    void aSwordAndADiamondOnTheAnvilStartTheSongAndTwentyStrikesForgeAHotRankFBlade() {
        TestGame game = smith(30);
        startForging(game, Items.f_42415_);
        // Starting cost 20 heat, from 30 to 10.
        assertEquals(10, TestGame.cap(game.player).getForgeHeat());
        assertEquals("message.solderix.forge_metal_heated", game.told());
        // The strikes alternate between qualities 1 and 2; this mix is what yields grade F below.
        // The twentieth strike reaches the tier, and one more strike only asks for a quench.
        for (int i = 0; i < 20; i++) strike(i % 2 + 1);
        assertEquals("message.solderix.forge_tier_reached", game.told());
        strike(2);
        assertEquals("message.solderix.forge_quench_with_lava", game.told());

        finish(game);
        ItemStack blade = game.player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(Items.f_42383_)).findFirst().orElseThrow();
        assertEquals("F", WeaponInfusionHandler.getInfusion(blade).m_128461_("QualityGrade"));
        assertEquals("diamond_razor", WeaponInfusionHandler.getInfusion(blade).m_128461_("Id"));
        // The blade comes off the anvil with a pending quench, which is the hot state that the
        // magma test then quenches.
        assertTrue(blade.m_41783_().m_128471_("ForgeQuenchPending"));
        assertTrue(AnvilForgeManager.getSessions().isEmpty());
    }

    @Test
    void leftClicksOnTheAnvilAndInTheAirRightClickAndJumpStrikeTheNotesOfTheSongOnTheClient() {
        TestGame game = smith(30);
        startForging(game, Items.f_42415_);
        Minecraft mc = Minecraft.m_91087_();
        // One tick carries the new session to the client before the overlay is drawn.
        game.tick(1);
        mc.renderFrame(0, 0, 0); // the overlay starts the song
        // Note times are offsets from the moment the song started, so each wait is measured from
        // this start and not from the previous click.
        long start = System.currentTimeMillis();
        waitUntil(start + ForgeRhythmOverlay.SONG_TIMESTAMPS[0]); // a left note
        mc.leftClickBlock(ANVIL, Direction.UP);
        waitUntil(start + ForgeRhythmOverlay.SONG_TIMESTAMPS[1]); // a right note
        mc.rightClickBlock(ANVIL, Direction.UP);
        waitUntil(start + ForgeRhythmOverlay.SONG_TIMESTAMPS[2]); // a left note, struck in the air beside the anvil
        mc.leftClick();
        waitUntil(start + ForgeRhythmOverlay.SONG_TIMESTAMPS[3]); // a right note: a jump is the wrong key
        // Key 32 is the jump. Pressing it on a right note still counts as a strike, but as a miss,
        // so the end state has four strikes and one miss.
        mc.setKeyDown(32, true);
        mc.tick();
        mc.setKeyDown(32, false);
        AnvilForgeManager.ForgeSession session = AnvilForgeManager.getSessions().get(ANVIL);
        assertEquals(4, session.strikeProgress);
        assertEquals(1, session.missCount);
        // The client keeps its own copy of the session, and its miss count has to agree with the
        // server's.
        assertEquals(1, ClientAnvilForgeManager.getSessions().get(ANVIL).missCount);
        finish(game);
        // Claiming on the server also clears the client's session.
        assertTrue(ClientAnvilForgeManager.getSessions().isEmpty());
    }

    @Test
    void fiveMissesRuinTheMetalAndACancelGivesTheSwordBack() {
        TestGame game = smith(30);
        startForging(game, Items.f_42415_);
        // Five strikes of quality 0 ruin the metal on the fifth: the session is dropped and scrap
        // appears within two blocks of the anvil.
        for (int i = 0; i < 5; i++) strike(0);
        assertEquals("message.solderix.forge_catastrophe", game.told());
        List<ItemEntity> scrap = game.server.m_129783_().m_45976_(ItemEntity.class, new AABB(ANVIL).m_82400_(2));
        assertTrue(scrap.get(0).m_32055_().m_150930_(Items.f_42749_));
        assertFalse(AnvilForgeManager.getSessions().containsKey(ANVIL));

        hold(game.player, Items.f_42383_);
        game.player.f_8941_.useItemOn(MAIN, ANVIL, Direction.UP);
        // Laying the sword again opens a new session; the hand empties because the sword now sits
        // on the anvil.
        assertTrue(game.player.m_21205_().m_41619_());
        // With fewer than twenty strikes, the same shift-use that would claim a blade cancels
        // instead and returns the sword.
        finish(game);
        assertEquals("message.solderix.forge_canceled", game.told());
        assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42383_)));
    }

    // Only the smith cancels or claims; another player's empty-handed shift-use takes nothing.
    @Test
    void anotherPlayersEmptyHandedShiftUseLeavesTheSmithsSwordOnTheAnvil() {
        TestGame game = smith(30);
        startForging(game, Items.f_42415_);
        ServerPlayer other = game.server.addPlayer("Other");
        other.setShiftKeyDown(true);
        other.f_8941_.useItemOn(MAIN, ANVIL, Direction.UP);
        // Nothing may move into the other player's inventory, and the smith's session has to
        // survive.
        assertTrue(other.m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_));
        assertTrue(AnvilForgeManager.getSessions().containsKey(ANVIL));
    }

    @Test
    void aHotMagmaBladeDoesNothingUntilQuenchedInACauldronThenSetsItsVictimOnFire() {
        TestGame game = smith(30);
        ItemStack blade = forgeHotBlade(game, Items.f_42418_);
        assertTrue(tooltip(blade).contains("tooltip.solderix.infusion_white_hot"));
        Zombie first = zombie(game);
        game.player.f_8941_.attack(first);
        assertFalse(first.m_6060_(), "a hot blade has no infusion yet");
        // The damage of a plain hit is recorded here so that the quenched hit can be checked as
        // exactly five more.
        float plainHit = first.m_21233_() - first.m_21223_();

        // A water cauldron filled to level 3. Using the hot blade on it quenches the blade and
        // takes one level, leaving 2.
        game.server.m_129783_().m_46597_(CAULDRON, Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3));
        game.player.f_8941_.useItemOn(MAIN, CAULDRON, Direction.UP);
        assertEquals(2, game.server.m_129783_().m_8055_(CAULDRON).m_61143_(LayeredCauldronBlock.f_153514_));
        assertEquals("message.solderix.forge_infusion_complete", game.told());
        assertTrue(tooltip(blade).containsAll(List.of("tooltip.solderix.infusion_header",
                "tooltip.solderix.infusion.weapon.magma_core.name")));

        Zombie second = zombie(game);
        game.player.f_8941_.attack(second);
        assertTrue(second.m_6060_());
        // The expected health is the maximum minus the plain hit and minus the magma infusion's 5;
        // the tolerance allows for float rounding.
        assertEquals(second.m_21233_() - plainHit - 5, second.m_21223_(), 1e-4);
    }

    // The diamond razor's extra 3 and the arcane surge's lightning extra 6 land with the hit itself, not as a
    // second hit that the victim's hurt cooldown swallows.
    @Test
    void theRazorsAndTheLightningsExtraDamageLandWithTheHit() {
        TestGame game = fresh();
        // The attack attribute is read from a player with an empty hand, and 1.5 is added. For
        // example, if the attribute reads 1, hit is 2.5, and the razor's loss below is 2.5 × 1.25
        // + 3 = 6.125.
        float hit = (float) game.player.m_21133_(Attributes.f_22281_) + 1.5f; // applyInfusion's bonus damage
        ItemStack razor = new ItemStack(Items.f_42383_);
        WeaponInfusionHandler.applyInfusion(razor, "diamond_razor", "minecraft:diamond", "Diamond Razor");
        game.player.m_21008_(MAIN, razor);
        Zombie zombie = zombie(game);
        game.player.f_8941_.attack(zombie);
        assertEquals(zombie.m_21233_() - hit * 1.25f - 3, zombie.m_21223_(), 1e-4);

        ItemStack surge = new ItemStack(Items.f_42383_);
        WeaponInfusionHandler.applyInfusion(surge, "arcane_surge", "minecraft:lapis_lazuli", "Arcane Surge");
        game.player.m_21008_(MAIN, surge);
        ServerLevel level = game.server.m_129783_();
        // The surge strikes lightning only on some hits, so the test attacks a new zombie each
        // time, for at most 300 tries, until a bolt exists. The previous zombie is discarded each
        // time so that its hurt cooldown and earlier damage cannot change the figures.
        for (int i = 0; i < 300 && level.entities().stream().noneMatch(LightningBolt.class::isInstance); i++) {
            zombie.m_146870_();
            zombie = zombie(game);
            game.player.f_8941_.attack(zombie);
        }
        // The last zombie is the one hit together with the bolt; its loss is hit plus 6, with no
        // 1.25 factor, because this infusion is not the razor.
        assertEquals(zombie.m_21233_() - hit - 6, zombie.m_21223_(), 1e-4);
    }

    // The fire whirlwind burns the enemies around its victim, not a player standing by.
    @Test
    void theFireWhirlwindBurnsNearbyEnemiesButNotAPlayerStandingBy() {
        TestGame game = fresh();
        ItemStack blade = new ItemStack(Items.f_42383_);
        WeaponInfusionHandler.applyInfusion(blade, "fire_whirlwind", "minecraft:blaze_rod", "Fire Whirlwind");
        game.player.m_21008_(MAIN, blade);
        ServerPlayer other = game.server.addPlayer("Other");
        Zombie near = zombie(game);
        // The zombie that is hit is a second one spawned at the same point as the near one; the
        // other player stands at the spawn spot used by addPlayer.
        game.player.f_8941_.attack(zombie(game));
        assertTrue(near.m_6060_());
        assertFalse(other.m_6060_());
        // The bystander has to be neither burning nor hurt at all.
        assertEquals(other.m_21233_(), other.m_21223_());
    }

    @Test
    void infusedArmorGuardsItsWearerEachSecondAndStrikesBackWhenHurt() {
        TestGame game = fresh();
        // The command fills the inventory with infused gear, and gear() picks out pieces from it
        // by infusion Id.
        game.command("maskgear give");
        game.player.m_8061_(EquipmentSlot.CHEST, gear(game, "kinetic_overload", ArmorItem.class));
        game.player.m_8061_(EquipmentSlot.HEAD, gear(game, "magma_core", ArmorItem.class));
        ItemStack echo = gear(game, "void_echo", ArmorItem.class);
        assertEquals("minecraft:amethyst", echo.m_41737_("Trim").m_128461_("material"));
        game.player.m_8061_(EquipmentSlot.FEET, echo);
        // A single second of ticks is enough for the armor to apply both effects and change the
        // echo's trim.
        game.tick(20);
        assertTrue(game.player.m_21023_(MobEffects.f_19596_));
        assertTrue(game.player.m_21023_(MobEffects.f_19607_));
        assertEquals("minecraft:diamond", echo.m_41737_("Trim").m_128461_("material")); // the echo's trim turns to diamond

        Zombie zombie = zombie(game);
        // The player takes 2 damage from the zombie as its source, and the zombie loses 5 in
        // return.
        game.player.m_6469_(game.server.m_129783_().m_269111_().m_269333_(zombie), 2);
        assertEquals(zombie.m_21233_() - 5, zombie.m_21223_(), 1e-4);
    }

    @Test
    void quarryCornersAndAHologramTargetFlyTheQuarryIntoTheBlueprint() {
        TestGame game = architect(1);
        Minecraft mc = Minecraft.m_91087_();
        ServerLevel level = game.server.m_129783_();
        // A column of three blocks at x 6, y 64 to 66; the two corners below select all three.
        for (int y = 64; y < 67; y++) level.m_46597_(new BlockPos(6, y, 0), Blocks.f_50069_.m_49966_());
        assertTrue(hud().contains("overlay.solderix.architect.hint_default"));
        mc.leftClickBlock(new BlockPos(6, 64, 0), Direction.UP);
        assertTrue(hud().contains("overlay.solderix.architect.hint_quarry_selected"));
        mc.leftClickBlock(new BlockPos(6, 66, 0), Direction.UP);

        BlockPos target = ArchitectManager.getClientHologramPos(mc.f_91074_);
        // Using the block under the hologram target starts the build, which costs 10 heat, from
        // 100 to 90.
        mc.rightClickBlock(target.m_7495_(), Direction.UP);
        assertEquals("message.solderix.architect_build_started", game.told());
        assertEquals(90, TestGame.cap(game.player).getForgeHeat());
        game.tick(2); // one build step of two blocks each two server ticks, whatever the number of levels
        // Each build step launches blocks one after another on the server's two-tick steps: two
        // blocks after the first step and the third after the next.
        assertEquals(2, level.m_45976_(RealityBlockEntity.class, new AABB(target).m_82400_(16)).size());
        game.tick(2);
        assertEquals(3, level.m_45976_(RealityBlockEntity.class, new AABB(target).m_82400_(16)).size());
        // The source's middle block is gone by then, which shows that the quarry is moved and not
        // copied.
        assertTrue(level.m_8055_(new BlockPos(6, 65, 0)).m_60795_());
        assertEquals("message.solderix.architect_build_complete", game.told());
        game.tick(30);
        // The blueprint, rotation and scale are read from the client's static selection, so the
        // positions checked are the ones the player targeted.
        var blueprint = ArchitectManager.getBlueprintInSlot(game.player, ArchitectManager.selectedBlueprintIndex); // as selected on the client
        assertEquals(3, blueprint.getRotatedPositions(target, ArchitectManager.currentRotation, ArchitectManager.currentScale).stream()
                .filter(p -> level.m_8055_(p.pos()).m_60713_(Blocks.f_50069_)).count());
        // A further 3 heat is gone by the time the three blocks have landed, from 90 to 87.
        assertEquals(87, TestGame.cap(game.player).getForgeHeat());
    }

    @Test
    void shiftUseWithTheHammerTurnsBuilderModeOffAndBackOnOnBothSides() {
        TestGame game = architect(1);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_.setShiftKeyDown(true);
        mc.rightClick();
        // The off state is captured before the second click, because that click turns the mode
        // back on.
        boolean off = !ArchitectManager.isRealityArchitectActive(mc.f_91074_)
                && !ArchitectManager.isRealityArchitectActive(game.player) && hud().isEmpty();
        mc.rightClick();
        assertTrue(off);
        assertTrue(ArchitectManager.isRealityArchitectActive(mc.f_91074_) && ArchitectManager.isRealityArchitectActive(game.player));
    }

    @Test
    void pointsANamingScreenAndTheRadialWheelSaveAPlaceAndExtractACustomBlueprint() {
        TestGame game = architect(2);
        Minecraft mc = Minecraft.m_91087_();
        hold(game.player, ModItems.CUSTOM_BLUEPRINT.get());
        // One tick lets the client see the blueprint item in hand before the corners are clicked.
        game.tick(1);
        game.server.m_129783_().m_46597_(new BlockPos(4, 64, 4), Blocks.f_50069_.m_49966_());
        game.server.m_129783_().m_46597_(new BlockPos(5, 64, 4), Blocks.f_50069_.m_49966_());
        mc.leftClickBlock(new BlockPos(4, 64, 4), Direction.UP);
        BlockPos b = new BlockPos(5, 65, 4);
        // The second corner is one block higher than the first, so the selection spans y 64 to 65.
        // That gives a height of 2 and holds the two blocks placed.
        mc.rightClickBlock(b, Direction.UP);
        assertInstanceOf(BlueprintNamingScreen.class, mc.screen);
        // The number of backspaces is more than enough to clear the default name.
        for (int i = 0; i < 32; i++) ClientJobsTest.press(259); // Backspace clears the default name
        mc.type("Tower");
        ClientJobsTest.press(257); // Enter saves
        ItemStack saved = game.player.m_21205_();
        assertEquals("message.solderix.blueprint_saved_success", game.told());
        assertEquals("Tower", CustomBlueprintItem.getBlueprintName(saved));
        assertEquals(2, CustomBlueprintItem.getBlockCount(saved));
        assertEquals(2, CustomBlueprintItem.getHeight(saved));

        // The frame is rendered with the mouse at the cell before each click, so the click lands
        // on the top cell. In assign mode that cell is slot 1, which is stored at index 0.
        assertInstanceOf(BlueprintRadialScreen.class, mc.screen); // assign mode: the top cell is slot 1
        mc.renderFrame(0, 240, 30);
        mc.clickScreen(240, 30, 0);
        assertTrue(game.player.m_21205_().m_41619_());
        assertEquals(2, CustomBlueprintItem.getBlockCount(ArchitectManager.getClientCustomBlueprint(0)));

        // Once a blueprint is assigned, a plain right click opens the wheel for browsing, and a
        // click there makes the blueprint the active one.
        mc.rightClick(); // browse mode
        mc.renderFrame(0, 240, 30);
        mc.clickScreen(240, 30, 0);
        assertEquals("message.solderix.blueprint_selected_active", game.told());
        mc.rightClick();
        mc.renderFrame(0, 240, 30);
        // Holding key 340 while clicking takes the blueprint out of its slot: the capability slot
        // empties and the item returns to the inventory.
        mc.setKeyDown(340, true);
        mc.clickScreen(240, 30, 0);
        mc.setKeyDown(340, false);
        assertTrue(TestGame.cap(game.player).getCustomBlueprint(0).m_41619_());
        assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(CustomBlueprintItem::hasStructure));
    }

    // A client asking to save an area far from its player gets nothing copied.
    @Test
    void aBlueprintOfAnAreaFarFromThePlayerIsNotSaved() {
        TestGame game = architect(2);
        hold(game.player, ModItems.CUSTOM_BLUEPRINT.get());
        game.server.m_129783_().m_46597_(new BlockPos(1000, 64, 1000), Blocks.f_50069_.m_49966_());
        // The packet is sent straight to the server, bypassing the client's selection, with
        // corners about a thousand blocks from the player; the server must refuse to copy them.
        SoldeRixNetwork.INSTANCE.sendToServer(new SaveCustomBlueprintC2SPacket(
                new BlockPos(1000, 64, 1000), new BlockPos(1001, 65, 1000), "Far"));
        assertFalse(CustomBlueprintItem.hasStructure(game.player.m_21205_()));
    }

    @Test
    void anAlchemicalBlockPlacesWithItsLookKeepsItsOriginalAndBreaksBackIntoItself() {
        TestGame game = fresh();
        ServerLevel level = game.server.m_129783_();
        Block mural = ModBlocks.ANCIENT_MASK_MURAL.get();
        // The arguments are the original state, the look, and an item stack; the mural is the
        // original and the other block is the look.
        game.player.m_21008_(MAIN, AlchemicalBlockItem.create(mural.m_49966_(), Blocks.f_50090_.m_49966_(), new ItemStack(Items.f_42415_)));
        assertTrue(tooltip(game.player.m_21205_()).contains("tooltip.solderix.alchemical_original"));
        // The display name is a translatable component whose arguments are the original first and
        // the look second, so index 1 is the look.
        Object[] named = ((MutableComponent) game.player.m_21205_().m_41786_()).args(); // the original, then the look
        assertEquals("block.minecraft.f_50090_", ((Component) named[1]).getString());
        BlockPos floor = new BlockPos(3, 63, 3), pos = floor.m_7494_();
        level.m_46597_(floor, Blocks.f_50069_.m_49966_());
        game.player.f_8941_.useItemOn(MAIN, floor, Direction.UP);
        // The block lands on top of the floor, and placing uses up the single item.
        assertTrue(game.player.m_21205_().m_41619_());
        AlchemicalBlockEntity be = (AlchemicalBlockEntity) level.m_7702_(pos);
        assertSame(Blocks.f_50090_, be.getVisualState().m_60734_());
        assertSame(mural, AlchemicalBlockManager.getOriginalState(level, pos).m_60734_());

        ItemStack silkTouch = new ItemStack(Items.f_42383_);
        // The breaking tool carries Silk Touch for this check.
        silkTouch.m_41663_(Enchantments.f_44985_, 1);
        game.player.m_21008_(MAIN, silkTouch);
        game.player.f_8941_.destroyBlock(pos);
        assertTrue(level.m_8055_(pos).m_60795_());
        ItemStack drop = level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1)).get(0).m_32055_();
        // The drop keeps both states, so breaking gives back the same alchemical item that was
        // placed.
        assertSame(mural, AlchemicalBlockItem.getOriginalState(drop).m_60734_());
        assertSame(Blocks.f_50090_, AlchemicalBlockItem.getVisualState(drop).m_60734_());
    }

    // A block transmuted while the player was in another dimension: the quarry corner clicked on it, cancelled by
    // the client, still reaches the server, which tells the client the block's original.
    @Test
    void aQuarryCornerOnABlockTransmutedElsewhereLearnsItsOriginalFromTheServer() {
        TestGame game = architect(1);
        ServerLevel overworld = game.server.m_129783_();
        // The player leaves for another dimension first, so the client never sees the block being
        // placed.
        game.player.m_8999_(game.server.m_129880_(Level.f_46429_), 0.5, 64, 0.5, 0, 0);
        ServerPlayer other = game.server.addPlayer("Other");
        BlockPos floor = new BlockPos(-3, 63, -3), pos = floor.m_7494_();
        overworld.m_46597_(floor, Blocks.f_50069_.m_49966_());
        // Another player places the block in the overworld while the main player is away.
        other.m_21008_(MAIN, AlchemicalBlockItem.create(ModBlocks.ANCIENT_MASK_MURAL.get().m_49966_(), Blocks.f_50090_.m_49966_(), ItemStack.f_41583_));
        other.f_8941_.useItemOn(MAIN, floor, Direction.UP);
        game.player.m_8999_(overworld, 0.5, 64, 0.5, 0, 0);
        Minecraft mc = Minecraft.m_91087_();
        // The client cancels this click, but it still reaches the server, which answers with the
        // original; the quarry corner is set and the client's record of the original becomes the
        // mural.
        mc.leftClickBlock(pos, Direction.UP);
        assertEquals(pos, ArchitectManager.quarryPointA);
        assertSame(ModBlocks.ANCIENT_MASK_MURAL.get(), AlchemicalBlockManager.getOriginalState(mc.f_91073_, pos).m_60734_());
    }

    // Breaking the block under a transmuted block of sand lets it fall; it lands as itself.
    @Test
    void breakingTheBlockUnderTransmutedSandLetsItFall() {
        TestGame game = fresh();
        ServerLevel level = game.server.m_129783_();
        // Three levels: a solid floor, the block under it to be broken, and the transmuted block
        // placed on top of that.
        BlockPos floor = new BlockPos(3, 62, 3), under = floor.m_7494_(), pos = under.m_7494_();
        level.m_46597_(floor, Blocks.f_50069_.m_49966_());
        level.m_46597_(under, Blocks.f_50069_.m_49966_());
        game.player.m_21008_(MAIN, AlchemicalBlockItem.create(Blocks.f_49992_.m_49966_(), Blocks.f_50090_.m_49966_(), ItemStack.f_41583_));
        game.player.f_8941_.useItemOn(MAIN, under, Direction.UP);
        game.player.f_8941_.destroyBlock(under);
        // Once its support is gone, the transmuted block leaves its spot at once as a falling
        // block.
        assertTrue(level.m_8055_(pos).m_60795_());
        game.tick(40);
        // After 40 ticks it has landed one block lower and still reports sand as its original.
        assertSame(Blocks.f_49992_, AlchemicalBlockManager.getOriginalState(level, under).m_60734_());
    }

    // A transmuted block mines as its original, so one of bedrock cannot be mined.
    @Test
    void aTransmutedBlockOfBedrockCannotBeMined() {
        TestGame game = fresh();
        BlockPos floor = new BlockPos(3, 63, 3), pos = floor.m_7494_();
        game.server.m_129783_().m_46597_(floor, Blocks.f_50069_.m_49966_());
        game.player.m_21008_(MAIN, AlchemicalBlockItem.create(Blocks.f_50752_.m_49966_(), Blocks.f_50090_.m_49966_(), ItemStack.f_41583_));
        game.player.f_8941_.useItemOn(MAIN, floor, Direction.UP);
        // The break is refused because the block mines as its original, and the block stays in
        // place.
        assertFalse(game.player.f_8941_.destroyBlock(pos));
        assertTrue(game.server.m_129783_().m_8055_(pos).m_60713_(ModBlocks.ALCHEMICAL_BLOCK.get()));
    }

    // A transmuted crafting table opens a crafting grid that crafts there, usable though no crafting table stands.
    @Test
    void aTransmutedCraftingTableOpensACraftingGridThatCraftsThere() {
        TestGame game = fresh();
        game.player.m_21008_(MAIN, AlchemicalBlockItem.create(Blocks.CRAFTING_TABLE.m_49966_(), Blocks.f_50090_.m_49966_(), ItemStack.f_41583_));
        BlockPos floor = new BlockPos(3, 63, 3), pos = floor.m_7494_();
        game.server.m_129783_().m_46597_(floor, Blocks.f_50069_.m_49966_());
        game.player.f_8941_.useItemOn(MAIN, floor, Direction.UP);
        // Using the placed block itself opens the grid.
        game.player.f_8941_.useItemOn(MAIN, pos, Direction.UP);
        AbstractContainerMenu menu = assertInstanceOf(CraftingMenu.class, game.player.f_36096_);
        for (int slot = 0; slot < 2; slot++) {
            ItemStack vessel = new ItemStack(ModItems.RIFT_VESSEL.get());
            vessel.m_41784_().m_128379_("HasRift", true);
            // Each vessel gets a different TargetX so the two do not stack and each fills its own
            // grid slot.
            vessel.m_41784_().m_128347_("TargetX", slot); // two rifts: the vessels do not stack
            game.player.m_150109_().f_35974_.set(slot, vessel);
            // In the vanilla crafting menu, slots 37 to 45 are the hotbar, so inventory slot 0 is
            // menu slot 37; quick-moving sends each vessel into the grid.
            menu.m_7648_(game.player, 37 + slot); // hotbar slot into the grid
        }
        // Slot 0 is the result slot: the two vessels make a linked pair.
        assertTrue(menu.m_38853_(0).m_7993_().m_41783_().m_128471_("IsLinkedPair"));
        // The menu stays valid although no real crafting table stands there, because the
        // transmuted block counts as one.
        assertTrue(menu.m_6875_(game.player));
    }

    // A mob falling on a transmuted slime block takes no harm and bounces; one standing on transmuted magma burns;
    // one falling on stone that looks like slime takes no harm either.
    @Test
    void aTransmutedSlimeBlockCatchesAFallAndTransmutedMagmaBurnsItsStander() {
        TestGame game = fresh();
        ServerLevel level = game.server.m_129783_();
        List<Zombie> mobs = new java.util.ArrayList<>();
        for (Block original : List.of(Blocks.f_50374_, Blocks.f_50450_, Blocks.f_50069_)) {
            // The blocks stand four apart, at x 4, 8 and 12, so the three mobs do not touch.
            BlockPos floor = new BlockPos(4 * mobs.size() + 4, 63, 0);
            level.m_46597_(floor, Blocks.f_50069_.m_49966_());
            // The third block is stone that only looks like the first one, which separates the
            // look from the behavior.
            Block visual = original == Blocks.f_50069_ ? Blocks.f_50374_ : original;
            game.player.m_21008_(MAIN, AlchemicalBlockItem.create(original.m_49966_(), visual.m_49966_(), new ItemStack(Items.f_42415_)));
            game.player.f_8941_.useItemOn(MAIN, floor, Direction.UP);
            Zombie mob = EntityType.f_20501_.m_20615_(level);
            mob.m_21557_(true);
            // The magma mob starts right on top of its block, standing on it; the other two fall
            // from y 75.
            mob.m_6034_(floor.m_123341_() + 0.5, original == Blocks.f_50450_ ? 65 : 75, 0.5);
            level.m_7967_(mob);
            mobs.add(mob);
        }
        boolean bounced = false;
        for (int i = 0; i < 40; i++) {
            game.tick(1);
            // A bounce shows as upward speed while below y 66, close to the block; it is checked
            // on every tick because it lasts only briefly.
            bounced |= mobs.get(0).m_20186_() < 66 && mobs.get(0).m_20184_().f_82480_ > 0.0;
        }
        assertTrue(bounced);
        assertEquals(20.0f, mobs.get(0).m_21223_());
        assertTrue(mobs.get(1).m_21223_() < 20.0f);
        // The falls onto the first block and onto the stone-looking block both leave their mob at
        // full health.
        assertEquals(20.0f, mobs.get(2).m_21223_());
    }

    // A powered transmuted piston facing a row of more than twelve blocks stays retracted; nothing is overwritten.
    @Test
    void aTransmutedPistonCannotPushARowOfThirteenBlocks() {
        TestGame game = fresh();
        ServerLevel level = game.server.m_129783_();
        BlockPos floor = new BlockPos(3, 63, 3), pos = floor.m_7494_(), back = floor.m_121945_(Direction.SOUTH);
        // Stone at the floor, behind it, and above the piston's spot; the block above is broken
        // later only to send a neighbour update.
        for (BlockPos p : List.of(floor, back, pos.m_7494_())) level.m_46597_(p, Blocks.f_50069_.m_49966_());
        // Thirteen blocks in a row north of the piston: twelve stone and a different thirteenth,
        // used to see whether anything was overwritten.
        for (int i = 1; i <= 13; i++) level.m_46597_(pos.m_5484_(Direction.NORTH, i), (i < 13 ? Blocks.f_50069_ : Blocks.f_50090_).m_49966_());
        game.player.m_21008_(MAIN, AlchemicalBlockItem.create(Blocks.f_50032_.m_49966_(), Blocks.f_50032_.m_49966_(), ItemStack.f_41583_));
        game.player.f_8941_.useItemOn(MAIN, floor, Direction.UP); // a piston facing north
        game.player.m_21008_(MAIN, AlchemicalBlockItem.create(Blocks.f_50330_.m_49966_(), Blocks.f_50330_.m_49966_(), ItemStack.f_41583_));
        game.player.f_8941_.useItemOn(MAIN, back, Direction.UP); // redstone behind it
        game.player.f_8941_.destroyBlock(pos.m_7494_()); // a neighbour changes: the piston feels the power
        // The thirteenth block is unchanged, so the row did not move.
        assertTrue(level.m_8055_(pos.m_5484_(Direction.NORTH, 13)).m_60713_(Blocks.f_50090_));
        game.player.f_8941_.destroyBlock(pos.m_5484_(Direction.NORTH, 1));
        // With the first block mined, the piston has room and the asserted block appears in front
        // of it, which shows it was powered all along and that only the row held it back.
        assertTrue(level.m_8055_(pos.m_5484_(Direction.NORTH, 1)).m_60713_(Blocks.f_50040_));
    }

    @Test
    void aTransmutedWaterBlockGivesItsWaterToAnEmptyBucket() {
        TestGame game = fresh();
        ServerLevel level = game.server.m_129783_();
        game.player.m_21008_(MAIN, AlchemicalBlockItem.create(Blocks.f_49990_.m_49966_(), Blocks.f_50090_.m_49966_(), ItemStack.f_41583_));
        BlockPos floor = new BlockPos(3, 63, 3), pos = floor.m_7494_();
        level.m_46597_(floor, Blocks.f_50069_.m_49966_());
        game.player.f_8941_.useItemOn(MAIN, floor, Direction.UP);
        // The placed block records water as its fluid type, and the bucket fills from this.
        assertEquals(AlchemicalTransmutedBlock.FluidType.WATER, level.m_8055_(pos).m_61143_(AlchemicalTransmutedBlock.FLUID_TYPE));
        hold(game.player, Items.f_42446_);
        game.player.f_8941_.useItemOn(MAIN, pos, Direction.UP);
        assertTrue(game.player.m_21205_().m_150930_(Items.f_42447_));
        // Taking the water removes the block entirely.
        assertTrue(level.m_8055_(pos).m_60795_());
    }

    @Test
    void aPouredPotionColoursTheCauldronAndPowderBrewsItIntoPaint() {
        TestGame game = fresh();
        ServerLevel level = game.server.m_129783_();
        BlockPos other = CAULDRON.m_7918_(2, 0, 0);
        for (BlockPos pos : List.of(other, CAULDRON)) { // swiftness in the other, strength in this one
            level.m_46597_(pos, Blocks.f_50256_.m_49966_());
            // Each cauldron gets a different potion, so their colours can be compared.
            game.player.m_21008_(MAIN, PotionUtils.setPotion(new ItemStack(Items.f_42589_), pos == other ? Potions.f_43612_ : Potions.f_43590_));
            game.player.f_8941_.useItemOn(MAIN, pos, Direction.UP);
        }
        // A single bottle fills the cauldron to level 3, and the bottle comes back empty.
        assertEquals(3, level.m_8055_(CAULDRON).m_61143_(LayeredCauldronBlock.f_153514_));
        assertNotEquals(CauldronColorManager.getColor(other), CauldronColorManager.getColor(CAULDRON));
        assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42590_)));

        hold(game.player, ModItems.POWDER_RED.get());
        game.player.f_8941_.useItemOn(MAIN, CAULDRON, Direction.UP);
        assertEquals("message.solderix.paint_brewed", game.told());
        assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.PAINT_RED.get())));
        // Brewing the paint leaves the same block as was placed, with the colour reset to -1,
        // meaning none.
        assertTrue(level.m_8055_(CAULDRON).m_60713_(Blocks.f_50256_));
        assertEquals(-1, CauldronColorManager.getColor(CAULDRON));
    }

    @Test
    void aWaterBucketResetsThePouredPotionSoThePowderNoLongerMatches() {
        TestGame game = fresh();
        game.server.m_129783_().m_46597_(CAULDRON, Blocks.f_50256_.m_49966_());
        game.player.m_21008_(MAIN, PotionUtils.setPotion(new ItemStack(Items.f_42589_), Potions.f_43590_));
        game.player.f_8941_.useItemOn(MAIN, CAULDRON, Direction.UP);
        hold(game.player, Items.f_42447_);
        game.player.f_8941_.useItemOn(MAIN, CAULDRON, Direction.UP);
        // The water resets the stored potion to plain water and clears the colour, so the powder
        // no longer matches what was poured.
        assertSame(Potions.f_43599_, CauldronPotionManager.getPotion(CAULDRON));
        assertEquals(-1, CauldronColorManager.getColor(CAULDRON));
        hold(game.player, ModItems.POWDER_RED.get());
        game.player.f_8941_.useItemOn(MAIN, CAULDRON, Direction.UP);
        assertEquals("message.solderix.wrong_potion", game.told());
        // On a wrong match the powder is not used up.
        assertEquals(1, game.player.m_21205_().m_41613_());
    }

    /** An alchemist (the rune in the bag, heat 100) by a water cauldron over fire. */
    static TestGame alchemist() {
        TestGame game = fresh();
        // Slot 8 holds the rune, which is what makes the player an alchemist.
        game.player.m_150109_().f_35974_.set(8, new ItemStack(ModItems.RUNE_ALCHEMIST.get()));
        TestGame.cap(game.player).setForgeHeat(100);
        game.server.m_129783_().m_46597_(CAULDRON.m_7495_(), Blocks.f_50083_.m_49966_());
        game.server.m_129783_().m_46597_(CAULDRON, Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3));
        // The manager keeps a record per cauldron position, and it is cleared because CAULDRON is
        // reused across tests.
        CauldronAlchemistManager.clear(CAULDRON);
        return game;
    }

    @Test
    void clickingADiamondASoulAndBlocksIntoAHeatedCauldronTransmutesTheBlocks() {
        TestGame game = alchemist();
        hold(game.player, Items.f_42415_);
        game.player.f_8941_.useItemOn(MAIN, CAULDRON, Direction.UP);
        assertEquals("message.solderix.alchemical_item_submerged", game.told());
        hold(game.player, ModItems.SOUL.get());
        game.player.f_8941_.useItemOn(MAIN, CAULDRON, Direction.UP);
        // The soul costs 15 heat, from 100 to 85, and tints the cauldron.
        assertEquals(85, TestGame.cap(game.player).getForgeHeat());
        assertEquals(0x33FFFF, CauldronColorManager.getColor(CAULDRON));
        game.player.m_21008_(MAIN, new ItemStack(ModBlocks.ANCIENT_MASK_MURAL.get(), 4));
        game.player.f_8941_.useItemOn(MAIN, CAULDRON, Direction.UP);
        ItemStack made = game.player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(ModItems.ALCHEMICAL_BLOCK.get())).findFirst().orElseThrow();
        // The whole stack of four is transmuted at once, for another 5 heat and one level of
        // water.
        assertEquals(4, made.m_41613_());
        assertSame(ModBlocks.ANCIENT_MASK_MURAL.get(), AlchemicalBlockItem.getOriginalState(made).m_60734_());
        assertSame(Blocks.f_50090_, AlchemicalBlockItem.getVisualState(made).m_60734_());
        assertEquals(80, TestGame.cap(game.player).getForgeHeat());
        assertEquals(2, game.server.m_129783_().m_8055_(CAULDRON).m_61143_(LayeredCauldronBlock.f_153514_));
    }

    @Test
    void droppingADiamondASoulAndBlocksIntoAHeatedCauldronTransmutesTheBlocks() {
        TestGame game = alchemist();
        ServerLevel level = game.server.m_129783_();
        game.player.m_146926_(10.0f); // looking down at the cauldron two blocks ahead
        for (ItemStack dropped : List.of(new ItemStack(Items.f_42415_), new ItemStack(ModItems.SOUL.get()),
                new ItemStack(ModBlocks.ANCIENT_MASK_MURAL.get(), 2))) {
            game.player.m_21008_(MAIN, dropped);
            // Each item is tossed and then given 15 ticks to reach the cauldron before the next
            // one, so the steps keep the order of the click test.
            game.player.f_8941_.tossSelected();
            game.tick(15);
        }
        ItemEntity made = level.m_45976_(ItemEntity.class, new AABB(CAULDRON).m_82400_(8)).stream()
                .filter(e -> e.m_32055_().m_150930_(ModItems.ALCHEMICAL_BLOCK.get())).findFirst().orElseThrow();
        assertEquals(2, made.m_32055_().m_41613_());
        assertSame(Blocks.f_50090_, AlchemicalBlockItem.getVisualState(made.m_32055_()).m_60734_());
        // Dropping costs the same as clicking: 100 falls to 80 after the soul and the blocks.
        assertEquals(80, TestGame.cap(game.player).getForgeHeat());
    }

    // The binding lapses when its timer (12000 ticks from the drink) runs out.
    @Test
    void aPotionBrewedInAStandWithTheWorldsSculkItemBindsTheSoulForATimeSoDeathInAnEgoMaskBindsTheMask() {
        TestGame game = fresh();
        // The soul-binding ingredient is chosen per world and read from the saved data, so the
        // test uses whatever this world picked.
        String secret = SoulBindingRecipeSavedData.get(game.server.m_129783_()).getSculkItem();
        BlockPos pos = new BlockPos(0, 64, 2);
        game.server.m_129783_().m_46597_(pos, Blocks.BREWING_STAND.m_49966_());
        game.player.f_8941_.useItemOn(MAIN, pos, Direction.UP);
        AbstractContainerMenu stand = game.player.f_36096_;
        // In the vanilla stand, slots 0 to 2 hold bottles, slot 3 the ingredient and slot 4 the
        // fuel; slots 0 and 2 hold water and slot 1 holds strength.
        stand.m_38853_(0).m_269060_(PotionUtils.setPotion(new ItemStack(Items.f_42589_), Potions.f_43599_));
        stand.m_38853_(1).m_269060_(PotionUtils.setPotion(new ItemStack(Items.f_42589_), Potions.f_43590_));
        stand.m_38853_(2).m_269060_(PotionUtils.setPotion(new ItemStack(Items.f_42589_), Potions.f_43599_));
        stand.m_38853_(3).m_269060_(new ItemStack(Items.NETHER_WART));
        stand.m_38853_(4).m_269060_(new ItemStack(Items.f_42593_));
        // One brew takes 400 ticks, so 401 make sure it has finished.
        game.tick(401); // water and nether wart give awkward
        assertSame(Potions.f_43602_, PotionUtils.m_43579_(stand.m_38853_(0).m_7993_()));
        // The second brew adds the world's ingredient to the awkward potions, which become
        // soul-binding potions.
        stand.m_38853_(3).m_269060_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(secret))));
        game.tick(401);
        ItemStack brewed = stand.m_38853_(0).m_7993_();
        assertEquals(List.of(secret), SoulBindingPotionItem.getIngredients(brewed));
        assertSame(Potions.f_43590_, PotionUtils.m_43579_(stand.m_38853_(1).m_7993_()), "strength takes no soul");

        game.player.m_21008_(MAIN, brewed);
        game.player.f_8941_.useItem(MAIN);
        // 32 ticks cover the drinking time, after which the binding is set and the empty bottle is
        // left in hand.
        game.tick(32);
        assertTrue(game.player.getPersistentData().m_128471_("HasTrueSoulBinding"));
        assertEquals(11999, game.player.getPersistentData().m_128451_("SoulBindingTimer")); // 12000, counted in the drink's tick
        assertTrue(game.player.m_21205_().m_150930_(Items.f_42590_));
        // After 11998 more ticks the timer stands at 1 and the binding still holds; one more tick
        // ends it and removes both keys.
        game.tick(11998);
        assertTrue(game.player.getPersistentData().m_128471_("HasTrueSoulBinding"));
        game.tick(1);
        assertFalse(game.player.getPersistentData().m_128441_("HasTrueSoulBinding"));
        assertFalse(game.player.getPersistentData().m_128441_("SoulBindingTimer"));

        // Slot 2 holds the second potion made in the same brew; drinking it binds the soul again
        // for the death below.
        game.player.m_21008_(MAIN, stand.m_38853_(2).m_7993_());
        game.player.f_8941_.useItem(MAIN);
        game.tick(32);

        TestGame.cap(game.player).setMask(new ItemStack(ModItems.EGO_MASK.get()));
        // A blow of 1000 would kill, but the player lives, and the worn Ego mask is marked as
        // soul-bound.
        game.player.m_6469_(game.server.m_129783_().m_269111_().generic(), 1000);
        assertTrue(game.player.m_6084_());
        assertTrue(TestGame.cap(game.player).getMask().m_41783_().m_128471_("SoulBound"));
        assertEquals("message.solderix.ego_mask_soul_bound", game.told());
    }

}
