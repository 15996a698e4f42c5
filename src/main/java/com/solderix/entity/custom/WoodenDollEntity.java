/*
 * Runs a player-placed doll mob that holds one of twelve poses, takes up to three upgrade ids that
 * switch on guarding, healing, speed and retaliation, can be dressed by players, and can stand in
 * as a dormant body tied to a player UUID. Each piece of state is kept twice: once in synced
 * entity data and once in the compound from getPersistentData(). Getters read one copy and fall
 * back to the other, and setters write both. Right-clicks go through m_6071_ in a fixed order of
 * branches, and m_8107_ applies the upgrade modifiers and holds the doll still. Two nested goals
 * attack targets and walk back to a guard post kept as persistent keys, and the save and load
 * overrides copy those keys into the entity tag.
 */
package com.solderix.entity.custom;

import com.solderix.item.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;

/**
 * The persistent keys DollPose, DollUpgrades, DollMask, DollInventory, GuardPostX/Y/Z/Yaw/Pose,
 * IsDormantPlayerBody, OriginalPlayerUUID, OriginalPlayerName and DormantBodyMask are read
 * directly by several methods and both nested goals. Renaming any of them changes every reader,
 * and saves written under the old names would no longer load.
 */
public class WoodenDollEntity extends PathfinderMob {

