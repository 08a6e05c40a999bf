// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    private NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    /** "namespace:key", or a bare key in the minecraft namespace; null when a part is empty. */
    public static NamespacedKey fromString(String string) {
        // No character check here; Bukkit gives null for uppercase or invalid keys.
        String[] parts = string.split(":", -1);
        if (parts.length > 2 || parts[parts.length - 1].isEmpty()) return null;
        return new NamespacedKey(parts.length == 2 && !parts[0].isEmpty() ? parts[0] : "minecraft", parts[parts.length - 1]);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey that && namespace.equals(that.namespace) && key.equals(that.key);
    }

    @Override
    public int hashCode() { return toString().hashCode(); }

    @Override
    public String toString() { return namespace + ":" + key; }
}
