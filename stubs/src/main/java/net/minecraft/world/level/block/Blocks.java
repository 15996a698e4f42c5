// Stand-in for Minecraft 1.20.1's Blocks: only the members this mod calls.
package net.minecraft.world.level.block;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla blocks the mod names; plain instances of the classes whose properties the mod reads or sets, registered
 * under the name of their field in lower case (air as "minecraft:air").
 */
public class Blocks {
    /** water. */
    public static final LiquidBlock f_49990_ = new LiquidBlock(Fluids.WATER, Properties.of().noCollision().strength(100.0F));
    /** lava. */
    public static final LiquidBlock f_49991_ = new LiquidBlock(Fluids.LAVA, Properties.of().noCollision().strength(100.0F));
    /**
     * Every field here typed as a plain Block with strength 1.5 and 6.0 is the same bare Block,
     * whichever vanilla block it names; in the game those blocks differ in class, hardness and
     * behaviour.
     */
    public static final Block f_49992_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_49993_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_49994_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** air. */
    public static final AirBlock f_50016_ = new AirBlock(Properties.of().noCollision());
    /** sticky piston. */
    public static final PistonBaseBlock f_50032_ = new PistonBaseBlock(true, Properties.of().strength(1.5F));
    /** piston head. */
    public static final PistonHeadBlock f_50040_ = new PistonHeadBlock(Properties.of().strength(1.5F));
    public static final Block f_50060_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50062_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50069_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50070_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50074_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50075_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50076_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50080_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** fire. */
    public static final Block f_50083_ = new Block(Properties.of().noCollision().replaceable());
    /** soul fire. */
    public static final Block f_50084_ = new Block(Properties.of().noCollision().replaceable());
    /** chest. */
    public static final ChestBlock f_50087_ = new ChestBlock(Properties.of().strength(2.5F));
    public static final Block f_50090_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** Host plumbing (the mod does not name it). */
    public static final CraftingTableBlock CRAFTING_TABLE = new CraftingTableBlock(Properties.of().strength(2.5F));
    public static final Block f_50126_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50127_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50128_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50129_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50134_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50135_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50136_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50141_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** iron door. */
    public static final DoorBlock f_50166_ = new DoorBlock(Properties.of().strength(5.0F).m_60955_());
    public static final Block f_50174_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50184_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50186_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50197_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50222_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50223_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50224_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50225_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** Host plumbing (the mod does not name it). */
    public static final BrewingStandBlock BREWING_STAND = new BrewingStandBlock(Properties.of().strength(0.5F));
    public static final Block f_50256_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50258_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50259_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50261_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** ender chest. */
    public static final EnderChestBlock f_50265_ = new EnderChestBlock(Properties.of().strength(22.5F, 600.0F));
    public static final Block f_50268_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** anvil. */
    public static final AnvilBlock f_50322_ = new AnvilBlock(Properties.of().strength(5.0F, 1200.0F));
    /** chipped anvil. */
    public static final AnvilBlock f_50323_ = new AnvilBlock(Properties.of().strength(5.0F, 1200.0F));
    /** damaged anvil. */
    public static final AnvilBlock f_50324_ = new AnvilBlock(Properties.of().strength(5.0F, 1200.0F));
    /** trapped chest. */
    public static final TrappedChestBlock f_50325_ = new TrappedChestBlock(Properties.of().strength(2.5F));
    public static final Block f_50330_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50333_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50335_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50353_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50354_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** slime block: a fall onto it does no harm unless the entity sneaks (fallOn). */
    public static final Block f_50374_ = new Block(Properties.of().strength(1.5F, 6.0F)) {
        @Override
        public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
            // The game's slime block is a SlimeBlock that also bounces entities upward after a
            // fall; this plain Block changes only the fall damage, so nothing bounces here.
            entity.causeFallDamage(fallDistance, entity.m_20162_() ? 1.0F : 0.0F);
        }
    };
    /** barrier. */
    public static final Block f_50375_ = new Block(Properties.of().strength(-1.0F, 3600000.0F).m_60955_());
    /** iron trapdoor. */
    public static final TrapDoorBlock f_50376_ = new TrapDoorBlock(Properties.of().strength(5.0F).m_60955_());
    public static final Block f_50377_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50387_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50405_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50449_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50450_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50453_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50470_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50472_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** a door. */
    public static final DoorBlock f_50488_ = new DoorBlock(Properties.of().strength(3.0F).m_60955_());
    public static final Block f_50492_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50505_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50568_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** barrel. */
    public static final BarrelBlock f_50618_ = new BarrelBlock(Properties.of().strength(2.5F));
    public static final Block f_50652_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50682_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** campfire. */
    public static final CampfireBlock f_50683_ = new CampfireBlock(Properties.of().strength(2.0F).m_60955_());
    /** soul campfire. */
    public static final CampfireBlock f_50684_ = new CampfireBlock(Properties.of().strength(2.0F).m_60955_());
    public static final Block f_50705_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50706_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50707_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50708_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50719_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50721_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50723_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50734_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50735_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50736_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_50737_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** bedrock. */
    public static final Block f_50752_ = new Block(Properties.of().strength(-1.0F, 3600000.0F));
    /** water cauldron. */
    public static final LayeredCauldronBlock f_152476_ = new LayeredCauldronBlock(Properties.of().strength(2.0F));
    public static final Block f_152490_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_152504_ = new Block(Properties.of().strength(1.5F, 6.0F));
    /** a candle. */
    public static final CandleBlock f_152518_ = new CandleBlock(Properties.of().strength(0.1F).m_60955_());
    public static final Block f_152550_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_152551_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_152555_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_152558_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_152589_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_152593_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_220857_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_271439_ = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block f_276445_ = new Block(Properties.of().strength(1.5F, 6.0F));

    static {
        for (Field field : Blocks.class.getDeclaredFields()) {
            if (!Block.class.isAssignableFrom(field.getType()) || !Modifier.isStatic(field.getModifiers())) continue;
            try {
                Block block = (Block) field.get(null);
                // Ids come from field names, so f_49990_ is found as minecraft:f_49990_ and not as
                // minecraft:water as in the game; only air, crafting_table and brewing_stand end
                // up with the game's ids.
                ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", block == f_50016_ ? "air" : field.getName().toLowerCase(Locale.ROOT)), block);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
