/*
 * Builds the mod's full item table as static fields. Each field hands a register name and a
 * supplier to the shared DeferredRegister ITEMS. Each supplier runs only when Forge fires the item
 * registry event on the bus passed to register. Loading the class runs every field initializer, so
 * all entries are queued in ITEMS before register attaches it to that bus. Each RegistryObject is
 * a handle that is filled only after the event, and other code reads items through its get. Masks,
 * runes, powders and paints are mostly configuration values handed to custom item classes, which
 * carry the behavior.
 */
package com.solderix.item;

import com.solderix.block.ModBlocks;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.item.custom.AlchemicalBlockItem;
import com.solderix.item.custom.BossSoulItem;
import com.solderix.item.custom.ClayDollItem;
import com.solderix.item.custom.CopperDollItem;
import com.solderix.item.custom.CreativeMaskActivatorItem;
import com.solderix.item.custom.CustomBlueprintItem;
import com.solderix.item.custom.DollUpgradeItem;
import com.solderix.item.custom.EnchantedPaintItem;
import com.solderix.item.custom.ForgeHammerItem;
import com.solderix.item.custom.JoyShadowSpawnEggItem;
import com.solderix.item.custom.MagicPowderItem;
import com.solderix.item.custom.MaskGuideBookItem;
import com.solderix.item.custom.MaskItem;
import com.solderix.item.custom.MaskRuneItem;
import com.solderix.item.custom.PuppeteerShardItem;
import com.solderix.item.custom.RiftBombItem;
import com.solderix.item.custom.RiftVesselItem;
import com.solderix.item.custom.SoulBindingPotionItem;
import com.solderix.item.custom.SoulItem;
import com.solderix.item.custom.StoneDollItem;
import com.solderix.item.custom.VoidTicketItem;
import com.solderix.item.custom.VoodooDollItem;
import com.solderix.item.custom.WanderingMaskMerchantSpawnEggItem;
import com.solderix.item.custom.WoodenDollItem;
import com.solderix.item.custom.WrathShadowSpawnEggItem;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static final fields and one static method, so the shown code never creates an
 * instance or keeps per-instance state.
 */
