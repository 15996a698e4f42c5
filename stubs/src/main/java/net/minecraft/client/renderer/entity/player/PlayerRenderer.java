// Stand-in for Minecraft 1.20.1's PlayerRenderer: renders client players with the player model and held items (nothing is drawn).
package net.minecraft.client.renderer.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final Map<String, PlayerRenderer> SKINS = new HashMap<>();

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), slim), 0.5F);
        // Only the held-item layer is added; vanilla also adds armour, cape, elytra, custom head,
        // arrow, parrot and other layers.
        m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    /** The renderer for a skin model ("default" or "slim"), made once. */
    public static PlayerRenderer skin(String name) {
        if (!name.equals("default") && !name.equals("slim")) {
            return null;
        }
        return SKINS.computeIfAbsent(name, n ->
                new PlayerRenderer(new EntityRendererProvider.Context(Minecraft.m_91087_()), n.equals("slim")));
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        return player.m_108560_();
    }
}
