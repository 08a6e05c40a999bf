// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** The meta of an item: name, lore, custom model data and the stored data, compared by value. */
final class StubItemMeta implements ItemMeta, PersistentDataContainer {
    private Component displayName;
    private List<Component> lore;
    private Integer customModelData;
    private Map<NamespacedKey, Object> data = new LinkedHashMap<>();

    @Override
    public boolean hasDisplayName() { return displayName != null; }

    @Override
    public Component displayName() { return displayName; }

    @Override
    public void displayName(Component displayName) { this.displayName = displayName; }

    @Override
    public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override
    public void lore(List<? extends Component> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }

    @Override
    public void setCustomModelData(Integer data) { this.customModelData = data; }

    @Override
    public PersistentDataContainer getPersistentDataContainer() { return this; }

    /**
     * The type is ignored and the value, even null, is kept as given; Paper converts it through
     * the type and refuses null.
     */
    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key, value); }

    /**
     * Any type returns the stored value by cast; on Paper a type that does not match the stored
     * one throws.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return (C) data.get(key); }

    @Override
    public StubItemMeta clone() {
        try {
            StubItemMeta copy = (StubItemMeta) super.clone();
            copy.lore = lore();
            copy.data = new LinkedHashMap<>(data);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StubItemMeta that && Objects.equals(displayName, that.displayName)
                && Objects.equals(lore, that.lore) && Objects.equals(customModelData, that.customModelData)
                && data.equals(that.data);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, customModelData, data); }

    @Override
    public String toString() { return data.toString(); }
}
