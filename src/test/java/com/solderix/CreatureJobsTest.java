/*
 * Tests the mod's creatures inside a TestGame by placing them from their items on a stone block or
 * spawning them directly, acting on them through the player's game-mode object, advancing ticks
 * and then reading health, targets, equipment, drops and the last chat key. The static helpers
 * share that setup: place checks where an item-placed creature lands, floor lays stone so mobs
 * have ground, shield protects the player during fights, and drops and lastKey read back the
 * results. Where a change must reach the client, the test ticks once before reading the client
 * level's copy of the entity. The boss tests read the private boss bar by reflection to see which
 * players are shown it.
 */
package com.solderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solderix.entity.custom.ClayDollEntity;
import com.solderix.entity.custom.CopperDollEntity;
import com.solderix.entity.custom.DeadPuppeteerEntity;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.entity.custom.ForgeDoppelgangerEntity;
import com.solderix.entity.custom.GlitchedCowEntity;
import com.solderix.entity.custom.GlitchedEndermanEntity;
import com.solderix.entity.custom.GlitchedStriderEntity;
import com.solderix.entity.custom.JoyShadowEntity;
import com.solderix.entity.custom.StoneDollEntity;
import com.solderix.entity.custom.WanderingMaskMerchantEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.entity.custom.WrathShadowEntity;
import com.solderix.entity.ModEntities;
import com.solderix.item.ModItems;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Dolls, shadows, the mask merchant, the Dead Puppeteer, glitched mobs, the Forge Doppelganger. */
class CreatureJobsTest {
    /**
     * Every interaction in these tests uses the main hand.
     */
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    /**
     * Filters the level's entities by runtime class, so subclasses of the given type are included.
     */
    private static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        return level.entities().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * The stacks held by every item entity in the level, i.e. everything dropped so far.
     */
    private static List<ItemStack> drops(ServerLevel level) {
        return all(level, ItemEntity.class).stream().map(ItemEntity::m_32055_).collect(Collectors.toList());
    }

    /**
     * The key of the newest message sent to the player. It throws if no message was sent or if the
     * newest one is not a MutableComponent.
     */
    private static String lastKey(TestGame game) {
        List<Component> told = game.player.sentMessages();
        return ((MutableComponent) told.get(told.size() - 1)).key();
    }

    /**
     * Puts a new one-item stack in the main hand, replacing whatever was there, then has the
     * player use it on the target.
     */
    private static InteractionResult holdAndClick(TestGame game, Item item, Entity target) {
        game.player.m_21008_(HAND, new ItemStack(item));
        return game.player.f_8941_.interact(target, HAND);
    }

    /** Places the doll item on a stone block at (3, 63, 0) and answers the doll that appears. */
    private static <T extends Entity> T place(TestGame game, ItemStack item, Class<T> type) {
        // The stone is set first so the click has a solid top face. The result must be CONSUME,
        // exactly one entity of the type must exist, and it must stand centred on the block at
        // (3.5, 64, 0.5).
        ServerLevel level = game.server.m_129783_();
        BlockPos floor = new BlockPos(3, 63, 0);
        level.m_46597_(floor, Blocks.f_50069_.m_49966_());
        game.player.m_21008_(HAND, item);
        assertEquals(InteractionResult.CONSUME, game.player.f_8941_.useItemOn(HAND, floor, Direction.UP));
        List<T> placed = all(level, type);
        assertEquals(1, placed.size());
        assertEquals(new Vec3(3.5, 64, 0.5), placed.get(0).m_20182_());
        return placed.get(0);
    }

