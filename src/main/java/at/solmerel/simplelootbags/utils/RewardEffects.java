/*
 * Plays and checks the feedback for a loot bag reward: chat, action bar, title, boss bar, sound,
 * particles and broadcast, taken from the reward's legacy fields and its effects configuration
 * section. play first runs the legacy message and sound, then each configured effect. Each effect
 * is wrapped in safeEffect, so a failure is logged and the remaining effects still run. validate
 * reads the same keys without playing anything and appends readable problems to a caller's list.
 * Text goes through format for the %...% placeholders and PlaceholderAPI, then through
 * TextUtils.parseSmart; readMessageLike lets most keys be a plain value, a boolean switch or a
 * sub-section.
 */
package at.solmerel.simplelootbags.utils;

import at.solmerel.simplelootbags.SimpleLootBags;
import at.solmerel.simplelootbags.model.LootBag;
import at.solmerel.simplelootbags.model.LootEntry;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Central effect system for loot bag rewards.
 *
 * <p>Supported effect keys:</p>
 * <ul>
 *   <li>effects.chat</li>
 *   <li>effects.action-bar</li>
 *   <li>effects.title: {title, subtitle, fade-in, stay, fade-out}</li>
 *   <li>effects.sound</li>
 *   <li>effects.particles / effects.particle</li>
 *   <li>effects.boss-bar / effects.statusbar: {message, color, overlay, duration-ticks}</li>
 *   <li>effects.broadcast</li>
 * </ul>
 *
 * <p>All keys accept either a simple string or a message section {message/text/title/name/type}.</p>
 */
public final class RewardEffects {

    private RewardEffects() {}

    /**
     * Returns silently on a null player or reward. A null bag is allowed, and format then fills
     * the bag placeholders with empty text. The legacy fields play even when the reward has no
     * effects section.
     */
    public static void play(SimpleLootBags plugin, Player player, LootBag bag, LootEntry reward) {
        if (player == null || reward == null) return;

        // Legacy reward fields first.
        safeEffect(plugin, "legacy message", () -> playLegacyMessage(plugin, player, bag, reward));
        safeEffect(plugin, "legacy sound", () -> playLegacySound(plugin, player, reward.getSound()));

        ConfigurationSection s = reward.getEffectsSection();
        // Without an effects section, only the legacy message and sound play.
        if (s == null) return;

        safeEffect(plugin, "chat", () -> playChat(player, bag, reward, s));
        safeEffect(plugin, "action bar", () -> playActionBar(plugin, player, bag, reward, s));
        safeEffect(plugin, "title", () -> playTitle(plugin, player, bag, reward, s));
        safeEffect(plugin, "boss/status bar", () -> playBossBar(plugin, player, bag, reward, s));
        safeEffect(plugin, "sound", () -> playSound(plugin, player, bag, reward, s));
        safeEffect(plugin, "particles", () -> playParticles(plugin, player, s));
        safeEffect(plugin, "broadcast", () -> playBroadcast(player, bag, reward, s));
    }

    /**
     * Catches Throwable, including Errors, and logs only its message, not a stack trace. The
     * caller of play never sees the exception.
     */
    private static void safeEffect(SimpleLootBags plugin, String effectName, Runnable action) {
        try {
            action.run();
        } catch (Throwable t) {
            // Do not let one visual/audio effect break the actual reward drop.
            plugin.getLogger().warning("Skipped loot bag " + effectName + " effect because it failed: " + t.getMessage());
        }
    }

