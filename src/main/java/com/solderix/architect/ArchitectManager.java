package com.solderix.architect;

import com.solderix.block.custom.AlchemicalTransmutedBlock;
import com.solderix.block.entity.AlchemicalBlockEntity;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.ArchitectActionC2SPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Manager for the Reality Architect mechanics.
 * Handles client-side blueprint selection, rotation/scaling and target/quarry points, and server-side build tasks.
 */
public class ArchitectManager {


    // Client State
    public static boolean clientBuilderModeEnabled = true;
    public static int selectedBlueprintIndex = 0;
    public static int currentRotation = 0; // Degrees: 0, 90, 180, 270
    public static int currentScale = 1; // scale: 1 to 5
    public static BlockPos lockedTargetPos = null;
    public static BlockPos quarryPointA = null;
    public static BlockPos quarryPointB = null;
    
    // A/B point selection for custom blueprint range
    public static BlockPos blueprintPointA = null;
    public static BlockPos blueprintPointB = null;
    
    /**
     * Reset the A/B points for custom blueprint selection.
     */
    public static void resetBlueprintSelection() {
        blueprintPointA = null;
        blueprintPointB = null;
    }

    // Height offset locally for preview
    public static int currentHeightOffset = 0;

    public static void changeHeightOffset(int delta) {
        int newOffset = Math.max(-32, Math.min(32, currentHeightOffset + delta));
        int appliedDelta = newOffset - currentHeightOffset;
        currentHeightOffset = newOffset;
        if (lockedTargetPos != null) {
            lockedTargetPos = lockedTargetPos.m_6630_(appliedDelta);
        }
    }

    // =====================================================================
    // Cache de planos personalizados y slots de la rueda
    // =====================================================================
    public static final int TOTAL_WHEEL_SLOTS = 6;

    // Almacena los ItemStacks de los planos en cada slot de la rueda (0..5).
    // Slots vacíos tendrán ItemStack.EMPTY.
    public static final List<ItemStack> clientCustomBlueprints = new ArrayList<>(
            Collections.nCopies(TOTAL_WHEEL_SLOTS, ItemStack.f_41583_));

    /**
     * Actualiza el cache local de la rueda con lo recibido del servidor.
     */
    public static void updateClientCustomBlueprints(List<ItemStack> stacks) {
        for (int i = 0; i < TOTAL_WHEEL_SLOTS; i++) {
            if (i < stacks.size()) {
                clientCustomBlueprints.set(i, stacks.get(i) != null ? stacks.get(i).m_41777_() : ItemStack.f_41583_);
            } else {
                clientCustomBlueprints.set(i, ItemStack.f_41583_);
            }
        }
    }

    /**
     * Obtiene el ItemStack del plano en un slot de la rueda (cliente).
     */
    public static ItemStack getClientCustomBlueprint(int slot) {
        if (slot >= 0 && slot < clientCustomBlueprints.size()) {
            return clientCustomBlueprints.get(slot);
        }
        return ItemStack.f_41583_;
    }

    /**
     * Obtiene el ItemStack del plano en un slot de la rueda.
     * Delega al cache del cliente o al handler de la Capability según el entorno.
     */
    public static ItemStack getCustomBlueprintForPlayer(Player player, int slot) {
        if (player == null) return ItemStack.f_41583_;
        if (player.m_9236_().m_5776_()) {
            return getClientCustomBlueprint(slot);
        } else {
            // Servidor: leer desde la Capability (fuente de verdad)
            var capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (capOpt.isPresent()) {
                return capOpt.resolve().get().getCustomBlueprint(slot);
            }
            return ItemStack.f_41583_;
        }
    }

    /**
     * Obtiene el ArchitectBlueprint activo en un slot específico de la rueda.
     * Slots vacíos delegan a blueprints base según su índice de posición.
     */
    public static ArchitectBlueprint getBlueprintInSlot(Player player, int slot) {
        if (slot < 0 || slot >= TOTAL_WHEEL_SLOTS) return null;
        ItemStack stack = getCustomBlueprintForPlayer(player, slot);
        if (!stack.m_41619_() && com.solderix.item.custom.CustomBlueprintItem.hasStructure(stack)) {
            return com.solderix.item.custom.CustomBlueprintItem.toArchitectBlueprint("custom_" + slot, stack);
        }
        // Slot vacío → delega a blueprint base según posición
        if (slot < ArchitectBlueprintRegistry.getCount()) {
            return ArchitectBlueprintRegistry.getByIndex(slot);
        }
        return null;
    }

