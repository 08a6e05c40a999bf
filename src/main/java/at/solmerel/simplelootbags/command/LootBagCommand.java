/*
 * Handles the `/lootbag` reload, list, validate and give subcommands and their tab completion.
 * Each subcommand is matched by an exact argument count plus a case-insensitive first word, and
 * anything unmatched prints help. The give path resolves an online player and a bag id, bounds the
 * amount, builds the bag item through `ItemUtils`, tags it with the bag id, and places each copy
 * in the inventory or drops it. All replies go through the plugin's prefixed MiniMessage sender.
 */
package at.solmerel.simplelootbags.command;

import at.solmerel.simplelootbags.SimpleLootBags;
import at.solmerel.simplelootbags.model.LootBag;
import at.solmerel.simplelootbags.utils.ItemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LootBagCommand implements CommandExecutor, TabCompleter {

    private final SimpleLootBags plugin;
    /**
     * The reload node also grants list and validate, and the give node also grants list.
     */
    private static final String RELOAD_PERMISSION = "simplelootbags.reload";
    private static final String GIVE_PERMISSION = "simplelootbags.give";
    private static final String LIST_PERMISSION = "simplelootbags.list";
    private static final String VALIDATE_PERMISSION = "simplelootbags.validate";

    public LootBagCommand(SimpleLootBags plugin) {
        this.plugin = plugin;
    }

    private void sendPrefixed(CommandSender sender, String message) {
        plugin.sendMiniMessage(sender, message);
    }

    /**
     * Stops at the first granted node; with no nodes passed it returns false.
     */
    private boolean hasAnyPermission(CommandSender sender, String... permissions) {
        for (String permission : permissions) {
            if (sender.hasPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The argument count must match exactly, so "/lootbag reload now" falls through to help.
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission(RELOAD_PERMISSION)) {
                sendPrefixed(sender, "<red>You do not have permission to reload loot bags!</red>");
                plugin.debug(sender.getName() + " tried to reload loot bags without permission.");
                return true;
            }

            plugin.reloadAllConfigs();
            plugin.info("Reloaded all loot bags via command by " + sender.getName());
            sendPrefixed(sender, "<green>Reloaded loot bags!</green>");
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            if (!hasAnyPermission(sender, LIST_PERMISSION, GIVE_PERMISSION, RELOAD_PERMISSION)) {
                sendPrefixed(sender, "<red>You do not have permission to list loot bags!</red>");
                return true;
            }

            if (plugin.getLootBagManager().getAllLootBags().isEmpty()) {
                sendPrefixed(sender, "<yellow>No loot bags are loaded.</yellow>");
                return true;
            }

            // Case-insensitive sorting gives "Apple, banana, Cherry" instead of listing the
            // capitalised ids first.
            String ids = plugin.getLootBagManager().getAllLootBags().stream()
                    .map(LootBag::getId)
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .collect(Collectors.joining(", "));
            sendPrefixed(sender, "<green>Loaded loot bags:</green> <gray>" + ids + "</gray>");
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("validate")) {
            if (!hasAnyPermission(sender, VALIDATE_PERMISSION, RELOAD_PERMISSION)) {
                sendPrefixed(sender, "<red>You do not have permission to validate loot bags!</red>");
                return true;
            }

            List<String> issues = plugin.getLootBagManager().validateLootBags();
            if (issues.isEmpty()) {
                sendPrefixed(sender, "<green>Validation passed. No config issues found.</green>");
                return true;
            }

            sendPrefixed(sender, "<red>Validation found " + issues.size() + " issue(s):</red>");
            // Chat shows at most 12 issues; for 15 issues it prints 12 lines plus "...and 3 more",
            // while all 15 are logged to the console.
            for (int i = 0; i < Math.min(issues.size(), 12); i++) {
                sendPrefixed(sender, "<yellow>-</yellow> <gray>" + issues.get(i) + "</gray>");
            }
            if (issues.size() > 12) {
                sendPrefixed(sender, "<gray>...and " + (issues.size() - 12) + " more. Check console for details.</gray>");
            }
            issues.forEach(issue -> plugin.getLogger().warning("[Validate] " + issue));
            return true;
        }

        // With three arguments the amount defaults to "1".
        if ((args.length == 3 || args.length == 4) && args[0].equalsIgnoreCase("give")) {
            if (!sender.hasPermission(GIVE_PERMISSION)) {
                sendPrefixed(sender, "<red>You do not have permission to give loot bags!</red>");
                plugin.debug(sender.getName() + " tried to give a loot bag without permission.");
                return true;
            }

            // Resolves only players who are online; offline names yield null.
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sendPrefixed(sender, "<red>Player not found!</red>");
                plugin.debug("Tried to give loot bag to nonexistent player: " + args[1]);
                return true;
            }

            LootBag bag = plugin.getLootBagManager().getLootBag(args[2]);
            if (bag == null) {
                sendPrefixed(sender, "<red>Loot bag not found!</red>");
                plugin.debug("Tried to give non-existent loot bag: " + args[2]);
                return true;
            }

            // "100" becomes 64, "abc" becomes -1, and "0" or negative input is rejected by the
            // check below.
            int amount = parseAmount(args.length == 4 ? args[3] : "1");
            if (amount <= 0) {
                sendPrefixed(sender, "<red>Amount must be a positive number.</red>");
                return true;
            }

            ItemStack bagItem = ItemUtils.parseItem(bag.getBagItemSection(), target, bag.getName(), true);
            if (bagItem == null || ItemUtils.isBrokenItem(bagItem)) {
                // The reason may be null or blank, for example when the item itself is null, so it
                // is printed only when it has text.
                String reason = ItemUtils.getBrokenReason(bagItem);
                sendPrefixed(sender, "<red>Failed to build loot bag item.</red>");
                if (reason != null && !reason.isBlank()) {
                    sendPrefixed(sender, "<yellow>Reason:</yellow> <red>" + reason + "</red>");
                }
                return true;
            }

            // Always track loot bag identity on the item.
            ItemUtils.setBagIdTag(bagItem, bag.getId());

            // Handle partial inventory space by dropping overflow.
            int dropped = 0;
            int given = 0;
            // Each copy is a separate clone. When `firstEmpty` returns -1 there is no empty slot,
            // so the copy is dropped even if it could have stacked onto a partial stack.
            for (int i = 0; i < amount; i++) {
                ItemStack copy = bagItem.clone();
                if (target.getInventory().firstEmpty() == -1) {
                    target.getWorld().dropItemNaturally(target.getLocation(), copy);
                    dropped++;
                } else {
                    target.getInventory().addItem(copy);
                    given++;
                }
            }

            if (dropped > 0) {
                // Notifies the recipient only when at least one bag was dropped; the sender may be
                // the same player.
                sendPrefixed(target, "<yellow>Some loot bags were dropped at your feet because your inventory is full.</yellow>");
            }

            // The chat reply reports the requested amount, while the log below splits it into
            // given and dropped, which always sum to that amount.
            sendPrefixed(sender,
                    "<green>Gave " + amount + "x " + bag.getId() + " to " + target.getName() + ".</green>" +
                    (dropped > 0 ? " <yellow>Dropped: " + dropped + ".</yellow>" : ""));

            plugin.info(sender.getName() + " gave " + given + "x loot bag '" + bag.getId() + "' to " +
                    target.getName() + (dropped > 0 ? " and dropped " + dropped + " due to full inventory." : "."));
            return true;
        }

        sendHelp(sender, label);
        return true;
    }

    /**
     * Caps the value at 64 but leaves zero and negatives unchanged for the caller to reject; input
     * beyond the int range throws `NumberFormatException` and yields -1.
     */
    private int parseAmount(String raw) {
        try {
            return Math.min(64, Integer.parseInt(raw));
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    private void sendHelp(CommandSender sender, String label) {
        sendPrefixed(sender, "<yellow>/" + label + " give <player> <bag> [amount]</yellow>");
        sendPrefixed(sender, "<yellow>/" + label + " list</yellow>");
        sendPrefixed(sender, "<yellow>/" + label + " validate</yellow>");
        sendPrefixed(sender, "<yellow>/" + label + " reload</yellow>");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // The candidates are already lowercase, so lowercasing the typed text makes the match
            // case-insensitive.
            return List.of("give", "list", "reload", "validate").stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(args[1].toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            return plugin.getLootBagManager().getAllLootBags().stream()
                    .map(LootBag::getId)
                    .filter(id -> id.toLowerCase(Locale.ROOT).startsWith(args[2].toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
        }
        if (args.length == 4 && args[0].equalsIgnoreCase("give")) {
            // Prefix match on the typed text, so "1" suggests both "1" and "16".
            return List.of("1", "8", "16", "32", "64").stream()
                    .filter(s -> s.startsWith(args[3]))
                    .collect(Collectors.toList());
        }
        // An empty mutable list means no suggestions for any other argument position.
        return new ArrayList<>();
    }
}