public class ModItems {
    /**
     * The namespace and each register name together form the item id. For example, "solderix" and
     * "wanderer_mask" give solderix:wanderer_mask, with the translation key
     * item.solderix.wanderer_mask. Renaming either one breaks saved stacks, models and lang entries
     * that use that id.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "solderix");

    /**
     * A plain vanilla Item with no behavior of its own; its m_41487_ value of 64 matches the other
     * plain material, ancient_rune_stone, while masks, dolls and runes use 1 or 16.
     */
    public static final RegistryObject<Item> BLANK_MASK = ITEMS.register("blank_mask",
            () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON)));

    /**
     * Differs from blank_mask only by Rarity.RARE and the extra no-argument m_41486_ call; both
     * are plain Item instances, so code that tells them apart must compare against these
     * RegistryObjects rather than classes.
     */
    public static final RegistryObject<Item> ENHANCED_BLANK_MASK = ITEMS.register("enhanced_blank_mask",
            () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE).m_41486_()));

    /**
     * Another plain Item, EPIC with m_41486_ and an m_41487_ value of 16, so any effect it has
     * comes from other code checking for this entry.
     */
    public static final RegistryObject<Item> SOUL_HEART = ITEMS.register("soul_heart",
            () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * Each doll has its own class, and all four share an m_41487_ value of 16; wooden is the only
     * UNCOMMON doll and the only one of the four without m_41486_.
     */
    public static final RegistryObject<Item> WOODEN_DOLL = ITEMS.register("wooden_doll",
            () -> new WoodenDollItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));
    /**
     * Clay, copper and stone dolls share the same settings (RARE, 16, m_41486_), so their classes
     * alone set them apart.
     */
    public static final RegistryObject<Item> CLAY_DOLL = ITEMS.register("clay_doll",
            () -> new ClayDollItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE).m_41486_()));
    public static final RegistryObject<Item> COPPER_DOLL = ITEMS.register("copper_doll",
            () -> new CopperDollItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE).m_41486_()));
    public static final RegistryObject<Item> STONE_DOLL = ITEMS.register("stone_doll",
            () -> new StoneDollItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE).m_41486_()));
    /**
     * The four cores all use DollUpgradeItem and differ only by their UpgradeType constant, so any
     * difference between cores must come from that argument; no Properties are built here, unlike
     * almost every other entry.
     */
    public static final RegistryObject<Item> GUARDIAN_CORE = ITEMS.register("guardian_core",
            () -> new DollUpgradeItem(DollUpgradeItem.UpgradeType.GUARDIAN));
    /**
     * Adding a core means a new UpgradeType constant plus a matching entry here with its own
     * register name.
     */
    public static final RegistryObject<Item> KINETIC_CORE = ITEMS.register("kinetic_core",
            () -> new DollUpgradeItem(DollUpgradeItem.UpgradeType.KINETIC));
    public static final RegistryObject<Item> MENDING_CORE = ITEMS.register("mending_core",
            () -> new DollUpgradeItem(DollUpgradeItem.UpgradeType.MENDING));
    public static final RegistryObject<Item> RETALIATION_CORE = ITEMS.register("retaliation_core",
            () -> new DollUpgradeItem(DollUpgradeItem.UpgradeType.RETALIATION));

    /**
     * Each powder takes Properties, a PaintColor and a tooltip translation key: red pairs with
     * warrior_potion_req, blue with diver, yellow with speed, green with creeper, white with owl,
     * black with dead, purple with healing, cyan with wanderer, orange with fire and brown with
     * miner. Every powder has an m_41487_ value of 64.
     */
    public static final RegistryObject<Item> POWDER_RED = ITEMS.register("powder_red",
            () -> new MagicPowderItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.RED, "tooltip.solderix.warrior_potion_req"));
    public static final RegistryObject<Item> POWDER_BLUE = ITEMS.register("powder_blue",
            () -> new MagicPowderItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON), EnchantedPaintItem.PaintColor.BLUE, "tooltip.solderix.diver_potion_req"));
    public static final RegistryObject<Item> POWDER_YELLOW = ITEMS.register("powder_yellow",
            () -> new MagicPowderItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON), EnchantedPaintItem.PaintColor.YELLOW, "tooltip.solderix.speed_potion_req"));
    public static final RegistryObject<Item> POWDER_GREEN = ITEMS.register("powder_green",
            () -> new MagicPowderItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON), EnchantedPaintItem.PaintColor.GREEN, "tooltip.solderix.creeper_potion_req"));
    public static final RegistryObject<Item> POWDER_WHITE = ITEMS.register("powder_white",
            () -> new MagicPowderItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON), EnchantedPaintItem.PaintColor.WHITE, "tooltip.solderix.owl_potion_req"));
    /**
     * Red, black, purple and cyan powders are RARE, and the other six are UNCOMMON.
     */
    public static final RegistryObject<Item> POWDER_BLACK = ITEMS.register("powder_black",
            () -> new MagicPowderItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.BLACK, "tooltip.solderix.dead_potion_req"));
    public static final RegistryObject<Item> POWDER_PURPLE = ITEMS.register("powder_purple",
            () -> new MagicPowderItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.PURPLE, "tooltip.solderix.healing_potion_req"));
    public static final RegistryObject<Item> POWDER_CYAN = ITEMS.register("powder_cyan",
            () -> new MagicPowderItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.CYAN, "tooltip.solderix.wanderer_potion_req"));
    public static final RegistryObject<Item> POWDER_ORANGE = ITEMS.register("powder_orange",
            () -> new MagicPowderItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON), EnchantedPaintItem.PaintColor.ORANGE, "tooltip.solderix.fire_potion_req"));
    /**
     * Adding a color needs a new PaintColor constant, a powder here, a matching paint below and
     * lang entries for both tooltip keys.
     */
    public static final RegistryObject<Item> POWDER_BROWN = ITEMS.register("powder_brown",
            () -> new MagicPowderItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON), EnchantedPaintItem.PaintColor.BROWN, "tooltip.solderix.miner_potion_req"));

    /**
     * enchanted_paint and paint_white are separate items built with the same PaintColor.WHITE and
     * differ only by tooltip key, so a lookup from color to item cannot tell them apart; code
     * needing one of them must use its RegistryObject.
     */
    public static final RegistryObject<Item> ENCHANTED_PAINT = ITEMS.register("enchanted_paint",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.WHITE, "tooltip.solderix.enchanted_paint"));
    /**
     * Each paint reuses the PaintColor constant of the powder with the same color, so powder_red
     * and paint_red both carry RED; all eleven paint entries are RARE with an m_41487_ value of
     * 16, against the powders' 64.
     */
    public static final RegistryObject<Item> PAINT_RED = ITEMS.register("paint_red",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.RED, "tooltip.solderix.paint_red"));
    public static final RegistryObject<Item> PAINT_BLUE = ITEMS.register("paint_blue",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.BLUE, "tooltip.solderix.paint_blue"));
    public static final RegistryObject<Item> PAINT_YELLOW = ITEMS.register("paint_yellow",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.YELLOW, "tooltip.solderix.paint_yellow"));
    public static final RegistryObject<Item> PAINT_GREEN = ITEMS.register("paint_green",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.GREEN, "tooltip.solderix.paint_green"));
    public static final RegistryObject<Item> PAINT_WHITE = ITEMS.register("paint_white",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.WHITE, "tooltip.solderix.paint_white"));
    public static final RegistryObject<Item> PAINT_BLACK = ITEMS.register("paint_black",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.BLACK, "tooltip.solderix.paint_black"));
    public static final RegistryObject<Item> PAINT_PURPLE = ITEMS.register("paint_purple",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.PURPLE, "tooltip.solderix.paint_purple"));
    public static final RegistryObject<Item> PAINT_CYAN = ITEMS.register("paint_cyan",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.CYAN, "tooltip.solderix.paint_cyan"));
    public static final RegistryObject<Item> PAINT_ORANGE = ITEMS.register("paint_orange",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.ORANGE, "tooltip.solderix.paint_orange"));
    public static final RegistryObject<Item> PAINT_BROWN = ITEMS.register("paint_brown",
            () -> new EnchantedPaintItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), EnchantedPaintItem.PaintColor.BROWN, "tooltip.solderix.paint_brown"));

    /**
     * Masks are built by chaining on a new MaskItem: setArmorTextureName and addEffect must return
     * that MaskItem, since the supplier returns the end of the chain into a
     * RegistryObject<MaskItem>. The effect is passed as a supplier, so MobEffects is read only
     * when MaskItem calls it. The texture name equals the register name for every mask here.
     */
    public static final RegistryObject<MaskItem> OWL_MASK = ITEMS.register("owl_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(250).m_41497_(Rarity.UNCOMMON), "tooltip.solderix.owl_mask")
                    .setArmorTextureName("owl_mask")
                    .addEffect(() -> MobEffects.f_19611_, 0));
    /**
     * addEffect can be chained more than once; masks here carry zero effects (ego, puppeteer,
     * puppet, blood_puppet, wanderer), one, or two (diver, speed, healing, warrior, joy, wrath).
     */
    public static final RegistryObject<MaskItem> DIVER_MASK = ITEMS.register("diver_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(250).m_41497_(Rarity.UNCOMMON), "tooltip.solderix.diver_mask")
                    .setArmorTextureName("diver_mask")
                    .addEffect(() -> MobEffects.f_19608_, 0)
                    .addEffect(() -> MobEffects.f_19592_, 0));
    /**
     * fire_mask and forge_mask pass the same effect, f_19607_ with 0; forge_mask differs by an
     * m_41503_ value of 600 against 300, EPIC rarity and the m_41486_ call.
     */
    public static final RegistryObject<MaskItem> FIRE_MASK = ITEMS.register("fire_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(300).m_41497_(Rarity.RARE), "tooltip.solderix.fire_mask")
                    .setArmorTextureName("fire_mask")
                    .addEffect(() -> MobEffects.f_19607_, 0));
    /**
     * speed_mask passes 1 as the second addEffect argument for both effects; wrath_mask also adds
     * f_19596_ but passes 0 for it, so the same effect can carry different values on different
     * masks.
     */
    public static final RegistryObject<MaskItem> SPEED_MASK = ITEMS.register("speed_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(250).m_41497_(Rarity.UNCOMMON), "tooltip.solderix.speed_mask")
                    .setArmorTextureName("speed_mask")
                    .addEffect(() -> MobEffects.f_19596_, 1)
                    .addEffect(() -> MobEffects.f_19603_, 1));
    /**
     * Carries one effect, f_19609_ with 0, and shares its m_41503_ value of 300 with fire_mask and
     * miner_mask.
     */
    public static final RegistryObject<MaskItem> CREEPER_MASK = ITEMS.register("creeper_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(300).m_41497_(Rarity.RARE), "tooltip.solderix.creeper_mask")
                    .setArmorTextureName("creeper_mask")
                    .addEffect(() -> MobEffects.f_19609_, 0));
    /**
     * Both effects pass 0, and its m_41503_ value of 350 is shared only with joy_mask.
     */
    public static final RegistryObject<MaskItem> HEALING_MASK = ITEMS.register("healing_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(350).m_41497_(Rarity.EPIC), "tooltip.solderix.healing_mask")
                    .setArmorTextureName("healing_mask")
                    .addEffect(() -> MobEffects.f_19605_, 0)
                    .addEffect(() -> MobEffects.f_19616_, 0));

    /**
     * miner_mask passes 1 for its single effect and stays UNCOMMON despite an m_41503_ value of
     * 300, which the RARE fire and creeper masks also use.
     */
    public static final RegistryObject<MaskItem> MINER_MASK = ITEMS.register("miner_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(300).m_41497_(Rarity.UNCOMMON), "tooltip.solderix.miner_mask")
                    .setArmorTextureName("miner_mask")
                    .addEffect(() -> MobEffects.f_19598_, 1));
    /**
     * warrior_mask and wrath_mask both add f_19600_ with 1; they differ in the second effect
     * (f_19606_ here, f_19596_ there) and in m_41503_ values of 400 and 450.
     */
    public static final RegistryObject<MaskItem> WARRIOR_MASK = ITEMS.register("warrior_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(400).m_41497_(Rarity.RARE), "tooltip.solderix.warrior_mask")
                    .setArmorTextureName("warrior_mask")
                    .addEffect(() -> MobEffects.f_19600_, 1)
                    .addEffect(() -> MobEffects.f_19606_, 0));
    /**
     * ego_mask registers no effect, so its only settings here are the texture name, the tooltip
     * key and the four runes below that name item.solderix.ego_mask.
     */
    public static final RegistryObject<MaskItem> EGO_MASK = ITEMS.register("ego_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(500).m_41497_(Rarity.EPIC), "tooltip.solderix.ego_mask")
                    .setArmorTextureName("ego_mask"));
    /**
     * Like ego_mask, it has no effects and an m_41503_ value of 500; five runes below name it.
     */
    public static final RegistryObject<MaskItem> PUPPETEER_MASK = ITEMS.register("puppeteer_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(500).m_41497_(Rarity.RARE), "tooltip.solderix.puppeteer_mask")
                    .setArmorTextureName("puppeteer_mask"));
    /**
     * puppet_mask and blood_puppet_mask are the only masks with an m_41487_ value of 16 and no
     * m_41503_ call; every other mask passes 1 and an m_41503_ value.
     */
    public static final RegistryObject<MaskItem> PUPPET_MASK = ITEMS.register("puppet_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON), "tooltip.solderix.puppet_mask")
                    .setArmorTextureName("puppet_mask"));
    public static final RegistryObject<MaskItem> BLOOD_PUPPET_MASK = ITEMS.register("blood_puppet_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), "tooltip.solderix.blood_puppet_mask")
                    .setArmorTextureName("blood_puppet_mask"));
    /**
     * The shard has its own class and is EPIC with m_41486_, while puppeteer_mask itself is only
     * RARE without that call.
     */
    public static final RegistryObject<Item> PUPPETEER_MASK_SHARD = ITEMS.register("puppeteer_mask_shard",
            () -> new PuppeteerShardItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * Uses its own class with RARE rarity and an m_41487_ value of 16, like rift_vessel.
     */
    public static final RegistryObject<Item> SOUL_BINDING_POTION = ITEMS.register("soul_binding_potion",
            () -> new SoulBindingPotionItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));
    /**
     * A plain Item with an m_41487_ value of 1; it has no class of its own, so anything a void key
     * does happens in code that checks for this entry.
     */
    public static final RegistryObject<Item> VOID_KEY = ITEMS.register("void_key",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> RIFT_VESSEL = ITEMS.register("rift_vessel",
            () -> new RiftVesselItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));
    /**
     * Carries no effects; the three runes void_corridor, void_vault and rift_master name its
     * translation key.
     */
    public static final RegistryObject<MaskItem> WANDERER_MASK = ITEMS.register("wanderer_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(500).m_41497_(Rarity.EPIC), "tooltip.solderix.wanderer_mask")
                    .setArmorTextureName("wanderer_mask"));
    /**
     * Its m_41503_ value of 600 is the highest among masks and equals forge_hammer's.
     */
    public static final RegistryObject<MaskItem> FORGE_MASK = ITEMS.register("forge_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(600).m_41497_(Rarity.EPIC).m_41486_(), "tooltip.solderix.forge_mask")
                    .setArmorTextureName("forge_mask")
                    .addEffect(() -> MobEffects.f_19607_, 0));
    /**
     * The only entry outside the masks with an m_41503_ call.
     */
    public static final RegistryObject<Item> FORGE_HAMMER = ITEMS.register("forge_hammer",
            () -> new ForgeHammerItem(new Item.Properties().m_41487_(1).m_41503_(600).m_41497_(Rarity.RARE).m_41486_()));
    /**
     * Reuses owl_mask's effect f_19611_ with 0 but has an m_41503_ value of 400 and RARE rarity;
     * four runes below name its key.
     */
    public static final RegistryObject<MaskItem> DEAD_MASK = ITEMS.register("dead_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(400).m_41497_(Rarity.RARE), "tooltip.solderix.dead_mask")
                    .setArmorTextureName("dead_mask")
                    .addEffect(() -> MobEffects.f_19611_, 0));
    /**
     * Uses its own class, RARE with m_41486_ and an m_41487_ value of 16.
     */
    public static final RegistryObject<Item> VOID_TICKET = ITEMS.register("void_ticket",
            () -> new VoidTicketItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE).m_41486_()));
    /**
     * Unlike the other four dolls, it passes an m_41487_ value of 1, is EPIC and uses its own
     * VoodooDollItem class.
     */
    public static final RegistryObject<Item> VOODOO_DOLL = ITEMS.register("voodoo_doll",
            () -> new VoodooDollItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * An EPIC entry with an m_41487_ value of 1, built by MaskGuideBookItem.
     */
    public static final RegistryObject<Item> MASK_BOOK = ITEMS.register("mask_book",
            () -> new MaskGuideBookItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * An EPIC entry with an m_41487_ value of 16, built by RiftBombItem.
     */
    public static final RegistryObject<Item> RIFT_BOMB = ITEMS.register("rift_bomb",
            () -> new RiftBombItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    /**
     * A plain Item with no class of its own, matching blank_mask's m_41487_ value of 64.
     */
    public static final RegistryObject<Item> ANCIENT_RUNE_STONE = ITEMS.register("ancient_rune_stone",
            () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON)));
    /**
     * The last string of each rune is the translation key of a mask item, in the form
     * item.solderix.<register name>. If a mask's register name changes, these strings must change
     * with it.
     */
    public static final RegistryObject<Item> RUNE_VOID_CORRIDOR = ITEMS.register("rune_void_corridor",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.VOID_CORRIDOR, "enchantment.solderix.void_corridor.desc", "item.solderix.wanderer_mask"));
    /**
     * Each rune takes Properties, a ModEnchantments entry, a description key and a mask key; for
     * every rune here the description key is enchantment.solderix.<name>.desc with the same name
     * as its enchantment constant, such as VOID_VAULT with void_vault.
     */
    public static final RegistryObject<Item> RUNE_VOID_VAULT = ITEMS.register("rune_void_vault",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.VOID_VAULT, "enchantment.solderix.void_vault.desc", "item.solderix.wanderer_mask"));
    /**
     * The third and last rune that names wanderer_mask.
     */
    public static final RegistryObject<Item> RUNE_RIFT_MASTER = ITEMS.register("rune_rift_master",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.RIFT_MASTER, "enchantment.solderix.rift_master.desc", "item.solderix.wanderer_mask"));
    /**
     * ego_mask has four runes, soul_transfer and mimicry here and mask_throw and spider_escape
     * further down, so its runes are not all next to each other in this file.
     */
    public static final RegistryObject<Item> RUNE_SOUL_TRANSFER = ITEMS.register("rune_soul_transfer",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.SOUL_TRANSFER, "enchantment.solderix.soul_transfer.desc", "item.solderix.ego_mask"));
    public static final RegistryObject<Item> RUNE_MIMICRY = ITEMS.register("rune_mimicry",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.MIMICRY, "enchantment.solderix.mimicry.desc", "item.solderix.ego_mask"));
    /**
     * Five runes name puppeteer_mask, and they are the only RARE runes; every other rune is EPIC.
     */
    public static final RegistryObject<Item> RUNE_BEAST_POSSESSION = ITEMS.register("rune_beast_possession",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), ModEnchantments.BEAST_POSSESSION, "enchantment.solderix.beast_possession.desc", "item.solderix.puppeteer_mask"));
    public static final RegistryObject<Item> RUNE_INFECTION = ITEMS.register("rune_infection",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), ModEnchantments.INFECTION, "enchantment.solderix.infection.desc", "item.solderix.puppeteer_mask"));
    public static final RegistryObject<Item> RUNE_DEATH_EXPLOSION = ITEMS.register("rune_death_explosion",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), ModEnchantments.DEATH_EXPLOSION, "enchantment.solderix.death_explosion.desc", "item.solderix.puppeteer_mask"));
    public static final RegistryObject<Item> RUNE_MASK_RECALL = ITEMS.register("rune_mask_recall",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), ModEnchantments.MASK_RECALL, "enchantment.solderix.mask_recall.desc", "item.solderix.puppeteer_mask"));
    /**
     * Last of the five puppeteer_mask runes.
     */
    public static final RegistryObject<Item> RUNE_PUPPET_LINK = ITEMS.register("rune_puppet_link",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), ModEnchantments.PUPPET_LINK, "enchantment.solderix.puppet_link.desc", "item.solderix.puppeteer_mask"));
    /**
     * Four runes name dead_mask: mist_step, blood_frenzy, beyond_death and soul_keeper.
     */
    public static final RegistryObject<Item> RUNE_MIST_STEP = ITEMS.register("rune_mist_step",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.MIST_STEP, "enchantment.solderix.mist_step.desc", "item.solderix.dead_mask"));
    public static final RegistryObject<Item> RUNE_BLOOD_FRENZY = ITEMS.register("rune_blood_frenzy",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.BLOOD_FRENZY, "enchantment.solderix.blood_frenzy.desc", "item.solderix.dead_mask"));
    public static final RegistryObject<Item> RUNE_BEYOND_DEATH = ITEMS.register("rune_beyond_death",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.BEYOND_DEATH, "enchantment.solderix.beyond_death.desc", "item.solderix.dead_mask"));
    public static final RegistryObject<Item> RUNE_SOUL_KEEPER = ITEMS.register("rune_soul_keeper",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.SOUL_KEEPER, "enchantment.solderix.soul_keeper.desc", "item.solderix.dead_mask"));
    /**
     * Belongs with the ego_mask runes even though it follows the dead_mask group.
     */
    public static final RegistryObject<Item> RUNE_MASK_THROW = ITEMS.register("rune_mask_throw",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.MASK_THROW, "enchantment.solderix.mask_throw.desc", "item.solderix.ego_mask"));
    public static final RegistryObject<Item> RUNE_SPIDER_ESCAPE = ITEMS.register("rune_spider_escape",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), ModEnchantments.SPIDER_ESCAPE, "enchantment.solderix.spider_escape.desc", "item.solderix.ego_mask"));
    /**
     * reality_architect and alchemist are the only runes that name forge_mask and the only runes
     * with m_41486_, the same call forge_mask and forge_hammer make.
     */
    public static final RegistryObject<Item> RUNE_REALITY_ARCHITECT = ITEMS.register("rune_reality_architect",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_(), ModEnchantments.REALITY_ARCHITECT, "enchantment.solderix.reality_architect.desc", "item.solderix.forge_mask"));
    public static final RegistryObject<Item> RUNE_ALCHEMIST = ITEMS.register("rune_alchemist",
            () -> new MaskRuneItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_(), ModEnchantments.ALCHEMIST, "enchantment.solderix.alchemist.desc", "item.solderix.forge_mask"));
    /**
     * Spawn eggs get a bare Item.Properties with nothing chained, so any further setting is left
     * to their own classes.
     */
    public static final RegistryObject<Item> WANDERING_MASK_MERCHANT_SPAWN_EGG = ITEMS.register(
            "wandering_mask_merchant_spawn_egg",
            () -> new WanderingMaskMerchantSpawnEggItem(new Item.Properties()));
    /**
     * CreativeMaskActivatorItem::new serves as the supplier, so that class must have a no-argument
     * constructor; it receives no Properties from here.
     */
    public static final RegistryObject<Item> CREATIVE_MASK_ACTIVATOR = ITEMS.register("creative_mask_activator",
            CreativeMaskActivatorItem::new);

    // Joy and Wrath masks
    public static final RegistryObject<MaskItem> JOY_MASK = ITEMS.register("joy_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(350).m_41497_(Rarity.RARE), "tooltip.solderix.joy_mask")
                    .setArmorTextureName("joy_mask")
                    .addEffect(() -> MobEffects.f_19621_, 1)
                    .addEffect(() -> MobEffects.f_19618_, 0));
    /**
     * Combines warrior_mask's first effect, f_19600_ with 1, with speed_mask's f_19596_, but
     * passes 0 for the latter where speed_mask passes 1.
     */
    public static final RegistryObject<MaskItem> WRATH_MASK = ITEMS.register("wrath_mask",
            () -> new MaskItem(new Item.Properties().m_41487_(1).m_41503_(450).m_41497_(Rarity.RARE), "tooltip.solderix.wrath_mask")
                    .setArmorTextureName("wrath_mask")
                    .addEffect(() -> MobEffects.f_19600_, 1)
                    .addEffect(() -> MobEffects.f_19596_, 0));

    // Joy and Wrath Shadow spawn eggs
    public static final RegistryObject<Item> JOY_SHADOW_SPAWN_EGG = ITEMS.register("joy_shadow_spawn_egg",
            () -> new JoyShadowSpawnEggItem(new Item.Properties()));
    /**
     * Built the same way as the joy egg, with a bare Item.Properties and its own class.
     */
    public static final RegistryObject<Item> WRATH_SHADOW_SPAWN_EGG = ITEMS.register("wrath_shadow_spawn_egg",
            () -> new WrathShadowSpawnEggItem(new Item.Properties()));

    // Souls
    public static final RegistryObject<Item> SOUL = ITEMS.register("soul",
            () -> new SoulItem(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    /**
     * Like soul, it sets only Rarity and makes no m_41487_ call, so that value keeps the
     * Properties default unless BossSoulItem changes it.
     */
    public static final RegistryObject<Item> BOSS_SOUL = ITEMS.register("boss_soul",
            () -> new BossSoulItem(new Item.Properties().m_41497_(Rarity.EPIC)));
    /**
     * ModBlocks.ALCHEMICAL_BLOCK.get() sits inside the supplier, so it runs during item
     * registration, after Forge has registered blocks; in a field initializer it would run at
     * class load, before the block exists. The fully qualified Rarity is the same enum as the
     * imported one.
     */
    public static final RegistryObject<Item> ALCHEMICAL_BLOCK = ITEMS.register("alchemical_block",
            () -> new AlchemicalBlockItem(ModBlocks.ALCHEMICAL_BLOCK.get(), new Item.Properties().m_41497_(net.minecraft.world.item.Rarity.RARE)));

    /**
     * An UNCOMMON entry with an m_41487_ value of 1, built by CustomBlueprintItem.
     */
    public static final RegistryObject<Item> CUSTOM_BLUEPRINT = ITEMS.register("custom_blueprint",
            () -> new CustomBlueprintItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    /**
     * Call once with the mod event bus during mod construction; calling it also loads this class,
     * which runs every field initializer above and queues all entries before the listener is
     * attached.
     */
    public static void register(IEventBus eventBus) {
        // From here, ITEMS runs each supplier when the item registry event fires; before that,
        // every RegistryObject field above is still empty.
        ITEMS.register(eventBus);
    }
}
