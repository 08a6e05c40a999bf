// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);
    String getName();
    boolean hasPermission(String name);
    boolean isPermissionSet(String name);
    Spigot spigot();

    class Spigot {
    }
}
