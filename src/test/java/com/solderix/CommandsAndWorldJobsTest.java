/*
 * Runs one TestGame per test and checks the world state that chat commands, night ticks, chest
 * opening, villager trades, the painting tag and the creative tab leave behind. game.command sends
 * a line as the player and returns the key of the reply, which is compared to the mod's
 * translation keys. Most assertions then read blocks, block entities, entities or persistent data
 * from the server's overworld. The dungeon and showroom positions are derived from 64-block rooms
 * laid in a row from the player's spot. Masquerade tests check both the server flags on mobs and
 * the static ClientMasqueradeManager, and they start a masquerade before stopping it.
 */
package com.solderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solderix.block.ModBlocks;
import com.solderix.block.entity.TombAltarBlockEntity;
import com.solderix.client.ClientMasqueradeManager;
import com.solderix.forge.WeaponInfusionHandler;
import com.solderix.item.ModCreativeTabs;
import com.solderix.item.ModItems;
import com.solderix.villager.ModVillagers;
import com.solderix.world.AstralDungeonManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class CommandsAndWorldJobsTest {

    /**
     * Spawns a zombie at y 64 and returns it. The masquerade tests use it both before and after a
     * start, so they can tell masking a monster already present apart from masking one that joins
     * later.
     */
    private static Zombie zombieAt(ServerLevel level, double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(x, 64, z);
        level.m_7967_(zombie);
        return zombie;
    }

    // ---- Commands ----

    @Test
    void astralDungeonAndDungeonEnterTheVoidDungeonEndingInTheTomb() {
        // Each alias gets a fresh TestGame, so one alias's teleport and persistent flags cannot
        // leak into the next check. The alias is the assertion message, so a failure names the
        // line that broke.
        for (String line : List.of("astraldungeon", "astraldungeon enter", "dungeon", "dungeon enter")) {
            TestGame game = new TestGame();
            assertEquals("command.solderix.dungeon_enter", game.command(line), line);
            assertEquals(AstralDungeonManager.VOID_DIM, game.player.m_9236_().m_46472_(), line);
            assertTrue(game.player.getPersistentData().m_128471_("InAstralDungeon"));
            // The origin is the overworld because each TestGame starts the player there; leaving
            // the dungeon relies on this key to send the player back.
            assertEquals("minecraft:overworld", game.player.getPersistentData().m_128461_("DungeonOriginDim"));
            // arrival, five middle rooms, then the tomb with the Forge Mask on its altar
            BlockPos tomb = game.player.m_20183_().m_7918_(6 * 64 + 7, 0, 0);
            // The offset 6 * 64 + 7 = 391 skips the arrival room and the five middle rooms, each
            // 64 blocks long, then goes 7 blocks into the tomb. The cast throws ClassCastException
            // if anything but the altar sits there.
            TombAltarBlockEntity altar = (TombAltarBlockEntity) game.player.m_9236_().m_7702_(tomb);
            assertSame(ModItems.FORGE_MASK.get(), altar.getDisplayedMask().m_41720_(), line);
        }
    }

    @Test
    void dungeonBuildAndShowroomBuildRoomsAtThePlayersFeet() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        // Building only the tomb at the player's feet puts its altar at (7, 64, 0), the same
        // 7-block offset into the room that the full dungeon uses.
        assertEquals("command.solderix.dungeon_build", game.command("dungeon build tomb"));
        assertSame(ModBlocks.TOMB_ALTAR.get(), level.m_8055_(new BlockPos(7, 64, 0)).m_60734_());
        for (String line : List.of("astraldungeon showroom", "dungeon gallery")) {
            // A fresh game per alias keeps the row from landing on the tomb built above. In the
            // row the tomb is the 13th room, starting at 12 * 64 = 768, so its altar is expected
            // at x = 775.
            game = new TestGame();
            assertEquals("command.solderix.dungeon_showroom", game.command(line));
            // the tomb is the 13th room of the row
            assertSame(ModBlocks.TOMB_ALTAR.get(), game.server.m_129783_().m_8055_(new BlockPos(12 * 64 + 7, 64, 0)).m_60734_(), line);
        }
    }

    @Test
    void everyCommandNeedsPermissionLevelTwo() {
        TestGame game = new TestGame();
        // At permission level 0 every listed command must be refused, and runCommand answers 0 for
        // a line that did not run.
        game.server.setPermissionLevel(game.player, 0);
        for (String line : List.of("astraldungeon", "dungeon", "bloodmasquerade start", "maskgear", "forgechest",
                "godchest", "gearchest", "armorshow")) {
            assertEquals(0, game.server.runCommand(game.player, line), line);
        }
        // No dungeon flag and no block entity at all show that none of the refused commands
        // changed the world, not even a chest or altar.
        assertFalse(game.player.getPersistentData().m_128471_("InAstralDungeon"));
        assertTrue(game.server.m_129783_().blockEntities().isEmpty());
    }

    @Test
    void bloodMasqueradeStartMasksNearbyMonstersStatusReportsAndStopRemovesThem() {
        TestGame game = new TestGame();
        Zombie zombie = zombieAt(game.server.m_129783_(), 5, 5);
        // The value read before the start must grow by a factor of 1.75 once the zombie is masked,
        // e.g. 20 becomes 35, within 0.01.
        float health = zombie.m_21233_();
        assertEquals("command.solderix.masquerade_inactive", game.command("bloodmasquerade status"));
        // The zombie already exists when the command runs, so this checks that starting masks
        // monsters already near the player and not only later arrivals.
        assertEquals("command.solderix.masquerade_started", game.command("bloodmasquerade start"));
        assertTrue(zombie.getPersistentData().m_128471_("IsMasqueradeMob"));
        assertSame(ModItems.BLOOD_PUPPET_MASK.get(), zombie.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertEquals(health * 1.75f, zombie.m_21233_(), 0.01f);
        // The client manager's static flag has to follow the server: on after start, off again
        // after stop.
        assertTrue(ClientMasqueradeManager.isActive());
        assertEquals("command.solderix.masquerade_active", game.command("bloodmasquerade status"));
        assertEquals("command.solderix.masquerade_stopped", game.command("bloodmasquerade stop"));
        // Stopping removes the masked mobs from the world rather than only taking their masks off.
        assertTrue(zombie.m_213877_());
        assertFalse(ClientMasqueradeManager.isActive());
        assertEquals("command.solderix.masquerade_inactive", game.command("bloodmasquerade status"));
    }

    @Test
    void maskGearChestAliasesFillADoubleChestWithTheForgedSets() {
        // Five aliases of the chest command, each in a fresh game, so the chest is always built at
        // the same spot.
        for (String line : List.of("maskgear", "maskgear chest", "forgechest", "godchest", "gearchest")) {
            TestGame game = new TestGame();
            game.command(line);
            ServerLevel level = game.server.m_129783_();
            // two blocks ahead of the player (facing south), the other half to the east
            ChestBlockEntity left = (ChestBlockEntity) level.m_7702_(new BlockPos(0, 64, 2));
            ChestBlockEntity right = (ChestBlockEntity) level.m_7702_(new BlockPos(1, 64, 2));
            // The first slot of the left half holds the magma_core item, so the sets are laid down
            // starting with that one.
            assertEquals("magma_core", WeaponInfusionHandler.getInfusion(left.m_8020_(0)).m_128461_("Id"), line);
            assertSame(Items.f_42480_, left.m_8020_(0).m_41720_());
            // The double chest is read as one run of 54 slots. Slot 50 overall falls in the right
            // half at 50 - 27 = 23, because the left half holds slots 0 to 26.
            ItemStack mask = right.m_8020_(50 - 27);
            assertSame(ModItems.FORGE_MASK.get(), mask.m_41720_(), line);
            // The chest's mask comes already awakened, with the flag in its tag.
            assertTrue(mask.m_41783_().m_128471_("Awakened"));
        }
    }

    @Test
    void armorShowAndStandsPutEachSetOnItsOwnArmorStand() {
        // Three aliases of the stand display, each in a fresh game.
        for (String line : List.of("armorshow", "maskgear stands", "forgechest stands")) {
            TestGame game = new TestGame();
            game.command(line);
            Set<String> ids = new HashSet<>();
            // Only armor stands count. Each one's head and main-hand items must share an infusion
            // id, so a stand shows a single set.
            for (Entity e : game.server.m_129783_().entities()) {
                if (e instanceof ArmorStand stand) {
                    String id = WeaponInfusionHandler.getInfusion(stand.m_6844_(EquipmentSlot.HEAD)).m_128461_("Id");
                    assertEquals(id, WeaponInfusionHandler.getInfusion(stand.m_6844_(EquipmentSlot.MAINHAND)).m_128461_("Id"));
                    ids.add(id);
                }
            }
            // The set must equal exactly these nine ids, so a missing set or an extra id fails;
            // two stands showing the same set would leave one id missing.
            assertEquals(Set.of("magma_core", "void_echo", "fire_whirlwind", "crystal_resonance", "dimensional_slice",
                    "diamond_razor", "oceanic_surge", "bounty_strike", "kinetic_overload"), ids, line);
        }
    }

    @Test
    void maskGearGiveFillsTheInventoryAndDropsTheRest() {
        TestGame game = new TestGame();
        game.command("maskgear give");
        // Copies the player's main inventory list, so item entities can be added to it without
        // changing the inventory.
        List<ItemStack> got = new ArrayList<>(game.player.m_150109_().f_35974_);
        // Whatever did not fit in the inventory lies in the world as item entities, and adding
        // them gives the command's whole output.
        for (Entity e : game.server.m_129783_().entities()) {
            if (e instanceof ItemEntity item) got.add(item.m_32055_());
        }
        // Unused inventory slots hold empty stacks, which must go before counting.
        got.removeIf(ItemStack::m_41619_);
        // 54 stacks in all, as many as a double chest holds: the awakened mask plus 53 infused
        // items, which the next two checks split.
        assertEquals(54, got.size());
        assertTrue(got.stream().anyMatch(s -> s.m_41720_() == ModItems.FORGE_MASK.get() && s.m_41783_().m_128471_("Awakened")));
        assertEquals(53, got.stream().filter(WeaponInfusionHandler::hasInfusion).count());
    }

    // ---- Blood Masquerade by night ----

    @Test
    void masqueradeStartsSomeNightMasksJoiningMonstersAndEndsAtDawn() {
        TestGame game = new TestGame();
        ServerLevel overworld = game.server.m_129783_();
        int day = 0;
        // Each pass sets the clock to tick 12999 of the next day (day 3 gives 3 * 24000 + 12999 =
        // 84999) and ticks once. The start is rolled per night, so the loop waits up to 200 nights
        // for one.
        while (game.command("bloodmasquerade status").equals("command.solderix.masquerade_inactive") && day < 200) {
            overworld.setDayTime(++day * 24000L + 12999);
            game.tick(1);
        }
        assertTrue(day < 200);
        // The start notice reaches the player as a component whose string is the key itself.
        assertTrue(game.player.sentMessages().stream().anyMatch(m -> m.getString().equals("message.solderix.masquerade_start")));
        assertTrue(ClientMasqueradeManager.isActive());
        // This zombie is spawned after the start, so it must be masked as it joins the world.
        Zombie zombie = zombieAt(overworld, 20, 0);
        assertTrue(zombie.getPersistentData().m_128471_("IsMasqueradeMob"));
        assertSame(ModItems.BLOOD_PUPPET_MASK.get(), zombie.m_6844_(EquipmentSlot.HEAD).m_41720_());
        // Tick 23000 of the same day. A single tick there ends the masquerade, removes the masked
        // mob and clears the client flag.
        overworld.setDayTime(day * 24000L + 23000);
        game.tick(1);
        assertTrue(zombie.m_213877_());
        assertFalse(ClientMasqueradeManager.isActive());
        assertEquals("command.solderix.masquerade_inactive", game.command("bloodmasquerade status"));
    }

    @Test
    void masqueradeSparesPuppets() {
        TestGame game = new TestGame();
        game.command("bloodmasquerade start");
        Zombie puppet = EntityType.f_20501_.m_20615_(game.server.m_129783_());
        // The IsPuppet flag is set before the zombie is added to the level, so it is already there
        // when the join handling looks at the mob.
        puppet.getPersistentData().m_128379_("IsPuppet", true);
        game.server.m_129783_().m_7967_(puppet);
        assertFalse(puppet.getPersistentData().m_128471_("IsMasqueradeMob"));
        game.command("bloodmasquerade stop");
        // Because the puppet was never masked, stopping the masquerade leaves it in the world.
        assertFalse(puppet.m_213877_());
    }

    // ---- Chest loot ----

    /** A chest placed with a vanilla loot table and a seed, as a structure places it, then opened by the player: what it holds. */
    private static List<ItemStack> openLootChest(TestGame game, BlockPos pos, String table, long seed) {
        // Uses the overworld and the player's own interaction path, so the loot is generated the
        // way it is in play.
        ServerLevel level = game.server.m_129783_();
        level.m_46597_(pos, Blocks.f_50087_.m_49966_());
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(pos);
        // The table and seed are set on an empty chest. Its contents appear only once the player's
        // use below opens it, which is when the mod's pools have their chance to run.
        chest.setLootTable(new ResourceLocation("minecraft", table), seed);
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, pos, Direction.UP);
        List<ItemStack> held = new ArrayList<>();
        // Keeps each non-empty slot in slot order; empty slots are skipped.
        for (int i = 0; i < chest.m_6643_(); i++) {
            if (!chest.m_8020_(i).m_41619_()) held.add(chest.m_8020_(i));
        }
        return held;
    }

    @Test
    void dungeonChestsFillWithTheModsPoolsWhenFirstOpenedOtherChestsDoNot() {
        TestGame game = new TestGame();
        Set<ResourceLocation> items = new HashSet<>();
        // A fixed seed source gives the same 300 chest seeds on each run, so the result repeats.
        RandomSource seeds = RandomSource.m_216335_(1);
        for (int i = 0; i < 300; i++) {
            // Chests go in rows of 20 along x from z = 4, e.g. chest 45 sits at (5, 64, 6), so the
            // 300 never overlap.
            openLootChest(game, new BlockPos(i % 20, 64, 4 + i / 20), "chests/simple_dungeon", seeds.m_188505_())
                    .forEach(s -> items.add(ForgeRegistries.ITEMS.getKey(s.m_41720_())));
        }
        assertTrue(items.containsAll(List.of(ForgeRegistries.ITEMS.getKey(ModItems.BLANK_MASK.get()),
                ForgeRegistries.ITEMS.getKey(ModItems.PAINT_RED.get()), ForgeRegistries.ITEMS.getKey(ModItems.RUNE_SOUL_KEEPER.get()))));
        // Every item id seen across all 300 chests must be in the solderix namespace, so none of
        // the table's usual contents remain.
        assertTrue(items.stream().allMatch(id -> id.m_135827_().equals("solderix")));
        for (int i = 0; i < 20; i++) {
            // The 20 spawn bonus chests sit at z = -4, clear of the dungeon chests, and draw
            // further seeds from the same source; each must stay empty.
            assertTrue(openLootChest(game, new BlockPos(i, 64, -4), "chests/spawn_bonus_chest", seeds.m_188505_()).isEmpty());
        }
    }

    // ---- Trades ----

    @Test
    void aMaskMakerVillagerStocksTwoOfTheModsOffersAtEachLevel() {
        TestGame game = new TestGame();
        Villager villager = EntityType.VILLAGER.m_20615_(game.server.m_129783_());
        // A villager with no profession offers nothing.
        assertTrue(villager.m_6616_().isEmpty(), "no profession, no offers");
        // A second villager is made, so the profession is set on one whose offers have not been
        // read yet.
        villager = EntityType.VILLAGER.m_20615_(game.server.m_129783_());
        villager.setProfession(ModVillagers.MASK_MAKER.get());
        MerchantOffers offers = villager.m_6616_();
        // Level 1 stocks two offers.
        assertEquals(2, offers.size());
        for (MerchantOffer offer : offers) {
            // Each level-1 result must be one of these three items.
            assertTrue(List.of(Items.f_42616_, ModItems.BLANK_MASK.get(), ModItems.MASK_BOOK.get()).contains(offer.result().m_41720_()));
        }
        // Four level-ups, for levels 2 to 5, add two offers each: 2 + 4 * 2 = 10. The offers
        // object read earlier is expected to grow in place.
        for (int level = 2; level <= 5; level++) villager.levelUp();
        assertEquals(10, offers.size());
        // level 5 has just the two top runes
        assertEquals(Set.of(ModItems.RUNE_VOID_CORRIDOR.get(), ModItems.RUNE_SOUL_KEEPER.get()),
                Set.of(offers.get(8).result().m_41720_(), offers.get(9).result().m_41720_()));
        // Indexes 8 and 9 are the pair added at level 5, and their cost counts add up to 92.
        assertEquals(92, offers.get(8).cost().m_41613_() + offers.get(9).cost().m_41613_());
    }

    @Test
    void wanderingTradersEachStockOneRuneAsTheirRareTrade() {
        TestGame game = new TestGame();
        Set<Object> runes = new HashSet<>();
        for (int i = 0; i < 300; i++) {
            // Each newly created trader is read once and must carry exactly one offer.
            MerchantOffers offers = EntityType.WANDERING_TRADER.m_20615_(game.server.m_129783_()).m_6616_();
            assertEquals(1, offers.size());
            MerchantOffer offer = offers.get(0);
            assertSame(Items.f_42616_, offer.cost().m_41720_());
            // The price count lies between 24 and 39 inclusive.
            assertTrue(offer.cost().m_41613_() >= 24 && offer.cost().m_41613_() <= 39);
            runes.add(offer.result().m_41720_());
        }
        // With one draw per trader, 300 traders must turn up all 15 runes.
        assertEquals(15, runes.size());
        assertTrue(runes.contains(ModItems.RUNE_PUPPET_LINK.get()));
    }

    // ---- Paintings and the creative tab ----

    // The placeable tag, which a painting a player hangs draws from, adds exactly the mod's registered variants.
    @Test
    void thePlaceablePaintingTagAddsEachRegisteredVariant() throws Exception {
        // A TestGame is created first so the registries read below are set up.
        new TestGame();
        String json = new String(getClass().getResourceAsStream("/data/minecraft/tags/painting_variant/placeable.json").readAllBytes());
        // (?s) lets . cross newlines. The check requires "replace": false, so the file adds to the
        // vanilla tag instead of replacing it.
        assertTrue(json.matches("(?s).*\"replace\"\\s*:\\s*false.*"));
        Set<ResourceLocation> ids = new HashSet<>();
        // Collects each quoted id of the form solderix: followed by lowercase letters and
        // underscores; find walks the whole file.
        for (Matcher m = Pattern.compile("\"(solderix:[a-z_]+)\"").matcher(json); m.find(); ) {
            ids.add(new ResourceLocation(m.group(1)));
        }
        Set<ResourceLocation> registered = new HashSet<>(ForgeRegistries.PAINTING_VARIANTS.getKeys());
        // Only solderix keys are kept, so the tag must list exactly the mod's variants, none
        // missing and none extra.
        registered.removeIf(key -> !key.m_135827_().equals("solderix"));
        assertEquals(registered, ids);
    }

    @Test
    void creativeTabListsTheModsItemsOnceEachUnderTheMaskTableIcon() {
        // A TestGame is created first so the registered tab and items exist.
        new TestGame();
        var tab = ModCreativeTabs.MASK_TAB.get();
        assertSame(ModBlocks.MASK_TABLE.get().m_5456_(), tab.icon().m_41720_());
        assertEquals("creativetab.solderix.mask_tab", tab.title().getString());
        // The order is checked at both ends: the book first, the table's item second, the creative
        // activator last, and the alchemist rune somewhere in between.
        List<ItemStack> items = tab.displayItems();
        assertSame(ModItems.MASK_BOOK.get(), items.get(0).m_41720_());
        assertSame(ModBlocks.MASK_TABLE.get().m_5456_(), items.get(1).m_41720_());
        assertSame(ModItems.CREATIVE_MASK_ACTIVATOR.get(), items.get(items.size() - 1).m_41720_());
        assertTrue(items.stream().anyMatch(s -> s.m_41720_() == ModItems.RUNE_ALCHEMIST.get()));
    }

    @Test
    void maskGearLeavesAChestBesideTheChestSpotWithItsContents() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        // (1, 64, 2) is where the command puts the right half of its double chest. A chest holding
        // one item is placed there first.
        BlockPos partner = new BlockPos(1, 64, 2);
        level.m_46597_(partner, Blocks.f_50087_.m_49966_());
        ((ChestBlockEntity) level.m_7702_(partner)).m_6836_(0, new ItemStack(Items.f_42415_));
        game.command("maskgear");
        // The first slot still holds the item placed before the command, so the command leaves the
        // existing chest's contents in place.
        assertSame(Items.f_42415_, ((ChestBlockEntity) level.m_7702_(partner)).m_8020_(0).m_41720_());
    }
}
