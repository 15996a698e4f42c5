/*
 * Stores a forge infusion as a compound tag under NBT_KEY on an item stack and turns that tag's Id
 * into combat effects, periodic armor effects and tooltip lines. applyInfusion and
 * applyInfusionWithQuality write the tag, while hasInfusion and getInfusion read it. Every hook
 * starts from getInfusion, so an item without the tag is ignored. The three combat and tick hooks
 * run only on a ServerLevel and skip items whose "ForgeQuenchPending" flag is set; the tooltip
 * shows quench hints for that state instead. Damage changes go out through a Consumer<Float>
 * rather than a return value. Some effects keep state across calls in the player's persistent
 * data: AmethystCombo, KineticCharge and VoidEchoArmorCooldown.
 */
package com.solderix.forge;

import com.solderix.util.ItemNbtHelper;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Runtime effects of forge infusions on weapons and armor. Each infusion is identified by its `Id`.
 */
public class WeaponInfusionHandler {

    /**
     * Root-tag key for the infusion compound; every reader and writer in this class goes through
     * it.
     */
    public static final String NBT_KEY = "ForgeInfusion";

    /**
     * Returns false for a null stack, for a stack where m_41619_() is true, or when ItemNbtHelper
     * yields no tag; otherwise it reports whether NBT_KEY is present.
     */
    public static boolean hasInfusion(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        CompoundTag tag = ItemNbtHelper.getTag(stack);
        return tag != null && tag.m_128441_(NBT_KEY);
    }

    /**
     * Returns null whenever hasInfusion is false, so callers need only a null check; otherwise it
     * fetches the tag a second time and returns the stored compound.
     */
    public static CompoundTag getInfusion(ItemStack stack) {
        if (!hasInfusion(stack)) return null;
        return ItemNbtHelper.getTag(stack).m_128469_(NBT_KEY);
    }

    /**
     * Applies grade "B" with fixed tier-1 bonuses: 1.5 damage, 0.06 speed, 1.5 toughness, 0.50
     * armor and 80 durability.
     */
    public static void applyInfusion(ItemStack stack, String id, String material, String name) {
        applyInfusionWithQuality(stack, id, material, name, "B", 1.5f, 0.06f, 1.5f, 0.50f, 80);
    }

    /**
     * Does nothing for a null or m_41619_() stack. Otherwise it builds a fresh compound on every
     * call and puts it under NBT_KEY, so any earlier infusion on the stack is replaced as a whole
     * rather than merged.
     */
    public static void applyInfusionWithQuality(ItemStack stack, String id, String material, String name, String qualityGrade, float tier1Dmg, float tier1Spd, float tier1Tough, float tier1Armor, int tier1Dura) {
        if (stack == null || stack.m_41619_()) return;
        ItemNbtHelper.updateTag(stack, root -> {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Id", id);
            tag.m_128359_("Material", material);
            tag.m_128359_("Name", name);
            tag.m_128359_("QualityGrade", qualityGrade);
            tag.m_128350_("BonusDamage", tier1Dmg);
            tag.m_128350_("BonusSpeed", tier1Spd);
            tag.m_128350_("BonusToughness", tier1Tough);
            tag.m_128350_("BonusArmor", tier1Armor);
            tag.m_128405_("BonusDurability", tier1Dura);
            // Tier is always written as 1 whatever grade is passed, and nothing in this class
            // reads Tier back.
            tag.m_128405_("Tier", 1);

            root.m_128365_(NBT_KEY, tag);
        });
    }

