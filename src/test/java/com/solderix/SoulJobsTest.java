package com.solderix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solderix.block.ModBlocks;
import com.solderix.client.CameraManager;
import com.solderix.client.KeyBindings;
import com.solderix.client.gui.SoulTransferScreen;
import com.solderix.effect.ModMobEffects;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.CopperDollEntity;
import com.solderix.entity.custom.SoulBlastProjectileEntity;
import com.solderix.entity.custom.StoneDollEntity;
import com.solderix.entity.custom.ThrownEgoMaskEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.solderix.item.custom.VoodooDollItem;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.EquipMaskC2SPacket;
import com.solderix.network.packet.SoulTransferActionC2SPacket;
import com.solderix.world.SoulAnchorSavedData;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class SoulJobsTest {
    /** Puts the mask in the player's mask slot and syncs it to the client, as equipping does. */
    static void wear(TestGame game, ItemStack mask) {
        TestGame.cap(game.player).setMask(mask);
        SoldeRixNetwork.syncMaskToTracking(game.player, mask);
    }

    static ItemStack enchanted(Item item, Enchantment ench, int level) {
        ItemStack stack = new ItemStack(item);
        stack.m_41663_(ench, level);
        return stack;
    }

    static void press(KeyMapping key) {
        key.setDown(true);
        key.setDown(false);
        Minecraft.m_91087_().tick();
    }

    static String lastToldOnClient() {
        var told = Minecraft.m_91087_().f_91074_.sentMessages();
        return told.get(told.size() - 1).getString();
    }

    // V asks for the anchors; without the Ego Mask the player is told so, with it the list opens; a row's ✕ removes that anchor.
    @Test
    void soulProjectionKeyListsAnchorsAndRemovesOne() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        press(KeyBindings.SOUL_PROJECTION_KEY);
        assertEquals("message.solderix.voodoo_need_ego", game.told());
        assertNull(mc.screen);

        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.SOUL_TRANSFER.get(), 1));
        SoulAnchorSavedData data = SoulAnchorSavedData.get(game.server.m_129783_());
        data.addOrUpdateAnchor(game.player.m_20148_(),
                new SoulAnchorSavedData.AnchorEntry(7L, "Stand", 1, "minecraft:overworld", 3, 64, 3, null));
        press(KeyBindings.SOUL_PROJECTION_KEY);
        assertInstanceOf(SoulTransferScreen.class, mc.screen);
        mc.clickScreen(mc.guiWidth / 2 + 110, mc.guiHeight / 2 - 60, 0); // the row's remove button
        assertTrue(data.getAnchors(game.player.m_20148_()).isEmpty());
    }

    // Observing a stand anchor from the list starts the camera; V ends it and the server hears.
    @Test
    void observeStandAnchorThenReturnByKey() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        ArmorStand stand = new ArmorStand(game.server.m_129783_(), 4.5, 64, 4.5);
        game.server.m_129783_().m_7967_(stand);
        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.SOUL_TRANSFER.get(), 2));
        stand.getPersistentData().m_128365_("DollMask", new ItemStack(ModItems.PUPPET_MASK.get()).m_41739_(new CompoundTag()));
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VOODOO_DOLL.get()));
        game.player.f_8941_.interact(stand, InteractionHand.MAIN_HAND); // binding a voodoo doll makes the stand an anchor
        press(KeyBindings.SOUL_PROJECTION_KEY);
        mc.clickScreen(mc.guiWidth / 2 + 40, mc.guiHeight / 2 - 60, 0); // observe
        assertTrue(CameraManager.isObserving());
        assertTrue(game.player.getPersistentData().m_128471_("IsCameraObserving"));
        assertEquals(3600, game.player.m_21124_(ModMobEffects.SOUL_TRANSFER.get()).m_19557_()); // Soul Transfer II: 3 minutes
        game.tick(1);
        mc.tick(); // the client's player has the effect too: observing goes on
        assertTrue(CameraManager.isObserving());
        assertEquals("message.solderix.camera_enter", lastToldOnClient());
        press(KeyBindings.SOUL_PROJECTION_KEY);
        assertFalse(CameraManager.isObserving());
        assertEquals("message.solderix.camera_exit", lastToldOnClient());
        assertFalse(game.player.getPersistentData().m_128471_("IsCameraObserving"));
        game.tick(1); // with no flag left the effect lets itself go
        assertFalse(game.player.m_21023_(ModMobEffects.SOUL_TRANSFER.get()));
    }

    // An anchor in another dimension can't be observed: the client refuses it and tells the server, which lets the effect go.
    @Test
    void observingAnAnchorInAnotherDimensionIsRefusedOnBothSides() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        ServerLevel nether = game.server.m_129880_(Level.f_46429_);
        game.player.m_8999_(nether, 0.5, 70, 0.5, 0, 0);
        ArmorStand stand = new ArmorStand(nether, 4.5, 70, 4.5);
        nether.m_7967_(stand);
        stand.getPersistentData().m_128365_("DollMask", new ItemStack(ModItems.PUPPET_MASK.get()).m_41739_(new CompoundTag()));
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VOODOO_DOLL.get()));
        game.player.f_8941_.interact(stand, InteractionHand.MAIN_HAND); // the nether stand becomes an anchor
        game.player.m_8999_(game.server.m_129783_(), 0.5, 64, 0.5, 0, 0);
        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.SOUL_TRANSFER.get(), 2));
        press(KeyBindings.SOUL_PROJECTION_KEY);
        mc.clickScreen(mc.guiWidth / 2 + 40, mc.guiHeight / 2 - 60, 0); // observe
        assertFalse(CameraManager.isObserving());
        assertEquals("message.solderix.camera_same_dim_only", lastToldOnClient());
        assertFalse(game.player.getPersistentData().m_128471_("IsCameraObserving"));
        game.tick(1);
        assertFalse(game.player.m_21023_(ModMobEffects.SOUL_TRANSFER.get()));
    }

    static WoodenDollEntity doll(TestGame game, double x, double z) {
        return spawn(game, new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), game.server.m_129783_()), x, z);
    }

    // Possessing a doll anchor moves the soul into it and leaves a dormant body; V brings it back.
    @Test
    void possessDollAnchorThenReturnByKey() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        WoodenDollEntity doll = doll(game, 10.5, 10.5);
        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.SOUL_TRANSFER.get(), 1));
        SoulAnchorSavedData.get(game.server.m_129783_()).addOrUpdateAnchor(game.player.m_20148_(),
                new SoulAnchorSavedData.AnchorEntry(9L, "Doll", 0, "minecraft:overworld", 10.5, 64, 10.5, doll.m_20148_()));
        press(KeyBindings.SOUL_PROJECTION_KEY);
        mc.clickScreen(mc.guiWidth / 2 + 40, mc.guiHeight / 2 - 60, 0); // possess
        assertTrue(game.player.getPersistentData().m_128471_("IsSoulProjected"));
        assertEquals(10.5, game.player.m_20185_());
        assertFalse(doll.m_6084_());
        assertEquals("solderix:wooden_doll", TestGame.cap(game.player).getPossessedMobType());
        assertTrue(TestGame.cap(game.player).getMask().m_150930_(ModItems.PUPPET_MASK.get()));

        press(KeyBindings.SOUL_PROJECTION_KEY);
        assertFalse(game.player.getPersistentData().m_128471_("IsSoulProjected"));
        assertEquals(0.5, game.player.m_20185_());
        assertTrue(TestGame.cap(game.player).getMask().m_150930_(ModItems.EGO_MASK.get()));
        assertEquals("message.solderix.soul_returned", game.told());
        var dolls = game.server.m_129783_().m_45976_(WoodenDollEntity.class, new AABB(-50, 0, -50, 50, 200, 50));
        assertEquals(1, dolls.size()); // the doll back, the dormant body gone
        assertFalse(dolls.get(0).getPersistentData().m_128471_("IsDormantPlayerBody"));
    }

    // A possess naming an anchor the player doesn't own moves nothing and takes no doll.
    @Test
    void possessingAnAnchorThePlayerDoesNotOwnIsRefused() {
        TestGame game = new TestGame();
        WoodenDollEntity doll = doll(game, 10.5, 10.5);
        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.SOUL_TRANSFER.get(), 1));
        SoldeRixNetwork.INSTANCE.sendToServer(new SoulTransferActionC2SPacket(0, 9L, 0, "minecraft:overworld", 10.5, 64, 10.5, doll.m_20148_()));
        assertFalse(game.player.getPersistentData().m_128471_("IsSoulProjected"));
        assertTrue(doll.m_6084_());
    }

    // When the Soul Transfer effect runs out the soul is pulled back.
    @Test
    void possessionEndsWhenSoulTransferRunsOut() {
        TestGame game = new TestGame();
        doll(game, 10.5, 10.5);
        SoulTransferActionC2SPacket.performPossess(game.player, "minecraft:overworld", 10.5, 64, 10.5, 0, 1L);
        assertTrue(game.player.getPersistentData().m_128471_("IsSoulProjected"));
        assertFalse(game.player.m_21195_(ModMobEffects.SOUL_TRANSFER.get())); // held while projected
        game.tick(1200);
        assertFalse(game.player.getPersistentData().m_128471_("IsSoulProjected"));
        assertEquals(0.5, game.player.m_20185_());
        assertEquals("message.solderix.soul_transfer_expired", game.told());
    }

    // X with a Mist Step Dead Mask turns the player to mist (spectator) until the time runs out.
    @Test
    void mistStepByKeyThenEnds() {
        TestGame game = new TestGame();
        wear(game, enchanted(ModItems.DEAD_MASK.get(), ModEnchantments.MIST_STEP.get(), 1));
        press(KeyBindings.DEAD_MASK_SOUL_ACTION_KEY);
        assertEquals(GameType.SPECTATOR, game.player.f_8941_.m_9290_());
        assertEquals("message.solderix.mist_entered", game.told());
        game.tick(20);
        assertEquals(64.0, game.player.m_20186_()); // the mist flies: it does not sink through the floor
        game.tick(80);
        assertEquals(GameType.SURVIVAL, game.player.f_8941_.m_9290_());
        assertEquals(0, game.player.getPersistentData().m_128451_("MistStepTicks"));
        assertEquals("message.solderix.mist_ended", game.told());
    }

    // X with a Mask Throw Ego Mask flies the player on the mask into a weakened zombie and possesses it.
    @Test
    void maskThrowFliesIntoTargetAndPossessesIt() {
        TestGame game = new TestGame();
        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.MASK_THROW.get(), 1));
        press(KeyBindings.DEAD_MASK_SOUL_ACTION_KEY);
        assertEquals("message.solderix.throw_need_target", game.told());

        Zombie zombie = new Zombie(EntityType.f_20501_, game.server.m_129783_());
        zombie.m_6034_(0.5, 64, 8.5); // straight ahead (yaw 0 looks along +Z)
        zombie.m_21153_(2.0f);
        game.server.m_129783_().m_7967_(zombie);
        press(KeyBindings.DEAD_MASK_SOUL_ACTION_KEY);
        assertInstanceOf(ThrownEgoMaskEntity.class, game.player.m_20202_());
        game.tick(10);
        assertFalse(zombie.m_6084_());
        assertNull(game.player.m_20202_());
        assertEquals("minecraft:zombie", TestGame.cap(game.player).getPossessedMobType());
        assertEquals(8.5, game.player.m_20189_(), 0.01);
        assertEquals("message.solderix.mask_thrown_possession", game.told());
    }

    // Soul Keeper spends 3 souls on buffs at level 1, and 2 souls on a Soul Blast at level 2.
    @Test
    void soulKeeperBuffsOrBlasts() {
        TestGame game = new TestGame();
        wear(game, enchanted(ModItems.DEAD_MASK.get(), ModEnchantments.SOUL_KEEPER.get(), 1));
        TestGame.cap(game.player).setSoulVessel(3);
        press(KeyBindings.DEAD_MASK_SOUL_ACTION_KEY);
        assertEquals(0, TestGame.cap(game.player).getSoulVessel());
        assertTrue(game.player.m_21023_(MobEffects.f_19600_));
        assertEquals("message.solderix.soul_keeper_buffed", game.told());

        wear(game, enchanted(ModItems.DEAD_MASK.get(), ModEnchantments.SOUL_KEEPER.get(), 2));
        TestGame.cap(game.player).setSoulVessel(2);
        press(KeyBindings.DEAD_MASK_SOUL_ACTION_KEY);
        assertEquals(0, TestGame.cap(game.player).getSoulVessel());
        assertEquals(1, game.server.m_129783_().m_45976_(SoulBlastProjectileEntity.class, game.player.m_20191_().m_82400_(8)).size());
        press(KeyBindings.DEAD_MASK_SOUL_ACTION_KEY);
        assertEquals("message.solderix.soul_keeper_need_souls_shot", game.told());
    }

    static ItemStack soulBoundEgo() {
        ItemStack ego = new ItemStack(ModItems.EGO_MASK.get());
        ego.m_41784_().m_128379_("SoulBound", true);
        return ego;
    }

    // Taking off a soul-bound Ego Mask detaches the soul; with Beast Possession it takes a weak magma cube.
    @Test
    void soulDetachmentPossessesBeastWithItsAttributesPassivesAndHitbox() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        wear(game, soulBoundEgo());
        SoldeRixNetwork.INSTANCE.sendToServer(new EquipMaskC2SPacket(EquipMaskC2SPacket.Action.SHIFT_CLICK_SLOT, -1));
        assertTrue(game.player.m_21023_(ModMobEffects.SOUL_DETACHMENT.get()));
        assertEquals("message.solderix.soul_detached", game.told());

        MagmaCube cube = new MagmaCube(EntityType.f_20468_, level);
        cube.setSize(2);
        cube.m_6034_(3.5, 64, 0.5);
        cube.m_21153_(1.0f);
        level.m_7967_(cube);
        game.player.f_8941_.interact(cube, InteractionHand.MAIN_HAND);
        assertEquals("message.solderix.possession_requires_beast_enchant", game.told());
        assertTrue(cube.m_6084_());

        game.player.m_150109_().m_36054_(enchanted(ModItems.EGO_MASK.get(), ModEnchantments.BEAST_POSSESSION.get(), 1));
        game.player.f_8941_.interact(cube, InteractionHand.MAIN_HAND);
        assertFalse(cube.m_6084_());
        assertEquals("minecraft:magma_cube", TestGame.cap(game.player).getPossessedMobType());
        assertEquals(3.5, game.player.m_20185_());
        assertFalse(game.player.m_21023_(ModMobEffects.SOUL_DETACHMENT.get()));
        assertEquals(cube.m_21133_(Attributes.f_22281_), game.player.m_21133_(Attributes.f_22281_), 1e-6);
        game.tick(1);
        assertTrue(game.player.m_21023_(MobEffects.f_19607_)); // fire immunity of a magma cube
        assertEquals(0.5202f * 2, game.player.m_20206_(), 1e-4);
    }

    // Soul Detachment into a copper doll with a kinetic core: the core's speed takes the place of the
    // doll's own, and the soul-bound Ego Mask moves from the inventory into the mask slot, not copied; a mask
    // put on meanwhile goes back to the inventory.
    @Test
    void soulDetachmentIntoAKineticCopperDollMovesTheEgoMaskAndTakesTheCoreSpeed() {
        TestGame game = new TestGame();
        wear(game, soulBoundEgo());
        SoldeRixNetwork.INSTANCE.sendToServer(new EquipMaskC2SPacket(EquipMaskC2SPacket.Action.SHIFT_CLICK_SLOT, -1));
        game.player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.OWL_MASK.get())); // the Ego Mask is in the main hand
        game.player.f_8941_.useItem(InteractionHand.OFF_HAND);
        game.tick(MaskItem.EQUIP_DURATION);
        assertTrue(TestGame.cap(game.player).getMask().m_150930_(ModItems.OWL_MASK.get()));
        CopperDollEntity doll = spawn(game, new CopperDollEntity(ModEntities.COPPER_DOLL.get(), game.server.m_129783_()), 3.5, 0.5);
        doll.addUpgrade("kinetic_core");
        double speed = game.player.m_21133_(Attributes.f_22279_);
        game.player.f_8941_.interact(doll, InteractionHand.MAIN_HAND);
        assertEquals("solderix:copper_doll", TestGame.cap(game.player).getPossessedMobType());
        assertEquals(speed + 0.08, game.player.m_21133_(Attributes.f_22279_), 1e-6);
        assertTrue(TestGame.cap(game.player).getMask().m_41783_().m_128471_("SoulBound"));
        assertTrue(game.player.m_150109_().f_35974_.stream().noneMatch(s -> s.m_150930_(ModItems.EGO_MASK.get())));
        assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.OWL_MASK.get())));
    }

    // The soul leaves a possessed mob for the body it left where it stood, by right-clicking that body
    // or by throwing the mask at it, keeping its things; either way the mob (a kinetic copper doll with its core)
    // stays where the soul left it. A death in a possessed mob takes the body along.
    @Test
    void aPossessedMobIsLeftForTheBodyByRightClickingItOrThrowingTheMaskAtIt() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        AABB around = new AABB(-50, 0, -50, 50, 200, 50);
        wear(game, soulBoundEgo(ModEnchantments.MASK_THROW.get(), 1));
        game.player.m_150109_().m_36054_(new ItemStack(ModItems.SOUL.get(), 5));
        double[][] at = {{3.5, 3.5}, {0.5, 6.5}, {-3.5, 3.5}}; // the throw goes from straight ahead
        for (int i = 0; i < 3; i++) {
            SoldeRixNetwork.INSTANCE.sendToServer(new EquipMaskC2SPacket(EquipMaskC2SPacket.Action.SHIFT_CLICK_SLOT, -1));
            Mob mob = i < 2 ? new Zombie(EntityType.f_20501_, level) : new CopperDollEntity(ModEntities.COPPER_DOLL.get(), level);
            spawn(game, mob, at[i][0], at[i][1]).m_21153_(2.0f);
            if (mob instanceof CopperDollEntity doll) doll.addUpgrade("kinetic_core");
            game.player.f_8941_.interact(mob, InteractionHand.MAIN_HAND);
            assertFalse(mob.m_6084_());
            WoodenDollEntity body = dormantBody(level);
            assertEquals(0.5, body.m_20189_());
            assertEquals(64.0, body.m_20186_());
            if (i == 1) {
                game.player.m_146922_(180.0f); // facing the body
                press(KeyBindings.DEAD_MASK_SOUL_ACTION_KEY);
                game.tick(10);
            } else {
                game.player.f_8941_.interact(body, InteractionHand.MAIN_HAND);
            }
            assertEquals("message.solderix.soul_returned", game.told());
            assertEquals("", TestGame.cap(game.player).getPossessedMobType());
            assertEquals(0.5, game.player.m_20189_(), 0.01);
            assertFalse(body.m_6084_());
            assertTrue(TestGame.cap(game.player).getMask().m_150930_(ModItems.EGO_MASK.get()));
            assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(st -> st.m_150930_(ModItems.SOUL.get())));
            assertEquals(1, level.m_45976_(mob.getClass(), new AABB(at[i][0] - 1, 0, at[i][1] - 1, at[i][0] + 1, 200, at[i][1] + 1)).size());
        }
        assertEquals(2, level.m_45976_(Zombie.class, around).size());
        List<WoodenDollEntity> dolls = level.m_45976_(WoodenDollEntity.class, around);
        assertEquals(1, dolls.size());
        assertTrue(dolls.get(0) instanceof CopperDollEntity left && left.hasUpgrade("kinetic_core") && left.getDollMask().m_41619_()); // no copy of the worn mask

        SoldeRixNetwork.INSTANCE.sendToServer(new EquipMaskC2SPacket(EquipMaskC2SPacket.Action.SHIFT_CLICK_SLOT, -1));
        Zombie zombie = spawn(game, new Zombie(EntityType.f_20501_, level), 0.5, -4.5);
        zombie.m_21153_(2.0f);
        game.player.f_8941_.interact(zombie, InteractionHand.MAIN_HAND);
        assertTrue(dormantBody(level).m_6084_());
        lethalHit(game);
        assertFalse(game.player.m_6084_());
        assertTrue(level.m_45976_(WoodenDollEntity.class, around).stream().noneMatch(WoodenDollEntity::isDormantPlayerBody));
    }

    // A placed stone doll is bound and named as itself; possessed from the V screen, by Soul
    // Detachment or by a Mask Throw it gives the stone doll's morph, and V or a right-click on the body puts
    // it back as the placed stone doll it was, with its core and pose. A Mask Throw from the possessed doll
    // into a zombie leaves it placed too, and it does not turn on the player.
    @Test
    void aPossessedStoneDollGivesItsOwnMorphAndComesBackAsThePlacedStoneDoll() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        ServerLevel level = game.server.m_129783_();
        AABB around = new AABB(-50, 0, -50, 50, 200, 50);
        level.m_46597_(new BlockPos(6, 63, 0), Blocks.f_50069_.m_49966_());
        ItemStack item = new ItemStack(ModItems.STONE_DOLL.get());
        item.m_41784_().m_128405_("DollPose", 3);
        game.player.m_21008_(InteractionHand.MAIN_HAND, item);
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, new BlockPos(6, 63, 0), Direction.UP);
        StoneDollEntity stone = level.m_45976_(StoneDollEntity.class, around).get(0);
        stone.addUpgrade("mending_core");
        stone.setDollMask(new ItemStack(ModItems.PUPPET_MASK.get()));
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VOODOO_DOLL.get()));
        game.player.f_8941_.interact(stone, InteractionHand.MAIN_HAND);
        assertEquals("Каменная кукла", SoulAnchorSavedData.get(level).getAnchors(game.player.m_20148_()).get(0).name);
        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.SOUL_TRANSFER.get(), 1));
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                press(KeyBindings.SOUL_PROJECTION_KEY);
                mc.clickScreen(mc.guiWidth / 2 + 40, mc.guiHeight / 2 - 60, 0); // possess
            } else if (i == 2) {
                wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.MASK_THROW.get(), 1));
                game.player.m_146922_(-90.0f); // facing the doll
                press(KeyBindings.DEAD_MASK_SOUL_ACTION_KEY);
                game.tick(10);
            } else {
                wear(game, soulBoundEgo());
                game.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_); // the voodoo doll put away
                SoldeRixNetwork.INSTANCE.sendToServer(new EquipMaskC2SPacket(EquipMaskC2SPacket.Action.SHIFT_CLICK_SLOT, -1));
                game.player.f_8941_.interact(stone, InteractionHand.MAIN_HAND);
            }
            assertEquals("solderix:stone_doll", TestGame.cap(game.player).getPossessedMobType());
            assertEquals(30.0f, game.player.m_21233_());
            assertEquals(8.0, game.player.m_21133_(Attributes.f_22284_));
            if (i == 3) {
                game.tick(300); // the last throw's cooldown
                wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.MASK_THROW.get(), 1));
                game.player.m_146922_(0.0f);
                level.m_46597_(new BlockPos(6, 63, 6), Blocks.f_50069_.m_49966_());
                spawn(game, new Zombie(EntityType.f_20501_, level), 6.5, 6.5).m_21153_(2.0f); // ahead of the doll
                press(KeyBindings.DEAD_MASK_SOUL_ACTION_KEY);
                game.tick(10);
                assertEquals("minecraft:zombie", TestGame.cap(game.player).getPossessedMobType());
                stone = level.m_45976_(StoneDollEntity.class, around).get(0);
                assertTrue(stone.isPlacedByPlayer());
                game.tick(20);
                assertNull(stone.m_5448_());
            }
            if (i == 0) press(KeyBindings.SOUL_PROJECTION_KEY);
            else game.player.f_8941_.interact(dormantBody(level), InteractionHand.MAIN_HAND);
            assertEquals("message.solderix.soul_returned", game.told());
            List<WoodenDollEntity> dolls = level.m_45976_(WoodenDollEntity.class, around);
            assertEquals(1, dolls.size());
            stone = assertInstanceOf(StoneDollEntity.class, dolls.get(0));
            assertTrue(stone.isPlacedByPlayer());
            assertEquals(List.of("mending_core"), stone.getUpgrades());
            if (i < 3) assertEquals(3, stone.getPoseIndex()); // left unwatched, a stone doll takes random poses
        }
    }

    static WoodenDollEntity dormantBody(ServerLevel level) {
        return level.m_45976_(WoodenDollEntity.class, new AABB(-50, 0, -50, 50, 200, 50)).stream()
                .filter(WoodenDollEntity::isDormantPlayerBody).findFirst().orElseThrow();
    }

    // Soul Detachment kills the player when it runs out.
    @Test
    void soulDetachmentKillsWhenItRunsOut() {
        TestGame game = new TestGame();
        wear(game, soulBoundEgo());
        SoldeRixNetwork.INSTANCE.sendToServer(new EquipMaskC2SPacket(EquipMaskC2SPacket.Action.SHIFT_CLICK_SLOT, -1));
        game.tick(390);
        assertTrue(game.player.m_6084_());
        game.tick(9);
        assertFalse(game.player.m_6084_());
    }

    static ItemStack puppeteerMask(Enchantment ench, int level) {
        ItemStack mask = enchanted(ModItems.PUPPETEER_MASK.get(), ench, level);
        mask.m_41784_().m_128379_("Awakened", true);
        return mask;
    }

    static <T extends Mob> T spawn(TestGame game, T mob, double x, double z) {
        mob.m_6034_(x, 64, z);
        game.server.m_129783_().m_7967_(mob);
        return mob;
    }

    /** The player enslaves the mob with a held Puppet Mask (25 souls), as the puppeteer does. */
    static void enslave(TestGame game, Mob mob) {
        TestGame.cap(game.player).setSoulVessel(25);
        mob.m_21153_(1.0f);
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PUPPET_MASK.get()));
        game.player.f_8941_.interact(mob, InteractionHand.MAIN_HAND);
    }

    // Enslave a weak zombie, switch its mode, seal it into a mask, and throw the sealed mask at a skeleton.
    @Test
    void puppetEnslaveControlSealAndThrow() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        wear(game, puppeteerMask(ModEnchantments.MASK_RECALL.get(), 2));
        Zombie zombie = spawn(game, new Zombie(EntityType.f_20501_, level), 0.5, 2.5);
        enslave(game, zombie);
        assertTrue(zombie.getPersistentData().m_128471_("IsPuppet"));
        assertEquals(game.player.m_20148_(), zombie.getPersistentData().m_128342_("PuppetMaster"));
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
        assertEquals(0, TestGame.cap(game.player).getSoulVessel());
        assertTrue(game.player.m_21205_().m_41619_());

        game.player.f_8941_.interact(zombie, InteractionHand.MAIN_HAND);
        assertEquals(1, zombie.getPersistentData().m_128451_("PuppetMode"));
        assertEquals("message.solderix.puppet_mode_wait", game.told());

        game.player.setShiftKeyDown(true);
        game.player.f_8941_.interact(zombie, InteractionHand.MAIN_HAND);
        game.player.setShiftKeyDown(false);
        assertFalse(zombie.m_6084_());
        ItemStack sealed = game.player.m_150109_().m_8020_(0);
        assertEquals("minecraft:zombie", sealed.m_41783_().m_128461_("SealedMobType"));

        Skeleton skeleton = spawn(game, new Skeleton(EntityType.f_20524_, level), 0.5, 4.5);
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        assertTrue(game.player.m_21205_().m_41619_());
        game.tick(10);
        List<Zombie> puppets = level.m_45976_(Zombie.class, new AABB(-10, 50, -10, 10, 80, 10));
        assertEquals(1, puppets.size());
        assertTrue(puppets.get(0).getPersistentData().m_128471_("IsPuppet"));
        assertEquals(1, puppets.get(0).getPersistentData().m_128451_("PuppetMode")); // the seal kept its mode
        assertEquals(skeleton.m_21233_() - 4.0f, skeleton.m_21223_()); // the mask struck the skeleton
        assertEquals(4.5, puppets.get(0).m_20189_(), 0.01);
    }

    // A puppet's kill is infected into a new puppet, hits on the master are shared over the Puppet Link,
    // and a dying puppet explodes on the living around it.
    @Test
    void puppetInfectionLinkAndDeathExplosion() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        ItemStack mask = puppeteerMask(ModEnchantments.INFECTION.get(), 1);
        mask.m_41663_(ModEnchantments.PUPPET_LINK.get(), 1);
        mask.m_41663_(ModEnchantments.DEATH_EXPLOSION.get(), 1);
        wear(game, mask);
        Zombie puppet = spawn(game, new Zombie(EntityType.f_20501_, level), 0.5, 2.5);
        enslave(game, puppet);

        Zombie stranger = spawn(game, new Zombie(EntityType.f_20501_, level), 3.5, 2.5);
        game.player.m_6469_(level.m_269111_().m_269333_(stranger), 10f);
        assertEquals(15f, game.player.m_21223_(), 1e-4); // the hit is shared by the master and the puppet
        assertEquals(15f, puppet.m_21223_(), 1e-4);

        game.player.m_150109_().m_36054_(new ItemStack(ModItems.PUPPET_MASK.get()));
        Skeleton skeleton = spawn(game, new Skeleton(EntityType.f_20524_, level), 0.5, 4.5);
        skeleton.m_6469_(level.m_269111_().m_269333_(puppet), 100f);
        assertTrue(skeleton.m_6084_());
        assertTrue(skeleton.getPersistentData().m_128471_("IsPuppet"));
        assertEquals("message.solderix.infection_subjugated", game.told());
        assertTrue(game.player.m_150109_().m_8020_(0).m_41619_()); // the spare mask was spent

        puppet.m_6469_(level.m_269111_().m_269425_(), 100f);
        assertFalse(puppet.m_6084_());
        assertEquals(stranger.m_21233_() - 18f, stranger.m_21223_(), 1e-4);
        assertEquals(15f, game.player.m_21223_(), 1e-4); // the master is spared
    }

    // The voodoo doll binds only a doll wearing a Puppet Mask; used with the Ego Mask it possesses that doll.
    @Test
    void voodooDollBindsPuppetDollAndPossessesIt() {
        TestGame game = new TestGame();
        WoodenDollEntity doll = doll(game, 6.5, 0.5);
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VOODOO_DOLL.get()));
        game.player.f_8941_.interact(doll, InteractionHand.MAIN_HAND);
        assertEquals("message.solderix.voodoo_doll_need_puppet_mask", game.told());
        assertFalse(VoodooDollItem.isBound(game.player.m_21205_()));

        doll.setDollMask(new ItemStack(ModItems.PUPPET_MASK.get()));
        game.player.f_8941_.interact(doll, InteractionHand.MAIN_HAND);
        assertTrue(VoodooDollItem.isBound(game.player.m_21205_()));
        assertEquals(doll.m_20148_(), game.player.m_21205_().m_41783_().m_128342_("BoundUUID"));
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        assertEquals("message.solderix.voodoo_need_ego", game.told());

        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.SOUL_TRANSFER.get(), 1));
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        assertTrue(game.player.getPersistentData().m_128471_("IsSoulProjected"));
        assertEquals(6.5, game.player.m_20185_());
        assertFalse(doll.m_6084_());

        press(KeyBindings.SOUL_PROJECTION_KEY); // back in the body, the doll rests ten seconds
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        assertEquals("message.solderix.voodoo_cooldown", game.told());
        game.tick(200);
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        assertTrue(game.player.getPersistentData().m_128471_("IsSoulProjected"));
    }

    // A doll's anchor follows the doll to the body put back on each return, its voodoo doll carried
    // or left on the ground, so the V screen enters that doll again and not the copper doll beside it; the
    // anchor goes when the doll dies, the voodoo doll not carried.
    @Test
    void aDollAnchorFollowsTheReturnedDollCarriedOrNotAndGoesWhenItDies() {
        TestGame game = new TestGame();
        Minecraft mc = Minecraft.m_91087_();
        ServerLevel level = game.server.m_129783_();
        WoodenDollEntity wooden = doll(game, 6.5, 0.5);
        wooden.setDollMask(new ItemStack(ModItems.PUPPET_MASK.get()));
        spawn(game, new CopperDollEntity(ModEntities.COPPER_DOLL.get(), level), 8.5, 0.5);
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VOODOO_DOLL.get()));
        game.player.f_8941_.interact(wooden, InteractionHand.MAIN_HAND);
        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.SOUL_TRANSFER.get(), 1));
        for (int i = 0; i < 3; i++) {
            press(KeyBindings.SOUL_PROJECTION_KEY);
            mc.clickScreen(mc.guiWidth / 2 + 40, mc.guiHeight / 2 - 60, 0); // possess the one anchor
            assertEquals("solderix:wooden_doll", TestGame.cap(game.player).getPossessedMobType());
            press(KeyBindings.SOUL_PROJECTION_KEY); // back: the doll stands again as a new entity
            if (i == 0) game.player.f_8941_.tossSelected(); // the voodoo doll left on the ground
        }
        List<SoulAnchorSavedData.AnchorEntry> anchors = SoulAnchorSavedData.get(level).getAnchors(game.player.m_20148_());
        assertEquals(1, anchors.size());
        assertEquals(WoodenDollEntity.class, level.m_8791_(anchors.get(0).entityUUID).getClass());
        ((WoodenDollEntity) level.m_8791_(anchors.get(0).entityUUID)).m_6074_();
        assertTrue(anchors.isEmpty());
    }

    // A voodoo doll bound to a masked stand breaks when the stand dies; bound to a masked table it observes it.
    @Test
    void voodooDollStandUnbindsOnDeathAndTableObserves() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        ArmorStand stand = new ArmorStand(level, 4.5, 64, 0.5);
        level.m_7967_(stand);
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PUPPET_MASK.get()));
        game.player.f_8941_.interact(stand, InteractionHand.MAIN_HAND); // the mask goes on the stand
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VOODOO_DOLL.get()));
        game.player.f_8941_.interact(stand, InteractionHand.MAIN_HAND);
        assertEquals(1, game.player.m_21205_().m_41783_().m_128451_("BoundTargetType"));
        stand.m_6074_();
        assertTrue(game.player.m_21205_().m_41619_());
        assertEquals("message.solderix.voodoo_puppet_destroyed", game.told());

        BlockPos table = new BlockPos(2, 64, 2);
        level.m_7731_(table, ModBlocks.MASK_TABLE.get().m_49966_(), 3);
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PUPPET_MASK.get()));
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, table, Direction.UP); // the mask goes on the table
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VOODOO_DOLL.get()));
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, table, Direction.UP);
        assertEquals("message.solderix.voodoo_bound_table", game.told());
        wear(game, enchanted(ModItems.EGO_MASK.get(), ModEnchantments.SOUL_TRANSFER.get(), 1));
        game.player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        assertTrue(CameraManager.isObserving());
        assertTrue(game.player.getPersistentData().m_128471_("IsCameraObserving"));
        press(KeyBindings.SOUL_PROJECTION_KEY);
        assertFalse(CameraManager.isObserving());
    }

    static ItemStack soulBoundEgo(Enchantment ench, int level) {
        ItemStack ego = soulBoundEgo();
        ego.m_41663_(ench, level);
        return ego;
    }

    static void lethalHit(TestGame game) {
        game.player.m_6469_(game.player.m_269291_().m_269425_(), 100f);
    }

    // Spider Escape on the soul-bound Ego Mask turns a death into a small spider form.
    @Test
    void spiderEscapeCheatsDeath() {
        TestGame game = new TestGame();
        wear(game, soulBoundEgo(ModEnchantments.SPIDER_ESCAPE.get(), 1));
        lethalHit(game);
        assertTrue(game.player.m_6084_());
        assertEquals(6f, game.player.m_21223_());
        assertTrue(game.player.getPersistentData().m_128471_("SpiderEscapeActive"));
        assertEquals("solderix:spider_mask", TestGame.cap(game.player).getPossessedMobType());
        assertEquals(0.55f, game.player.m_20206_(), 1e-4);
        assertEquals("message.solderix.spider_escape", game.told());
    }

    // Tossing a soul-bound Spider Escape III Ego Mask leaves a dormant body and puts the soul in spider form.
    @Test
    void spiderEscapeByTossingTheMask() {
        TestGame game = new TestGame();
        game.player.m_21008_(InteractionHand.MAIN_HAND, soulBoundEgo(ModEnchantments.SPIDER_ESCAPE.get(), 3));
        game.player.f_8941_.tossSelected();
        assertTrue(game.server.m_129783_().m_45976_(ItemEntity.class, game.player.m_20191_().m_82400_(8)).isEmpty());
        assertTrue(TestGame.cap(game.player).getMask().m_150930_(ModItems.EGO_MASK.get()));
        assertTrue(game.player.getPersistentData().m_128471_("SpiderEscapeActive"));
        assertEquals(900, game.player.getPersistentData().m_128451_("SpiderEscapeCooldown"));
        var bodies = game.server.m_129783_().m_45976_(WoodenDollEntity.class, game.player.m_20191_().m_82400_(8));
        assertTrue(bodies.get(0).getPersistentData().m_128471_("IsDormantPlayerBody"));
        assertEquals("message.solderix.spider_manual_drop", game.told());
    }

    // Beyond Death on the Dead Mask revives the player as an undead; full health lifts the form with a cooldown.
    @Test
    void beyondDeathRevivesAsUndeadUntilHealed() {
        TestGame game = new TestGame();
        wear(game, enchanted(ModItems.DEAD_MASK.get(), ModEnchantments.BEYOND_DEATH.get(), 1));
        lethalHit(game);
        assertTrue(game.player.m_6084_());
        assertEquals(4f, game.player.m_21223_());
        assertEquals("minecraft:zombie", TestGame.cap(game.player).getPossessedMobType());
        assertEquals(2, game.player.getPersistentData().m_128451_("BeyondDeathHitsRemaining"));
        game.player.m_21153_(game.player.m_21233_());
        game.tick(1);
        assertFalse(game.player.getPersistentData().m_128471_("BeyondDeathActive"));
        assertEquals("", TestGame.cap(game.player).getPossessedMobType());
        assertEquals(6000, game.player.getPersistentData().m_128451_("BeyondDeathCooldown"));
    }

    // Soul Keeper III bursts the stored souls as a Soul Nova on a heavy hit.
    @Test
    void soulNovaBurstsOnAHeavyHit() {
        TestGame game = new TestGame();
        wear(game, enchanted(ModItems.DEAD_MASK.get(), ModEnchantments.SOUL_KEEPER.get(), 3));
        TestGame.cap(game.player).setSoulVessel(5);
        Zombie zombie = spawn(game, new Zombie(EntityType.f_20501_, game.server.m_129783_()), 0.5, 2.5);
        game.player.m_6469_(game.player.m_269291_().m_269333_(zombie), 10f);
        assertEquals(0, TestGame.cap(game.player).getSoulVessel());
        assertEquals(400, game.player.getPersistentData().m_128451_("SoulNovaCooldown"));
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
    }

    // An Ego Mask on a totem pole saves a player dying in its aura.
    @Test
    void egoTotemSavesFromDeath() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        BlockPos totem = new BlockPos(2, 64, 0);
        level.m_7731_(totem, ModBlocks.TOTEM_POLE.get().m_49966_(), 3);
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EGO_MASK.get()));
        game.player.f_8941_.useItemOn(InteractionHand.MAIN_HAND, totem, Direction.NORTH);
        game.tick(1);
        level.setGameTime(2000);
        lethalHit(game);
        assertTrue(game.player.m_6084_());
        assertEquals(6f, game.player.m_21223_());
        assertEquals("message.solderix.ego_totem_soul_saved", game.told());
    }

    // A Warden killed by a Soul Keeper leaves Boss Souls, Souls and a Soul Heart, and the mask keeps a soul.
    @Test
    void wardenKillDropsBossSoulsSoulsAndSoulHeart() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        wear(game, enchanted(ModItems.DEAD_MASK.get(), ModEnchantments.SOUL_KEEPER.get(), 1));
        EntityType<Warden> wardenType = EntityType.Builder.m_20704_(Warden::new, MobCategory.MONSTER).m_20699_(0.9f, 2.9f).m_20712_("warden");
        Warden warden = spawn(game, new Warden(wardenType, level), 0.5, 3.5);
        warden.m_21153_(1f);
        game.player.f_8941_.attack(warden);
        assertFalse(warden.m_6084_());
        List<Item> drops = level.m_45976_(ItemEntity.class, warden.m_20191_().m_82400_(4)).stream()
                .map(e -> e.m_32055_().m_41720_()).toList();
        assertTrue(drops.containsAll(List.of(ModItems.BOSS_SOUL.get(), ModItems.SOUL.get(), ModItems.SOUL_HEART.get())));
        assertEquals(1, TestGame.cap(game.player).getSoulVessel());
    }

    // Taking the Puppet Mask off ends the possession and leaves the one mask taken: on the cursor after a
    // click, in the player's own inventory after a shift-click, not also with the doll.
    @Test
    void takingThePuppetMaskOffLeavesOneMask() {
        TestGame game = new TestGame();
        doll(game, 10.5, 10.5);
        int i = 0;
        for (EquipMaskC2SPacket.Action action : List.of(EquipMaskC2SPacket.Action.CLICK_SLOT, EquipMaskC2SPacket.Action.SHIFT_CLICK_SLOT)) {
            SoulTransferActionC2SPacket.performPossess(game.player, "minecraft:overworld", 10.5, 64, 10.5, 0, 1L);
            SoldeRixNetwork.INSTANCE.sendToServer(new EquipMaskC2SPacket(action, -1));
            assertFalse(game.player.getPersistentData().m_128471_("IsSoulProjected"));
            List<ItemStack> held = new java.util.ArrayList<>(game.player.m_150109_().f_35974_);
            held.add(game.player.f_36096_.m_142621_());
            assertEquals(++i, held.stream().filter(s -> s.m_150930_(ModItems.PUPPET_MASK.get())).count());
            assertFalse(game.server.m_129783_().m_45976_(WoodenDollEntity.class, new AABB(0, 0, 0, 20, 200, 20)).get(0)
                    .getPersistentData().toString().contains("puppet_mask"));
        }
    }

    // A player projected into a wooden doll burning to death while the dormant body is out of reach drops
    // the inventory kept for the body.
    @Test
    void aProjectedDeathFarFromTheBodyDropsTheKeptInventory() {
        TestGame game = new TestGame();
        ServerLevel level = game.server.m_129783_();
        game.player.m_150109_().m_36054_(new ItemStack(ModItems.SOUL.get(), 5));
        doll(game, 10.5, 10.5);
        SoulTransferActionC2SPacket.performPossess(game.player, "minecraft:overworld", 10.5, 64, 10.5, 0, 1L);
        level.m_46597_(new BlockPos(10, 63, 10), Blocks.f_50069_.m_49966_());
        level.m_46597_(new BlockPos(60, 63, 0), Blocks.f_50069_.m_49966_());
        dormantBody(level).m_6034_(60.5, 64, 0.5); // pushed away from where it was left
        game.tick(100); // the possession's resistance wears off
        game.player.m_6469_(game.player.m_269291_().m_269387_(), 19f); // burning doubles on a wooden doll
        assertEquals(5, level.m_45976_(ItemEntity.class, new AABB(-100, 0, -100, 100, 200, 100)).stream()
                .filter(e -> e.m_32055_().m_150930_(ModItems.SOUL.get())).mapToInt(e -> e.m_32055_().m_41613_()).sum());
    }

    // Tossing the Spider Escape Ego Mask over another worn mask gives that mask back to the inventory.
    @Test
    void spiderEscapeByTossingKeepsTheWornMask() {
        TestGame game = new TestGame();
        wear(game, new ItemStack(ModItems.OWL_MASK.get()));
        game.player.m_21008_(InteractionHand.MAIN_HAND, soulBoundEgo(ModEnchantments.SPIDER_ESCAPE.get(), 3));
        game.player.f_8941_.tossSelected();
        assertTrue(game.player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.OWL_MASK.get())));
    }

    // The last hit that Beyond Death's shield lets through lifts the undead form, as full health does.
    @Test
    void beyondDeathsLastShieldHitLiftsTheUndeadForm() {
        TestGame game = new TestGame();
        wear(game, enchanted(ModItems.DEAD_MASK.get(), ModEnchantments.BEYOND_DEATH.get(), 1));
        lethalHit(game);
        for (int hit = 0; hit < 2; hit++) {
            game.tick(20);
            game.player.m_6469_(game.player.m_269291_().m_269425_(), 1f);
        }
        assertTrue(game.player.m_6084_());
        assertEquals("", TestGame.cap(game.player).getPossessedMobType());
    }
}
