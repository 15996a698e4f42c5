// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode: only the members this mod calls, plus the
// host's player actions (use an item, use it on a block, hit or touch an entity, break a block,
// toss an item), each posting Forge's event first as the game does.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

// A player's game mode.
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    // getGameModeForPlayer
    public GameType m_9290_() {
        return gameType;
    }

    void set(GameType type) {
        this.gameType = type;
    }

    /** Right click in the air with the stack in that hand. */
    public InteractionResult useItem(InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        ItemStack stack = player.m_21120_(hand);
        InteractionResultHolder<ItemStack> result = stack.use(player.m_9236_(), player, hand);
        if (result.object() != stack) {
            player.m_21008_(hand, result.object());
        }
        return result.result();
    }

    /**
     * Right click on a block face: Forge's event, then the block's use (skipped while sneaking with
     * something in hand), then the item's useOn.
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        boolean sneakUse = player.m_6047_() && (!player.m_21205_().m_41619_() || !player.m_21206_().m_41619_());
        InteractionResult used = sneakUse ? InteractionResult.PASS
                : player.m_9236_().m_8055_(pos).m_60664_(player.m_9236_(), player, hand, hit);
        if (used.m_19077_()) {
            return used;
        }
        ItemStack stack = player.m_21120_(hand);
        return stack.m_41619_() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
    }

    /** Right click on an entity: Forge's two events, then the entity's interact, then the item's. */
    public InteractionResult interact(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteractSpecific specific =
                new PlayerInteractEvent.EntityInteractSpecific(player, hand, target, Vec3.f_82478_);
        if (MinecraftForge.EVENT_BUS.post(specific)) {
            return specific.getCancellationResult();
        }
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        InteractionResult used = target.m_6096_(player, hand);
        if (used.m_19077_() || !(target instanceof LivingEntity living)) {
            return used;
        }
        return player.m_21120_(hand).interactLivingEntity(player, living, hand);
    }

    /** Left click on an entity: Forge's event, then a hit with the player's attack damage. */
    public boolean attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
            return false;
        }
        return target.m_6469_(player.m_9236_().m_269111_().m_269333_(player), (float) player.m_21133_(Attributes.f_22281_));
    }

    /** Left click on a block face: Forge's event, then (unless cancelled) the block's attack hook. */
    public void leftClickBlock(BlockPos pos, Direction face) {
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face))) {
            BlockState state = player.m_9236_().m_8055_(pos);
            state.m_60734_().m_6256_(state, player.m_9236_(), pos, player);
        }
    }

    /**
     * Breaks the block as the player: outside creative only a block the player makes headway on (the
     * block's m_5880_ above 0); Forge's event, then the block's own hook, then removal with drops.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        if (!player.m_7500_() && state.m_60734_().m_5880_(state, player, player.m_9236_(), pos) <= 0.0F) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.m_9236_(), pos, state, player))) {
            return false;
        }
        state.m_60734_().m_5707_(player.m_9236_(), pos, state, player);
        return player.m_9236_().m_46961_(pos, !player.m_7500_());
    }

    /** Tosses the selected stack (all of it) out of the inventory, as the drop key does. */
    public ItemEntity tossSelected() {
        ItemStack stack = player.m_150109_().m_8016_(player.m_150109_().f_35977_);
        ItemEntity item = player.tossed(stack);
        if (!MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, player))) {
            player.m_9236_().m_7967_(item);
        }
        return item;
    }
}
