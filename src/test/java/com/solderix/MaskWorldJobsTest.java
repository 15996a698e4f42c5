/*
 * Covers the mask world outside the table's painting: boss bars removed on breaking, armor stands
 * and totem poles holding masks, the tomb altar, the sky simulation and murals, the guide book
 * screen, the worn mask through death, respawn, login and tracking, and how worn masks change food
 * and mob targeting. The fields build one TestGame per test class instance, and JUnit creates a
 * fresh instance for each test method by default, so tests don't share a world. Setup reuses
 * MaskJobsTest's table, altar, click, zombie and boss-bar helpers, and checks read either the
 * server objects or their client copies.
 */
package com.solderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solderix.block.ModBlocks;
import com.solderix.block.custom.AncientMuralBlock;
import com.solderix.block.custom.SkySimulationBlock;
import com.solderix.block.entity.MaskTableBlockEntity;
import com.solderix.block.entity.SkySimulationBlockEntity;
import com.solderix.block.entity.TombAltarBlockEntity;
import com.solderix.block.entity.TotemBlockEntity;
import com.solderix.client.gui.MaskGuideScreen;
import com.solderix.forge.WeaponInfusionHandler;
import com.solderix.item.ModItems;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class MaskWorldJobsTest {
    /**
     * Field initialisers run for every test instance, so player and level always belong to this
     * test's game.
     */
    private final TestGame game = new TestGame();
    private final ServerPlayer player = game.player;
    private final ServerLevel level = game.server.m_129783_();

    private static ItemStack mask(Item item) {
        return new ItemStack(item);
    }

    private void hold(Item item) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    private void click(BlockPos pos) {
        player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, pos, Direction.UP);
    }

    private boolean carries(Item item) {
        // Scans every inventory slot by index and stops at the first matching item.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) return true;
        }
        return false;
    }

    private List<String> told() {
        // Gathers the string of every message sent so far; tests check with contains or read the
        // last entry.
        return player.sentMessages().stream().map(Component::getString).toList();
    }

    private static ItemStack read(CompoundTag tag) {
        return ItemStack.m_41712_(tag);
    }

    // Breaking the Mask Table during a wave takes its boss bar away from the players who saw it.
    @Test
    void breakingTheMaskTableMidWaveTakesItsBossBarAway() throws ReflectiveOperationException {
        MaskTableBlockEntity table = MaskJobsTest.table(level, ModItems.DEAD_MASK.get());
        MaskJobsTest.altar(level);
        // Three catalysts and the fourth item bring the ritual to AWAITING_SACRIFICE, and the
        // sacrifice plus one tick start a wave whose boss bar lists the player.
        for (Item catalyst : List.of(Items.f_42714_, Items.f_41951_, Items.f_42592_, Items.f_42747_)) {
            MaskJobsTest.click(game, catalyst);
        }
        MaskJobsTest.zombieAt(level, 2.5, 65, 1.5).m_6074_();
        game.tick(1);
        ServerBossEvent bar = MaskJobsTest.bossBar(table);
        assertTrue(bar.m_8324_().contains(player));
        player.f_8941_.destroyBlock(MaskJobsTest.TABLE);
        // Destroying the table through the game-mode handler must empty the bar's player list, not
        // just stop updating it.
        assertTrue(bar.m_8324_().isEmpty());
    }

    @Test
    void aMaskPutOnAnArmorStandStaysThereAndTheOldOneComesBack() {
        ArmorStand stand = new ArmorStand(level, 2.5, 64, 0.5);
        level.m_7967_(stand);
        hold(ModItems.FIRE_MASK.get());
        player.f_8941_.interact(stand, InteractionHand.MAIN_HAND);
        // The stand keeps the mask as an item tag under DollMask in its persistent data, not in an
        // equipment slot, so the test reads it back with read().
        assertTrue(read(stand.getPersistentData().m_128469_("DollMask")).m_150930_(ModItems.FIRE_MASK.get()));
        assertTrue(player.m_21205_().m_41619_());

        hold(ModItems.OWL_MASK.get());
        player.f_8941_.interact(stand, InteractionHand.MAIN_HAND);
        assertTrue(read(stand.getPersistentData().m_128469_("DollMask")).m_150930_(ModItems.OWL_MASK.get()));
        // A second mask swaps in: the stand keeps the owl mask and the fire mask comes back into
        // the hand.
        assertTrue(player.m_21205_().m_150930_(ModItems.FIRE_MASK.get()));
    }

    @Test
    void aTotemPoleHoldsMasksThatShareItsAuraAndGiveItsEffects() {
        BlockPos base = new BlockPos(0, 64, 0);
        level.m_46597_(base, ModBlocks.TOTEM_POLE.get().m_49966_());
        level.m_46597_(base.m_7494_(), ModBlocks.TOTEM_POLE.get().m_49966_());
        // The player stands 10 blocks from the pole, inside its 24-block radius, so 20 ticks later
        // the speed mask's effect is on the player.
        player.m_6034_(10.5, 64, 0.5);
        hold(ModItems.SPEED_MASK.get());
        click(base);
        TotemBlockEntity totem = (TotemBlockEntity) level.m_7702_(base);
        assertTrue(totem.getMask().m_150930_(ModItems.SPEED_MASK.get()));
        assertTrue(player.m_21205_().m_41619_());
        game.tick(20);
        assertTrue(player.m_21023_(MobEffects.f_19596_));
        BlockPos away = new BlockPos(15, 64, 0);
        // (15, 64, 0) is 15 blocks from the pole: inside the full 24-block radius for the speed
        // mask and outside it for a mask the column doesn't hold.
        assertTrue(TotemBlockEntity.isInsideTotemAura(level, away, ModItems.SPEED_MASK.get()));
        assertFalse(TotemBlockEntity.isInsideTotemAura(level, away, ModItems.FIRE_MASK.get()));

        // A second mask on the column halves the radius of 24 for two blocks.
        hold(ModItems.FIRE_MASK.get());
        // The second mask goes on the upper pole block; afterwards the same point is outside the
        // halved 12-block radius.
        click(base.m_7494_());
        assertTrue(told().contains("message.solderix.totem_mask_shares_power"));
        assertFalse(TotemBlockEntity.isInsideTotemAura(level, away, ModItems.SPEED_MASK.get()));

        // An empty hand takes the mask off and back into the inventory.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        click(base.m_7494_());
        assertFalse(((TotemBlockEntity) level.m_7702_(base.m_7494_())).hasMask());
        assertTrue(carries(ModItems.FIRE_MASK.get()));
        // With the upper mask removed, the radius returns to 24 and the point at 15 blocks is
        // inside again.
        assertTrue(TotemBlockEntity.isInsideTotemAura(level, away, ModItems.SPEED_MASK.get()));

        // A column whose aura would overlap this one's refuses a mask.
        BlockPos other = new BlockPos(30, 64, 0);
        level.m_46597_(other, ModBlocks.TOTEM_POLE.get().m_49966_());
        hold(ModItems.OWL_MASK.get());
        // A pole 30 blocks away refuses the owl mask because its aura would overlap the first
        // column's; the refusal message is checked next.
        click(other);
        assertFalse(((TotemBlockEntity) level.m_7702_(other)).hasMask());
        assertTrue(told().contains("message.solderix.totem_cannot_equip_in_aura"));

        // A punch takes a mask off too.
        player.f_8941_.leftClickBlock(base, Direction.UP);
        assertFalse(totem.hasMask());
        assertTrue(carries(ModItems.SPEED_MASK.get()));
    }

    @Test
    void theTombAltarShowsAMaskGivesItBackAndDropsItWhenBroken() {
        BlockPos pos = new BlockPos(3, 64, 0);
        level.m_46597_(pos, ModBlocks.TOMB_ALTAR.get().m_49966_());
        TombAltarBlockEntity altar = (TombAltarBlockEntity) level.m_7702_(pos);
        hold(Items.f_42583_);
        // A held item that isn't a mask leaves the altar empty.
        click(pos);
        assertTrue(altar.getDisplayedMask().m_41619_());

        hold(ModItems.DEAD_MASK.get());
        click(pos);
        assertTrue(altar.getDisplayedMask().m_150930_(ModItems.DEAD_MASK.get()));
        assertTrue(player.m_21205_().m_41619_());
        // The client level's copy of the altar is read too, so placing the mask must sync it to
        // the client.
        TombAltarBlockEntity seen = (TombAltarBlockEntity) Minecraft.m_91087_().f_91073_.m_7702_(pos);
        assertTrue(seen.getDisplayedMask().m_150930_(ModItems.DEAD_MASK.get())); // the client's altar shows it
        click(pos);
        assertTrue(altar.getDisplayedMask().m_41619_());
        assertTrue(carries(ModItems.DEAD_MASK.get()));

        altar.setDisplayedMask(mask(ModItems.OWL_MASK.get()));
        // Breaking the altar while it shows the owl mask must leave an item entity holding that
        // mask in the level.
        player.f_8941_.destroyBlock(pos);
        assertTrue(level.entities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.m_32055_().m_150930_(ModItems.OWL_MASK.get())));
    }

    @Test
    void theSkySimulationCyclesItsModesAndMuralsFaceThePlayer() {
        BlockPos pos = new BlockPos(3, 64, 0);
        level.m_46597_(pos, ModBlocks.SKY_SIMULATION.get().m_49966_());
        String[] keys = {"message.solderix.simulation_end", "message.solderix.simulation_nether",
                "message.solderix.simulation_overworld"};
        for (int i = 1; i <= 3; i++) {
            click(pos);
            // Each click moves the mode forward; i % 3 gives 1, 2, then 0, and both the server
            // block state and the client block entity must match it.
            assertEquals(i % 3, level.m_8055_(pos).m_61143_(SkySimulationBlock.SIM_MODE));
            assertEquals(i % 3, ((SkySimulationBlockEntity) Minecraft.m_91087_().f_91073_.m_7702_(pos)).getMode());
            // The newest message names the mode just entered: end for 1, nether for 2, overworld
            // for 0.
            assertEquals(keys[i - 1], told().get(told().size() - 1));
        }

        BlockPos wall = new BlockPos(6, 64, 0);
        level.m_46597_(wall, Blocks.f_50069_.m_49966_());
        player.m_146922_(-90.0f); // facing east, toward the wall
        hold(ModBlocks.ANCIENT_VOID_MURAL.get().m_5456_());
        // Using the mural item on the top face of the wall places it on the block above the wall.
        player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, wall, Direction.UP);
        BlockState mural = level.m_8055_(wall.m_7494_());
        assertSame(ModBlocks.ANCIENT_VOID_MURAL.get(), mural.m_60734_());
        // A player facing east gets a mural facing west, turned toward the player.
        assertEquals(Direction.WEST, mural.m_61143_(AncientMuralBlock.FACING));
    }

    @Test
    void theBookOfMasksOpensItsScreenWhosePagesTurnByTheButtons() {
        Minecraft mc = Minecraft.m_91087_();
        hold(ModItems.MASK_BOOK.get());
        game.tick(1);
        // The right-click happens on the client after one tick has synced the held book, and it
        // opens MaskGuideScreen without the server.
        mc.rightClick();
        assertInstanceOf(MaskGuideScreen.class, mc.screen);
        assertTrue(mc.renderFrame(0, 0, 0).texts.contains("\u00a782"));
        // Two clicks on the same point turn forward twice, changing the drawn page marker; the
        // back and contents clicks below each produce a different marker.
        mc.clickScreen(390, 230, 0); // the next-page arrow, bottom right of the 330 x 216 book
        mc.clickScreen(390, 230, 0);
        assertTrue(mc.renderFrame(0, 0, 0).texts.contains("\u00a785"));
        mc.clickScreen(90, 230, 0); // back one spread
        assertTrue(mc.renderFrame(0, 0, 0).texts.contains("\u00a783"));
        mc.clickScreen(240, 230, 0); // the contents button on the spine
        assertTrue(mc.renderFrame(0, 0, 0).texts.contains("\u00a781"));
        // Closes the screen so no open GUI is left behind.
        mc.m_91152_(null);
    }

    @Test
    void theWornMaskDropsOnDeathOrWithKeepInventoryComesBackAfterRespawn() {
        TestGame.cap(player).setMask(mask(ModItems.OWL_MASK.get()));
        // 1000 damage kills the player; the worn slot is emptied and the mask lies in the level as
        // an item entity.
        player.m_6469_(level.m_269111_().m_269425_(), 1000.0f);
        assertTrue(TestGame.cap(player).getMask().m_41619_());
        assertTrue(level.entities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.m_32055_().m_150930_(ModItems.OWL_MASK.get())));
        ServerPlayer reborn = game.server.respawn(player);
        // The respawned player object starts with no worn mask because it was dropped on death.
        assertTrue(TestGame.cap(reborn).getMask().m_41619_());

        // With this game rule on, the next death keeps the diver mask, and both the respawned
        // server player and the client player must have it.
        level.m_46469_().getRule(GameRules.f_46133_).set(true);
        TestGame.cap(reborn).setMask(mask(ModItems.DIVER_MASK.get()));
        reborn.m_6469_(level.m_269111_().m_269425_(), 1000.0f);
        ServerPlayer again = game.server.respawn(reborn);
        assertTrue(TestGame.cap(again).getMask().m_150930_(ModItems.DIVER_MASK.get()));
        assertTrue(TestGame.cap(Minecraft.m_91087_().f_91074_).getMask().m_150930_(ModItems.DIVER_MASK.get()));
    }

    @Test
    void theWornMaskReachesTheClientOnLoginDimensionChangeAndTracking() {
        Minecraft mc = Minecraft.m_91087_();
        TestGame.cap(player).setMask(mask(ModItems.MINER_MASK.get()));
        mc.logOut();
        // Removing and re-adding the player under the same name reloads the saved data; the client
        // must receive the mask at login.
        game.server.removePlayer(player);
        ServerPlayer back = game.server.addPlayer("Dev"); // loaded as saved, then logged in
        assertTrue(TestGame.cap(mc.f_91074_).getMask().m_150930_(ModItems.MINER_MASK.get()));

        // The client's copy is cleared first, so the mask seen after the dimension change proves
        // the change itself resends it.
        TestGame.cap(mc.f_91074_).setMask(ItemStack.f_41583_);
        back.m_8999_(game.server.m_129880_(Level.f_46429_), 0.5, 70, 0.5, 0, 0);
        assertTrue(TestGame.cap(mc.f_91074_).getMask().m_150930_(ModItems.MINER_MASK.get()));

        // Another player comes into view: the client's copy of it learns its mask; it leaves when the player walks off, or leaves the game.
        ServerPlayer other = game.server.addPlayer("Other");
        TestGame.cap(other).setMask(mask(ModItems.WARRIOR_MASK.get()));
        // Another player placed 3 blocks away is tracked by the client, and the client's copy of
        // that player must carry its mask.
        other.m_8999_(game.server.m_129880_(Level.f_46429_), 3.5, 70, 0.5, 0, 0);
        assertTrue(TestGame.cap((Player) mc.f_91073_.m_6815_(other.m_19879_())).getMask().m_150930_(ModItems.WARRIOR_MASK.get()));
        // Moving 500 blocks away stops tracking, so after a tick the client no longer knows the
        // entity; moving back brings it back.
        other.m_6034_(3.5, 70, 500.5);
        game.tick(1);
        assertNull(mc.f_91073_.m_6815_(other.m_19879_()));
        other.m_6034_(3.5, 70, 0.5);
        game.tick(1);
        assertTrue(mc.f_91073_.m_6815_(other.m_19879_()) instanceof Player);
        // Leaving the game also removes the client's copy after one tick.
        game.server.removePlayer(other);
        game.tick(1);
        assertNull(mc.f_91073_.m_6815_(other.m_19879_()));
    }

    @Test
    void theDeadMansDietAllowsOnlyRottenFlesh() {
        TestGame.cap(player).setMask(mask(ModItems.DEAD_MASK.get()));
        // Food starts at 10 and an effect runs for 600 ticks; 32 ticks of using the held item end
        // at food 12 with that effect gone.
        player.m_36324_().m_38705_(10);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600, 0));
        hold(Items.f_42583_);
        player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        game.tick(32);
        assertEquals(12, player.m_36324_().m_38702_());
        assertFalse(player.m_21023_(MobEffects.f_19612_));
        assertTrue(told().contains("message.solderix.dead_man_fed"));

        // An anonymous item whose m_41472_ returns true; starting to use it while wearing the dead
        // mask sends the eat-flesh message.
        Item bread = new Item(new Item.Properties()) {
            @Override
            public boolean m_41472_() {
                return true;
            }
        };
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(bread));
        player.m_6672_(InteractionHand.MAIN_HAND);
        assertTrue(told().contains("message.solderix.dead_man_eat_flesh"));
    }

    @Test
    void creepersIgnoreCreeperMasksAndTotemsAndTheUndeadIgnoreTheDeadMask() {
        Creeper creeper = new Creeper(null, level);
        creeper.m_6034_(4.5, 64, 0.5);
        level.m_7967_(creeper);
        Zombie zombie = new Zombie(EntityType.f_20501_, level);
        zombie.m_6034_(-4.5, 64, 0.5);
        level.m_7967_(zombie);
        creeper.m_6710_(player);
        assertSame(player, creeper.m_5448_());

        TestGame.cap(player).setMask(mask(ModItems.CREEPER_MASK.get()));
        // The target is cleared first so the next call sets it fresh under the creeper mask; the
        // creeper refuses while the zombie still accepts.
        creeper.m_6710_(null);
        creeper.m_6710_(player);
        zombie.m_6710_(player);
        assertNull(creeper.m_5448_());
        assertSame(player, zombie.m_5448_());

        TestGame.cap(player).setMask(mask(ModItems.DEAD_MASK.get()));
        zombie.m_6710_(player);
        assertNull(zombie.m_5448_());
        // After m_6703_ names the player, the zombie accepts the player as a target despite the
        // dead mask.
        zombie.m_6703_(player); // a zombie the wearer hurt fights back
        zombie.m_6710_(player);
        assertSame(player, zombie.m_5448_());

        BlockPos totem = new BlockPos(20, 64, 0);
        // A creeper-mask totem 20 blocks away keeps the creeper, 15.5 blocks from it, from
        // targeting a player who wears no mask.
        level.m_46597_(totem, ModBlocks.TOTEM_POLE.get().m_49966_());
        ((TotemBlockEntity) level.m_7702_(totem)).setMask(mask(ModItems.CREEPER_MASK.get()));
        TestGame.cap(player).setMask(ItemStack.f_41583_);
        creeper.m_6710_(player);
        assertNull(creeper.m_5448_());
    }

    @Test
    void tooltipsTellInfusionsTheSoulHeartAndTheEnhancedBlankMask() {
        ItemStack sword = new ItemStack(Items.f_42383_);
        assertFalse(keys(sword).contains("tooltip.solderix.infusion_header"));
        // Infusing the sword adds the header, grade, damage and infusion name lines, none of which
        // were there before.
        WeaponInfusionHandler.applyInfusion(sword, "blaze", "Blaze Rod", "Flame");
        assertTrue(keys(sword).containsAll(List.of("tooltip.solderix.infusion_header",
                "tooltip.solderix.infusion_grade_prefix", "tooltip.solderix.infusion_dmg_pos",
                "tooltip.solderix.infusion.weapon.blaze.name")));
        assertTrue(keys(new ItemStack(ModItems.SOUL_HEART.get())).contains("tooltip.solderix.soul_heart"));
        assertTrue(keys(new ItemStack(ModItems.ENHANCED_BLANK_MASK.get())).contains("tooltip.solderix.enhanced_blank_mask"));
    }

    private List<String> keys(ItemStack stack) {
        // Builds the tooltip with a null flag argument and keeps each line's string, so tests
        // compare translation keys.
        return stack.tooltipLines(player, null).stream().map(Component::getString).toList();
    }
}
