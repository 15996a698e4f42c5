/*
 * Turns a morph key (a registered entity type id, or one of the mod's own mask and doll keys) into
 * effects on a player. applyMorphAttributes replaces the player's attribute modifiers with ones
 * derived from a template entity of that type. handleMorphPassiveAbilities grants effects and
 * adjusts motion, and handleAttackEffects adds effects to a struck target. shouldCancelFallDamage
 * answers from the key text alone. Template entities come from the shared MorphEntityCache, except
 * in one case: when the mask capability holds saved mob NBT, a fresh entity is built so that
 * loaded data never reaches the cached instance.
 */
package com.solderix.capability;

import com.solderix.util.MorphEntityCache;

import java.util.UUID;

import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pufferfish;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only static members and keeps no per-player state. Everything per player lives in the
 * player's attribute instances, active effects, mask capability and persistent data.
 */
public class MorphAttributeManager {

    /**
     * Each attribute gets its own fixed modifier id. Because the ids are fixed,
     * clearMorphAttributes can remove exactly what this class added, and a modifier with the same
     * id is replaced by being removed first rather than stacked.
     */
    private static final UUID MORPH_HEALTH_UUID   = UUID.fromString("e5743b12-9c1e-45fa-8b20-72e2cfbc0001");
    private static final UUID MORPH_SPEED_UUID    = UUID.fromString("e5743b12-9c1e-45fa-8b20-72e2cfbc0002");
    private static final UUID MORPH_DAMAGE_UUID   = UUID.fromString("e5743b12-9c1e-45fa-8b20-72e2cfbc0003");
    private static final UUID MORPH_ARMOR_UUID    = UUID.fromString("e5743b12-9c1e-45fa-8b20-72e2cfbc0004");
    private static final UUID MORPH_TOUGHNESS_UUID = UUID.fromString("e5743b12-9c1e-45fa-8b20-72e2cfbc0005");
    private static final UUID MORPH_KNOCKBACK_UUID = UUID.fromString("e5743b12-9c1e-45fa-8b20-72e2cfbc0006");

