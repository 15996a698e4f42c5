/*
 * Runs a rhythm-forging minigame on anvils on the server side, from putting an item on the anvil
 * to quenching the finished item. A player wearing the forge mask places one forgeable item on an
 * anvil, heats it with an infusion material by spending mask heat, and then strikes it with the
 * forge hammer. Every so many strikes the work pauses until the player reheats it with lava. At
 * the end the player gets a hot infused item that must be quenched in water. Sessions live in a
 * static map keyed by anvil position: handleRightClick creates and advances them,
 * handleRhythmStrike counts strikes, and completeForging or cancelSession removes them. tick
 * drives timeouts, particles, glint positions and quench detection, and every state change is
 * pushed to clients through the network sync calls.
 */
package com.solderix.forge;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.item.ModItems;
import com.solderix.sound.ModSounds;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.item.armortrim.TrimPattern;
import net.minecraft.world.item.armortrim.TrimPatterns;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Holds only static members, so all sessions and all tracked hot items are shared by every level
 * on the server. tick separates them by comparing each session's dimension with the level being
 * ticked.
 */
public class AnvilForgeManager {

    /** Total strikes to complete the song */
    public static final int TOTAL_SONG_STRIKES = 113;

    /** Number of misses that ends the session */
    public static final int MAX_ALLOWED_MISSES = 5;

    /** F-Rank is reached at 20 strikes */
    public static final int F_RANK_STRIKES = 20;

    /** Materials that yield specific infusions */
    public record MaterialInfusion(String id, String materialName, String effectName) {}

    /** Checkpoints where the metal needs to be reheated with lava */
    public static final int[] LAVA_TRIGGER_STRIKES = { 20, 42, 64, 85, 103 };

    /**
     * Scans the checkpoint array for an exact match. Strike 42 returns true and strike 43 returns
     * false. The same five values are the thresholds for the rank letters in handleRightClick, and
     * the first value equals F_RANK_STRIKES.
     */
    public static boolean isLavaTriggerStrike(int strike) {
        for (int s : LAVA_TRIGGER_STRIKES) {
            if (s == strike) return true;
        }
        return false;
    }

    /**
     * Holds the mutable state for one anvil. handleRightClick creates it with only the weapon.
     * Heating later fills material and infusion. Strikes update the counters, and completeForging,
     * cancelSession or tick removes it from the map, after which the object is no longer reached.
     */
    public static class ForgeSession {
        /**
         * The map key and this field hold the same position; tick uses the key and the handlers
         * use this field when syncing.
         */
        public final BlockPos pos;
        /**
         * Compared with the ticking level's key so that a session is only processed by the level
         * it was created in.
         */
        public final net.minecraft.resources.ResourceKey<Level> dimension;
        /**
         * Only the player with this id may cancel or complete the session by shift-clicking. The
         * idle timeout uses it to find the player to return items to.
         */
        public UUID playerUUID;

        /** The weapon being forged */
        public ItemStack weapon = ItemStack.f_41583_;
        /** The material being applied */
        public ItemStack material = ItemStack.f_41583_;
        /** The effect type based on material */
        public MaterialInfusion infusion = null;

        /** Real-time progresses */
        public int strikeProgress = 0;     // accumulated strikes
        /**
         * Completion and the progress fraction in completeForging are measured against this, and
         * completeForging divides by it behind a Math.max(1, ...) guard.
         */
        public int totalStrikes = TOTAL_SONG_STRIKES;
        /**
         * Counts only quality-2 strikes; completeForging needs at least 85 or 105 of them, with
         * zero misses and the full song, for grades S and S+.
         */
        public int perfectCount = 0;
        public int goodCount = 0;
        /**
         * Reaching MAX_ALLOWED_MISSES ends the session at once through completeForging, whatever
         * the progress.
         */
        public int missCount = 0;
        /**
         * Set when strikeProgress lands on a checkpoint. While true, strikes give no progress and
         * cost no durability, tick shows cold-metal effects and freezes the glint timer, and only
         * a lava bucket clears it.
         */
        public boolean needsLava = false;

        /** Current Highlight/Glint position for interactive hits */
        public Vec3 currentGlintPos = null;
        /**
         * Only increases. calculateGlintPos reduces it modulo 5, so the glint cycles through five
         * spots.
         */
        public int currentGlintIndex = 0;
        /**
         * Counted down by one per tick in tick while the metal is hot. Heating and quenching both
         * reset it to 160.
         */
        public int glintTimeout = 160;     // 8 seconds per glint position

        /** Idle/Cancel timer ticks */
        public int idleTicks = 0;
        public UUID visualEntityUUID = null;
        /**
         * Set once from the placed item's type. It chooses the armor or weapon effect names in
         * getMaterialInfusion and the tooltip key family in quenchItem.
         */
        public boolean isArmor = false;

        /** Anti-spam cooldown */
        public long lastStrikeTime = 0;

        /**
         * The stack passed in is kept as the session's weapon. handleRightClick passes a single
         * item split off the player's hand, so the session owns it until it is returned, dropped
         * or destroyed.
         */
        public ForgeSession(BlockPos pos, net.minecraft.resources.ResourceKey<Level> dim, UUID playerUUID, ItemStack weapon) {
            this.pos = pos;
            this.dimension = dim;
            this.playerUUID = playerUUID;
            this.weapon = weapon;
        }

        /**
         * Separates the two phases: without material, right-clicks try to insert one; with
         * material, strikes and lava apply. Both a non-empty material stack and a resolved
         * infusion are required.
         */
        public boolean hasMaterial() {
            return !material.m_41619_() && infusion != null;
        }

        /** Sync current data dynamically to client tracking players */
        public void syncToTracking(net.minecraft.server.level.ServerLevel sl) {
            // Sends the current session fields to clients. Empty strings stand in for the names
            // while no infusion is set.
            com.solderix.network.SoldeRixNetwork.syncAnvilForge(sl, pos, weapon, isArmor,
                    needsLava, strikeProgress, totalStrikes, hasMaterial(),
                    infusion != null ? infusion.materialName() : "",
                    infusion != null ? infusion.effectName() : "",
                    missCount);
        }
    }

    /** Active forging sessions mapped by BlockPos */
    private static final Map<BlockPos, ForgeSession> sessions = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * True for any of three specific anvil block states. Every handler and tick calls this first,
     * so breaking or replacing the block stops all interaction with the session.
     */
    public static boolean isForgeAnvil(BlockState state) {
        return state.m_60713_(Blocks.f_50322_)
            || state.m_60713_(Blocks.f_50323_)
            || state.m_60713_(Blocks.f_50324_);
    }

