// Stand-in for Forge 47's mod loading: the host's own loader (plumbing; the mod never calls it).
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod once per JVM: finds the @Mod class and the @Mod.EventBusSubscriber classes among the
 * class files of the classpath directories, constructs the mod, registers the subscribers, then fires
 * registration, attribute creation, capability registration and the setup events on the mod bus.
 */
public final class ModLoader {
    /**
     * Client registration events (owned by the client stand-in) fired on the client side before
     * FMLClientSetupEvent, each made through its public no-argument constructor when the class exists.
     */
    private static final String[] CLIENT_EVENTS = {
        "net.minecraftforge.client.event.EntityRenderersEvent$RegisterLayerDefinitions",
        "net.minecraftforge.client.event.EntityRenderersEvent$RegisterRenderers",
        "net.minecraftforge.client.event.EntityRenderersEvent$AddLayers",
        "net.minecraftforge.client.event.RegisterKeyMappingsEvent",
        "net.minecraftforge.client.event.RegisterGuiOverlaysEvent",
        "net.minecraftforge.client.event.RegisterItemDecorationsEvent",
        "net.minecraftforge.client.event.RegisterClientReloadListenersEvent",
        "net.minecraftforge.client.event.RegisterColorHandlersEvent$Block",
        "net.minecraftforge.client.event.ModelEvent$RegisterAdditional",
        "net.minecraftforge.client.event.ModelEvent$RegisterGeometryLoaders",
        "net.minecraftforge.client.event.ModelEvent$ModifyBakingResult",
        "net.minecraftforge.client.event.ModelEvent$BakingCompleted",
        "net.minecraftforge.client.event.RegisterShadersEvent",
        "net.minecraftforge.client.event.RegisterParticleProvidersEvent",
    };

    private static final IEventBus MOD_BUS = new EventBus("mod");
    private static Object mod;
    private static String modId;
    private static Dist dist;

    private ModLoader() {
    }

    /** The side the mod was loaded for; CLIENT (singleplayer) before any load. */
    public static Dist dist() {
        return dist == null ? Dist.CLIENT : dist;
    }

    /** The id of the loaded mod, or null before loading. */
    public static String modId() {
        return modId;
    }

    /** The loaded mod object, or null before loading. */
    public static Object mod() {
        return mod;
    }

    public static synchronized Object load(Dist side) {
        if (mod != null) {
            return mod;
        }
        dist = side;
        List<Class<?>> classes = scan();
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Mod.class)) {
                modClass = c;
            }
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                subscribers.add(c);
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod class found in the classpath directories");
        }
        modId = modClass.getAnnotation(Mod.class).value();
        FMLJavaModLoadingContext.get();
        Objects.requireNonNull(Items.f_41852_); // the game's own items are registered before any mod loads
        mod = construct(modClass);

        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) {
                continue;
            }
            if (!Arrays.asList(sub.value()).contains(side)) {
                continue;
            }
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS;
            bus.register(c);
        }

        for (ForgeRegistry<?> registry : ForgeRegistries.all()) {
            MOD_BUS.post(new RegisterEvent(registry));
        }
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        MOD_BUS.post(attributes);
        ForgeHooks.putAttributes(attributes.getAttributes());
        MOD_BUS.post(new RegisterCapabilitiesEvent());
        MOD_BUS.post(new FMLCommonSetupEvent());
        if (side == Dist.CLIENT) {
            for (String name : CLIENT_EVENTS) {
                Event event = makeEvent(name);
                if (event != null) {
                    MOD_BUS.post(event);
                }
            }
            MOD_BUS.post(new FMLClientSetupEvent());
        }
        return mod;
    }

    private static Event makeEvent(String name) {
        try {
            Class<?> c = Class.forName(name);
            Constructor<?> ctor = c.getConstructor();
            return (Event) ctor.newInstance();
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls the mod's constructor, handing it the mod bus, the loading context or the side it asks for. */
    private static Object construct(Class<?> modClass) {
        Constructor<?>[] ctors = modClass.getDeclaredConstructors();
        for (Constructor<?> ctor : ctors) {
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean ok = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) {
                    args[i] = MOD_BUS;
                } else if (types[i] == FMLJavaModLoadingContext.class) {
                    args[i] = FMLJavaModLoadingContext.get();
                } else if (types[i] == Dist.class) {
                    args[i] = dist;
                } else {
                    ok = false;
                }
            }
            if (!ok) {
                continue;
            }
            try {
                ctor.setAccessible(true);
                return ctor.newInstance(args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException re) {
                    throw re;
                }
                if (cause instanceof Error err) {
                    throw err;
                }
                throw new RuntimeException(cause);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalStateException("No usable constructor in " + modClass.getName());
    }

    /** Every class under the classpath directories, outside net/ and com/mojang/ (not initialised). */
    private static List<Class<?>> scan() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ModLoader.class.getClassLoader();
        }
        List<Class<?>> out = new ArrayList<>();
        java.util.Set<Path> roots = new java.util.LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            roots.add(Path.of(entry).toAbsolutePath().normalize());
        }
        try {
            // a class loader made by a launcher (not the JVM's class path) names its folders itself
            for (java.net.URL url : java.util.Collections.list(loader.getResources(""))) {
                if ("file".equals(url.getProtocol())) {
                    roots.add(Path.of(url.toURI()).toAbsolutePath().normalize());
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new RuntimeException(e);
        }
        for (Path root : roots) {
            if (!Files.isDirectory(root)) {
                continue;
            }
            List<String> names = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                    if (rel.startsWith("net/") || rel.startsWith("com/mojang/") || rel.startsWith("META-INF/")
                            || rel.endsWith("module-info.class") || rel.endsWith("package-info.class")) {
                        return;
                    }
                    names.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
                });
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            names.sort(null);
            for (String name : names) {
                try {
                    out.add(Class.forName(name, false, loader));
                } catch (Throwable t) {
                    // a class that cannot be loaded holds no annotation the loader needs
                }
            }
        }
        return out;
    }
}
