// Stand-in for Minecraft 1.20.1's AttributeMap: only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        // A null supplier gives an empty map here; Minecraft's map reads its supplier on lookups,
        // so null fails there.
        if (supplier != null) {
            supplier.values().forEach((a, v) -> instances.put(a, new AttributeInstance(a, v)));
        }
    }

    public AttributeInstance getInstance(Attribute attribute) {
        return instances.get(attribute);
    }

    public boolean m_22171_(Attribute attribute) {
        return instances.containsKey(attribute);
    }

    public double getValue(Attribute attribute) {
        AttributeInstance inst = instances.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getDescriptionId());
        return inst.getValue();
    }

    /** Plumbing: every instance, for saving. */
    public Iterable<AttributeInstance> instances() {
        return instances.values();
    }
}
