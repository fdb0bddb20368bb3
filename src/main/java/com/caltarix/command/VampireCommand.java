/*
 * Runs the /vampire command and its tab completion for sender input. onCommand lowercases the
 * first argument and hands the full argument array to one private handler per subcommand. Each
 * handler checks sender type, role and arguments in a fixed order, and at the first failed check
 * it sends a message and returns. Role, blood, maker and order state are held in VampirePlayer
 * records taken from the plugin's vampire manager, and message texts come from the plugin config.
 * onTabComplete suggests words for each argument position and filters them by the partly typed
 * last argument.
 */
package com.caltarix.command;

import com.caltarix.VampirePlugin;
import com.caltarix.ability.AbilityManager;
import com.caltarix.model.Order;
import com.caltarix.model.OrderType;
import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Acts as both executor and tab completer, so the subcommand and order words matched in the
 * handlers must match the words suggested in onTabComplete.
 */
public class VampireCommand implements CommandExecutor, TabCompleter {

    /**
     * Source of every manager and config lookup; the handlers keep no state of their own between
     * calls, so each invocation reads fresh records.
     */
    private final VampirePlugin plugin;

    public VampireCommand(VampirePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so the server never falls back to printing the command's usage line; a
     * missing or unknown subcommand shows the help text instead. Matching is case-insensitive, so
     * "BLOOD" also reaches handleBlood, and each handler gets the whole array, so its own first
     * argument is args[1].
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "help":
                sendHelp(sender);
                break;
            case "admin":
                handleAdmin(sender, args);
                break;
            case "blood":
                handleBlood(sender, args);
                break;
            case "infection":
                handleInfection(sender, args);
                break;
            case "ability":
                handleAbility(sender, args);
                break;
            case "stats":
                handleStats(sender);
                break;
            case "maker":
                handleMaker(sender, args);
                break;
            default:
                sendHelp(sender);
                break;
        }