    /**
     * Obtiene el ArchitectBlueprint actualmente seleccionado en la rueda.
     * Si el slot seleccionado está vacío, selecciona el primer slot con plano
     * o recurre al plano base 0.
     */
    public static ArchitectBlueprint getSelectedBlueprint(Player player) {
        // Asegurar que el índice esté dentro del rango del slot
        int idx = selectedBlueprintIndex % TOTAL_WHEEL_SLOTS;
        if (idx < 0) idx += TOTAL_WHEEL_SLOTS;
        ArchitectBlueprint bp = getBlueprintInSlot(player, idx);
        if (bp != null) return bp;
        // Si el slot seleccionado está vacío, buscar el primero con plano
        for (int i = 0; i < TOTAL_WHEEL_SLOTS; i++) {
            bp = getBlueprintInSlot(player, i);
            if (bp != null) {
                selectedBlueprintIndex = i;
                return bp;
            }
        }
        // Fallback al plano base 0
        return ArchitectBlueprintRegistry.getByIndex(0);
    }

    // Server-side active tasks
    private static final Map<UUID, BuildTask> ACTIVE_TASKS = new ConcurrentHashMap<>();
    private static final java.util.Set<UUID> DISABLED_PLAYERS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Represents an active server-side build task for a player.
     */
    public static class BuildTask {
        public final ServerPlayer player;
        public final ServerLevel level;
        public final List<ArchitectBlueprint.RotatedPos> remainingPositions;
        public final List<BlockPos> quarryBlocks;
        public final int totalBlocks;
        public final boolean isAlchemist;
        public int placedCount = 0;
        public int tickDelay = 0;
        public int pauseTicks = 0;

        public BuildTask(ServerPlayer player, ServerLevel level, List<ArchitectBlueprint.RotatedPos> targets, List<BlockPos> quarry, boolean isAlchemist) {
            this.player = player;
            this.level = level;
            this.remainingPositions = new ArrayList<>(targets);
            this.quarryBlocks = new ArrayList<>(quarry);
            this.totalBlocks = targets.size();
            this.isAlchemist = isAlchemist;
        }
    }

    /**
     * Gets the alchemist enchantment level of the item, checking the registry object, registry keys and raw NBT.
     */
    public static int getAlchemistEnchantmentLevel(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0;

        int maxLvl = 0;
        try {
            maxLvl = Math.max(maxLvl, net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(ModEnchantments.ALCHEMIST.get(), stack));
        } catch (Exception ignored) {}
        
        try {
            java.util.Map<net.minecraft.world.item.enchantment.Enchantment, Integer> enchs = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(stack);
            for (var entry : enchs.entrySet()) {
                if (entry.getKey() == ModEnchantments.ALCHEMIST.get()) {
                    maxLvl = Math.max(maxLvl, entry.getValue());
                }
                var key = net.minecraftforge.registries.ForgeRegistries.ENCHANTMENTS.getKey(entry.getKey());
                if (key != null && (key.m_135815_().equals("alchemist") || key.toString().contains("alchemist"))) {
                    maxLvl = Math.max(maxLvl, entry.getValue());
                }
            }
        } catch (Exception ignored) {}

        if (stack.m_41783_() != null) {
            if (stack.m_41783_().m_128425_("Enchantments", 9)) {
                net.minecraft.nbt.ListTag list = stack.m_41783_().m_128437_("Enchantments", 10);
                for (int i = 0; i < list.size(); i++) {
                    net.minecraft.nbt.CompoundTag compound = list.m_128728_(i);
                    String id = compound.m_128461_("id");
                    if (id.endsWith("alchemist") || id.contains("alchemist")) {
                        maxLvl = Math.max(maxLvl, compound.m_128451_("lvl"));
                    }
                }
            }
            if (stack.m_41783_().m_128425_("StoredEnchantments", 9)) {
                net.minecraft.nbt.ListTag list = stack.m_41783_().m_128437_("StoredEnchantments", 10);
                for (int i = 0; i < list.size(); i++) {
                    net.minecraft.nbt.CompoundTag compound = list.m_128728_(i);
                    String id = compound.m_128461_("id");
                    if (id.endsWith("alchemist") || id.contains("alchemist")) {
                        maxLvl = Math.max(maxLvl, compound.m_128451_("lvl"));
                    }
                }
            }
        }

        return maxLvl;
    }