    /**
     * Applies attributes from a target entity to the player.
     * @param player The player
     * @param mobTypeKey The resource location key of the target entity (e.g. "minecraft:pig")
     */
    public static void applyMorphAttributes(Player player, String mobTypeKey) {
        // When this level check is true, the method returns before clearing, so the player's
        // existing morph modifiers stay as they were.
        if (player.m_9236_().m_5776_()) return;

        // Clearing before anything else makes each call replace the previous morph. A null or
        // empty key therefore works as a plain clear, and so does a key that fails a later lookup.
        clearMorphAttributes(player);
        if (mobTypeKey == null || mobTypeKey.isEmpty()) return;

        // Spider mask: fixed modifiers instead of mob-derived ones
        if ("solderix:spider_mask".equals(mobTypeKey) || "spider_mask".equals(mobTypeKey)) {
            // 14-point max health loss
            AttributeInstance maxHp = player.m_21051_(Attributes.f_22276_);
            // Both modifiers reuse the general health and speed ids, so clearMorphAttributes
            // removes them like any other morph. The early return below skips the registry, so
            // this key needs no registered entity type.
            if (maxHp != null) {
                maxHp.m_22125_(new AttributeModifier(MORPH_HEALTH_UUID, "Morph Health", -14.0, AttributeModifier.Operation.ADDITION));
            }
            
            // Flat movement speed bonus
            AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
            if (speed != null) {
                speed.m_22125_(new AttributeModifier(MORPH_SPEED_UUID, "Morph Speed", 0.08, AttributeModifier.Operation.ADDITION));
            }
            return;
        }

        // A key without a namespace is read under the default "minecraft" namespace by
        // ResourceLocation.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(mobTypeKey));
        if (type == null) return;

        boolean hasMobNbt = player.getCapability(PlayerMaskProvider.PLAYER_MASK).map(cap -> cap.hasPossessedMobNbt()).orElse(false);
        // With saved NBT, a new entity is created that the NBT is loaded into; otherwise the
        // cached template is read unchanged. If the factory call yields null, the instanceof check
        // below fails and the player is left with no morph modifiers.
        Entity entity = hasMobNbt ? type.m_20615_(player.m_9236_()) : MorphEntityCache.getOrCreate(type, player.m_9236_());
        // Non-living entity types stop here, after the clear, so the player keeps no morph
        // modifiers.
        if (!(entity instanceof LivingEntity mob)) return;
        
        // Load the possessed mob's saved NBT into a fresh entity
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
            if (cap.hasPossessedMobNbt()) {
                try {
                // This writes into a fresh entity, so the shared cached entity stays untouched.
                // Malformed NBT is swallowed, and the stats below then come from the fresh
                // entity's default state.
                mob.m_20258_(cap.getPossessedMobNbt());
                } catch (Exception ignored) {}
            }
        });

        // 1. Health (from 20)
        double mobHealth = mob.m_21233_();
        // The health offset is measured against 20. For example, a mob with max health 10 gives
        // -10, and one with 30 gives +10. A mob with exactly 20 adds no modifier.
        double healthDiff = mobHealth - 20.0;
        if (healthDiff != 0) {
            AttributeInstance inst = player.m_21051_(Attributes.f_22276_);
            if (inst != null) {
                inst.m_22125_(new AttributeModifier(MORPH_HEALTH_UUID, "Morph Health", healthDiff, AttributeModifier.Operation.ADDITION));
            }
        }

        // 2. Speed (scaled to player average 0.25)
        double mobSpeed = mob.m_21133_(Attributes.f_22279_);
        // Converts the mob's speed into a fraction of 0.25 and applies it with MULTIPLY_BASE. For
        // example, 0.30 / 0.25 - 1 = 0.2 raises base speed by 20%. A speed of 0.5 gives 1.0, which
        // is clamped to 0.4, and 0.05 gives -0.8, which is clamped to -0.6.
        double speedMultiplier = (mobSpeed / 0.25) - 1.0;
        speedMultiplier = Math.max(-0.6, Math.min(0.4, speedMultiplier)); // Cap speed changes
        // Changes of 1% or less are skipped. A mob at exactly 0.25 gives 0 and adds nothing; one
        // at 0.23 gives -0.08 and is applied.
        if (Math.abs(speedMultiplier) > 0.01) {
            AttributeInstance inst = player.m_21051_(Attributes.f_22279_);
            if (inst != null) {
                inst.m_22125_(new AttributeModifier(MORPH_SPEED_UUID, "Morph Speed", speedMultiplier, AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }

        // 3. Attack Damage (from 1.0 -> offset)
        if (mob.m_21204_().m_22171_(Attributes.f_22281_)) {
            // This only runs when the mob's attribute map has the attribute, so passive mobs
            // without attack damage add nothing. A mob damage of 3.0 gives an offset of +2.0, and
            // 1.0 gives none.
            double mobDmg = mob.m_21133_(Attributes.f_22281_);
            double dmgDiff = mobDmg - 1.0;
            if (dmgDiff != 0) {
                AttributeInstance inst = player.m_21051_(Attributes.f_22281_);
                if (inst != null) {
                    inst.m_22125_(new AttributeModifier(MORPH_DAMAGE_UUID, "Morph Damage", dmgDiff, AttributeModifier.Operation.ADDITION));
                }
            }
        }

        // 4. Armor
        if (mob.m_21204_().m_22171_(Attributes.f_22284_)) {
            double mobArmor = mob.m_21133_(Attributes.f_22284_);
            // The mob's full armor value is added on top of the player's own. Zero or negative
            // values add no modifier.
            if (mobArmor > 0) {
                AttributeInstance inst = player.m_21051_(Attributes.f_22284_);
                if (inst != null) {
                    inst.m_22125_(new AttributeModifier(MORPH_ARMOR_UUID, "Morph Armor", mobArmor, AttributeModifier.Operation.ADDITION));
                }
            }
        }
        
        // 5. Armor Toughness
        if (mob.m_21204_().m_22171_(Attributes.f_22285_)) {
            // Uses the same rule as armor: the mob's full value is added, and only when it is
            // positive.
            double mobTough = mob.m_21133_(Attributes.f_22285_);
            if (mobTough > 0) {
                AttributeInstance inst = player.m_21051_(Attributes.f_22285_);
                if (inst != null) {
                    inst.m_22125_(new AttributeModifier(MORPH_TOUGHNESS_UUID, "Morph Toughness", mobTough, AttributeModifier.Operation.ADDITION));
                }
            }
        }
        // Soul Possessed Doll cores (Kinetic: speed, Guardian: armor/damage)
        if (mobTypeKey.contains("doll") && player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
            ListTag upgList = player.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8); // 8 = string tags
            boolean hasGuardian = false;
            boolean hasKinetic  = false;
            // The loop only sets flags, so duplicate entries or unknown strings in the list have
            // no further effect.
            for (int i = 0; i < upgList.size(); i++) {
                String u = upgList.m_128778_(i);
                if ("guardian_core".equals(u)) hasGuardian = true;
                if ("kinetic_core".equals(u))  hasKinetic  = true;
            }
            if (hasGuardian) {
                AttributeInstance armorInst = player.m_21051_(Attributes.f_22284_);
                // The m_22109_ check runs first so the same modifier is not added twice. Unlike
                // the kinetic branch, an existing modifier is left in place rather than replaced.
                if (armorInst != null && !armorInst.m_22109_(new AttributeModifier(MORPH_ARMOR_UUID, "Morph Armor", 6.0, AttributeModifier.Operation.ADDITION))) {
                    armorInst.m_22125_(new AttributeModifier(MORPH_ARMOR_UUID, "Morph Armor", 6.0, AttributeModifier.Operation.ADDITION));
                }
                AttributeInstance dmgInst = player.m_21051_(Attributes.f_22281_);
                if (dmgInst != null && !dmgInst.m_22109_(new AttributeModifier(MORPH_DAMAGE_UUID, "Morph Damage", 4.0, AttributeModifier.Operation.ADDITION))) {
                    dmgInst.m_22125_(new AttributeModifier(MORPH_DAMAGE_UUID, "Morph Damage", 4.0, AttributeModifier.Operation.ADDITION));
                }
            }
            if (hasKinetic) {
                AttributeInstance spdInst = player.m_21051_(Attributes.f_22279_);
                if (spdInst != null) {
                    // Step 2 may already hold MORPH_SPEED_UUID: the core bonus takes its place.
                    removeMod(spdInst, MORPH_SPEED_UUID);
                    // A flat +0.08 ADDITION replaces the percentage modifier from step 2, whatever
                    // that modifier was.
                    spdInst.m_22125_(new AttributeModifier(MORPH_SPEED_UUID, "Morph Speed", 0.08, AttributeModifier.Operation.ADDITION));
                }
            }
        }
        // 6. Knockback Resistance
        if (mob.m_21204_().m_22171_(Attributes.f_22278_)) {
            // Knockback resistance runs after the doll branch and is unaffected by the cores. It
            // follows the positive-only rule used for armor.
            double mobKb = mob.m_21133_(Attributes.f_22278_);
            if (mobKb > 0) {
                AttributeInstance inst = player.m_21051_(Attributes.f_22278_);
                if (inst != null) {
                    inst.m_22125_(new AttributeModifier(MORPH_KNOCKBACK_UUID, "Morph Knockback Res", mobKb, AttributeModifier.Operation.ADDITION));
                }
            }
        }
    }

    /**
     * Removes all morph attribute modifiers from the player.
     */
    public static void clearMorphAttributes(Player player) {
        // A null player is ignored. For each of the six ids, removeMod does nothing when that
        // modifier is not present, so this can be called when no morph is applied.
        if (player == null) return;
        removeMod(player.m_21051_(Attributes.f_22276_), MORPH_HEALTH_UUID);
        removeMod(player.m_21051_(Attributes.f_22279_), MORPH_SPEED_UUID);
        removeMod(player.m_21051_(Attributes.f_22281_), MORPH_DAMAGE_UUID);
        removeMod(player.m_21051_(Attributes.f_22284_), MORPH_ARMOR_UUID);
        removeMod(player.m_21051_(Attributes.f_22285_), MORPH_TOUGHNESS_UUID);
        removeMod(player.m_21051_(Attributes.f_22278_), MORPH_KNOCKBACK_UUID);
    }

    private static void removeMod(AttributeInstance inst, UUID uuid) {
        // The lookup before removal makes this a no-op for a missing attribute instance or an
        // absent modifier.
        if (inst != null && inst.m_22111_(uuid) != null) {
            inst.m_22120_(uuid);
        }
    }

    /**
     * Handles passive tick abilities (fire immunity, water breathing, climbing walls, etc.)
     */
    public static void handleMorphPassiveAbilities(Player player, String mobTypeKey) {
        // Unlike applyMorphAttributes, this always reads the shared cached entity, so any saved
        // mob NBT does not affect the passives.
        if (player.m_9236_().m_5776_() || mobTypeKey == null || mobTypeKey.isEmpty()) return;

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(mobTypeKey));
        if (type == null) return;
        Entity entity = MorphEntityCache.getOrCreate(type, player.m_9236_());
        if (!(entity instanceof LivingEntity mob)) return;

        // Undead burning in sunlight mechanics
        if (isUndeadVulnerableToSun(mob)) {
            // The conditions for burning are: the level check true, sky visible at the player's
            // block, m_20071_ false and an empty head slot.
            boolean isDay = player.m_9236_().m_46461_();
            boolean canSeeSky = player.m_9236_().m_45527_(player.m_20183_());
            boolean inWaterRain = player.m_20071_();
            ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
            
            if (isDay && canSeeSky && !inWaterRain && helmet.m_41619_()) {
                // The modulo limits burning to one call in 20 tick counts. Each hit sets 8 seconds
                // of fire.
                if (player.f_19797_ % 20 == 0) {
                    player.m_20254_(8);
                }
            }
        }

        // 1. Fire Immunity: Blazes, Magma Cubes, Ghasts, Zombified Piglins, Wither Skeletons, Striders
        if (mob instanceof Blaze || mob instanceof MagmaCube || 
            mob instanceof Ghast || mob instanceof ZombifiedPiglin || 
            mob instanceof WitherSkeleton || mob instanceof Strider) {
            
            MobEffectInstance curFr = player.m_21124_(MobEffects.f_19607_);
            // Effects here are kept topped up rather than reapplied every call. A 320-tick effect
            // falls to 200 after 120 ticks and is then renewed. The false flags turn off ambient,
            // particles and icon. Once the morph ends, up to 320 ticks remain.
            if (curFr == null || curFr.m_19557_() <= 200) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 320, 0, false, false, false));
            }
        }

        // Water vulnerability
        if (mob instanceof EnderMan || mob instanceof Blaze || mob instanceof Strider) {
            // While m_20070_ is true, the player takes 1.0 damage from this source on each call
            // whose tick count is a multiple of 20.
            if (player.m_20070_() && player.f_19797_ % 20 == 0) {
                player.m_6469_(player.m_269291_().m_269483_(), 1.0f);
            }
        }

        // 2. Water Breathing: All fish (WaterAnimal covers Squid, Cod, Salmon, Dolphin, etc), Drowned, Guardians
        if (mob instanceof WaterAnimal || mob instanceof Drowned || mob instanceof Guardian) {
            // Air is reset to its maximum on every call.
            player.m_20301_(player.m_6062_()); // Infinite air
            
            MobEffectInstance curWb = player.m_21124_(MobEffects.f_19608_);
            if (curWb == null || curWb.m_19557_() <= 200) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 320, 0, false, false, false));
            }
            // Underwater: night vision and dolphin's grace
            if (player.m_5842_()) {
                // Several branches top up night vision. After the first one refreshes it to 320,
                // later branches in the same call see more than 200 ticks remaining and skip it.
                MobEffectInstance curNv = player.m_21124_(MobEffects.f_19611_);
                if (curNv == null || curNv.m_19557_() <= 200) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 320, 0, false, false, false));
                }
                MobEffectInstance curDg = player.m_21124_(MobEffects.f_19593_);
                if (curDg == null || curDg.m_19557_() <= 200) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 320, 0, false, false, false));
                }
            }
        }

        // 3. Climb walls: Spider, Cave Spider can climb
        if (mob instanceof Spider) {
            MobEffectInstance curNv = player.m_21124_(MobEffects.f_19611_);
            if (curNv == null || curNv.m_19557_() <= 200) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 320, 0, false, false, false));
            }

            // CaveSpider extends Spider, so both use this branch. While f_19862_ is set, vertical
            // velocity is forced to 0.16 and fall distance is reset, so climbing a wall ends
            // without fall damage.
            if (player.f_19862_) {
                player.m_20334_(player.m_20184_().f_82479_, 0.16, player.m_20184_().f_82481_);
                player.f_19789_ = 0;
            }
        }

        // Night vision: Enderman, Bat
        if (mob instanceof EnderMan || mob instanceof Bat) {
            MobEffectInstance curNv = player.m_21124_(MobEffects.f_19611_);
            if (curNv == null || curNv.m_19557_() <= 200) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 320, 0, false, false, false));
            }
        }

        // 4. Fly/hover: Chicken, Bat, Phantom, Parrot
        if (mob instanceof Chicken || mob instanceof Parrot || 
            mob instanceof Bat || mob instanceof Phantom) {
            
            // Apply hovering/slow fall (slow falling effect to emulate flying)
            if (!player.m_20096_() && player.m_20184_().f_82480_ < 0.0) {
                MobEffectInstance curSf = player.m_21124_(MobEffects.f_19591_);
                if (curSf == null || curSf.m_19557_() <= 100) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 200, 0, false, false, false));
                }
            }
            // Fall distance is reset on every call for these types, whether or not the player is
            // airborne.
            player.f_19789_ = 0.0f; // Cancel fall damage
        }

        // 5. Fall protection: Cat, Ocelot
        if (mob instanceof Cat || mob instanceof Ocelot) {
            player.f_19789_ = 0.0f;
        }

        // Jump/Hop: Rabbit, Frog, Goat
        if (mob instanceof Rabbit || mob instanceof Frog || mob instanceof Goat) {
            MobEffectInstance curJb = player.m_21124_(MobEffects.f_19603_);
            if (curJb == null || curJb.m_19557_() <= 200) {
                // Amplifier 1 is the second level of the effect.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 320, 1, false, false, false));
            }
        }

        // Wooden doll: floats in water or lava, sinks while sneaking
        if ("solderix:wooden_doll".equals(mobTypeKey) || "wooden_doll".equals(mobTypeKey)) {
            // The three checks together decide whether the player is in liquid. Sinking sets
            // vertical velocity to -0.15; otherwise, unless m_6069_ is true, the player rises at
            // 0.1. Both cases keep 90% of horizontal velocity, so 0.5 becomes 0.45.
            if (player.m_20069_() || player.m_20072_() || player.m_5842_()) {
                boolean isSubmerging = player.m_6144_() || player.m_6047_();
                
                if (isSubmerging) {
                    player.m_20334_(player.m_20184_().f_82479_ * 0.9, -0.15, player.m_20184_().f_82481_ * 0.9);
                    player.f_19864_ = true; // sync velocity to the client
                } else if (!player.m_6069_()) {
                    // Rise towards the surface
                    player.m_20334_(player.m_20184_().f_82479_ * 0.9, 0.1, player.m_20184_().f_82481_ * 0.9);
                    player.f_19864_ = true;
                }
            }
        }

        if ("solderix:clay_doll".equals(mobTypeKey) || "clay_doll".equals(mobTypeKey)) {
            MobEffectInstance curFr = player.m_21124_(MobEffects.f_19607_);
            if (curFr == null || curFr.m_19557_() <= 200) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 320, 0, false, false, false));
            }

            if (player.m_20069_()) {
                // The scaling compounds per call. Vertical velocity 0.2 becomes 0.19, and
                // horizontal 0.4 becomes 0.34.
                player.m_20256_(player.m_20184_().m_82542_(0.85, 0.95, 0.85));
            }
        }

        // 6. Super Copper Doll passives
        if ("solderix:copper_doll".equals(mobTypeKey) || "copper_doll".equals(mobTypeKey)) {
            // Fire Resistance
            MobEffectInstance curFr = player.m_21124_(MobEffects.f_19607_);
            if (curFr == null || curFr.m_19557_() <= 200) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 320, 0, false, false, false));
            }

            // Sinks in water or lava
            if (player.m_20069_() || player.m_20072_() || player.m_5842_()) {
                // Upward motion above 0.05 is reduced by 0.04 per call, so 0.3 becomes 0.26.
                // Otherwise, while m_20096_ is false, vertical velocity becomes at most -0.35: a
                // speed of 0.0 goes to -0.35 and -0.4 goes to -0.5.
                if (player.m_20184_().f_82480_ > 0.05) {
                    // Damp upward movement
                    player.m_20334_(player.m_20184_().f_82479_ * 0.85, player.m_20184_().f_82480_ - 0.04, player.m_20184_().f_82481_ * 0.85);
                    player.f_19864_ = true;
                } else if (!player.m_20096_()) {
                    // Pull down quickly until reaching the ground
                    player.m_20334_(player.m_20184_().f_82479_ * 0.8, Math.min(-0.35, player.m_20184_().f_82480_ - 0.1), player.m_20184_().f_82481_ * 0.8);
                    player.f_19864_ = true;
                }
            }

            // Attracts lightning during thunderstorms when under open sky
            if (player.m_9236_().m_46470_() && player.m_9236_().m_45527_(player.m_20183_())) {
                // This is checked once every 200 tick counts, with a 6% roll each time: on average
                // one strike per about 17 checks, or about 3,300 ticks, while the conditions hold.
                if (player.f_19797_ % 200 == 0 && player.m_217043_().m_188501_() < 0.06f) {
                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        // The bolt is created only on a ServerLevel and added only if creation
                        // returned an entity. It is placed at the player's exact position.
                        LightningBolt lightningBolt = EntityType.f_20465_.m_20615_(serverLevel);
                        if (lightningBolt != null) {
                            lightningBolt.m_20219_(player.m_20182_());
                            serverLevel.m_7967_(lightningBolt);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles attack-time effects applied to the target.
     */
    public static void handleAttackEffects(Player player, LivingEntity target, String mobTypeKey) {
        // This method has no level-side check. It reads the shared cached template, and its
        // effects go on the target, not the player.
        if (mobTypeKey == null || mobTypeKey.isEmpty() || target == null) return;

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(mobTypeKey));
        if (type == null) return;
        Entity entity = MorphEntityCache.getOrCreate(type, player.m_9236_());
        if (!(entity instanceof LivingEntity mob)) return;

        // The else-if chain means only the first matching type applies. A plain Spider matches no
        // branch and adds nothing. At 20 ticks per second, 140 ticks is 7 seconds.
        if (mob instanceof CaveSpider) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 140, 0));
        } else if (mob instanceof WitherSkeleton) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 0));
        } else if (mob instanceof Blaze || mob instanceof MagmaCube) {
            // m_20254_ takes seconds, so the target burns for 5 seconds.
            target.m_20254_(5);
        } else if (mob instanceof Pufferfish || mob instanceof Bee) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
        }
    }

    /**
     * Checks if mob type has fall damage cancellation passive.
     */
    public static boolean shouldCancelFallDamage(String mobTypeKey) {
        if (mobTypeKey == null || mobTypeKey.isEmpty()) return false;
        // The check is pure substring matching on the key, namespace included. It consults neither
        // the registry nor the cache, so it works for any key text, registered or not.
        return mobTypeKey.contains("cat") || mobTypeKey.contains("ocelot") || mobTypeKey.contains("chicken") || mobTypeKey.contains("bat") || mobTypeKey.contains("iron_golem") || mobTypeKey.contains("phantom");
    }

    /**
     * Checks if an undead enemy is vulnerable to sunlight in Minecraft.
     */
    private static boolean isUndeadVulnerableToSun(LivingEntity mob) {
        // A mob passes only when its MobType equals MobType.f_21641_ and it is not one of the
        // three excluded types. Because instanceof is used, subclasses of those types are excluded
        // as well.
        if (mob.m_6336_() != MobType.f_21641_) return false;
        if (mob instanceof Husk || mob instanceof WitherSkeleton || mob instanceof ZombifiedPiglin) return false;
        return true;
    }
}
