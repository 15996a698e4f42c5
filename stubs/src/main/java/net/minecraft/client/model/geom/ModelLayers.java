// Stand-in for Minecraft 1.20.1's ModelLayers: only the members this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = layer("player", "main");
    public static final ModelLayerLocation f_171164_ = layer("player", "inner_armor");
    public static final ModelLayerLocation f_171165_ = layer("player", "outer_armor");
    public static final ModelLayerLocation f_171275_ = layer("chest", "main");
    public static final ModelLayerLocation f_171133_ = layer("double_chest_left", "main");
    public static final ModelLayerLocation f_171134_ = layer("double_chest_right", "main");

    private static ModelLayerLocation layer(String path, String name) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", path), name);
    }
}
