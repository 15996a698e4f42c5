/*
 * Guide book item that, on use, asks Patchouli to open the book "solderix:mask_book" and falls
 * back to MaskGuideScreen. Patchouli is reached only through reflection, so no Patchouli type is
 * referenced at compile time. The server branch calls the two-argument openBookGUI with the
 * ServerPlayer. The other branch plays a sound, tries the one-argument overload, and opens the
 * built-in screen when that fails or Patchouli is not loaded.
 */
package com.solderix.item.custom;

import com.solderix.client.gui.MaskGuideScreen;

import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

public class MaskGuideBookItem extends Item {
    public MaskGuideBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // На сервере просим Patchouli открыть книгу этому игроку
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            // The ModList check keeps Class.forName from running when Patchouli is absent, and the
            // catch swallows any reflective failure.
            if (ModList.get().isLoaded("patchouli")) {
                try {
                    Class<?> apiHolder = Class.forName("vazkii.patchouli.api.PatchouliAPI");
                    Object apiInstance = apiHolder.getMethod("get").invoke(null);
                    // Public methods are matched by name, arity and first parameter type instead
                    // of an exact getMethod lookup. The first match is invoked once; if none
                    // matches, nothing happens.
                    for (Method m : apiInstance.getClass().getMethods()) {
                        if (m.getName().equals("openBookGUI") && m.getParameterCount() == 2
                                && m.getParameterTypes()[0] == ServerPlayer.class) {
                            m.invoke(apiInstance, serverPlayer, new ResourceLocation("solderix", "mask_book"));
                            break;
                        }
                    }
                } catch (Throwable ignored) {}
            }
        }

        if (level.m_5776_()) {
            // The sound plays on every use on this side, whether or not a book opens.
            player.m_5496_(SoundEvents.f_11713_, 1.0F, 1.0F);

            // Try Patchouli first
            boolean openedPatchouli = false;
            if (ModList.get().isLoaded("patchouli")) {
                try {
                    // Use openBookGUI(ResourceLocation)
                    Class<?> apiHolder = Class.forName("vazkii.patchouli.api.PatchouliAPI");
                    Object apiInstance = apiHolder.getMethod("get").invoke(null);
                    // Find openBookGUI method
                    for (Method m : apiInstance.getClass().getMethods()) {
                        // The client uses the one-argument ResourceLocation overload. Both sides
                        // open the same "solderix:mask_book" id.
                        if (m.getName().equals("openBookGUI") && m.getParameterCount() == 1
                                && m.getParameterTypes()[0] == ResourceLocation.class) {
                            m.invoke(apiInstance, new ResourceLocation("solderix", "mask_book"));
                            // The flag is set only after invoke returns; if invoke throws, the
                            // catch leaves it false and the built-in screen opens instead.
                            openedPatchouli = true;
                            break;
                        }
                    }
                } catch (Throwable ignored) {}
            }

            if (!openedPatchouli) {
                // Fallback: open the built-in guide screen
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        Minecraft.m_91087_().m_91152_(
                                new MaskGuideScreen()));
            }
        }
        // Both sides return m_19092_ with the stack, passing m_5776_ as its flag.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.solderix.mask_book").m_130940_(ChatFormatting.GRAY));
        // An empty literal line separates the description from the open hint.
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237115_("tooltip.solderix.mask_book_open").m_130940_(ChatFormatting.GOLD));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
