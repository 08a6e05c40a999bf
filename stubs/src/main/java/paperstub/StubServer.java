// Stand-in for a Paper 1.20.6 server, which can't be had here: loads plug-in jars the way Paper does,
// reads console lines that stand in for the console and for what players do, and prints one line for
// each thing a player or the console would see. Tests run it in-process.
package paperstub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StubServer implements Server, PluginManager, BukkitScheduler {

    private record Registration(Class<? extends Event> type, Listener listener, EventPriority priority,
                                EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {}

    private record Task(long due, Runnable action) implements BukkitTask {}

    private final File root;
    private final List<String> output = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, StubPlayer> players = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final ConsoleCommandSender console = new StubConsole(this);
    private final Logger logger = logger("Server");
    final StubWorld world = new StubWorld(this);
    private long tick;

    /** A server whose plug-ins keep their data under root/plugins/NAME/. */
    public StubServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File("."));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[]{new File(jar).toURI().toURL()}, StubServer.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
            server.handle(line == null ? "stop" : line);
        } while (line != null && !line.trim().equals("stop"));
    }

    /** Loads the plug-in that plugin.yml in this class loader names, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("no plugin.yml");
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(new File(root, "plugins"), description.getName()), logger(description.getName()));
        description.getCommands().keySet().forEach(name -> commands.put(name.toLowerCase(Locale.ROOT), plugin.getCommand(name)));
        description.getPermissionNodes().forEach((node, values) ->
                permissionDefaults.put(node, String.valueOf(values == null ? "op" : values.getOrDefault("default", "op"))));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    private void disable() {
        // Plug-ins are disabled in load order here; Paper disables them in reverse, so one loaded
        // later is stopped first.
        for (JavaPlugin plugin : plugins) plugin.onDisable();
        plugins.clear();
        registrations.clear();
        tasks.clear();
    }

    /** Every line printed so far. */
    public List<String> output() { return Collections.unmodifiableList(output); }

    /** Runs one console line. */
    public void handle(String line) {
        if (line.isBlank()) return;
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> join(words[1], Arrays.asList(words).subList(2, words.length));
                case "as" -> dispatchCommand(player(words[1]), String.join(" ", Arrays.asList(words).subList(2, words.length)));
                case "use" -> {
                    StubPlayer player = player(words[1]);
                    ItemStack hand = player.getInventory().getItemInMainHand();
                    // The event fires even when the main hand is empty and the item is null; on
                    // Paper a right click on air with an empty hand fires no interact event.
                    callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hand, EquipmentSlot.HAND));
                }
                case "fill" -> {
                    ItemStack[] slots = player(words[1]).inventory.slots;
                    for (int i = 0; i < slots.length; i++) {
                        if (slots[i] == null) {
                            slots[i] = new ItemStack(Material.STONE);
                            slots[i].setAmount(64);
                        }
                    }
                }
                case "inv" -> {
                    ItemStack[] slots = player(words[1]).inventory.slots;
                    for (int i = 0; i < slots.length; i++) {
                        if (slots[i] != null) show(words[1], "slot " + i, describe(slots[i]));
                    }
                }
                case "tab" -> tab(line.stripLeading().substring(3).stripLeading());
                case "wait" -> runTicks(Long.parseLong(words[1]));
                case "stop" -> disable();
                default -> dispatchCommand(console, line.trim());
            }
        } catch (Exception e) {
            show("server", "error", e.toString());
        }
    }

    private void join(String name, List<String> permissions) {
        StubPlayer player = new StubPlayer(this, name, new LinkedHashSet<>(permissions));
        players.put(name, player);
        show("server", "joined", name + (permissions.isEmpty() ? "" : " " + permissions));
        callEvent(new PlayerJoinEvent(player));
    }

    private StubPlayer player(String name) {
        StubPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name);
        return player;
    }

    private void tab(String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        List<String> offers = command == null || command.getTabCompleter() == null ? List.of()
                : command.getTabCompleter().onTabComplete(console, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        show(console.getName(), "tab", String.join(", ", offers));
    }

    private void runTicks(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due() <= tick && tasks.remove(task)) task.action().run();
            }
        }
    }

    /**
     * An op holds every node here, even one whose default is false, and a default other than
     * "true", such as "not op", grants no one; on Paper ops do not get a false-default node unless
     * granted, and a "not op" node goes to every non-op.
     */
    boolean hasPermission(String node, boolean op, Set<String> granted) {
        String byDefault = permissionDefaults.getOrDefault(node, "false");
        return op || granted.contains(node) || byDefault.equals("true");
    }

    /** Prints one line: who sees it, what it is, and its text. */
    void show(String who, String what, String text) {
        String line = "[" + who + "] " + what + ": " + text;
        output.add(line);
        System.out.println(line);
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    static String plain(String legacyText) {
        return plain(LegacyComponentSerializer.legacySection().deserialize(legacyText));
    }

    static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String name = meta != null && meta.hasDisplayName() ? " \"" + plain(meta.displayName()) + "\"" : "";
        String data = meta == null ? "{}" : meta.getPersistentDataContainer().toString();
        return item.getType() + " x" + item.getAmount() + name + (data.equals("{}") ? "" : " " + data);
    }

    private Logger logger(String name) {
        Logger log = Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                show(name, record.getLevel().getName(), record.getMessage()
                        + (record.getThrown() == null ? "" : " (" + record.getThrown() + ")"));
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        return log;
    }

    // ---- Server ----

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    /** The exact name, else the online player whose name starts with it and is the shortest. */
    @Override
    public Player getPlayer(String name) {
        String wanted = name.toLowerCase(Locale.ROOT);
        Player found = null;
        for (StubPlayer player : players.values()) {
            String candidate = player.getName().toLowerCase(Locale.ROOT);
            if (candidate.startsWith(wanted) && (found == null || candidate.length() < found.getName().length())) {
                found = player;
            }
        }
        return found;
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public ConsoleCommandSender getConsoleSender() { return console; }

    /** A plug-in's command goes to its executor; any other is printed as run by the server. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        // A command no plug-in owns is only printed and counts as run; Paper runs its own commands
        // and answers an unknown one with an error message, returning false.
        if (command == null || command.getExecutor() == null) {
            show("server", "command by " + sender.getName(), commandLine);
            return true;
        }
        // The executor is called directly: the command's permission from plugin.yml is not checked
        // and a false result sends no usage message, both of which Paper's PluginCommand does.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new StubBossBar(this, title, color, style, flags);
    }

    // ---- PluginManager ----

    /** Each public or declared method marked @EventHandler with one event parameter. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<java.lang.reflect.Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (java.lang.reflect.Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            // A marked method with the wrong signature is skipped silently here; Paper logs it as
            // an invalid EventHandler before skipping it.
            if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            method.setAccessible(true);
            registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, handler.priority(), (target, event) -> {
                try {
                    method.invoke(target, event);
                } catch (ReflectiveOperationException e) {
                    throw new EventException(e.getCause() != null ? e.getCause() : e);
                }
            }, plugin, handler.ignoreCancelled());
        }
    }

    /** Listeners run by priority, LOWEST first, in the order they were registered. */
    @Override
    public void callEvent(Event event) {
        List<Registration> sorted = new ArrayList<>(registrations);
        sorted.sort(Comparator.comparing(Registration::priority));
        for (Registration registration : sorted) {
            // A handler runs for any event that is an instance of its parameter type, so one
            // taking a parent type gets every subclass event; Paper refuses a handler whose event
            // type has no handler list of its own.
            if (!registration.type().isInstance(event)) continue;
            if (registration.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) continue;
            try {
                registration.executor().execute(registration.listener(), event);
            } catch (Throwable t) {
                logger.severe("Could not pass event " + event.getClass().getSimpleName() + " to "
                        + registration.plugin().getName() + ": " + (t.getCause() != null ? t.getCause() : t));
            }
        }
    }

    /** Loaded plug-ins, and the PlaceholderAPI stand-in that this server carries. */
    @Override
    public boolean isPluginEnabled(String name) {
        return name.equals("PlaceholderAPI") || plugins.stream().anyMatch(plugin -> plugin.getName().equals(name));
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
                              Plugin plugin, boolean ignoreCancelled) {
        registrations.add(new Registration(event, listener, priority, executor, plugin, ignoreCancelled));
    }

    // ---- BukkitScheduler ----

    /** Runs the task once the given number of ticks have passed (at least one). */
    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(tick + Math.max(1, delay), task);
        tasks.add(scheduled);
        return scheduled;
    }
}
