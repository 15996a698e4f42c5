package com.solderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableSet;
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.event.village.WandererTradesEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class CommandsAndWorldJobsTest {

    private static Zombie zombieAt(ServerLevel level, double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(x, 64, z);
        level.m_7967_(zombie);
        return zombie;
    }

    // ---- A2: commands ----

    @Test
    void astralDungeonAndDungeonEnterTheVoidDungeonEndingInTheTomb() {
        for (String line : List.of("astraldungeon", "astraldungeon enter", "dungeon", "dungeon enter")) {
            TestGame game = new TestGame();
            assertEquals("command.solderix.dungeon_enter", game.command(line), line);
            assertEquals(AstralDungeonManager.VOID_DIM, game.player.m_9236_().m_46472_(), line);
            assertTrue(game.player.getPersistentData().m_128471_("InAstralDungeon"));
            assertEquals("minecraft:overworld", game.player.getPersistentData().m_128461_("DungeonOriginDim"));
            // arrival, five middle rooms, then the tomb with the Forge Mask on its altar
            BlockPos tomb = game.player.m_20183_().m_7918_(6 * 64 + 7, 0, 0);
            TombAltarBlockEntity altar = (TombAltarBlockEntity) game.player.m_9236_().m_7702_(tomb);
            assertSame(ModItems.FORGE_MASK.get(), altar.getDisplayedMask().m_41720_(), line);
        }
    }

    @Test
    void dungeonBuildAndShowroomBuildRoomsAtThePlayersFeet() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        assertEquals("command.solderix.dungeon_build", game.command("dungeon build tomb"));
        assertSame(ModBlocks.TOMB_ALTAR.get(), level.m_8055_(new BlockPos(7, 64, 0)).m_60734_());
        for (String line : List.of("astraldungeon showroom", "dungeon gallery")) {
            game = new TestGame();
            assertEquals("command.solderix.dungeon_showroom", game.command(line));
            // the tomb is the 13th room of the row
            assertSame(ModBlocks.TOMB_ALTAR.get(), game.server.m_129783_().m_8055_(new BlockPos(12 * 64 + 7, 64, 0)).m_60734_(), line);
        }
    }

    @Test
    void everyCommandNeedsPermissionLevelTwo() {
        TestGame game = new TestGame();
        game.server.setPermissionLevel(game.player, 0);
        for (String line : List.of("astraldungeon", "dungeon", "bloodmasquerade start", "maskgear", "forgechest",
                "godchest", "gearchest", "armorshow")) {
            assertEquals(0, game.server.runCommand(game.player, line), line);
        }
        assertFalse(game.player.getPersistentData().m_128471_("InAstralDungeon"));
        assertTrue(game.server.m_129783_().blockEntities().isEmpty());
    }

    @Test
    void bloodMasqueradeStartMasksNearbyMonstersStatusReportsAndStopRemovesThem() {
        TestGame game = new TestGame();
        Zombie zombie = zombieAt(game.server.m_129783_(), 5, 5);
        float health = zombie.m_21233_();
        assertEquals("command.solderix.masquerade_inactive", game.command("bloodmasquerade status"));
        assertEquals("command.solderix.masquerade_started", game.command("bloodmasquerade start"));
        assertTrue(zombie.getPersistentData().m_128471_("IsMasqueradeMob"));
        assertSame(ModItems.BLOOD_PUPPET_MASK.get(), zombie.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertEquals(health * 1.75f, zombie.m_21233_(), 0.01f);
        assertTrue(ClientMasqueradeManager.isActive());
        assertEquals("command.solderix.masquerade_active", game.command("bloodmasquerade status"));
        assertEquals("command.solderix.masquerade_stopped", game.command("bloodmasquerade stop"));
        assertTrue(zombie.m_213877_());
        assertFalse(ClientMasqueradeManager.isActive());
        assertEquals("command.solderix.masquerade_inactive", game.command("bloodmasquerade status"));
    }

    @Test
    void maskGearChestAliasesFillADoubleChestWithTheForgedSets() {
        for (String line : List.of("maskgear", "maskgear chest", "forgechest", "godchest", "gearchest")) {
            TestGame game = new TestGame();
            game.command(line);
            ServerLevel level = game.server.m_129783_();
            // two blocks ahead of the player (facing south), the other half to the east
            ChestBlockEntity left = (ChestBlockEntity) level.m_7702_(new BlockPos(0, 64, 2));
            ChestBlockEntity right = (ChestBlockEntity) level.m_7702_(new BlockPos(1, 64, 2));
            assertEquals("magma_core", WeaponInfusionHandler.getInfusion(left.m_8020_(0)).m_128461_("Id"), line);
            assertSame(Items.f_42480_, left.m_8020_(0).m_41720_());
            ItemStack mask = right.m_8020_(50 - 27);
            assertSame(ModItems.FORGE_MASK.get(), mask.m_41720_(), line);
            assertTrue(mask.m_41783_().m_128471_("Awakened"));
        }
    }

    @Test
    void armorShowAndStandsPutEachSetOnItsOwnArmorStand() {
        for (String line : List.of("armorshow", "maskgear stands", "forgechest stands")) {
            TestGame game = new TestGame();
            game.command(line);
            Set<String> ids = new HashSet<>();
            for (Entity e : game.server.m_129783_().entities()) {
                if (e instanceof ArmorStand stand) {
                    String id = WeaponInfusionHandler.getInfusion(stand.m_6844_(EquipmentSlot.HEAD)).m_128461_("Id");
                    assertEquals(id, WeaponInfusionHandler.getInfusion(stand.m_6844_(EquipmentSlot.MAINHAND)).m_128461_("Id"));
                    ids.add(id);
                }
            }
            assertEquals(Set.of("magma_core", "void_echo", "fire_whirlwind", "crystal_resonance", "dimensional_slice",
                    "diamond_razor", "oceanic_surge", "bounty_strike", "kinetic_overload"), ids, line);
        }
    }

    @Test
    void maskGearGiveFillsTheInventoryAndDropsTheRest() {
        TestGame game = new TestGame();
        game.command("maskgear give");
        List<ItemStack> got = new ArrayList<>(game.player.m_150109_().f_35974_);
        for (Entity e : game.server.m_129783_().entities()) {
            if (e instanceof ItemEntity item) got.add(item.m_32055_());
        }
        got.removeIf(ItemStack::m_41619_);
        assertEquals(54, got.size());
        assertTrue(got.stream().anyMatch(s -> s.m_41720_() == ModItems.FORGE_MASK.get() && s.m_41783_().m_128471_("Awakened")));
        assertEquals(53, got.stream().filter(WeaponInfusionHandler::hasInfusion).count());
    }

    // ---- G1: Blood Masquerade by night ----

    @Test
    void masqueradeStartsSomeNightMasksJoiningMonstersAndEndsAtDawn() {
        TestGame game = new TestGame();
        ServerLevel overworld = game.server.m_129783_();
        int day = 0;
        while (game.command("bloodmasquerade status").equals("command.solderix.masquerade_inactive") && day < 200) {
            overworld.setDayTime(++day * 24000L + 12999);
            game.tick(1);
        }
        assertTrue(day < 200);
        assertTrue(game.player.sentMessages().stream().anyMatch(m -> m.getString().equals("message.solderix.masquerade_start")));
        assertTrue(ClientMasqueradeManager.isActive());
        Zombie zombie = zombieAt(overworld, 20, 0);
        assertTrue(zombie.getPersistentData().m_128471_("IsMasqueradeMob"));
        assertSame(ModItems.BLOOD_PUPPET_MASK.get(), zombie.m_6844_(EquipmentSlot.HEAD).m_41720_());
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
        puppet.getPersistentData().m_128379_("IsPuppet", true);
        game.server.m_129783_().m_7967_(puppet);
        assertFalse(puppet.getPersistentData().m_128471_("IsMasqueradeMob"));
        game.command("bloodmasquerade stop");
        assertFalse(puppet.m_213877_());
    }

    // ---- G2: chest loot ----

    @Test
    void dungeonChestTablesGetTheModsPoolsOthersDoNot() {
        new TestGame();
        LootTable chest = new LootTable();
        MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(new ResourceLocation("minecraft", "chests/simple_dungeon"), chest));
        Set<ResourceLocation> items = new HashSet<>();
        RandomSource random = RandomSource.m_216335_(1);
        for (int i = 0; i < 300; i++) {
            chest.roll(random).forEach(s -> items.add(ForgeRegistries.ITEMS.getKey(s.m_41720_())));
        }
        assertTrue(items.containsAll(List.of(ForgeRegistries.ITEMS.getKey(ModItems.BLANK_MASK.get()),
                ForgeRegistries.ITEMS.getKey(ModItems.PAINT_RED.get()), ForgeRegistries.ITEMS.getKey(ModItems.RUNE_SOUL_KEEPER.get()))));
        assertTrue(items.stream().allMatch(id -> id.m_135827_().equals("solderix")));
        LootTable zombie = new LootTable();
        MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(new ResourceLocation("minecraft", "entities/zombie"), zombie));
        assertTrue(zombie.pools().isEmpty());
    }

    // ---- G3: trades ----

    @Test
    void maskMakerGetsTradesAtEveryLevelAndOtherProfessionsNone() {
        new TestGame();
        VillagerTradesEvent event = new VillagerTradesEvent(ModVillagers.MASK_MAKER.get());
        MinecraftForge.EVENT_BUS.post(event);
        for (int level = 1; level <= 5; level++) {
            assertFalse(event.getTrades().get(level).isEmpty(), "level " + level);
        }
        MerchantOffer blankMask = event.getTrades().get(1).get(2).getOffer(null, RandomSource.m_216335_(0));
        assertEquals(3, blankMask.cost().m_41613_());
        assertSame(ModItems.BLANK_MASK.get(), blankMask.result().m_41720_());
        VillagerTradesEvent farmer = new VillagerTradesEvent(new VillagerProfession("farmer", h -> false, h -> false,
                ImmutableSet.of(), ImmutableSet.of(), null));
        MinecraftForge.EVENT_BUS.post(farmer);
        assertTrue(farmer.getTrades().values().stream().allMatch(List::isEmpty));
    }

    @Test
    void wanderingTraderSellsEachRuneAsARareTrade() {
        new TestGame();
        WandererTradesEvent event = new WandererTradesEvent();
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(15, event.getRareTrades().size());
        RandomSource random = RandomSource.m_216335_(7);
        Set<Object> runes = new HashSet<>();
        for (VillagerTrades.ItemListing listing : event.getRareTrades()) {
            MerchantOffer offer = listing.getOffer(null, random);
            assertSame(Items.f_42616_, offer.cost().m_41720_());
            assertTrue(offer.cost().m_41613_() >= 24 && offer.cost().m_41613_() <= 39);
            runes.add(offer.result().m_41720_());
        }
        assertEquals(15, runes.size());
        assertTrue(runes.contains(ModItems.RUNE_PUPPET_LINK.get()));
    }

    // ---- G4: paintings and the creative tab ----

    // The placeable tag, which a painting a player hangs draws from, adds exactly the mod's registered variants.
    @Test
    void thePlaceablePaintingTagAddsEachRegisteredVariant() throws Exception {
        new TestGame();
        String json = new String(getClass().getResourceAsStream("/data/minecraft/tags/painting_variant/placeable.json").readAllBytes());
        assertTrue(json.matches("(?s).*\"replace\"\\s*:\\s*false.*"));
        Set<ResourceLocation> ids = new HashSet<>();
        for (Matcher m = Pattern.compile("\"(solderix:[a-z_]+)\"").matcher(json); m.find(); ) {
            ids.add(new ResourceLocation(m.group(1)));
        }
        Set<ResourceLocation> registered = new HashSet<>(ForgeRegistries.PAINTING_VARIANTS.getKeys());
        registered.removeIf(key -> !key.m_135827_().equals("solderix"));
        assertEquals(registered, ids);
    }

    @Test
    void creativeTabListsTheModsItemsOnceEachUnderTheMaskTableIcon() {
        new TestGame();
        var tab = ModCreativeTabs.MASK_TAB.get();
        assertSame(ModBlocks.MASK_TABLE.get().m_5456_(), tab.icon().m_41720_());
        assertEquals("creativetab.solderix.mask_tab", tab.title().getString());
        List<ItemStack> items = tab.displayItems();
        assertSame(ModItems.MASK_BOOK.get(), items.get(0).m_41720_());
        assertSame(ModBlocks.MASK_TABLE.get().m_5456_(), items.get(1).m_41720_());
        assertSame(ModItems.CREATIVE_MASK_ACTIVATOR.get(), items.get(items.size() - 1).m_41720_());
        assertTrue(items.stream().anyMatch(s -> s.m_41720_() == ModItems.RUNE_ALCHEMIST.get()));
    }
}
