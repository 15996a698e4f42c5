/*
 * Declares the mod's blocks as deferred register entries, each built lazily from a supplier that
 * copies the properties of a vanilla block. registerWithItem pairs most blocks with a same-named
 * BlockItem queued into ModItems.ITEMS, and registerMural routes the eight mural variants through
 * it. Nothing is created until register attaches BLOCKS to the mod bus and the registry event runs
 * the suppliers.
 */
package com.solderix.block;

import com.solderix.block.custom.AlchemicalTransmutedBlock;
import com.solderix.block.custom.AncientMuralBlock;
import com.solderix.block.custom.MaskTableBlock;
import com.solderix.block.custom.SkySimulationBlock;
import com.solderix.block.custom.TombAltarBlock;
import com.solderix.block.custom.TotemBlock;
import com.solderix.item.ModItems;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds the blocks of the "solderix" namespace. Every block but the alchemical one gets its block
 * item here, in ModItems' register; ModItems registers the alchemical block's item itself.
 */
public class ModBlocks {
    /**
     * Declared before every other field. Static initialisers run top to bottom, and the fields
     * below call BLOCKS.register while initialising, so BLOCKS must already exist.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "solderix");

    /**
     * The four table-like blocks chain m_60955_ onto the copied properties; the murals do not.
     */
    public static final RegistryObject<Block> TOTEM_POLE = registerWithItem("totem_pole",
            () -> new TotemBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60955_()));

    public static final RegistryObject<Block> MASK_TABLE = registerWithItem("mask_table",
            () -> new MaskTableBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60955_()));

    public static final RegistryObject<Block> TOMB_ALTAR = registerWithItem("tomb_altar",
            () -> new TombAltarBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60955_()));

    public static final RegistryObject<Block> SKY_SIMULATION = registerWithItem("sky_simulation",
            () -> new SkySimulationBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60955_()));

    /**
     * Takes its shape, light and sounds from the block it imitates, so it has no occlusion of its own.
     */
    public static final RegistryObject<Block> ALCHEMICAL_BLOCK = BLOCKS.register("alchemical_block",
            () -> new AlchemicalTransmutedBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60955_()));

    /**
     * The first four murals copy f_50069_ and the four deepslate ones copy f_152550_. Each name
     * gets its own block and its own block item.
     */
    public static final RegistryObject<Block> ANCIENT_MASK_MURAL = registerMural("ancient_mask_mural", Blocks.f_50069_);
    public static final RegistryObject<Block> ANCIENT_RITUAL_MURAL = registerMural("ancient_ritual_mural", Blocks.f_50069_);
    public static final RegistryObject<Block> ANCIENT_VOID_MURAL = registerMural("ancient_void_mural", Blocks.f_50069_);
    public static final RegistryObject<Block> ANCIENT_SPIRITS_MURAL = registerMural("ancient_spirits_mural", Blocks.f_50069_);
    public static final RegistryObject<Block> ANCIENT_DEEPSLATE_MASK_MURAL = registerMural("ancient_deepslate_mask_mural", Blocks.f_152550_);
    public static final RegistryObject<Block> ANCIENT_DEEPSLATE_RITUAL_MURAL = registerMural("ancient_deepslate_ritual_mural", Blocks.f_152550_);
    public static final RegistryObject<Block> ANCIENT_DEEPSLATE_VOID_MURAL = registerMural("ancient_deepslate_void_mural", Blocks.f_152550_);
    public static final RegistryObject<Block> ANCIENT_DEEPSLATE_SPIRITS_MURAL = registerMural("ancient_deepslate_spirits_mural", Blocks.f_152550_);

    /**
     * The stone argument is captured by the supplier, so its properties are read only when the
     * registry runs it.
     */
    private static RegistryObject<Block> registerMural(String name, Block stone) {
        return registerWithItem(name, () -> new AncientMuralBlock(BlockBehaviour.Properties.m_60926_(stone)));
    }

    /**
     * Registers the block, then a BlockItem under the same name in ModItems.ITEMS. The item
     * supplier calls registered.get() only when items are built, which Forge does after blocks, so
     * the block exists by then. Calling get() eagerly here would fail because nothing is
     * registered yet.
     */
    private static RegistryObject<Block> registerWithItem(String name, Supplier<Block> block) {
        RegistryObject<Block> registered = BLOCKS.register(name, block);
        ModItems.ITEMS.register(name, () -> new BlockItem(registered.get(), new Item.Properties()));
        return registered;
    }

    /**
     * Attaches only BLOCKS; the block items queued above reach the game through ModItems.register.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
