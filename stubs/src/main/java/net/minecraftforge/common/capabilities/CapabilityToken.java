// Stand-in for Forge 47's CapabilityToken: made as an anonymous subclass so it keeps its type argument.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected CapabilityToken() {
    }

    /** The binary name of the type argument this token was made with. */
    String getType() {
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (t instanceof ParameterizedType p) {
            t = p.getRawType();
        }
        return t instanceof Class<?> c ? c.getName() : t.getTypeName();
    }
}
