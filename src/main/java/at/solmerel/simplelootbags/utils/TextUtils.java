/*
 * Turns configuration text into Adventure components and fills in PlaceholderAPI placeholders when
 * that plugin is enabled. send joins a prefix and a message, expands placeholders only for player
 * senders, and parses the result. A null string is treated as empty throughout.
 */
package at.solmerel.simplelootbags.utils;

import java.lang.reflect.Method;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TextUtils {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private TextUtils() {}

    /**
     * Placeholders are expanded on the combined string, so the prefix may contain them too;
     * console senders get the text unexpanded.
     */
    public static void send(CommandSender sender, String prefix, String message) {
        String combined = safe(prefix) + safe(message);
        if (sender instanceof Player player) {
            combined = withPlaceholders(player, combined);
        }

        sender.sendMessage(parseSmart(combined));
    }

    /**
     * If MiniMessage throws, the text is returned as plain text with any tags left visible.
     */
    public static Component parseSmart(String raw) {
        String value = safe(raw);
        try {
            return MINI_MESSAGE.deserialize(value);
        } catch (Throwable ignored) {
            return Component.text(value);
        }
    }

    public static String withPlaceholders(Player player, String raw) {
        String value = safe(raw);
        if (player == null || !Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return value;
        }

        // PlaceholderAPI is looked up reflectively so it stays an optional dependency.
        try {
            // The class and method are looked up on every call and nothing is cached. Any failure,
            // or a result that is not a String, returns the input unchanged.
            Class<?> placeholderApi = Class.forName("me.clip.placeholderapi.PlaceholderAPI");
            Method setPlaceholders = placeholderApi.getMethod("setPlaceholders", Player.class, String.class);
            Object result = setPlaceholders.invoke(null, player, value);
            return result instanceof String text ? text : value;
        } catch (Throwable ignored) {
            return value;
        }
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
