// Stand-in for Minecraft 1.20.1's Item: only the members this mod calls.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Consumer;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private static int nextId;

    private final int id = nextId++;
    private final int maxStackSize;
    private final int maxDamage;
    /** What stays behind when it is used up in crafting or as fuel (plumbing; set on vanilla buckets). */
    @Nullable
    Item craftingRemainingItem;
    /** Whether eating it is possible (plumbing; set on vanilla foods). */
    boolean edible;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    /** The item's numeric id (the order items were made in). */
    public static int m_41393_(Item item) {
        return item == null ? 0 : item.id;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public String m_5524_() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? "item.unregistered" : "item." + key.m_135827_() + "." + key.m_135815_();
    }

    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    public Component m_41466_() {
        return Component.m_237115_(m_5524_());
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    /** Plumbing: how many fit in one stack. */
    public int maxStackSize() {
        return maxStackSize;
    }

    /** Plumbing: the damage at which a stack of it breaks (0: never damaged). */
    public int maxDamage() {
        return maxDamage;
    }

    public boolean m_41472_() {
        return edible;
    }

    /** What the player looks at within reach (5 blocks), with fluids as the mode says. */
    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 from = player.m_20299_(1.0F);
        Vec3 to = from.m_82549_(player.m_20252_(1.0F).m_82490_(5.0));
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE, fluid, player));
    }

    // --- hooks the game calls and mod items override ---

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (edible) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        return stack;
    }

    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
    }

    public int m_8105_(ItemStack stack) {
        return edible ? 32 : 0;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return edible ? UseAnim.EAT : UseAnim.NONE;
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean m_5812_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    public boolean m_8120_(ItemStack stack) {
        return maxStackSize == 1 && maxDamage > 0;
    }

    // --- Forge's item extensions ---

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    public boolean canEquip(ItemStack stack, EquipmentSlot armorType, Entity entity) {
        return true;
    }

    @Nullable
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return null;
    }

    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem != null;
    }

    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.f_41583_ : new ItemStack(craftingRemainingItem);
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? "item#" + id : key.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties m_41503_(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        /** The rarity only colours the name, which the stand-in does not draw. */
        public Properties m_41497_(Rarity rarity) {
            return this;
        }

        /** Fire resistance: nothing in the stand-in burns an item. */
        public Properties m_41486_() {
            return this;
        }
    }
}
