// Stand-in for Minecraft 1.20.1's MinecraftServer: only the members this mod calls.
package net.minecraft.server;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.VillagerTradingManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

// The integrated server: its levels (overworld, nether, end and each dimension a
// data/<namespace>/dimension/<name>.json on the classpath declares), its recipes (each
// data/<namespace>/recipes/<name>.json), its players and its commands.
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipes = new RecipeManager();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<UUID, Integer> permissionLevels = new HashMap<>();
    private final Map<UUID, CompoundTag> savedPlayers = new HashMap<>();
    private final long seed;
    private String levelName = "world";
    private final LootDataManager lootData;

    public MinecraftServer() {
        this(0L);
    }

    public MinecraftServer(long seed) {
        this.seed = seed;
        ServerLifecycleHooks.setCurrentServer(this);
        addLevel(Level.f_46428_);
        addLevel(Level.f_46429_);
        addLevel(Level.f_46430_);
        for (ResourceLocation id : dataFiles("dimension").keySet()) {
            addLevel(ResourceKey.m_135785_(Registries.f_256858_, id));
        }
        loadRecipes();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        lootData = new LootDataManager();
        VillagerTradingManager.loadTrades();
    }

    private void addLevel(ResourceKey<Level> key) {
        levels.computeIfAbsent(key, k -> new ServerLevel(this, k));
    }

    // The data/<namespace>/<kind>/<name>.json resources on the classpath, each by its id
    // (<namespace>:<name>, the name may hold slashes) to its path under data/.
    private static Map<ResourceLocation, String> dataFiles(String kind) {
        TreeSet<String> paths = new TreeSet<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path data = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(data)) {
                        files.forEach(p -> paths.add(data.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (e.getName().startsWith("data/")) paths.add(e.getName().substring("data/".length()));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not list the data resources", e);
        }
        Map<ResourceLocation, String> out = new LinkedHashMap<>();
        for (String path : paths) {
            String[] parts = path.split("/", 3);
            if (parts.length == 3 && parts[1].equals(kind) && parts[2].endsWith(".json")) {
                out.put(new ResourceLocation(parts[0], parts[2].substring(0, parts[2].length() - ".json".length())), path);
            }
        }
        return out;
    }

    // Loads each data/<namespace>/recipes/<name>.json through the serializer its type names.
    private void loadRecipes() {
        dataFiles("recipes").forEach((id, path) -> {
            try (Reader reader = new InputStreamReader(
                    MinecraftServer.class.getClassLoader().getResourceAsStream("data/" + path), StandardCharsets.UTF_8)) {
                recipes.load(id, JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException("Could not read the recipe " + id, e);
            }
        });
    }

    // ---- members the mod calls ----

    // overworld
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    // getLevel: null for a dimension the server does not have.
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    // getAllLevels
    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(levels.values());
    }

    // getPlayerList
    public PlayerList m_6846_() {
        return playerList;
    }

    // getWorldData: the saved world's settings (its name).
    public WorldData m_129910_() {
        return new WorldData() {
            @Override
            public String m_5462_() {
                return levelName;
            }
        };
    }

    // Runs the task on the server thread: this is that thread, so it runs at once.
    public void execute(Runnable task) {
        task.run();
    }

    // ---- host plumbing ----

    public long seed() {
        return seed;
    }

    public RecipeManager recipes() {
        return recipes;
    }

    // The loot tables loaded as the server started.
    public LootDataManager lootData() {
        return lootData;
    }

    // One server tick: ServerTickEvent START, each level (LevelTickEvent START, its entities, players
    // included, and block entities tick, LevelTickEvent END), ServerTickEvent END; then each level
    // sends its players' clients what changed.
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.m_7726_().sendChanges();
        }
    }

    // A player joins: an operator (level 4), in the overworld at (0.5, 64, 0.5); its capabilities
    // are attached when it is made, and a player who was here before loads what was saved when it
    // left (capabilities included); it is added to the level (EntityJoinLevelEvent), then
    // PlayerLoggedInEvent is posted.
    public ServerPlayer addPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel overworld = m_129783_();
        ServerPlayer player = new ServerPlayer(this, overworld, new GameProfile(id, name));
        if (savedPlayers.containsKey(id)) {
            player.m_20258_(savedPlayers.get(id));
        }
        permissionLevels.put(player.m_20148_(), 4);
        playerList.m_11314_().add(player);
        overworld.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    // A dead player comes back: a new ServerPlayer with the same profile and permission, at its
    // respawn point (or the spawn of the overworld); PlayerEvent.Clone (wasDeath) lets the mod copy
    // its data from the old one, which then leaves its level and the list; the new one joins its
    // level, then PlayerRespawnEvent is posted.
    public ServerPlayer respawn(ServerPlayer old) {
        ServerLevel level = m_129880_(old.m_8963_());
        if (level == null) {
            level = m_129783_();
        }
        BlockPos pos = old.m_8961_() != null ? old.m_8961_() : level.m_220360_();
        ServerPlayer player = new ServerPlayer(this, level, old.getGameProfile());
        player.setRespawnPosition(old.m_8963_(), old.m_8961_());
        player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0f, 0.0f);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        old.m_9236_().removeEntity(old);
        List<ServerPlayer> players = playerList.m_11314_();
        int i = players.indexOf(old);
        if (i >= 0) {
            players.set(i, player);
        } else {
            players.add(player);
        }
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    // The player leaves: PlayerLoggedOutEvent, then it is saved (the world's player data, kept by its
    // UUID) and taken out of its level and the list.
    public void removePlayer(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savedPlayers.put(player.m_20148_(), player.m_20240_(new CompoundTag()));
        player.m_9236_().removeEntity(player);
        playerList.m_11314_().remove(player);
    }

    public int permissionLevel(ServerPlayer player) {
        return permissionLevels.getOrDefault(player.m_20148_(), 0);
    }

    public void setPermissionLevel(ServerPlayer player, int level) {
        permissionLevels.put(player.m_20148_(), level);
    }

    public CommandSourceStack commandSource(ServerPlayer player) {
        return new CommandSourceStack(this, player, player == null ? 4 : permissionLevel(player));
    }

    // Runs the line (a leading slash is dropped) as the player; a command that is unknown, not
    // allowed or fails tells the player so and answers 0.
    public int runCommand(ServerPlayer player, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        CommandSourceStack source = commandSource(player);
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.m_237113_(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.sendFailure(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }
}
