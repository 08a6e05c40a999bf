/*
 * Holds one reward inside a loot bag: config sections for the item and its effects, a weight, and
 * the sound, title, message type and command strings. Only the id gets a default value. Every
 * other value, including null sections, null strings and any int weight, is kept exactly as passed
 * and returned unchanged by the getters.
 */
package at.solmerel.simplelootbags.model;

import org.bukkit.configuration.ConfigurationSection;

public class LootEntry {
    private final String id;
    private final ConfigurationSection itemSection;
    private final ConfigurationSection effectsSection;
    private final int weight;
    private final String sound;
    private final String title;
    private final String messageType;
    private final String command;

    public LootEntry(String id, ConfigurationSection itemSection, ConfigurationSection effectsSection,
                     int weight, String sound, String title, String messageType, String command) {
        // A null id becomes "reward", so getId never returns null. Ids are not checked for
        // uniqueness here, so several entries can share "reward".
        this.id = id == null ? "reward" : id;
        this.itemSection = itemSection;
        this.effectsSection = effectsSection;
        this.weight = weight;
        this.sound = sound;
        this.title = title;
        this.messageType = messageType;
        this.command = command;
    }

    public String getId() { return id; }
    public ConfigurationSection getItemSection() { return itemSection; }
    public ConfigurationSection getEffectsSection() { return effectsSection; }
    public int getWeight() { return weight; }
    public String getSound() { return sound; }
    public String getTitle() { return title; }
    public String getMessageType() { return messageType; }
    public String getCommand() { return command; }
}
