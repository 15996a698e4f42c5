// Stand-in for Minecraft 1.20.1's Minecraft: only the members this mod calls.
package net.minecraft.client;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The one client (singleplayer): its level and player, options, font, open screen, renderers and
 * managers. Nothing is drawn. The GUI is 480 x 270 scaled pixels.
 */
public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Entity f_91075_;
    public HitResult f_91077_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_ = new GameRenderer(this);
    public Screen screen;
    public int guiWidth = 480;
    public int guiHeight = 270;
    public boolean paused;
    private ServerPlayer host;
    private final Set<Integer> keysDown = new HashSet<>();

    private final ResourceManager resourceManager = new ResourceManager();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ClientPacketListener connection = new ClientPacketListener(this);
    private final SkinManager skinManager = new SkinManager();
    private final LanguageManager languageManager = new LanguageManager(f_91066_);
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    private Minecraft() {
        instance = this;
        f_91073_ = new ClientLevel(Level.f_46428_);
        f_91074_ = new LocalPlayer(f_91073_, new GameProfile(
                UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        f_91073_.m_7967_(f_91074_);
        f_91075_ = f_91074_;
    }

    /**
     * The one client. In singleplayer the client plays as the integrated server's first player: once
     * that player exists (and again when it respawns or changes dimension), the client joins its level
     * as that player, and the server's players are in the tab list.
     */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) {
            new Minecraft();
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null && !server.m_6846_().m_11314_().isEmpty()) {
            ServerPlayer host = server.m_6846_().m_11314_().get(0);
            if (instance.host != host || !instance.f_91073_.m_46472_().equals(host.m_9236_().m_46472_())) {
                instance.joinAs(host);
            }
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (instance.connection.m_104949_(player.m_20148_()) == null) {
                    instance.connection.addPlayer(player.getGameProfile());
                }
            }
        }
        return instance;
    }

    /**
     * A new client level of the player's dimension, with the blocks the server has there; the local
     * player takes the server player's profile, entity id and state. Entities come as the server
     * finds them in the player's view.
     */
    private void joinAs(ServerPlayer player) {
        host = player;
        f_91073_ = new ClientLevel(player.m_9236_().m_46472_());
        connection.loadLevel(player.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, player.getGameProfile());
        f_91074_.m_20234_(player.m_19879_());
        f_91073_.m_7967_(f_91074_);
        f_91075_ = f_91074_;
        connection.syncPlayer(player);
    }

    /** Closes the open screen and opens the new one (null: back to the game), sizing it and running its init. */
    public void m_91152_(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, guiWidth, guiHeight);
        }
    }

    /** Plumbing: one client tick: ClientTickEvent START, the open screen ticks, the level ticks (its entities and block entities), ClientTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (screen != null) {
            screen.m_86600_();
        }
        if (f_91073_ != null && !paused) {
            f_91073_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Mouse plumbing: a click on the open screen (ScreenEvent.MouseButtonPressed.Pre first; cancelled, the screen never sees it). */
    public boolean clickScreen(double mouseX, double mouseY, int button) {
        if (screen == null || MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button))) {
            return false;
        }
        return screen.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Mouse plumbing: a click on a slot of the open container screen, taken as the game takes it:
     * by the client's menu at once, and by the server player's open menu when it is the same one.
     */
    public void clickSlot(AbstractContainerMenu menu, int slot) {
        menu.clicked(slot, f_91074_);
        if (host != null && host.f_36096_.containerId() == menu.containerId()) {
            host.f_36096_.clicked(slot, host);
        }
    }

    /** Mouse plumbing: the wheel turns with no screen open; true when a listener cancelled it. */
    public boolean scroll(double delta) {
        return screen == null && MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
    }

    /**
     * Mouse plumbing: a left click on a block face. The client posts LeftClickBlock and, unless
     * cancelled, runs the block's attack hook on its own level; the action reaches the server, whose
     * game mode does the same there (the client's cancel does not stop it).
     */
    public void leftClickBlock(BlockPos pos, Direction face) {
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(f_91074_, pos, face))) {
            BlockState state = f_91073_.m_8055_(pos);
            state.m_60734_().m_6256_(state, f_91073_, pos, f_91074_);
        }
        host.f_8941_.leftClickBlock(pos, face);
    }

    /** Mouse plumbing: a left click in the air. The client posts LeftClickEmpty; nothing reaches the server. */
    public void leftClick() {
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(f_91074_));
    }

    /** Keyboard plumbing: typed text, each character to the open screen (charTyped), which hands it to its focused widget. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (screen != null) {
                screen.charTyped(c);
            }
        }
    }

    /**
     * Mouse plumbing: a right click on a block face with the main hand. The client posts
     * RightClickBlock and, unless cancelled, runs the block's use (skipped while sneaking with
     * something in hand) and then the item's useOn on its own level; the action reaches the server,
     * whose game mode does the same there (the client's result, cancelled or not, does not stop it).
     * A click that passes on the client goes on as a right click in the air.
     */
    public void rightClickBlock(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(f_91074_, InteractionHand.MAIN_HAND, pos, hit);
        InteractionResult result;
        if (MinecraftForge.EVENT_BUS.post(event)) {
            result = event.getCancellationResult();
        } else {
            boolean sneakUse = f_91074_.m_6047_() && (!f_91074_.m_21205_().m_41619_() || !f_91074_.m_21206_().m_41619_());
            result = sneakUse ? InteractionResult.PASS : f_91073_.m_8055_(pos).m_60664_(f_91073_, f_91074_, InteractionHand.MAIN_HAND, hit);
            if (!result.m_19077_() && !f_91074_.m_21205_().m_41619_()) {
                result = f_91074_.m_21205_().useOn(new UseOnContext(f_91074_, InteractionHand.MAIN_HAND, hit));
            }
        }
        host.f_8941_.useItemOn(InteractionHand.MAIN_HAND, pos, face);
        if (result == InteractionResult.PASS) {
            rightClick();
        }
    }

    /**
     * Mouse plumbing: a right click in the air with the main hand. The client posts RightClickItem
     * and, unless cancelled, runs the item's use on its own level; the action reaches the server,
     * whose game mode does the same there.
     */
    public void rightClick() {
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(f_91074_, InteractionHand.MAIN_HAND))) {
            ItemStack stack = f_91074_.m_21205_();
            InteractionResultHolder<ItemStack> result = stack.use(f_91073_, f_91074_, InteractionHand.MAIN_HAND);
            if (result.object() != stack) {
                f_91074_.m_21008_(InteractionHand.MAIN_HAND, result.object());
            }
        }
        host.f_8941_.useItem(InteractionHand.MAIN_HAND);
    }

    /** Plumbing: the client leaves the world (ClientPlayerNetworkEvent.LoggingOut); the open screen closes. */
    public void logOut() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        screen = null;
    }

    /**
     * Plumbing: one frame. Posts RenderLevelStageEvent for each stage on the Forge bus, renders the
     * level's entities and block entities with their registered renderers, then the HUD overlays and
     * the open screen (ScreenEvent.Render.Post after it). Nothing is drawn; the returned GuiGraphics
     * holds what the HUD and screen would have shown.
     */
    public GuiGraphics renderFrame(float partialTick, int mouseX, int mouseY) {
        Camera camera = f_91063_.m_109153_();
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        buffers.drawn.clear();
        for (RenderLevelStageEvent.Stage stage : new RenderLevelStageEvent.Stage[] {
                RenderLevelStageEvent.Stage.AFTER_SKY, RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS,
                RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                RenderLevelStageEvent.Stage.AFTER_LEVEL}) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), partialTick, camera));
        }
        if (f_91073_ != null) {
            for (Entity entity : List.copyOf(f_91073_.entities())) {
                renderEntity(entity, partialTick, buffers);
            }
            for (BlockEntity blockEntity : List.copyOf(f_91073_.blockEntities().values())) {
                renderBlockEntity(blockEntity, partialTick, camera, buffers);
            }
        }
        if (f_91074_ != null && f_91075_ == f_91074_) { // the first-person hands
            itemInHandRenderer.renderItem(f_91074_, f_91074_.m_21205_(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                    new PoseStack(), buffers, 15728880);
            itemInHandRenderer.renderItem(f_91074_, f_91074_.m_21206_(), ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                    new PoseStack(), buffers, 15728880);
        }
        buffers.m_109911_();
        GuiGraphics graphics = new GuiGraphics();
        if (!f_91066_.f_92062_) {
            new ForgeGui(this).render(graphics, partialTick);
        }
        if (screen != null) {
            screen.m_88315_(graphics, mouseX, mouseY, partialTick);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        }
        return graphics;
    }

    /** A block entity with its registered renderer, at its place relative to the camera. */
    @SuppressWarnings("unchecked")
    private <E extends BlockEntity> void renderBlockEntity(E blockEntity, float partialTick, Camera camera, MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = BlockEntityRenderers.renderer((BlockEntityType<E>) blockEntity.type());
        if (renderer != null) {
            PoseStack poseStack = new PoseStack();
            BlockPos pos = blockEntity.m_58899_();
            poseStack.m_85837_(pos.m_123341_() - camera.m_90583_().f_82479_, pos.m_123342_() - camera.m_90583_().f_82480_,
                    pos.m_123343_() - camera.m_90583_().f_82481_);
            renderer.m_6922_(blockEntity, partialTick, poseStack, buffers, 15728880, OverlayTexture.f_118083_);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> void renderEntity(T entity, float partialTick, MultiBufferSource buffers) {
        if (entity instanceof AbstractClientPlayer player) {
            if (player != f_91075_) {
                PlayerRenderer.skin("default").m_7392_(player, player.m_146908_(), partialTick, new PoseStack(), buffers, 15728880);
            }
            return;
        }
        EntityRenderer<T> renderer = EntityRenderers.renderer((EntityType<T>) entity.m_6095_());
        if (renderer != null) {
            renderer.m_7392_(entity, entity.m_146908_(), partialTick, new PoseStack(), buffers, 15728880);
        }
    }

    public void m_91118_(Entity entity) {
        f_91075_ = entity;
    }

    public boolean m_91104_() {
        return paused;
    }

    /** Keyboard plumbing: the game's key state (GLFW key codes). */
    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
            if (screen != null) {
                screen.m_7933_(key, 0, 0);
            }
        } else {
            keysDown.remove(key);
        }
        KeyMapping.set(key, down);
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public SkinManager m_91109_() {
        return skinManager;
    }

    public LanguageManager m_91102_() {
        return languageManager;
    }
}
