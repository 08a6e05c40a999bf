// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says: name, main class, commands and permissions. */
public final class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        this.yaml = new Yaml().load(stream);
    }

    /**
     * A missing name gives the text "null" here; Bukkit rejects such a plugin.yml.
     */
    public String getName() { return String.valueOf(yaml.get("name")); }

    public String getMain() { return String.valueOf(yaml.get("main")); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", new LinkedHashMap<>());
    }

    /** Each permission node with its "default" value (true, false, op or not op). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissionNodes() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("permissions", new LinkedHashMap<>());
    }
}
