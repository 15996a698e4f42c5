package com.solderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solderix.block.ModBlocks;
import com.solderix.block.entity.TombAltarBlockEntity;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.entity.custom.ForgeDoppelgangerEntity;
import com.solderix.entity.custom.UnstableRiftEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.VoidTicketItem;
import com.solderix.world.VoidCorridorSavedData;
import com.solderix.world.VoidVaultManager;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.junit.jupiter.api.Test;

class RiftJobsTest {
    private final TestGame game = new TestGame();
    private final ServerLevel overworld = game.server.m_129783_();

    private ItemStack wear(ItemStack mask) {
        game.player.getCapability(PlayerMaskProvider.PLAYER_MASK).resolve().get().setMask(mask);
        return mask;
    }

    private ItemStack awakenedWandererMask(boolean riftMaster) {
        ItemStack mask = new ItemStack(ModItems.WANDERER_MASK.get());
        mask.m_41784_().m_128379_("Awakened", true);
        if (riftMaster) {
            mask.m_41663_(ModEnchantments.RIFT_MASTER.get(), 1);
        }
        return mask;
    }

    private DimensionalRiftEntity riftAt(ServerLevel level, double x, double y, double z) {
        DimensionalRiftEntity rift = new DimensionalRiftEntity(ModEntities.DIMENSIONAL_RIFT.get(), level);
        rift.m_6034_(x, y, z);
        level.m_7967_(rift);
        return rift;
    }

    private <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        return level.entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    private boolean told(String key) {
        return game.player.sentMessages().stream().map(Component::getString).anyMatch(key::equals);
    }

