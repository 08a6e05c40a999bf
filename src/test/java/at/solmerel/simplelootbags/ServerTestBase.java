package at.solmerel.simplelootbags;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import paperstub.StubServer;

/** Runs SimpleLootBags as the stand-in server loads it, on a fresh data folder, with Steve online. */
abstract class ServerTestBase {

    /** Contents with one reward: a diamond. */
    static final String GEM = "  gem:\n    item:\n      material: DIAMOND\n";

    /**
     * JUnit gives each test a new empty folder, so no file carries over between tests.
     */
    @TempDir
    File root;
    StubServer server;
    SimpleLootBags plugin;

    @BeforeEach
    void startServer() throws Exception {
        server = new StubServer(root);
        plugin = (SimpleLootBags) server.load(getClass().getClassLoader());
        run("join Steve");
    }

    @AfterEach
    void stopServer() {
        run("stop");
    }

    /** Runs a console line and returns what it printed, one line each. */
    String run(String line) {
        // Lines printed before this command are left out of the result.
        int from = server.output().size();
        server.handle(line);
        List<String> printed = server.output().subList(from, server.output().size());
        return String.join("\n", printed);
    }

    /** Writes a file into the data folder, then reloads the plug-in. */
    void write(String path, String content) throws IOException {
        Files.writeString(new File(plugin.getDataFolder(), path).toPath(), content);
        // Written files take effect only through this reload, so two writes in a row reload twice.
        run("lootbag reload");
    }

    /** A bag file with a chest item and the given contents section. */
    void writeBag(String id, String contents) throws IOException {
        // The name becomes "<id> Bag", which %bag_name% shows, e.g. "Fx Bag".
        write("lootbags/" + id + ".yml", "name: \"" + id + " Bag\"\nitem:\n  material: CHEST\ncontents:\n" + contents);
    }
}
