// Stand-in for Minecraft 1.20.1's SimpleBakedModel: a blank placeholder model (no art is loaded here).
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A model with no quads and a blank sprite named after the model; a custom-renderer one ("builtin/entity")
 * leaves the drawing to the item's own renderer.
 */
public class SimpleBakedModel implements BakedModel {
    public final ResourceLocation name;
    private final TextureAtlasSprite sprite;
    private final boolean customRenderer;

    public SimpleBakedModel(ResourceLocation name) {
        this(name, false);
    }

    public SimpleBakedModel(ResourceLocation name, boolean customRenderer) {
        this.name = name;
        this.sprite = new TextureAtlasSprite(name, 0.0F, 1.0F, 0.0F, 1.0F);
        this.customRenderer = customRenderer;
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return List.of();
    }

    @Override
    public boolean m_7541_() {
        return true;
    }

    @Override
    public boolean m_7539_() {
        return false;
    }

    @Override
    public boolean m_7547_() {
        return true;
    }

    @Override
    public boolean m_7521_() {
        return customRenderer;
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return sprite;
    }

    @Override
    public ItemTransforms m_7442_() {
        return ItemTransforms.f_111786_;
    }

    @Override
    public ItemOverrides m_7343_() {
        return ItemOverrides.f_111734_;
    }

    @Override
    public String toString() {
        return "SimpleBakedModel[" + name + "]";
    }
}
