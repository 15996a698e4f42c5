/*
 * A boss monster that wears a mask in its head slot, shows a purple progress bar, and runs three
 * timed attacks from its server-side tick: summoning masked skeleton and zombie minions, a string
 * pull aimed where its target stood, and, below half health, a soul shockwave around itself. Each
 * attack's cooldown counts down only while a live target exists. The string and shockwave attacks
 * then go through a windup that draws particle circles before the effect lands, and neither windup
 * can start while the other is running. Minions carry a persistent-data tag so the minion cap and
 * both area attacks can recognize them and skip them.
 */
package com.solderix.entity.custom;

import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class DeadPuppeteerEntity extends Monster {

    /**
     * Bar progress is overwritten every server tick with current health over max health, so 80 of
     * 160 shows as 0.5.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            Component.m_237115_("entity.solderix.dead_puppeteer_boss_bar"),
            BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.PROGRESS
    ).m_7003_(true);

    /**
     * Cooldowns are in ticks, and the start values delay the first use of each attack. The soul
     * wave counter only runs while health is below half.
     */
    private int summonCooldown = 160;
    private int stringAttackCooldown = 100;
    private int soulWaveCooldown = 120;
    /**
     * A nonzero windup means the attack is charging. It counts down by one per tick, and the
     * effect fires on the tick it reaches zero.
     */
    private int stringAttackWindup = 0;
    private int soulWaveWindup = 0;
    /**
     * Captured when the string windup starts, so the strike lands where the target stood then, not
     * where it moves during the 24 ticks.
     */
    private Vec3 stringTargetPos = Vec3.f_82478_;

    // Yuvarlak saha parçacık sabitleri
    public static final DustParticleOptions DUST_PUPPET_PURPLE = new DustParticleOptions(new Vector3f(0.65f, 0.15f, 0.95f), 1.2f);
    public static final DustParticleOptions DUST_SCULK_CYAN    = new DustParticleOptions(new Vector3f(0.10f, 0.85f, 0.90f), 1.2f);

    public DeadPuppeteerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 100;
        // Maskeyi 1 tick'i beklemeden ver
        ItemStack mask = new ItemStack(ModItems.PUPPETEER_MASK.get());
        // The mask goes on in the constructor as well as on the first tick, and it is also stored
        // as an item tag under "DollMask" in persistent data. Only the first-tick copy is sent to
        // watching clients.
        this.m_8061_(EquipmentSlot.HEAD, mask);
        this.m_21409_(EquipmentSlot.HEAD, 0.0F);
        this.getPersistentData().m_128365_("DollMask", mask.m_41739_(new CompoundTag()));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 160.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22281_, 7.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22285_, 2.0)
                .m_22268_(Attributes.f_22278_, 0.6)
                .m_22268_(Attributes.f_22277_, 40.0);
    }

    /**
     * Lower numbers win: floating and melee chase outrank wandering and looking. For targeting,
     * retaliating against an attacker comes before picking the nearest player.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.25, false));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below, including particles and sounds, runs on the server only.
        if (m_9236_().f_46443_) return;

        // İlk tick'te maskeyi yeniden tak ve izleyenlere senkronize et
        if (this.f_19797_ == 1) {
            // Repeats the constructor's mask setup once and then syncs it through the mod's
            // network helper to clients tracking this entity.
            ItemStack mask = new ItemStack(ModItems.PUPPETEER_MASK.get());
            this.m_8061_(EquipmentSlot.HEAD, mask);
            this.m_21409_(EquipmentSlot.HEAD, 0.0F);
            this.getPersistentData().m_128365_("DollMask", mask.m_41739_(new CompoundTag()));
            SoldeRixNetwork.syncEntityMaskToTracking(this, mask);
        }

        bossEvent.m_142711_(this.m_21223_() / this.m_21233_());

        // Periyodik bebek (puppet) çağırma
        if (this.m_5448_() != null && this.m_5448_().m_6084_()) {
            // Summoning only counts down while the target is alive. On firing, the cooldown resets
            // to 140 below half health and to 200 otherwise, so at 70 of 160 health the next
            // summon comes 140 ticks later.
            summonCooldown--;
            if (summonCooldown <= 0) {
                summonCooldown = (this.m_21223_() < this.m_21233_() * 0.5f) ? 140 : 200;
                summonPuppets();
            }
        }

        // ── Dize Saldırısı: 24-tick yere mor parçacık çemberi ile uyarı ──
        if (stringAttackWindup > 0) {
            // While the windup runs, the string cooldown below is not decremented.
            stringAttackWindup--;
            if (m_9236_() instanceof ServerLevel sl) {
                // Progress rises from 1 - 23/24 ≈ 0.042 on the first windup tick to 1.0 on the
                // last. That is just above the 0.04 threshold in drawPuppetCircleZone, so the
                // inner ring shows from the start.
                float progress = 1.0f - (stringAttackWindup / 24.0f);
                drawPuppetCircleZone(sl, stringTargetPos, 2.5, DUST_PUPPET_PURPLE, ParticleTypes.f_123789_, progress);
                // İp çizgisini görselleştir
                Vec3 start = this.m_20182_().m_82520_(0, this.m_20192_() * 0.8, 0);
                Vec3 diff = stringTargetPos.m_82520_(0, 0.5, 0).m_82546_(start);
                // About 1.5 points per block, with at least 6. A 10-block string gives 15 steps
                // and, because the loop is inclusive, 16 particles.
                int bSteps = (int)Math.max(6, diff.m_82553_() * 1.5);
                for (int i = 0; i <= bSteps; i++) {
                    double p = (double)i / bSteps;
                    sl.m_8767_(ParticleTypes.f_123789_, start.f_82479_ + diff.f_82479_*p, start.f_82480_ + diff.f_82480_*p, start.f_82481_ + diff.f_82481_*p, 1, 0,0,0, 0);
                }
                // Plays every sixth tick, with pitch climbing from 0.8 toward 1.4 as progress
                // grows.
                if (stringAttackWindup % 6 == 0) {
                    sl.m_6263_(null, stringTargetPos.f_82479_, stringTargetPos.f_82480_, stringTargetPos.f_82481_,
                            SoundEvents.f_11746_, SoundSource.HOSTILE, 0.8f, 0.8f + progress * 0.6f);
                }
            }
            // Fires on the same tick as the final particles, at the stored position rather than
            // the target's current one.
            if (stringAttackWindup == 0) executePuppetStringsAt(stringTargetPos);
        } else if (this.m_5448_() != null && this.m_5448_().m_6084_() && soulWaveWindup <= 0) {
            // Only reached when no soul wave is charging, which keeps the two windups from
            // overlapping.
            stringAttackCooldown--;
            if (stringAttackCooldown <= 0) {
                // Resetting both values together gives one string attack roughly every 130 + 24
                // ticks while a target is present.
                stringAttackCooldown = 130;
                stringAttackWindup = 24;
                stringTargetPos = this.m_5448_().m_20182_();
            }
        }

        // ── Ruh Dalgası: 30-tick yerde yükleme, sonra şoklama (sadece hp<%50) ──
        if (soulWaveWindup > 0) {
            // Navigation is halted every windup tick so the boss stays still while charging.
            soulWaveWindup--;
            this.m_21573_().m_26573_(); // duraklat
            if (m_9236_() instanceof ServerLevel sl) {
                // Progress runs over 30 ticks here. The sound pitch climbs from 0.8 toward 1.6.
                float progress = 1.0f - (soulWaveWindup / 30.0f);
                // Yuvarlak camgöbeği toplama çemberi
                drawPuppetCircleZone(sl, this.m_20182_(), 6.0, DUST_SCULK_CYAN, ParticleTypes.f_235898_, progress);
                // Etrafında ruh parçacıkları
                sl.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                        3, 0.3, 0.3, 0.3, 0.05);
                if (soulWaveWindup % 6 == 0) {
                    sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            SoundEvents.f_215762_, SoundSource.HOSTILE, 1.2f, 0.8f + progress * 0.8f);
                }
            }
            // The shockwave is centred on wherever the boss stands when the windup ends.
            if (soulWaveWindup == 0) castSoulShockwave();
        } else if (this.m_5448_() != null && this.m_5448_().m_6084_()
                && this.m_21223_() < this.m_21233_() * 0.5f && stringAttackWindup <= 0) {
            // Counts down only below half health, with a live target and no string windup in
            // progress. On firing, it resets to 140 and starts a 30-tick windup.
            soulWaveCooldown--;
            if (soulWaveCooldown <= 0) { soulWaveCooldown = 140; soulWaveWindup = 30; }
        }

        // Ortam parçacıkları
        if (this.f_19797_ % 5 == 0 && m_9236_() instanceof ServerLevel sl) {
            // Ambient soul and string particles, emitted every fifth tick.
            sl.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(),
                    2, 0.2, 0.4, 0.2, 0.02);
            sl.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(),
                    1, 0.2, 0.2, 0.2, 0.01);
        }
    }

    // Yuvarlak saha çizici: kenar halkası ve ilerlemeyle büyüyen iç halka
    private void drawPuppetCircleZone(ServerLevel sl, Vec3 center, double radius,
                                      ParticleOptions edgeParticle,
                                      ParticleOptions fillParticle,
                                      float progress) {
        // The outer ring gets about 5.5 points per block of radius, with at least 16. A 2.5 radius
        // gives 13, raised to 16, and a 6.0 radius gives 33.
        int points = Math.max(16, (int)(radius * 5.5));
        // Lifted 0.12 above the centre so the ring sits just over the ground.
        double y = center.f_82480_ + 0.12;
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI / points * i;
            double px = center.f_82479_ + Math.cos(angle) * radius;
            double pz = center.f_82481_ + Math.sin(angle) * radius;
            sl.m_8767_(edgeParticle, px, y, pz, 1, 0, 0, 0, 0);
        }
        // The inner ring grows from 0.3 out to the full radius as progress goes to 1. At progress
        // 0.5 on a 6.0 zone it has radius 3.0 and 16 points, with at least 8.
        if (fillParticle != null && progress > 0.04f) {
            double curR = Math.max(0.3, radius * Math.min(1.0f, progress));
            int innerPoints = Math.max(8, (int)(curR * 5.5));
            for (int i = 0; i < innerPoints; i++) {
                double angle = 2 * Math.PI / innerPoints * i;
                double px = center.f_82479_ + Math.cos(angle) * curR;
                double pz = center.f_82481_ + Math.sin(angle) * curR;
                sl.m_8767_(fillParticle, px, y, pz, 1, 0, 0, 0, 0);
            }
        }
    }

    // ── KUKLALARI ÇAĞIR ───────────────────────────────────────────────────────
    private void summonPuppets() {
        // The level is checked for being a server level before any spawning.
        if (!(m_9236_() instanceof ServerLevel sl)) return;

        // Zaten bol miktarda kukla varsa yenisini çağırma
        List<Monster> existingMinions = sl.m_6443_(Monster.class,
                this.m_20191_().m_82400_(32), m -> m.getPersistentData().m_128471_("IsPuppeteerMinion") && m.m_6084_());
        // Counts live tagged minions within 32 blocks of the boss's box. With 6 or more, no summon
        // happens and the cooldown has already been reset.
        if (existingMinions.size() >= 6) return;

        // Hortlama ve çağırma sesleri
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12616_, SoundSource.HOSTILE, 1.2f, 0.8f);
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 1.0f, 0.7f);

        // The bound of 2 gives 0 or 1, so each summon adds 2 or 3 minions.
        int count = 2 + sl.f_46441_.m_188503_(2);
        for (int i = 0; i < count; i++) {
            // Minions are spaced evenly on a 3-block circle: 180° apart for two and 120° apart for
            // three.
            double angle = 2 * Math.PI / count * i;
            double spawnX = this.m_20185_() + Math.cos(angle) * 3.0;
            double spawnZ = this.m_20189_() + Math.sin(angle) * 3.0;
            BlockPos spawnPos = new BlockPos((int) spawnX, (int) this.m_20186_(), (int) spawnZ);

            Monster puppet;
            // A coin flip picks skeleton or zombie, each with its own main-hand item.
            if (sl.f_46441_.m_188499_()) {
                puppet = new Skeleton(EntityType.f_20524_, sl);
                puppet.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
            } else {
                puppet = new Zombie(EntityType.f_20501_, sl);
                puppet.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
            }
            puppet.m_6034_(spawnX, this.m_20186_(), spawnZ);
            // "IsPuppeteerMinion" is what the cap and both area attacks check. "IsPuppet" is only
            // written here.
            puppet.getPersistentData().m_128379_("IsPuppeteerMinion", true);
            puppet.getPersistentData().m_128379_("IsPuppet", true);

            // ⚡ KUKLA (PUPPET) MASKESİ YÜKLEME ⚡
            ItemStack puppetMask = new ItemStack(ModItems.PUPPET_MASK.get());
            // The mask is stored in persistent data and equipped before the minion is added. It is
            // synced only after the minion is in the level, so there are clients tracking it to
            // receive the sync.
            puppet.getPersistentData().m_128365_("DollMask", puppetMask.m_41739_(new CompoundTag()));
            puppet.m_8061_(EquipmentSlot.HEAD, puppetMask);

            // Kalıcı güçlendirme etkileri
            puppet.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 6000, 1, false, false, true));
            // Both effects last 6000 ticks, at amplifiers 1 and 0, and have hidden particles.
            puppet.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 6000, 0, false, false, true));
            
            // New minions start out attacking the boss's current target, if there is one.
            if (this.m_5448_() != null) puppet.m_6710_(this.m_5448_());
            sl.m_7967_(puppet);
            
            SoldeRixNetwork.syncEntityMaskToTracking(puppet, puppetMask);
            
            sl.m_8767_(ParticleTypes.f_235898_, spawnX, this.m_20186_() + 1, spawnZ, 15, 0.2, 0.5, 0.2, 0.05);
            sl.m_8767_(ParticleTypes.f_123745_, spawnX, this.m_20186_() + 0.5, spawnZ, 10, 0.2, 0.3, 0.2, 0.03);
        }
    }

    // ── İPLERLE ÇEKME ─────────────────────────────────────────────────────────
    private void executePuppetStringsAt(Vec3 center) {
        // Runs only in a server level.
        if (!(m_9236_() instanceof ServerLevel sl)) return;

        sl.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_11939_, SoundSource.HOSTILE, 1.3f, 0.7f);
        sl.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_11794_, SoundSource.HOSTILE, 1.2f, 0.9f);
        // Patlama parçacıkları
        sl.m_8767_(ParticleTypes.f_235898_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 20, 0.4, 0.5, 0.4, 0.08);

        // The box spans ±2.5 blocks horizontally and 1 below to 2.5 above the centre. It catches
        // every living entity except the boss and its tagged minions.
        List<LivingEntity> targets = sl.m_6443_(LivingEntity.class,
                new AABB(center.f_82479_ - 2.5, center.f_82480_ - 1, center.f_82481_ - 2.5, center.f_82479_ + 2.5, center.f_82480_ + 2.5, center.f_82481_ + 2.5),
                t -> t != this && !t.getPersistentData().m_128471_("IsPuppeteerMinion"));

        for (LivingEntity target : targets) {
            // Only the horizontal part of the unit vector toward the boss is used, scaled to 0.9,
            // plus a fixed 0.38 lift. A target 4 blocks east of the boss gets x -0.9.
            Vec3 pull = this.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(0.9);
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, 0.38, pull.f_82481_));
            // Set so the changed velocity is sent to clients.
            target.f_19864_ = true;
            // Zayıflık ve yavaşlık etkisi
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 1, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1, false, true, true));
            // Six damage from a mob-attack source credited to the boss, applied after the pull and
            // debuffs.
            target.m_6469_(m_269291_().m_269333_(this), 6.0f);
        }
    }

    // ── RUH SHOKU (Dalga etkisi) ──────────────────────────────────────────────
    private void castSoulShockwave() {
        // Runs only in a server level.
        if (!(m_9236_() instanceof ServerLevel sl)) return;

        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215771_, SoundSource.HOSTILE, 1.2f, 1.2f);
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12377_.get(), SoundSource.HOSTILE, 1.0f, 1.4f);

        sl.m_8767_(ParticleTypes.f_235902_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 1, 0, 0, 0, 0);

        // Reach is 6 blocks beyond the boss's own bounding box, with the same exclusions as the
        // string attack.
        List<LivingEntity> nearby = sl.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(6.0),
                e -> e != this && !e.getPersistentData().m_128471_("IsPuppeteerMinion"));

        for (LivingEntity target : nearby) {
            // Damage comes first, then a push away from the boss (the reverse of the string pull):
            // 1.2 horizontally plus 0.4 upward.
            target.m_6469_(this.m_269291_().m_269333_(this), 8.0f);
            Vec3 knock = target.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(1.2);
            target.m_20256_(target.m_20184_().m_82520_(knock.f_82479_, 0.4, knock.f_82481_));
            target.f_19864_ = true;
        }
    }

    /**
     * Hit particles appear only when the base handler reports that the damage was applied.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean rv = super.m_6469_(source, amount);
        if (rv && !m_9236_().f_46443_ && m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 8, 0.2, 0.3, 0.2, 0.05);
        }
        return rv;
    }

    // ── ÖLÜM ─────────────────────────────────────────────────────────────────
    @Override
    public void m_6667_(DamageSource source) {
        // Drops run after the base death handling: one shard, 2 to 4 puppet masks (2 plus a random
        // 0 to 2), and one rune.
        super.m_6667_(source);

        if (!m_9236_().f_46443_ && m_9236_() instanceof ServerLevel sl) {
            // Maske Parçası (Drop)
            this.m_19983_(new ItemStack(ModItems.PUPPETEER_MASK_SHARD.get(), 1));
            
            // Drop Normal Puppet Masks (2-4 tane)
            this.m_19983_(new ItemStack(ModItems.PUPPET_MASK.get(), 2 + sl.f_46441_.m_188503_(3)));

            // 5 Adet boss özel rune arasından rastgele biri düşer
            ItemStack rune = switch(sl.f_46441_.m_188503_(5)) {
                // Each of the five runes has a 1 in 5 chance, and the default arm covers roll 4.
                case 0 -> new ItemStack(ModItems.RUNE_INFECTION.get());
                case 1 -> new ItemStack(ModItems.RUNE_DEATH_EXPLOSION.get());
                case 2 -> new ItemStack(ModItems.RUNE_MASK_RECALL.get());
                case 3 -> new ItemStack(ModItems.RUNE_PUPPET_LINK.get());
                default -> new ItemStack(ModItems.RUNE_BEAST_POSSESSION.get());
            };
            this.m_19983_(rune);

            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12556_, SoundSource.HOSTILE, 1.2f, 0.8f);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215779_, SoundSource.HOSTILE, 1.0f, 1.2f);

            // Fifty spots spread over a 1.5-block box, each given one soul and one string
            // particle.
            for (int i = 0; i < 50; i++) {
                double px = this.m_20185_() + (sl.f_46441_.m_188500_() - 0.5) * 1.5;
                double py = this.m_20186_() + 0.5 + sl.f_46441_.m_188500_() * 1.5;
                double pz = this.m_20189_() + (sl.f_46441_.m_188500_() - 0.5) * 1.5;
                sl.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.08, 0, 0.05);
                sl.m_8767_(ParticleTypes.f_123789_, px, py, pz, 1, 0, 0.05, 0, 0.05);
            }

            // The defeat message goes to every player in this level, not only to those nearby.
            for (ServerPlayer player : sl.m_6907_()) {
                player.m_5661_(Component.m_237115_("message.solderix.puppeteer_defeated"), false);
            }
        }
    }

    /**
     * The last three overrides keep the bar's viewers in step with players starting and stopping
     * to see the boss. On load, a custom name is copied onto the bar.
     */
    @Override public void m_6457_(ServerPlayer player) { super.m_6457_(player); bossEvent.m_6543_(player); }
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); bossEvent.m_6539_(player); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (this.m_8077_()) bossEvent.m_6456_(this.m_7770_()); }
}
