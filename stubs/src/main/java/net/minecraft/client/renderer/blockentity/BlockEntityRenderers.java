// Stand-in for Minecraft 1.20.1's BlockEntityRenderers: the renderer provider registered for each block-entity type.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> BUILT = new LinkedHashMap<>();

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
        BUILT.remove(type);
    }

    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers() {
        return PROVIDERS;
    }

    /** The renderer for a block-entity type, built once from its provider (null when none is registered). */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityRenderer<T> renderer(BlockEntityType<T> type) {
        return (BlockEntityRenderer<T>) BUILT.computeIfAbsent(type, t -> {
            BlockEntityRendererProvider<?> provider = PROVIDERS.get(t);
            return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context(Minecraft.m_91087_()));
        });
    }
}
