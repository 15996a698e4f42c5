// Stand-in for Forge 47's ModelEvent: only the members this mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

/** Model loading, fired on the mod bus by the loader on the client side. */
public abstract class ModelEvent extends Event {
    private static final Set<ResourceLocation> ADDITIONAL = new LinkedHashSet<>();
    /** The vanilla items whose model is "builtin/entity": the chests, drawn by a custom renderer. */
    private static final Set<Item> CUSTOM_RENDERED = Set.of(Items.CHEST, Items.TRAPPED_CHEST, Items.ENDER_CHEST);

    /** Lets the mod name extra models to load and bake. */
    public static class RegisterAdditional extends ModelEvent {
        public RegisterAdditional() {
        }

        public void register(ResourceLocation model) {
            ADDITIONAL.add(model);
        }
    }

    /**
     * The bake result, open to change. Baking here makes a blank placeholder for every registered
     * item (key, variant "inventory"; a custom-renderer one for the chests) and for every extra model;
     * entries the mod puts in stay.
     */
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public ModifyBakingResult() {
            models = Minecraft.m_91087_().m_91291_().m_115103_().m_109393_().models();
            for (Item item : ForgeRegistries.ITEMS.getValues()) {
                ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
                if (key != null) {
                    ModelResourceLocation location = new ModelResourceLocation(key, "inventory");
                    models.putIfAbsent(location, new SimpleBakedModel(location, CUSTOM_RENDERED.contains(item)));
                }
            }
            for (ResourceLocation extra : ADDITIONAL) {
                models.putIfAbsent(extra, new SimpleBakedModel(extra));
            }
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
