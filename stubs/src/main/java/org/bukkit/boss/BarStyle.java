// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit.boss;

public enum BarStyle { SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20 }
