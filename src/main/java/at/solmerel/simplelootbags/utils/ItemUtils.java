/*
 * Builds ItemStacks from config sections and renders names and lore through TextUtils, with the
 * player's placeholders. When the config is unusable it returns a red "broken" paper item instead
 * of null, and it can later detect that item by its plain-text name. It also reads and writes two
 * persistent data tags on items: a loot bag marker byte and a bag id string, both under keys made
 * by dataKey.
 */
package at.solmerel.simplelootbags.utils;

import at.solmerel.simplelootbags.SimpleLootBags;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class ItemUtils {

    /**
     * These key names are stored on items in the world, so renaming them makes existing bags
     * unrecognised.
     */
    private static final String NBT_KEY = "simplelootbags_v2_lootbag";
    private static final String NBT_ID_KEY = "simplelootbags_v2_id";

    /**
     * isBrokenItem and getBrokenReason match these plain-text strings, so brokenItem must keep
     * rendering them unchanged.
     */
    private static final String BROKEN_TITLE = "Broken Bag Item";
    private static final String BROKEN_REASON_PREFIX = "Reason: ";

    private static final MiniMessage MM = MiniMessage.miniMessage();

    private ItemUtils() {}

    public static ItemStack parseItem(ConfigurationSection section) {
        return parseItem(section, null, null, false);
    }

    public static ItemStack parseItem(ConfigurationSection section, Player player) {
        return parseItem(section, player, null, false);
    }

    public static ItemStack parseItem(ConfigurationSection section, Player player, String fallbackName) {
        return parseItem(section, player, fallbackName, false);
    }

    /**
     * Every other overload ends here, passing null for any missing player or fallback name and
     * false for markAsLootBag. A missing section or an unknown material yields brokenItem, never
     * null.
     */
    public static ItemStack parseItem(ConfigurationSection section,
                                      Player player,
                                      String fallbackName,
                                      boolean markAsLootBag) {
        if (section == null) return brokenItem("Section missing");

        // The material defaults to PAPER and is uppercased before lookup, so "diamond" matches
        // DIAMOND, while "diamondd" gives "Invalid material: DIAMONDD".
        String matName = section.getString("material", "PAPER").toUpperCase();
        Material material = Material.matchMaterial(matName);
        if (material == null) return brokenItem("Invalid material: " + matName);

        ItemStack item = new ItemStack(material);
        // The amount defaults to the new stack's current amount and is clamped to at least 1. For
        // example, amount 0 or -5 gives 1. No upper limit is applied here.
        item.setAmount(Math.max(1, section.getInt("amount", item.getAmount())));

        applyConfiguredMeta(item, section, player, fallbackName);

        // Only the loot bag marker is set here; a bag id must be added separately with
        // setBagIdTag.
        if (markAsLootBag) setLootBagTag(item, true);
        return item;
    }

    /**
     * Returns the first non-blank string found under the given keys, or null.
     */
    private static String firstString(ConfigurationSection section, String... keys) {
        // Keys are tried in order, and present but blank values are skipped. So display-name ""
        // with name "Bag" returns "Bag".
        for (String key : keys) {
            if (!section.contains(key)) continue;
            String value = section.getString(key);
            if (value != null && !value.isBlank()) return value;
        }
        return null;
    }

    /**
     * Applies config absolutely (no "only if none") for item building.
     */
    private static void applyConfiguredMeta(ItemStack item,
                                            ConfigurationSection section,
                                            Player player,
                                            String fallbackName) {
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // Unlike applyMetaIfNone, this always overwrites. The fallback name is used only when
        // neither key gives a non-blank value.
        String displayNameToUse = firstString(section, "display-name", "name");
        if ((displayNameToUse == null || displayNameToUse.isBlank()) && fallbackName != null) {
            displayNameToUse = fallbackName;
        }

        if (displayNameToUse != null && !displayNameToUse.isBlank()) {
            meta.displayName(renderComponent(player, displayNameToUse));
        }

        // A present lore key replaces any lore, even when it holds an empty list.
        if (section.contains("lore")) {
            List<String> lines = section.getStringList("lore");
            List<Component> lore = new ArrayList<>(lines.size());
            for (String line : lines) lore.add(renderComponent(player, line));
            meta.lore(lore);
        }

        if (section.contains("custom-model-data")) {
            meta.setCustomModelData(section.getInt("custom-model-data"));
        }

        // getItemMeta returns a copy, so edits take effect only once the meta is written back.
        item.setItemMeta(meta);
    }

    /**
     * Only sets name/lore when missing; custom model data is always applied.
     */
    public static void applyMetaIfNone(ItemStack item,
                                       ConfigurationSection section,
                                       Player player,
                                       String fallbackName) {
        if (item == null || section == null) return;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // Name
        boolean shouldSetName = meta.displayName() == null;
        String displayNameToUse = firstString(section, "display-name", "name");
        if (shouldSetName && (displayNameToUse == null || displayNameToUse.isBlank())) {
            displayNameToUse = fallbackName;
        }

        if (shouldSetName && displayNameToUse != null && !displayNameToUse.isBlank()) {
            meta.displayName(renderComponent(player, displayNameToUse));
        }

        // Lore
        boolean shouldSetLore = (meta.lore() == null || meta.lore().isEmpty());
        if (shouldSetLore && section.contains("lore")) {
            List<String> lines = section.getStringList("lore");
            List<Component> lore = new ArrayList<>(lines.size());
            for (String line : lines) lore.add(renderComponent(player, line));
            meta.lore(lore);
        }

        // CMD (set regardless)
        if (section.contains("custom-model-data")) {
            meta.setCustomModelData(section.getInt("custom-model-data"));
        }

        item.setItemMeta(meta);
    }

    /**
     * The player is null here, so placeholders are filled in without a player.
     */
    public static void applyMetaIfNone(ItemStack item,
                                       ConfigurationSection section,
                                       String fallbackName) {
        applyMetaIfNone(item, section, null, fallbackName);
    }

    /**
     * Placeholders are substituted into the raw string first, and the result is then parsed into a
     * component.
     */
    private static Component renderComponent(Player player, String raw) {
        return TextUtils.parseSmart(TextUtils.withPlaceholders(player, raw));
    }

    public static ItemStack brokenItem(String reason) {
        ItemStack paper = new ItemStack(Material.PAPER);
        ItemMeta meta = paper.getItemMeta();
        if (meta == null) return paper;

        // Italic is turned off explicitly on the name and on every lore line, because the client
        // shows custom names and lore in italics by default.
        meta.displayName(MM.deserialize("<red><b>" + BROKEN_TITLE + "</b></red>")
                .decoration(TextDecoration.ITALIC, false));

        List<Component> lore = new ArrayList<>();
        lore.add(MM.deserialize("<gray>This loot item could not be loaded!</gray>")
                .decoration(TextDecoration.ITALIC, false));
        // A null or blank reason adds no reason line, and getBrokenReason then returns null for
        // this item.
        if (reason != null && !reason.isBlank()) {
            lore.add(MM.deserialize("<red>" + BROKEN_REASON_PREFIX + reason + "</red>")
                    .decoration(TextDecoration.ITALIC, false));
        }
        lore.add(MM.deserialize("<yellow>Please contact an admin.</yellow>")
                .decoration(TextDecoration.ITALIC, false));

        meta.lore(lore);
        paper.setItemMeta(meta);
        return paper;
    }

    public static boolean isBrokenItem(ItemStack item) {
        // Detection depends only on the plain-text name containing the title, so any item whose
        // name contains "Broken Bag Item" counts as broken.
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return false;
        String display = PlainTextComponentSerializer.plainText()
                .serialize(item.getItemMeta().displayName());
        return display.contains(BROKEN_TITLE);
    }

    public static String getBrokenReason(ItemStack item) {
        if (!isBrokenItem(item) || !item.hasItemMeta()) return null;
        List<Component> lore = item.getItemMeta().lore();
        if (lore == null) return null;

        // The first lore line beginning with the prefix is used. For example, "Reason: Invalid
        // material: FOO" returns "Invalid material: FOO".
        for (Component line : lore) {
            String plain = PlainTextComponentSerializer.plainText().serialize(line);
            if (plain.startsWith(BROKEN_REASON_PREFIX)) {
                return plain.substring(BROKEN_REASON_PREFIX.length()).trim();
            }
        }
        return null;
    }

    public static void setLootBagTag(ItemStack item, boolean value) {
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // False writes 0 rather than removing the key, and isLootBagItem treats any value other
        // than 1 as not a bag.
        pdc.set(dataKey(NBT_KEY), PersistentDataType.BYTE, (byte) (value ? 1 : 0));
        item.setItemMeta(meta);
    }

    public static boolean isLootBagItem(ItemStack item) {
        if (item == null) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        Byte value = meta.getPersistentDataContainer().get(dataKey(NBT_KEY), PersistentDataType.BYTE);
        return value != null && value == 1;
    }

    public static void setBagIdTag(ItemStack item, String id) {
        // A null id leaves any existing id tag untouched instead of clearing it.
        if (item == null || id == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(dataKey(NBT_ID_KEY), PersistentDataType.STRING, id);
        item.setItemMeta(meta);
    }

    public static String getBagIdFromItem(ItemStack item) {
        if (item == null) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;
        return meta.getPersistentDataContainer().get(dataKey(NBT_ID_KEY), PersistentDataType.STRING);
    }

    /**
     * The plugin instance is used when one is available. Otherwise the key is built in the
     * "simplelootbags" namespace, and an IllegalStateException is thrown if that key cannot be
     * parsed.
     */
    private static NamespacedKey dataKey(String key) {
        SimpleLootBags plugin = SimpleLootBags.getInstance();
        if (plugin != null) return new NamespacedKey(plugin, key);

        NamespacedKey fallback = NamespacedKey.fromString("simplelootbags:" + key);
        if (fallback != null) return fallback;

        throw new IllegalStateException("Could not create loot bag data key: " + key);
    }
}
