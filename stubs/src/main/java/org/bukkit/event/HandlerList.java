// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit.event;

/** Listeners are kept by the server; this list only marks an event type, as Bukkit looks it up. */
public class HandlerList {
    public HandlerList() {}
}
