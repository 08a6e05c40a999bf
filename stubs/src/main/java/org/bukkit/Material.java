// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit;

import java.util.Locale;

public enum Material {
    /**
     * Names valid in Bukkit but unlisted here give null.
     */
    AIR, PAPER, STONE, CHEST, DIAMOND, EMERALD, GOLD_INGOT;

    /** Accepts the enum name in any case, with or without the "minecraft:" namespace. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }
}
