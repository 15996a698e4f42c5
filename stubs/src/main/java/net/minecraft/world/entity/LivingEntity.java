// Stand-in for Minecraft 1.20.1's LivingEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

/**
 * Keeps health, effects and equipment in plain maps and runs a short hurt, death and movement step
 * each tick; where noted below it does less than Minecraft's LivingEntity.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private boolean dead;
    private int deathTime;
    private LivingEntity lastHurtByMob;
    private LivingEntity lastHurtMob;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    protected boolean swinging;
    protected InteractionHand swingingArm;

    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public int f_20916_;
    public int f_20917_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = ForgeHooks.getAttributeSupplier(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : defaultAttributes());
        this.health = m_21233_();
        this.f_20885_ = m_146908_();
        this.f_20883_ = m_146908_();
    }

    /** Plumbing: the attributes of a living entity whose type registered none. */
    protected AttributeSupplier defaultAttributes() {
        return livingAttributes().m_22265_();
    }

    /** Plumbing: the attributes every living entity has, at their defaults. */
    static AttributeSupplier.Builder livingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.f_22276_)
                .add(Attributes.f_22278_)
                .add(Attributes.f_22279_)
                .add(Attributes.f_22284_)
                .add(Attributes.f_22285_);
    }

    // ---- attributes and health ----

    public AttributeMap m_21204_() {
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.getInstance(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.getValue(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0f, Math.min(m_21233_(), health));
    }

    public float m_21233_() {
        AttributeInstance max = attributes.getInstance(Attributes.f_22276_);
        return max == null ? 20.0f : (float) max.getValue();
    }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount > 0 && health > 0) {
            m_21153_(health + amount);
        }
    }

    /** Plumbing: health is gone. */
    public boolean isDeadOrDying() {
        return health <= 0.0f;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0f;
    }

    public MobType m_6336_() {
        return MobType.UNDEFINED;
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance effect) {
        // Unlike Minecraft, posts no MobEffectEvent.Applicable or Added and only replaces a weaker
        // or shorter effect instead of merging it.
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null || effect.amplifier() > old.amplifier()
                || (effect.amplifier() == old.amplifier() && effect.m_19557_() > old.m_19557_())) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return false;
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance inst = activeEffects.get(effect);
        if (inst == null) return false;
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, inst))) return false;
        return activeEffects.remove(effect) != null;
    }

    public boolean m_21219_() {
        boolean any = false;
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            any |= m_21195_(effect);
        }
        return any;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return new ArrayList<>(activeEffects.values());
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        armor.add(m_6844_(EquipmentSlot.FEET));
        armor.add(m_6844_(EquipmentSlot.LEGS));
        armor.add(m_6844_(EquipmentSlot.CHEST));
        armor.add(m_6844_(EquipmentSlot.HEAD));
        return armor;
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.OFF_HAND ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.OFF_HAND ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND, stack);
    }

    /**
     * Empty here; Minecraft sends clients the break effect for the slot's item.
     */
    public void m_21166_(EquipmentSlot slot) {
    }

    public void m_21190_(InteractionHand hand) {
        m_21166_(hand == InteractionHand.OFF_HAND ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND);
    }

    /** getEquipmentSlotForItem: armor goes to its piece's slot, anything else to the main hand. */
    public static EquipmentSlot m_147233_(ItemStack stack) {
        if (stack.m_41720_() instanceof net.minecraft.world.item.ArmorItem armor) {
            switch (armor.type()) {
                case HELMET:
                    return EquipmentSlot.HEAD;
                case CHESTPLATE:
                    return EquipmentSlot.CHEST;
                case LEGGINGS:
                    return EquipmentSlot.LEGS;
                default:
                    return EquipmentSlot.FEET;
            }
        }
        return EquipmentSlot.MAINHAND;
    }

    /** startUsingItem: the held item starts being used for its use duration (LivingEntityUseItemEvent.Start). */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || !useItem.m_41619_()) return;
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41720_().m_8105_(stack));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.useItem = stack;
        this.useItemRemaining = event.getDuration();
        this.usedHand = hand;
    }

    private void updateUsingItem() {
        if (useItem.m_41619_()) return;
        if (m_21120_(usedHand) != useItem) {
            useItem = ItemStack.f_41583_;
            return;
        }
        useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
        if (--useItemRemaining == 0 && !m_9236_().f_46443_) {
            ItemStack copy = useItem.m_41777_();
            ItemStack result = useItem.m_41720_().m_5922_(useItem, m_9236_(), this);
            LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, copy, useItemRemaining, result);
            MinecraftForge.EVENT_BUS.post(event);
            InteractionHand hand = usedHand;
            useItem = ItemStack.f_41583_;
            m_21008_(hand, event.getResultStack());
        }
    }

    public void m_6674_(InteractionHand hand) {
        this.swinging = true;
        this.swingingArm = hand;
    }

    /**
     * Always false here, unlike Minecraft, where an entity holding up a shield blocks, so m_21275_
     * never stops a hit in this stub.
     */
    public boolean m_21254_() {
        return false;
    }

    /** A blocking entity takes no damage from a hit that comes from in front of it. */
    public boolean m_21275_(DamageSource source) {
        Entity from = source.m_7640_();
        if (!m_21254_() || from == null) return false;
        Vec3 toSelf = m_20182_().m_82546_(from.m_20182_()).m_82541_();
        return new Vec3(toSelf.f_82479_, 0.0, toSelf.f_82481_).m_82526_(m_20252_(1.0f)) < 0.0;
    }

    /**
     * Always false here, unlike Minecraft, which reports a sleeping entity.
     */
    public boolean m_5803_() {
        return false;
    }

    // ---- rotation ----

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    // ---- combat ----

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public void m_6703_(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
    }

    public boolean m_142582_(Entity other) {
        // Only the level and a 128-block range are checked; Minecraft also ray-traces for blocks
        // between the two.
        return other.m_9236_() == m_9236_() && m_20280_(other) < 128.0 * 128.0;
    }

    public boolean m_7327_(Entity target) {
        this.lastHurtMob = target instanceof LivingEntity l ? l : lastHurtMob;
        return false;
    }

    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (isInvulnerableTo(source) || m_9236_().f_46443_ || isDeadOrDying()) return false;
        if (source.m_269533_(DamageTypeTags.f_268745_) && m_21023_(MobEffects.f_19607_)) return false;
        if (amount > 0.0f && m_21275_(source)) return false;
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
            fresh = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            f_20917_ = 10;
            f_20916_ = 10;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        amount = event.getAmount();
        // Armor and Resistance follow Minecraft's formulas, but enchantment protection and
        // absorption hearts are not applied here.
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            AttributeInstance armorInst = m_21051_(Attributes.f_22284_);
            AttributeInstance toughInst = m_21051_(Attributes.f_22285_);
            float armor = armorInst == null ? 0.0f : (float) armorInst.getValue();
            float tough = toughInst == null ? 0.0f : (float) toughInst.getValue();
            float cut = Math.max(armor / 5.0f, armor - amount / (2.0f + tough / 4.0f));
            amount = amount * (1.0f - Math.min(20.0f, cut) / 25.0f);
        }
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.bypassesResistance()) {
            amount = amount * Math.max(0.0f, 1.0f - (resistance.amplifier() + 1) * 0.2f);
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
        }
        this.f_19864_ = fresh;
        if (amount > 0.0f) {
            m_21153_(health - amount);
        }
        if (isDeadOrDying()) {
            m_6667_(source);
        }
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (dead || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        this.dead = true;
        if (!m_9236_().f_46443_) {
            List<ItemEntity> drops = new ArrayList<>();
            Entity killer = source.m_7639_();
            captureDrops(drops);
            m_5907_();
            // Looting is always 0 here, and no loot table or experience drops come out, unlike
            // Minecraft.
            m_7472_(source, 0, killer instanceof Player);
            captureDrops(null);
            LivingDropsEvent event = new LivingDropsEvent(this, source, drops, 0, killer instanceof Player);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                for (ItemEntity item : event.getDrops()) {
                    m_9236_().m_7967_(item);
                }
            }
        }
    }

    protected void m_5907_() {
    }

    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
    }

    @Override
    public void m_6074_() {
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    /**
     * Unlike Minecraft, no LivingKnockBackEvent is posted before the push.
     */
    public void m_147240_(double strength, double x, double z) {
        AttributeInstance res = m_21051_(Attributes.f_22278_);
        strength *= 1.0 - (res == null ? 0.0 : res.getValue());
        if (strength <= 0.0) return;
        this.f_19812_ = true;
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0e-4) return;
        double kx = x / len * strength;
        double kz = z / len * strength;
        var motion = m_20184_();
        m_20334_(motion.f_82479_ / 2.0 - kx,
                m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0 - kz);
    }

    protected void m_7324_(Entity other) {
        other.m_7334_(this);
    }

    @Override
    public boolean m_6094_() {
        return m_6084_();
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    protected SoundEvent m_5592_() {
        // Null here; Minecraft gives the generic death sound.
        return null;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        // Null here; Minecraft gives the generic hurt sound.
        return null;
    }

    public float m_6100_() {
        // Fixed at 1.0 here; Minecraft varies the pitch randomly and raises it for babies.
        return 1.0f;
    }


    // ---- save and load ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Saved keys differ from Minecraft's (no Attributes list or ActiveEffects), and active
        // effects are not saved.
        tag.m_128350_("Health", health);
        tag.m_128405_("DeathTime", deathTime);
        for (AttributeInstance inst : attributes.instances()) {
            tag.m_128347_("Attribute." + inst.getAttribute().getDescriptionId(), inst.m_22115_());
        }
        CompoundTag items = new CompoundTag();
        equipment.forEach((slot, stack) -> {
            if (!stack.m_41619_()) items.m_128365_(slot.name(), stack.m_41739_(new CompoundTag()));
        });
        tag.m_128365_("Equipment", items);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        for (AttributeInstance inst : attributes.instances()) {
            String key = "Attribute." + inst.getAttribute().getDescriptionId();
            if (tag.m_128441_(key)) inst.m_22100_(tag.m_128459_(key));
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        this.deathTime = tag.m_128451_("DeathTime");
        if (tag.m_128441_("Equipment")) {
            CompoundTag items = tag.m_128469_("Equipment");
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (items.m_128441_(slot.name())) equipment.put(slot, ItemStack.m_41712_(items.m_128469_(slot.name())));
            }
        }
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        this.f_20884_ = f_20883_;
        this.f_20886_ = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        if (!m_9236_().f_46443_) {
            for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
                if (!inst.tick(this) && activeEffects.get(inst.m_19544_()) == inst) {
                    activeEffects.remove(inst.m_19544_());
                }
            }
        }
        updateUsingItem();
        m_8107_();
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof Player) && !m_213877_()) {
                m_142687_(RemovalReason.KILLED);
            }
        }
    }

    public void m_8107_() {
        if (isDeadOrDying()) {
            m_20334_(0.0, 0.0, 0.0);
            return;
        }
        // Motion carries the entity and fades; gravity pulls it down, less in a fluid.
        boolean fluid = m_20069_() || m_20077_();
        fall(fluid ? 0.02 : 0.08);
        moveByMotion();
        var after = m_20184_();
        double drag = fluid ? 0.8 : m_20096_() ? 0.546 : 0.91;
        m_20334_(after.f_82479_ * drag, after.f_82480_ * (fluid ? 0.8 : 0.98), after.f_82481_ * drag);
    }

    /** Plumbing: a fall past three blocks hurts, a block a point, unless LivingFallEvent is cancelled. */
    @Override
    public void causeFallDamage(float distance, float multiplier) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        int damage = (int) Math.ceil((event.getDistance() - 3.0f) * event.getDamageMultiplier());
        // Generic damage here, not Minecraft's fall damage source, and Jump Boost does not shorten
        // the fall.
        if (damage > 0) m_6469_(m_269291_().generic(), damage);
    }
}