    /**
     * Never throws for bad values, and returns at once on a null list. rewardPrefix is joined
     * directly before each key path, so a prefix "rewards.gem." gives labels like
     * "rewards.gem.effects.sound".
     */
    public static void validate(LootEntry reward, String rewardPrefix, List<String> issues) {
        if (reward == null || issues == null) return;
        validateSound(reward.getSound(), rewardPrefix + "legacy sound", issues);

        ConfigurationSection s = reward.getEffectsSection();
        if (s == null) return;

        validateSound(readMessageLike(s, "sound", null), rewardPrefix + "effects.sound", issues);
        ConfigurationSection p = s.getConfigurationSection("particles");
        // The singular "particle" key is used only when "particles" is absent entirely. If
        // "particles" is a plain string, p stays null and the string is read through
        // readMessageLike, the same as in playParticles.
        if (p == null && !s.contains("particles")) p = s.getConfigurationSection("particle");
        // For a disabled section, readMessageLike returns null for that key, so nothing is
        // checked. An enabled section with neither type nor name is also not checked, while
        // playParticles would use HAPPY_VILLAGER.
        validateParticle(p != null && p.getBoolean("enabled", true) ? p.getString("type", p.getString("name"))
                : readMessageLike(s, "particles", readMessageLike(s, "particle", null)), rewardPrefix, issues);
        validateBossBar(s, rewardPrefix, issues);
        validateTitle(s, rewardPrefix, issues);
    }

    /**
     * The message type is matched case-insensitively. A null or unrecognised type falls through to
     * a title with an empty subtitle and no explicit times.
     */
    private static void playLegacyMessage(SimpleLootBags plugin, Player player, LootBag bag, LootEntry reward) {
        if (reward.getTitle() == null || reward.getTitle().isBlank()) return;
        String msg = format(player, bag, reward, reward.getTitle());
        String type = reward.getMessageType() == null ? "title" : reward.getMessageType().toLowerCase(Locale.ROOT);
        switch (type) {
            case "actionbar", "action-bar" -> sendActionBarCompat(plugin, player, msg);
            case "chat" -> player.sendMessage(component(player, msg));
            case "broadcast" -> broadcast(player, component(player, msg));
            default -> plugin.adventure().player(player).showTitle(Title.title(component(player, msg), Component.empty()));
        }
    }

    /**
     * Accepts a plain string or a message section; an empty or blank result sends nothing.
     */
    private static void playChat(Player player, LootBag bag, LootEntry reward, ConfigurationSection s) {
        String msg = readMessageLike(s, "chat", null);
        if (msg == null || msg.isBlank()) return;
        player.sendMessage(component(player, format(player, bag, reward, msg)));
    }

    private static void playActionBar(SimpleLootBags plugin, Player player, LootBag bag, LootEntry reward, ConfigurationSection s) {
        // "action-bar" takes priority, and "actionbar" is only a fallback. For example,
        // "action-bar: true" yields the "actionbar" value, while "action-bar: false" yields null
        // and nothing is sent.
        String msg = readMessageLike(s, "action-bar", readMessageLike(s, "actionbar", null));
        if (msg == null || msg.isBlank()) return;
        sendActionBarCompat(plugin, player, format(player, bag, reward, msg));
    }

    private static void playTitle(SimpleLootBags plugin, Player player, LootBag bag, LootEntry reward, ConfigurationSection s) {
        if (!s.contains("title")) return;
        String title;
        String subtitle = "";
        int fadeIn = 10;
        int stay = 40;
        int fadeOut = 10;

        ConfigurationSection ts = s.getConfigurationSection("title");
        if (ts != null) {
            if (!ts.getBoolean("enabled", true)) return;
            // The text comes from title, falls back to message, and then to empty, which the blank
            // check below turns into no title.
            title = ts.getString("title", ts.getString("message", ""));
            subtitle = ts.getString("subtitle", "");
            // Negative timings become 0, and the camelCase keys are read only when the kebab-case
            // key is absent. Values are ticks: the defaults 10/40/10 become 0.5 s, 2 s and 0.5 s
            // through ticks().
            fadeIn = Math.max(0, ts.getInt("fade-in", ts.getInt("fadeIn", fadeIn)));
            stay = Math.max(0, ts.getInt("stay", stay));
            fadeOut = Math.max(0, ts.getInt("fade-out", ts.getInt("fadeOut", fadeOut)));
        } else {
            Object raw = s.get("title");
            if (raw instanceof Boolean b && !b) return;
            title = String.valueOf(raw);
        }

        if (title == null || title.isBlank()) return;
        Title.Times times = Title.Times.times(ticks(fadeIn), ticks(stay), ticks(fadeOut));
        plugin.adventure().player(player).showTitle(Title.title(
                component(player, format(player, bag, reward, title)),
                component(player, format(player, bag, reward, subtitle)),
                times
        ));
    }