    /**
     * Checks if the item has the alchemist enchantment at least at level 2.
     */
    public static boolean hasAlchemistEnchantment(ItemStack stack) {
        return getAlchemistEnchantmentLevel(stack) >= 2;
    }

    /**
     * Robustly checks if the provided mask stack has the reality_architect enchantment.
     */
    public static boolean hasRealityArchitectEnchantment(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        
        try {
            if (net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(ModEnchantments.REALITY_ARCHITECT.get(), stack) > 0) {
                return true;
            }
        } catch (Exception ignored) {}

        try {
            java.util.Map<net.minecraft.world.item.enchantment.Enchantment, Integer> enchs = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(stack);
            for (var entry : enchs.entrySet()) {
                if (entry.getKey() == ModEnchantments.REALITY_ARCHITECT.get()) return true;
                var key = net.minecraftforge.registries.ForgeRegistries.ENCHANTMENTS.getKey(entry.getKey());
                if (key != null && (key.m_135815_().equals("reality_architect") || key.toString().contains("reality_architect"))) return true;
            }
        } catch (Exception ignored) {}

        if (stack.m_41783_() != null) {
            if (stack.m_41783_().m_128425_("Enchantments", 9)) {
                net.minecraft.nbt.ListTag list = stack.m_41783_().m_128437_("Enchantments", 10);
                for (int i = 0; i < list.size(); i++) {
                    String id = list.m_128728_(i).m_128461_("id");
                    if (id.endsWith("reality_architect") || id.contains("reality_architect")) return true;
                }
            }
            if (stack.m_41783_().m_128425_("StoredEnchantments", 9)) {
                net.minecraft.nbt.ListTag list = stack.m_41783_().m_128437_("StoredEnchantments", 10);
                for (int i = 0; i < list.size(); i++) {
                    String id = list.m_128728_(i).m_128461_("id");
                    if (id.endsWith("reality_architect") || id.contains("reality_architect")) return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the player's reality_architect enchantment level.
     */
    public static int getRealityArchitectLevel(Player player) {
        if (player == null) return 0;
        var capOpt = player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK);
        net.minecraft.world.item.ItemStack mask = net.minecraft.world.item.ItemStack.f_41583_;
        if (capOpt.isPresent()) {
            mask = capOpt.resolve().get().getMask();
        }
        if (mask.m_41619_()) {
            mask = player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD);
        }
        return getRealityArchitectLevel(mask);
    }

    /**
     * Gets the level of the reality_architect enchantment of the item.
     */
    public static int getRealityArchitectLevel(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0;
        int maxLvl = 0;
        try {
            maxLvl = Math.max(maxLvl, net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(ModEnchantments.REALITY_ARCHITECT.get(), stack));
        } catch (Exception ignored) {}
        try {
            java.util.Map<net.minecraft.world.item.enchantment.Enchantment, Integer> enchs = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44831_(stack);
            for (var entry : enchs.entrySet()) {
                if (entry.getKey() == ModEnchantments.REALITY_ARCHITECT.get()) {
                    maxLvl = Math.max(maxLvl, entry.getValue());
                }
            }
        } catch (Exception ignored) {}
        if (stack.m_41783_() != null) {
            if (stack.m_41783_().m_128425_("Enchantments", 9)) {
                net.minecraft.nbt.ListTag list = stack.m_41783_().m_128437_("Enchantments", 10);
                for (int i = 0; i < list.size(); i++) {
                    String id = list.m_128728_(i).m_128461_("id");
                    if (id.endsWith("reality_architect") || id.contains("reality_architect")) {
                        maxLvl = Math.max(maxLvl, list.m_128728_(i).m_128451_("lvl"));
                    }
                }
            }
            if (stack.m_41783_().m_128425_("StoredEnchantments", 9)) {
                net.minecraft.nbt.ListTag list = stack.m_41783_().m_128437_("StoredEnchantments", 10);
                for (int i = 0; i < list.size(); i++) {
                    String id = list.m_128728_(i).m_128461_("id");
                    if (id.endsWith("reality_architect") || id.contains("reality_architect")) {
                        maxLvl = Math.max(maxLvl, list.m_128728_(i).m_128451_("lvl"));
                    }
                }
            }
        }
        return maxLvl;
    }

    /**
     * Checks if the player has the reality_architect enchantment at least at level 2.
     */
    public static boolean hasRealityArchitectLevel2(Player player) {
        return getRealityArchitectLevel(player) >= 2;
    }

    /**
     * Checks if the player can use the Reality Architect builder system.
     */
    public static boolean canUseRealityArchitect(Player player) {
        if (player == null) return false;
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        boolean holdingHammer = (main.m_41720_() instanceof com.solderix.item.custom.ForgeHammerItem) || (off.m_41720_() instanceof com.solderix.item.custom.ForgeHammerItem);
        if (!holdingHammer) return false;

        var capOpt = player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK);
        net.minecraft.world.item.ItemStack maskInSlot = net.minecraft.world.item.ItemStack.f_41583_;
        if (capOpt.isPresent()) {
            maskInSlot = capOpt.resolve().get().getMask();
        }
        if (maskInSlot.m_41619_()) {
            maskInSlot = player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD);
        }

        if (!maskInSlot.m_41619_() && ArchitectManager.hasRealityArchitectEnchantment(maskInSlot)) return true;

        return false;
    }

