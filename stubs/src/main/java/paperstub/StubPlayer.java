// Stand-in for a Paper 1.20.6 server (see StubServer): a player standing in the world, with the
// permissions given at join ("op" grants all) and those that plugin.yml gives everyone.
package paperstub;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;

final class StubPlayer extends StubSender implements Player {
    private final Set<String> permissions;
    private final boolean op;
    final StubInventory inventory = new StubInventory();

    StubPlayer(StubServer server, String name, Set<String> permissions) {
        super(server, name);
        this.permissions = permissions;
        this.op = permissions.contains("op");
    }

    @Override
    public boolean hasPermission(String node) { return server.hasPermission(node, op, permissions); }

    @Override
    public boolean isPermissionSet(String node) { return op || permissions.contains(node); }

    /**
     * A fixed spot for every player; Paper gives the player's real position.
     */
    @Override
    public Location getLocation() { return new Location(server.world, 0.5, 64, 0.5); }

    @Override
    public World getWorld() { return server.world; }

    @Override
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8)); }

    @Override
    public StubInventory getInventory() { return inventory; }

    @Override
    public String getDisplayName() { return getName(); }

    @Override
    public void sendActionBar(Component message) { server.show(getName(), "action bar", StubServer.plain(message)); }

    @Override
    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                server.show(getName(), position == ChatMessageType.ACTION_BAR ? "action bar" : "chat", BaseComponent.toPlainText(components));
            }
        };
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { playSound(location, sound.name(), volume, pitch); }

    /**
     * The location is ignored; Paper plays the sound at that spot, so its loudness depends on the
     * player's distance.
     */
    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        server.show(getName(), "sound", sound + " (volume " + volume + ", pitch " + pitch + ")");
    }
}
