// Stand-in for Minecraft 1.20.1's Camera: only the members this mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where the view is: set from the camera entity's eye each time the game renderer hands it out. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private boolean initialized;

    public void setup(Entity entity) {
        if (entity == null) {
            return;
        }
        position = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        initialized = true;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public boolean m_90593_() {
        return initialized;
    }
}
