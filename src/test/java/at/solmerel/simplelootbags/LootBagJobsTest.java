/*
 * Runs each user-facing job of the plug-in (start and stop, give, list, validate, reload, help and
 * tab completion, opening bags and reward effects) by sending console lines through run and
 * checking the lines printed. Each test starts from ServerTestBase's fresh data folder with Steve
 * online, and write or writeBag reload the plug-in before anything is asserted, so expectations
 * follow the files as written at that point. Printed lines carry their receiver in brackets, such
 * as "[CONSOLE] chat:" or "[Steve] slot 0:", so the exact-match assertions depend on that format
 * and on the order in which lines are printed.
 */
package at.solmerel.simplelootbags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import at.solmerel.simplelootbags.event.LootBagOpenEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** One test a job, through the console lines of the stand-in server. */
class LootBagJobsTest extends ServerTestBase {

    @Test
    void startCopiesDefaultsAndStopDisables() {
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        assertTrue(new File(plugin.getDataFolder(), "lootbags/DemoLootBag.yml").isFile());
        // The startup log must report exactly one bag, so DemoLootBag must be the only bag file
        // copied by default.
        assertTrue(server.output().contains("[SimpleLootBags] INFO: [LootBags] Loaded 1 loot bags."));
        assertTrue(run("stop").contains("Disabled SimpleLootBags!"));
    }

    @Test
    void giveTagsTheBagsAndNamesThemForThePlayer() {
        assertTrue(run("lootbag give Steve DemoLootBag 3").contains("[CONSOLE] chat: [LootBag] Gave 3x DemoLootBag to Steve."));
        // The stack carries two persistent-data tags under the plug-in's lowercase namespace, a
        // marker set to 1 and the bag id, and its display name includes the target player's name.
        assertEquals("[Steve] slot 0: CHEST x3 \"Steve's Loot Bag\" {simplelootbags:simplelootbags_v2_lootbag=1, "
                + "simplelootbags:simplelootbags_v2_id=DemoLootBag}", run("inv Steve"));
    }

    @Test
    void listShowsBagIdsSorted() throws Exception {
        writeBag("apple", GEM);
        // Sorting ignores case: "apple" comes before "DemoLootBag", although plain String order
        // would put the uppercase 'D' first.
        assertEquals("[CONSOLE] chat: [LootBag] Loaded loot bags: apple, DemoLootBag", run("lootbag list"));
    }

    @Test
    void validatePassesTheDemoBag() {
        assertEquals("[CONSOLE] chat: [LootBag] Validation passed. No config issues found.", run("lootbag validate"));
    }

    @Test
    void reloadPicksUpConfigAndNewBags() throws Exception {
        // A bag with an item but no contents section still loads, with 0 entries.
        write("lootbags/New.yml", "item:\n  material: CHEST\n");
        // Debug logging and the new prefix both take effect on the same reload, and the red tags
        // are stripped from the console chat line.
        write("config.yml", "debug: true\nmessage-prefix: \"<red>[Bags]</red> \"\n");
        String out = run("lootbag reload");
        assertTrue(out.contains("[DEBUG] Loaded loot bag 'New' with 0 entries."), out);
        assertTrue(out.contains("[CONSOLE] chat: [Bags] Reloaded loot bags!"), out);
        // New sorts after DemoLootBag, which shows the reload added it.
        assertTrue(run("lootbag list").contains("DemoLootBag, New"));
    }

    @Test
    void helpAndTabCompletion() {
        run("join Alex");
        // "open" is not a subcommand, so the help text is printed instead, with four lines naming
        // /lootbag.
        assertEquals(4, run("lootbag open").lines().filter(line -> line.contains("/lootbag ")).count());
        // Player names are offered in join order: Steve from the setup, then Alex.
        assertEquals("[CONSOLE] tab: Steve, Alex", run("tab lootbag give "));
        // Bag ids match the typed prefix regardless of case, so "d" finds DemoLootBag.
        assertEquals("[CONSOLE] tab: DemoLootBag", run("tab lootbag give Steve d"));
        // Subcommands are listed alphabetically.
        assertEquals("[CONSOLE] tab: give, list, reload, validate", run("tab lootbag "));
    }

