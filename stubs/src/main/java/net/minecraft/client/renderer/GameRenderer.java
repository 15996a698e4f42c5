// Stand-in for Minecraft 1.20.1's GameRenderer: only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/** The camera, and the post-processing effect that is on (its location), if any. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    public ResourceLocation postEffect;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    /** The camera, placed at the camera entity's eye. */
    public Camera m_109153_() {
        mainCamera.setup(minecraft.f_91075_);
        return mainCamera;
    }

    public void m_109128_(ResourceLocation effect) {
        postEffect = effect;
    }

    public void m_109086_() {
        postEffect = null;
    }
}
