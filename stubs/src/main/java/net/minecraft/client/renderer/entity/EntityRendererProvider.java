// Stand-in for Minecraft 1.20.1's EntityRendererProvider: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is built from: the client's model set and its renderers. */
    class Context {
        private final Minecraft minecraft;

        public Context(Minecraft minecraft) {
            this.minecraft = minecraft;
        }

        public ModelPart m_174023_(ModelLayerLocation location) {
            return minecraft.m_167973_().m_171103_(location);
        }

        public EntityModelSet m_174027_() {
            return minecraft.m_167973_();
        }

        public ItemInHandRenderer m_234598_() {
            return minecraft.itemInHandRenderer;
        }

        public ModelManager m_266367_() {
            return minecraft.m_91291_().m_115103_().m_109393_();
        }

        public BlockRenderDispatcher m_234597_() {
            return minecraft.m_91289_();
        }
    }
}
