// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit.boss;

public enum BarFlag { DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG }
