/*
 * Carries one loot-bag opening to Bukkit listeners before the bag is used up, with the player, the
 * bag and the reward already chosen. The listener fires it through the plugin manager and stops
 * the opening when any listener marks it cancelled.
 */
package at.solmerel.simplelootbags.event;

import at.solmerel.simplelootbags.model.LootBag;
import at.solmerel.simplelootbags.model.LootEntry;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class LootBagOpenEvent extends Event implements Cancellable {

    /**
     * One handler list is shared by every instance, and both handler methods return it, because
     * Bukkit looks it up through the static getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final LootBag lootBag;
    private final LootEntry reward;
    private boolean cancelled;

    /**
     * Rejects a null player, bag or reward with IllegalArgumentException, so listeners can read
     * each getter without null checks.
     */
    public LootBagOpenEvent(Player player, LootBag lootBag, LootEntry reward) {
        if (player == null || lootBag == null || reward == null) {
            throw new IllegalArgumentException("Player, lootBag, and reward must not be null");
        }
        this.player = player;
        this.lootBag = lootBag;
        this.reward = reward;
    }

    // ---- Getters ----

    public Player getPlayer() {
        return player;
    }

    public LootBag getLootBag() {
        return lootBag;
    }

    public LootEntry getReward() {
        return reward;
    }

    // ---- Cancellable ----

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    // ---- HandlerList boilerplate ----

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