    /**
     * Checks if built-in Reality Architect mode is active for this player.
     */
    public static boolean isRealityArchitectActive(Player player) {
        if (!canUseRealityArchitect(player)) return false;
        if (player.m_9236_().m_5776_()) {
            return clientBuilderModeEnabled;
        } else {
            return !DISABLED_PLAYERS.contains(player.m_20148_());
        }
    }

    /**
     * Toggle Builder mode on client.
     */
    public static void toggleBuilderMode(Player player) {
        if (!canUseRealityArchitect(player)) return;
        clientBuilderModeEnabled = !clientBuilderModeEnabled;

        if (!clientBuilderModeEnabled) {
            resetSelection();
        }

        // Synchronize with server using type 2
        SoldeRixNetwork.INSTANCE.sendToServer(new ArchitectActionC2SPacket(ArchitectActionC2SPacket.ACTION_TOGGLE_MODE, BlockPos.f_121853_, 0, 0, 1, BlockPos.f_121853_, BlockPos.f_121853_));

        // Play feedback
        if (clientBuilderModeEnabled) {
            player.m_5661_(Component.m_237115_("message.solderix.architect_mode_on"), true);
            net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12275_, 1.4F, 0.3F));
        } else {
            player.m_5661_(Component.m_237115_("message.solderix.architect_mode_off"), true);
            net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12490_.get(), 0.8F, 0.3F));
        }
    }

    /**
     * Toggle Builder mode status on the server.
     */
    public static void toggleServerMode(ServerPlayer player) {
        if (DISABLED_PLAYERS.contains(player.m_20148_())) {
            DISABLED_PLAYERS.remove(player.m_20148_());
        } else {
            DISABLED_PLAYERS.add(player.m_20148_());
        }
    }

    /**
     * Cycles through available blueprints up or down.
     * Only cycles through slots that have a blueprint (base or custom).
     */
    public static void cycleBlueprint(boolean next) {
        var mc = net.minecraft.client.Minecraft.m_91087_();
        int delta = next ? 1 : -1;
        // Buscar el siguiente slot con plano (base o custom)
        int cur = selectedBlueprintIndex;
        for (int i = 0; i < TOTAL_WHEEL_SLOTS; i++) {
            cur = (cur + delta + TOTAL_WHEEL_SLOTS) % TOTAL_WHEEL_SLOTS;
            if (getBlueprintInSlot(mc.f_91074_, cur) != null) {
                selectedBlueprintIndex = cur;
                return;
            }
        }
    }

    /**
     * Rotates current selected blueprint.
     */
    public static void rotateBlueprint(boolean clockwise) {
        if (clockwise) {
            currentRotation = (currentRotation + 90) % 360;
        } else {
            currentRotation = (currentRotation - 90 + 360) % 360;
        }
    }

    /**
     * Scales current selected blueprint (1x to 5x).
     */
    public static void changeScale(boolean increase) {
        if (increase) {
            if (currentScale < 5) currentScale++;
        } else {
            if (currentScale > 1) currentScale--;
        }
    }

    /**
     * Gets the virtual block hologram target coordinate in world space for the client player.
     */
    public static BlockPos getClientHologramPos(Player player) {
        if (lockedTargetPos != null) return lockedTargetPos;
        if (player == null) return null;

        // 1. Ray trace up to 35 blocks
        HitResult hit = player.m_19907_(35.0, 0, false);
        BlockPos base;
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult bHit = (BlockHitResult) hit;
            base = bHit.m_82425_().m_121945_(bHit.m_82434_());
        } else {
            // Projection if looking at sky
            Vec3 look = player.m_20154_();
            Vec3 eye = player.m_146892_();
            Vec3 projected = eye.m_82549_(look.m_82490_(8.0));
            base = BlockPos.m_274561_(projected.f_82479_, projected.f_82480_, projected.f_82481_);
        }
        // Da altura extra configurada al objetivo final
        if (base != null && currentHeightOffset != 0) {
            return base.m_6630_(currentHeightOffset);
        }
        return base;
    }

    /**
     * Resets all local selection states (pos lock, quarry points).
     */
    public static void resetSelection() {
        lockedTargetPos = null;
        quarryPointA = null;
        quarryPointB = null;
        currentHeightOffset = 0;
    }

    /**
     * Intercepts block right clicks on client to automatically map target and lock the structure.
     */
    public static void handleRightClickTarget(Player player, BlockPos target) {
        if (target == null) {
            target = getClientHologramPos(player);
        }
        if (target == null) return;

        // Lock target position
        lockedTargetPos = target;

        // If both A and B are already set, immediately dispatch build start packet to confirm target!
        if (quarryPointA != null && quarryPointB != null) {
            startBuildFromClient(player);
        } else {
            player.m_5661_(Component.m_237115_("message.solderix.architect_target_locked"), true);
            playClickSound(1.2F);
        }
    }

    /**
     * Intercepts block left clicks on client for mining quarry points mapping.
     */
    public static void handleLeftClickQuarry(Player player, BlockPos clickedPos) {
        if (quarryPointA == null) {
            quarryPointA = clickedPos;
            quarryPointB = null; // Reset B if starting a new mining area
            player.m_5661_(Component.m_237115_("message.solderix.architect_quarry_point_a"), true);
            playClickSound(1.4F);
        } else {
            // Guard degenerate A==B case: use a ±3 fallback to avoid a zero-volume quarry area
            BlockPos qA = quarryPointA;
            BlockPos qB = clickedPos;
            if (qA.equals(qB)) {
                // Expand by 3 blocks each way so we get a small box
                qA = clickedPos.m_7918_(-3, -3, -3);
                qB = clickedPos.m_7918_(3, 3, 3);
            }
            quarryPointA = qA;
            quarryPointB = qB;
            if (lockedTargetPos != null) {
                // Confirm and start
                startBuildFromClient(player);
            } else {
                player.m_5661_(Component.m_237115_("message.solderix.architect_quarry_ready"), true);
                playClickSound(1.2F);
            }
        }
    }

    /**
     * Confirms the lock and initiates server synchronization packet.
     */
    public static void startBuildFromClient(Player player) {
        if (quarryPointA == null || quarryPointB == null) return;
        BlockPos finalTarget = lockedTargetPos;
        if (finalTarget == null) {
            finalTarget = getClientHologramPos(player);
        }
        if (finalTarget == null) return;

        // Dispatch C2S network packet
        SoldeRixNetwork.INSTANCE.sendToServer(new ArchitectActionC2SPacket(
            ArchitectActionC2SPacket.ACTION_START_BUILD, finalTarget, selectedBlueprintIndex, currentRotation, currentScale, quarryPointA, quarryPointB
        ));

        // Reset local builder selection points
        resetSelection();
    }

    private static void playClickSound(float pitch) {
        net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(
            net.minecraft.client.resources.sounds.SimpleSoundInstance.m_119755_(net.minecraft.sounds.SoundEvents.f_12490_.get(), pitch, 0.25F)
        );
    }

    // ==================================================================
    // Server Build Task Execution
    // ==================================================================

    public static void startServerBuild(ServerPlayer player, BlockPos targetOrigin, int blueprintIdx, int rotation, int scale, BlockPos qA, BlockPos qB) {
        ServerLevel level = player.m_284548_();
        ItemStack wornMask = net.minecraft.world.item.ItemStack.f_41583_;
        var capOpt = player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK);
        if (capOpt.isPresent()) {
            wornMask = capOpt.resolve().get().getMask();
        }
        if (wornMask.m_41619_()) {
            wornMask = player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD);
        }
        ArchitectBlueprint blueprint = getBlueprintInSlot(player, blueprintIdx % TOTAL_WHEEL_SLOTS);
        if (blueprint == null) return;

        boolean isAlchemist = hasAlchemistEnchantment(wornMask);

        // Consume 10 heat points for initialization (15 for Alchemist)
        if (capOpt.isPresent()) {
            var cap = capOpt.resolve().get();
            int startCost = isAlchemist ? 15 : 10;
            if (cap.getForgeHeat() < startCost) {
                player.m_5661_(Component.m_237110_("message.solderix.forge_not_enough_heat_build", startCost, cap.getForgeHeat()), true);
                player.m_284548_().m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12031_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.7F);
                return;
            }
            cap.consumeForgeHeat(startCost);
            
            // Sync heat directly
            net.minecraft.world.item.ItemStack maskToSync = !cap.getMask().m_41619_() ? cap.getMask() : wornMask;
            com.solderix.network.SoldeRixNetwork.syncMaskToTracking(player, maskToSync);
        }

        // Get rotated block positions
        List<ArchitectBlueprint.RotatedPos> targetPositions = blueprint.getRotatedPositions(targetOrigin, rotation, scale);
        // Sort from BOTTOM to TOP: foundations built first, stacked blocks after
        targetPositions.sort((a, b) -> Integer.compare(a.pos().m_123342_(), b.pos().m_123342_()));

        // Map quarrying area coordinates
        int minX = Math.min(qA.m_123341_(), qB.m_123341_());
        int maxX = Math.max(qA.m_123341_(), qB.m_123341_());
        int minY = Math.min(qA.m_123342_(), qB.m_123342_());
        int maxY = Math.max(qA.m_123342_(), qB.m_123342_());
        int minZ = Math.min(qA.m_123343_(), qB.m_123343_());
        int maxZ = Math.max(qA.m_123343_(), qB.m_123343_());

        // Quarry Area Priority recolection:
        // Gather blocks level-by-level from top to bottom (high Y values first)
        List<BlockPos> quarryBlocks = new ArrayList<>();
        for (int y = maxY; y >= minY; y--) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = level.m_8055_(p);
                    // Include only non-air, breakable, non-bedrock blocks
                    if (!s.m_60795_() && s.m_60800_(level, p) >= 0f && !s.m_60713_(Blocks.f_50752_)) {
                        quarryBlocks.add(p);
                    }
                }
            }
        }

        // If the quarry area doesn't have enough blocks, expand downward below it
        // until we have enough or hit world bottom.
        int minBuildY = level.m_141937_() + 1; // avoid void
        for (int extraY = maxY - (maxY - minY) - 1; quarryBlocks.size() < targetPositions.size() && extraY >= minBuildY; extraY--) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ && quarryBlocks.size() < targetPositions.size(); z++) {
                    BlockPos p = new BlockPos(x, extraY, z);
                    BlockState s = level.m_8055_(p);
                    if (!s.m_60795_() && s.m_60800_(level, p) >= 0f && !s.m_60713_(Blocks.f_50752_)) {
                        quarryBlocks.add(p);
                    }
                }
            }
        }

        if (quarryBlocks.isEmpty()) {
            player.m_213846_(Component.m_237115_("message.solderix.architect_no_blocks"));
            return;
        }

        // Dispatch active build task
        ACTIVE_TASKS.put(player.m_20148_(), new BuildTask(player, level, targetPositions, quarryBlocks, isAlchemist));

        // Info feedback
        if (isAlchemist) {
            player.m_213846_(Component.m_237115_("message.solderix.alchemist_blueprint_transmutation"));
        }
        Component bpName = blueprint.getDisplayName();
        player.m_213846_(Component.m_237110_("message.solderix.architect_build_started", bpName));
        level.m_5594_(null, targetOrigin, net.minecraft.sounds.SoundEvents.f_11736_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.2F);
    }

    /**
     * Called once per server tick. Every 2 ticks moves up to 2 blocks from the quarry area
     * to their target positions as flying block entities.
     * Heat is consumed per placed block (1, or 2 for Alchemist); the task pauses while heat is too low.
     */
    public static void serverTick() {
        if (ACTIVE_TASKS.isEmpty()) return;

        Iterator<Map.Entry<UUID, BuildTask>> it = ACTIVE_TASKS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, BuildTask> entry = it.next();
            BuildTask task = entry.getValue();

            task.tickDelay++;

            // Build delay: one "tick" equals 2 server ticks
            if (task.tickDelay % 2 != 0) continue;

            // Check if the build costs enough heat. Pause instead of canceling if out of heat.
            int costPerBlock = task.isAlchemist ? 2 : 1;
            var capOpt = task.player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK);
            if (capOpt.isPresent()) {
                var cap = capOpt.resolve().get();
                if (cap.getForgeHeat() < costPerBlock) {
                    task.pauseTicks++;
                    if (task.pauseTicks % 20 == 1) {
                        task.player.m_5661_(Component.m_237115_("message.solderix.forge_heat_depleted_pause"), true);
                        task.level.m_5594_(null, task.player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11937_, net.minecraft.sounds.SoundSource.PLAYERS, 0.4F, 1.2F);
                    }
                    continue; // Skip placing blocks this tick, wait for rest
                }
            }

            // Max blocks placed per build tick
            int batchSize = 2;
            for (int b = 0; b < batchSize; b++) {
                if (task.remainingPositions.isEmpty() || task.quarryBlocks.isEmpty()) break;

                // Recheck heat each iteration to avoid overshooting
                if (capOpt.isPresent()) {
                    var cap = capOpt.resolve().get();
                    if (cap.getForgeHeat() < costPerBlock) break;
                }

                // Retrieve and remove target
                ArchitectBlueprint.RotatedPos target = task.remainingPositions.remove(0);

                // Pick matching block from quarry area
                int matchedIdx = -1;
                for (int qi = 0; qi < Math.min(task.quarryBlocks.size(), 48); qi++) {
                    BlockPos qp = task.quarryBlocks.get(qi);
                    BlockState qs = task.level.m_8055_(qp);
                    if (qs.m_60734_() == target.defaultState().m_60734_()) {
                        matchedIdx = qi;
                        break;
                    }
                }

                BlockPos source = (matchedIdx >= 0) ? task.quarryBlocks.remove(matchedIdx) : task.quarryBlocks.remove(0);
                BlockState sourceState = task.level.m_8055_(source);

                // If source is air, skip for this iteration
                if (sourceState.m_60795_()) { task.remainingPositions.add(0, target); b--; continue; }

                // Get true source (unwrap if quarrying an alchemical transmuted block)
                if (sourceState.m_60734_() instanceof AlchemicalTransmutedBlock) {
                    if (task.level.m_7702_(source) instanceof AlchemicalBlockEntity abe) {
                        sourceState = abe.getOriginalState();
                    } else {
                        sourceState = AlchemicalBlockManager.getOriginalState(task.level, source);
                    }
                    if (sourceState == null || sourceState.m_60734_() instanceof AlchemicalTransmutedBlock) {
                        sourceState = Blocks.f_50069_.m_49966_();
                    }
                }

                // Alchemist places the blueprint block; otherwise the source block is moved,
                // using the blueprint state when the block types match.
                BlockState placedState;
                if (task.isAlchemist) {
                    placedState = target.defaultState();
                } else if (sourceState.m_60734_() == target.defaultState().m_60734_()) {
                    placedState = target.defaultState();
                } else {
                    placedState = sourceState;
                }

                // Clear source block visually (no items drop)
                task.level.m_7731_(source, Blocks.f_50016_.m_49966_(), 3);
                AlchemicalBlockManager.removeTransmutation(task.level, source);

                // Spawn flying block entity travelling to the target position
                com.solderix.entity.custom.RealityBlockEntity flyingBlock = new com.solderix.entity.custom.RealityBlockEntity(
                    task.level, source, target.pos(), placedState, sourceState, task.isAlchemist, 24
                );
                task.level.m_7967_(flyingBlock);

                task.placedCount++;

                // Consume Forge Heat energy
                if (capOpt.isPresent()) {
                    var cap = capOpt.resolve().get();
                    cap.consumeForgeHeat(costPerBlock);
                    // Sync directly
                    net.minecraft.world.item.ItemStack maskToSync = !cap.getMask().m_41619_() ? cap.getMask() : task.player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD);
                    com.solderix.network.SoldeRixNetwork.syncMaskToTracking(task.player, maskToSync);
                }
            }

            if (task.remainingPositions.isEmpty() || task.quarryBlocks.isEmpty()) {
                // Completed
                task.player.m_213846_(Component.m_237110_("message.solderix.architect_build_complete", task.placedCount, task.totalBlocks));
                task.level.m_5594_(null, task.player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12275_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.4F);
                it.remove();
            }
        }
    }
}
