package com.solderix.client;

import com.solderix.architect.ArchitectManager;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.client.gui.BlueprintRadialScreen;
import com.solderix.client.gui.ForgeRhythmOverlay;
import com.solderix.client.renderer.AnvilForgeRenderer;
import com.solderix.client.renderer.ArchitectHologramRenderer;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.EquipMaskC2SPacket;
import com.solderix.network.packet.RequestSoulAnchorsC2SPacket;
import com.solderix.network.packet.SoulTransferActionC2SPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The client's ticks, keys, mouse, level and screen drawing and logout, joined to the mod's client managers. */
@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientForgeEvents {
    /** The mask slot on the inventory screen: the free 16x16 square above the offhand slot, beside the player model. */
    public static final int MASK_SLOT_X = 77, MASK_SLOT_Y = 44;
    private static final ResourceLocation INVENTORY = new ResourceLocation("textures/gui/container/inventory.png");

    /** Keys are read at START, before the game handles its own (so a middle click can open the radial instead of picking a block). */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (event.phase == TickEvent.Phase.END) {
            CameraManager.tick();
            PredatorVisionManager.tick();
            return;
        }
        if (p == null) return;
        boolean architect = ArchitectManager.isRealityArchitectActive(p);
        while (architect && mc.f_91066_.f_92094_.m_90859_()) mc.m_91152_(new BlueprintRadialScreen());
        // [V]: ends an observation, rotates the blueprint, or asks for the soul anchors (the return key while projected).
        while (KeyBindings.SOUL_PROJECTION_KEY.m_90859_()) {
            if (CameraManager.isObserving()) CameraManager.stopObserving();
            else if (architect) ArchitectManager.rotateBlueprint(true);
            else SoldeRixNetwork.INSTANCE.sendToServer(new RequestSoulAnchorsC2SPacket());
        }
        // [X]: action 2 is Mist Step (Dead Mask with it, Shift left to Soul Keeper), action 3 Mask Throw or Soul Keeper.
        while (KeyBindings.DEAD_MASK_SOUL_ACTION_KEY.m_90859_()) {
            ItemStack m = p.getCapability(PlayerMaskProvider.PLAYER_MASK).map(PlayerMaskCapability::getMask).orElse(ItemStack.f_41583_);
            if (m.m_41619_()) m = p.m_6844_(EquipmentSlot.HEAD);
            boolean mist = m.m_150930_(ModItems.DEAD_MASK.get()) && !p.m_6144_()
                    && EnchantmentHelper.m_44843_(ModEnchantments.MIST_STEP.get(), m) > 0;
            SoldeRixNetwork.INSTANCE.sendToServer(new SoulTransferActionC2SPacket(mist ? 2 : 3, 0L, 0, "", 0, 0, 0, null));
        }
        while (KeyBindings.MASK_WARDROBE_KEY.m_90859_()) mc.m_91152_(new InventoryScreen(p));
        // Jump strikes the space notes of the forging session the hammer is in reach of.
        while (mc.f_91066_.f_92089_.m_90859_()) {
            ClientAnvilForgeManager.ClientSession s = ClientAnvilForgeManager.getNearestSession(p, 6.0);
            if (s != null && s.hasMaterial && (p.m_21205_().m_150930_(ModItems.FORGE_HAMMER.get())
                    || p.m_21206_().m_150930_(ModItems.FORGE_HAMMER.get()))) ForgeRhythmOverlay.tryStrike(s.pos, 2);
        }
    }

    /** The wheel sets the blueprint's height offset while Reality Architect is active. */
    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (!ArchitectManager.isRealityArchitectActive(Minecraft.m_91087_().f_91074_)) return;
        ArchitectManager.changeHeightOffset(event.getScrollDelta() > 0 ? 1 : -1);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        AnvilForgeRenderer.render(event.getPoseStack(), event.getCamera());
        ArchitectHologramRenderer.render(event.getPoseStack(), event.getCamera());
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientAnvilForgeManager.clear();
        ForgeRhythmOverlay.resetSession();
    }

    /** The mask slot: a click puts the carried stack on (or takes the mask off); Shift-click takes the mask off into the inventory. */
    @SubscribeEvent
    public static void onScreenClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen s)) return;
        double x = event.getMouseX() - s.getGuiLeft() - MASK_SLOT_X, y = event.getMouseY() - s.getGuiTop() - MASK_SLOT_Y;
        if (x < 0 || y < 0 || x >= 16 || y >= 16) return;
        SoldeRixNetwork.INSTANCE.sendToServer(Screen.m_96638_()
                ? new EquipMaskC2SPacket(EquipMaskC2SPacket.Action.SHIFT_CLICK_SLOT, -1)
                : new EquipMaskC2SPacket(EquipMaskC2SPacket.Action.CLICK_SLOT, Minecraft.m_91087_().f_91074_.f_36096_.m_142621_()));
        event.setCanceled(true);
    }

    /** The mask slot (the offhand slot's frame, lifted from the same sheet) and the mask worn in it. */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen s)) return;
        int x = s.getGuiLeft() + MASK_SLOT_X, y = s.getGuiTop() + MASK_SLOT_Y;
        event.getGuiGraphics().m_280218_(INVENTORY, x - 1, y - 1, 76, 61, 18, 18);
        event.getGuiGraphics().m_280480_(Minecraft.m_91087_().f_91074_.getCapability(PlayerMaskProvider.PLAYER_MASK)
                .map(PlayerMaskCapability::getMask).orElse(ItemStack.f_41583_), x, y);
    }
}
