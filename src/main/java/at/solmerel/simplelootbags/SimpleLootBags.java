/*
 * Bukkit plugin entry point that, on enable, stores a static instance, writes the default config
 * if absent, caches its settings in fields, opens Adventure audiences, and then creates the loot
 * bag manager, command handler and event listener. Settings are cached before the manager is
 * built, and `reloadAllConfigs` re-reads the file before refreshing both the cache and the loaded
 * bags. The action bar and title helpers depend on the audiences, which exist only between enable
 * and disable.
 */
package at.solmerel.simplelootbags;

import at.solmerel.simplelootbags.command.LootBagCommand;
import at.solmerel.simplelootbags.listener.LootBagListener;
import at.solmerel.simplelootbags.manager.LootBagManager;
import at.solmerel.simplelootbags.utils.TextUtils;

import net.kyori.adventure.platform.bukkit.BukkitAudiences;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleLootBags extends JavaPlugin {

    /**
     * Set in `onEnable` and cleared in `onDisable`, so `getInstance` returns null outside the
     * enabled lifetime.
     */
    private static SimpleLootBags instance;
    private LootBagManager lootBagManager;

    private BukkitAudiences adventure;

    private boolean debugEnabled;
    private String messagePrefix;
    private String onInventoryFull;
    private boolean requirePermissionToOpen;
    private String requiredPermissionNode;

    public static SimpleLootBags getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;

        // Ensure default config exists
        saveDefaultConfig();
        reloadCustomConfig();

        // Adventure audiences
        this.adventure = BukkitAudiences.create(this);

        // Create manager
        this.lootBagManager = new LootBagManager(this);

        // Register command
        LootBagCommand cmd = new LootBagCommand(this);
        // Bukkit returns null for a command not declared in plugin.yml, in which case no executor
        // or tab completer is attached.
        if (getCommand("lootbag") != null) {
            getCommand("lootbag").setExecutor(cmd);
            getCommand("lootbag").setTabCompleter(cmd);
        }

        // Register listener
        getServer().getPluginManager().registerEvents(new LootBagListener(this), this);

        info("Enabled SimpleLootBags!");
    }

    @Override
    public void onDisable() {
        // Close Adventure
        if (this.adventure != null) {
            this.adventure.close();
            this.adventure = null;
        }
        instance = null;
        info("Disabled SimpleLootBags!");
    }

    /**
     * `reloadConfig` must run first so the cached fields pick up the new file contents rather than
     * the previous in-memory copy.
     */
    public void reloadAllConfigs() {
        // Reload plugin settings
        reloadConfig();
        reloadCustomConfig();

        // Reload loot bags
        lootBagManager.loadLootBags();

        info("Reloaded config and lootbags.");
    }

    private void reloadCustomConfig() {
        try {
            // If any read throws, the fields after it keep their earlier values, or Java defaults
            // (false or null) on the first load.
            this.debugEnabled = getConfig().getBoolean("debug", false);
            this.messagePrefix = getConfig().getString("message-prefix", "<gold>[LootBag]</gold> ");
            // Lowercased so a configured value such as "DROP" compares equal to "drop".
            this.onInventoryFull = getConfig().getString("on-inventory-full", "drop").toLowerCase();
            this.requirePermissionToOpen = getConfig().getBoolean("require-permission-to-open", false);
            this.requiredPermissionNode = getConfig().getString("required-permission-node", "simplelootbags.open");
        } catch (Exception e) {
            getLogger().severe("Error loading custom config: " + e.getMessage());
        }
    }

    // Config getters
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getMessagePrefix() {
        return messagePrefix;
    }

    public String getOnInventoryFull() {
        return onInventoryFull;
    }

    public boolean isRequirePermissionToOpen() {
        return requirePermissionToOpen;
    }

    public String getRequiredPermissionNode() {
        return requiredPermissionNode;
    }

    public BukkitAudiences adventure() {
        return this.adventure;
    }

    public LootBagManager getLootBagManager() {
        return lootBagManager;
    }

    // Logging helpers
    public void info(String message) {
        getLogger().info("[LootBags] " + message);
    }

    public void debug(String message) {
        // Reads the cached flag, so toggling debug takes effect only after a reload.
        if (debugEnabled) {
            // Keep debug in console
            getLogger().info("[DEBUG] " + message);
        }
    }

    // Send messages with prefix support via Adventure
    public void sendMiniMessage(CommandSender sender, String message) {
        TextUtils.send(sender, messagePrefix, message);
    }

    // ActionBar and Title helpers (Adventure)
    public void sendActionBar(Player player, String rawMini) {
        // Placeholders are substituted before parsing, so they can expand into formatting tags.
        Component comp = TextUtils.parseSmart(TextUtils.withPlaceholders(player, rawMini));
        // Requires the plugin to be enabled, since `adventure` is null after `onDisable`.
        adventure.player(player).sendActionBar(comp);
    }

    public void sendTitle(Player player, String rawTitle) {
        Component title = TextUtils.parseSmart(TextUtils.withPlaceholders(player, rawTitle));
        adventure.player(player).showTitle(Title.title(title, Component.empty()));
    }
}
