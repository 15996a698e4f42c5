// Stand-in for Minecraft 1.20.1's ShaderInstance: only the members this mod calls.
package net.minecraft.client.renderer;

/** A named shader program (nothing is compiled). */
public class ShaderInstance {
    public final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }
}
