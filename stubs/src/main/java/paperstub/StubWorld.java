// Stand-in for a Paper 1.20.6 server (see StubServer): the one world, which shows dropped items and particles.
package paperstub;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

final class StubWorld implements World {
    private final StubServer server;

    StubWorld(StubServer server) { this.server = server; }

    @Override
    public String getName() { return "world"; }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        server.show(getName(), "dropped item", StubServer.describe(item) + " at " + location);
        UUID id = UUID.randomUUID();
        return new Item() {
            @Override
            public Location getLocation() { return location.clone(); }

            @Override
            public World getWorld() { return StubWorld.this; }

            @Override
            public UUID getUniqueId() { return id; }
        };
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        // Offsets and extra are ignored and only a line is printed, unlike Paper, which sends
        // particles scattered by those offsets.
        server.show(getName(), "particle", particle + " x" + count + " at " + location);
    }
}
