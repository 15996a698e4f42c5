// Stand-in for Forge 47's DistExecutor: only the members this mod calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /** Runs the runnable that the supplier gives when the loaded side is {@code dist}. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (ModLoader.dist() == dist) {
            toRun.get().run();
        }
    }
}
