// Stand-in for the Paper server's console (stubs/): one short verb per host action the plug-in listens for.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

/**
 * Reads verbs line by line and prints each host action's outcome; "stop" or the end of input
 * disables the plug-in and ends the server.
 */
public class Console {

    private final Server server;
    private final CommandSender sender = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            server.print("[CONSOLE] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String permission) {
            // Grants every permission node, whereas Paper's console is an operator whose
            // permissions still follow each node's declared default, so a node that defaults to
            // false is refused there.
            return true;
        }
    };

    public Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "."), System.out);
        server.loadPlugin();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean running = true;
        String line;
        while (running && (line = in.readLine()) != null) {
            running = console.execute(line);
        }
        if (running) {
            server.disablePlugin();
        }
    }

    /** Runs one line; false once the server has stopped. */
    public boolean execute(String line) {
        String command = line.stripLeading();
        String[] w = command.strip().split("\\s+");
        try {
            if (command.startsWith("/")) {
                server.dispatchCommand(sender, command.strip().substring(1));
                return true;
            }
            if (w.length > 1 && w[1].startsWith("/") && !w[0].equals("tab")) {
                server.dispatchCommand(player(w[0]), command.strip().substring(command.indexOf('/') + 1));
                return true;
            }
            switch (w[0]) {
                case "":
                    break;
                case "join":
                    server.join(w[1], w.length > 2 && w[2].equals("op"));
                    break;
                case "quit":
                    server.quit(player(w[1]));
                    break;
                case "perm":
                    player(w[1]).addPermission(w[2]);
                    server.print(w[1] + " now holds " + w[2]);
                    break;
                case "tab":
                    server.print("completions: " + server.tabComplete(player(w[1]), command.substring(command.indexOf('/') + 1)));
                    break;
                case "tick":
                    for (long i = Long.parseLong(w[1]); i > 0; i--) {
                        server.tick();
                    }
                    server.print("time of day " + server.getWorlds().get(0).getTime());
                    break;
                case "time":
                    server.getWorlds().forEach(world -> world.setTime(Long.parseLong(w[1])));
                    server.print("time of day " + server.getWorlds().get(0).getTime());
                    break;
                case "setblock":
                    world(w, 5).setType(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Material.valueOf(w[4].toUpperCase()));
                    server.print("set " + w[4].toUpperCase() + " at " + w[1] + " " + w[2] + " " + w[3]);
                    break;
                case "spawn":
                    world(w, 5).spawnEntity(location(w, 2), EntityType.valueOf(w[1].toUpperCase()));
                    break;
                case "tp":
                    move(player(w[1]), location(w, 2));
                    break;
                case "give":
                    player(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                    server.print("gave " + w[1] + " " + w[2].toUpperCase());
                    break;
                case "hold":
                    player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                    server.print(w[1] + " holds " + player(w[1]).getInventory().getItemInMainHand());
                    break;
                case "click":
                    Player clicker = player(w[1]);
                    Block block = clicker.getWorld().getBlockAt(Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]));
                    outcome("click", call(new PlayerInteractEvent(clicker,
                            w[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND)));
                    break;
                case "use":
                    outcome("use", call(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_AIR, null, EquipmentSlot.HAND)));
                    break;
                case "attack":
                    Player attacker = player(w[1]);
                    LivingEntity victim = (LivingEntity) server.getEntity(w[2]);
                    EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(attacker, victim, EntityDamageEvent.DamageCause.ENTITY_ATTACK,
                            w.length > 3 ? Double.parseDouble(w[3]) : 1);
                    // "cancelled": another plug-in (a protected region, say) cancelled the hit first.
                    hit.setCancelled(w.length > 4 && w[4].equals("cancelled"));
                    damage(victim, hit, attacker);
                    break;
                case "hurt":
                    Player hurt = player(w[1]);
                    damage(hurt, new EntityDamageEvent(hurt, EntityDamageEvent.DamageCause.valueOf(w[2].toUpperCase()), Double.parseDouble(w[3])), null);
                    break;
                case "eat":
                    Player eater = player(w[1]);
                    if (!outcome("food change", call(new FoodLevelChangeEvent(eater, Integer.parseInt(w[2])))).isCancelled()) {
                        eater.setFoodLevel(Integer.parseInt(w[2]));
                    }
                    break;
                case "target":
                    outcome("target", call(new EntityTargetEvent(server.getEntity(w[1]), player(w[2]))));
                    break;
                case "interact":
                    outcome("interact", call(new PlayerInteractEntityEvent(player(w[1]), server.getEntity(w[2]))));
                    break;
                case "respawn":
                    respawn(player(w[1]));
                    break;
                case "info":
                    info(player(w[1]));
                    break;
                case "reload":
                    server.disablePlugin();
                    server.loadPlugin();
                    break;
                case "stop":
                    server.disablePlugin();
                    return false;
                default:
                    server.print("Unknown verb: " + w[0]);
                    break;
            }
        } catch (Exception e) {
            server.print("error: " + e);
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private World world(String[] w, int index) {
        return w.length > index ? server.getWorld(w[index]) : server.getWorlds().get(0);
    }

    private Location location(String[] w, int index) {
        return new Location(world(w, index + 3), Double.parseDouble(w[index]), Double.parseDouble(w[index + 1]), Double.parseDouble(w[index + 2]));
    }

    private <T extends Event> T call(T event) {
        return server.getPluginManager().callEvent(event);
    }

    private <T extends Event> T outcome(String action, T event) {
        server.print(action + (event.isCancelled() ? ": cancelled" : ": allowed"));
        return event;
    }

    /** Moves the player to where PlayerMoveEvent leaves "to", unless it is cancelled. */
    private void move(Player player, Location to) {
        PlayerMoveEvent event = call(new PlayerMoveEvent(player, player.getLocation(), to));
        if (!event.isCancelled()) {
            player.teleport(event.getTo());
        }
        server.print(player.getName() + " is at " + player.getLocation());
    }

    /** Applies the final damage unless cancelled; at 0 health the entity dies with its killer. */
    private void damage(LivingEntity victim, EntityDamageEvent event, Player killer) {
        if (outcome("damage", call(event)).isCancelled()) {
            return;
        }
        victim.damage(event.getDamage());
        server.print(victim + " took " + event.getDamage() + " damage, health " + victim.getHealth());
        if (victim.getHealth() <= 0) {
            victim.setKiller(killer);
            call(new EntityDeathEvent(victim));
            victim.getWorld().getEntities().remove(victim);
            server.print(victim + " died");
        }
    }

    /** Back to full health with no effects or fire, then PlayerRespawnEvent. */
    private void respawn(Player player) {
        player.setHealth(20);
        player.setFireTicks(0);
        for (PotionEffect effect : new ArrayList<>(player.getActivePotionEffects())) {
            player.removePotionEffect(effect.getType());
        }
        call(new PlayerRespawnEvent(player));
        server.print(player.getName() + " respawned");
    }

    private void info(Player player) {
        server.print(player.getName() + ": health " + player.getHealth() + ", food " + player.getFoodLevel()
                + ", fire ticks " + player.getFireTicks() + ", name tag " + player.getCustomName());
        server.print("  at " + player.getLocation() + ", velocity " + player.getVelocity());
        server.print("  effects: " + player.getActivePotionEffects());
        PlayerInventory inventory = player.getInventory();
        List<String> items = new ArrayList<>();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot).getType() != Material.AIR) {
                items.add(slot + ": " + inventory.getItem(slot));
            }
        }
        server.print("  inventory (held slot " + inventory.getHeldItemSlot() + "): " + items);
        for (BossBar bar : server.getBossBars(player)) {
            server.print("  boss bar: " + bar.getTitle() + " (" + bar.getProgress() + ")");
        }
    }
}
