/*
 * Holds one configured loot bag: its id, display name, the config section for the bag item, and
 * its reward entries. The id and name must be non-null and throw NullPointerException otherwise.
 * The bag item section is stored as given and may be null. The entries are exposed read-only, and
 * toString gives a short summary.
 */
package at.solmerel.simplelootbags.model;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bukkit.configuration.ConfigurationSection;

public class LootBag {
    private final String id;
    private final String name;
    private final ConfigurationSection bagItemSection;
    private final List<LootEntry> entries;

    public LootBag(String id, String name, ConfigurationSection bagItemSection, List<LootEntry> entries) {
        this.id = Objects.requireNonNull(id, "id cannot be null");
        this.name = Objects.requireNonNull(name, "name cannot be null");
        this.bagItemSection = bagItemSection;
        // A null entries list becomes an empty list. Otherwise the caller's list is wrapped in an
        // unmodifiable view, not copied, so later changes to that list still show through
        // getEntries.
        this.entries = entries != null ? Collections.unmodifiableList(entries) : Collections.emptyList();
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public ConfigurationSection getBagItemSection() { return bagItemSection; }
    public List<LootEntry> getEntries() { return entries; }

    @Override
    public String toString() {
        return "LootBag{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", bagItemSection=" + (bagItemSection != null ? bagItemSection.getCurrentPath() : "null") +
                ", entries=" + (entries != null ? entries.size() : 0) +
                '}';
    }
}
