// Stand-in for a Paper 1.20.6 server (see StubServer): the console, which holds every permission.
package paperstub;

import org.bukkit.command.ConsoleCommandSender;

final class StubConsole extends StubSender implements ConsoleCommandSender {
    StubConsole(StubServer server) { super(server, "CONSOLE"); }

    @Override
    public boolean hasPermission(String name) { return true; }

    @Override
    public boolean isPermissionSet(String name) { return true; }
}
