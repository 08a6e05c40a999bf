/*
 * Turns a main-hand right-click with a loot-bag item into a random reward. onPlayerInteract wraps
 * the work so that any error is logged and reported to the player instead of leaving the handler.
 * handlePlayerInteract resolves the bag, checks permission, picks a weighted entry, checks
 * inventory space and item validity, then fires LootBagOpenEvent. Only when that event is not
 * cancelled is one bag taken from the held stack and the reward given, either as a console command
 * or as an item, followed by the reward effects.
 */
package at.solmerel.simplelootbags.listener;

import at.solmerel.simplelootbags.SimpleLootBags;
import at.solmerel.simplelootbags.event.LootBagOpenEvent;
import at.solmerel.simplelootbags.model.LootBag;
import at.solmerel.simplelootbags.model.LootEntry;
import at.solmerel.simplelootbags.utils.ItemUtils;
import at.solmerel.simplelootbags.utils.RewardEffects;
import at.solmerel.simplelootbags.utils.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class LootBagListener implements Listener {

    private final SimpleLootBags plugin;

    public LootBagListener(SimpleLootBags plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        try {
            handlePlayerInteract(event);
        } catch (Throwable t) {
            plugin.getLogger().severe("Unexpected error while opening loot bag: " + t.getMessage());
            t.printStackTrace();
            // The player gets a short notice while the stack trace goes to the console.
            plugin.sendMiniMessage(event.getPlayer(),
                    "<red>Something went wrong while opening this loot bag. Check console for details.</red>");
        }
    }

    private void handlePlayerInteract(PlayerInteractEvent event) {
        // Bukkit can fire an interaction once per hand, so handling only the main hand keeps one
        // click from opening the bag twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        // A click on air arrives cancelled, so only a denied use of the held item is skipped.
        if (event.useItemInHand() == Event.Result.DENY) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack hand = event.getItem();
        if (hand == null || !ItemUtils.isLootBagItem(hand)) return;

        // Resolve which loot bag the held item corresponds to
        String bagId = ItemUtils.getBagIdFromItem(hand);
        // A bag id stored on the item selects the bag directly. Without one, each loaded bag's
        // item is built for this player and the first that the held stack is similar to is used,
        // with amount ignored and broken reference items skipped.
        LootBag bag = bagId != null
                ? plugin.getLootBagManager().getLootBag(bagId)
                : plugin.getLootBagManager().getAllLootBags().stream()
                .filter(candidate -> {
                    ItemStack reference = ItemUtils.parseItem(candidate.getBagItemSection(), player, candidate.getName(), true);
                    return reference != null && !ItemUtils.isBrokenItem(reference) && hand.isSimilar(reference);
                })
                .findFirst()
                .orElse(null);
        // Items that match no bag keep their normal use; once a bag matches, the interaction is
        // cancelled even when a later check stops the opening.
        if (bag == null) return;

        event.setCancelled(true);

        if (plugin.isRequirePermissionToOpen() && !player.hasPermission(plugin.getRequiredPermissionNode())) {
            plugin.sendMiniMessage(player, "<red>You do not have permission to open loot bags!</red>");
            return;
        }

        LootEntry reward = pickWeighted(bag.getEntries());
        if (reward == null) {
            plugin.sendMiniMessage(player, "<red>Sorry, no valid reward could be found.</red>");
            return;
        }

        boolean hasCommand = reward.getCommand() != null && !reward.getCommand().isBlank();
        boolean invFull = player.getInventory().firstEmpty() == -1;
        // The mode is compared ignoring case, so "Cancel" also blocks; any other value lets the
        // item reward drop at the player's feet further down.
        boolean cancelOnFull = "cancel".equalsIgnoreCase(plugin.getOnInventoryFull());

        // Only block if inventory full AND it's an item reward AND mode is cancel
        if (!hasCommand && invFull && cancelOnFull) {
            plugin.sendMiniMessage(player, "<red>Your inventory is full! The bag was not consumed.</red>");
            return;
        }

        // Resolve reward item for item-based rewards
        ItemStack rewardItem = null;
        // The reward item is built and checked before the event fires and before the bag is
        // consumed, so a broken reward leaves the bag in hand.
        if (!hasCommand) {
            rewardItem = ItemUtils.parseItem(reward.getItemSection(), player, null, false);
            if (rewardItem == null || ItemUtils.isBrokenItem(rewardItem)) {
                String reason = ItemUtils.getBrokenReason(rewardItem);
                plugin.sendMiniMessage(player, "<red>This loot bag reward is broken.</red>");
                if (reason != null && !reason.isBlank()) {
                    plugin.sendMiniMessage(player, "<yellow>Reason:</yellow> <red>" + reason + "</red>");
                }
                return;
            }
        }

        // Fire event
        LootBagOpenEvent openEvent = new LootBagOpenEvent(player, bag, reward);
        Bukkit.getPluginManager().callEvent(openEvent);
        // Returning here, before consumption, means a listener that cancels leaves the bag with
        // the player and gives no reward.
        if (openEvent.isCancelled()) return;

        // Consume 1 from held stack
        consumeOneInMainHand(player, hand);

        // Command reward
        if (hasCommand) {
            // %player% is replaced with the player's name after the placeholder pass, and a
            // leading slash is dropped because dispatchCommand takes the command without it. The
            // command runs as the console sender, not as the player.
            String command = TextUtils.withPlaceholders(player, reward.getCommand())
                    .replace("%player%", player.getName());
            if (command.startsWith("/")) {
                command = command.substring(1);
            }
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            plugin.debug("Executed command for loot bag reward: " + command);
            RewardEffects.play(plugin, player, bag, reward);
            return;
        }

        // Item reward
        if (invFull) {
            // inventory is full and mode is not "cancel"
            player.getWorld().dropItemNaturally(player.getLocation(), rewardItem);
            plugin.sendMiniMessage(player, "<yellow>Your inventory is full! The reward was dropped at your feet.</yellow>");
            RewardEffects.play(plugin, player, bag, reward);
            return;
        }

        // Space available: add to inventory; if something doesn't fit (edge case), drop the rest
        HashMap<Integer, ItemStack> leftovers = player.getInventory().addItem(rewardItem);
        for (ItemStack leftover : leftovers.values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
        RewardEffects.play(plugin, player, bag, reward);
    }

    /**
     * Takes one from the held stack; at zero the main hand is set to null so no zero-amount stack
     * stays in the slot.
     */
    private void consumeOneInMainHand(Player player, ItemStack hand) {
        hand.setAmount(hand.getAmount() - 1);
        if (hand.getAmount() <= 0) {
            player.getInventory().setItemInMainHand(null);
        }
    }

    /**
     * Chooses an entry with a chance proportional to its weight, skipping non-positive weights in
     * both the total and the walk. Example: weights 3, 0, 1 give a total of 4; a roll of 0 to 2
     * returns the first entry, a roll of 3 returns the third, and the zero-weight entry is never
     * picked. Null, empty or all non-positive input gives null.
     */
    private LootEntry pickWeighted(List<LootEntry> entries) {
        if (entries == null || entries.isEmpty()) return null;
        int total = entries.stream().mapToInt(LootEntry::getWeight).filter(w -> w > 0).sum();
        if (total <= 0) return null;

        int roll = ThreadLocalRandom.current().nextInt(total);
        int current = 0;
        for (LootEntry entry : entries) {
            if (entry.getWeight() <= 0) continue;
            current += entry.getWeight();
            if (roll < current) return entry;
        }
        return null;
    }
}
