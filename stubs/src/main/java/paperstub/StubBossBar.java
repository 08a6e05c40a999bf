// Stand-in for a Paper 1.20.6 server (see StubServer): a boss bar, shown to its players while visible.
package paperstub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

final class StubBossBar implements BossBar {
    private final StubServer server;
    private final List<Player> players = new ArrayList<>();
    private final Set<BarFlag> flags = EnumSet.noneOf(BarFlag.class);
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;

    StubBossBar(StubServer server, String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.server = server;
        this.title = title;
        this.color = color;
        this.style = style;
        this.flags.addAll(Arrays.asList(flags));
    }

    private void show(Player player, boolean shown) {
        server.show(player.getName(), shown ? "boss bar shown" : "boss bar hidden", StubServer.plain(title)
                + (shown ? " (" + color + ", " + style + ", progress " + progress + (flags.isEmpty() ? "" : ", " + flags) + ")" : ""));
    }

    /**
     * Title, color, style, flag and progress changes print nothing here; Paper sends them to the
     * bar's players at once.
     */
    @Override
    public void setTitle(String title) { this.title = title; }

    @Override
    public void setColor(BarColor color) { this.color = color; }

    @Override
    public void setStyle(BarStyle style) { this.style = style; }

    @Override
    public void addFlag(BarFlag flag) { flags.add(flag); }

    @Override
    public void removeFlag(BarFlag flag) { flags.remove(flag); }

    /**
     * Any value is kept here; Paper rejects progress outside 0.0 to 1.0 with an
     * IllegalArgumentException.
     */
    @Override
    public void setProgress(double progress) { this.progress = progress; }

    @Override
    public void addPlayer(Player player) {
        if (players.contains(player)) return;
        players.add(player);
        if (visible) show(player, true);
    }

    @Override
    public void removePlayer(Player player) {
        if (players.remove(player) && visible) show(player, false);
    }

    @Override
    public List<Player> getPlayers() { return new ArrayList<>(players); }

    @Override
    public void setVisible(boolean visible) {
        if (this.visible == visible) return;
        this.visible = visible;
        players.forEach(player -> show(player, visible));
    }

    @Override
    public boolean isVisible() { return visible; }

    @Override
    public void removeAll() {
        new ArrayList<>(players).forEach(this::removePlayer);
    }
}
