/*
 * Declares the mod's eighteen enchantments in a Forge DeferredRegister and attaches that register
 * to a mod event bus. Each static field holds a RegistryObject that wraps a supplier. No
 * enchantment instance exists until the registry event fires, which happens only after
 * register(eventBus) has been called, so any code calling get() on these fields depends on that
 * event having run. Every entry targets EnchantmentCategory.ARMOR_HEAD with the single HEAD slot.
 * The entries differ only in id, rarity and the subclass constructed.
 */
package com.solderix.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEnchantments {

    /**
     * The namespace "solderix" prefixes every id below, e.g. "solderix:infection". Saved item stacks
     * refer to enchantments by these ids, so renaming a string here leaves existing items pointing
     * at an id that no longer resolves.
     */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "solderix");

    /**
     * ENCHANTMENTS has to stay declared above this and every other entry, because static fields
     * initialize top to bottom and an entry placed before it would call register on a null field.
     * The lambda runs only when the registry event fires, and it builds a fresh EquipmentSlot
     * array for each enchantment, so no array is shared.
     */
    public static final RegistryObject<Enchantment> BEAST_POSSESSION =
            ENCHANTMENTS.register("beast_possession",
                    () -> new BeastPossessionEnchantment(
                            Enchantment.Rarity.RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    public static final RegistryObject<Enchantment> INFECTION =
            ENCHANTMENTS.register("infection",
                    () -> new InfectionEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    /**
     * Rarity goes straight to the Enchantment constructor. Of the eighteen entries, three pass
     * RARE (beast_possession, mask_recall, mask_throw), death_explosion alone passes UNCOMMON, and
     * the rest pass VERY_RARE.
     */
    public static final RegistryObject<Enchantment> DEATH_EXPLOSION =
            ENCHANTMENTS.register("death_explosion",
                    () -> new DeathExplosionEnchantment(
                            Enchantment.Rarity.UNCOMMON,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    /**
     * Ids must be lowercase with underscores to be valid resource locations; an uppercase letter
     * or a space would be rejected at registration.
     */
    public static final RegistryObject<Enchantment> MASK_RECALL =
            ENCHANTMENTS.register("mask_recall",
                    () -> new MaskRecallEnchantment(
                            Enchantment.Rarity.RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    /**
     * VOID_VAULT and the next entry, VOID_CORRIDOR, come from classes whose overrides return
     * identical values and accept identical stacks, so in-game they differ only in registry id.
     */
    public static final RegistryObject<Enchantment> VOID_VAULT =
            ENCHANTMENTS.register("void_vault",
                    () -> new VoidVaultEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    public static final RegistryObject<Enchantment> VOID_CORRIDOR =
            ENCHANTMENTS.register("void_corridor",
                    () -> new VoidCorridorEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    /**
     * SOUL_TRANSFER and SPIDER_ESCAPE accept the same stacks, EGO_MASK or any MaskItem, but their
     * classes use different cost formulas.
     */
    public static final RegistryObject<Enchantment> SOUL_TRANSFER =
            ENCHANTMENTS.register("soul_transfer",
                    () -> new SoulTransferEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    public static final RegistryObject<Enchantment> MIMICRY =
            ENCHANTMENTS.register("mimicry",
                    () -> new MimicryEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    public static final RegistryObject<Enchantment> RIFT_MASTER =
            ENCHANTMENTS.register("rift_master",
                    () -> new RiftMasterEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    public static final RegistryObject<Enchantment> MIST_STEP =
            ENCHANTMENTS.register("mist_step",
                    () -> new MistStepEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    public static final RegistryObject<Enchantment> BLOOD_FRENZY =
            ENCHANTMENTS.register("blood_frenzy",
                    () -> new BloodFrenzyEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    public static final RegistryObject<Enchantment> BEYOND_DEATH =
            ENCHANTMENTS.register("beyond_death",
                    () -> new BeyondDeathEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    /**
     * SOUL_KEEPER is the entry whose class names ModItems.DEAD_MASK alongside the MaskItem
     * fallback.
     */
    public static final RegistryObject<Enchantment> SOUL_KEEPER =
            ENCHANTMENTS.register("soul_keeper",
                    () -> new SoulKeeperEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    public static final RegistryObject<Enchantment> MASK_THROW =
            ENCHANTMENTS.register("mask_throw",
                    () -> new MaskThrowEnchantment(
                            Enchantment.Rarity.RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    public static final RegistryObject<Enchantment> SPIDER_ESCAPE =
            ENCHANTMENTS.register("spider_escape",
                    () -> new SpiderEscapeEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    /**
     * Among the classes shown, REALITY_ARCHITECT is the only one whose m_6081_ has no MaskItem
     * fallback; it admits ModItems.FORGE_MASK alone.
     */
    public static final RegistryObject<Enchantment> REALITY_ARCHITECT =
            ENCHANTMENTS.register("reality_architect",
                    () -> new RealityArchitectEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    public static final RegistryObject<Enchantment> ALCHEMIST =
            ENCHANTMENTS.register("alchemist",
                    () -> new AlchemistEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    /**
     * PUPPET_LINK's class accepts stacks by MaskItem type alone, without naming any particular
     * mask.
     */
    public static final RegistryObject<Enchantment> PUPPET_LINK =
            ENCHANTMENTS.register("puppet_link",
                    () -> new PuppetLinkEnchantment(
                            Enchantment.Rarity.VERY_RARE,
                            EnchantmentCategory.ARMOR_HEAD,
                            new EquipmentSlot[]{EquipmentSlot.HEAD}));

    /**
     * Call with the mod's own event bus while the mod is being constructed, before enchantments
     * are registered. The call loads this class if needed, so every static entry above is queued
     * first; the DeferredRegister then listens for the registry event and runs each supplier.
     * Without this call none of the eighteen ids exist and get() on the fields has nothing to
     * return.
     */
    public static void register(IEventBus eventBus) {
        ENCHANTMENTS.register(eventBus);
    }
}
