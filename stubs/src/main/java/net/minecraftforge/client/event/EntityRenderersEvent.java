// Stand-in for Forge 47's EntityRenderersEvent: layer definitions and renderers, fired on the mod bus (client).
package net.minecraftforge.client.event;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Layer definitions go into the client's model set, where renderers bake them. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public RegisterLayerDefinitions() {
        }

        public void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
            Minecraft.m_91087_().m_167973_().register(location, definition.get());
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        public RegisterRenderers() {
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            EntityRenderers.register(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            BlockEntityRenderers.register(type, provider);
        }
    }

    /** After the renderers: lets the mod add layers to them. */
    public static class AddLayers extends EntityRenderersEvent {
        public AddLayers() {
        }

        public EntityModelSet getEntityModels() {
            return Minecraft.m_91087_().m_167973_();
        }

        public Set<String> getSkins() {
            return Set.of("default", "slim");
        }

        /** The player renderer for a skin model ("default" or "slim"); null for another name. */
        public PlayerRenderer getSkin(String skinName) {
            return PlayerRenderer.skin(skinName);
        }

        /** The entity types that have a renderer. */
        public Set<EntityType<?>> getEntityTypes() {
            return EntityRenderers.providers().keySet();
        }

        /** The renderer of an entity type (null when it has none). */
        @SuppressWarnings("unchecked")
        public <T extends Entity, R extends EntityRenderer<T>> R getRenderer(EntityType<? extends T> type) {
            return (R) EntityRenderers.renderer((EntityType<T>) type);
        }
    }
}
