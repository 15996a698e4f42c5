/*
 * A stone doll mob, built on the wooden doll, that moves and attacks only while no player is
 * looking at it. On the server, m_8107_ asks isBeingObserved each tick, and that method runs
 * isObservedBy for every player. The result flips the synced frozen flag, with a short grace
 * period before the doll thaws. While frozen, the doll's velocity, rotation, interpolation,
 * pushing, knockback and attacks are all held still. The placed-by-player flag turns off targeting
 * and StoneDollAttackGoal, and it changes the loot, while pickaxes deal more damage and can
 * guarantee the drop.
 */
package com.solderix.entity.custom;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class StoneDollEntity extends WoodenDollEntity {
    /**
     * Synced to clients so that isFrozen can be read on both sides; its default is true, set in
     * m_8097_, so a newly created doll starts frozen.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_FROZEN = SynchedEntityData.m_135353_(StoneDollEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Mirrored in persistent data under "PlacedByPlayer"; isPlacedByPlayer treats the doll as
     * placed if either copy is true.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_PLACED = SynchedEntityData.m_135353_(StoneDollEntity.class, EntityDataSerializers.f_135035_);
    
    /**
     * Counts consecutive server ticks with no observer; it is reset to 0 as soon as any player
     * looks, and values below 3 still keep the doll frozen.
     */
    private int unobservedTicks = 0;

    public StoneDollEntity(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); m_21530_(); }
    public boolean m_6785_(double d) { return false; } // Исключаем из деспавна
    
    @Override public boolean m_8023_() { return true; }

    @Override
    public void m_6043_() {
 // Исключаем из деспавна
    }

    @Override
    public boolean m_8028_() { return false; } // Исключаем из деспавна

    public static AttributeSupplier.Builder createAttributes() {
        // 30 health is the 15 hearts noted below; the 35.0 value matches the 35-block radius
        // m_8107_ uses when it looks for the nearest player.
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0D) // ⭐ 15 сердец
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22277_, 35.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }
    
    @Override
    protected void m_8097_() { 
        super.m_8097_(); 
        // The frozen default of true means a doll is motionless until the first unobserved ticks
        // have passed.
        f_19804_.m_135372_(DATA_IS_FROZEN, true); 
        f_19804_.m_135372_(DATA_IS_PLACED, false); 
    }

    public boolean isPlacedByPlayer() { 
        try { 
            // Either source counts, so a doll whose synced entry fails to read still reports the
            // persistent flag; the catch falls back to that same flag.
            return f_19804_.m_135370_(DATA_IS_PLACED) || getPersistentData().m_128471_("PlacedByPlayer"); 
        } catch (Exception e) { 
            return getPersistentData().m_128471_("PlacedByPlayer"); 
        } 
    }
    
    public void setPlacedByPlayer(boolean placed) { 
        try { f_19804_.m_135381_(DATA_IS_PLACED, placed); } catch (Exception e) {} 
        // Writes both copies so that a later read agrees whichever one it consults; the persistent
        // write happens even if the synced write throws.
        getPersistentData().m_128379_("PlacedByPlayer", placed); 
    }
    
    @Override 
    public void m_7380_(CompoundTag nbt) { super.m_7380_(nbt); nbt.m_128379_("PlacedByPlayer", isPlacedByPlayer()); }
    
    @Override 
    public void m_7378_(CompoundTag nbt) { 
        super.m_7378_(nbt); 
        // Only restores the flag when the key exists; older saves without it keep the default of
        // false.
        if (nbt.m_128441_("PlacedByPlayer")) setPlacedByPlayer(nbt.m_128471_("PlacedByPlayer")); 
    }

    public boolean isFrozen() { 
        // On the client, the local player's own view freezes the doll at once, without waiting for
        // the server's synced flag to arrive.
        if (m_9236_().f_46443_ && com.solderix.client.StoneDollClientHelper.isObservedByLocalPlayer(this)) {
            return true;
        }
        try { 
            return f_19804_.m_135370_(DATA_IS_FROZEN); 
        } catch (Exception e) { 
            // A read failure counts as frozen, so the doll errs toward standing still.
            return true; 
        } 
    }
    
    public void setFrozen(boolean frozen) { 
        try { f_19804_.m_135381_(DATA_IS_FROZEN, frozen); } catch (Exception e) {} 
    }

    // Замораживаем интерполяцию позиции и поворота, пока кукла заморожена
    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        // Replaces the incoming target with the current position and rotation and 0 steps, so
        // server position updates cannot slide a frozen doll on the client.
        if (isFrozen()) {
            super.m_6453_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_(), 0, teleport);
        } else {
            super.m_6453_(x, y, z, yRot, xRot, steps, teleport);
        }
    }

    /**
     * Each of these hooks acts only while unfrozen, so a watched doll cannot be shoved by entities
     * or knocked back by hits.
     */
    @Override public boolean isGuardianActive() { return !isFrozen(); }
    @Override public boolean m_6094_() { return !isFrozen(); }
    @Override public void m_7334_(Entity entity) { if (!isFrozen()) super.m_7334_(entity); }
    @Override protected void m_7324_(Entity entity) { if (!isFrozen()) super.m_7324_(entity); }
    @Override public void m_147240_(double strength, double x, double z) { if (!isFrozen()) super.m_147240_(strength, x, z); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Sources with the first tag deal no damage at all, and those with the second tag are
        // halved before any pickaxe bonus is applied.
        if (source.m_269533_(DamageTypeTags.f_268745_)) return false; 
        if (source.m_269533_(DamageTypeTags.f_268415_)) amount *= 0.5F; 
        
        if (source.m_7639_() instanceof Player player) {
            ItemStack weapon = player.m_21205_();
            // A pickaxe, or any item carrying the tag, multiplies the damage by 2.5. For example,
            // 6 damage becomes 15, and a halved 6 becomes 7.5.
            if (weapon.m_41720_() instanceof net.minecraft.world.item.PickaxeItem || weapon.m_204117_(net.minecraft.tags.ItemTags.f_271360_)) {
                amount *= 2.5F; 
            }
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_8107_() {
        if (!m_9236_().f_46443_) {
            // Observation is decided only on the server; clients learn the result through
            // DATA_IS_FROZEN, plus their own local check in isFrozen.
            boolean observed = isBeingObserved();
            boolean wasFrozen = isFrozen();

            if (observed) {
                unobservedTicks = 0;
                if (!wasFrozen) setFrozen(true);
                this.m_21573_().m_26573_();
                // Horizontal velocity is zeroed, and only downward vertical speed is kept, so a
                // watched doll can still fall but cannot drift or jump.
                this.m_20334_(0, Math.min(0, this.m_20184_().f_82480_), 0);
                // Copying the current rotations into their previous-tick fields leaves nothing to
                // interpolate, so the model does not visibly turn.
                this.f_19859_ = this.m_146908_(); this.f_20886_ = this.m_6080_(); this.f_20884_ = this.f_20883_;
            } else {
                unobservedTicks++;
                // Ticks 1 and 2 without an observer stay frozen; the doll thaws on tick 3, which
                // absorbs brief gaps in the observation checks.
                if (unobservedTicks < 3) {
                    if (!wasFrozen) setFrozen(true);
                    this.m_21573_().m_26573_();
                    this.m_20334_(0, Math.min(0, this.m_20184_().f_82480_), 0);
                } else {
                    if (wasFrozen) {
                        setFrozen(false);
                        // On thawing, there is a 40% chance to jump to a random pose from 0 to 11,
                        // so the doll may look different when the player looks back.
                        if (this.f_19796_.m_188501_() < 0.40F) setPoseIndex(this.f_19796_.m_188503_(12));
                    }
                    // While the doll stays unobserved, every 35th tick has a 35% chance to change
                    // the pose again.
                    if (unobservedTicks % 35 == 0 && this.f_19796_.m_188501_() < 0.35F) setPoseIndex(this.f_19796_.m_188503_(12));
                    
                    // ⭐ УПРАВЛЕНИЕ ЦЕЛЯМИ ⭐
                    if (!isPlacedByPlayer()) {
                        LivingEntity currentTarget = this.m_5448_();
                        // Если нет цели, ищем кого-нибудь рядом
                        if (currentTarget == null || !currentTarget.m_6084_() || currentTarget.m_5833_()) {
                            // The target is replaced only when it is missing, dead or a spectator;
                            // a valid current target is kept even if another player is closer.
                            Player nearest = m_9236_().m_45930_(this, 35.0);
                            if (nearest != null && !nearest.m_5833_()) {
                                this.m_6710_(nearest); // Берем на мушку
                            }
                        }
                    } else {
                        if (this.m_5448_() != null) this.m_6710_(null); // Поставленная игроком кукла не держит цель
                    }
                }
            }
        }
        
        if (isFrozen()) {
            // This runs on both sides, after the server may have just set the flag, so the freeze
            // also applies on clients that see the doll as frozen.
            this.m_21573_().m_26573_(); this.m_20334_(0, Math.min(0, this.m_20184_().f_82480_), 0);
            this.f_19859_ = this.m_146908_(); this.f_20886_ = this.m_6080_(); this.f_20884_ = this.f_20883_;
            // The parent step may add motion, so the velocity is clamped again afterwards.
            // f_267362_ is zeroed through m_267771_ both before and after the parent step.
            this.f_267362_.m_267771_(0.0F); super.m_8107_(); this.m_20334_(0, Math.min(0, this.m_20184_().f_82480_), 0);
            this.f_267362_.m_267771_(0.0F);
        } else {
            super.m_8107_();
        }
    }

    public boolean isBeingObserved() {
        // Stops at the first player who observes the doll; with no players, the result is false.
        List<? extends Player> players = this.m_9236_().m_6907_();
        for (Player p : players) {
            if (isObservedBy(p)) return true;
        }
        return false;
    }

    /** 
     * Критерий наблюдения:
     * сначала луч взгляда игрока против расширенного хитбокса куклы,
     * затем несколько точек тела куклы в пределах угла обзора без преград.
     */
    public boolean isObservedBy(Player p) {
        // Dead players and spectators never freeze the doll.
        if (p == null || !p.m_6084_() || p.m_5833_()) return false;
        
        double distSq = p.m_20280_(this);
        // 1296 is 36 squared, so players more than 36 blocks away are ignored.
        if (distSq > 1296) return false;
        
        Vec3 playerEye = p.m_146892_();
        Vec3 playerLook = p.m_20252_(1.0f).m_82541_();

        // ⭐ Прямой взгляд на расширенный хитбокс куклы ⭐
        double reach = Math.sqrt(distSq) + 2.0;
        Vec3 lookEnd = playerEye.m_82549_(playerLook.m_82490_(reach));
        // The look ray runs 2 blocks past the doll's distance and is tested against a box widened
        // by 0.35, so a glance near the edge of the body still counts.
        java.util.Optional<Vec3> boxHit = this.m_20191_().m_82400_(0.35D).m_82371_(playerEye, lookEnd);
        if (boxHit.isPresent()) {
            Vec3 hitPos = boxHit.get();
            HitResult blockHit = this.m_9236_().m_45547_(new ClipContext(playerEye, hitPos, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, p));
            // The view counts if no block lies between the eye and the hit point, or if the
            // blocking hit is less than 1 block from that point.
            if (blockHit.m_6662_() == HitResult.Type.MISS || blockHit.m_82450_().m_82557_(hitPos) < 1.0) return true;
        }

        // Адаптация угла обзора к расстоянию (вблизи угол шире)
        double minDot = (distSq < 20.25) ? 0.05D : 0.22D; 

        // Проверяем именно сам корпус куклы (X/Z сдвиг зависит от ширины ее хитбокса)
        double hw = this.m_20205_() * 0.45; // Сдвиг по X и Z: 0.45 ширины хитбокса
        double height = this.m_20206_();
        Vec3 center = this.m_20182_().m_82520_(0, height * 0.5, 0); 
        
        // Fallback семплы поверхности четырех сторон куклы и кончик головы
        Vec3[] samplePoints = {
            this.m_146892_(), // сама голова
            center,        // центр 
            this.m_20182_().m_82520_(0, 0.25D, 0), // крошечный чанк ног (на всякий случай)
            center.m_82520_(-hw, 0, 0), center.m_82520_(hw, 0, 0), 
            center.m_82520_(0, 0, -hw), center.m_82520_(0, 0, hw)
        };

        for (Vec3 pt : samplePoints) {
            Vec3 dir = pt.m_82546_(playerEye);
            // A sample point that practically coincides with the eye counts as seen, and this also
            // avoids dividing by zero in the next step.
            double dist = dir.m_82553_(); if (dist < 0.001) return true; 
            
            Vec3 dirNorm = dir.m_82490_(1.0 / dist);

            if (playerLook.m_82526_(dirNorm) > minDot) {
                HitResult res = this.m_9236_().m_45547_(new ClipContext(playerEye, pt, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, p));
                // The tolerance here is 1.2 blocks, since 1.44 is 1.2 squared, which is looser
                // than the 1-block tolerance of the ray test.
                if (res.m_6662_() == HitResult.Type.MISS || res.m_82450_().m_82557_(pt) < 1.44) {
                    return true;
                }
            }
        }

        // As a last resort, the doll is seen if m_142582_ passes and the body center lies inside
        // the same view cone.
        if (p.m_142582_(this)) {
            Vec3 toCenter = center.m_82546_(playerEye).m_82541_();
            if (playerLook.m_82526_(toCenter) > minDot) return true;
        }

        return false;
    }

    @Override public boolean m_6063_() { return false; } 

    @Override
    public boolean m_7327_(Entity target) {
        // Even a direct call, including the one from StoneDollAttackGoal, does nothing while the
        // doll is placed, frozen or watched.
        if (isPlacedByPlayer() || isFrozen() || isBeingObserved()) return false;
        boolean result = super.m_7327_(target);
        if (result && target instanceof LivingEntity living) {
            // Both effects last 40 ticks, and the second is applied at amplifier 1, one level
            // above the base level.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
            this.m_5496_(SoundEvents.f_12446_, 1.2F, 0.6F);
        }
        return result;
    }

    @Override
    public net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack held = player.m_21120_(hand);
        if (held.m_150930_(net.minecraft.world.item.Items.f_42574_) || player.m_6144_()) {
            if (!this.m_9236_().f_46443_) {
                // Poses wrap around, so index 11 advances to 0.
                int next = (this.getPoseIndex() + 1) % 12;
                this.setPoseIndex(next);
                // The post keeps the new pose, as the wooden doll's click does; the standstill
                // block would otherwise put the post's pose back on the next step.
                this.setGuardPost(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), next);
                this.m_5496_(SoundEvents.f_12446_, 0.8F, 1.2F);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Поза куклы: " + this.getPoseName(next)), true);
            }
            // The result depends on which side is running; pose changes are applied only on the
            // server and reach clients through the synced state.
            return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    @Override
    protected void m_8099_() {
        // The chase goal shares priority 1 with HurtByTargetGoal, but they sit in separate
        // selectors, so one handles movement and the other handles targeting.
        this.f_21345_.m_25352_(1, new com.solderix.entity.custom.StoneDollEntity.StoneDollAttackGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
            // A placed doll does not retaliate when hurt.
            @Override public boolean m_8036_() { return !isPlacedByPlayer() && super.m_8036_(); }
        });
        // The predicate is checked for each candidate, so a doll placed after spawning stops
        // picking new player targets from then on.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true, entity -> !isPlacedByPlayer() && entity instanceof Player && !((Player)entity).m_5833_()));
    }

    /** Каменная кукла - тяжелая, бьет больно! */
    public static class StoneDollAttackGoal extends Goal {
        /**
         * Each goal instance is bound to one doll and keeps its own cooldown and repath counters.
         */
        private final StoneDollEntity doll;
        private int attackCooldown = 0;
        /**
         * Counts down each tick; when it reaches 0 or below, a new path is requested and the timer
         * is reset.
         */
        private int pathRecalcTimer = 0;

        public StoneDollAttackGoal(StoneDollEntity doll) {
            this.doll = doll;
            // Claims movement and looking, so goals needing either flag cannot run at the same
            // time as this one.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (doll.isPlacedByPlayer()) return false;
            // Dormant player bodies are excluded along with frozen or watched dolls, so this goal
            // never runs for them.
            if (doll.isFrozen() || doll.isBeingObserved() || doll.isDormantPlayerBody()) {
                return false;
            }
            LivingEntity target = doll.m_5448_();
            return target != null && target.m_6084_() && !target.m_5833_();
        }

        @Override
        public boolean m_8045_() { return m_8036_(); }

        @Override
        public void m_8056_() {
            // Both counters start at zero, so the first tick plans a path at once and may strike
            // without waiting.
            attackCooldown = 0;
            pathRecalcTimer = 0;
        }

        @Override
        public void m_8041_() { 
            doll.m_21573_().m_26573_(); 
        }

        @Override
        public void m_8037_() {
            // ⭐ КЛЮЧОВАЯ ЗАЩИТА: каменная кукла НЕ двигается когда на неё смотрят! ⭐
            if (doll.isFrozen() || doll.isBeingObserved()) { 
                doll.m_21573_().m_26573_(); 
                return; 
            }
            
            LivingEntity target = doll.m_5448_();
            if (target == null || !target.m_6084_() || target.m_5833_()) { 
                doll.m_6710_(null); 
                return; 
            }
            
            doll.m_21563_().m_24960_(target, 45F, 45F);
            
            // ⭐ ТОРОПЛИВЫЙ АИ ★
            this.pathRecalcTimer--;
            if (this.pathRecalcTimer <= 0) {
                // A random 0 to 3 is added to 4, giving a new path every 4 to 7 ticks at speed
                // factor 1.45.
                this.pathRecalcTimer = 4 + doll.m_217043_().m_188503_(4); // Каждые 4-7 тиков (0.2с - 0.35с)
                doll.m_21573_().m_5624_(target, 1.45D); 
            }
            
            double distSq = doll.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            // With both entities 0.6 wide, the reach is 0.9 + 0.9 + 0.8 = 2.6 blocks, so reachSq
            // is 6.76.
            double reach = doll.m_20205_() * 1.5 + target.m_20205_() * 1.5 + 0.8;
            double reachSq = reach * reach;
            
            if (this.attackCooldown > 0) this.attackCooldown--;
            
            if (distSq <= reachSq && this.attackCooldown <= 0) {
                // ⭐ ПРЕРЫВАЕМ УДАР, ЕСЛИ НА НАС СМОТРЯТ ⭐
                if (doll.isFrozen() || doll.isBeingObserved()) {
                    doll.m_21573_().m_26573_();
                    return;
                }
                this.attackCooldown = 15; // Очередной удар через 0.75 сек (15 тиков)
                doll.m_7327_(target);
                // The swing plays even when m_7327_ refuses the hit, for example when the doll is
                // placed.
                doll.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
            }
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        // Parent drops happen first; the early return below only skips the doll item.
        super.m_7472_(source, looting, hitByPlayer);
        
        // Пропускаем дроп-логику для спящих кукол (тело игрока)
        if (getPersistentData().m_128471_("IsDormantPlayerBody")) return;
        
        // A placed doll always returns as an item, regardless of how it died.
        if (isPlacedByPlayer()) {
            ItemStack droppedDoll = new ItemStack(com.solderix.item.ModItems.STONE_DOLL.get());
            List<String> upgs = getUpgrades();
            if (!upgs.isEmpty()) {
                net.minecraft.nbt.ListTag listTag = new net.minecraft.nbt.ListTag();
                for (String u : upgs) { listTag.add(net.minecraft.nbt.StringTag.m_129297_(u)); }
                droppedDoll.m_41784_().m_128365_("DollUpgrades", listTag);
            }
            // The upgrade list and the pose are copied to the item's tag, so the doll keeps its
            // setup when placed again.
            droppedDoll.m_41784_().m_128405_("DollPose", getPoseIndex());
            m_19983_(droppedDoll);
            return;
        }
        
        // Дроп с шансом от looting, 100% при Silk Touch
        boolean isSilkTouchPickaxe = false;
        if (source.m_7639_() instanceof Player player) {
            ItemStack weapon = player.m_21205_();
            boolean isPick = weapon.m_41720_() instanceof net.minecraft.world.item.PickaxeItem || weapon.m_204117_(net.minecraft.tags.ItemTags.f_271360_);
            int silkLvl = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(net.minecraft.world.item.enchantment.Enchantments.f_44985_, weapon);
            if (isPick && silkLvl > 0) isSilkTouchPickaxe = true;
        }
        // Without Silk Touch on a pickaxe, the chance is 0.40 plus 0.10 per looting level; looting
        // 3 gives 0.70, and looting 6 reaches 1.0.
        float dropChance = isSilkTouchPickaxe ? 1.0F : (0.40F + looting * 0.10F);
        
        // A Silk Touch pickaxe skips the random roll entirely.
        if (isSilkTouchPickaxe || this.f_19796_.m_188501_() < dropChance) {
            ItemStack droppedDoll = new ItemStack(com.solderix.item.ModItems.STONE_DOLL.get());
            List<String> upgs = getUpgrades();
            if (!upgs.isEmpty()) {
                net.minecraft.nbt.ListTag listTag = new net.minecraft.nbt.ListTag();
                for (String u : upgs) { listTag.add(net.minecraft.nbt.StringTag.m_129297_(u)); }
                droppedDoll.m_41784_().m_128365_("DollUpgrades", listTag);
            }
            droppedDoll.m_41784_().m_128405_("DollPose", getPoseIndex());
            m_19983_(droppedDoll);
        }
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource s) {
        return SoundEvents.f_12446_;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return SoundEvents.f_12442_;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        // The fixed low volume and pitch override the step sound of the block below, so every step
        // makes the same stone sound.
        this.m_5496_(SoundEvents.f_12450_, 0.2F, 0.8F);
    }

    @Override public boolean isRepairItem(ItemStack stack) {
        // Any of these four items counts for repair.
        return stack.m_150930_(Items.f_42594_) || stack.m_150930_(Items.f_151034_) || stack.m_150930_(Items.f_41905_) || stack.m_150930_(Items.f_42018_);
    }

    @Override public float getRepairValue(ItemStack stack) {
        // Each repair item is worth 15, half of the 30 health set in createAttributes; anything
        // else is worth 0.
        return isRepairItem(stack) ? 15.0F : 0.0F;
    }
}
