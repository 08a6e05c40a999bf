/*
 * Keeps the loaded loot bags in memory, keyed by the lower-cased file name without ".yml", and
 * builds them from the YAML files in the plugin's lootbags folder. The constructor first creates
 * that folder and copies bundled defaults into it when it holds no .yml file, then loads every
 * file. loadLootBags can be called again and replaces the whole map. validateLootBags checks the
 * loaded bags afterwards and returns readable problem lines rather than throwing, and the getters
 * serve lookups such as the interact listener's.
 */
package at.solmerel.simplelootbags.manager;

import at.solmerel.simplelootbags.SimpleLootBags;
import at.solmerel.simplelootbags.model.LootBag;
import at.solmerel.simplelootbags.model.LootEntry;
import at.solmerel.simplelootbags.utils.ItemUtils;
import at.solmerel.simplelootbags.utils.RewardEffects;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class LootBagManager {

    private final SimpleLootBags plugin;
    /**
     * Keys are lower-cased ids, so getLootBag lookups ignore case; two files whose names differ
     * only in case share one key, and the one loaded later replaces the other.
     */
    private final Map<String, LootBag> lootBags = new HashMap<>();

    private static final String[] DEFAULT_BAGS = {
            "DemoLootBag.yml",
    };

    public LootBagManager(SimpleLootBags plugin) {
        this.plugin = plugin;
        ensureDefaults();
        loadLootBags();
    }

    private void ensureDefaults() {
        File lootbagsDir = new File(plugin.getDataFolder(), "lootbags");
        if (!lootbagsDir.exists() && !lootbagsDir.mkdirs()) {
            plugin.getLogger().severe("[SimpleLootBags] Could not create lootbags directory!");
        }

        // Defaults are copied only when the folder holds no .yml file at all, so deleting one
        // default while other bags remain does not bring it back.
        File[] existing = lootbagsDir.listFiles((dir, name) -> name.endsWith(".yml"));
        if (existing == null || existing.length == 0) {
            for (String def : DEFAULT_BAGS) {
                // Names not bundled in the plugin jar are skipped, since saveResource throws for a
                // missing resource.
                if (plugin.getResource("lootbags/" + def) != null) {
                    plugin.saveResource("lootbags/" + def, false);
                    plugin.debug("Copied default lootbag: " + def);
                }
            }
            plugin.info("Default lootbags have been copied to lootbags folder.");
        }
    }

    public void loadLootBags() {
        // Clearing first means a reload drops bags whose files were removed; if the folder cannot
        // be listed, the map stays empty.
        lootBags.clear();
        File lootbagsDir = new File(plugin.getDataFolder(), "lootbags");
        File[] files = lootbagsDir.listFiles((dir, name) -> name.endsWith(".yml"));

        if (files == null) {
            plugin.getLogger().warning("[SimpleLootBags] No lootbag files found!");
            return;
        }

        for (File file : files) {
            try {
                YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
                // Example: "Rare.yml" gives the id "Rare", which is stored under the key "rare".
                String id = file.getName().replace(".yml", "");
                String name = yml.getString("name", "Loot Bag");

                ConfigurationSection bagItemSection = yml.getConfigurationSection("item");
                List<LootEntry> entries = new ArrayList<>();

                if (yml.isConfigurationSection("contents")) {
                    ConfigurationSection contents = yml.getConfigurationSection("contents");
                    // Each direct child of contents is one reward, in file order, and its key is
                    // passed as the entry's first argument. Children that are plain values rather
                    // than sections are skipped. Defaults are weight 1, message-type "title" and
                    // an empty command, and an empty command marks an item reward.
                    for (String key : contents.getKeys(false)) {
                        ConfigurationSection entrySection = contents.getConfigurationSection(key);
                        if (entrySection == null) continue;

                        ConfigurationSection itemSection = entrySection.getConfigurationSection("item");
                        ConfigurationSection effectsSection = entrySection.getConfigurationSection("effects");
                        int weight = entrySection.getInt("weight", 1);
                        String sound = entrySection.getString("sound");
                        String title = entrySection.getString("title");
                        String messageType = entrySection.getString("message-type", "title");
                        String command = entrySection.getString("command", "");

                        entries.add(new LootEntry(key, itemSection, effectsSection, weight, sound, title, messageType, command));
                    }
                }

                LootBag bag = new LootBag(id, name, bagItemSection, entries);
                lootBags.put(id.toLowerCase(), bag);
                plugin.debug("Loaded loot bag '" + id + "' with " + entries.size() + " entries.");

            } catch (Throwable t) {
                plugin.getLogger().severe("[SimpleLootBags] Error loading lootbag file " + file.getName() + ": " + t.getMessage());
            }
        }

        plugin.info("Loaded " + lootBags.size() + " loot bags.");
    }

    /**
     * Returns one message per problem and an empty list when nothing is found; with no bags loaded
     * it returns that single message.
     */
    public List<String> validateLootBags() {
        List<String> issues = new ArrayList<>();
        if (lootBags.isEmpty()) {
            issues.add("No loot bags are loaded.");
            return issues;
        }

        for (LootBag bag : lootBags.values()) {
            String prefix = "Bag '" + bag.getId() + "': ";

            if (bag.getBagItemSection() == null) {
                issues.add(prefix + "missing item section.");
            } else {
                // Items are built with a null player here, so no player-specific data goes into
                // the check.
                ItemStack bagItem = ItemUtils.parseItem(bag.getBagItemSection(), null, bag.getName(), true);
                if (bagItem == null || ItemUtils.isBrokenItem(bagItem)) {
                    String reason = ItemUtils.getBrokenReason(bagItem);
                    issues.add(prefix + "bag item is invalid" + formatReason(reason));
                }
            }

            if (bag.getEntries().isEmpty()) {
                issues.add(prefix + "has no rewards in contents.");
                continue;
            }

            // index counts from 1 and also counts entries with bad weights, so reward numbers
            // match their order in contents.
            int index = 0;
            int positiveWeights = 0;
            for (LootEntry entry : bag.getEntries()) {
                index++;
                String rewardPrefix = prefix + "reward #" + index + ": ";
                if (entry.getWeight() <= 0) {
                    issues.add(rewardPrefix + "weight must be greater than 0.");
                } else {
                    positiveWeights += entry.getWeight();
                }

                boolean hasCommand = entry.getCommand() != null && !entry.getCommand().isBlank();
                // An entry with neither a command nor an item section gets one message and skips
                // the effect and item checks.
                if (!hasCommand && entry.getItemSection() == null) {
                    issues.add(rewardPrefix + "missing item section or command.");
                    continue;
                }

                RewardEffects.validate(entry, rewardPrefix, issues);

                if (!hasCommand) {
                    ItemStack rewardItem = ItemUtils.parseItem(entry.getItemSection(), null, null, false);
                    if (rewardItem == null || ItemUtils.isBrokenItem(rewardItem)) {
                        String reason = ItemUtils.getBrokenReason(rewardItem);
                        issues.add(rewardPrefix + "item is invalid" + formatReason(reason));
                    }
                }
            }

            // A bag in this state yields no reward when opened, because the listener's weighted
            // pick sums only positive weights.
            if (positiveWeights <= 0) {
                issues.add(prefix + "all reward weights are 0 or negative.");
            }
        }
        return issues;
    }

    private String formatReason(String reason) {
        // Example: a null or blank reason gives "item is invalid.", while "bad material" gives
        // "item is invalid: bad material".
        return (reason == null || reason.isBlank()) ? "." : ": " + reason;
    }

    public LootBag getLootBag(String id) {
        if (id == null) return null;
        return lootBags.get(id.toLowerCase());
    }

    public Collection<LootBag> getAllLootBags() {
        // A read-only view backed by the map, so it reflects a later loadLootBags and callers
        // cannot add or remove bags through it.
        return Collections.unmodifiableCollection(lootBags.values());
    }
}
