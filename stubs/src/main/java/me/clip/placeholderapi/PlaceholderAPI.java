// Stand-in of the outside PlaceholderAPI plug-in, which the plug-in finds by reflection: resolves
// %player_name% only. The stand-in server counts PlaceholderAPI as enabled.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {}

    public static String setPlaceholders(Player player, String text) {
        return player == null || text == null ? text : text.replace("%player_name%", player.getName());
    }
}