        return true;
    }

    /**
     * Fixed text framed by blank lines; '&' codes are turned into colour codes line by line.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&5&l=== Vampire Plugin Commands ==="));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire help &8- &fShow this help"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire admin <arg> &8- &fAdmin commands"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire blood <amount> [player] &8- &fCreate blood bottle"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire ability <name> &8- &fToggle ability"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire maker <player> <order> [time] &8- &fGive order"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire stats &8- &fView stats"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
    }

    /**
     * Two permission gates must both pass. The first needs op, vampire.admin.* or vampire.admin.
     * The second needs op, the wildcard, or vampire.admin.<action> with the action lowercased. For
     * example, vampire.admin plus vampire.admin.infect allows infect, but vampire.admin alone
     * allows no action.
     */
    private void handleAdmin(CommandSender sender, String[] args) {
        if (!sender.isOp() && !sender.hasPermission("vampire.admin.*") && !sender.hasPermission("vampire.admin")) {
            sender.sendMessage(ChatColor.RED + "No permission.");
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Usage: /vampire admin <infect|turnVampireLord|turnVampire|remove|altar> [player]"));
            return;
        }

        // Lowercased once here, so the switch cases and permission nodes are all lowercase even
        // though the usage text shows turnVampireLord in camel case.
        String action = args[1].toLowerCase();

        if (!sender.isOp() && !sender.hasPermission("vampire.admin.*") && !sender.hasPermission("vampire.admin." + action)) {
            sender.sendMessage(ChatColor.RED + "No permission for /vampire admin " + action);
            return;
        }

        // Handle altar command (doesn't need a player argument)
        if (action.equals("altar")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Only players can use this command.");
                return;
            }
            Player player = (Player) sender;
            // The altar items go to the sender itself, which is why a console sender is refused
            // just above.
            plugin.getAltarManager().giveAltarItems(player);
            return;
        }

        // Every action except altar needs a third argument naming the target.
        if (args.length < 3) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Usage: /vampire admin " + action + " <player>"));
            return;
        }

        // Only online players can be found by name, so an offline target gets "Player not found".
        Player target = Bukkit.getPlayer(args[2]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return;
        }

        // Role changes below are made on this record first and then applied to the live player
        // through applyRoleEffects.
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(target.getUniqueId());

        switch (action) {
            case "infect":
                // Only humans can be infected. When the sender is a player, that player becomes
                // the maker; a console sender leaves the maker field as it was.
                if (vp.getRole() != VampireRole.HUMAN) {
                    sender.sendMessage(ChatColor.RED + "Player is already a vampire.");
                    return;
                }
                vp.setRole(VampireRole.VAMPIRE);
                if (sender instanceof Player) {
                    vp.setMakerUuid(((Player) sender).getUniqueId());
                }
                plugin.getVampireManager().applyRoleEffects(target, VampireRole.VAMPIRE);
                sender.sendMessage(ChatColor.GREEN + target.getName() + " has been infected with vampirism.");
                target.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.prefix") +
                        plugin.getConfig().getString("messages.infection-complete")));
                break;

            // Same steps as infect; only the confirmation text sent to the admin differs.
            case "turnvampire":
                if (vp.getRole() != VampireRole.HUMAN) {
                    sender.sendMessage(ChatColor.RED + "Player is already a vampire.");
                    return;
                }
                vp.setRole(VampireRole.VAMPIRE);
                if (sender instanceof Player) {
                    vp.setMakerUuid(((Player) sender).getUniqueId());
                }
                plugin.getVampireManager().applyRoleEffects(target, VampireRole.VAMPIRE);
                sender.sendMessage(ChatColor.GREEN + target.getName() + " has been turned into a Vampire.");
                target.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.prefix") +
                        plugin.getConfig().getString("messages.infection-complete")));
                break;

            case "turnvampirelord":
                // No role check here, so humans, vampires and existing lords are all set to lord,
                // and the maker field is left unchanged.
                vp.setRole(VampireRole.VAMPIRE_LORD);
                plugin.getVampireManager().applyRoleEffects(target, VampireRole.VAMPIRE_LORD);
                sender.sendMessage(ChatColor.GREEN + target.getName() + " has been turned into a Vampire Lord.");
                target.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.prefix") +
                        plugin.getConfig().getString("messages.altar-transformed")));
                break;

            // Role and maker are reset and the order cancelled before effects change; effects are
            // cleared first so that only the human effects remain after applyRoleEffects.
            case "remove":
                vp.setRole(VampireRole.HUMAN);
                vp.setMakerUuid(null);
                plugin.getOrderManager().cancelOrder(target.getUniqueId());
                plugin.getVampireManager().clearRoleEffects(target);
                plugin.getVampireManager().applyRoleEffects(target, VampireRole.HUMAN);
                sender.sendMessage(ChatColor.GREEN + target.getName() + " has been turned back into a Human.");
                break;

            // Also reached for unknown words, because the action permission check passes for op
            // and wildcard holders whatever the word is.
            default:
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        "&7Usage: /vampire admin <infect|turnVampireLord|turnVampire|remove> <player>"));
                break;
        }
    }

    /**
     * Checks run in this order: argument count, player sender, vampire role, number parse, range,
     * enough blood. The bottle is built before the target is checked, so when the target is
     * missing, the sender themself, or out of range, the item is discarded and no blood is taken.
     */
    private void handleBlood(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Usage: /vampire blood <amount> [player]"));
            return;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }

        Player player = (Player) sender;
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());

        if (!vp.getRole().isVampire()) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") +
                    plugin.getConfig().getString("messages.not-vampire")));
            return;
        }

        double amount;
        try {
            // Text that does not parse as a number, such as "abc", reports Invalid amount and
            // changes nothing.
            amount = Double.parseDouble(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + "Invalid amount.");
            return;
        }

        // Falls back to 20 when the config key is absent. The error text truncates the maximum, so
        // a limit of 20.5 is shown as 20.
        double maxAmount = plugin.getConfig().getDouble("blood-bottle.max-amount", 20);
        // Any amount in [1, maxAmount] is accepted, fractions such as 1.5 included.
        if (amount < 1 || amount > maxAmount) {
            player.sendMessage(ChatColor.RED + "Amount must be between 1 and " + (int) maxAmount);
            return;
        }

        double currentBlood = vp.getBlood();
        // Compared as doubles but shown truncated: with 7.5 blood, a request for 8 is refused and
        // the message says "You have 7".
        if (currentBlood < amount) {
            player.sendMessage(ChatColor.RED + "You don't have enough blood! You have " + (int) currentBlood + ".");
            return;
        }

        // Create the bottle item for the vampire's role
        ItemStack bloodBottle = plugin.getBloodManager().createBloodBottle(vp.getRole(), amount);

        if (args.length >= 3) {
            // Giving to another player
            Player target = Bukkit.getPlayer(args[2]);
            if (target == null) {
                player.sendMessage(ChatColor.RED + "Player not found.");
                return;
            }

            // Cannot give to self
            if (target.getUniqueId().equals(player.getUniqueId())) {
                player.sendMessage(ChatColor.RED + "You cannot give a blood bottle to yourself.");
                return;
            }

            // Check if target is in range
            double giveRange = plugin.getConfig().getDouble("blood-bottle.give-range", 5);
            // A target in another world is out of range; Location.distance would throw there.
            if (!player.getWorld().equals(target.getWorld())
                    || player.getLocation().distance(target.getLocation()) > giveRange) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getPrefix() + plugin.getConfig().getString("messages.blood-bottle-too-far")
                                .replace("%player%", target.getName())));
                return;
            }

            // Give to target, deduct from player
            vp.setBlood(currentBlood - amount);
            // The food bar mirrors blood, truncated: 12.5 blood minus 5 leaves 7.5, and the food
            // level becomes 7.
            player.setFoodLevel((int) vp.getBlood());
            // A bottle that does not fit in the inventory is dropped at the target's feet.
            target.getInventory().addItem(bloodBottle).values()
                    .forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));

            // Lords get the lord label, and every other vampire role gets the plain label,
            // matching the role passed to createBloodBottle.
            String typeName = vp.getRole() == VampireRole.VAMPIRE_LORD ? "Vampire Lord Blood" : "Vampire Blood";
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getPrefix() + plugin.getConfig().getString("messages.blood-bottle-given")
                            .replace("%player%", target.getName())));
            target.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getPrefix() + plugin.getConfig().getString("messages.blood-bottle-received")
                            .replace("%type%", typeName)));
        } else {
            // Giving to self
            vp.setBlood(currentBlood - amount);
            player.setFoodLevel((int) vp.getBlood());
            // As in the give branch, leftovers that do not fit are dropped at the sender's own
            // feet.
            player.getInventory().addItem(bloodBottle).values()
                    .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));

            String typeName = vp.getRole() == VampireRole.VAMPIRE_LORD ? "Vampire Lord Blood" : "Vampire Blood";
            // The amount is truncated for display, so a 2.7 bottle is reported as 2.
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getPrefix() + plugin.getConfig().getString("messages.blood-bottle-created")
                            .replace("%type%", typeName)
                            .replace("%amount%", String.valueOf((int) amount))));
        }
    }

    /**
     * The role is checked before the argument count, so a human typing just "infection" sees the
     * not-vampire message rather than the usage line.
     */
    private void handleInfection(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }

        Player player = (Player) sender;
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());

        if (!vp.getRole().isVampire()) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") +
                    plugin.getConfig().getString("messages.not-vampire")));
            return;
        }

        if (args.length < 2) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    "&7Usage: /vampire infection <on/off>"));
            return;
        }

        // Both words are case-insensitive. Any other word shows the usage line and leaves the flag
        // unchanged.
        if (args[1].equalsIgnoreCase("on")) {
            vp.setInfectionEnabled(true);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") + "&aInfection toggle: &aON"));
        } else if (args[1].equalsIgnoreCase("off")) {
            vp.setInfectionEnabled(false);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") + "&cInfection toggle: &cOFF"));
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    "&7Usage: /vampire infection <on/off>"));
        }
    }

    /**
     * Only "list" is handled here. Any other word is passed unchanged, in the case typed, to
     * toggleAbility, and this method checks neither the name nor the role.
     */
    private void handleAbility(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }

        Player player = (Player) sender;

        if (args.length < 2) {
            sendAbilityHelp(player);
            return;
        }

        if (args[1].equalsIgnoreCase("list")) {
            VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
            // Names come from the player-specific available list, but details come from the full
            // ability map. A name missing from the map is skipped without a message.
            List<String> abilities = plugin.getAbilityManager().getAvailableAbilities(player);

            player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&5&l=== Available Abilities ==="));

            for (String abilityName : abilities) {
                AbilityManager.Ability ability = plugin.getAbilityManager().getAllAbilities().get(abilityName);
                if (ability != null) {
                    // The ON/OFF state is read from the player's record, not from the ability
                    // definition.
                    boolean toggled = vp.isAbilityToggled(abilityName);
                    String state = toggled ? "&aON" : "&cOFF";
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            "&7" + ability.displayName + " &8- &f" + ability.description +
                            " &8(&5" + ability.requiredRole.getDisplayName() + "&8) " + state));
                }
            }

            player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
            return;
        }

        // Try to toggle the ability
        plugin.getAbilityManager().toggleAbility(player, args[1]);
    }

    /**
     * Shown when ability is given no second argument.
     */
    private void sendAbilityHelp(Player player) {
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&5&l=== Ability Commands ==="));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire ability list &8- &fList abilities"));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire ability <name> &8- &fToggle ability"));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
    }

    /**
     * No role check, so humans can view stats too. The blood line is worked out from the live food
     * level, not from the stored blood value.
     */
    private void handleStats(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }

        Player player = (Player) sender;
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());

        int currentFood = player.getFoodLevel();
        // Two food points make one heart: a food level of 15 shows as 7.5/10.0 hearts (15/20).
        double bloodHearts = currentFood / 2.0;

        player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&5&l=== Vampire Stats ==="));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Role: &c" + vp.getRole().getDisplayName()));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Blood: &c" + String.format("%.1f", bloodHearts) + "/10.0 hearts &7(" + currentFood + "/20)"));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Players Turned: &c" + vp.getPlayersTurned()));

        // Only lords see the lords-created counter.
        if (vp.getRole() == VampireRole.VAMPIRE_LORD) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Vampire Lords Created: &c" + vp.getVampireLordsCreated()));
        }

        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Infection Toggle: " +
                (vp.isInfectionEnabled() ? "&aON" : "&cOFF")));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
    }

    /**
     * Both roles pass the first check. A plain vampire with no further arguments sees its own
     * maker and order. Anyone else with fewer than three arguments gets the order help. With three
     * or more arguments an order is built and passed to the order manager.
     */
    private void handleMaker(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return;
        }

        Player maker = (Player) sender;
        VampirePlayer makerVp = plugin.getVampireManager().getVampirePlayer(maker.getUniqueId());

        if (!makerVp.getRole().isVampire()) {
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getPrefix() + "&cYou are not a vampire."));
            return;
        }

        // Handle /vampire maker without args for Vampires - shows their maker
        if (makerVp.getRole() == VampireRole.VAMPIRE && args.length == 1) {
            if (makerVp.getMakerUuid() != null) {
                Player makerPlayer = Bukkit.getPlayer(makerVp.getMakerUuid());
                // An offline maker is not looked up by name; a placeholder text is shown instead.
                String makerName = makerPlayer != null ? makerPlayer.getName() : "Unknown (offline)";
                maker.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
                maker.sendMessage(ChatColor.translateAlternateColorCodes('&', "&5&l=== Your Maker ==="));
                maker.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Maker: &c" + makerName));

                if (makerVp.hasActiveOrder()) {
                    Order order = makerVp.getCurrentOrder();
                    // Remaining ticks are measured against the full time of the sender's current
                    // world and converted at 20 ticks a second. For example, 2450 ticks gives 122
                    // s, shown as 2m 2s.
                    long remaining = order.getRemainingTicks(maker.getWorld().getFullTime());
                    int seconds = (int) (remaining / 20);
                    int minutes = seconds / 60;
                    seconds = seconds % 60;
                    maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            "&7Active Order: &e" + order.getOrderType().getDisplayName()));
                    maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            "&7Time Remaining: &c" + minutes + "m " + seconds + "s"));
                } else {
                    maker.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Active Order: &cNone"));
                }
                maker.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
            } else {
                maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getPrefix() + "&cYou have no maker."));
            }
            return;
        }

        // Only Vampires and Vampire Lords can give orders
        if (!makerVp.getRole().isVampire()) {
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getPrefix() + "&cOnly Vampires and Vampire Lords can issue orders."));
            return;
        }

        if (args.length < 3) {
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&', "&5&l=== Maker Orders ==="));
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire maker <player> come [time] &8- &fCome to me"));
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire maker <player> sheep [time] &8- &fBring a sheep"));
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire maker <player> cow [time] &8- &fBring a cow"));
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire maker <player> sun [time] &8- &fStep into sun"));
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7/vampire maker <player> blood [time] &8- &fDrink my blood"));
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Time is in seconds (default: 120)"));
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
            return;
        }

        // The only checks on the target are that it is online and not the sender; role and maker
        // link are not checked in this method.
        Player vampire = Bukkit.getPlayer(args[1]);
        if (vampire == null) {
            maker.sendMessage(ChatColor.RED + "Player not found.");
            return;
        }

        if (vampire.getUniqueId().equals(maker.getUniqueId())) {
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getPrefix() + "&cYou cannot order yourself."));
            return;
        }

        OrderType orderType;
        // The order word is matched case-insensitively. Unknown words list the valid words and
        // return before any duration is parsed.
        switch (args[2].toLowerCase()) {
            case "come":
                orderType = OrderType.COME_TO_ME;
                break;
            case "sheep":
                orderType = OrderType.BRING_SHEEP;
                break;
            case "cow":
                orderType = OrderType.BRING_COW;
                break;
            case "sun":
                orderType = OrderType.STEP_INTO_SUN;
                break;
            case "blood":
                orderType = OrderType.DRINK_BLOOD;
                break;
            default:
                maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getPrefix() + "&cUnknown order. Valid orders: come, sheep, cow, sun, blood"));
                return;
        }

        // In seconds, passed to createOrder unchanged.
        int duration = 120; // Default 2 minutes in seconds
        if (args.length >= 4) {
            try {
                duration = Integer.parseInt(args[3]);
                // Inclusive bounds: 10 and 600 are accepted, while 9 or 601 are refused with no
                // order created.
                if (duration < 10 || duration > 600) { // Between 10 seconds and 10 minutes
                    maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getPrefix() + "&cTime must be between 10 and 600 seconds."));
                    return;
                }
            } catch (NumberFormatException e) {
                maker.sendMessage(ChatColor.RED + "Invalid time. Must be a number in seconds.");
                return;
            }
        }

        // The sender is passed as the maker of the order.
        plugin.getOrderManager().createOrder(maker, vampire, orderType, duration);
    }

    /**
     * Suggestions depend on argument position: subcommands first, then per-subcommand words, then
     * player names or order words, and for maker a fourth slot of second counts. The blood amounts
     * offered stop at 10 whatever the configured maximum.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            completions.addAll(Arrays.asList("help", "admin", "blood", "infection", "ability", "stats", "maker"));
        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "admin":
                    // Offered in camel case, but the final filter lowercases both sides, and
                    // handleAdmin lowercases the action, so either case works.
                    completions.addAll(Arrays.asList("infect", "turnVampireLord", "turnVampire", "remove", "altar"));
                    break;
                case "blood":
                    // Blood amounts offered are fixed at 1 to 10.
                    completions.addAll(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"));
                    break;
                case "infection":
                    completions.addAll(Arrays.asList("on", "off"));
                    break;
                case "ability":
                    completions.add("list");
                    // Offers every known ability name, not just the ones available to this player.
                    completions.addAll(plugin.getAbilityManager().getAllAbilities().keySet());
                    break;
                case "maker":
                    // In maker, the second position is the target player; the order word comes
                    // third.
                    completions.addAll(Bukkit.getOnlinePlayers().stream()
                            .map(Player::getName)
                            .collect(Collectors.toList()));
                    break;
            }
        } else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("admin")) {
                // Admin and blood both take a player name in the third position.
                completions.addAll(Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .collect(Collectors.toList()));
            } else if (args[0].equalsIgnoreCase("blood")) {
                completions.addAll(Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .collect(Collectors.toList()));
            } else if (args[0].equalsIgnoreCase("maker")) {
                completions.addAll(Arrays.asList("come", "sheep", "cow", "sun", "blood"));
            }
        } else if (args.length == 4 && args[0].equalsIgnoreCase("maker")) {
            // Order time suggestions (in seconds)
            completions.addAll(Arrays.asList("30", "60", "120", "180", "240", "300", "600"));
        }

        // Matching is a case-insensitive prefix test on the last argument. For example, "tu" under
        // admin keeps both turnVampireLord and turnVampire, while "re" keeps only remove.
        String lastArg = args[args.length - 1].toLowerCase();
        return completions.stream()
                .filter(s -> s.toLowerCase().startsWith(lastArg))
                .collect(Collectors.toList());
    }
}