    /**
     * Only the section form is supported. Of the four key spellings, the first one present wins,
     * and a plain string under any of them is ignored.
     */
    private static void playBossBar(SimpleLootBags plugin, Player player, LootBag bag, LootEntry reward, ConfigurationSection s) {
        ConfigurationSection b = s.getConfigurationSection("boss-bar");
        if (b == null) b = s.getConfigurationSection("bossbar");
        if (b == null) b = s.getConfigurationSection("status-bar");
        if (b == null) b = s.getConfigurationSection("statusbar");
        if (b == null || !b.getBoolean("enabled", true)) return;

        String msg = b.getString("message", b.getString("title", ""));
        if (msg == null || msg.isBlank()) return;

        BossBar.Color color = parseBossBarColor(b.getString("color", "YELLOW"));
        BossBar.Overlay overlay = parseBossBarOverlay(b.getString("overlay", "PROGRESS"));
        // Progress is clamped into 0..1, so 1.5 becomes 1.0. The duration is at least one tick, so
        // 0 becomes 1. The default of 60 ticks is 3 seconds at 20 ticks per second.
        float progress = (float) clamp(b.getDouble("progress", 1.0D), 0.0D, 1.0D);
        long durationTicks = Math.max(1L, b.getLong("duration-ticks", b.getLong("duration", 60L)));

        BossBar bar = BossBar.bossBar(component(player, format(player, bag, reward, msg)), progress, color, overlay);
        plugin.adventure().player(player).showBossBar(bar);
        // The delayed task captures this bar instance, so each call hides only the bar it created.
        Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.adventure().player(player).hideBossBar(bar), durationTicks);
    }

    private static void playSound(SimpleLootBags plugin, Player player, LootBag bag, LootEntry reward, ConfigurationSection s) {
        String sound = readMessageLike(s, "sound", null);
        if (sound == null || sound.isBlank()) return;

        float volume = 1.0F;
        float pitch = 1.0F;

        ConfigurationSection ss = s.getConfigurationSection("sound");
        if (ss != null) {
            // Volume and pitch are passed on unclamped; a plain string sound always uses 1.0 for
            // both.
            volume = (float) ss.getDouble("volume", 1.0D);
            pitch = (float) ss.getDouble("pitch", 1.0D);
        }

        // The configured sound name is run through format, so it may contain placeholders; the
        // legacy sound is not formatted.
        playSoundRaw(plugin, player, format(player, bag, reward, sound), volume, pitch);
    }

    private static void playLegacySound(SimpleLootBags plugin, Player player, String rawSound) {
        if (rawSound == null || rawSound.isBlank()) return;
        playSoundRaw(plugin, player, rawSound, 1.0F, 1.0F);
    }

    private static void playParticles(SimpleLootBags plugin, Player player, ConfigurationSection s) {
        ConfigurationSection p = s.getConfigurationSection("particles");
        if (p == null && !s.contains("particles")) p = s.getConfigurationSection("particle");

        String particle;
        int count = 20;
        double offsetX = 0.35D;
        double offsetY = 0.65D;
        double offsetZ = 0.35D;
        double extra = 0.02D;
        double y = 1.0D;

        if (p != null) {
            if (!p.getBoolean("enabled", true)) return;
            // The particle name comes from type, then name, then HAPPY_VILLAGER. The count is at
            // least 1, and y raises the spawn point above the player's feet.
            particle = p.getString("type", p.getString("name", "HAPPY_VILLAGER"));
            count = Math.max(1, p.getInt("count", count));
            offsetX = p.getDouble("offset-x", p.getDouble("offsetX", offsetX));
            offsetY = p.getDouble("offset-y", p.getDouble("offsetY", offsetY));
            offsetZ = p.getDouble("offset-z", p.getDouble("offsetZ", offsetZ));
            extra = p.getDouble("extra", extra);
            y = p.getDouble("y", y);
        } else {
            particle = readMessageLike(s, "particles", readMessageLike(s, "particle", null));
        }

        if (particle == null || particle.isBlank()) return;
        try {
            // The name is trimmed and upper-cased, so " happy_villager " becomes HAPPY_VILLAGER.
            // An unknown name is caught and logged here, so safeEffect never sees it.
            Particle pt = Particle.valueOf(particle.trim().toUpperCase(Locale.ROOT));
            // clone() keeps add() from changing the Location object returned by getLocation.
            player.getWorld().spawnParticle(pt, player.getLocation().clone().add(0, y, 0), count, offsetX, offsetY, offsetZ, extra);
        } catch (Throwable ex) {
            plugin.getLogger().warning("Invalid particle: '" + particle + "'");
        }
    }

    private static void playBroadcast(Player player, LootBag bag, LootEntry reward, ConfigurationSection s) {
        String msg = readMessageLike(s, "broadcast", null);
        if (msg == null || msg.isBlank()) return;
        broadcast(player, component(player, format(player, bag, reward, msg)));
    }

    /**
     * Sends an action bar through every available API; each attempt that is not
     * supported by the running server is silently skipped.
     */
    private static void sendActionBarCompat(SimpleLootBags plugin, Player player, String rawMessage) {
        // All three attempts run regardless of whether an earlier one succeeded; a failed attempt
        // only moves on to the next.
        if (player == null || rawMessage == null || rawMessage.isBlank()) return;
        Component component = component(player, rawMessage);

        // 1) BungeeCord ChatMessageType.ACTION_BAR with legacy-colored text.
        try {
            // BungeeCord components read only § codes, so the text is first converted by
            // toLegacyLike rather than reusing the parsed component.
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(toLegacyLike(rawMessage)));
        } catch (Throwable ignored) {
        }

        // 2) Paper Component overload.
        try {
            player.sendActionBar(component);
        } catch (Throwable ignored) {
        }

        // 3) Adventure platform audience.
        try {
            plugin.adventure().player(player).sendActionBar(component);
        } catch (Throwable ignored) {
        }
    }

    private static void broadcast(Player source, Component message) {
        // Goes to every online player and to the console, not only to players near the source.
        for (Player online : Bukkit.getOnlinePlayers()) online.sendMessage(message);
        if (Bukkit.getConsoleSender() != null) Bukkit.getConsoleSender().sendMessage(message);
    }

    /**
     * Names containing ':' or '.' are sent as raw sound keys. Other names are matched against the
     * Sound enum, so "entity_player_levelup" becomes ENTITY_PLAYER_LEVELUP. Any failure is logged
     * and not rethrown.
     */
    private static void playSoundRaw(SimpleLootBags plugin, Player player, String rawSound, float volume, float pitch) {
        if (rawSound == null || rawSound.isBlank()) return;
        String val = rawSound.trim();
        try {
            if (isCustomSound(val)) {
                player.playSound(player.getLocation(), val, volume, pitch);
            } else {
                Sound sound = Sound.valueOf(val.toUpperCase(Locale.ROOT));
                player.playSound(player.getLocation(), sound, volume, pitch);
            }
        } catch (Throwable ignored) {
            plugin.getLogger().warning("Invalid sound: '" + rawSound + "'");
        }
    }

    private static void validateSound(String rawSound, String label, List<String> issues) {
        // Custom keys are skipped because they cannot be checked against the Sound enum; the enum
        // lookup uses the same trim and upper-casing as playSoundRaw.
        if (rawSound == null || rawSound.isBlank() || isCustomSound(rawSound)) return;
        try {
            Sound.valueOf(rawSound.trim().toUpperCase(Locale.ROOT));
        } catch (Throwable ignored) {
            issues.add(label + " is not a valid Bukkit sound: " + rawSound);
        }
    }

    private static void validateParticle(String rawParticle, String prefix, List<String> issues) {
        if (rawParticle == null || rawParticle.isBlank()) return;
        try {
            Particle.valueOf(rawParticle.trim().toUpperCase(Locale.ROOT));
        } catch (Throwable ignored) {
            issues.add(prefix + "effects.particles is not a valid Bukkit particle: " + rawParticle);
        }
    }

    /**
     * Uses the same key priority as playBossBar but ignores "enabled", so a disabled bar is still
     * validated.
     */
    private static void validateBossBar(ConfigurationSection s, String prefix, List<String> issues) {
        ConfigurationSection b = s.getConfigurationSection("boss-bar");
        if (b == null) b = s.getConfigurationSection("bossbar");
        if (b == null) b = s.getConfigurationSection("status-bar");
        if (b == null) b = s.getConfigurationSection("statusbar");
        if (b == null) return;

        // The default applies only when the key is absent, and the issue text reports the raw
        // configured value.
        try { parseBossBarColor(b.getString("color", "YELLOW")); }
        catch (Throwable ignored) { issues.add(prefix + "effects.boss-bar.color is invalid: " + b.getString("color")); }
        try { parseBossBarOverlay(b.getString("overlay", "PROGRESS")); }
        catch (Throwable ignored) { issues.add(prefix + "effects.boss-bar.overlay is invalid: " + b.getString("overlay")); }
        // This mirrors playBossBar's fallback: with both keys missing, the value is 60 and passes.
        // A value of 0 or less is reported because playBossBar would silently raise it to 1.
        if (b.getLong("duration-ticks", b.getLong("duration", 60L)) <= 0L)
            issues.add(prefix + "effects.boss-bar.duration-ticks must be greater than 0.");
        double progress = b.getDouble("progress", 1.0D);
        if (progress < 0.0D || progress > 1.0D)
            issues.add(prefix + "effects.boss-bar.progress should be between 0.0 and 1.0.");
    }

    /**
     * Only the section form has timings, so a plain string title is never reported. The same
     * kebab/camelCase fallbacks and defaults as playTitle are used.
     */
    private static void validateTitle(ConfigurationSection s, String prefix, List<String> issues) {
        ConfigurationSection t = s.getConfigurationSection("title");
        if (t == null) return;
        if (t.getInt("fade-in", t.getInt("fadeIn", 10)) < 0
                || t.getInt("stay", 40) < 0
                || t.getInt("fade-out", t.getInt("fadeOut", 10)) < 0) {
            issues.add(prefix + "effects.title timings must not be negative.");
        }
    }

    private static BossBar.Color parseBossBarColor(String raw) {
        // Input is trimmed, upper-cased and has hyphens turned into underscores before valueOf,
        // which throws IllegalArgumentException for an unknown name.
        return BossBar.Color.valueOf((raw == null ? "YELLOW" : raw).trim().toUpperCase(Locale.ROOT).replace('-', '_'));
    }

    private static BossBar.Overlay parseBossBarOverlay(String raw) {
        // For example, " notched-6 " becomes NOTCHED_6.
        return BossBar.Overlay.valueOf((raw == null ? "PROGRESS" : raw).trim().toUpperCase(Locale.ROOT).replace('-', '_'));
    }

    /**
     * An absent key returns the fallback. A section returns null when disabled, otherwise the
     * first non-null of message, text, title, name and type, which may itself be null. Boolean
     * true returns the fallback and false returns null. Other scalars are stringified, so 5
     * becomes "5".
     */
    private static String readMessageLike(ConfigurationSection s, String key, String fallback) {
        if (s == null || !s.contains(key)) return fallback;
        ConfigurationSection sub = s.getConfigurationSection(key);
        if (sub != null) {
            if (!sub.getBoolean("enabled", true)) return null;
            String out = sub.getString("message");
            if (out == null) out = sub.getString("text");
            if (out == null) out = sub.getString("title");
            if (out == null) out = sub.getString("name");
            if (out == null) out = sub.getString("type");
            return out;
        }
        Object raw = s.get(key);
        if (raw instanceof Boolean b) return b ? fallback : null;
        return raw == null ? fallback : String.valueOf(raw);
    }

    /**
     * Runs PlaceholderAPI once more before MiniMessage parsing; text from format has already been
     * through it once.
     */
    private static Component component(Player player, String raw) { return TextUtils.parseSmart(TextUtils.withPlaceholders(player, raw)); }

    /**
     * The plain placeholders are replaced literally before PlaceholderAPI runs. With a null bag or
     * reward, their placeholders become empty. For example, "%player% opened %bag%" with a bag
     * named "Daily" gives "<player name> opened Daily".
     */
    private static String format(Player player, LootBag bag, LootEntry reward, String raw) {
        String out = raw == null ? "" : raw;
        out = out.replace("%player%", player.getName())
                .replace("%player_name%", player.getName())
                .replace("%bag%", bag == null ? "" : bag.getName())
                .replace("%bag_name%", bag == null ? "" : bag.getName())
                .replace("%bag_id%", bag == null ? "" : bag.getId())
                .replace("%reward%", reward == null ? "" : reward.getId())
                .replace("%reward_id%", reward == null ? "" : reward.getId());
        return TextUtils.withPlaceholders(player, out);
    }

    /**
     * Converts legacy-style or tag-style text into old ChatColor text for the
     * BungeeCord action bar path.
     */
    private static String toLegacyLike(String raw) {
        if (raw == null) return "";
        String out = raw;
        // Every '&' becomes '§', even when it is not followed by a colour code, and this happens
        // before any tag is converted.
        out = out.replace("&", "§");
        out = out.replaceAll("(?i)<black>", ChatColor.BLACK.toString());
        out = out.replaceAll("(?i)<dark_blue>", ChatColor.DARK_BLUE.toString());
        out = out.replaceAll("(?i)<dark_green>", ChatColor.DARK_GREEN.toString());
        out = out.replaceAll("(?i)<dark_aqua>", ChatColor.DARK_AQUA.toString());
        out = out.replaceAll("(?i)<dark_red>", ChatColor.DARK_RED.toString());
        out = out.replaceAll("(?i)<dark_purple>", ChatColor.DARK_PURPLE.toString());
        out = out.replaceAll("(?i)<gold>", ChatColor.GOLD.toString());
        out = out.replaceAll("(?i)<gray>", ChatColor.GRAY.toString());
        out = out.replaceAll("(?i)<dark_gray>", ChatColor.DARK_GRAY.toString());
        out = out.replaceAll("(?i)<blue>", ChatColor.BLUE.toString());
        out = out.replaceAll("(?i)<green>", ChatColor.GREEN.toString());
        out = out.replaceAll("(?i)<aqua>", ChatColor.AQUA.toString());
        out = out.replaceAll("(?i)<red>", ChatColor.RED.toString());
        out = out.replaceAll("(?i)<light_purple>", ChatColor.LIGHT_PURPLE.toString());
        out = out.replaceAll("(?i)<yellow>", ChatColor.YELLOW.toString());
        out = out.replaceAll("(?i)<white>", ChatColor.WHITE.toString());
        out = out.replaceAll("(?i)<bold>", ChatColor.BOLD.toString());
        out = out.replaceAll("(?i)<italic>", ChatColor.ITALIC.toString());
        // Matches both <underline> and <underlined>.
        out = out.replaceAll("(?i)<underlined?>", ChatColor.UNDERLINE.toString());
        out = out.replaceAll("(?i)<strikethrough>", ChatColor.STRIKETHROUGH.toString());
        out = out.replaceAll("(?i)<obfuscated>", ChatColor.MAGIC.toString());
        out = out.replaceAll("(?i)<reset>", ChatColor.RESET.toString());
        // Once the known tags have become codes, closing tags, gradients, hex colours and any
        // other leftover tag are stripped so none appears as literal text. For example,
        // "<gold>Win</gold>" becomes "§6Win".
        out = out.replaceAll("(?i)</[^>]+>", "");
        out = out.replaceAll("(?i)<gradient:[^>]+>", "");
        out = out.replaceAll("(?i)<#[0-9a-f]{6}>", "");
        out = out.replaceAll("(?i)<[^>]+>", "");
        return out;
    }

    /**
     * A namespace colon or a dot marks a resource key such as "minecraft:block.note_block.pling"
     * rather than a Sound enum name.
     */
    private static boolean isCustomSound(String value) { return value != null && (value.contains(":") || value.contains(".")); }
    /**
     * One tick is 50 ms, so 20 ticks give 1000 ms; negative values give zero.
     */
    private static Duration ticks(long ticks) { return Duration.ofMillis(Math.max(0L, ticks) * 50L); }
    private static double clamp(double value, double min, double max) { return Math.max(min, Math.min(max, value)); }
}