    /**
     * Creates the entity, moves it to the point, then adds it to the level, so it joins already in
     * place.
     */
    private static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    /**
     * Lays a square of (2 * radius + 1)² stone blocks at height y; radius 10 gives 441 blocks.
     */
    private static void floor(ServerLevel level, int radius, int y) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
            }
        }
    }

    private static void shield(TestGame game) {
        game.player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100000, 4)); // blows land but do no harm
    }

    /**
     * The stack holds 2, so after placing one the test can see that one remains. The core list
     * holds a single string, and the pose is stored as an int.
     */
    private static ItemStack dollItem(Item doll, String core, int pose) {
        ItemStack item = new ItemStack(doll, 2);
        ListTag cores = new ListTag();
        cores.add(StringTag.m_129297_(core));
        item.m_41784_().m_128365_("DollUpgrades", cores);
        item.m_41784_().m_128405_("DollPose", pose);
        return item;
    }

    @Test
    void aWoodenDollIsPlacedWithItsItemsCoresAndPoseThenTakesAndGivesBackCoresAndTurnsItsPose() {
        TestGame game = new TestGame();
        ItemStack item = dollItem(ModItems.WOODEN_DOLL.get(), "guardian_core", 3);
        WoodenDollEntity doll = place(game, item, WoodenDollEntity.class);
        // Placing used exactly one of the two.
        assertEquals(1, item.m_41613_());
        assertEquals(List.of("guardian_core"), doll.getUpgrades());
        assertEquals(3, doll.getPoseIndex());
        // Placing also records a guard post in the doll's persistent data.
        assertTrue(doll.getPersistentData().m_128441_("GuardPostX"));

        // Clicking with a core installs it after the one already present.
        holdAndClick(game, ModItems.MENDING_CORE.get(), doll);
        assertEquals(List.of("guardian_core", "mending_core"), doll.getUpgrades());
        assertEquals("message.solderix.doll_upgrade_installed", lastKey(game));
        holdAndClick(game, ModItems.GUARDIAN_CORE.get(), doll);
        // A core the doll already has is refused with its own message, and the list stays as it
        // was.
        assertEquals("message.solderix.doll_upgrade_already_installed", lastKey(game));
        // While sneaking with the item in hand, the doll gives back mending_core to the player's
        // inventory and keeps guardian_core.
        game.player.setShiftKeyDown(true);
        holdAndClick(game, Items.f_42574_, doll);
        assertEquals(List.of("guardian_core"), doll.getUpgrades());
        assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.MENDING_CORE.get())));
        game.tick(1); // the doll comes into the client's view
        game.player.m_21008_(HAND, ItemStack.f_41583_);
        game.player.f_8941_.interact(doll, HAND);
        game.tick(1);
        // An empty-hand click moves the pose from 3 to 4.
        assertEquals(4, doll.getPoseIndex());
        // The client level's copy shows pose 4 after the tick, so the pose is synced to the
        // client.
        assertEquals(4, ((WoodenDollEntity) Minecraft.m_91087_().f_91073_.m_6815_(doll.m_19879_())).getPoseIndex());
        assertEquals("message.solderix.doll_pose_changed", lastKey(game));
    }

    @Test
    void aWoodenDollWearsGearAndAMaskAndDropsThemWithItselfKeepingCoresAndPose() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        WoodenDollEntity doll = place(game, dollItem(ModItems.WOODEN_DOLL.get(), "kinetic_core", 7), WoodenDollEntity.class);
        // Each item goes to its own place: the weapon to the main hand, the armor to the chest
        // slot, the mask to the doll's mask.
        holdAndClick(game, Items.f_42383_, doll);
        holdAndClick(game, Items.f_42469_, doll);
        holdAndClick(game, ModItems.JOY_MASK.get(), doll);
        assertTrue(doll.m_21205_().m_150930_(Items.f_42383_));
        assertTrue(doll.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42469_));
        assertTrue(doll.getDollMask().m_150930_(ModItems.JOY_MASK.get()));
        game.player.m_21008_(HAND, ItemStack.f_41583_);
        // An empty-hand click takes back the held weapon and leaves the doll's hand empty.
        game.player.f_8941_.interact(doll, HAND);
        assertTrue(game.player.m_21205_().m_150930_(Items.f_42383_));
        assertTrue(doll.m_21205_().m_41619_());

        // The doll drops itself as an item carrying its pose and cores, along with its armor and
        // mask.
        doll.m_6074_();
        List<ItemStack> dropped = drops(level);
        ItemStack again = dropped.stream().filter(s -> s.m_150930_(ModItems.WOODEN_DOLL.get())).findFirst().orElseThrow();
        assertEquals(7, again.m_41783_().m_128451_("DollPose"));
        // 8 is the NBT type number for strings, so the list is read as a list of string tags.
        assertEquals("kinetic_core", again.m_41783_().m_128437_("DollUpgrades", 8).m_128778_(0));
        assertTrue(dropped.stream().anyMatch(s -> s.m_150930_(Items.f_42469_)));
        assertTrue(dropped.stream().anyMatch(s -> s.m_150930_(ModItems.JOY_MASK.get())));
    }

    @Test
    void aGuardianCoreSendsTheDollAfterMonstersAndARetaliationCoreBlastsThoseNearWhenItIsHurt() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        floor(level, 10, 63);
        WoodenDollEntity doll = place(game, dollItem(ModItems.WOODEN_DOLL.get(), "guardian_core", 0), WoodenDollEntity.class);
        // The second core is added directly rather than by clicking.
        doll.addUpgrade("retaliation_core");
        // The zombie stands 2 blocks east of the doll, at (5.5, 64, 0.5).
        Zombie near = spawn(level, EntityType.f_20501_, 5.5, 64, 0.5);
        // The target goal looks on a random tick: wait for it, then give the doll time to strike.
        for (int i = 0; i < 400 && doll.m_5448_() == null; i++) game.tick(1);
        // Once the target is set, 20 more ticks give the doll time to reach and hit it.
        game.tick(20);
        assertEquals(near, doll.m_5448_());
        assertTrue(near.m_21223_() < near.m_21233_());

        // This zombie is 3 blocks from the doll and is not its target.
        Zombie bystander = spawn(level, EntityType.f_20501_, doll.m_20185_(), 64, doll.m_20189_() + 3);
        // A hit of 1.0 on the doll sets off the retaliation blast, which must hurt the nearby
        // zombie.
        doll.m_6469_(level.m_269111_().m_269325_(), 1.0f);
        assertTrue(bystander.m_21223_() < bystander.m_21233_());
    }

    @Test
    void woodenClayCopperAndStoneDollsArePlacedAndRepairedWithTheirOwnMaterial() {
        TestGame game = new TestGame();
        WoodenDollEntity wood = place(game, new ItemStack(ModItems.WOODEN_DOLL.get()), WoodenDollEntity.class);
        // From health 1, a plank and a log would add 4 + 8 = 13, yet the test expects 10, so the
        // mending stops at 10. The hand ends empty because each one-item stack was used up.
        wood.m_21153_(1.0f);
        for (Item material : List.of(Items.OAK_PLANKS, Items.OAK_LOG)) { // a plank mends 4, a log 8
            game.player.m_21008_(HAND, new ItemStack(material));
            game.player.f_8941_.interact(wood, HAND);
        }
        assertEquals(10.0f, wood.m_21223_());
        assertTrue(game.player.m_21205_().m_41619_());
        // Removing the doll frees the block, so the next doll can be placed at the same spot.
        wood.m_146870_();

        ClayDollEntity clay = place(game, new ItemStack(ModItems.CLAY_DOLL.get()), ClayDollEntity.class);
        clay.m_21153_(10.0f);
        // One of the two items mends 10 to 15 and leaves one in hand, with the repaired message.
        game.player.m_21008_(HAND, new ItemStack(Items.f_42460_, 2));
        game.player.f_8941_.interact(clay, HAND);
        assertEquals(15.0f, clay.m_21223_());
        assertEquals(1, game.player.m_21205_().m_41613_());
        assertEquals("message.solderix.doll_repaired", lastKey(game));
        // At 24 the doll is full: the full-health message comes and nothing is used from the hand.
        clay.m_21153_(24.0f);
        game.player.f_8941_.interact(clay, HAND);
        assertEquals("message.solderix.doll_health_full", lastKey(game));
        assertEquals(1, game.player.m_21205_().m_41613_());
        clay.m_146870_();

        CopperDollEntity copper = place(game, new ItemStack(ModItems.COPPER_DOLL.get()), CopperDollEntity.class);
        copper.m_21153_(1.0f);
        game.player.m_21008_(HAND, new ItemStack(Items.f_151000_));
        game.player.f_8941_.interact(copper, HAND);
        // A single item mends the copper doll from 1 to 31, i.e. by 30.
        assertEquals(31.0f, copper.m_21223_());
        copper.m_146870_();

        StoneDollEntity stone = place(game, new ItemStack(ModItems.STONE_DOLL.get()), StoneDollEntity.class);
        // A stone doll placed by the player is flagged as player-placed and starts frozen.
        assertTrue(stone.isPlacedByPlayer());
        assertTrue(stone.isFrozen());
        stone.m_21153_(10.0f);
        game.player.m_21008_(HAND, new ItemStack(Items.f_42594_, 2));
        game.player.f_8941_.interact(stone, HAND);
        // One of the two items mends 10 to 25, i.e. by 15.
        assertEquals(25.0f, stone.m_21223_());
        assertEquals(1, game.player.m_21205_().m_41613_());
    }

    @Test
    void clayShrugsOffFireFloatsAndCracksUnderProjectilesWhileCopperHalvesThemSinksAndDrinksLightning() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        ClayDollEntity clay = spawn(level, ModEntities.CLAY_DOLL.get(), 10.5, 64, 10.5);
        CopperDollEntity copper = spawn(level, ModEntities.COPPER_DOLL.get(), 20.5, 64, 20.5);
        // The clay doll refuses this damage source outright, so hurt returns false.
        assertFalse(clay.m_6469_(level.m_269111_().m_269233_(), 5.0f));
        clay.m_6469_(level.m_269111_().m_269104_(game.player, game.player), 4.0f);
        // 4 damage from the player leaves it below 20, i.e. more than 4 is taken from its starting
        // 24.
        assertTrue(clay.m_21223_() < 20.0f);
        copper.m_6469_(level.m_269111_().m_269104_(game.player, game.player), 10.0f);
        // 10 damage leaves copper above 35 from its 40, so it takes less than 5.
        assertTrue(copper.m_21223_() > 35.0f);

        for (Entity doll : List.of(clay, copper)) { // two blocks of water over a stone bed
            level.m_46597_(doll.m_20183_(), Blocks.f_49990_.m_49966_());
            level.m_46597_(doll.m_20183_().m_7495_(), Blocks.f_49990_.m_49966_());
            level.m_46597_(doll.m_20183_().m_6625_(2), Blocks.f_50069_.m_49966_());
        }
        // The entity spawned at the copper doll's exact spot is what the test expects to bring
        // copper back to 40.
        spawn(level, EntityType.f_20465_, 20.5, 64, 20.5);
        game.tick(10);
        // The clay doll rises above 64 in the water, while the copper doll settles at 63, on the
        // stone set at 62.
        assertTrue(clay.m_20186_() > 64.0);
        assertEquals(63.0, copper.m_20186_());
        assertEquals(40.0f, copper.m_21223_());
    }

    @Test
    void aClayDollTakesTwoAndAHalfTimesTheBlastOfAnExplosion() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        floor(level, 10, 63);
        shield(game);
        ClayDollEntity clay = spawn(level, ModEntities.CLAY_DOLL.get(), 0.5, 64, 5.5);
        // The TNT lies 5 blocks from the clay doll. 81 ticks outlasts the standard 80-tick fuse by
        // one, so the blast has happened.
        level.m_7967_(new PrimedTnt(level, 0.5, 64, 0.5, null));
        game.tick(81);
        // At 2.5 times, the 15 becomes 37.5, more than the clay doll's 24.
        assertFalse(clay.m_6084_()); // a plain blast at five blocks takes about 15 of its 24
    }

    @Test
    void aWildStoneDollHuntsTheUnwatchingPlayerAndFreezesWhenSeenWhileAPlacedStatueStaysStillInTheTurnedPose() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        floor(level, 10, 63);
        StoneDollEntity statue = place(game, new ItemStack(ModItems.STONE_DOLL.get()), StoneDollEntity.class);
        // The wild doll spawns at z = -1.5, behind a player who faces south.
        StoneDollEntity hunter = spawn(level, ModEntities.STONE_DOLL.get(), 0.5, 64, -1.5);
        game.tick(5);
        assertFalse(hunter.isFrozen());
        assertEquals(game.player, hunter.m_5448_());
        // The placed statue never picks a target.
        assertNull(statue.m_5448_());
        game.tick(20);
        // After 20 more ticks the hunter has reached the player and left an effect.
        assertTrue(game.player.m_21023_(MobEffects.f_19610_));

        // Yaw 180 turns the player north, toward the hunter at negative z, and one tick later it
        // is frozen.
        game.player.m_146922_(180.0f);
        game.tick(1);
        assertTrue(hunter.isFrozen());
        Vec3 seen = hunter.m_20182_();
        game.tick(10);
        // Its position stays the same over 10 ticks while the player watches.
        assertEquals(seen, hunter.m_20182_());

        // Sneaking with an empty hand turns the statue's pose from 0 to 1, and the client copy
        // shows the same after a tick.
        game.player.setShiftKeyDown(true);
        game.player.f_8941_.interact(statue, HAND); // an empty hand turns the statue's pose
        game.tick(1);
        assertEquals(1, statue.getPoseIndex());
        assertEquals(1, ((StoneDollEntity) Minecraft.m_91087_().f_91073_.m_6815_(statue.m_19879_())).getPoseIndex());
        statue.m_6074_();
        // A killed statue drops its own item.
        assertTrue(drops(level).stream().anyMatch(s -> s.m_150930_(ModItems.STONE_DOLL.get())));
    }

    @Test
    void theJoyEggHatchesAMaskedShadowThatDoesChoresBlinksAwayWhenHurtAndLeavesItsMask() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        // Stone at 61, 63 and 65 gives the shadow floors above and below to move between.
        floor(level, 9, 61);
        floor(level, 9, 63);
        floor(level, 9, 65);
        JoyShadowEntity joy = place(game, new ItemStack(ModItems.JOY_SHADOW_SPAWN_EGG.get()), JoyShadowEntity.class);
        // Hatching used up the single egg, and the shadow wears the joy mask.
        assertTrue(game.player.m_21205_().m_41619_());
        assertTrue(joy.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.JOY_MASK.get()));

        game.player.f_8941_.attack(joy);
        // One hit makes it blink away from the spot where it hatched.
        assertNotEquals(new Vec3(3.5, 64, 0.5), joy.m_20182_());
        game.tick(140);
        // After 140 ticks it has a chore from 1 to 5. Its hand is empty exactly when the chore is
        // CHORE_PONDERING.
        assertTrue(joy.getChore() >= 1 && joy.getChore() <= 5);
        assertEquals(joy.getChore() == JoyShadowEntity.CHORE_PONDERING, joy.m_21205_().m_41619_());
        joy.m_6074_();
        // On death it drops its mask.
        assertTrue(drops(level).stream().anyMatch(s -> s.m_150930_(ModItems.JOY_MASK.get())));
    }

    @Test
    void theWrathEggHatchesAnArmedShadowThatLungesBehindItsTargetAndPoisonsIt() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        floor(level, 10, 63);
        shield(game);
        WrathShadowEntity wrath = place(game, new ItemStack(ModItems.WRATH_SHADOW_SPAWN_EGG.get()), WrathShadowEntity.class);
        // Hatched wearing the wrath mask and holding a weapon.
        assertTrue(wrath.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.WRATH_MASK.get()));
        assertTrue(wrath.m_21205_().m_150930_(Items.f_42383_));

        // A stone block 50 blocks east gives the player somewhere to stand far outside the
        // shadow's sight.
        level.m_46597_(BlockPos.m_274561_(wrath.m_20185_() + 50, 63, wrath.m_20189_()), Blocks.f_50069_.m_49966_());
        game.player.m_6021_(wrath.m_20185_() + 50, 64, wrath.m_20189_()); // out of its sight while it waits
        game.tick(45);
        // Brought back 8 blocks north of the shadow, the player strikes first.
        game.player.m_6021_(wrath.m_20185_(), 64, wrath.m_20189_() - 8);
        game.player.f_8941_.attack(wrath);
        game.tick(1);
        // One tick later the shadow is within 1 block of the point 1.8 blocks past the player, on
        // the side away from where it stood.
        assertTrue(wrath.m_20275_(game.player.m_20185_(), 64, game.player.m_20189_() - 1.8) < 1.0);
        // The lunge left two effects on the player, one of them the poison.
        assertTrue(game.player.m_21023_(MobEffects.f_216964_));
        assertTrue(game.player.m_21023_(MobEffects.f_19613_));
        wrath.m_6074_();
        assertTrue(drops(level).stream().anyMatch(s -> s.m_150930_(ModItems.WRATH_MASK.get())));
    }

    @Test
    void theMaskMerchantComesByEggOrNearAPlayerAndSellsDollsMasksAndRunesForSouls() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        WanderingMaskMerchantEntity byEgg = place(game, new ItemStack(ModItems.WANDERING_MASK_MERCHANT_SPAWN_EGG.get()), WanderingMaskMerchantEntity.class);
        // A merchant from the egg stays 24000 ticks.
        assertEquals(24000, byEgg.getDespawnDelay());
        game.player.m_21008_(HAND, ItemStack.f_41583_);
        game.player.f_8941_.interact(byEgg, HAND);
        assertEquals(game.player, byEgg.getTradingPlayer());
        MerchantOffers offers = byEgg.m_6616_();
        // It stocks 9 to 12 offers; the third is a wooden doll, and every price is paid in souls
        // or boss souls.
        assertTrue(offers.size() >= 9 && offers.size() <= 12);
        assertTrue(offers.get(2).result().m_150930_(ModItems.WOODEN_DOLL.get()));
        for (MerchantOffer offer : offers) {
            assertTrue(offer.cost().m_150930_(ModItems.SOUL.get()) || offer.cost().m_150930_(ModItems.BOSS_SOUL.get()));
        }
        byEgg.m_146870_();

        // A floor of radius 30 gives the visitor ground wherever it lands.
        floor(level, 30, 63);
        // Up to 40 rolls. The tick count is set to 2399 each time, so the next tick is a roll
        // tick.
        for (int i = 0; i < 40 && all(level, WanderingMaskMerchantEntity.class).isEmpty(); i++) {
            game.player.f_19797_ = 2399; // the visit is rolled every 2400 ticks of the player
            game.tick(1);
        }
        WanderingMaskMerchantEntity visitor = all(level, WanderingMaskMerchantEntity.class).get(0);
        // The distance uses the visitor's own height, so only horizontal spacing counts: it must
        // lie between 14 and 30 blocks.
        double dist = Math.sqrt(visitor.m_20275_(game.player.m_20185_(), visitor.m_20186_(), game.player.m_20189_()));
        assertTrue(dist > 14 && dist < 30, "distance " + dist);
        assertEquals(64.0, visitor.m_20186_());
        assertEquals("message.solderix.merchant_arrived", lastKey(game));
        // After a visit the player gets a cooldown of at least 24000 before the next one.
        assertTrue(game.player.getPersistentData().m_128451_("MaskMerchantSpawnCooldown") >= 24000);
    }

    @Test
    void aTenthKillByAMaskedPlayerAmongMasqueradeMobsSummonsTheDeadPuppeteerInFrontOfHim() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        game.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.PUPPET_MASK.get()));
        // With 9 kills stored, the next masquerade kill is the tenth.
        game.player.getPersistentData().m_128405_("MasqueradeKills", 9);
        Zombie masked = spawn(level, EntityType.f_20501_, 0.5, 64, 2.5);
        masked.getPersistentData().m_128379_("IsMasqueradeMob", true);
        // At 0.5 health the masked zombie dies to the single attack.
        masked.m_21153_(0.5f);
        game.player.f_8941_.attack(masked);
        DeadPuppeteerEntity boss = all(level, DeadPuppeteerEntity.class).get(0);
        // The boss appears at (0.5, 64, 10.5) and targets the player at once.
        assertEquals(new Vec3(0.5, 64, 10.5), boss.m_20182_());
        assertEquals(game.player, boss.m_5448_());
        assertTrue(boss.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.PUPPETEER_MASK.get()));
        // The kill count resets to 0 once the boss is summoned.
        assertEquals(0, game.player.getPersistentData().m_128451_("MasqueradeKills"));
        assertEquals("message.solderix.puppeteer_boss_spawn", lastKey(game));
    }

    @Test
    void theDeadPuppeteerPullsWithStringsSummonsMaskedPuppetsAndDropsItsShardAndARune() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        floor(level, 10, 63);
        shield(game);
        DeadPuppeteerEntity boss = spawn(level, ModEntities.DEAD_PUPPETEER.get(), 0.5, 64, 6.5);
        // 6 blocks away, the player is in view, so the boss bar lists only that player.
        assertEquals(List.of(game.player), List.copyOf(bossBar(boss).m_8324_())); // in view: its bar shows
        game.player.f_8941_.attack(boss);
        // After 130 ticks of fighting, the strings have left two effects on the player.
        game.tick(130);
        assertTrue(game.player.m_21023_(MobEffects.f_19613_));
        assertTrue(game.player.m_21023_(MobEffects.f_19597_));
        // 35 more ticks, 165 in all, and 2 or 3 minions wearing puppet masks target the player.
        game.tick(35);
        List<Monster> puppets = all(level, Monster.class).stream()
                .filter(m -> m.getPersistentData().m_128471_("IsPuppeteerMinion")).collect(Collectors.toList());
        assertTrue(puppets.size() >= 2 && puppets.size() <= 3);
        for (Monster puppet : puppets) {
            assertTrue(puppet.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.PUPPET_MASK.get()));
            assertEquals(game.player, puppet.m_5448_());
        }

        boss.m_6074_();
        List<ItemStack> dropped = drops(level);
        assertTrue(dropped.stream().anyMatch(s -> s.m_150930_(ModItems.PUPPETEER_MASK_SHARD.get())));
        // Drops include the shard, at least two puppet masks in one stack, and an item whose id
        // starts with rune_.
        assertTrue(dropped.stream().anyMatch(s -> s.m_150930_(ModItems.PUPPET_MASK.get()) && s.m_41613_() >= 2));
        assertTrue(dropped.stream().anyMatch(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_().startsWith("rune_")));
        assertEquals("message.solderix.puppeteer_defeated", lastKey(game));
        game.tick(20);
        // 20 ticks after death, no player is shown the bar any more.
        assertTrue(bossBar(boss).m_8324_().isEmpty()); // gone from view with its body
    }

    /** The boss bar a boss shows the players who see it. */
    static ServerBossEvent bossBar(Entity boss) {
        try {
            // getDeclaredField looks only at the entity's own runtime class, so bossEvent must be
            // declared there. Any reflection failure comes back as an IllegalStateException.
            java.lang.reflect.Field field = boss.getClass().getDeclaredField("bossEvent");
            field.setAccessible(true);
            return (ServerBossEvent) field.get(boss);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void theSimulationRoomsHoldTheGlitchedCowEndermanAndStriderEachWithItsOwnWays() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        shield(game);
        // The player is moved 200 blocks east before each build, so the three rooms do not
        // overlap.
        game.command("astraldungeon build sim_overworld");
        game.player.m_6021_(200.5, 64, 0.5);
        game.command("astraldungeon build sim_nether");
        game.player.m_6021_(400.5, 64, 0.5);
        game.command("astraldungeon build sim_end");
        // Each room holds one of these creatures; get(0) takes the first found of each class.
        GlitchedCowEntity cow = all(level, GlitchedCowEntity.class).get(0);
        GlitchedStriderEntity strider = all(level, GlitchedStriderEntity.class).get(0);
        GlitchedEndermanEntity enderman = all(level, GlitchedEndermanEntity.class).get(0);

        // The cow is struck, but afterwards it must still have no target.
        game.player.f_8941_.attack(cow);
        // The strider's own block is replaced, and the strider is expected to keep 30 health.
        level.m_46597_(strider.m_20183_(), Blocks.f_49991_.m_49966_());
        // The player hovers high above the enderman: only its blinks to the target bring it up there.
        level.m_46597_(BlockPos.m_274561_(enderman.m_20185_(), 77, enderman.m_20189_()), Blocks.f_50069_.m_49966_());
        // The player stands on stone at 77, so the enderman can only get to 78 by blinking to its
        // target.
        game.player.m_6021_(enderman.m_20185_(), 78, enderman.m_20189_());
        // Waits up to 2000 ticks for the enderman to arrive at the player's height.
        for (int i = 0; i < 2000 && enderman.m_20186_() != 78; i++) {
            game.tick(1);
        }
        assertEquals(78.0, enderman.m_20186_());
        assertEquals(game.player, enderman.m_5448_());
        assertNull(cow.m_5448_());
        assertEquals(30.0f, strider.m_21223_());
    }

    @Test
    void theForgeDoppelgangerCopiesItsChallengerRagesWithClonesAtHalfHealthAndAwakensTheForgeMaskWhenBeaten() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        shield(game);
        game.player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
        // The boss copies the armor and the mask the player wears.
        game.player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.FORGE_MASK.get()));
        ForgeDoppelgangerEntity boss = spawn(level, ModEntities.FORGE_DOPPELGANGER.get(), 0.5, 64, 8.5);
        game.tick(1);
        // After one tick the boss has the player's UUID, shows its bar to that player, targets
        // them and wears the copied chest armor. Its weapon carries a level-3 enchantment.
        assertEquals(game.player.m_20148_(), boss.getPlayerUUID().orElseThrow());
        assertEquals(List.of(game.player), List.copyOf(bossBar(boss).m_8324_()));
        assertEquals(game.player, boss.m_5448_());
        assertTrue(boss.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42469_));
        assertTrue(boss.m_21205_().m_150930_(Items.f_42393_));
        assertEquals(3, EnchantmentHelper.m_44843_(Enchantments.f_44977_, boss.m_21205_()));

        // 130 damage is taken as crossing half health, and one tick later the boss is raging.
        boss.m_6469_(level.m_269111_().generic(), 130.0f);
        game.tick(1);
        assertTrue(boss.isRaging());
        List<ForgeDoppelgangerEntity> clones = all(level, ForgeDoppelgangerEntity.class).stream()
                .filter(ForgeDoppelgangerEntity::isClone).collect(Collectors.toList());
        // Raging makes two clones with a maximum of 18 each. A clone shows no bar even though the
        // player sees it.
        assertEquals(2, clones.size());
        assertEquals(18.0f, clones.get(0).m_21233_());
        assertTrue(bossBar(clones.get(0)).m_8324_().isEmpty()); // seen, but a clone shows no bar

        // Killing the boss marks the trial as won, awakens the mask on the player's head and opens
        // a return rift.
        boss.m_6074_();
        assertTrue(game.player.getPersistentData().m_128471_("InnerTrialWon"));
        assertTrue(game.player.m_6844_(EquipmentSlot.HEAD).m_41783_().m_128471_("Awakened"));
        assertTrue(all(level, DimensionalRiftEntity.class).stream()
                .anyMatch(r -> r.getPersistentData().m_128471_("IsInnerSelfReturnRift")));
    }

    @Test
    void theForgeDoppelgangersMeleeComboLandsBothOfItsHits() {
        TestGame game = new TestGame();
        spawn(game.server.m_129783_(), ModEntities.FORGE_DOPPELGANGER.get(), 0.5, 64, 2.5);
        // Ticks until the player's health first drops from 20, for at most 20 ticks.
        for (int i = 0; i < 20 && game.player.m_21223_() == 20.0f; i++) game.tick(1);
        // 20 - 9 - 6 = 5 on the first tick health changes, so both hits of the combo land within
        // that single tick.
        assertEquals(20.0f - 9.0f - 6.0f, game.player.m_21223_());
    }
}
