// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** Reads the file with SnakeYAML; a missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (InputStream in = new FileInputStream(file)) {
            Object root = new Yaml().load(in);
            if (root instanceof Map<?, ?> map) {
                config.load(map);
            } else if (root != null) {
                throw new IllegalArgumentException("Top level is not a Map.");
            }
        } catch (Exception e) {
            // A missing file is logged too, which Bukkit skips silently.
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }
}