    private void hold(ItemStack stack) {
        game.player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    // A rift with no destination sends an awakened wanderer somewhere far, leaves a return rift there and keeps
    // that destination; the dungeon chance (2%) sends some users to the astral dungeon instead.
    @Test
    void aRiftSendsTheWandererFarAwayWithAReturnRiftOrNowAndThenIntoTheDungeon() {
        wear(awakenedWandererMask(false));
        boolean travelled = false, dungeon = false;
        for (int i = 0; i < 1000 && !(travelled && dungeon); i++) {
            game.player.m_8999_(overworld, 0.5, 64, 0.5, 0, 0);
            game.player.getPersistentData().m_128473_("InAstralDungeon");
            game.player.getPersistentData().m_128473_("RiftCooldown");
            DimensionalRiftEntity rift = riftAt(overworld, 0.5, 64, 0.5);
            game.tick(1);
            if (game.player.getPersistentData().m_128471_("InAstralDungeon")) {
                dungeon = true;
                assertEquals(VoidVaultManager.VOID_VAULT_DIM, game.player.m_9236_().m_46472_());
                assertFalse(rift.hasReturnDestination());
            } else if (!travelled) {
                travelled = true;
                ServerLevel there = game.player.m_284548_();
                assertTrue(rift.hasReturnDestination());
                assertEquals(there.m_46472_().m_135782_().toString(), rift.getReturnDimKey());
                assertTrue(there != overworld || Math.hypot(game.player.m_20185_(), game.player.m_20189_()) > 790);
                DimensionalRiftEntity back = all(there, DimensionalRiftEntity.class).stream()
                        .filter(r -> r.getReturnDimKey().equals("minecraft:overworld") && r.getReturnX() == 0.5).findFirst().orElseThrow();
                assertEquals(game.player.m_20185_() + 2.0, back.m_20185_(), 1e-9);
            }
            rift.m_146870_();
        }
        assertTrue(travelled && dungeon);
    }

    // Without an awakened wanderer mask or a bound ticket nobody passes; a bound ticket lets its holder through.
    @Test
    void aRiftLetsOnlyAMaskedOrTicketHolderThrough() {
        riftAt(overworld, 0.5, 64, 0.5);
        game.tick(3);
        assertEquals(overworld, game.player.m_9236_());
        assertEquals(0.5, game.player.m_20185_());
        boundTicket();
        game.tick(1);
        assertFalse(game.player.m_9236_() == overworld && game.player.m_20185_() == 0.5);
    }

    private ItemStack filledVessel(String dim, double x, double y, double z) {
        ItemStack vessel = new ItemStack(ModItems.RIFT_VESSEL.get());
        CompoundTag tag = vessel.m_41784_();
        tag.m_128379_("HasRift", true);
        tag.m_128359_("TargetDim", dim);
        tag.m_128347_("TargetX", x);
        tag.m_128347_("TargetY", y);
        tag.m_128347_("TargetZ", z);
        return vessel;
    }

    /** The player looks down from (x, 64, z) onto a stone floor and throws what they hold. */
    private void throwDownAt(double x, double z) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                overworld.m_46597_(BlockPos.m_274561_(x + dx, 63, z + dz), Blocks.f_50069_.m_49966_());
            }
        }
        game.player.m_7678_(x, 64, z, 0, 90);
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
    }

    // An empty vessel, used by a wanderer, seals the nearest plain rift into a filled vessel; rifts with a
    // destination are left alone.
    @Test
    void anEmptyVesselSealsTheNearestPlainRift() {
        wear(new ItemStack(ModItems.WANDERER_MASK.get()));
        DimensionalRiftEntity returnRift = riftAt(overworld, 1.5, 64, 0.5);
        returnRift.setReturnDestination(Level.f_46429_, 0, 64, 0);
        DimensionalRiftEntity rift = riftAt(overworld, 3.5, 64, 0.5);
        hold(new ItemStack(ModItems.RIFT_VESSEL.get()));
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        assertFalse(rift.m_6084_());
        assertTrue(returnRift.m_6084_());
        ItemStack filled = game.player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(ModItems.RIFT_VESSEL.get()) && s.m_41782_()).findFirst().orElseThrow();
        assertTrue(filled.m_41783_().m_128471_("HasRift"));
        assertEquals("minecraft:overworld", filled.m_41783_().m_128461_("TargetDim"));
        assertEquals(3.5, filled.m_41783_().m_128459_("TargetX"));
        assertEquals("Верхний мир", filled.m_41783_().m_128461_("TargetName"));
    }

    // A filled vessel thrown by a rift master opens a temporary rift to its destination, which the player walks through.
    @Test
    void aThrownFilledVesselOpensATemporaryRiftToItsDestination() {
        wear(awakenedWandererMask(true));
        hold(filledVessel("minecraft:the_nether", 10.5, 70, -4.5));
        throwDownAt(0.5, 0.5);
        assertTrue(game.player.m_21205_().m_41619_());
        game.tick(5);
        ServerLevel nether = game.server.m_129880_(Level.f_46429_);
        assertEquals(nether, game.player.m_9236_());
        assertEquals(10.5, game.player.m_20185_());
        assertEquals(-4.5, game.player.m_20189_());
        DimensionalRiftEntity rift = all(overworld, DimensionalRiftEntity.class).get(0);
        assertTrue(rift.isTemporary());
        assertEquals(64.1, rift.m_20186_(), 1e-9);
    }

    // At a crafting table, two filled vessels (the shipped linked_rift recipe; an unfilled one does not match)
    // craft two vessels of one pair; thrown apart, their rifts lead to each other.
    @Test
    void theLinkedRiftRecipeMakesAPairWhoseThrownRiftsLeadToEachOther() {
        BlockPos table = new BlockPos(2, 64, 0);
        overworld.m_46597_(table, Blocks.CRAFTING_TABLE.m_49966_());
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, table, Direction.UP);
        AbstractContainerMenu menu = game.player.f_36096_;
        List<ItemStack> bag = game.player.m_150109_().f_35974_;
        bag.set(0, filledVessel("minecraft:overworld", 0, 0, 0));
        bag.set(1, new ItemStack(ModItems.RIFT_VESSEL.get()));
        menu.m_7648_(game.player, 37); // hotbar slots 0 and 1 into the grid
        menu.m_7648_(game.player, 38);
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        menu.m_7648_(game.player, 2); // the unfilled vessel back out
        bag.set(1, filledVessel("minecraft:the_end", 0, 0, 0));
        menu.m_7648_(game.player, 38);
        menu.m_7648_(game.player, 0); // the result into the bag
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_() && menu.m_38853_(2).m_7993_().m_41619_());
        ItemStack pair = bag.stream().filter(s -> s.m_41782_() && s.m_41783_().m_128471_("IsLinkedPair")).findFirst().get();
        assertEquals(2, pair.m_41613_());

        wear(awakenedWandererMask(true));
        hold(pair.m_255036_(1));
        throwDownAt(0.5, 0.5);
        hold(pair.m_255036_(1));
        throwDownAt(20.5, 0.5);
        game.tick(5);
        List<DimensionalRiftEntity> rifts = all(overworld, DimensionalRiftEntity.class);
        assertEquals(2, rifts.size());
        assertEquals(rifts.get(1).m_20185_(), rifts.get(0).getReturnX());
        assertEquals(rifts.get(0).m_20185_(), rifts.get(1).getReturnX());
    }

    // The Book of Masks' recipes at a crafting table (the shipped jsons): a plank over a fence over a slab,
    // any wood, make a Mask Table, in that order only; a Cyan Powder, three glass and a glass bottle, in any places,
    // make a Rift Vessel.
    @Test
    void theBookOfMasksRecipesCraftAMaskTableARiftVesselAndARiftBomb() {
        BlockPos table = new BlockPos(2, 64, 0);
        overworld.m_46597_(table, Blocks.CRAFTING_TABLE.m_49966_());
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, table, Direction.UP);
        AbstractContainerMenu menu = game.player.f_36096_;
        List<ItemStack> bag = game.player.m_150109_().f_35974_;
        bag.set(0, new ItemStack(Items.OAK_PLANKS));
        bag.set(1, new ItemStack(Items.OAK_FENCE));
        bag.set(2, new ItemStack(Items.OAK_SLAB));
        for (int[] move : new int[][] {{37, 5}, {38, 2}, {39, 8}}) { // the plank in the centre, the fence on top
            menu.clicked(move[0], game.player);
            menu.clicked(move[1], game.player);
        }
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        menu.clicked(2, game.player); // the fence and the plank change places
        menu.clicked(5, game.player);
        menu.clicked(2, game.player);
        menu.m_7648_(game.player, 0);
        assertTrue(bag.stream().anyMatch(s -> s.m_150930_(ModBlocks.MASK_TABLE.get().m_5456_())));
        assertTrue(menu.m_38853_(2).m_7993_().m_41619_() && menu.m_38853_(5).m_7993_().m_41619_());

        bag.set(0, new ItemStack(Items.GLASS));
        bag.set(1, new ItemStack(Items.f_42590_));
        bag.set(2, new ItemStack(Items.GLASS));
        bag.set(3, new ItemStack(ModItems.POWDER_CYAN.get()));
        bag.set(4, new ItemStack(Items.GLASS));
        for (int i = 0; i < 5; i++) {
            menu.clicked(37 + i, game.player);
            menu.clicked(9 - 2 * i, game.player);
        }
        menu.m_7648_(game.player, 0);
        assertTrue(bag.stream().anyMatch(s -> s.m_150930_(ModItems.RIFT_VESSEL.get())));

        List<Item> bomb = List.of(ModItems.RIFT_VESSEL.get(), Items.GUNPOWDER, Items.ENDER_PEARL, Items.f_41996_); // the TNT the mod fires
        for (int i = 0; i < 4; i++) {
            bag.set(i, new ItemStack(bomb.get(i)));
            menu.clicked(37 + i, game.player);
            menu.clicked(1 + i, game.player);
        }
        menu.m_7648_(game.player, 0);
        assertTrue(bag.stream().anyMatch(s -> s.m_150930_(ModItems.RIFT_BOMB.get())));
    }

    // A rift master's bomb opens an unstable rift that flings whoever is near far away, then closes.
    @Test
    void aRiftBombOpensAnUnstableRiftThatFlingsThePlayerAwayAndCloses() {
        hold(new ItemStack(ModItems.RIFT_BOMB.get()));
        throwDownAt(0.5, 0.5);
        assertTrue(told("message.solderix.rift_bomb_need_master"));
        wear(awakenedWandererMask(true));
        throwDownAt(0.5, 0.5);
        game.tick(3);
        assertTrue(told("message.solderix.singularity_pulled"));
        assertTrue(game.player.m_9236_() != overworld || Math.abs(game.player.m_20185_()) + Math.abs(game.player.m_20189_()) > 500);
        var landed = game.player.m_20182_();
        game.tick(4);
        assertEquals(landed, game.player.m_20182_()); // it arrives still, without the rift's pull
        assertEquals(1, all(overworld, UnstableRiftEntity.class).size());
        game.tick(100);
        assertTrue(all(overworld, UnstableRiftEntity.class).isEmpty());
    }

    // A mob that an unstable rift sends into another dimension lands on the safe spot found and built for it there.
    @Test
    void anUnstableRiftSendsAMobIntoAnotherDimensionOntoItsSafeSpot() {
        game.player.m_6034_(100.5, 64, 0.5);
        List<Zombie> moved = List.of();
        for (int i = 0; i < 50 && moved.isEmpty(); i++) {
            MaskJobsTest.zombieAt(overworld, 0.5, 64, 0.5);
            UnstableRiftEntity rift = new UnstableRiftEntity(ModEntities.UNSTABLE_RIFT.get(), overworld);
            rift.m_6034_(0.5, 64, 0.5);
            overworld.m_7967_(rift);
            game.tick(1);
            rift.m_146870_();
            moved = Stream.of(Level.f_46429_, Level.f_46430_).flatMap(d -> all(game.server.m_129880_(d), Zombie.class).stream()).toList();
        }
        Zombie there = moved.get(0);
        assertFalse(there.m_9236_().m_8055_(there.m_20183_().m_7495_()).m_60795_()); // on the landing platform built for it
    }

    // An end crystal dropped beside a filled vessel fuses with it into a rift between them.
    @Test
    void anEndCrystalBesideAFilledVesselFusesIntoARift() {
        overworld.m_46597_(new BlockPos(0, 63, 2), Blocks.f_50069_.m_49966_()); // where what the player tosses lands
        hold(new ItemStack(Items.f_42729_));
        ItemEntity crystal = game.player.f_8941_.tossSelected();
        hold(filledVessel("minecraft:overworld", 0, 0, 0));
        ItemEntity vessel = game.player.f_8941_.tossSelected();
        game.tick(20);
        assertFalse(crystal.m_6084_());
        assertFalse(vessel.m_6084_());
        DimensionalRiftEntity rift = all(overworld, DimensionalRiftEntity.class).get(0);
        assertEquals((crystal.m_20185_() + vessel.m_20185_()) / 2, rift.m_20185_(), 1e-9);
        assertTrue(told("message.solderix.void_fusion_success"));
    }

    private ItemStack boundTicket() {
        hold(new ItemStack(ModItems.VOID_TICKET.get()));
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        return game.player.m_21205_();
    }

    private void door(ServerLevel level, BlockPos pos) {
        level.m_46597_(pos, Blocks.f_50488_.m_49966_());
        level.m_46597_(pos.m_7494_(), Blocks.f_50488_.m_49966_().m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
    }

    private ServerLevel voidLevel() {
        return game.server.m_129880_(VoidVaultManager.VOID_VAULT_DIM);
    }

    // A void ticket binds to the first player who uses it.
    @Test
    void aVoidTicketBindsToItsFirstUser() {
        ItemStack ticket = boundTicket();
        assertEquals(game.player.m_20148_(), VoidTicketItem.getOwnerUUID(ticket));
        assertTrue(told("message.solderix.ticket_bound"));
    }

    // A bound ticket on an ender chest opens its owner's vault, whose exit rift leads back onto the chest.
    @Test
    void aBoundTicketOnAnEnderChestOpensTheVaultWhoseRiftLeadsBack() {
        boundTicket();
        BlockPos chest = new BlockPos(2, 64, 0);
        overworld.m_46597_(chest, Blocks.f_50265_.m_49966_());
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, chest, Direction.UP);
        assertEquals(voidLevel(), game.player.m_9236_());
        assertEquals(10002.0, game.player.m_20189_());
        assertTrue(told("message.solderix.void_vault_enter_owner"));
        DimensionalRiftEntity exit = all(voidLevel(), DimensionalRiftEntity.class).get(0);
        game.player.m_6034_(exit.m_20185_(), exit.m_20186_(), exit.m_20189_());
        game.tick(61);
        assertEquals(overworld, game.player.m_9236_());
        assertEquals(2.5, game.player.m_20185_());
        assertEquals(65.0, game.player.m_20186_());
    }

    // A wanderer with Void Vault crouch-clicks an ender chest, then steps onto it within ten seconds.
    @Test
    void aVaultWandererStepsOntoTheArmedEnderChestIntoTheVault() {
        ItemStack mask = wear(new ItemStack(ModItems.WANDERER_MASK.get()));
        mask.m_41663_(ModEnchantments.VOID_VAULT.get(), 1);
        BlockPos chest = new BlockPos(2, 64, 0);
        overworld.m_46597_(chest, Blocks.f_50265_.m_49966_());
        game.player.setShiftKeyDown(true);
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, chest, Direction.UP);
        assertTrue(told("message.solderix.void_vault_owner_only"));
        game.tick(1);
        assertEquals(overworld, game.player.m_9236_());
        game.player.m_6034_(2.5, 65, 0.5);
        game.tick(1);
        assertEquals(voidLevel(), game.player.m_9236_());
        int x = (int) game.player.m_20185_();
        assertEquals(Blocks.f_50375_, voidLevel().m_8055_(new BlockPos(x + 4, 64, 10000)).m_60734_());
        assertTrue(voidLevel().m_8055_(new BlockPos(x + 3, 64, 10000)).m_60795_());
    }

    // A ticket on a door leads a crouching owner into their corridor, and otherwise is spent to enter the dungeon.
    @Test
    void aTicketOnADoorLeadsIntoTheCorridorWhenCrouchingElseIntoTheDungeon() {
        ItemStack ticket = boundTicket();
        ticket.m_41764_(2);
        BlockPos pos = new BlockPos(3, 64, 0);
        door(overworld, pos);
        game.player.setShiftKeyDown(true);
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, pos, Direction.WEST);
        assertEquals(voidLevel(), game.player.m_9236_());
        assertEquals(80000.5, game.player.m_20189_());
        assertTrue(told("message.solderix.corridor_enter_owner"));
        assertEquals(2, ticket.m_41613_());

        game.player.m_8999_(overworld, 0.5, 64, 0.5, 0, 0);
        game.player.setShiftKeyDown(false);
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, pos, Direction.WEST);
        assertEquals(1, ticket.m_41613_());
        assertTrue(told("message.solderix.ticket_dungeon_entry"));
        assertEquals(voidLevel(), game.player.m_9236_());
        assertTrue(game.player.getPersistentData().m_128471_("InAstralDungeon"));
        assertEquals(3.5, game.player.getPersistentData().m_128459_("DungeonOriginX"));
    }

    // A block placed in the corridor is taken back; the player is told and keeps the stack.
    @Test
    void aBlockPlacedInTheCorridorIsTakenBackAndTheStackKept() {
        boundTicket();
        door(overworld, new BlockPos(3, 64, 0));
        game.player.setShiftKeyDown(true);
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, new BlockPos(3, 64, 0), Direction.WEST);
        ItemStack planks = new ItemStack(Items.OAK_PLANKS, 3);
        hold(planks);
        BlockPos floor = game.player.m_20183_().m_7495_();
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, floor, Direction.UP);
        assertTrue(told("message.solderix.corridor_no_place_blocks"));
        assertEquals(3, planks.m_41613_());
        assertTrue(voidLevel().m_8055_(floor.m_7494_()).m_60795_());
    }

    // A Void Key on a door takes a Void Corridor wanderer into a hall of doors; a filled vessel binds one
    // of them (its return door on the vessel's block, also at negative x and z), a name tag renames it, and walking
    // through it once opened leads to the vessel's place, whose return door, left open, is closed behind the player.
    @Test
    void theVoidKeyOpensTheCorridorWhoseDoorsBindRenameAndLead() {
        ItemStack mask = wear(new ItemStack(ModItems.WANDERER_MASK.get()));
        BlockPos entry = new BlockPos(3, 64, 0);
        door(overworld, entry);
        hold(new ItemStack(ModItems.VOID_KEY.get()));
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, entry, Direction.WEST);
        assertTrue(told("message.solderix.corridor_need_ench"));
        mask.m_41663_(ModEnchantments.VOID_CORRIDOR.get(), 1);
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, entry, Direction.WEST);
        ServerLevel hall = voidLevel();
        assertEquals(hall, game.player.m_9236_());
        BlockPos start = game.player.m_20183_();
        BlockPos side = start.m_7918_(-2, 0, 7);
        assertTrue(hall.m_8055_(side).m_60734_() instanceof DoorBlock);
        assertFalse(hall.m_8055_(start.m_7918_(-2, 0, 11)).m_60734_() instanceof DoorBlock);

        hold(filledVessel("minecraft:overworld", -100.5, 70, -100.5));
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, side, Direction.EAST);
        assertTrue(told("message.solderix.corridor_linked"));
        assertTrue(overworld.m_8055_(new BlockPos(-101, 70, -101)).m_60734_() instanceof DoorBlock);
        hold(new ItemStack(Items.f_42656_).setHoverName("Garden"));
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, side, Direction.EAST);
        assertEquals("Garden", VoidCorridorSavedData.get(hall).getDoor(side).targetName);
        assertTrue(all(hall, ArmorStand.class).stream().anyMatch(a -> a.m_7770_().getString().endsWith("Garden")));

        hold(ItemStack.f_41583_);
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, side, Direction.EAST); // opens the door
        assertTrue(hall.m_8055_(side).m_61143_(DoorBlock.f_52727_));
        game.player.m_6034_(side.m_123341_() + 0.5, 64, side.m_123343_() + 0.5);
        game.tick(60);
        assertEquals(overworld, game.player.m_9236_());
        assertEquals(-100.5, game.player.m_20185_());
        assertEquals(70.0, game.player.m_20186_());

        BlockPos back = new BlockPos(-101, 70, -101);
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, back, Direction.EAST); // opens the return door
        assertTrue(overworld.m_8055_(back).m_61143_(DoorBlock.f_52727_));
        game.player.m_6034_(0.5, 64, 0.5);
        hold(new ItemStack(ModItems.VOID_KEY.get()));
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, entry, Direction.WEST);
        hold(ItemStack.f_41583_);
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, side, Direction.EAST);
        game.player.m_6034_(side.m_123341_() + 0.5, 64, side.m_123343_() + 0.5);
        game.tick(60);
        assertFalse(overworld.m_8055_(back).m_61143_(DoorBlock.f_52727_));
        game.tick(61);
        assertEquals(overworld, game.player.m_9236_());
    }

    // A wanderer with an unawakened mask who falls out of the world wakes in the temple; finding the hidden
    // portal opens a rift home and awakens the mask.
    @Test
    void aWandererFallingOutOfTheWorldAwakensTheMaskAtTheTemplePortal() {
        ItemStack mask = wear(new ItemStack(ModItems.WANDERER_MASK.get()));
        game.player.m_6034_(0.5, -100, 0.5);
        game.tick(1);
        assertEquals(voidLevel(), game.player.m_9236_());
        assertEquals(50000.5, game.player.m_20185_());
        assertTrue(told("message.solderix.wanderer_trial_hint1"));
        CompoundTag data = game.player.getPersistentData();
        game.player.m_6034_(data.m_128459_("WandererTargetPortalX"), data.m_128459_("WandererTargetPortalY"), data.m_128459_("WandererTargetPortalZ"));
        game.tick(1);
        assertTrue(mask.m_41783_().m_128471_("Awakened"));
        assertTrue(told("message.solderix.wanderer_awakened_chat"));
        DimensionalRiftEntity home = all(voidLevel(), DimensionalRiftEntity.class).get(0);
        assertEquals("minecraft:overworld", home.getReturnDimKey());
    }

    /** Puts the mask on by holding use until it is worn; blows land on the player but do no harm. */
    private void equipByHoldingUse(ItemStack mask) {
        game.player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100000, 4));
        hold(mask);
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        for (int i = 0; i < 100 && !game.player.getPersistentData().m_128471_("InInnerSelfTrial"); i++) {
            game.tick(1);
        }
    }

    private ForgeDoppelgangerEntity boss() {
        return all(voidLevel(), ForgeDoppelgangerEntity.class).get(0);
    }

    // Putting on an unawakened Forge Mask pulls the player into the Inner Self arena; beating the doppelganger
    // brings them back with the mask awakened.
    @Test
    void anUnawakenedForgeMaskLeadsToTheArenaAndWinningAwakensIt() {
        equipByHoldingUse(new ItemStack(ModItems.FORGE_MASK.get()));
        assertEquals(voidLevel(), game.player.m_9236_());
        assertTrue(game.player.getPersistentData().m_128471_("InInnerSelfTrial"));
        boss().m_6074_();
        game.tick(240);
        assertEquals(overworld, game.player.m_9236_());
        assertEquals(0.5, game.player.m_20185_());
        ItemStack worn = game.player.getCapability(PlayerMaskProvider.PLAYER_MASK).resolve().get().getMask();
        assertTrue(worn.m_41783_().m_128471_("Awakened"));
        assertFalse(game.player.getPersistentData().m_128471_("InInnerSelfTrial"));
    }

    // The doppelganger fights in the arena's shell (4 below its floor to 15 above); its slams and leaps come down.
    @Test
    void theDoppelgangerStaysInItsArena() {
        equipByHoldingUse(new ItemStack(ModItems.FORGE_MASK.get()));
        ForgeDoppelgangerEntity boss = boss();
        double floor = boss.m_20186_();
        for (int i = 0; i < 600; i++) {
            game.tick(1);
            assertTrue(boss.m_20186_() >= floor - 4 && boss.m_20186_() < floor + 15, "at " + boss.m_20186_());
        }
    }

    // Dying in the arena sends the player back with the mask still asleep and the doppelganger gone.
    @Test
    void dyingInTheArenaSendsThePlayerBackUnawakened() {
        equipByHoldingUse(new ItemStack(ModItems.FORGE_MASK.get()));
        ForgeDoppelgangerEntity boss = boss();
        game.tick(60);
        game.player.m_6074_();
        assertEquals(overworld, game.player.m_9236_());
        assertFalse(boss.m_6084_());
        assertFalse(game.player.getPersistentData().m_128471_("InInnerSelfTrial"));
        ItemStack worn = game.player.getCapability(PlayerMaskProvider.PLAYER_MASK).resolve().get().getMask();
        assertFalse(worn.m_41782_() && worn.m_41783_().m_128471_("Awakened"));
    }

    // Won from the nether, the trial brings the player back there, and the return rift beside them stays in the nether.
    @Test
    void theArenasReturnRiftLeadsBackIntoTheDimensionTheTrialStartedIn() {
        ServerLevel nether = game.server.m_129880_(Level.f_46429_);
        for (int z = -1; z <= 5; z++) {
            nether.m_46597_(new BlockPos(0, 69, z), Blocks.f_50069_.m_49966_()); // the ground the player stands on
        }
        game.player.m_8999_(nether, 0.5, 70, 0.5, 0, 0);
        equipByHoldingUse(new ItemStack(ModItems.FORGE_MASK.get()));
        boss().m_6074_();
        game.tick(240);
        DimensionalRiftEntity rift = all(nether, DimensionalRiftEntity.class).get(0);
        game.tick(100); // the rift's warm-up and the player's cooldown
        game.player.m_6034_(rift.m_20185_(), rift.m_20186_(), rift.m_20189_());
        game.tick(1);
        assertEquals(nether, game.player.m_9236_());
        assertEquals(0.5, game.player.m_20189_());
    }

    // The dungeon command builds a row of rooms from the arrival room to the tomb; rockets are refused there, and
    // the arrival room's return rift leads home and clears the dungeon state.
    @Test
    void theDungeonCommandLeadsIntoRoomsWhoseReturnRiftLeadsHome() {
        assertEquals("command.solderix.dungeon_enter", game.command("/astraldungeon enter"));
        ServerLevel dungeon = voidLevel();
        assertEquals(dungeon, game.player.m_9236_());
        BlockPos start = game.player.m_20183_();
        assertTrue(dungeon.m_7702_(start.m_7918_(6 * 64 + 7, 0, 0)) instanceof TombAltarBlockEntity);

        game.tick(41);
        hold(new ItemStack(Items.f_42688_));
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        assertTrue(game.player.getPersistentData().m_128441_("LastRocketAlert"));

        game.player.m_6034_(start.m_123341_() + 2.5, 64, start.m_123343_() - 2.5);
        game.tick(20);
        assertEquals(overworld, game.player.m_9236_());
        assertEquals(0.5, game.player.m_20185_());
        assertFalse(game.player.getPersistentData().m_128471_("InAstralDungeon"));
    }

    // The inverted room hangs its loot chest from the ceiling; clicking the stand beneath drops the loot out of it.
    @Test
    void clickingTheStandUnderTheInvertedRoomsCeilingChestDropsItsLoot() {
        game.command("/astraldungeon build inverted");
        BlockPos chest = game.player.m_20183_().m_7918_(7, 3, 0);
        ArmorStand stand = all(overworld, ArmorStand.class).get(0);
        game.player.f_8941_.interact(stand, InteractionHand.MAIN_HAND);
        assertTrue(((ChestBlockEntity) overworld.m_7702_(chest)).m_8020_(0).m_41619_());
        assertTrue(all(overworld, ItemEntity.class).stream().anyMatch(i -> i.m_32055_().m_150930_(ModItems.VOID_TICKET.get())
                && i.m_20186_() < chest.m_123342_()));
    }

    // Winning the Inner Self trial inside the dungeon starts its collapse, which throws the player home.
    @Test
    void winningTheTrialInTheDungeonCollapsesItAndThrowsThePlayerHome() {
        game.command("/astraldungeon enter");
        equipByHoldingUse(new ItemStack(ModItems.FORGE_MASK.get()));
        boss().m_6074_();
        game.tick(240);
        assertTrue(told("message.solderix.dungeon_collapse_start"));
        assertEquals(voidLevel(), game.player.m_9236_());
        game.tick(600);
        assertTrue(told("message.solderix.dungeon_collapsed"));
        assertEquals(overworld, game.player.m_9236_());
        assertEquals(0.5, game.player.m_20185_());
        assertFalse(game.player.getPersistentData().m_128471_("InAstralDungeon"));
    }
}