    @Test
    void openingGivesAnItemReward() throws Exception {
        writeBag("Gem", GEM);
        run("lootbag give Steve Gem 2");
        run("use Steve");
        // Opening uses up one of the two bags, leaving x1 in slot 0, and the diamond goes to the
        // next free slot.
        assertEquals("[Steve] slot 0: CHEST x1 \"Gem Bag\" {simplelootbags:simplelootbags_v2_lootbag=1, simplelootbags:simplelootbags_v2_id=Gem}\n"
                + "[Steve] slot 1: DIAMOND x1", run("inv Steve"));
    }

    @Test
    void openingRunsACommandReward() throws Exception {
        // This reward has both a command and an item section.
        writeBag("Cmd", "  money:\n    command: \"/eco give %player% 100\"\n    item:\n      material: DIAMOND\n");
        run("lootbag give Steve Cmd");
        // %player% becomes Steve and the leading slash is dropped before the console runs the
        // line.
        assertEquals("[server] command by CONSOLE: eco give Steve 100", run("use Steve"));
        // An empty inventory shows the bag was consumed and the reward's item section gave
        // nothing.
        assertEquals("", run("inv Steve"));
    }

    @Test
    void rewardEffectsReachThePlayer() throws Exception {
        // The closing delimiter sets the text block's margin, leaving "effects:" four spaces deep
        // so it nests inside the gem reward from GEM.
        writeBag("Fx", GEM + """
                    effects:
                      chat: "<green>%player% opened %bag_name%</green>"
                      action-bar: "Lucky %player%"
                      title:
                        title: "<gold>Wow</gold>"
                        subtitle: "%bag_name%"
                      boss-bar:
                        message: "%player%'s bar"
                        color: red
                        duration-ticks: 5
                      sound:
                        name: ENTITY_PLAYER_LEVELUP
                        pitch: 2.0
                      particles: heart
                      broadcast: "%player% got a gem"
                """);
        // Alex joins so the broadcast can be checked reaching another player as well as the
        // console.
        run("join Alex");
        run("lootbag give Steve Fx");
        String out = run("use Steve");
        // %bag_name% resolves to the bag's name, "Fx Bag", and the green tags are stripped.
        assertTrue(out.contains("[Steve] chat: Steve opened Fx Bag"), out);
        assertTrue(out.contains("[Steve] action bar: Lucky Steve"), out);
        // With no style given, the bar is SOLID and full.
        assertTrue(out.contains("[Steve] boss bar shown: Steve's bar (RED, SOLID, progress 1.0)"), out);
        assertTrue(out.contains("[Steve] sound: ENTITY_PLAYER_LEVELUP (volume 1.0, pitch 2.0)"), out);
        assertTrue(out.contains("[world] particle: HEART x20 at world 0.5 65.0 0.5"), out);
        assertTrue(out.contains("[Alex] chat: Steve got a gem") && out.contains("[CONSOLE] chat: Steve got a gem"), out);
        // None of the effect settings was rejected.
        assertFalse(out.contains("Skipped loot bag"), out);
        // With duration-ticks 5, the bar is still shown after 4 ticks and the fifth tick hides it.
        assertEquals("", run("wait 4"));
        assertEquals("[Steve] boss bar hidden: Steve's bar", run("wait 1"));
    }

    @Test
    void aCancelledOpenEventKeepsTheBagAndGivesNothing() throws Exception {
        writeBag("Gem", GEM);
        // A listener on the plug-in's own open event cancels every open from here on.
        server.registerEvents(new Listener() {
            @EventHandler
            public void onOpen(LootBagOpenEvent event) {
                event.setCancelled(true);
            }
        }, plugin);
        run("lootbag give Steve Gem");
        // A cancelled open prints nothing.
        assertEquals("", run("use Steve"));
        assertTrue(run("inv Steve").startsWith("[Steve] slot 0: CHEST x1"));
        // The bag is kept and no reward is given.
        assertFalse(run("inv Steve").contains("DIAMOND"));
    }
}
