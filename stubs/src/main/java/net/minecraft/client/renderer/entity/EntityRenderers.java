// Stand-in for Minecraft 1.20.1's EntityRenderers: the renderer provider registered for each entity type.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?>> BUILT = new LinkedHashMap<>();

    static {
        // the game's own renderers, which a mod may add layers to
        register(EntityType.f_20529_, ArmorStandRenderer::new);
        register(EntityType.f_20526_, SlimeRenderer::new);
        register(ItemEntity.TYPE, ItemEntityRenderer::new);
    }

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
        BUILT.remove(type);
    }

    public static Map<EntityType<?>, EntityRendererProvider<?>> providers() {
        return PROVIDERS;
    }

    /** The renderer for an entity type, built once from its provider (null when none is registered). */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> EntityRenderer<T> renderer(EntityType<T> type) {
        return (EntityRenderer<T>) BUILT.computeIfAbsent(type, t -> {
            EntityRendererProvider<?> provider = PROVIDERS.get(t);
            return provider == null ? null : provider.create(new EntityRendererProvider.Context(Minecraft.m_91087_()));
        });
    }
}
