// Stand-in for Minecraft 1.20.1's Player: only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Map<Object, Integer> stats = new HashMap<>();
    private final net.minecraft.world.SimpleContainer enderChest = new net.minecraft.world.SimpleContainer(27);
    private float exhaustion;
    private BlockPos sleepingPos;
    private int containerCounter;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        if (profile.getId() != null) setUUID(profile.getId());
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0f);
        this.f_36095_ = new InventoryMenu(inventory, level == null || !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    @Override
    protected AttributeSupplier defaultAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.f_22276_)
                .add(Attributes.f_22278_)
                .m_22268_(Attributes.f_22279_, 0.1)
                .add(Attributes.f_22284_)
                .add(Attributes.f_22285_)
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22265_();
    }

    /** One tick of the player (on either side), between Forge's PlayerTickEvent START and END; its item cooldowns count down. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Plumbing: the player's profile (name and id). */
    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    @Override
    public boolean m_5833_() {
        return false;
    }

    public net.minecraft.world.SimpleContainer m_36327_() {
        return enderChest;
    }

    public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        switch (slot) {
            case MAINHAND:
                return inventory.f_35977_ >= 0 && inventory.f_35977_ < 9 ? inventory.f_35974_.get(inventory.f_35977_) : ItemStack.f_41583_;
            case OFFHAND:
                return inventory.offhand.get(0);
            case FEET:
                return inventory.armor.get(0);
            case LEGS:
                return inventory.armor.get(1);
            case CHEST:
                return inventory.armor.get(2);
            default:
                return inventory.armor.get(3);
        }
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack s = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND:
                inventory.f_35974_.set(inventory.f_35977_, s);
                break;
            case OFFHAND:
                inventory.offhand.set(0, s);
                break;
            case FEET:
                inventory.armor.set(0, s);
                break;
            case LEGS:
                inventory.armor.set(1, s);
                break;
            case CHEST:
                inventory.armor.set(2, s);
                break;
            default:
                inventory.armor.set(3, s);
        }
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return inventory.armor;
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    /** drop(stack, includeThrowerName): the stack leaves the player as an item entity in front of it. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack == null || stack.m_41619_()) return null;
        ItemEntity item = tossed(stack);
        if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    /** Plumbing: the stack as an item entity leaving the player's eyes where it looks, not to be picked up at once. */
    public ItemEntity tossed(ItemStack stack) {
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_20256_(m_20154_().m_82490_(0.3));
        item.m_32060_();
        return item;
    }

    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        this.f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }

    // ---- stats, food, tools ----

    public void m_36220_(ResourceLocation stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public void m_36246_(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public boolean m_36391_(boolean ignoreHunger) {
        return abilities.invulnerable || ignoreHunger || foodData.m_38702_() < 20;
    }

    public void m_36399_(float amount) {
        if (abilities.invulnerable) return;
        // The game hands exhaustion to FoodData and spends it during the food tick. This stub
        // spends it at once: each full 4.0 takes one saturation point, or one food level once
        // saturation is 0, so 9.0 costs two points and keeps 1.0.
        exhaustion += amount;
        while (exhaustion >= 4.0f) {
            exhaustion -= 4.0f;
            if (foodData.saturation() > 0.0f) {
                foodData.m_38717_(Math.max(0.0f, foodData.saturation() - 1.0f));
            } else {
                foodData.m_38705_(Math.max(0, foodData.m_38702_() - 1));
            }
        }
    }

    /** The dig speed for the state, at no position. */
    public float m_36281_(BlockState state) {
        return digSpeed(state, null);
    }

    /** Plumbing: the dig speed for the state at pos: the held stack's, as Forge's BreakSpeed leaves it; none when that is cancelled. */
    public float digSpeed(BlockState state, BlockPos pos) {
        // The event starts from the held stack's speed alone, while the game first applies
        // Efficiency, Haste, Mining Fatigue and the underwater and airborne slowdowns.
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, m_21205_().getDestroySpeed(state), pos);
        return MinecraftForge.EVENT_BUS.post(event) ? 0.0F : event.getNewSpeed();
    }

    public boolean m_36298_(BlockState state) {
        // Only the held stack is asked. The game also passes blocks that need no tool and lets
        // Forge's HarvestCheck event change the answer.
        return m_21205_().isCorrectToolForDrops(state);
    }

    // ---- sleeping ----

    public void m_7720_(BlockPos pos) {
        this.sleepingPos = pos;
    }

    @Override
    public boolean m_5803_() {
        return sleepingPos != null;
    }

    // ---- damage and death ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Any amount below Float.MAX_VALUE is blocked while the abilities say invulnerable. The
        // game instead checks the damage source: only sources tagged to bypass invulnerability get
        // through, whatever the amount.
        if (abilities.invulnerable && amount < Float.MAX_VALUE) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    protected void m_5907_() {
        super.m_5907_();
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            // The game first destroys items with Curse of Vanishing and then tosses the rest in
            // random directions; here each non-empty stack is handed to m_19983_ as it is.
            for (int i = 0; i < inventory.m_6643_(); i++) {
                ItemStack stack = inventory.m_8016_(i);
                if (!stack.m_41619_()) {
                    m_19983_(stack);
                }
            }
        }
    }

    @Override
    public boolean m_6094_() {
        return !abilities.f_35935_;
    }

    /** A player whose abilities say it flies takes no gravity. */
    @Override
    protected void fall(double g) {
        if (!abilities.f_35935_) super.fall(g);
    }
}
