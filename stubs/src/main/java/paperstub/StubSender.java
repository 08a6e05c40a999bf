// Stand-in for a Paper 1.20.6 server (see StubServer): what the console and players share as senders.
package paperstub;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

abstract class StubSender implements CommandSender {
    final StubServer server;
    private final String name;

    StubSender(StubServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { server.show(name, "chat", StubServer.plain(message)); }

    @Override
    public void sendMessage(Component message) { server.show(name, "chat", StubServer.plain(message)); }

    @Override
    public Spigot spigot() { return new Spigot(); }
}
