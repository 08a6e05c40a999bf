// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

public interface BossBar {
    void setTitle(String title);
    void setColor(BarColor color);
    void setStyle(BarStyle style);
    void addFlag(BarFlag flag);
    void removeFlag(BarFlag flag);
    void setProgress(double progress);
    void addPlayer(Player player);
    void removePlayer(Player player);
    List<Player> getPlayers();
    void setVisible(boolean visible);
    boolean isVisible();
    void removeAll();
}
