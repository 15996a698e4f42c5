// Stand-in for Minecraft 1.20.1's Items: only the members this mod calls.
package net.minecraft.world.item;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;
import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** Vanilla items: plain instances, registered under the name of their field in lower case (air, the echo shard, the glass bottle, lapis lazuli and TNT by their own names); armor, tools and weapons wear out. */
public class Items {
    public static final Item f_150998_ = new Item(new Item.Properties());
    public static final Item f_151000_ = new Item(new Item.Properties());
    public static final Item f_151004_ = new Item(new Item.Properties());
    public static final Item f_151034_ = new Item(new Item.Properties());
    public static final Item f_151042_ = new Item(new Item.Properties());
    public static final Item f_151049_ = new Item(new Item.Properties());
    public static final Item f_151050_ = new Item(new Item.Properties());
    public static final Item f_151051_ = new Item(new Item.Properties());
    public static final Item f_151052_ = new Item(new Item.Properties());
    public static final Item f_151053_ = new Item(new Item.Properties());
    public static final Item f_151059_ = new Item(new Item.Properties());
    public static final Item f_220192_ = new Item(new Item.Properties());
    public static final Item f_220193_ = new Item(new Item.Properties());
    public static final Item f_220194_ = new Item(new Item.Properties());
    public static final Item f_220195_ = new Item(new Item.Properties());
    public static final Item f_220224_ = new Item(new Item.Properties());
    public static final Item f_271356_ = new Item(new Item.Properties());
    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item f_41854_ = new Item(new Item.Properties());
    public static final Item f_41905_ = new Item(new Item.Properties());
    public static final Item f_41912_ = new Item(new Item.Properties());
    public static final Item f_41913_ = new Item(new Item.Properties());
    public static final Item f_41951_ = new Item(new Item.Properties());
    public static final Item f_41959_ = new Item(new Item.Properties());
    public static final Item f_41995_ = new Item(new Item.Properties());
    public static final Item f_41996_ = new Item(new Item.Properties());
    public static final Item f_41999_ = new Item(new Item.Properties());
    public static final Item f_42018_ = new Item(new Item.Properties());
    public static final Item f_42049_ = new Item(new Item.Properties());
    public static final Item f_42050_ = new Item(new Item.Properties());
    public static final Item f_42053_ = new Item(new Item.Properties());
    public static final Item f_42054_ = new Item(new Item.Properties());
    public static final Item f_42055_ = new Item(new Item.Properties());
    public static final Item f_42110_ = new Item(new Item.Properties());
    public static final Item f_42153_ = new Item(new Item.Properties());
    public static final Item f_42157_ = new Item(new Item.Properties());
    public static final Item f_42199_ = new Item(new Item.Properties());
    public static final Item f_42200_ = new Item(new Item.Properties());
    public static final Item f_42204_ = new Item(new Item.Properties());
    public static final Item f_42383_ = new SwordItem(new Item.Properties().m_41503_(250));
    public static final Item f_42393_ = new SwordItem(new Item.Properties().m_41503_(250));
    public static final Item f_42396_ = new Item(new Item.Properties().m_41503_(250)); // a gear set's weapon
    public static final Item f_42402_ = new Item(new Item.Properties());
    public static final Item f_42405_ = new Item(new Item.Properties());
    public static final Item f_42409_ = new Item(new Item.Properties().m_41503_(64)); // the igniting tool
    public static final Item f_42411_ = new BowItem(new Item.Properties().m_41503_(384)); // a bow
    public static final Item f_42413_ = new Item(new Item.Properties());
    public static final Item f_42414_ = new Item(new Item.Properties());
    public static final Item f_42415_ = new Item(new Item.Properties());
    public static final Item f_42416_ = new Item(new Item.Properties());
    public static final Item f_42417_ = new Item(new Item.Properties());
    public static final Item f_42418_ = new Item(new Item.Properties());
    public static final Item f_42419_ = new Item(new Item.Properties());
    public static final Item f_42430_ = new Item(new Item.Properties());
    public static final Item f_42446_ = new Item(new Item.Properties());
    public static final Item f_42447_ = new Item(new Item.Properties());
    public static final Item f_42448_ = new Item(new Item.Properties());
    public static final Item f_42451_ = new Item(new Item.Properties());
    public static final Item f_42452_ = new Item(new Item.Properties());
    public static final Item f_42460_ = new Item(new Item.Properties());
    public static final Item f_42461_ = new Item(new Item.Properties());
    public static final Item f_42469_ = new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties());
    public static final Item f_42472_ = new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties());
    public static final Item f_42480_ = new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties());
    public static final Item f_42481_ = new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties());
    public static final Item f_42482_ = new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS, new Item.Properties());
    public static final Item f_42483_ = new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS, new Item.Properties());
    public static final Item f_42499_ = new Item(new Item.Properties());
    public static final Item f_42500_ = new Item(new Item.Properties());
    public static final Item f_42517_ = new Item(new Item.Properties());
    public static final Item f_42518_ = new Item(new Item.Properties());
    public static final Item f_42521_ = new Item(new Item.Properties());
    public static final Item f_42522_ = new Item(new Item.Properties());
    public static final Item f_42525_ = new Item(new Item.Properties());
    public static final Item f_42534_ = new Item(new Item.Properties());
    public static final Item f_42542_ = new Item(new Item.Properties());
    public static final Item f_42544_ = new Item(new Item.Properties());
    public static final Item f_42545_ = new Item(new Item.Properties());
    public static final Item f_42574_ = new Item(new Item.Properties());
    public static final Item f_42575_ = new Item(new Item.Properties());
    public static final Item f_42583_ = new Item(new Item.Properties());
    public static final Item f_42584_ = new Item(new Item.Properties());
    public static final Item f_42585_ = new Item(new Item.Properties());
    public static final Item f_42587_ = new Item(new Item.Properties());
    public static final Item f_42589_ = new Item(new Item.Properties());
    public static final Item f_42590_ = new Item(new Item.Properties());
    public static final Item f_42592_ = new Item(new Item.Properties());
    public static final Item f_42593_ = new Item(new Item.Properties());
    public static final Item f_42594_ = new Item(new Item.Properties());
    public static final Item f_42613_ = new Item(new Item.Properties());
    public static final Item f_42614_ = new Item(new Item.Properties());
    public static final Item f_42616_ = new Item(new Item.Properties());
    public static final Item f_42656_ = new Item(new Item.Properties());
    public static final Item f_42679_ = new Item(new Item.Properties());
    public static final Item f_42688_ = new Item(new Item.Properties());
    public static final Item f_42691_ = new Item(new Item.Properties());
    public static final Item f_42692_ = new Item(new Item.Properties());
    public static final Item f_42695_ = new Item(new Item.Properties());
    public static final Item f_42696_ = new Item(new Item.Properties());
    public static final Item f_42713_ = new Item(new Item.Properties().m_41503_(250)); // a gear set's weapon
    public static final Item f_42714_ = new Item(new Item.Properties());
    public static final Item f_42716_ = new Item(new Item.Properties());
    public static final Item f_42717_ = new CrossbowItem(new Item.Properties().m_41503_(465));
    public static final Item f_42729_ = new Item(new Item.Properties());
    public static final Item f_42736_ = new Item(new Item.Properties());
    public static final Item f_42739_ = new Item(new Item.Properties());
    /**
     * A plain Item here, where the game's shield is a ShieldItem, so an instanceof ShieldItem test
     * or that class's blocking use does not hold for this stack.
     */
    public static final Item f_42740_ = new Item(new Item.Properties().m_41503_(336)); // a shield
    public static final Item f_42747_ = new Item(new Item.Properties());
    public static final Item f_42749_ = new Item(new Item.Properties());
    public static final Item f_42754_ = new Item(new Item.Properties());
    public static final Item f_42779_ = new Item(new Item.Properties());
    public static final Item f_42782_ = new Item(new Item.Properties());
    public static final Item f_42784_ = new Item(new Item.Properties());
    public static final Item f_42787_ = new Item(new Item.Properties());
    public static final Item f_42788_ = new Item(new Item.Properties());
    public static final Item f_42791_ = new Item(new Item.Properties());
    /** Plumbing: the vanilla chests' items, which the mod reaches through their blocks (m_5456_). */
    public static final Item CHEST = new BlockItem(Blocks.f_50087_, new Item.Properties());
    public static final Item TRAPPED_CHEST = new BlockItem(Blocks.f_50325_, new Item.Properties());
    public static final Item ENDER_CHEST = new BlockItem(Blocks.f_50265_, new Item.Properties());
    /** Plumbing: a plank (of the block the mod mends wood with) and a log, the vanilla members of the planks and logs tags. */
    public static final Item OAK_PLANKS = new BlockItem(Blocks.f_50705_, new Item.Properties());
    public static final Item OAK_LOG = new Item(new Item.Properties());
    /** Plumbing: nether wart, the awkward potion's mix. */
    public static final Item NETHER_WART = new Item(new Item.Properties());
    /** Plumbing: what the mod's recipes take that no mod class names; a wooden fence and slab, members of their tags. */
    public static final Item STRING = new Item(new Item.Properties());
    public static final Item LEATHER = new Item(new Item.Properties());
    public static final Item PAPER = new Item(new Item.Properties());
    public static final Item GLASS = new Item(new Item.Properties());
    public static final Item GUNPOWDER = new Item(new Item.Properties());
    public static final Item ENDER_PEARL = new Item(new Item.Properties());
    public static final Item OAK_FENCE = new Item(new Item.Properties());
    public static final Item OAK_SLAB = new Item(new Item.Properties());

    /** The own names of air and of the items a mod class names that its recipes name too (the forge's echo shard, the bottle a drunk potion leaves, the lapis the cauldron turns into its block, the TNT the alchemical block fires). */
    private static final Map<Item, String> NAMES = Map.of(f_41852_, "air", f_220224_, "echo_shard", f_42590_, "glass_bottle", f_42534_, "lapis_lazuli", f_41996_, "tnt");

    static {
        for (Field field : Items.class.getDeclaredFields()) {
            if (field.getType() != Item.class || !Modifier.isStatic(field.getModifiers())) continue;
            try {
                Item item = (Item) field.get(null);
                // Each item is registered as minecraft: plus its lower-cased field name unless
                // NAMES gives it one. The game registers every item under its own item name, so a
                // lookup by a game name finds only the entries in NAMES and the fields already
                // spelled that way, for example CHEST as minecraft:chest.
                String name = NAMES.getOrDefault(item, field.getName().toLowerCase(Locale.ROOT));
                ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Here being edible is a bare flag set after the item is built. The game gives an item its
        // food properties through Item.Properties when the item is constructed.
        f_42583_.edible = true; // rotten flesh, the Dead Man's food
        // The remainder is assigned after construction here. The game sets an item's crafting
        // remainder through Item.Properties at construction.
        f_42448_.craftingRemainingItem = f_42446_; // a used-up filled bucket leaves the empty bucket
        // Each tag gets a single member in this stub. The game fills item tags from data pack
        // files with every matching item, so tag checks here accept fewer items than in play.
        ItemTags.f_13168_.add(OAK_PLANKS);
        ItemTags.f_13182_.add(OAK_LOG);
        ItemTags.WOODEN_FENCES.add(OAK_FENCE);
        ItemTags.WOODEN_SLABS.add(OAK_SLAB);
    }

    /** Plumbing: the item registered under a name, or null. */
    @Nullable
    public static Item byName(String name) {
        if (name == null || name.isEmpty()) return null;
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(name));
    }
}