    /**
     * Damage rework for a player's melee hit. BonusDamage is applied first, then the Id case
     * builds on that adjusted amount, not on the original. Example: amount 6 with BonusDamage 1.5
     * gives 7.5, and magma_core then passes 12.5 to damageSetter.
     */
    public static void handleWeaponHit(LivingEntity victim, Player attacker, ItemStack weapon, float amount, Consumer<Float> damageSetter) {
        if (victim == null || attacker == null || weapon == null || weapon.m_41619_()) return;
        // The pattern variable server is what every particle, sound and entity query below runs
        // on, so the method returns unless the level is a ServerLevel and m_5776_() is false.
        if (attacker.m_9236_().m_5776_() || !(attacker.m_9236_() instanceof ServerLevel server)) return;

        CompoundTag inf = getInfusion(weapon);
        if (inf == null) return;
        // While the quench flag is set, the weapon gets neither its stat bonus nor its Id effect.
        if (ItemNbtHelper.getBoolean(weapon, "ForgeQuenchPending")) return;

        float bonusDmg = inf.m_128457_("BonusDamage");
        if (bonusDmg != 0) {
            // The floor of 1 keeps a negative bonus from erasing a hit. Example: amount 6 with
            // BonusDamage -10 becomes max(1, -4) = 1.
            amount = Math.max(1.0f, amount + bonusDmg);
            damageSetter.accept(amount);
        }

        // The switch ends in an empty default, so an unknown or missing Id changes nothing beyond
        // the BonusDamage step above.
        String id = inf.m_128461_("Id");

        switch (id) {
            case "magma_core" -> {
                // 작열하는 코어 (Magma Core): 화염 부여 공격
                victim.m_20254_(6);
                // Here amount already includes BonusDamage, so the +5 stacks on top of it.
                damageSetter.accept(amount + 5.0f); // 피해 +5
                server.m_8767_(ParticleTypes.f_123756_, victim.m_20185_(), victim.m_20186_() + 0.8, victim.m_20189_(), 8, 0.3, 0.3, 0.3, 0.05);
                server.m_8767_(ParticleTypes.f_123744_, victim.m_20185_(), victim.m_20186_() + 0.5, victim.m_20189_(), 12, 0.4, 0.4, 0.4, 0.08);
                server.m_5594_(null, victim.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.2f, 0.9f);
                server.m_5594_(null, victim.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6f, 1.6f);
            }
            case "void_echo" -> {
                // 시공간 울림 (Void Echo): 낙하 중이거나 달리는 중이면 공허 폭발
                boolean isPowerful = attacker.f_19789_ > 0 || attacker.m_20142_();
                if (isPowerful) {
                    damageSetter.accept(amount + 8.0f); // 피해 +8
                    server.m_8767_(ParticleTypes.f_235902_, victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(), 1, 0, 0, 0, 0);
                    server.m_5594_(null, victim.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f, 1.2f);
                    
                    // 강력한 넉백
                    double dx = victim.m_20185_() - attacker.m_20185_();
                    double dz = victim.m_20189_() - attacker.m_20189_();
                    // The distance is floored at 0.1 so the direction can be normalized even when
                    // the two entities share an X/Z position; the unit vector is negated before it
                    // goes to m_147240_ with strength 1.6.
                    double dist = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
                    victim.m_147240_(1.6, -dx / dist, -dz / dist);
                }
            }
            case "fire_whirlwind" -> {
                // 화염 회오리 (Fire Whirlwind): 주변 적에게 화염 부여 및 화염 피해
                List<LivingEntity> enemies = server.m_6443_(LivingEntity.class, victim.m_20191_().m_82377_(4.0, 1.5, 4.0),
                    e -> e != attacker && e != victim && (e instanceof Enemy && e.m_6084_()));
                for (LivingEntity e : enemies) {
                    e.m_20254_(5);
                    // Each nearby enemy takes a flat 4 from the source built by m_269387_(),
                    // whatever the main hit's amount.
                    e.m_6469_(attacker.m_269291_().m_269387_(), 4.0f);
                    server.m_8767_(ParticleTypes.f_123744_, e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(), 6, 0.2, 0.2, 0.2, 0.05);
                }
                server.m_8767_(ParticleTypes.f_123766_, attacker.m_20185_(), attacker.m_20186_() + 1.0, attacker.m_20189_(), 2, 0.5, 0.2, 0.5, 0.0);
                server.m_8767_(ParticleTypes.f_123744_, attacker.m_20185_(), attacker.m_20186_() + 0.8, attacker.m_20189_(), 20, 1.0, 0.2, 1.0, 0.05);
                server.m_5594_(null, attacker.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.2f, 0.8f);
            }
            case "crystal_resonance" -> {
                // 증폭 차원 망치: 콤보마다 피해 15%씩 증가, 5타째에 콤보 종료
                int combo = attacker.getPersistentData().m_128451_("AmethystCombo") + 1;
                if (combo < 5) {
                    attacker.getPersistentData().m_128405_("AmethystCombo", combo);
                    float multiplier = 1.0f + (combo * 0.15f); // 콤보당 15%
                    damageSetter.accept(amount * multiplier);
                    // Feedback grows with the combo: pitch rises by 0.2 per step and the particle
                    // count is 4 + 2 × combo (6, 8, 10, 12).
                    server.m_5594_(null, victim.m_20183_(), SoundEvents.f_144245_, SoundSource.PLAYERS, 1.2f, 1.0f + (combo * 0.2f));
                    server.m_8767_(ParticleTypes.f_123797_, victim.m_20185_(), victim.m_20186_() + 0.8, victim.m_20189_(), 4 + combo * 2, 0.2, 0.2, 0.2, 0.1);
                } else {
                    // 5타째: 콤보 초기화 후 피해 +12
                    attacker.getPersistentData().m_128473_("AmethystCombo");
                    damageSetter.accept(amount + 12.0f);
                    server.m_5594_(null, victim.m_20183_(), SoundEvents.f_144050_, SoundSource.PLAYERS, 1.5f, 0.9f);
                    server.m_5594_(null, victim.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.8f, 1.4f);
                    server.m_8767_(ParticleTypes.f_123797_, victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(), 30, 0.5, 0.5, 0.5, 0.2);
                }
            }
            case "dimensional_slice" -> {
                // 차원 절단 채찍: 웅크린 채 공격하면 대상 뒤로 순간 이동
                if (attacker.m_6144_()) {
                    // The target point is the victim's position plus the m_20154_() vector scaled
                    // by -1.2. The teleport, sound, particles and 1.6× damage all depend on the
                    // m_6144_() check above.
                    Vec3 backPos = victim.m_20182_().m_82549_(victim.m_20154_().m_82490_(-1.2));
                    attacker.m_6021_(backPos.f_82479_, backPos.f_82480_, backPos.f_82481_);
                    server.m_5594_(null, attacker.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.2f, 1.2f);
                    server.m_8767_(ParticleTypes.f_123760_, attacker.m_20185_(), attacker.m_20186_() + 1.0, attacker.m_20189_(), 25, 0.3, 0.5, 0.3, 0.1);
                    damageSetter.accept(amount * 1.6f); // 백스텝 기습
                }
            }
            case "diamond_razor" -> {
                // 신속의 일격 (Diamond Razor): 피해 25% 증가 및 추가 피해
                damageSetter.accept(amount * 1.25f + 3.0f); // 추가 피해 3
                server.m_8767_(ParticleTypes.f_123797_, victim.m_20185_(), victim.m_20186_() + 0.8, victim.m_20189_(), 15, 0.3, 0.3, 0.3, 0.15);
                server.m_5594_(null, victim.m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 1.2f, 1.2f);
            }
            case "oceanic_surge" -> {
                // 파도의 일격 (Oceanic Surge): 젖은 상태면 피해 +8, 아니면 +4, 구속 및 띄우기
                boolean wet = attacker.m_20070_() || victim.m_20070_();
                float bonus = wet ? 8.0f : 4.0f;
                damageSetter.accept(amount + bonus);
                // The effect is 100 ticks at amplifier 2, with the two display flags false and the
                // last flag true.
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false, true)); // 구속 III
                victim.m_5997_(0, 0.6, 0); // 위로 띄우기
                server.m_8767_(ParticleTypes.f_123769_, victim.m_20185_(), victim.m_20186_() + 0.5, victim.m_20189_(), 35, 0.4, 0.5, 0.4, 0.15);
                server.m_8767_(ParticleTypes.f_123795_, victim.m_20185_(), victim.m_20186_() + 0.5, victim.m_20189_(), 20, 0.3, 0.4, 0.3, 0.1);
                server.m_5594_(null, victim.m_20183_(), SoundEvents.f_11801_, SoundSource.PLAYERS, 1.2f, 1.1f);
            }
            case "bounty_strike" -> {
                // 추격의 심판: 타격 시 피해량의 20%만큼 체력 회복 (최소 1)
                float heal = Math.max(1.0f, amount * 0.20f);
                attacker.m_5634_(heal);
                server.m_8767_(ParticleTypes.f_123750_, attacker.m_20185_(), attacker.m_20186_() + 1.2, attacker.m_20189_(), 3, 0.2, 0.2, 0.2, 0.05);
                server.m_8767_(ParticleTypes.f_123748_, victim.m_20185_(), victim.m_20186_() + 0.8, victim.m_20189_(), 8, 0.3, 0.3, 0.3, 0.05);
                server.m_5594_(null, attacker.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.8f, 1.2f);
            }
            case "arcane_surge" -> {
                // 비전 폭주 (Arcane Surge): 35% 확률로 번개, 상태 이상, 또는 빙결과 구속 중 하나 발동
                if (server.f_46441_.m_188501_() < 0.35f) {
                    int roll = server.f_46441_.m_188503_(3);
                    if (roll == 0) {
                        // 번개 연출과 추가 피해 6
                        LightningBolt bolt = EntityType.f_20465_.m_20615_(server);
                        // The +6 damage is tied to the bolt: if EntityType yields null, this
                        // outcome does nothing, but the shared particles and sound still play.
                        if (bolt != null) {
                            bolt.m_20219_(victim.m_20182_());
                            bolt.m_20874_(true); // 시각 효과 전용 번개
                            server.m_7967_(bolt);
                            damageSetter.accept(amount + 6.0f);
                        }
                    } else if (roll == 1) {
                        victim.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 60, 1, false, false, true));
                    } else {
                        // Passes 200 to m_146917_, then adds a second effect of 80 ticks at
                        // amplifier 3.
                        victim.m_146917_(200); // 잠깐의 빙결
                        victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 3, false, false, true)); // 구속 4초
                    }
                    server.m_8767_(ParticleTypes.f_123809_, victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(), 20, 0.5, 0.5, 0.5, 0.1);
                    server.m_5594_(null, victim.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.2f, 1.2f);
                }
            }
            case "kinetic_overload" -> {
                // 소멸의 잔상 (Kinetic Overload): 충전이 100 이상이면 피해 +8 및 주변 적에게 연쇄 피해
                int charge = attacker.getPersistentData().m_128451_("KineticCharge");
                if (charge >= 100) {
                    attacker.getPersistentData().m_128405_("KineticCharge", 0);
                    damageSetter.accept(amount + 8.0f);
                    
                    server.m_8767_(ParticleTypes.f_175830_, victim.m_20185_(), victim.m_20186_() + 0.8, victim.m_20189_(), 20, 0.4, 0.4, 0.4, 0.15);
                    server.m_5594_(null, victim.m_20183_(), SoundEvents.f_12521_, SoundSource.PLAYERS, 1.2f, 1.4f);

                    // 주변 적들에게 전이 공격 (피해 5)
                    AABB chainBox = victim.m_20191_().m_82400_(5.0);
                    List<LivingEntity> nearby = server.m_6443_(LivingEntity.class, chainBox,
                            e -> e != attacker && e != victim && (e instanceof Enemy && e.m_6084_()));
                    int chains = 0;
                    for (LivingEntity chainTarget : nearby) {
                        chainTarget.m_6469_(attacker.m_269291_().m_269425_(), 5.0f);
                        server.m_8767_(ParticleTypes.f_175830_, chainTarget.m_20185_(), chainTarget.m_20186_() + 0.6, chainTarget.m_20189_(), 10, 0.2, 0.2, 0.2, 0.1);
                        // The pre-increment makes the loop stop right after the third target takes
                        // damage. Targets are taken in the order the query returns them, and each
                        // takes a flat 5.
                        if (++chains >= 3) break; // 최대 3명 전이
                    }
                }
            }
            case "wither_ruin" -> {
                // 폐허의 징표 (Wither Ruin): 위더 등 디버프 부여
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 120, 1, false, false, true));
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1, false, false, true));
                server.m_8767_(ParticleTypes.f_123762_, victim.m_20185_(), victim.m_20186_() + 0.8, victim.m_20189_(), 15, 0.3, 0.3, 0.3, 0.05);
                server.m_8767_(ParticleTypes.f_123765_, victim.m_20185_(), victim.m_20186_() + 0.5, victim.m_20189_(), 8, 0.2, 0.2, 0.2, 0.02);
                server.m_5594_(null, victim.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 1.0f, 1.3f);
            }
            default -> {}
        }
    }
    
    /**
     * Handles a hit on the player for one armor stack. Armor stats adjust the local amount first,
     * then the Id case reacts using that adjusted value; originalAmount itself is never
     * reassigned.
     */
    public static void handleArmorHurt(Player player, DamageSource source, Entity trueSource, ItemStack armor, float originalAmount, Consumer<Float> damageSetter) {
        if (player == null || armor == null || armor.m_41619_()) return;
        if (player.m_9236_().m_5776_() || !(player.m_9236_() instanceof ServerLevel server)) return;

        CompoundTag inf = getInfusion(armor);
        if (inf == null) return;
        // As with weapons, a pending quench turns off both the stat step and the Id effect for
        // this piece.
        if (ItemNbtHelper.getBoolean(armor, "ForgeQuenchPending")) return;

        float amount = originalAmount;

        // 기본 스탯 적용 (총합에 따라 데미지 경감율 적용)
        float bonusToughness = inf.m_128457_("BonusToughness");
        float bonusArmor = inf.m_128457_("BonusArmor");
        if (bonusToughness > 0 || bonusArmor > 0) {
            // A positive armor or toughness stat takes this branch even when the other is
            // negative, and the signed values are summed. Example: armor 0.5 and toughness 1.5
            // give 0.02 + 0.03 = 0.05, so a hit of 10 becomes 9.5. The cut is capped at 50%.
            float reduction = (bonusArmor * 0.04f) + (bonusToughness * 0.02f);
            amount = Math.max(0.5f, amount * (1.0f - Math.min(0.50f, reduction))); // 최대 50% 경감
            damageSetter.accept(amount);
        } else if (bonusToughness < 0 || bonusArmor < 0) {
            // 음수 스탯이면 받는 피해 증가
            float penalty = (Math.abs(bonusArmor) * 0.05f) + (Math.abs(bonusToughness) * 0.03f);
            amount = amount * (1.0f + Math.min(0.60f, penalty)); // 최대 60% 추가 피해
            damageSetter.accept(amount);
        }

        String id = inf.m_128461_("Id");
        // Every Id that touches the attacker checks that this is non-null and not the player, so
        // environmental damage and self-damage skip those effects.
        LivingEntity attacker = trueSource instanceof LivingEntity le ? le : null;

        switch (id) {
            case "magma_core" -> {
                // 작열하는 코어: 피격 시 공격자에게 화염 부여 및 넉백
                if (attacker != null && attacker != player) {
                    attacker.m_20254_(6);
                    double dx = attacker.m_20185_() - player.m_20185_();
                    double dz = attacker.m_20189_() - player.m_20189_();
                    double dist = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
                    attacker.m_147240_(1.2, -dx / dist, -dz / dist);
                    server.m_8767_(ParticleTypes.f_123756_, attacker.m_20185_(), attacker.m_20186_() + 0.8, attacker.m_20189_(), 8, 0.3, 0.3, 0.3, 0.05);
                    server.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 12, 0.4, 0.4, 0.4, 0.08);
                    server.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.2f, 0.9f);
                }
            }
            case "void_echo" -> {
                // 시공간 울림 (Void Echo): 체력이 35% 이하로 떨어지면 체력 4 회복 및 주변 적 밀쳐내기
                float currentHp = player.m_21223_() - amount;
                long lastTrigger = player.getPersistentData().m_128454_("VoidEchoArmorCooldown");
                long gameTime = server.m_46467_();
                
                if (currentHp <= player.m_21233_() * 0.35f && (gameTime - lastTrigger > 300)) { // 15초 쿨타임
                    // The trigger time is written before the effects run, so a nested hit from the
                    // pushback below cannot retrigger within the same window.
                    player.getPersistentData().m_128356_("VoidEchoArmorCooldown", gameTime);
                    
                    server.m_8767_(ParticleTypes.f_235902_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 1, 0, 0, 0, 0);
                    server.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f, 1.0f);
                    player.m_5634_(4.0f); // 체력 4 회복

                    // 주변 적 밀쳐내기 및 디버프
                    AABB roarBox = player.m_20191_().m_82400_(7.0);
                    List<LivingEntity> enemies = server.m_6443_(LivingEntity.class, roarBox,
                            e -> e != player && (e instanceof Enemy && e.m_6084_()));
                    for (LivingEntity e : enemies) {
                        double dx = e.m_20185_() - player.m_20185_();
                        double dz = e.m_20189_() - player.m_20189_();
                        double dist = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
                        e.m_147240_(2.0, -dx / dist, -dz / dist);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        e.m_6469_(player.m_269291_().m_269425_(), 6.0f); // 피해 6
                    }
                }
            }
            case "fire_whirlwind" -> {
                if (attacker != null && attacker != player) {
                    attacker.m_20254_(5);
                    attacker.m_6469_(player.m_269291_().m_269387_(), 4.0f);
                    server.m_8767_(ParticleTypes.f_123744_, attacker.m_20185_(), attacker.m_20186_() + 0.5, attacker.m_20189_(), 10, 0.3, 0.3, 0.3, 0.05);
                    server.m_5594_(null, attacker.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0f, 1.2f);
                }
            }
            case "crystal_resonance" -> {
                // 증폭 방패: 25% 확률로 피해를 무효화하고 공격자에게 반사
                if (server.f_46441_.m_188501_() < 0.25f && attacker != null && attacker != player) {
                    // The full stat-adjusted amount is sent back while the player's own damage is
                    // set to 0. The random draw happens before the attacker checks, so it is used
                    // up even when there is no attacker.
                    float reflect = amount; // 받은 피해 전부 반사
                    damageSetter.accept(0.0f); // 자신은 완전 방어
                    attacker.m_6469_(player.m_269291_().m_269374_(player), reflect);
                    server.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.8f, 1.2f);
                    server.m_5594_(null, player.m_20183_(), SoundEvents.f_144050_, SoundSource.PLAYERS, 1.5f, 1.0f);
                    server.m_8767_(ParticleTypes.f_123797_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 25, 0.5, 0.5, 0.5, 0.2);
                }
            }
            case "dimensional_slice" -> {
                // 차원 채찍 회피: 피해 3 이상일 때 40% 확률로 뒤쪽 5블록 순간 이동
                if (amount >= 3.0f && server.f_46441_.m_188501_() < 0.40f) {
                    double angle = Math.toRadians(player.m_146908_() + 180.0f);
                    double targetX = player.m_20185_() + Math.sin(-angle) * 5.0;
                    double targetZ = player.m_20189_() + Math.cos(-angle) * 5.0;
                    double targetY = player.m_20186_();
                    
                    server.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 30, 0.5, 0.5, 0.5, 0.1);
                    player.m_6021_(targetX, targetY, targetZ);
                    server.m_8767_(ParticleTypes.f_123760_, targetX, targetY + 1.0, targetZ, 30, 0.5, 0.5, 0.5, 0.1);
                    server.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.2f, 1.1f);
                    
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 60, 0)); // 3초 투명화
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1)); // 3초 속도 증가
                }
            }
            case "diamond_razor" -> {
                // 신속의 반격: 특정 피해 유형을 제외하고 받는 피해 20% 감소
                if (!source.m_269533_(DamageTypeTags.f_268490_)) {
                    damageSetter.accept(amount * 0.8f);
                    server.m_5594_(null, player.m_20183_(), SoundEvents.f_11669_, SoundSource.PLAYERS, 0.5f, 1.8f);
                    server.m_8767_(ParticleTypes.f_123797_, player.m_20185_(), player.m_20186_() + 0.8, player.m_20189_(), 6, 0.2, 0.2, 0.2, 0.05);
                }
            }

            case "oceanic_surge" -> {
                if (attacker != null && attacker != player) {
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
                    server.m_8767_(ParticleTypes.f_123769_, attacker.m_20185_(), attacker.m_20186_() + 1.0, attacker.m_20189_(), 20, 0.4, 0.4, 0.4, 0.1);
                    server.m_5594_(null, attacker.m_20183_(), SoundEvents.f_11917_, SoundSource.PLAYERS, 1.0f, 1.2f);
                }
            }
            case "arcane_surge" -> {
                // Hits carrying either tag are set to 0.6 of the adjusted amount, so 10 becomes 6.
                // The 30% experience roll below is separate and happens on every hit, whatever the
                // source.
                if (source.m_269533_(DamageTypeTags.f_268731_) || source.m_269533_(DamageTypeTags.f_268490_)) {
                    damageSetter.accept(amount * 0.6f); // 해당 유형 피해 40% 경감
                }
                if (server.f_46441_.m_188501_() < 0.30f) { // 30% 확률
                    server.m_7967_(new ExperienceOrb(server, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 3)); // 경험치 3 지급
                    server.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 15, 0.3, 0.3, 0.3, 0.05);
                    server.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.8f, 1.3f);
                }
            }
            case "kinetic_overload" -> {
                // 정전기 방전: 타격을 입으면 공격자에게 피해 5
                if (attacker != null && attacker != player) {
                    // A flat 5 from the source built by m_269425_() goes to the attacker on every
                    // qualifying hit, with no chance roll and no cooldown.
                    attacker.m_6469_(player.m_269291_().m_269425_(), 5.0f);
                    server.m_8767_(ParticleTypes.f_175830_, attacker.m_20185_(), attacker.m_20186_() + 0.8, attacker.m_20189_(), 15, 0.3, 0.3, 0.3, 0.1);
                    server.m_5594_(null, attacker.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.6f, 1.8f);
                }
            }
            case "wither_ruin" -> {
                // 파멸의 격류: 공격자에게 위더 등 디버프 부여
                if (attacker != null && attacker != player) {
                    // Wither lasts 100 ticks at amplifier 1; the second effect lasts 100 ticks at
                    // amplifier 0.
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 100, 1));
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0));
                    server.m_8767_(ParticleTypes.f_123762_, attacker.m_20185_(), attacker.m_20186_() + 0.8, attacker.m_20189_(), 10, 0.3, 0.3, 0.3, 0.05);
                    server.m_5594_(null, attacker.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 0.8f, 1.5f);
                }
            }
            default -> {}
        }
    }

    /**
     * Periodic armor effects. Each infused stack from m_6168_() is handled on its own, so two
     * pieces with the same Id apply their effect twice per pass; for example, two bounty_strike
     * pieces heal 1.0 per pass.
     */
    public static void handleArmorTick(Player player) {
        if (player == null || player.m_9236_().m_5776_() || !(player.m_9236_() instanceof ServerLevel)) return;
        // Runs only when game time is a multiple of 20 (tick 40 runs, 41 is skipped). The 40-tick
        // effects below are twice that interval, so they are renewed before they run out.
        if (player.m_9236_().m_46467_() % 20 != 0) return; // 1초(20틱)마다 효과 점검

        for (ItemStack armor : player.m_6168_()) {
            if (armor == null || armor.m_41619_()) continue;
            CompoundTag inf = getInfusion(armor);
            if (inf == null) continue;
            if (ItemNbtHelper.getBoolean(armor, "ForgeQuenchPending")) continue;

            String id = inf.m_128461_("Id");

            // 시공간의 울림: 자수정 트림 재료를 다이아몬드로 교체
            if ("void_echo".equals(id)) {
                // Only trims whose material string contains "amethyst" anywhere are rewritten.
                // This runs before the switch, which has no void_echo case, so the trim change is
                // void_echo's only per-tick action.
                CompoundTag trimTag = armor.m_41737_("Trim");
                if (trimTag != null && trimTag.m_128441_("material")) {
                    String mat = trimTag.m_128461_("material");
                    if (mat.contains("amethyst")) {
                        trimTag.m_128359_("material", "minecraft:diamond");
                    }
                }
            }

            switch (id) {
                case "magma_core" -> {
                    // 작열하는 코어: 불 끄기 및 화염 저항
                    if (player.m_6060_()) {
                        player.m_20095_();
                    }
                    // The 40-tick duration outlasts the 20-tick interval, so the fire effect stays
                    // continuous while the piece is worn.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 40, 0, false, false, false));
                }
                case "oceanic_surge" -> {
                    // 파도의 가호: 물이나 비에 젖어 있으면 수중 버프 부여
                    if (player.m_20070_()) {
                        // Both effects are granted only while m_20070_() holds; once the player
                        // dries off, they expire within 40 ticks.
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19592_, 40, 0, false, false, false));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 40, 0, false, false, false));
                    }
                }
                case "bounty_strike" -> {
                    // 추격의 가호: 체력이 가득 차지 않았으면 0.5 회복
                    if (player.m_21223_() < player.m_21233_()) {
                        player.m_5634_(0.5f);
                    }
                }
                case "kinetic_overload" -> {
                    // 가속의 이동: 상시 속도 증가
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0, false, false, false));
                }
                case "wither_ruin" -> {
                    // 파멸의 가호: 위더 효과 제거
                    if (player.m_21023_(MobEffects.f_19615_)) {
                        // Checked every pass, so a Wither effect from any source is removed within
                        // about one interval.
                        player.m_21195_(MobEffects.f_19615_);
                    }
                }
                default -> {}
            }
        }
    }

    /**
     * Adds tooltip lines and does nothing for a stack without an infusion. In the quench-pending
     * state it adds three lines and stops. Otherwise it adds a header, then grade and stat lines,
     * then the effect lines for the Id.
     */
    public static void appendTooltip(ItemStack stack, List<Component> tooltip) {
        CompoundTag inf = getInfusion(stack);
        if (inf == null) return;

        // Any item that is not an ArmorItem is treated as a weapon, both for the quench hint and
        // for which stats are listed.
        boolean isArmor = stack.m_41720_() instanceof ArmorItem;
        
        // 대기 상태(ForgeQuenchPending)일 때 처리
        if (ItemNbtHelper.getBoolean(stack, "ForgeQuenchPending")) {
            tooltip.add(Component.m_237115_("tooltip.solderix.infusion_white_hot"));
            if (isArmor) {
                tooltip.add(Component.m_237115_("tooltip.solderix.infusion_quench_hint_armor"));
            } else {
                tooltip.add(Component.m_237115_("tooltip.solderix.infusion_quench_hint_weapon"));
            }
            tooltip.add(Component.m_237115_("tooltip.solderix.infusion_quench_subtext"));
            return;
        }

        String id = inf.m_128461_("Id");

        // 구분선 및 등급 표시 (QualityGrade 연동)
        tooltip.add(Component.m_237115_("tooltip.solderix.infusion_header"));
        // A missing grade reads as an empty string, which skips the grade and all stat lines. An
        // unrecognized grade is shown with the C key.
        String grade = inf.m_128461_("QualityGrade");
        if (!grade.isEmpty()) {
            MutableComponent displayGrade = switch (grade) {
                case "S+" -> Component.m_237115_("tooltip.solderix.infusion_grade_s_plus");
                case "S" -> Component.m_237115_("tooltip.solderix.infusion_grade_s");
                case "A" -> Component.m_237115_("tooltip.solderix.infusion_grade_a");
                case "B" -> Component.m_237115_("tooltip.solderix.infusion_grade_b");
                case "C" -> Component.m_237115_("tooltip.solderix.infusion_grade_c");
                case "D" -> Component.m_237115_("tooltip.solderix.infusion_grade_d");
                case "F" -> Component.m_237115_("tooltip.solderix.infusion_grade_f");
                default -> Component.m_237115_("tooltip.solderix.infusion_grade_c");
            };
            tooltip.add(Component.m_237110_("tooltip.solderix.infusion_grade_prefix", displayGrade));
            
            // 보너스 스탯 표시 (방어구/무기 분기)
            if (isArmor) {
                // Stats equal to zero are left out, and positive and negative values use separate
                // translation keys.
                float toughness = inf.m_128457_("BonusToughness");
                float armor = inf.m_128457_("BonusArmor");
                int dura = inf.m_128451_("BonusDurability");
                
                if (toughness > 0) {
                    // Locale.US fixes a dot as the decimal separator with one decimal place, so
                    // 1.5 shows as "1.5" and -2 as "-2.0"; negative values keep their sign.
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_toughness_pos", String.format(Locale.US, "%.1f", toughness)));
                } else if (toughness < 0) {
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_toughness_neg", String.format(Locale.US, "%.1f", toughness)));
                }
                
                if (armor > 0) {
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_armor_pos", String.format(Locale.US, "%.1f", armor)));
                } else if (armor < 0) {
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_armor_neg", String.format(Locale.US, "%.1f", armor)));
                }
                
                if (dura > 0) {
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_dura_pos", dura));
                } else if (dura < 0) {
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_dura_neg", dura));
                }
            } else {
                float dmg = inf.m_128457_("BonusDamage");
                float spd = inf.m_128457_("BonusSpeed");
                int dura = inf.m_128451_("BonusDurability");
                
                if (dmg > 0) {
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_dmg_pos", String.format(Locale.US, "%.1f", dmg)));
                } else if (dmg < 0) {
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_dmg_neg", String.format(Locale.US, "%.1f", dmg)));
                }
                
                if (spd > 0) {
                    // Speed is shown as an integer percent; the cast truncates toward zero, so
                    // 0.125 shows as 12 and -0.125 as -12.
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_spd_pos", (int)(spd * 100)));
                } else if (spd < 0) {
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_spd_neg", (int)(spd * 100)));
                }
                
                if (dura > 0) {
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_dura_pos", dura));
                } else if (dura < 0) {
                    tooltip.add(Component.m_237110_("tooltip.solderix.infusion_dura_neg", dura));
                }
            }
        }

        // An empty Id skips the effect lines. Otherwise three lines are added, and their keys
        // depend on both the Id and whether the item counts as armor.
        if (!id.isEmpty()) {
            // 장비 종류별 효과 설명
            String type = isArmor ? "armor" : "weapon";
            // Keys follow tooltip.solderix.infusion.<armor|weapon>.<id>, so each id needs .name,
            // .d1 and .d2 entries for each type.
            tooltip.add(Component.m_237115_("tooltip.solderix.infusion." + type + "." + id + ".name"));
            tooltip.add(Component.m_237115_("tooltip.solderix.infusion." + type + "." + id + ".d1"));
            tooltip.add(Component.m_237115_("tooltip.solderix.infusion." + type + "." + id + ".d2"));
        }
    }
}
