// Stand-in for Minecraft 1.20.1's EntityDataSerializer: only the members this mod calls.
package net.minecraft.network.syncher;

// The kind of value a synched data slot holds.
public class EntityDataSerializer<T> {
    private final String name;

    EntityDataSerializer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