    /**
     * The equipped head slot is checked first. Otherwise the mask stored in the player's mask
     * capability counts, so either place enables forging.
     */
    public static boolean hasForgeMask(Player player) {
        if (player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.FORGE_MASK.get())) {
            return true;
        }
        LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        // Resolving is only reached when the capability is present, so the get() on the resolved
        // optional does not run on an empty capability.
        return capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.FORGE_MASK.get());
    }

    /**
     * Maps fuel items to heat points, and the first matching check wins. A null or empty stack, or
     * any unlisted item, gives 0, which tryFeedForgeFlame treats as "not fuel". The item that the
     * later branch swaps for an empty bucket is worth 50.
     */
    public static int getForgeFuelHeat(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return 0;
        if (stack.m_150930_(Items.f_42448_)) return 50;
        if (stack.m_150930_(Items.f_42585_)) return 30;
        if (stack.m_150930_(Items.f_42613_)) return 20;
        if (stack.m_150930_(Items.f_42593_)) return 15;
        if (stack.m_150930_(Items.f_42542_)) return 15;
        if (stack.m_150930_(Items.f_42200_)) return 15;
        if (stack.m_150930_(Items.f_42413_) || stack.m_150930_(Items.f_42414_)) return 2;
        return 0;
    }

    /**
     * Returning true tells handleRightClick to stop there. It returns true on the client as well,
     * without changing anything, so both sides treat the click as consumed. All changes to items,
     * heat, sounds and messages happen only in the server branch.
     */
    public static boolean tryFeedForgeFlame(Player player, InteractionHand hand) {
        if (!hasForgeMask(player)) return false;
        // Fuel is only fed while either of these two player state checks holds. A plain
        // right-click with a fuel item therefore falls through to the session logic.
        if (!player.m_6144_() && !player.m_6047_()) return false;

        ItemStack held = player.m_21120_(hand);
        int gain = getForgeFuelHeat(held);
        if (gain <= 0) return false;

        LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        if (!capOpt.isPresent()) return false;
        PlayerMaskCapability cap = capOpt.resolve().get();

        // When the heat is already at the maximum, the click is still consumed but no item is
        // used; the player only sees the "full" message.
        if (cap.getForgeHeat() >= PlayerMaskCapability.MAX_FORGE_HEAT) {
            player.m_5661_(Component.m_237115_("message.solderix.forge_heat_full"), true);
            return true;
        }

        if (!player.m_9236_().m_5776_()) {
            // When this ability flag is set, the heat is added without using up any item.
            if (!player.m_150110_().f_35937_) {
                // For this item, one is removed and an empty bucket goes into the hand if the
                // stack is now empty, otherwise into the inventory, and it is dropped if the
                // inventory refuses it.
                if (held.m_150930_(Items.f_42448_)) {
                    held.m_41774_(1);
                    ItemStack emptyBucket = new ItemStack(Items.f_42446_);
                    if (held.m_41619_()) {
                        player.m_21008_(hand, emptyBucket);
                    } else if (!player.m_150109_().m_36054_(emptyBucket)) {
                        player.m_36176_(emptyBucket, false);
                    }
                } else {
                    held.m_41774_(1);
                }
            }

            // The heat is added after the item is paid for, and the new value is pushed to
            // tracking clients right after.
            cap.addForgeHeat(gain);
            if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                com.solderix.network.SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask());
            }

            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 0.8F, 1.1F);
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.7F, 1.3F);

            if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_,
                        player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        20, 0.25, 0.25, 0.25, 0.05);
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_,
                        player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        8, 0.2, 0.1, 0.2, 0.02);
            }

            // Shows the gain and the resulting total in the action bar, read back after
            // addForgeHeat.
            player.m_5661_(Component.m_237110_("message.solderix.forge_heat_added", gain, cap.getForgeHeat()), true);
        }

        return true;
    }

    /**
     * Alias kept for callers; it has exactly the same rules as isValidForgeable.
     */
    public static boolean isValidWeapon(ItemStack stack) {
        return isValidForgeable(stack);
    }

    /**
     * The hammer is rejected first so that none of the type checks below can accept it. Swords,
     * axes, tridents, bows, crossbows, armor and tiered tools are accepted by type. Any other item
     * is accepted only if the final stack check passes, and null or empty stacks are always
     * rejected.
     */
    public static boolean isValidForgeable(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        if (stack.m_150930_(ModItems.FORGE_HAMMER.get())) return false;
        net.minecraft.world.item.Item item = stack.m_41720_();
        if (item instanceof net.minecraft.world.item.SwordItem) return true;
        if (item instanceof net.minecraft.world.item.AxeItem) return true;
        if (item instanceof net.minecraft.world.item.TridentItem) return true;
        if (item instanceof net.minecraft.world.item.BowItem) return true;
        if (item instanceof net.minecraft.world.item.CrossbowItem) return true;
        if (item instanceof net.minecraft.world.item.ArmorItem) return true;
        if (item instanceof net.minecraft.world.item.TieredItem) return true;
        return stack.m_41763_();
    }

    /**
     * Uses the weapon variant of the effect names.
     */
    public static MaterialInfusion getMaterialInfusion(ItemStack stack) {
        return getMaterialInfusion(stack, false);
    }

    /**
     * The first matching group wins. The id is a stable key that getTrimMaterialKey and the
     * tooltip lookup in quenchItem rely on; materialName and effectName are display text. isArmor
     * changes only the effect name, never the id. A null result makes handleRightClick report an
     * invalid material and consume nothing.
     */
    public static MaterialInfusion getMaterialInfusion(ItemStack stack, boolean isArmor) {
        if (stack == null || stack.m_41619_()) return null;
        net.minecraft.world.item.Item item = stack.m_41720_();

        // 1. Magma Core
        if (item == Items.f_42419_ || item == Items.f_42418_) {
            return new MaterialInfusion("magma_core", "Незерит", isArmor ? "Панцирь Магмы" : "Сердце Магмы");
        }

        // 2. Void Echo
        if (item == Items.f_220224_) {
            return new MaterialInfusion("void_echo", "Осколок эха", isArmor ? "Эгида Глубин" : "Эхо Пустоты");
        }

        // 3. Fire Whirlwind
        if (item == Items.f_42585_ || item == Items.f_42593_) {
            // Both items in this group are also forge fuel. handleRightClick tries
            // tryFeedForgeFlame first, so a masked player in the fuel-feeding state who holds one
            // of them feeds the flame instead of inserting it as material.
            return new MaterialInfusion("fire_whirlwind", "Ифритовый стержень", isArmor ? "Огненная Аура" : "Огненный Вихрь");
        }

        // 4. Crystal Resonance
        if (item == Items.f_151049_) {
            return new MaterialInfusion("crystal_resonance", "Осколок аметиста", isArmor ? "Кристальное Зеркало" : "Кристаллический Резонанс");
        }

        // 5. Dimensional Slice
        if (item == Items.f_42584_ || item == Items.f_42545_) {
            return new MaterialInfusion("dimensional_slice", "Жемчуг Края", isArmor ? "Пространственный Сдвиг" : "Пространственный Разрез");
        }

        // 6. Oceanic Surge
        if (item == Items.f_42695_ || item == Items.f_42696_ || item == Items.f_42716_) {
            return new MaterialInfusion("oceanic_surge", "Призмарин", isArmor ? "Морская Благодать" : "Глубинный Прибой");
        }

        // 7. Wither Ruin
        if (item == Items.f_42679_ || item == Items.f_41951_) {
            return new MaterialInfusion("wither_ruin", "Череп визера", isArmor ? "Вуаль Скверны" : "Взор Скверны");
        }

        // 8. Bounty Strike
        if (item == Items.f_42616_ || item == Items.f_42110_) {
            return new MaterialInfusion("bounty_strike", "Изумруд", isArmor ? "Богатство Жизни" : "Алчный Удар");
        }

        // 9. Kinetic Overload
        if (item == Items.f_42451_ || item == Items.f_42153_) {
            return new MaterialInfusion("kinetic_overload", "Красная пыль", isArmor ? "Кинетический Реактор" : "Кинетический Разряд");
        }

        // 10. Arcane Surge
        if (item == Items.f_42534_ || item == Items.f_41854_) {
            return new MaterialInfusion("arcane_surge", "Лазурит", isArmor ? "Магический Барьер" : "Чародейский Всплеск");
        }

        // 11. Diamond Razor
        if (item == Items.f_42415_ || item == Items.f_41959_) {
            return new MaterialInfusion("diamond_razor", "Алмаз", isArmor ? "Алмазная Твердь" : "Алмазная Заточка");
        }

        return null;
    }

    /**
     * Without the facing property the anvil is treated as facing NORTH. Each point is center +
     * offsetLong * step(longAxis) + offsetPerp * step(facing), per coordinate. The steps are -1, 0
     * or 1, so the offsets move along whole axes. For example, with a facing whose z step is -1,
     * index 0 moves z from pos.z + 0.5 to pos.z + 0.04.
     */
    public static Vec3 calculateGlintPos(BlockState state, BlockPos pos, int glintIndex) {
        Direction facing = Direction.NORTH;
        if (state.m_61138_(net.minecraft.world.level.block.AnvilBlock.f_48764_)) {
            facing = state.m_61143_(net.minecraft.world.level.block.AnvilBlock.f_48764_);
        }
        Direction longAxis = facing.m_122427_();
        Direction perpAxis = facing;

        double centerX = pos.m_123341_() + 0.5;
        // The point sits 1.03 above the block's base, just over the top surface where the glint
        // particles are spawned.
        double centerY = pos.m_123342_() + 1.03;
        double centerZ = pos.m_123343_() + 0.5;

        double offsetLong = 0.0;
        double offsetPerp = 0.0;

        // All offsets are strictly restricted to stay physically inside the rail surfaces (along the long axis)
        // and the flat working strip between the two central rails (along the perpendicular axis).
        switch (glintIndex % 5) {
            case 0: // Верхний край рельса (хвостик)
                offsetLong = -0.24;
                offsetPerp = 0.46;
                break;
            case 1: // Нижний край рельса (носик)
                offsetLong = -0.24;
                offsetPerp = 0.22;
                break;
            case 2: // Остриё (рожок) - самый край плоского поля перед спайками
                offsetLong = -0.42;
                offsetPerp = -0.04;
                break;
            case 3: // Центр рабочей платформы (в самом широком месте, среди мелких текстурных бугров)
                offsetLong = -0.06;
                offsetPerp = -0.18;
                break;
            default: // Нижний край рельса (хвостик)
                offsetLong = -0.24;
                offsetPerp = -0.46;
                break;
        }

        double px = centerX + offsetLong * longAxis.m_122429_() + offsetPerp * perpAxis.m_122429_();
        double py = centerY;
        double pz = centerZ + offsetLong * longAxis.m_122431_() + offsetPerp * perpAxis.m_122431_();

        return new Vec3(px, py, pz);
    }

    /**
     * Uses the weapon wording.
     */
    public static String getPartName(int index) {
        return getPartName(index, false);
    }

    /**
     * Both tables pick one of five part names by index modulo 5, wrapped in color codes so the
     * name stands out and the text after it goes back to grey. The default arms are reached only
     * for negative indexes.
     */
    public static String getPartName(int index, boolean isArmor) {
        if (isArmor) {
            return switch (index % 5) {
                case 0 -> "§eправой части брони§7";
                case 1 -> "§eцентральному щитку§7";
                case 2 -> "§eверхней пластине§7";
                case 3 -> "§eнижнему поясу/кромке§7";
                case 4 -> "§eлевой части брони§7";
                default -> "§eброне§7";
            };
        }
        return switch (index % 5) {
            case 0 -> "§eнавершию рукояти§7";
            case 1 -> "§eпяте клинка§7";
            case 2 -> "§eобуху клинка§7";
            case 3 -> "§eрежущей кромке§7";
            case 4 -> "§eострию клинка§7";
            default -> "§eлезвию§7";
        };
    }

    /**
     * A non-null direct hit is returned unchanged. Otherwise the eye ray is intersected with the
     * plane at the anvil's top, y = pos.y + 1. Because the look vector has unit length, t is the
     * distance along it. Example: eye 1.62 above that plane, look.y = -0.5, t = 3.24, so the hit
     * point is 3.24 blocks along the ray.
     */
    public static Vec3 getPlayerHitVec(Player player, BlockPos anvilPos, Vec3 directHit) {
        if (directHit != null) {
            return directHit;
        }
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20252_(1.0F);
        double reach = 5.0; // safe reach

        // Target the top surface of the anvil block. y = anvilPos.getY() + 1.0
        double targetY = anvilPos.m_123342_() + 1.0;
        // A near-horizontal look would divide by almost zero, so it skips to the fallback. The x
        // and z of the hit are not checked against the block's bounds.
        if (Math.abs(look.f_82480_) > 0.0001) {
            double t = (targetY - eye.f_82480_) / look.f_82480_;
            // Points behind the eye (t <= 0) or more than 5 blocks away fall back to the center of
            // the top surface.
            if (t > 0 && t <= reach) {
                return eye.m_82549_(look.m_82490_(t));
            }
        }

        // Default to surface center if user is looking below/above or out of range
        return new Vec3(anvilPos.m_123341_() + 0.5, anvilPos.m_123342_() + 1.05, anvilPos.m_123343_() + 0.5);
    }

    /**
     * Delegates with no hit vector.
     */
    public static net.minecraft.world.InteractionResult handleRightClick(
            Level level, BlockPos pos, Player player, InteractionHand hand) {
        return handleRightClick(level, pos, player, hand, null);
    }

    /**
     * Check order matters: anvil type, then main hand, then fuel feeding, then the session phases.
     * Each phase returns on its own, so a single click does at most one thing. Once a session
     * exists, the server side returns SUCCESS for any main-hand click, which keeps other item uses
     * from firing on the anvil.
     */
    public static net.minecraft.world.InteractionResult handleRightClick(
            Level level, BlockPos pos, Player player, InteractionHand hand, Vec3 hitVec) {
        if (!isForgeAnvil(level.m_8055_(pos))) return net.minecraft.world.InteractionResult.PASS;
        if (hand != InteractionHand.MAIN_HAND) return net.minecraft.world.InteractionResult.PASS;

        // Runs before any session logic. A masked player in the feeding state who holds fuel,
        // including a lava bucket, always feeds the flame, even when the session is waiting for a
        // lava quench.
        if (tryFeedForgeFlame(player, hand)) {
            // The result type depends on whether this runs on the client, as the library helper
            // chooses.
            return net.minecraft.world.InteractionResult.m_19078_(level.m_5776_());
        }

        ForgeSession session = sessions.get(pos);

        // NO SESSION YET - Active RMB with valid weapon starts the session
        if (session == null) {
            // Starting a session needs the mask and a valid forgeable item that is not the hammer.
            // Anything else passes so that the normal anvil use still works.
            if (!hasForgeMask(player)) return net.minecraft.world.InteractionResult.PASS;
            ItemStack held = player.m_21120_(hand);
            if (held.m_150930_(ModItems.FORGE_HAMMER.get())) return net.minecraft.world.InteractionResult.PASS;
            if (!isValidWeapon(held)) return net.minecraft.world.InteractionResult.PASS;

            // The client also returns SUCCESS but creates nothing; the session exists only in the
            // server's map.
            if (!level.m_5776_() && level instanceof net.minecraft.server.level.ServerLevel sl) {
                // Consume one item from player's hand
                ItemStack toForge = held.m_41620_(1);

                ForgeSession newSession = new ForgeSession(pos, level.m_46472_(), player.m_20148_(), toForge);
                newSession.isArmor = toForge.m_41720_() instanceof net.minecraft.world.item.ArmorItem;
                // Ensure no trailing entity from previous failures/crashes
                cleanupVisualEntity(sl, pos);

                // No session exists at this key here, so put never replaces a running session.
                sessions.put(pos, newSession);
                // Sent before the feedback so that clients show the placed item right away.
                newSession.syncToTracking(sl);

                sl.m_5594_(null, pos, SoundEvents.f_11669_, SoundSource.BLOCKS, 1.0F, 1.0F);
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5, 15, 0.2, 0.1, 0.2, 0.05);
                
                player.m_5661_(Component.m_237115_("message.solderix.forge_insert_material"), true);
            }
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        // With a session running, the client does no work and only reports success; all later
        // branches are server-only.
        if (level.m_5776_()) return net.minecraft.world.InteractionResult.SUCCESS;
        if (!(level instanceof net.minecraft.server.level.ServerLevel sl)) return net.minecraft.world.InteractionResult.SUCCESS;

        ItemStack held = player.m_21120_(hand);

        // SHIFT + RMB with empty hand CANCELS or COMPLETES forging!
        if (player.m_6144_() && held.m_41619_()) {
            // Another player's shift-click is consumed without effect, so only the owner can end
            // the session.
            if (!player.m_20148_().equals(session.playerUUID)) {
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
            // Ending with material and at least 20 strikes grades the work. Otherwise
            // cancelSession hands back both the weapon and any inserted material, so a session
            // below 20 strikes can still be abandoned without loss.
            if (session.hasMaterial() && session.strikeProgress >= F_RANK_STRIKES) {
                completeForging(sl, pos, session, player);
            } else {
                cancelSession(sl, pos, session, player);
            }
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        // If paused to wait for lava/heat and player's hand is empty, offer to finish
        if (session.hasMaterial() && held.m_41619_() && session.needsLava) {
            String currentRank = session.strikeProgress >= 103 ? "A" :
                                 session.strikeProgress >= 85 ? "B" :
                                 session.strikeProgress >= 64 ? "C" :
                                 session.strikeProgress >= 42 ? "D" : "F";
            player.m_5661_(Component.m_237110_("message.solderix.forge_quench_or_claim", currentRank), true);
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        // Phase 1: Insert Material / Heat Metal
        if (!session.hasMaterial()) {
            // Only a recognized infusion item starts heating. Any other held item, including an
            // empty hand, gets the invalid-material message.
            MaterialInfusion infusion = getMaterialInfusion(held, session.isArmor);
            if (infusion != null) {
                // Heating the metal costs 20 forge heat
                LazyOptional<com.solderix.capability.PlayerMaskCapability> capOpt = player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK);
                // Without the capability the heat cost is not charged at all, and heating goes
                // ahead.
                if (capOpt.isPresent()) {
                    com.solderix.capability.PlayerMaskCapability cap = capOpt.resolve().get();
                    int heatCost = 20;
                    // With too little heat nothing is consumed and the session stays in the
                    // material phase.
                    if (cap.getForgeHeat() < heatCost) {
                        player.m_5661_(Component.m_237110_("message.solderix.forge_not_enough_heat_weapon", heatCost, cap.getForgeHeat()), true);
                        sl.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.BLOCKS, 1.0f, 0.7f);
                        return net.minecraft.world.InteractionResult.SUCCESS;
                    }
                    cap.consumeForgeHeat(heatCost);
                    if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                        com.solderix.network.SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask());
                    }
                }

                session.infusion = infusion;
                // One item is taken from the hand and owned by the session from now on;
                // cancelSession returns it and the salvage and catastrophe paths do not.
                session.material = held.m_41620_(1); // Consume the material
                // Progress and the lava flag are reset so that strikes count from zero after
                // heating.
                session.strikeProgress = 0;
                session.needsLava = false;
                session.currentGlintIndex = 0;
                
                BlockState state = level.m_8055_(pos);
                // The first glint is placed immediately instead of waiting for tick's 160-tick
                // rotation.
                session.currentGlintPos = calculateGlintPos(state, pos, 0);
                session.glintTimeout = 160;
                session.syncToTracking(sl);

                sl.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.BLOCKS, 1.0F, 1.2F);
                sl.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.2F, 0.9F);
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5, 25, 0.3, 0.15, 0.3, 0.08);
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5, 10, 0.2, 0.1, 0.2, 0.05);
                
                player.m_5661_(Component.m_237115_("message.solderix.forge_metal_heated"), true);
                return net.minecraft.world.InteractionResult.SUCCESS;
            } else {
                player.m_5661_(Component.m_237115_("message.solderix.forge_invalid_material"), true);
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
        }

        // Phase 2: Quench with Lava Bucket Checkpoint
        if (session.hasMaterial() && held.m_150930_(Items.f_42448_)) {
            if (session.needsLava) {
                // The same consumption rules as in tryFeedForgeFlame: one item, an empty bucket
                // into the hand, the inventory or dropped, and nothing taken when the ability flag
                // is set.
                if (!player.m_150110_().f_35937_) {
                    held.m_41774_(1);
                    ItemStack emptyBucket = new ItemStack(Items.f_42446_);
                    if (held.m_41619_()) {
                        player.m_21008_(hand, emptyBucket);
                    } else if (!player.m_150109_().m_36054_(emptyBucket)) {
                        player.m_36176_(emptyBucket, false);
                    }
                }
                session.needsLava = false;
                // Restarts the glint countdown, which tick kept frozen while the metal was cold.
                session.glintTimeout = 160; // Reset timeout on quench!

                // Quenching restores 25 forge heat
                com.solderix.capability.PlayerMaskCapability cap = player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK).orElse(null);
                if (cap != null) {
                    cap.addForgeHeat(25);
                    if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                        com.solderix.network.SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask());
                    }
                }
                session.syncToTracking(sl);

                // Lava sizzle and quenching visuals
                sl.m_5594_(null, pos, SoundEvents.f_11780_, SoundSource.BLOCKS, 1.0F, 1.0F);
                sl.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.BLOCKS, 1.3F, 0.8F);
                sl.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.2F, 1.1F);
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 35, 0.35, 0.2, 0.35, 0.1);
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 30, 0.3, 0.15, 0.3, 0.08);
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123777_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 20, 0.2, 0.3, 0.2, 0.05);

                // Strikes make no progress while the metal is cold, so strikeProgress still equals
                // the checkpoint that set the flag. At 42, for example, the next goal shown is
                // "Rank C".
                String nextGoal = switch (session.strikeProgress) {
                    case 20 -> "Rank D";
                    case 42 -> "Rank C";
                    case 64 -> "Rank B";
                    case 85 -> "Rank A";
                    case 103 -> "Legendary Rank S";
                    default -> "the next tier";
                };
                player.m_5661_(Component.m_237110_("message.solderix.forge_metal_quenched_next", nextGoal), true);
                return net.minecraft.world.InteractionResult.SUCCESS;
            } else {
                // A lava bucket used while the metal is hot is not consumed; the player only sees
                // a message.
                player.m_5661_(Component.m_237115_("message.solderix.forge_no_lava_needed"), true);
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
        }

        // Hammer clicks are handled by the rhythm system
        if (session.hasMaterial() && held.m_150930_(ModItems.FORGE_HAMMER.get())) {
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        // Default: consume the click
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    /**
     * Delegates with no hit vector.
     */
    public static net.minecraft.world.InteractionResult handleLeftClick(
            Level level, BlockPos pos, Player player) {
        return handleLeftClick(level, pos, player, null);
    }

    /**
     * Consumes the left-click only when a heated session exists and the main hand holds the
     * hammer, so the anvil is not hit as a block while forging. Everything else passes to normal
     * handling.
     */
    public static net.minecraft.world.InteractionResult handleLeftClick(
            Level level, BlockPos pos, Player player, Vec3 hitVec) {
        if (!isForgeAnvil(level.m_8055_(pos))) return net.minecraft.world.InteractionResult.PASS;
        ForgeSession session = sessions.get(pos);
        if (session == null || !session.hasMaterial()) return net.minecraft.world.InteractionResult.PASS;

        ItemStack held = player.m_21205_();
        if (held.m_150930_(ModItems.FORGE_HAMMER.get())) {
            // Strikes are handled by the rhythm system
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        return net.minecraft.world.InteractionResult.PASS;
    }

    /**
     * quality 2 counts as perfect, 1 as good, and any other value as a miss. Every accepted strike
     * adds one to strikeProgress. The checks run before anything changes: the anvil must still be
     * there, the session must be heated, the player must be within 6 blocks of the center
     * (distance squared 36), and the mask and hammer are required.
     */
    public static void handleRhythmStrike(net.minecraft.server.level.ServerPlayer player, BlockPos pos, int quality, float sliderPos) {
        if (!isForgeAnvil(player.m_9236_().m_8055_(pos))) return;
        ForgeSession session = sessions.get(pos);
        if (session == null || !session.hasMaterial()) return;

        // Distance check
        if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 36.0) return;

        // Verify hammer in hand and mask on head
        if (!hasForgeMask(player)) return;
        // The main hand wins if both hands hold a hammer. The same reference decides later which
        // slot breaks.
        ItemStack hammer = player.m_21205_().m_150930_(ModItems.FORGE_HAMMER.get()) ? player.m_21205_() :
                           (player.m_21206_().m_150930_(ModItems.FORGE_HAMMER.get()) ? player.m_21206_() : ItemStack.f_41583_);
        if (hammer.m_41619_()) return;

        // Anti-spam lock
        long now = System.currentTimeMillis();
        // Strikes less than 200 ms after the last accepted one are ignored. Only accepted strikes
        // update the timestamp, and it is wall-clock time, not game ticks.
        if (now - session.lastStrikeTime < 200) return;
        session.lastStrikeTime = now;
        // Resetting the idle counter here means tick's one-minute timeout counts from the last
        // accepted strike, including strikes on cold metal.
        session.idleTicks = 0;

        ServerLevel level = player.m_284548_();

        // Context-sensitive quenching checkpoint
        if (session.needsLava) {
            // Strike against cooled metal: no durability cost, no crafting progress
            level.m_5594_(null, pos, ModSounds.FORGE_ANVIL_HIT.get(), SoundSource.BLOCKS, 0.6F, 0.5F);
            // Reached after the timestamp and idle counter were already updated, so striking cold
            // metal keeps the session alive without progress or hammer wear.
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5, 8, 0.2, 0.1, 0.2, 0.02);
            player.m_5661_(Component.m_237115_("message.solderix.forge_quench_with_lava"), true);
            return;
        }

        // Wear 1 point of durability per hammering strike (both hit & miss!)
        EquipmentSlot hammerSlot = hammer == player.m_21205_() ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        // The callback fires if the hammer breaks, using the slot chosen above so the right hand
        // plays the break effect.
        hammer.m_41622_(1, player, p -> p.m_21166_(hammerSlot));

        double ax = pos.m_123341_() + 0.5;
        double ay = pos.m_123342_() + 1.05;
        double az = pos.m_123343_() + 0.5;

        if (quality == 2) {
            // PERFECT! Rhythmic crafting progress!
            session.perfectCount++;
            session.strikeProgress++;
            
            // Musical pitch leveling up as we gain strikes (makes it feel like a melody!)
            float pitch = 0.85f + (session.strikeProgress * 0.003f);
            // The pitch rises with progress: the first perfect strike plays at 0.853 and the 113th
            // at 0.85 + 0.339 = 1.189.
            level.m_5594_(player, pos, ModSounds.FORGE_ANVIL_HIT.get(), SoundSource.BLOCKS, 0.4F, pitch);
            level.m_5594_(player, pos, SoundEvents.f_12275_, SoundSource.BLOCKS, 0.2F, 1.8F);
            level.m_5594_(player, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 0.25F, 1.3F);

            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_, ax, ay, az, 12, 0.2, 0.15, 0.2, 0.05);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_, ax, ay, az, 16, 0.2, 0.15, 0.2, 0.1);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_, ax, ay, az, 8, 0.2, 0.1, 0.2, 0.08);

        } else if (quality == 1) {
            // GOOD hit
            session.goodCount++;
            session.strikeProgress++;
            // Good strikes start 0.05 lower than perfect ones, so at the same progress they sound
            // slightly flatter.
            float pitch = 0.8f + (session.strikeProgress * 0.003f);
            level.m_5594_(player, pos, ModSounds.FORGE_ANVIL_HIT.get(), SoundSource.BLOCKS, 0.35F, pitch);
            level.m_5594_(player, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 0.2F, 1.1F);

            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_, ax, ay, az, 10, 0.15, 0.1, 0.15, 0.08);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_, ax, ay, az, 6, 0.15, 0.1, 0.15, 0.05);

        } else {
            // MISS! Still counts as a strike, but adds a miss
            session.missCount++;
            session.strikeProgress++;
            level.m_5594_(player, pos, ModSounds.FORGE_ANVIL_HIT.get(), SoundSource.BLOCKS, 0.3F, 0.7F);

            // Sparks showing incorrect stroke
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, ax, ay, az, 12, 0.15, 0.1, 0.15, 0.03);
        }

        // Handle miss-out condition
        if (session.missCount >= MAX_ALLOWED_MISSES) {
            // Checked before the lava checkpoint. A fifth miss that lands exactly on a checkpoint
            // ends the session instead of pausing it. completeForging then grades by strike count,
            // so five misses at 25 strikes still produce a hot F-grade item.
            completeForging(level, pos, session, player);
            return;
        }

        // LAVA TRIGGER: if we hit a checkpoint, cool down metal and wait for lava!
        if (isLavaTriggerStrike(session.strikeProgress) && !session.needsLava) {
            // Returning right after this means a checkpoint strike is never also a completion. The
            // last checkpoint is 103, so ten more strikes reach 113.
            session.needsLava = true;
            session.syncToTracking(level);
            
            // Thermal shock event sound
            level.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.BLOCKS, 1.2f, 0.9f);
            level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.0f, 1.2f);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_, ax, ay, az, 25, 0.25, 0.15, 0.25, 0.08);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123777_, ax, ay + 0.1, az, 20, 0.2, 0.2, 0.2, 0.05);

            // The message names the tier just reached; the key suffix runs one tier behind the
            // rank letter shown at the next checkpoint in handleRightClick.
            Component tierReached = switch (session.strikeProgress) {
                case 20 -> Component.m_237115_("message.solderix.forge_tier_f");
                case 42 -> Component.m_237115_("message.solderix.forge_tier_d");
                case 64 -> Component.m_237115_("message.solderix.forge_tier_c");
                case 85 -> Component.m_237115_("message.solderix.forge_tier_b");
                case 103 -> Component.m_237115_("message.solderix.forge_tier_a");
                default -> Component.m_237115_("message.solderix.forge_tier_new");
            };

            player.m_5661_(Component.m_237110_("message.solderix.forge_tier_reached", tierReached), true);
            return;
        }

        // Completion Checkpoint!
        if (session.strikeProgress >= session.totalStrikes) {
            // Reached on the 113th strike, since strikes cannot pass a checkpoint without a lava
            // reheat.
            completeForging(level, pos, session, player);
        } else {
            // Update client progress with new interactive punching state
            session.syncToTracking(level);
        }
    }

    /**
     * Builds filled squares for current and empty squares for the rest, in two colors. For current
     * 3 and total 5 it gives "§a■■■§7□□"; if current is above total, every square is filled.
     */
    private static String getProgressBar(int current, int total) {
        StringBuilder sb = new StringBuilder("§a");
        for (int i = 0; i < current; i++) sb.append("■");
        sb.append("§7");
        for (int i = current; i < total; i++) sb.append("□");
        return sb.toString();
    }

    // =====================================================================
    // FORGING COMPLETION — HOT QUENCH MECHANIC!
    // =====================================================================

    /**
     * Handles completion of forging. Fewer than 10 strikes ruin the metal,
     * 10–19 strikes return the weapon without infusion. From 20 strikes on the
     * infused weapon comes out HOT with the ForgeQuenchPending NBT flag and
     * must be quenched in water.
     */
    private static void completeForging(net.minecraft.server.level.ServerLevel level, BlockPos pos, ForgeSession session, Player player) {
        // Three outcomes by strike count: below 10 the work is destroyed, 10 to 19 returns the
        // bare weapon, and 20 or more grades and infuses it.
        int cur   = session.strikeProgress;
        // The guard keeps a zero total from dividing by zero; with the default total, 70 strikes
        // give a progress of about 0.619.
        float progress = (float) cur / Math.max(1, session.totalStrikes);
        int   misses   = session.missCount;

        // =================================================================
        // CATASTROPHIC FAILURE (< 10 strikes) — metal ruined
        // =================================================================
        if (cur < 10) {
            // Neither the session's weapon nor its material is returned on this path; only a fixed
            // stack of two scrap items is spawned.
            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_12018_, net.minecraft.sounds.SoundSource.BLOCKS, 1.6f, 0.7f);
            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_11913_, net.minecraft.sounds.SoundSource.BLOCKS, 1.2f, 1.1f);
            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_11665_, net.minecraft.sounds.SoundSource.BLOCKS, 1.2f, 0.75f);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123813_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 3, 0.2, 0.2, 0.2, 0);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 40, 0.4, 0.3, 0.4, 0.15);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123777_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 35, 0.3, 0.4, 0.3, 0.08);
            cleanupVisualEntity(level, pos);
            // Removing the session before sending the five-argument sync clears the client
            // display, and later clicks then see no session.
            sessions.remove(pos);
            com.solderix.network.SoldeRixNetwork.syncAnvilForge(level, pos, ItemStack.f_41583_, false, false);

            // Drop useless scrap
            net.minecraft.world.entity.item.ItemEntity scrap = new net.minecraft.world.entity.item.ItemEntity(
                level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5,
                new ItemStack(net.minecraft.world.item.Items.f_42749_, 2));
            level.m_7967_(scrap);
            player.m_5661_(Component.m_237110_("message.solderix.forge_catastrophe", cur, session.totalStrikes), false);
            return;
        }

        // =================================================================
        // SALVAGE (10—19 strikes) — no infusion, weapon returned
        // =================================================================
        if (cur < F_RANK_STRIKES) {
            // The weapon comes back without infusion. The inserted material stays consumed, and
            // only cancelSession returns it.
            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_12031_, net.minecraft.sounds.SoundSource.BLOCKS, 1.3f, 0.8f);
            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_11671_, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 0.9f);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123777_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 25, 0.3, 0.3, 0.3, 0.05);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 20, 0.2, 0.2, 0.2, 0.05);

            // Copied before the session is removed, so the returned stack does not depend on the
            // session object afterwards.
            ItemStack savedWeapon = session.weapon.m_41777_(); // save before removing session
            cleanupVisualEntity(level, pos);
            sessions.remove(pos);
            com.solderix.network.SoldeRixNetwork.syncAnvilForge(level, pos, ItemStack.f_41583_, false, false);

            // Goes to the inventory first and is dropped at the anvil only if the inventory does
            // not take it.
            if (!player.m_150109_().m_36054_(savedWeapon)) {
                net.minecraft.world.entity.item.ItemEntity ie = new net.minecraft.world.entity.item.ItemEntity(
                    level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, savedWeapon);
                level.m_7967_(ie);
            }
            player.m_5661_(Component.m_237110_("message.solderix.forge_salvaged", cur, F_RANK_STRIKES), false);
            return;
        }

        // =================================================================
        // SUCCESSFUL FORGE (>= 20 strikes) — ALWAYS produces a HOT weapon!
        // Player must quench it in water.
        // Higher Rank & zero misses = stronger infusion.
        // =================================================================
        boolean fullSong = cur >= session.totalStrikes;
        String grade;
        float bonusDmg;
        float bonusSpeed;
        float bonusToughness;
        float bonusArmor;
        int   bonusDura;
        // fullSong is true only once strikeProgress reaches totalStrikes, and that happens only on
        // the strike path. S+ and S need the full song, zero misses and many perfects. For
        // example, 113 strikes with 0 misses, 100 perfect and 13 good give S.
        if (fullSong && misses == 0 && session.perfectCount >= 105) {
            grade = "S+"; // Custom stylized S+ rank since song is full
            bonusDmg = 6.0f; bonusSpeed = 0.30f; bonusToughness = 6.0f; bonusArmor = 3.5f; bonusDura = 400;
        } else if (fullSong && misses == 0 && session.perfectCount >= 85) {
            grade = "S";
            bonusDmg = 4.5f; bonusSpeed = 0.20f; bonusToughness = 4.5f; bonusArmor = 2.5f; bonusDura = 300;
        } else if (fullSong || progress >= 0.90f) {
            grade = "A";
            bonusDmg = 2.8f; bonusSpeed = 0.14f; bonusToughness = 2.8f; bonusArmor = 1.5f; bonusDura = 180;
        } else if (progress >= 0.75f) {
            // B-Rank: Superb/Good song progress!
            grade = "B";
            bonusDmg = 1.8f; bonusSpeed = 0.08f; bonusToughness = 1.8f; bonusArmor = 0.8f; bonusDura = 100;
        } else if (progress >= 0.55f) {
            // C-Rank: Normal/Decent song progress
            grade = "C";
            bonusDmg = 0.8f; bonusSpeed = 0.0f; bonusToughness = 0.8f; bonusArmor = 0.0f; bonusDura = 40;
        } else if (progress >= 0.35f) {
            // D-Rank: Rough
            grade = "D";
            bonusDmg = 0.4f; bonusSpeed = 0.0f; bonusToughness = 0.4f; bonusArmor = 0.0f; bonusDura = 20;
        } else {
            // F-Rank: Filler
            grade = "F";
            bonusDmg = 0.0f; bonusSpeed = 0.0f; bonusToughness = 0.0f; bonusArmor = 0.0f; bonusDura = 0;
        }

        // Apply the core infusion now (regardless of quenching status!)
        ItemStack hotWeapon = session.weapon.m_41777_();
        WeaponInfusionHandler.applyInfusionWithQuality(hotWeapon,
            session.infusion.id(),
            session.infusion.materialName(),
            session.infusion.effectName(),
            grade, bonusDmg, bonusSpeed, bonusToughness, bonusArmor, bonusDura
        );
        // quenchItem does nothing unless this flag is set, and tick uses it to find hot items in
        // hands or on the ground.
        com.solderix.util.ItemNbtHelper.setBoolean(hotWeapon, "ForgeQuenchPending", true);
        com.solderix.util.ItemNbtHelper.setString(hotWeapon, "ForgeInfusionEffect", session.infusion.effectName());

        // Success visually/audibly
        level.m_5594_(null, pos, ModSounds.FORGE_ANVIL_HIT.get(), SoundSource.BLOCKS, 1.4f, 1.2f);
        level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.2f, 0.8f);
        level.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.BLOCKS, 1.0f, 1.0f);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 30, 0.3, 0.2, 0.3, 0.08);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, 35, 0.3, 0.2, 0.3, 0.08);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123777_,
            pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 25, 0.3, 0.4, 0.3, 0.05);

        // Clean up workbench session
        cleanupVisualEntity(level, pos);
        sessions.remove(pos);
        com.solderix.network.SoldeRixNetwork.syncAnvilForge(level, pos, ItemStack.f_41583_, false, false);

        // Give the hot weapon back
        if (!player.m_150109_().m_36054_(hotWeapon)) {
            net.minecraft.world.entity.item.ItemEntity ie = new net.minecraft.world.entity.item.ItemEntity(
                level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, hotWeapon);
            level.m_7967_(ie);
            trackQuenchItem(ie);
        }

        // Sent as a chat line instead of the action bar, so the grade and count stay visible.
        player.m_5661_(Component.m_237110_("message.solderix.forge_completed_quench_hint", grade, cur, session.totalStrikes), false);
    }

    /** Dropped hot forge items awaiting quench detection */
    public static final Set<net.minecraft.world.entity.item.ItemEntity> trackedQuenchItems = Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Register a hot forge item for water quench detection */
    public static void trackQuenchItem(net.minecraft.world.entity.item.ItemEntity item) {
        // Null is ignored. The set holds its entities weakly, and tick removes entries that are
        // gone, no longer alive or no longer pending.
        if (item != null) trackedQuenchItems.add(item);
    }
    // =====================================================================

    /**
     * Quenches a hot forged item: clears the pending flags, plays sounds and
     * particles, applies an armor trim to infused armor and announces the infusion.
     *
     * @param player nullable — if null, players within 16 blocks get the message
     */
    public static void quenchItem(net.minecraft.server.level.ServerLevel level,
                                  ItemStack weapon, Vec3 pos, Player player) {
        // The pending flag makes this run at most once per stack, so repeated calls from tick
        // while still in water change nothing further.
        if (weapon == null || weapon.m_41619_()) return;
        if (!com.solderix.util.ItemNbtHelper.getBoolean(weapon, "ForgeQuenchPending")) return;

        // Clear pending quench flags
        com.solderix.util.ItemNbtHelper.removeTag(weapon, "ForgeQuenchPending");
        // Both tags are removed from the stack in place, so the item entity or the held stack is
        // updated directly.
        com.solderix.util.ItemNbtHelper.removeTag(weapon, "ForgeInfusionEffect");

        // Non-destructive hot quench — forge audio
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_11937_,
            SoundSource.PLAYERS, 1.4f, 0.85f);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_12275_,
            SoundSource.PLAYERS, 1.0f, 1.5f);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_12496_,
            SoundSource.PLAYERS, 1.2f, 1.0f);

        // Sparks mixing together
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123777_,
            pos.f_82479_, pos.f_82480_ + 0.4, pos.f_82481_, 45, 0.4, 0.5, 0.4, 0.06);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123769_,
            pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_, 35, 0.35, 0.35, 0.35, 0.15);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123772_,
            pos.f_82479_, pos.f_82480_ + 0.4, pos.f_82481_, 25, 0.3, 0.3, 0.3, 0.05);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123767_,
            pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 30, 0.4, 0.4, 0.4, 0.25);

        // Dynamically apply trim and visuals upon completion
        boolean isArmor = weapon.m_41720_() instanceof net.minecraft.world.item.ArmorItem;
        CompoundTag inf = WeaponInfusionHandler.getInfusion(weapon);
        // With no infusion tag the id is empty, so no trim is applied and the generic
        // tempered-weapon text is shown.
        String infId = inf != null ? inf.m_128461_("Id") : "";

        if (isArmor && !infId.isEmpty()) {
            applyArmorTrim(level, weapon, infId);
        }

        Component effComp;
        if (!infId.isEmpty()) {
            // The key is built from the item type and the id; for example, armor with "magma_core"
            // gives tooltip.solderix.infusion.armor.magma_core.name.
            effComp = Component.m_237115_("tooltip.solderix.infusion." + (isArmor ? "armor" : "weapon") + "." + infId + ".name");
        } else {
            effComp = Component.m_237115_("tooltip.solderix.infusion.tempered_weapon");
        }

        // With a known player only that player is told. Ground quenches pass null, so every server
        // player inside a 32-block cube around the item is told instead.
        if (player != null) {
            player.m_5661_(Component.m_237110_("message.solderix.forge_infusion_complete", effComp), true);
        } else {
            net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                pos.f_82479_ - 16, pos.f_82480_ - 16, pos.f_82481_ - 16, pos.f_82479_ + 16, pos.f_82480_ + 16, pos.f_82481_ + 16);
            for (net.minecraft.server.level.ServerPlayer p : level.m_45976_(net.minecraft.server.level.ServerPlayer.class, box)) {
                p.m_5661_(Component.m_237110_("message.solderix.forge_infusion_complete", effComp), true);
            }
        }
    }
    // =====================================================================
    // ARMOR TRIM APPLICATION
    // =====================================================================

    /**
     * Applies a vanilla armor trim to the given ArmorItem based on the
     * infusion Id, using vanilla TrimMaterials and a fixed vanilla pattern.
     */
    public static void applyArmorTrim(net.minecraft.server.level.ServerLevel level, ItemStack armor, String infusionId) {
        // Non-armor items are skipped. Both registries must exist and both entries must resolve,
        // or the item is left without a trim.
        if (!(armor.m_41720_() instanceof net.minecraft.world.item.ArmorItem)) return;

        level.m_9598_().m_6632_(Registries.f_266076_).ifPresent(matReg -> {
            level.m_9598_().m_6632_(Registries.f_266063_).ifPresent(patReg -> {
                ResourceKey<TrimMaterial> matKey = getTrimMaterialKey(infusionId);
                Optional<Holder.Reference<TrimMaterial>> matHolder = matReg.m_203636_(matKey);
                // The pattern is always the same entry; only the material varies with the infusion
                // id.
                Optional<Holder.Reference<TrimPattern>> patHolder = patReg.m_203636_(TrimPatterns.f_276510_);
                if (matHolder.isPresent() && patHolder.isPresent()) {
                    ArmorTrim trim = new ArmorTrim(matHolder.get(), patHolder.get());
                    ArmorTrim.m_266570_(level.m_9598_(), armor, trim);
                }
            });
        });
    }

    /**
     * Several ids share a trim material. Any id not listed, such as one added later to
     * getMaterialInfusion without a case here, uses the default material.
     */
    private static net.minecraft.resources.ResourceKey<net.minecraft.world.item.armortrim.TrimMaterial> getTrimMaterialKey(String infusionId) {
        return switch (infusionId) {
            case "diamond_razor"      -> net.minecraft.world.item.armortrim.TrimMaterials.f_266027_;
            case "fire_whirlwind"     -> net.minecraft.world.item.armortrim.TrimMaterials.f_265937_;
            case "oceanic_surge"      -> net.minecraft.world.item.armortrim.TrimMaterials.f_266027_;
            case "wither_ruin"        -> net.minecraft.world.item.armortrim.TrimMaterials.f_265896_;
            case "crystal_resonance"  -> net.minecraft.world.item.armortrim.TrimMaterials.f_265872_;
            case "arcane_surge"       -> net.minecraft.world.item.armortrim.TrimMaterials.f_265981_;
            case "magma_core"         -> net.minecraft.world.item.armortrim.TrimMaterials.f_265896_;
            case "void_echo"          -> net.minecraft.world.item.armortrim.TrimMaterials.f_266027_;
            case "kinetic_overload"   -> net.minecraft.world.item.armortrim.TrimMaterials.f_265870_;
            case "dimensional_slice"  -> net.minecraft.world.item.armortrim.TrimMaterials.f_265872_;
            case "bounty_strike"      -> net.minecraft.world.item.armortrim.TrimMaterials.f_266071_;
            default                   -> net.minecraft.world.item.armortrim.TrimMaterials.f_266000_;
        };
    }

    /**
     * The session is removed and clients cleared before items are handed back. The weapon and any
     * inserted material go to the inventory first and are dropped for the player if the inventory
     * refuses them.
     */
    private static void cancelSession(net.minecraft.server.level.ServerLevel level, BlockPos pos, ForgeSession session, Player player) {
        // Clean up visual
        cleanupVisualEntity(level, pos);

        sessions.remove(pos);
        com.solderix.network.SoldeRixNetwork.syncAnvilForge(level, pos, ItemStack.f_41583_, false, false);

        // Return components to player
        if (!session.weapon.m_41619_() && !player.m_150109_().m_36054_(session.weapon)) {
            player.m_36176_(session.weapon, false);
        }
        if (!session.material.m_41619_() && !player.m_150109_().m_36054_(session.material)) {
            player.m_36176_(session.material, false);
        }

        level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0f, 0.8f);
        player.m_5661_(Component.m_237115_("message.solderix.forge_canceled"), true);
    }

    /**
     * Removes armor stands within 1.5 blocks around the anvil whose persistent data has the
     * AnvilForgeItem flag set to true, whether or not they belong to the current session.
     */
    private static void cleanupVisualEntity(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
        AABB box = new AABB(pos).m_82400_(1.5);
        // Armor stands without that flag are left untouched, so ordinary stands near the anvil
        // survive.
        for (net.minecraft.world.entity.decoration.ArmorStand s : level.m_6443_(net.minecraft.world.entity.decoration.ArmorStand.class, box, st -> st.getPersistentData().m_128471_("AnvilForgeItem"))) {
            s.m_146870_();
        }
    }

    /**
     * Returns the live map itself, so changes made by callers change the running sessions.
     */
    public static Map<BlockPos, ForgeSession> getSessions() {
        return sessions;
    }

    /**
     * Periodic server tick: idle timeout, anvil effects, glints and quench detection
     */
    public static void tick(net.minecraft.server.level.ServerLevel level) {
        // Removing entries while iterating is allowed because the map is a ConcurrentHashMap,
        // whose iterators tolerate concurrent modification.
        if (!sessions.isEmpty()) {
            for (Map.Entry<BlockPos, ForgeSession> entry : sessions.entrySet()) {
                BlockPos pos = entry.getKey();
                ForgeSession session = entry.getValue();
                // tick runs once per level, and this filter makes each session handled only by its
                // own dimension.
                if (!level.m_46472_().equals(session.dimension)) continue;

                // Verify if the block is still present
                if (!isForgeAnvil(level.m_8055_(pos))) {
                    // When the anvil is gone, the weapon and any material drop at the block's
                    // center and the session ends without a message.
                    cleanupVisualEntity(level, pos);
                    com.solderix.network.SoldeRixNetwork.syncAnvilForge(level, pos, ItemStack.f_41583_, false, false);
                    if (!session.weapon.m_41619_()) {
                        level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, pos.m_123341_()+0.5, pos.m_123342_()+0.5, pos.m_123343_()+0.5, session.weapon));
                    }
                    if (!session.material.m_41619_()) {
                        level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, pos.m_123341_()+0.5, pos.m_123342_()+0.5, pos.m_123343_()+0.5, session.material));
                    }
                    sessions.remove(pos);
                    continue;
                }

                // Counts every tick, including ticks spent waiting for lava, so a cold session
                // also times out after 1200 idle ticks.
                session.idleTicks++;

                // Time out idling rhythm sessions (1 minute of inactivity)
                if (session.idleTicks > 20 * 60) {
                    // An online owner gets the items back through cancelSession. If the owner is
                    // offline, both are dropped on top of the anvil instead.
                    net.minecraft.server.level.ServerPlayer p = level.m_7654_().m_6846_().m_11259_(session.playerUUID);
                    if (p != null) {
                        cancelSession(level, pos, session, p);
                    } else {
                        cleanupVisualEntity(level, pos);
                        com.solderix.network.SoldeRixNetwork.syncAnvilForge(level, pos, ItemStack.f_41583_, false, false);
                        level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, pos.m_123341_()+0.5, pos.m_123342_()+1.0, pos.m_123343_()+0.5, session.weapon));
                        if (!session.material.m_41619_()) {
                            level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, pos.m_123341_()+0.5, pos.m_123342_()+1.0, pos.m_123343_()+0.5, session.material));
                        }
                        sessions.remove(pos);
                    }
                    continue;
                }

                // Show static interactive glint on anvil and periodically transition to next position
                if (session.hasMaterial()) {
                    // Calculate anvil long axis
                    Direction facing = Direction.NORTH;
                    // The long axis is found the same way as in calculateGlintPos, so the random
                    // heat particles spread along the same line.
                    BlockState bs = level.m_8055_(pos);
                    if (bs.m_61138_(net.minecraft.world.level.block.AnvilBlock.f_48764_)) {
                        facing = bs.m_61143_(net.minecraft.world.level.block.AnvilBlock.f_48764_);
                    }
                    Direction longAxis = facing.m_122427_();

                    // The cold branch uses the game time modulo 4, 10 and 50 to space out smoke, a
                    // small puff and a reminder, every 0.2, 0.5 and 2.5 seconds.
                    if (session.needsLava) {
                        // COLD METAL STATE (waiting for lava)
                        if (level.m_46467_() % 4 == 0) {
                            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5,
                                3, 0.16, 0.05, 0.16, 0.015);
                        }
                        if (level.m_46467_() % 10 == 0) {
                            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123777_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 1.08, pos.m_123343_() + 0.5,
                                1, 0.1, 0.02, 0.1, 0.02);
                        }

                        // Inform the user every 2.5 seconds that it's cooling off
                        if (level.m_46467_() % 50 == 0) {
                            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_11937_, net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, 1.6f);
                            net.minecraft.server.level.ServerPlayer p = level.m_7654_().m_6846_().m_11259_(session.playerUUID);
                            if (p != null) {
                                p.m_5661_(Component.m_237113_("§c❄ [Great Forge] Metal has cooled down! Quench with lava bucket (RMB) to reheat!"), true);
                            }
                        }
                        // Skipping the rest freezes the glint countdown and hides the glint until
                        // the lava quench.
                        continue;
                    }

                    // HOT METAL STATE (active)
                    int mid = Math.max(1, session.totalStrikes / 2);
                    float heat;
                    if (session.strikeProgress < mid) {
                        // Before half progress: heat drops with progress
                        heat = Math.max(0.1f, 1.0f - ((float) session.strikeProgress / mid) * 0.9f);
                    } else {
                        // After half of the progress: keeps blazing at maximum
                        heat = 1.0f;
                    }

                    // Above 0.5 flame appears with chance 0.35 * heat per tick. Below it, smoke
                    // appears with chance 0.4 * (1 - heat), so cooler metal smokes more often.
                    if (heat > 0.5f) {
                        // Still relatively intense heat
                        if (level.f_46441_.m_188501_() < 0.35f * heat) {
                            // The random offset lies in ±0.225 and is applied only along the long
                            // axis.
                            double rOffset = (level.f_46441_.m_188500_() - 0.5) * 0.45;
                            double px = pos.m_123341_() + 0.5 + longAxis.m_122429_() * rOffset;
                            double pz = pos.m_123343_() + 0.5 + longAxis.m_122431_() * rOffset;
                            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_,
                                px, pos.m_123342_() + 1.02, pz, 1, 0.02, 0.01, 0.02, 0.005);
                            if (level.f_46441_.m_188501_() < 0.25f) {
                                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_,
                                    px, pos.m_123342_() + 1.03, pz, 1, 0.01, 0.01, 0.01, 0.01);
                            }
                        }
                    } else {
                        // Heat cooling down
                        if (level.f_46441_.m_188501_() < 0.4f * (1.0f - heat)) {
                            double rOffset = (level.f_46441_.m_188500_() - 0.5) * 0.45;
                            double px = pos.m_123341_() + 0.5 + longAxis.m_122429_() * rOffset;
                            double pz = pos.m_123343_() + 0.5 + longAxis.m_122431_() * rOffset;
                            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                                px, pos.m_123342_() + 1.03, pz, 1, 0.02, 0.02, 0.02, 0.01);
                        }
                        if (level.f_46441_.m_188501_() < 0.08f) {
                            double px = pos.m_123341_() + 0.5;
                            double pz = pos.m_123343_() + 0.5;
                            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123777_,
                                px, pos.m_123342_() + 1.04, pz, 1, 0.05, 0.02, 0.05, 0.01);
                        }
                    }

                    // Server-side static glint animation
                    if (session.currentGlintPos != null) {
                        // Drawn every hot tick at the stored position; the position changes only
                        // when the countdown below runs out.
                        Vec3 g = session.currentGlintPos;
                        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175828_, g.f_82479_, g.f_82480_, g.f_82481_, 3, 0.02, 0.02, 0.02, 0.01);
                        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_, g.f_82479_, g.f_82480_, g.f_82481_, 2, 0.01, 0.01, 0.01, 0.02);
                    }

                    // The countdown takes 161 ticks per position: 160 decrements and then the tick
                    // that moves the glint.
                    if (session.glintTimeout > 0) {
                        session.glintTimeout--;
                    } else {
                        // Advance to next point
                        session.currentGlintIndex++;
                        // Re-reads the block state so that the glint follows the anvil's current
                        // facing.
                        BlockState state = level.m_8055_(pos);
                        session.currentGlintPos = calculateGlintPos(state, pos, session.currentGlintIndex);
                        session.glintTimeout = 160; // 8 seconds
                    }
                }
            }
        }

        // Tick dropped items for quench detection in water
        if (!trackedQuenchItems.isEmpty()) {
            // An explicit iterator is used so that entries can be dropped safely while looping
            // over the weak set.
            java.util.Iterator<net.minecraft.world.entity.item.ItemEntity> it = trackedQuenchItems.iterator();
            while (it.hasNext()) {
                net.minecraft.world.entity.item.ItemEntity ie = it.next();
                // Entries whose entity was removed or is no longer alive are dropped, since they
                // can never be quenched on the ground.
                if (ie != null && !ie.m_213877_() && ie.m_6084_()) {
                    // Items in another level are kept for that level's own tick rather than
                    // removed.
                    if (ie.m_9236_() != level) continue;
                    ItemStack stack = ie.m_32055_();
                    // Once the stack is no longer pending, for example after an earlier quench,
                    // tracking stops.
                    if (!com.solderix.util.ItemNbtHelper.getBoolean(stack, "ForgeQuenchPending")) {
                        it.remove();
                        continue;
                    }

                    // Check if the item is in water or a water cauldron
                    net.minecraft.core.BlockPos bp = ie.m_20183_();
                    net.minecraft.world.level.block.state.BlockState bs = level.m_8055_(bp);
                    // Either of the entity's own water checks counts, as does standing in one of
                    // two specific blocks at its position.
                    boolean inWater = ie.m_20069_() || ie.m_20070_()
                        || bs.m_60713_(net.minecraft.world.level.block.Blocks.f_49990_)
                        || bs.m_60713_(net.minecraft.world.level.block.Blocks.f_152476_);

                    if (inWater) {
                        // Quench now and lower the cauldron level
                        quenchItem(level, stack, ie.m_20182_(), null);
                        // Only the second block has its fill level lowered by the quench; the
                        // first block is left unchanged.
                        if (bs.m_60713_(net.minecraft.world.level.block.Blocks.f_152476_)) {
                            net.minecraft.world.level.block.LayeredCauldronBlock.m_153559_(bs, level, bp);
                        }
                        it.remove();
                    } else {
                        // Keep sizzling on server as it rests on the floor
                        if (level.f_46441_.m_188503_(5) == 0) {
                            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                                ie.m_20185_(), ie.m_20186_() + 0.1, ie.m_20189_(), 2, 0.05, 0.05, 0.05, 0.01);
                        }
                        if (level.f_46441_.m_188503_(8) == 0) {
                            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_,
                                ie.m_20185_(), ie.m_20186_() + 0.1, ie.m_20189_(), 1, 0.02, 0.02, 0.02, 0.01);
                        }
                    }
                } else {
                    it.remove();
                }
            }
        }

        // Tick players to detect quenching moment if holding forge item in water
        for (net.minecraft.server.level.ServerPlayer player : level.m_6907_()) {
            if (player.m_20069_() || player.m_20071_()) {
                // Check main hand and off hand for forge pending flag
                for (net.minecraft.world.InteractionHand h : net.minecraft.world.InteractionHand.values()) {
                    ItemStack held = player.m_21120_(h);
                    if (com.solderix.util.ItemNbtHelper.getBoolean(held, "ForgeQuenchPending")) {
                        quenchItem(level, held, player.m_20182_(), player);
                    }
                }
            }
        }
    }
}