    /**
     * Sets the pose range to 0..11. setPoseIndex clamps to it, the sneaking empty-hand click
     * cycles modulo it, and getPoseName has one case for each index.
     */
    public static final int TOTAL_POSES = 12;
    /**
     * These accessors are the synced copies of doll state. Each getter below decides for itself
     * whether this copy or the persistent one wins.
     */
    private static final EntityDataAccessor<Integer> DATA_POSE_INDEX = SynchedEntityData.m_135353_(WoodenDollEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_IS_DORMANT_BODY = SynchedEntityData.m_135353_(WoodenDollEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Optional<UUID>> DATA_ORIGINAL_PLAYER_UUID = SynchedEntityData.m_135353_(WoodenDollEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> DATA_ORIGINAL_PLAYER_NAME = SynchedEntityData.m_135353_(WoodenDollEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<ItemStack> DATA_DORMANT_MASK = SynchedEntityData.m_135353_(WoodenDollEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<ItemStack> DATA_DOLL_MASK = SynchedEntityData.m_135353_(WoodenDollEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Boolean> DATA_GUARDIAN_ACTIVE = SynchedEntityData.m_135353_(WoodenDollEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Holds the upgrade ids joined by commas, e.g. "guardian_core,kinetic_core", while the
     * persistent DollUpgrades copy is a list of string tags.
     */
    private static final EntityDataAccessor<String> DATA_UPGRADES = SynchedEntityData.m_135353_(WoodenDollEntity.class, EntityDataSerializers.f_135030_);

    public WoodenDollEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starting values are pose 0, not dormant, no player, empty masks, guardian flag off and
        // no upgrades. The empty DATA_UPGRADES string makes getUpgrades fall through to the
        // persistent list.
        this.f_19804_.m_135372_(DATA_POSE_INDEX, 0);
        this.f_19804_.m_135372_(DATA_IS_DORMANT_BODY, false);
        this.f_19804_.m_135372_(DATA_ORIGINAL_PLAYER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DATA_ORIGINAL_PLAYER_NAME, "");
        this.f_19804_.m_135372_(DATA_DORMANT_MASK, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_DOLL_MASK, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_GUARDIAN_ACTIVE, false);
        this.f_19804_.m_135372_(DATA_UPGRADES, "");
    }

    /**
     * Reads only the synced flag and returns false if that read throws.
     */
    public boolean isGuardianActive() {
        try {
            return this.f_19804_.m_135370_(DATA_GUARDIAN_ACTIVE);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both goals set this to true when they start and on every tick they run. It goes back to
     * false when the attack goal stops or a return finishes. m_8107_ freezes the doll only while
     * this is false and there is no target, so a returning doll can walk.
     */
    public void setGuardianActive(boolean active) {
        // Пытаемся синхронизировать через EntityData если возможно
        try {
            this.f_19804_.m_135381_(DATA_GUARDIAN_ACTIVE, active);
        } catch (Exception ignored) {
        }
        // Дублируем флаг в persistent NBT.
        this.getPersistentData().m_128379_("GuardianActive", active);
    }

    /**
     * A stack in either of the two item tags counts as repair material. m_6071_ tests this before
     * upgrades, masks and equipment, and returns in both repair branches, so such items are never
     * equipped by right-click.
     */
    public boolean isRepairItem(net.minecraft.world.item.ItemStack stack) {
        return stack.m_204117_(net.minecraft.tags.ItemTags.f_13168_) ||
                stack.m_204117_(net.minecraft.tags.ItemTags.f_13182_);
    }

    /**
     * f_13182_ is tested first. A stack in both tags heals 8.0, a stack only in f_13168_ heals
     * 4.0, and anything else heals 0.0.
     */
    public float getRepairValue(net.minecraft.world.item.ItemStack stack) {
        if (stack.m_204117_(net.minecraft.tags.ItemTags.f_13182_)) return 8.0f;
        if (stack.m_204117_(net.minecraft.tags.ItemTags.f_13168_)) return 4.0f;
        return 0.0f;
    }

    /**
     * The two sounds play on whatever side this runs, but the 15 block particles are spawned only
     * through a ServerLevel. m_6071_ calls this only from its server-side repair path.
     */
    public void playRepairEffects() {
        this.m_5496_(net.minecraft.sounds.SoundEvents.f_12635_, 1.0F, 1.1F);
        this.m_5496_(net.minecraft.sounds.SoundEvents.f_11688_, 0.8F, 1.2F);
        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            serverLevel.m_8767_(new net.minecraft.core.particles.BlockParticleOption(
                            net.minecraft.core.particles.ParticleTypes.f_123794_, net.minecraft.world.level.block.Blocks.f_50705_.m_49966_()),
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    15, 0.3, 0.4, 0.3, 0.05);
        }
    }

    /**
     * The persistent DollPose wins whenever that key exists, and the synced value is the fallback.
     * If the synced read throws, the pose is 0.
     */
    public int getPoseIndex() {
        // Сначала persistent NBT.
        if (this.getPersistentData().m_128441_("DollPose")) {
            return this.getPersistentData().m_128451_("DollPose");
        }
        // Иначе значение из entityData.
        try {
            return this.f_19804_.m_135370_(DATA_POSE_INDEX);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setPoseIndex(int index) {
        // Clamps to 0..11 before either copy is written. For example, 15 gives min(11, 15) = 11,
        // and -3 gives max(0, -3) = 0.
        int clamped = Math.max(0, Math.min(TOTAL_POSES - 1, index));
        // Сохраняем в persistent NBT.
        this.getPersistentData().m_128405_("DollPose", clamped);
        // Также обновляем entityData.
        try {
            // The persistent write above has already happened, so a failing synced write still
            // leaves getPoseIndex returning the new value wherever the key is present.
            this.f_19804_.m_135381_(DATA_POSE_INDEX, clamped);
        } catch (Exception ignored) {
            // Если entityData недоступен - NBT уже в силе.
        }
    }

    /**
     * A non-empty synced string wins, e.g. "a,b" becomes [a, b]. An empty string or a failed read
     * falls back to the persistent list. Each call builds a new ArrayList, so changes made to it
     * only stick when passed to saveUpgrades.
     */
    public List<String> getUpgrades() {
        try {
            String synced = this.f_19804_.m_135370_(DATA_UPGRADES);
            if (synced != null && !synced.isEmpty()) {
                return new ArrayList<>(Arrays.asList(synced.split(",")));
            }
        } catch (Exception ignored) {
        }
        List<String> list = new ArrayList<>();
        if (this.getPersistentData().m_128441_("DollUpgrades")) {
            net.minecraft.nbt.ListTag tagList = this.getPersistentData().m_128437_("DollUpgrades", 8); // 8 = StringTag
            for (int i = 0; i < tagList.size(); i++) {
                list.add(tagList.m_128778_(i));
            }
        }
        return list;
    }

    /**
     * Rebuilds the whole list on every call. m_8107_, the targeting predicates and both goals call
     * this repeatedly each tick.
     */
    public boolean hasUpgrade(String upgradeId) {
        return getUpgrades().contains(upgradeId);
    }

    /**
     * Accepts only a new id while fewer than three are installed. With [guardian_core,
     * kinetic_core], adding mending_core succeeds; adding it again, or adding a fourth id, returns
     * false and writes nothing.
     */
    public boolean addUpgrade(String upgradeId) {
        List<String> list = getUpgrades();
        if (list.size() < 3 && !list.contains(upgradeId)) {
            list.add(upgradeId);
            saveUpgrades(list);
            return true;
        }
        return false;
    }

    /**
     * Removal is last-in first-out: [guardian_core, kinetic_core] yields kinetic_core and leaves
     * [guardian_core]. An empty list returns null and writes nothing.
     */
    public String removeLastUpgrade() {
        List<String> list = getUpgrades();
        if (!list.isEmpty()) {
            String removed = list.remove(list.size() - 1);
            saveUpgrades(list);
            return removed;
        }
        return null;
    }

    /**
     * Writes the persistent list first and then the comma-joined synced string. A list of two ids
     * becomes the string "id1,id2", and an empty list becomes "", which makes getUpgrades read the
     * persistent list again.
     */
    public void saveUpgrades(List<String> list) {
        net.minecraft.nbt.ListTag tagList = new net.minecraft.nbt.ListTag();
        for (String id : list) {
            tagList.add(net.minecraft.nbt.StringTag.m_129297_(id));
        }
        this.getPersistentData().m_128365_("DollUpgrades", tagList);
        try {
            this.f_19804_.m_135381_(DATA_UPGRADES, String.join(",", list));
        } catch (Exception ignored) {}
    }

    /**
     * Takes the tag's strings as given, without the three-id limit or the duplicate check of
     * addUpgrade. A null or empty tag clears both copies through saveUpgrades.
     */
    public void setUpgradesFromListTag(net.minecraft.nbt.ListTag tagList) {
        List<String> list = new ArrayList<>();
        if (tagList != null && !tagList.isEmpty()) {
            for (int i = 0; i < tagList.size(); i++) {
                list.add(tagList.m_128778_(i));
            }
        }
        saveUpgrades(list);
    }

    /**
     * The presence of GuardPostX is what marks the doll as having a post. ReturnToGuardPostGoal,
     * m_8107_ and the save method all test that key before reading the other four.
     */
    public void setGuardPost(double x, double y, double z, float yaw, int pose) {
        this.getPersistentData().m_128347_("GuardPostX", x);
        this.getPersistentData().m_128347_("GuardPostY", y);
        this.getPersistentData().m_128347_("GuardPostZ", z);
        this.getPersistentData().m_128350_("GuardPostYaw", yaw);
        this.getPersistentData().m_128405_("GuardPostPose", pose);
    }

    /**
     * Uses the current pose as the post pose, so the doll later returns to whatever pose it had
     * when the post was set.
     */
    public void setGuardPost(double x, double y, double z, float yaw) {
        setGuardPost(x, y, z, yaw, getPoseIndex());
    }

    /**
     * Either copy being true makes the doll dormant. m_7472_, however, checks only the persistent
     * IsDormantPlayerBody flag.
     */
    public boolean isDormantPlayerBody() {
        return this.f_19804_.m_135370_(DATA_IS_DORMANT_BODY) || this.getPersistentData().m_128471_("IsDormantPlayerBody");
    }

    /**
     * Resets all four synced values and removes the four persistent keys. Afterwards
     * getOriginalPlayerUUID returns null and getOriginalPlayerName returns the persistent read of
     * a removed key.
     */
    public void clearDormantPlayerBody() {
        this.f_19804_.m_135381_(DATA_IS_DORMANT_BODY, false);
        this.f_19804_.m_135381_(DATA_ORIGINAL_PLAYER_UUID, Optional.empty());
        this.f_19804_.m_135381_(DATA_ORIGINAL_PLAYER_NAME, "");
        this.f_19804_.m_135381_(DATA_DORMANT_MASK, ItemStack.f_41583_);
        this.getPersistentData().m_128379_("IsDormantPlayerBody", false);
        this.getPersistentData().m_128473_("IsDormantPlayerBody");
        this.getPersistentData().m_128473_("OriginalPlayerUUID");
        this.getPersistentData().m_128473_("OriginalPlayerName");
        this.getPersistentData().m_128473_("DormantBodyMask");
    }

    /**
     * A null UUID means "not a body" and routes to clearDormantPlayerBody. A null name is stored
     * as "". A null or empty mask writes no DormantBodyMask key.
     */
    public void setDormantPlayerBody(UUID uuid, String name, ItemStack currentMask) {
        if (uuid == null) {
            clearDormantPlayerBody();
            return;
        }
        this.f_19804_.m_135381_(DATA_IS_DORMANT_BODY, true);
        this.f_19804_.m_135381_(DATA_ORIGINAL_PLAYER_UUID, Optional.of(uuid));
        this.f_19804_.m_135381_(DATA_ORIGINAL_PLAYER_NAME, name != null ? name : "");
        this.f_19804_.m_135381_(DATA_DORMANT_MASK, currentMask != null ? currentMask.m_41777_() : ItemStack.f_41583_);
        this.getPersistentData().m_128379_("IsDormantPlayerBody", true);
        this.getPersistentData().m_128362_("OriginalPlayerUUID", uuid);
        this.getPersistentData().m_128359_("OriginalPlayerName", name != null ? name : "");
        if (currentMask != null && !currentMask.m_41619_()) {
            this.getPersistentData().m_128365_("DormantBodyMask", currentMask.m_41739_(new CompoundTag()));
        }
    }

    /**
     * Same result as getDormantBodyMask.
     */
    public ItemStack getDormantMask() {
        return getDormantBodyMask();
    }

    /**
     * A non-empty synced mask wins. Otherwise the persistent DormantBodyMask compound is parsed
     * into a new stack, and with neither present the result is the empty stack.
     */
    public ItemStack getDormantBodyMask() {
        ItemStack entityMask = this.f_19804_.m_135370_(DATA_DORMANT_MASK);
        if (!entityMask.m_41619_()) return entityMask;
        if (this.getPersistentData().m_128441_("DormantBodyMask")) {
            return ItemStack.m_41712_(this.getPersistentData().m_128469_("DormantBodyMask"));
        }
        return ItemStack.f_41583_;
    }

    /**
     * A null or empty mask sets the synced value to the empty stack and removes DollMask, so
     * getDollMask then returns the empty stack.
     */
    public void setDollMask(ItemStack mask) {
        this.f_19804_.m_135381_(DATA_DOLL_MASK, mask != null ? mask.m_41777_() : ItemStack.f_41583_);
        if (mask != null && !mask.m_41619_()) {
            this.getPersistentData().m_128365_("DollMask", mask.m_41739_(new CompoundTag()));
        } else {
            this.getPersistentData().m_128473_("DollMask");
        }
    }

    /**
     * Synced mask first, then the persistent DollMask. m_5907_ and the empty-hand branch of
     * m_6071_ take the mask from here before clearing it.
     */
    public ItemStack getDollMask() {
        ItemStack entityMask = this.f_19804_.m_135370_(DATA_DOLL_MASK);
        if (!entityMask.m_41619_()) return entityMask;
        if (this.getPersistentData().m_128441_("DollMask")) {
            return ItemStack.m_41712_(this.getPersistentData().m_128469_("DollMask"));
        }
        return ItemStack.f_41583_;
    }

    /**
     * Java evaluates the orElse argument even when the synced Optional holds a UUID, so the
     * persistent lookup always runs. The m_128403_ check returns null instead of reading a missing
     * UUID.
     */
    public UUID getOriginalPlayerUUID() {
        return this.f_19804_.m_135370_(DATA_ORIGINAL_PLAYER_UUID).orElse(
                this.getPersistentData().m_128403_("OriginalPlayerUUID") ? this.getPersistentData().m_128342_("OriginalPlayerUUID") : null
        );
    }

    /**
     * Any non-empty synced name wins. An empty or null one falls back to the persistent
     * OriginalPlayerName.
     */
    public String getOriginalPlayerName() {
        String name = this.f_19804_.m_135370_(DATA_ORIGINAL_PLAYER_NAME);
        return (name != null && !name.isEmpty()) ? name : this.getPersistentData().m_128461_("OriginalPlayerName");
    }

    public static String getPoseName(int poseIndex) {
        // Indices outside 0..11 get the same name as case 0.
        return switch (poseIndex) {
            case 0 -> "Прямая";
            case 1 -> "Страж";
            case 2 -> "Боевая";
            case 3 -> "Оборонительная";
            case 4 -> "Приветствие";
            case 5 -> "Героическая";
            case 6 -> "Мыслитель";
            case 7 -> "Указание";
            case 8 -> "Руки на поясе";
            case 9 -> "Наступление";
            case 10 -> "Подношение";
            case 11 -> "Скрещенные руки";
            default -> "Прямая";
        };
    }

    /**
     * The f_22281_ base of 3.0 is what m_7327_ reads as base damage; with guardian_core,
     * GUARDIAN_ATTACK_MODIFIER adds 4.0 for 7.0. The f_22279_ base of 0.25 becomes 0.33 with
     * KINETIC_SPEED_MODIFIER.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    @Override
    protected void m_8099_() {
        // Both goals claim MOVE and LOOK, so at most one runs at a time. The attack goal at
        // priority 1 takes over from the return goal at priority 2 whenever a live target exists.
        this.f_21345_.m_25352_(1, new GuardianAttackGoal(this));
        this.f_21345_.m_25352_(2, new ReturnToGuardPostGoal(this));
        // The anonymous subclass adds the same gate the goals use: no target selection from being
        // hurt unless the doll is not dormant and has guardian_core.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this) {
            @Override
            public boolean m_8036_() {
                return !isDormantPlayerBody() && hasUpgrade("guardian_core") && super.m_8036_();
            }
        });
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Monster.class, 5, true, false, (target) -> {
            // Only Monster instances that are alive, with m_20280_ at most 225.0 (15 × 15),
            // qualify, and only for a non-dormant doll with guardian_core installed.
            return !isDormantPlayerBody() && hasUpgrade("guardian_core") && target != null && target.m_6084_() && target.m_20280_(this) <= 225.0D;
        }));
    }

    @Override
    public boolean m_6094_() {
        // Follows the guardian flag, so this is true only while one of the goals holds it set.
        return isGuardianActive();
    }

    @Override
    public boolean m_6063_() { return false; }

    @Override
    public void m_7334_(Entity entity) {
        // Passes through to the superclass only while guardian_core is installed and a target is
        // set. Otherwise the call does nothing.
        if (this.hasUpgrade("guardian_core") && this.m_5448_() != null) {
            super.m_7334_(entity);
        }
    }

    @Override
    protected void m_7324_(Entity entity) {
        // Same gate as m_7334_: without guardian_core or without a target, the superclass
        // behaviour is skipped.
        if (this.hasUpgrade("guardian_core") && this.m_5448_() != null) {
            super.m_7324_(entity);
        }
    }

    @Override
    public void m_147240_(double strength, double ratioX, double ratioZ) {
        if (this.hasUpgrade("guardian_core") && this.m_5448_() != null) {
            // When the gate passes, the strength is cut to 30%, e.g. 1.0 becomes 0.3. When it
            // fails, no knockback is applied at all.
            super.m_147240_(strength * 0.3, ratioX, ratioZ);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The attribute value already includes GUARDIAN_ATTACK_MODIFIER when guardian_core is
        // installed, so the base is 7.0 rather than 3.0 before any weapon bonus.
        float attackDamage = (float)this.m_21133_(Attributes.f_22281_);
        ItemStack weapon = this.m_21205_();
        if (!weapon.m_41619_() && target instanceof LivingEntity living) {
            // The enchantment bonus is added only for a non-empty main-hand stack against a
            // LivingEntity, using that target's m_6336_ value.
            attackDamage += EnchantmentHelper.m_44833_(weapon, living.m_6336_());
        }
        boolean success = target.m_6469_(this.m_269291_().m_269333_(this), attackDamage);
        // The swing, sound, knockback and weapon wear all happen only when the target accepted the
        // damage.
        if (success) {
            this.m_6674_(InteractionHand.MAIN_HAND);
            this.m_5496_(SoundEvents.f_12316_, 1.0f, 1.0f);
            if (target instanceof LivingEntity living) {
                // 0.017453292 is pi/180, turning the degrees value used as yaw into radians. At
                // yaw 0 the ratios are (0, -1), and at 90 they are (1, about 0).
                living.m_147240_(0.45, Math.sin(this.m_146908_() * 0.017453292f), -Math.cos(this.m_146908_() * 0.017453292f));
            }
            if (!weapon.m_41619_() && target instanceof LivingEntity) {
                // The main-hand item takes one point of wear. The lambda runs for MAINHAND when
                // the item breaks.
                weapon.m_41622_(1, this, (entity) -> {
                    entity.m_21166_(EquipmentSlot.MAINHAND);
                });
            }
        }
        return success;
    }

    @Override
    public void m_8107_() {
        // Everything inside the next block runs on the server side only. The statue hold and the
        // water push further down run on both sides.
        super.m_8107_();

        if (!this.m_9236_().m_5776_()) {
            // Clearing a dead target here lets the goals and the statue hold below treat the doll
            // as having no target in the same tick.
            if (this.m_5448_() != null && !this.m_5448_().m_6084_()) {
                this.m_6710_(null);
            }
            if (this.hasUpgrade("guardian_core") && !this.isDormantPlayerBody()) {
                // Sets the guard post lazily, once, at the spot where guardian_core first finds no
                // GuardPostX key. Removing and reinstalling the core keeps the old post.
                if (!this.getPersistentData().m_128441_("GuardPostX")) {
                    this.setGuardPost(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_());
                }
            }
            // Heals 1.0 on each tick where f_19797_ is a multiple of 60 and m_21223_ is below
            // m_21233_, i.e. one point per 60 ticks until full.
            if (this.hasUpgrade("mending_core") && this.f_19797_ % 60 == 0 && this.m_21223_() < this.m_21233_()) {
                this.m_5634_(1.0f);
                if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                    serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123748_,
                            this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                            2, 0.3, 0.4, 0.3, 0.02);
                }
            }
            // Each modifier block adds its modifier when the core is present and missing, and
            // removes it when the core is absent and present. The has-check keeps the modifier
            // from being added twice on later ticks.
            net.minecraft.world.entity.ai.attributes.AttributeInstance speedAttr = this.m_21051_(Attributes.f_22279_);
            if (speedAttr != null) {
                if (this.hasUpgrade("kinetic_core") && !speedAttr.m_22109_(KINETIC_SPEED_MODIFIER)) {
                    speedAttr.m_22118_(KINETIC_SPEED_MODIFIER);
                } else if (!this.hasUpgrade("kinetic_core") && speedAttr.m_22109_(KINETIC_SPEED_MODIFIER)) {
                    speedAttr.m_22130_(KINETIC_SPEED_MODIFIER);
                }
            }
            net.minecraft.world.entity.ai.attributes.AttributeInstance armorAttr = this.m_21051_(Attributes.f_22284_);
            if (armorAttr != null) {
                if (this.hasUpgrade("guardian_core") && !armorAttr.m_22109_(GUARDIAN_ARMOR_MODIFIER)) {
                    armorAttr.m_22118_(GUARDIAN_ARMOR_MODIFIER);
                } else if (!this.hasUpgrade("guardian_core") && armorAttr.m_22109_(GUARDIAN_ARMOR_MODIFIER)) {
                    armorAttr.m_22130_(GUARDIAN_ARMOR_MODIFIER);
                }
            }
            net.minecraft.world.entity.ai.attributes.AttributeInstance attackAttr = this.m_21051_(Attributes.f_22281_);
            if (attackAttr != null) {
                if (this.hasUpgrade("guardian_core") && !attackAttr.m_22109_(GUARDIAN_ATTACK_MODIFIER)) {
                    attackAttr.m_22118_(GUARDIAN_ATTACK_MODIFIER);
                } else if (!this.hasUpgrade("guardian_core") && attackAttr.m_22109_(GUARDIAN_ATTACK_MODIFIER)) {
                    attackAttr.m_22130_(GUARDIAN_ATTACK_MODIFIER);
                }
            }
        }

        // Вне охраны и без цели кукла стоит статуей: гасим горизонтальную скорость
        // и возвращаем поворот и позу поста.
        if (!this.isGuardianActive() && this.m_5448_() == null) {
            this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);

            // Writing the post yaw into the rotation and both turn fields on every frozen tick
            // undoes any turning caused by pushes or looking around.
            if (this.getPersistentData().m_128441_("GuardPostYaw")) {
                float postYaw = this.getPersistentData().m_128457_("GuardPostYaw");
                this.m_146922_(postYaw);
                this.f_20883_ = postYaw;
                this.f_20885_ = postYaw;
            }
            // Restores the post pose only when it differs, so setPoseIndex is not called and
            // synced again on every tick.
            if (this.getPersistentData().m_128441_("GuardPostPose")) {
                int postPose = this.getPersistentData().m_128451_("GuardPostPose");
                if (this.getPoseIndex() != postPose) {
                    this.setPoseIndex(postPose);
                }
            }
        }
        if (this.m_20069_()) {
            // In water, horizontal motion is dropped and the doll rises by at least 0.15 per tick.
            // A vertical speed of -0.2 becomes max(0.15, -0.14) = 0.15, and 0.2 becomes 0.26.
            this.m_20334_(0.0, Math.max(0.15, this.m_20184_().f_82480_ + 0.06), 0.0);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage from sources carrying the f_268745_ tag doubles, e.g. 3.0 becomes 6.0, before
        // both the retaliation check and the superclass see it.
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            amount *= 2.0f;
        }
        // The blast runs before the superclass handles the hit, so it fires for any positive
        // amount even if the hit is then refused.
        if (this.hasUpgrade("retaliation_core") && amount > 0.0f) {
            if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_215771_, SoundSource.NEUTRAL, 1.0F, 1.2F);
                serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235902_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(), 25, 0.5, 0.5, 0.5, 0.08);
                net.minecraft.world.phys.AABB blastArea = this.m_20191_().m_82400_(6.0D);
                // The box grows by 6.0 on each side. It selects Monster instances plus the entity
                // returned by m_7639_, never the doll itself.
                List<LivingEntity> enemies = serverLevel.m_6443_(LivingEntity.class, blastArea, enemy ->
                        enemy != this && (enemy instanceof Monster || (source.m_7639_() != null && enemy.equals(source.m_7639_())))
                );
                for (LivingEntity e : enemies) {
                    if (e != this && !e.m_7307_(this)) {
                        double dx = e.m_20185_() - this.m_20185_();
                        double dz = e.m_20189_() - this.m_20189_();
                        // The 0.1 floor avoids dividing by zero for an entity standing at the
                        // doll's centre. For dx 3 and dz 4, dist is 5 and the knockback ratios are
                        // -0.6 and -0.8.
                        double dist = Math.max(0.1, Math.sqrt(dx * dx + dz * dz));
                        e.m_147240_(1.5, -dx / dist, -dz / dist);
                        // Each selected enemy for which m_7307_(this) is false takes a fixed 6.0,
                        // independent of the incoming amount.
                        e.m_6469_(this.m_269291_().m_269425_(), 6.0f);
                    }
                }
            }
        }
        boolean result = super.m_6469_(source, amount);
        // Horizontal motion is zeroed and both fields reset to 0 after every hit, whatever the
        // result.
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        this.f_20917_ = 0;
        this.f_20916_ = 0;
        return result;
    }

    @Override
    public net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // Branches are tried in order: dormant body, repair item, upgrade item, sneak-extract,
        // sneak pose cycle, voodoo doll pass, mask, any other item, then empty-hand unequip. The
        // first matching branch returns, so moving a branch changes which click does what.
        net.minecraft.world.item.ItemStack held = player.m_21120_(hand);

        if (this.isDormantPlayerBody()) {
            // The client always passes for a dormant body. Only the server decides whether this
            // player is the owner.
            if (this.m_9236_().m_5776_()) return net.minecraft.world.InteractionResult.PASS;
            if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
                // Only the player whose UUID matches the stored one gets the transfer call.
                // Everyone else, and every player when no UUID is stored, gets PASS, so a body
                // cannot be repaired or dressed.
                if (player.m_20148_().equals(this.getOriginalPlayerUUID())) {
                    com.solderix.network.packet.SoulTransferActionC2SPacket.returnSoulToOriginalBody(serverPlayer, true);
                    return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().m_5776_());
                }
            }
            return net.minecraft.world.InteractionResult.PASS;
        }

        if (this.isRepairItem(held)) {
            if (this.m_21223_() < this.m_21233_()) {
                if (!this.m_9236_().m_5776_()) {
                    float val = this.getRepairValue(held);
                    // The IsRepairHealing flag exists only for the length of the m_5634_ call and
                    // is removed right after, so anything that reads it must do so during that
                    // call.
                    this.getPersistentData().m_128379_("IsRepairHealing", true);
                    this.m_5634_(val);
                    this.getPersistentData().m_128473_("IsRepairHealing");
                    this.playRepairEffects();
                    if (!player.m_7500_()) {
                        held.m_41774_(1);
                    }
                    // Both numbers are cast to int, so 7.5 of 10.0 is shown as 7 and 10.
                    player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.doll_repaired", (int)this.m_21223_(), (int)this.m_21233_()), true);
                }
                return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().m_5776_());
            } else {
                if (!this.m_9236_().m_5776_()) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.doll_health_full"), true);
                }
                return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().m_5776_());
            }
        }

        if (held.m_41720_() instanceof com.solderix.item.custom.DollUpgradeItem upgradeItem) {
            if (!this.m_9236_().m_5776_()) {
                String uId = upgradeItem.getUpgradeId();
                // These checks match addUpgrade's own conditions, so by the time addUpgrade is
                // called it always accepts the id and its result is not needed.
                if (this.hasUpgrade(uId)) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.doll_upgrade_already_installed"), true);
                } else if (this.getUpgrades().size() >= 3) {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.doll_upgrade_max_capacity"), true);
                } else {
                    this.addUpgrade(uId);
                    this.m_5496_(net.minecraft.sounds.SoundEvents.f_11736_, 1.0F, 1.4F);
                    this.m_5496_(net.minecraft.sounds.SoundEvents.f_11887_, 1.0F, 1.0F);
                    if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123809_,
                                this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 35, 0.4, 0.5, 0.4, 0.5);
                    }
                    if (!player.m_7500_()) {
                        held.m_41774_(1);
                    }
                    // The upgrade id forms the translation key, e.g. guardian_core gives
                    // item.solderix.guardian_core.
                    player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.doll_upgrade_installed", net.minecraft.network.chat.Component.m_237115_("item.solderix." + uId)), true);
                }
            }
            return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        // Sneaking with f_42574_ or any ShearsItem pulls the most recently installed upgrade off
        // the doll.
        if (player.m_6144_() && (held.m_150930_(net.minecraft.world.item.Items.f_42574_) || held.m_41720_() instanceof net.minecraft.world.item.ShearsItem)) {
            if (!this.m_9236_().m_5776_()) {
                String removed = this.removeLastUpgrade();
                if (removed != null) {
                    // An id not listed in this switch is still removed from the doll but gives
                    // back no item, no sound and no message.
                    net.minecraft.world.item.Item coreItem = switch (removed) {
                        case "guardian_core" -> com.solderix.item.ModItems.GUARDIAN_CORE.get();
                        case "kinetic_core" -> com.solderix.item.ModItems.KINETIC_CORE.get();
                        case "mending_core" -> com.solderix.item.ModItems.MENDING_CORE.get();
                        case "retaliation_core" -> com.solderix.item.ModItems.RETALIATION_CORE.get();
                        default -> null;
                    };
                    if (coreItem != null) {
                        ItemStack extracted = new ItemStack(coreItem);
                        // The core goes into the inventory when it fits, and is dropped at the
                        // player when it does not.
                        if (!player.m_150109_().m_36054_(extracted)) {
                            player.m_36176_(extracted, false);
                        }
                        this.m_5496_(net.minecraft.sounds.SoundEvents.f_12018_, 1.0F, 1.2F);
                        player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.doll_upgrade_extracted", net.minecraft.network.chat.Component.m_237115_("item.solderix." + removed)), true);
                    }
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.doll_no_upgrades_installed"), true);
                }
            }
            return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        if (player.m_6144_() && !this.isDormantPlayerBody() && held.m_41619_()) {
            if (!this.m_9236_().m_5776_()) {
                // Cycling wraps around, so pose 11 goes to (11 + 1) % 12 = 0. The guard post is
                // also moved to the current spot with the new pose, and the statue hold then keeps
                // that pose.
                int nextPose = (this.getPoseIndex() + 1) % TOTAL_POSES;
                this.setPoseIndex(nextPose);
                this.setGuardPost(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), nextPose);
                this.m_5496_(net.minecraft.sounds.SoundEvents.f_12635_, 1.0F, 1.2F);
                player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.doll_pose_changed", getPoseName(nextPose)), true);
            }
            return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        if (held.m_150930_(com.solderix.item.ModItems.VOODOO_DOLL.get())) {
            // Returning PASS here lets the voodoo doll's own use handling act on the entity
            // instead of equipping it.
            return net.minecraft.world.InteractionResult.PASS;
        }
        if (held.m_41720_() instanceof com.solderix.item.custom.MaskItem) {
            if (!this.m_9236_().m_5776_()) {
                net.minecraft.world.item.ItemStack currentMask = this.getDollMask();
                // One mask is split off the held stack. If that empties the hand, the old mask (or
                // the empty stack) goes straight into that hand; otherwise an old mask is added to
                // the inventory, or dropped if it does not fit.
                net.minecraft.world.item.ItemStack maskToEquip = held.m_41620_(1);
                this.setDollMask(maskToEquip);
                this.m_5496_(net.minecraft.sounds.SoundEvents.f_11675_, 1.0F, 1.0F);
                if (!player.m_7500_()) {
                    // Если исходный стек исчерпан после split, подставляем прежнюю маску
                    // (или EMPTY, если её не было) прямо в слот руки.
                    if (held.m_41619_()) {
                        player.m_21008_(hand, currentMask);
                    } else if (!currentMask.m_41619_()) {
                        if (!player.m_150109_().m_36054_(currentMask)) {
                            player.m_36176_(currentMask, false);
                        }
                    }
                }
            }
            return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        if (!held.m_41619_()) {
            // Slots other than HEAD for which m_254934_ is false are moved to a hand. OFFHAND
            // stays OFFHAND, an off-hand click forces OFFHAND, and anything else becomes MAINHAND,
            // so a sword clicked from the off hand lands in the doll's off hand.
            net.minecraft.world.entity.EquipmentSlot slot = net.minecraft.world.entity.LivingEntity.m_147233_(held);
            if (!slot.m_254934_() && slot != net.minecraft.world.entity.EquipmentSlot.HEAD) {
                if (slot != net.minecraft.world.entity.EquipmentSlot.OFFHAND && hand != net.minecraft.world.InteractionHand.OFF_HAND) {
                    slot = net.minecraft.world.entity.EquipmentSlot.MAINHAND;
                } else {
                    slot = net.minecraft.world.entity.EquipmentSlot.OFFHAND;
                }
            }
            // The old item is read before the server-side swap so it can be handed back after
            // m_8061_ replaces it.
            net.minecraft.world.item.ItemStack currentlyEquipped = this.m_6844_(slot);
            if (!this.m_9236_().m_5776_()) {
                // Only one item moves to the doll. From a stack of 3, 2 stay in the hand and the
                // old item goes to the inventory; from a stack of 1, the old item replaces the
                // empty hand stack.
                net.minecraft.world.item.ItemStack toEquip = held.m_41620_(1);
                this.m_8061_(slot, toEquip);
                this.m_5496_(net.minecraft.sounds.SoundEvents.f_11675_, 1.0F, 1.0F);
                if (!player.m_7500_()) {
                    if (held.m_41619_()) {
                        player.m_21008_(hand, currentlyEquipped);
                    } else if (!currentlyEquipped.m_41619_()) {
                        if (!player.m_150109_().m_36054_(currentlyEquipped)) {
                            player.m_36176_(currentlyEquipped, false);
                        }
                    }
                }
            }
            return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().m_5776_());
        }

        if (held.m_41619_()) {
            // An empty hand takes back one item per click, checking slots in this order. The mask
            // comes off only once all six slots are empty.
            net.minecraft.world.entity.EquipmentSlot[] slots = new net.minecraft.world.entity.EquipmentSlot[]{
                    net.minecraft.world.entity.EquipmentSlot.MAINHAND,
                    net.minecraft.world.entity.EquipmentSlot.OFFHAND,
                    net.minecraft.world.entity.EquipmentSlot.HEAD,
                    net.minecraft.world.entity.EquipmentSlot.CHEST,
                    net.minecraft.world.entity.EquipmentSlot.LEGS,
                    net.minecraft.world.entity.EquipmentSlot.FEET
            };
            for (net.minecraft.world.entity.EquipmentSlot s : slots) {
                net.minecraft.world.item.ItemStack equipped = this.m_6844_(s);
                if (!equipped.m_41619_()) {
                    if (!this.m_9236_().m_5776_()) {
                        this.m_8061_(s, net.minecraft.world.item.ItemStack.f_41583_);
                        this.m_5496_(net.minecraft.sounds.SoundEvents.f_11675_, 1.0F, 0.8F);
                        player.m_21008_(hand, equipped);
                    }
                    return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().m_5776_());
                }
            }
            net.minecraft.world.item.ItemStack equippedMask = this.getDollMask();
            if (!equippedMask.m_41619_()) {
                if (!this.m_9236_().m_5776_()) {
                    this.setDollMask(net.minecraft.world.item.ItemStack.f_41583_);
                    this.m_5496_(net.minecraft.sounds.SoundEvents.f_11675_, 1.0F, 0.8F);
                    player.m_21008_(hand, equippedMask);
                }
                return net.minecraft.world.InteractionResult.m_19078_(this.m_9236_().m_5776_());
            }
        }

        // Reached only when no branch matched.
        return super.m_6071_(player, hand);
    }

    @Override
    public boolean m_6785_(double pDistanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean m_8023_() {
        return true;
    }

    @Override
    public void m_6043_() {
    }

    @Override
    public boolean m_8028_() {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);

        // DollPose is always written, using getPoseIndex so the value comes from whichever copy
        // that method prefers. The other keys are copied only if they exist in persistent data.
        tag.m_128405_("DollPose", getPoseIndex());

        if (this.getPersistentData().m_128441_("DollUpgrades")) {
            tag.m_128365_("DollUpgrades", this.getPersistentData().m_128437_("DollUpgrades", 8));
        }
        if (this.getPersistentData().m_128441_("DollInventory")) {
            tag.m_128365_("DollInventory", this.getPersistentData().m_128437_("DollInventory", 10));
        }
        if (this.getPersistentData().m_128441_("DollMask")) {
            tag.m_128365_("DollMask", this.getPersistentData().m_128469_("DollMask"));
        }

        // The four position and yaw keys are copied together whenever GuardPostX exists.
        // GuardPostPose is copied separately because it is checked on its own.
        if (this.getPersistentData().m_128441_("GuardPostX")) {
            tag.m_128347_("GuardPostX", this.getPersistentData().m_128459_("GuardPostX"));
            tag.m_128347_("GuardPostY", this.getPersistentData().m_128459_("GuardPostY"));
            tag.m_128347_("GuardPostZ", this.getPersistentData().m_128459_("GuardPostZ"));
            tag.m_128350_("GuardPostYaw", this.getPersistentData().m_128457_("GuardPostYaw"));
            if (this.getPersistentData().m_128441_("GuardPostPose")) {
                tag.m_128405_("GuardPostPose", this.getPersistentData().m_128451_("GuardPostPose"));
            }
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);

        if (tag.m_128441_("DollPose")) {
            // Loading the pose first matters: the guard-post fallback below calls getPoseIndex
            // when neither pose key is in the tag.
            setPoseIndex(tag.m_128451_("DollPose"));
        }

        if (tag.m_128441_("DollUpgrades")) {
            // Goes through saveUpgrades, so both the persistent list and the synced string are
            // rebuilt from the tag.
            setUpgradesFromListTag(tag.m_128437_("DollUpgrades", 8));
            try {
                this.f_19804_.m_135381_(DATA_UPGRADES, String.join(",", getUpgrades()));
            } catch (Exception ignored) {}
        }
        if (tag.m_128441_("DollInventory")) {
            this.getPersistentData().m_128365_("DollInventory", tag.m_128437_("DollInventory", 10));
        }
        if (tag.m_128441_("DollMask")) {
            this.getPersistentData().m_128365_("DollMask", tag.m_128469_("DollMask"));
            // setDollMask runs after the raw copy, so a compound that parses to an empty stack
            // ends with the DollMask key removed.
            this.setDollMask(ItemStack.m_41712_(tag.m_128469_("DollMask")));
        }

        if (tag.m_128441_("GuardPostX")) {
            // The post pose is chosen in order from the tag's GuardPostPose, then the tag's
            // DollPose, then the current pose. A tag with a post but no pose keys gets the current
            // pose.
            int postPose = tag.m_128441_("GuardPostPose")
                    ? tag.m_128451_("GuardPostPose")
                    : (tag.m_128441_("DollPose") ? tag.m_128451_("DollPose") : getPoseIndex());
            setGuardPost(
                    tag.m_128459_("GuardPostX"),
                    tag.m_128459_("GuardPostY"),
                    tag.m_128459_("GuardPostZ"),
                    tag.m_128457_("GuardPostYaw"),
                    postPose
            );
        }
    }

    @Override
    protected void m_5907_() {
        super.m_5907_();

        // Every equipment slot is dropped and then emptied, so a later call finds nothing left to
        // drop twice. The mask follows the same drop-then-clear pattern.
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            ItemStack stack = this.m_6844_(slot);
            if (!stack.m_41619_()) {
                this.m_19983_(stack);
                this.m_8061_(slot, ItemStack.f_41583_);
            }
        }

        ItemStack mask = this.getDollMask();
        if (!mask.m_41619_()) {
            this.m_19983_(mask);
            this.setDollMask(ItemStack.f_41583_);
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean playerKill) {
        super.m_7472_(source, looting, playerKill);

        // Only the persistent flag is checked here. A non-dormant doll drops itself as an item and
        // notifies the voodoo dolls.
        if (!this.getPersistentData().m_128471_("IsDormantPlayerBody")) {
            // The exact-class check means subclasses drop no doll item, although they still notify
            // VoodooDollItem.
            if (this.getClass() == WoodenDollEntity.class) {
                ItemStack droppedDoll = new ItemStack(ModItems.WOODEN_DOLL.get());

                List<String> upgs = this.getUpgrades();
                if (!upgs.isEmpty()) {
                    net.minecraft.nbt.ListTag listTag = new net.minecraft.nbt.ListTag();
                    for (String u : upgs) {
                        listTag.add(net.minecraft.nbt.StringTag.m_129297_(u));
                    }
                    // The item carries the installed upgrades only when there are any, and always
                    // carries the pose, e.g. DollUpgrades [guardian_core] and DollPose 3.
                    droppedDoll.m_41784_().m_128365_("DollUpgrades", listTag);
                }
                droppedDoll.m_41784_().m_128405_("DollPose", this.getPoseIndex());
                this.m_19983_(droppedDoll);
            }

            if (this.m_20194_() != null) {
                // Passes the server and this entity's UUID, and only when m_20194_ is not null.
                com.solderix.item.custom.VoodooDollItem.onBoundEntityDestroyed(this.m_20194_(), this.m_20148_());
            }
        }

        // Drops each non-empty stack stored under DollInventory, then removes the key so a second
        // call drops nothing.
        if (this.getPersistentData().m_128441_("DollInventory")) {
            net.minecraft.nbt.ListTag list = this.getPersistentData().m_128437_("DollInventory", 10);
            for (int i = 0; i < list.size(); i++) {
                net.minecraft.nbt.CompoundTag itemTag = list.m_128728_(i);
                ItemStack stack = ItemStack.m_41712_(itemTag);
                if (!stack.m_41619_()) {
                    this.m_19983_(stack);
                }
            }
            this.getPersistentData().m_128473_("DollInventory");
        }
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12634_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12630_;
    }

    @Override
    protected void m_7355_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState block) {
        this.m_5496_(SoundEvents.f_12638_, 0.15F, 1.0F);
    }

    /**
     * Chases and hits the current target while the doll is not dormant and has guardian_core. The
     * two counters pace path updates and hits.
     */
    public static class GuardianAttackGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final WoodenDollEntity doll;
        private int attackCooldown = 0;
        private int pathRecalcTimer = 0;

        public GuardianAttackGoal(WoodenDollEntity doll) {
            this.doll = doll;
            // Claiming both MOVE and LOOK keeps this goal and ReturnToGuardPostGoal from running
            // at the same time.
            this.m_7021_(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (this.doll.isDormantPlayerBody() || !this.doll.hasUpgrade("guardian_core")) return false;
            LivingEntity target = this.doll.m_5448_();
            return target != null && target.m_6084_();
        }

        @Override
        public boolean m_8045_() {
            // Uses the same test as m_8036_, so the goal stops as soon as the target dies, the
            // core is removed or the doll turns dormant.
            return this.m_8036_();
        }

        @Override
        public void m_8056_() {
            this.doll.setGuardianActive(true);
            // Both counters start at 0, so the first tick plans a path right away and can hit at
            // once if the target is in reach.
            this.attackCooldown = 0;
            this.pathRecalcTimer = 0;
        }

        @Override
        public void m_8041_() {
            // Navigation stops and the flag is cleared, which lets m_8107_ freeze the doll again
            // once it has no target.
            this.doll.m_21573_().m_26573_();
            this.doll.setGuardianActive(false);
        }

        @Override
        public void m_8037_() {
            LivingEntity target = this.doll.m_5448_();
            if (target == null || !target.m_6084_()) {
                this.doll.m_6710_(null);
                return;
            }

            // The flag is set again every tick, so stops and starts of the goal in between cannot
            // leave it false while the chase is running.
            this.doll.setGuardianActive(true);
            this.doll.m_21563_().m_24960_(target, 30.0F, 30.0F);

            double distSq = this.doll.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            // Reach is 1.5 × each m_20205_ value plus 1.2. With 0.6 for both, reach is 0.9 + 0.9 +
            // 1.2 = 3.0, compared squared as 9.0 against distSq.
            double reach = this.doll.m_20205_() * 1.5D + target.m_20205_() * 1.5D + 1.2D;
            double attackReachSq = reach * reach;

            // The path to the target is recomputed at speed 1.25 once every 8 ticks rather than
            // every tick.
            if (--this.pathRecalcTimer <= 0) {
                this.pathRecalcTimer = 8;
                this.doll.m_21573_().m_5624_(target, 1.25D);
            }

            if (this.attackCooldown > 0) this.attackCooldown--;

            if (distSq <= attackReachSq && this.attackCooldown <= 0) {
                // A hit resets the cooldown to 18, and it drops by 1 each tick. Hits in reach are
                // therefore spaced exactly 18 ticks apart: on tick T+18 the count reaches 0 and
                // the next hit lands.
                this.attackCooldown = 18;
                this.doll.m_7327_(target);
            }
        }
    }

    /**
     * Walks a guardian doll with no live target back to its stored post, then snaps it onto the
     * post with the post yaw and pose. The flag stays set while walking so the statue hold in
     * m_8107_ does not stop it.
     */
    public static class ReturnToGuardPostGoal extends net.minecraft.world.entity.ai.goal.Goal {
        private final WoodenDollEntity doll;
        private int stuckTimer = 0;
        private int nearPostTicks = 0;

        public ReturnToGuardPostGoal(WoodenDollEntity doll) {
            this.doll = doll;
            this.m_7021_(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (this.doll.isDormantPlayerBody() || !this.doll.hasUpgrade("guardian_core")) return false;
            LivingEntity target = this.doll.m_5448_();
            if (target != null && target.m_6084_()) return false;
            if (!this.doll.getPersistentData().m_128441_("GuardPostX")) return false;

            double gx = this.doll.getPersistentData().m_128459_("GuardPostX");
            double gz = this.doll.getPersistentData().m_128459_("GuardPostZ");
            // Passing the doll's own m_20186_ as the y value makes this a horizontal distance.
            // 0.15 squared is about 0.39 blocks, and anything farther starts the walk.
            double distSq = this.doll.m_20275_(gx, this.doll.m_20186_(), gz);
            return distSq > 0.15D;
        }

        @Override
        public boolean m_8045_() {
            return this.m_8036_();
        }

        @Override
        public void m_8056_() {
            this.stuckTimer = 0;
            this.nearPostTicks = 0;
            this.doll.setGuardianActive(true);
            double gx = this.doll.getPersistentData().m_128459_("GuardPostX");
            double gy = this.doll.getPersistentData().m_128459_("GuardPostY");
            double gz = this.doll.getPersistentData().m_128459_("GuardPostZ");
            // Paths to the full post position at speed 1.2 and resets both counters left from an
            // earlier run.
            this.doll.m_21573_().m_26519_(gx, gy, gz, 1.2D);
        }

        @Override
        public void m_8037_() {
            double gx = this.doll.getPersistentData().m_128459_("GuardPostX");
            double gy = this.doll.getPersistentData().m_128459_("GuardPostY");
            double gz = this.doll.getPersistentData().m_128459_("GuardPostZ");
            double distSq = this.doll.m_20275_(gx, this.doll.m_20186_(), gz);

            this.doll.setGuardianActive(true);

            // Close enough already, so the doll snaps onto the post and returns without moving
            // further this tick.
            if (distSq <= 0.15D) {
                finishAtPost(gx, gy, gz);
                return;
            }

            this.doll.m_21563_().m_24950_(gx, gy + 1.0D, gz, 30.0F, 30.0F);
            // Within 2 blocks (squared 4.0) the move control steers straight at the post at 1.15.
            // Farther out, the path is re-planned at 1.25 on ticks where f_19797_ is a multiple of
            // 8.
            if (distSq <= 4.0D) {
                this.doll.m_21566_().m_6849_(gx, gy, gz, 1.15D);
            } else if (this.doll.f_19797_ % 8 == 0) {
                this.doll.m_21573_().m_26519_(gx, gy, gz, 1.25D);
            }

            if (distSq <= 1.0D) {
                // Three consecutive ticks within 1 block end the walk. Any tick farther out resets
                // the count.
                if (++this.nearPostTicks >= 3) {
                    finishAtPost(gx, gy, gz);
                    return;
                }
            } else {
                this.nearPostTicks = 0;
            }

            // The counter rises on ticks with almost no horizontal motion or when m_26571_ is
            // true, and falls by 1 otherwise, never below 0. 81 net stalled ticks force the snap.
            if (this.doll.m_20184_().m_165925_() < 0.001D || this.doll.m_21573_().m_26571_()) {
                this.stuckTimer++;
            } else {
                this.stuckTimer = Math.max(0, this.stuckTimer - 1);
            }

            if (this.stuckTimer > 80) {
                finishAtPost(gx, gy, gz);
            }
        }

        /**
         * Stops navigation, zeroes motion, places the doll at the post, and writes the post yaw
         * (or the current one if none is stored) into every rotation field with pitch 0.
         * Afterwards the flag is off and the target cleared, so the statue hold in m_8107_ keeps
         * it there.
         */
        private void finishAtPost(double gx, double gy, double gz) {
            this.doll.m_21573_().m_26573_();
            this.doll.m_20334_(0.0D, 0.0D, 0.0D);

            float postYaw = this.doll.getPersistentData().m_128441_("GuardPostYaw")
                    ? this.doll.getPersistentData().m_128457_("GuardPostYaw")
                    : this.doll.m_146908_();
            this.doll.m_6021_(gx, gy, gz);
            this.doll.m_146922_(postYaw);
            this.doll.m_5616_(postYaw);
            this.doll.m_5618_(postYaw);
            this.doll.f_19859_ = postYaw;
            this.doll.f_20886_ = postYaw;
            this.doll.f_20884_ = postYaw;
            this.doll.m_146926_(0.0F);
            this.doll.f_19860_ = 0.0F;

            if (this.doll.getPersistentData().m_128441_("GuardPostPose")) {
                // The post pose is restored here as well as in m_8107_, so the doll shows it the
                // moment it arrives.
                this.doll.setPoseIndex(this.doll.getPersistentData().m_128451_("GuardPostPose"));
            }

            this.doll.setGuardianActive(false);
            this.doll.m_6710_(null);
            this.stuckTimer = 0;
            this.nearPostTicks = 0;
        }

        @Override
        public void m_8041_() {
            // Once a finished snap brings the distance under 0.15, m_8045_ fails and this runs a
            // second snap at the same spot. Stopping within 1.5 squared of the post with no live
            // target also snaps.
            double gx = this.doll.getPersistentData().m_128459_("GuardPostX");
            double gy = this.doll.getPersistentData().m_128459_("GuardPostY");
            double gz = this.doll.getPersistentData().m_128459_("GuardPostZ");
            // When the goal stops with no living target within squared distance 1.5 of the post,
            // the doll is snapped onto it instead of being left slightly off.
            LivingEntity target = this.doll.m_5448_();
            if ((target == null || !target.m_6084_()) && this.doll.m_20275_(gx, this.doll.m_20186_(), gz) <= 1.5D) {
                finishAtPost(gx, gy, gz);
            }
        }
    }

    /**
     * Each modifier has a fixed UUID so the has-checks in m_8107_ recognise the same modifier on
     * every tick. All three use ADDITION: +0.08 speed, +6.0 armor and +4.0 attack.
     */
    public static final java.util.UUID KINETIC_SPEED_UUID = java.util.UUID.fromString("b72e5c80-496e-4c74-8b63-1234567890ab");
    public static final net.minecraft.world.entity.ai.attributes.AttributeModifier KINETIC_SPEED_MODIFIER =
            new net.minecraft.world.entity.ai.attributes.AttributeModifier(KINETIC_SPEED_UUID, "Kinetic core speed", 0.08, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);

    public static final java.util.UUID GUARDIAN_ARMOR_UUID = java.util.UUID.fromString("c83f6d91-5a7f-5d85-9c74-2345678901bc");
    public static final net.minecraft.world.entity.ai.attributes.AttributeModifier GUARDIAN_ARMOR_MODIFIER =
            new net.minecraft.world.entity.ai.attributes.AttributeModifier(GUARDIAN_ARMOR_UUID, "Guardian core armor", 6.0, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);

    public static final java.util.UUID GUARDIAN_ATTACK_UUID = java.util.UUID.fromString("d94a7e02-6b80-6e96-ad85-3456789012cd");
    public static final net.minecraft.world.entity.ai.attributes.AttributeModifier GUARDIAN_ATTACK_MODIFIER =
            new net.minecraft.world.entity.ai.attributes.AttributeModifier(GUARDIAN_ATTACK_UUID, "Guardian core attack", 4.0, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);
}
