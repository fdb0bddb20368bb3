// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The in-memory server: two worlds, the online players, one plug-in loaded from plugin.yml, and a
 * tick loop driven by the caller. Everything it shows is printed to its output.
 */
public class Server {

    private final File folder;
    private final PrintStream out;
    private final List<World> worlds = new ArrayList<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private int lastEntityId;
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        pluginManager = new PluginManager(out);
        worlds.add(new World(this, "world", World.Environment.NORMAL));
        worlds.add(new World(this, "world_nether", World.Environment.NETHER));
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    /** Reads plugin.yml from the classpath, creates the main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        plugin.init(this, name, new File(folder, "plugins/" + name), commands.keySet());
        print("[INFO] Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    /** Calls onDisable, then drops the plug-in's tasks and listeners. */
    public void disablePlugin() {
        print("[INFO] Disabling " + plugin.getName());
        plugin.onDisable();
        scheduler.cancelTasks(plugin);
        pluginManager.unregisterAll(plugin);
        plugin = null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        // Throws for an unknown name, where Bukkit's getWorld returns null.
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no world " + name));
    }

    int nextEntityId() {
        return ++lastEntityId;
    }

    /** Joins at 0.5 64 0.5 in the first world and fires PlayerJoinEvent. */
    public Player join(String name, boolean op) {
        Player player = new Player(this, nextEntityId(), name, op, new Location(worlds.get(0), 0.5, 64, 0.5));
        players.put(player.getUniqueId(), player);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        // Fires no PlayerQuitEvent, unlike a real server, so listeners never hear of the quit.
        players.remove(player.getUniqueId());
        player.setOnline(false);
        print(player.getName() + " left the game");
    }

    public Collection<Player> getOnlinePlayers() {
        // Returns a fresh mutable snapshot; Bukkit returns an unmodifiable view of the online
        // players.
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        // Matches only the whole name, ignoring case; Bukkit's getPlayer(String) also accepts the
        // closest name starting with the given text.
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    /** A player by name, or a mob by entity id. */
    public Entity getEntity(String nameOrId) {
        Player player = getPlayer(nameOrId);
        if (player != null) {
            return player;
        }
        for (World world : worlds) {
            for (Entity entity : world.getEntities()) {
                if (String.valueOf(entity.getEntityId()).equals(nameOrId)) {
                    return entity;
                }
            }
        }
        throw new IllegalArgumentException("no player or entity " + nameOrId);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // Color, style and flags are dropped; Bukkit's bar keeps them.
        BossBar bar = new BossBar(title);
        bossBars.add(bar);
        return bar;
    }

    public List<BossBar> getBossBars(Player player) {
        return bossBars.stream().filter(bar -> bar.getPlayers().contains(player)).toList();
    }

    /** One tick: every world's full time moves on by 1, effects count down, due tasks run. */
    public void tick() {
        for (World world : worlds) {
            world.setFullTime(world.getFullTime() + 1);
        }
        for (Player player : getOnlinePlayers()) {
            player.tickEffects();
        }
        scheduler.tick();
    }

    /** Runs "label args..." for the sender; an exception is an internal error, as on the real server. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            e.printStackTrace(out);
            return false;
        }
    }

    /** Completions for the last word; a trailing space means an empty last word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
