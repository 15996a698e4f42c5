/*
 * Builds a single creative-mode tab for the mod, registered under the solderix namespace through a
 * deferred register attached to the mod event bus. The tab uses the mask table as its icon and
 * takes its title from a translation key. Its contents are added one by one in the order written,
 * so the order of these calls is the order shown in the tab. All block and item lookups sit inside
 * suppliers and lambdas, so they run only when the tab is built or displayed, after the blocks and
 * items are registered.
 */
package com.solderix.item;

import com.solderix.block.ModBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The class holds only static registration state; nothing is built until the deferred register
 * fires.
 */
public class ModCreativeTabs {

    /**
     * Entries are registered under the "solderix" namespace, the same one the menu types use.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "solderix");

    /**
     * The icon and contents are supplied lazily. The mask table block is resolved only when the
     * icon is first needed, not when this field is initialised.
     */
    public static final RegistryObject<CreativeModeTab> MASK_TAB = CREATIVE_MODE_TABS.register("mask_tab",
            () -> CreativeModeTab.builder()
                    .m_257737_(() -> new ItemStack(ModBlocks.MASK_TABLE.get()))
                    .m_257941_(Component.m_237115_("creativetab.solderix.mask_tab"))
                    .m_257501_((pParameters, pOutput) -> {
                        // Blocks
                        pOutput.m_246326_(ModItems.MASK_BOOK.get());
                        // Blocks are passed directly, and the tab shows the item form of each
                        // block.
                        pOutput.m_246326_(ModBlocks.MASK_TABLE.get());
                        pOutput.m_246326_(ModBlocks.TOTEM_POLE.get());
                        pOutput.m_246326_(ModBlocks.TOMB_ALTAR.get());
                        pOutput.m_246326_(ModBlocks.SKY_SIMULATION.get());
                        // The murals come in two sets of four, a plain set and then a deepslate
                        // set. Both sets use the same theme order, so matching pairs line up.
                        pOutput.m_246326_(ModBlocks.ANCIENT_MASK_MURAL.get());
                        pOutput.m_246326_(ModBlocks.ANCIENT_RITUAL_MURAL.get());
                        pOutput.m_246326_(ModBlocks.ANCIENT_VOID_MURAL.get());
                        pOutput.m_246326_(ModBlocks.ANCIENT_SPIRITS_MURAL.get());
                        pOutput.m_246326_(ModBlocks.ANCIENT_DEEPSLATE_MASK_MURAL.get());
                        pOutput.m_246326_(ModBlocks.ANCIENT_DEEPSLATE_RITUAL_MURAL.get());
                        pOutput.m_246326_(ModBlocks.ANCIENT_DEEPSLATE_VOID_MURAL.get());
                        pOutput.m_246326_(ModBlocks.ANCIENT_DEEPSLATE_SPIRITS_MURAL.get());

                        // Masks (base items)
                        pOutput.m_246326_(ModItems.BLANK_MASK.get());
                        // Both blank masks here are base inputs that the mask table accepts in its
                        // first slot. Only the enhanced one works with cyan and black paint.
                        pOutput.m_246326_(ModItems.ENHANCED_BLANK_MASK.get());
                        pOutput.m_246326_(ModItems.SOUL_HEART.get());

                        // Dolls
                        pOutput.m_246326_(ModItems.WOODEN_DOLL.get());
                        pOutput.m_246326_(ModItems.CLAY_DOLL.get());
                        pOutput.m_246326_(ModItems.COPPER_DOLL.get());

                        // Cores
                        pOutput.m_246326_(ModItems.GUARDIAN_CORE.get());
                        pOutput.m_246326_(ModItems.KINETIC_CORE.get());
                        pOutput.m_246326_(ModItems.MENDING_CORE.get());
                        pOutput.m_246326_(ModItems.RETALIATION_CORE.get());

                        // Colored Powder
                        pOutput.m_246326_(ModItems.POWDER_RED.get());
                        // Powders follow the same colour order as the paints below: red, blue,
                        // yellow, green, white, black, purple, cyan, orange, brown. Each powder
                        // therefore sits ten entries ahead of its paint.
                        pOutput.m_246326_(ModItems.POWDER_BLUE.get());
                        pOutput.m_246326_(ModItems.POWDER_YELLOW.get());
                        pOutput.m_246326_(ModItems.POWDER_GREEN.get());
                        pOutput.m_246326_(ModItems.POWDER_WHITE.get());
                        pOutput.m_246326_(ModItems.POWDER_BLACK.get());
                        pOutput.m_246326_(ModItems.POWDER_PURPLE.get());
                        pOutput.m_246326_(ModItems.POWDER_CYAN.get());
                        pOutput.m_246326_(ModItems.POWDER_ORANGE.get());
                        pOutput.m_246326_(ModItems.POWDER_BROWN.get());

                        // Colored Paint (to craft into masks)
                        pOutput.m_246326_(ModItems.PAINT_RED.get());
                        // Each paint listed here is one that MaskTableMenu maps to a mask. The
                        // masks below follow the order of checks in that mapping, starting with
                        // white paint and the owl mask.
                        pOutput.m_246326_(ModItems.PAINT_BLUE.get());
                        pOutput.m_246326_(ModItems.PAINT_YELLOW.get());
                        pOutput.m_246326_(ModItems.PAINT_GREEN.get());
                        pOutput.m_246326_(ModItems.PAINT_WHITE.get());
                        pOutput.m_246326_(ModItems.PAINT_BLACK.get());
                        pOutput.m_246326_(ModItems.PAINT_PURPLE.get());
                        pOutput.m_246326_(ModItems.PAINT_CYAN.get());
                        pOutput.m_246326_(ModItems.PAINT_ORANGE.get());
                        pOutput.m_246326_(ModItems.PAINT_BROWN.get());

                        // Masks
                        pOutput.m_246326_(ModItems.OWL_MASK.get());
                        // These eight are the masks a plain blank can yield at the mask table.
                        pOutput.m_246326_(ModItems.DIVER_MASK.get());
                        pOutput.m_246326_(ModItems.FIRE_MASK.get());
                        pOutput.m_246326_(ModItems.SPEED_MASK.get());
                        pOutput.m_246326_(ModItems.CREEPER_MASK.get());
                        pOutput.m_246326_(ModItems.HEALING_MASK.get());
                        pOutput.m_246326_(ModItems.MINER_MASK.get());
                        pOutput.m_246326_(ModItems.WARRIOR_MASK.get());

                        // No paint maps to the masks from here to the wrath mask, apart from the
                        // wanderer and dead masks, so the mask table never outputs them.
                        pOutput.m_246326_(ModItems.EGO_MASK.get());
                        pOutput.m_246326_(ModItems.PUPPETEER_MASK.get());
                        pOutput.m_246326_(ModItems.PUPPET_MASK.get());
                        pOutput.m_246326_(ModItems.BLOOD_PUPPET_MASK.get());
                        pOutput.m_246326_(ModItems.PUPPETEER_MASK_SHARD.get());

                        // These two come from cyan and black paint and are the only table outputs
                        // that require the enhanced blank.
                        pOutput.m_246326_(ModItems.WANDERER_MASK.get());
                        pOutput.m_246326_(ModItems.DEAD_MASK.get());

                        pOutput.m_246326_(ModItems.FORGE_MASK.get());
                        pOutput.m_246326_(ModItems.FORGE_HAMMER.get());
                        pOutput.m_246326_(ModItems.JOY_MASK.get());

                        pOutput.m_246326_(ModItems.WRATH_MASK.get());

                        // Shadow Entity Spawn Eggs
                        pOutput.m_246326_(ModItems.JOY_SHADOW_SPAWN_EGG.get());
                        pOutput.m_246326_(ModItems.WRATH_SHADOW_SPAWN_EGG.get());

                        // Items - Rift items
                        pOutput.m_246326_(ModItems.VOID_KEY.get());
                        pOutput.m_246326_(ModItems.VOID_TICKET.get());
                        pOutput.m_246326_(ModItems.RIFT_VESSEL.get());
                        pOutput.m_246326_(ModItems.RIFT_BOMB.get());

                        // Voodoo Doll & Soul Binding Potion
                        pOutput.m_246326_(ModItems.VOODOO_DOLL.get());
                        pOutput.m_246326_(ModItems.SOUL_BINDING_POTION.get());

                        // Souls
                        pOutput.m_246326_(ModItems.SOUL.get());
                        pOutput.m_246326_(ModItems.BOSS_SOUL.get());

                        // Alchemical Block
                        pOutput.m_246326_(ModItems.ALCHEMICAL_BLOCK.get());

                        // Custom Blueprint
                        pOutput.m_246326_(ModItems.CUSTOM_BLUEPRINT.get());

                        // Runes
                        pOutput.m_246326_(ModItems.ANCIENT_RUNE_STONE.get());
                        // The ancient rune stone heads the runes and is followed by eighteen rune
                        // items.
                        pOutput.m_246326_(ModItems.RUNE_VOID_CORRIDOR.get());
                        pOutput.m_246326_(ModItems.RUNE_VOID_VAULT.get());
                        pOutput.m_246326_(ModItems.RUNE_RIFT_MASTER.get());
                        pOutput.m_246326_(ModItems.RUNE_SOUL_TRANSFER.get());
                        pOutput.m_246326_(ModItems.RUNE_MIMICRY.get());
                        pOutput.m_246326_(ModItems.RUNE_BEAST_POSSESSION.get());
                        pOutput.m_246326_(ModItems.RUNE_INFECTION.get());
                        pOutput.m_246326_(ModItems.RUNE_DEATH_EXPLOSION.get());
                        pOutput.m_246326_(ModItems.RUNE_MASK_RECALL.get());
                        pOutput.m_246326_(ModItems.RUNE_PUPPET_LINK.get());
                        pOutput.m_246326_(ModItems.RUNE_MIST_STEP.get());
                        pOutput.m_246326_(ModItems.RUNE_BLOOD_FRENZY.get());
                        pOutput.m_246326_(ModItems.RUNE_BEYOND_DEATH.get());
                        pOutput.m_246326_(ModItems.RUNE_SOUL_KEEPER.get());
                        pOutput.m_246326_(ModItems.RUNE_MASK_THROW.get());
                        pOutput.m_246326_(ModItems.RUNE_SPIDER_ESCAPE.get());
                        pOutput.m_246326_(ModItems.RUNE_REALITY_ARCHITECT.get());
                        pOutput.m_246326_(ModItems.RUNE_ALCHEMIST.get());

                        // Wandering Mask Merchant Spawn Egg
                        pOutput.m_246326_(ModItems.WANDERING_MASK_MERCHANT_SPAWN_EGG.get());

                        // Creative items
                        pOutput.m_246326_(ModItems.CREATIVE_MASK_ACTIVATOR.get());
                    })
                    .m_257652_());

    /**
     * Call this with the mod event bus during setup. Without it the tab is never registered and
     * none of the suppliers above ever run.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
