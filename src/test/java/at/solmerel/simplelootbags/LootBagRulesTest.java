/*
 * Covers the rules underneath the jobs: weighted picking, argument checks for give, full
 * inventories, permission nodes, broken items and the findings of validate. Each test changes the
 * data folder with write or writeBag, which reload the plug-in, then sends console lines through
 * run and asserts on the lines printed. Opens are done with "use <player>", and the resulting
 * state is read back with "inv <player>", so several tests check both what was printed and whether
 * the bag was kept.
 */
package at.solmerel.simplelootbags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.solmerel.simplelootbags.model.LootBag;
import at.solmerel.simplelootbags.utils.ItemUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class LootBagRulesTest extends ServerTestBase {

    @Test
    void weightedPickSkipsZeroAndNegativeWeights() throws Exception {
        // Of three rewards weighted 0, -3 and 1, only the diamond can be drawn.
        writeBag("Weights", "  none:\n    weight: 0\n    item:\n      material: EMERALD\n"
                + "  minus:\n    weight: -3\n    item:\n      material: GOLD_INGOT\n"
                + "  gem:\n    weight: 1\n    item:\n      material: DIAMOND\n");
        run("lootbag give Steve Weights 5");
        for (int i = 0; i < 5; i++) run("use Steve");
        // All five bags are used up, leaving slot 0 empty, and the five diamonds stack in slot 1.
        assertEquals("[Steve] slot 1: DIAMOND x5", run("inv Steve"));

        writeBag("NoWeights", "  none:\n    weight: 0\n    item:\n      material: EMERALD\n");
        run("lootbag give Steve NoWeights");
        // When no reward has a positive weight, the player is told no reward was found and the bag
        // is not consumed.
        assertEquals("[Steve] chat: [LootBag] Sorry, no valid reward could be found.", run("use Steve"));
        assertTrue(run("inv Steve").contains("slot 0: CHEST x1"));
    }

    @Test
    void giveRefusesBadTargetsAndAmountsAndCapsAt64() {
        assertTrue(run("lootbag give Nobody DemoLootBag").contains("Player not found!"));
        assertTrue(run("lootbag give Steve NoSuchBag").contains("Loot bag not found!"));
        // Zero, a negative number, a non-number and a value beyond the int range all give the same
        // message.
        for (String amount : new String[]{"0", "-2", "x", "99999999999"}) {
            assertEquals("[CONSOLE] chat: [LootBag] Amount must be a positive number.", run("lootbag give Steve DemoLootBag " + amount));
        }
        // None of the rejected gives placed anything.
        assertEquals("", run("inv Steve"));
        // "St" resolves to the online player Steve, and the amount of 100 is capped at 64.
        assertTrue(run("lootbag give St DemoLootBag 100").contains("Gave 64x DemoLootBag to Steve."));
    }

    @Test
    void fullInventoryDropsOrCancels() throws Exception {
        writeBag("Gem", GEM);
        run("lootbag give Steve Gem 2");
        run("fill Steve");
        String out = run("use Steve");
        // By default a reward that does not fit in a full inventory is dropped at the player's
        // location.
        assertTrue(out.contains("[world] dropped item: DIAMOND x1"), out);
        assertTrue(out.contains("The reward was dropped at your feet."), out);

        out = run("lootbag give Steve Gem 2");
        assertTrue(out.contains("[world] dropped item: CHEST x1 \"Gem Bag\""), out);
        assertTrue(out.contains("[Steve] chat: [LootBag] Some loot bags were dropped at your feet"), out);
        // Bags that do not fit are dropped as well, and the dropped count is appended to the
        // console reply.
        assertTrue(out.contains("Gave 2x Gem to Steve. Dropped: 2."), out);

        write("config.yml", "on-inventory-full: cancel\n");
        // With on-inventory-full set to cancel, the open is refused and the bag stays in slot 0.
        assertEquals("[Steve] chat: [LootBag] Your inventory is full! The bag was not consumed.", run("use Steve"));
        assertTrue(run("inv Steve").startsWith("[Steve] slot 0: CHEST x1"));
    }

    @Test
    void subcommandsCheckTheirPermissions() {
        // Mod holds only the give node and Helper only the reload node.
        run("join Mod simplelootbags.give");
        run("join Helper simplelootbags.reload");
        assertTrue(run("as Steve lootbag give Steve DemoLootBag").contains("You do not have permission to give loot bags!"));
        assertTrue(run("as Steve lootbag list").contains("You do not have permission to list loot bags!"));
        assertTrue(run("as Mod lootbag validate").contains("You do not have permission to validate loot bags!"));
        assertTrue(run("as Mod lootbag reload").contains("You do not have permission to reload loot bags!"));
        // The give node alone is enough to list bags.
        assertTrue(run("as Mod lootbag list").contains("Loaded loot bags: DemoLootBag"));
        // The reload node alone is enough to validate.
        assertTrue(run("as Helper lootbag validate").contains("Validation passed."));
        assertTrue(run("as Mod lootbag give Steve DemoLootBag").contains("[Mod] chat: [LootBag] Gave 1x"));
    }

    @Test
    void openingNeedsTheNodeWhenRequired() throws Exception {
        writeBag("Gem", GEM);
        // Opening now needs vip.open, which Vip holds and Steve does not.
        write("config.yml", "require-permission-to-open: true\nrequired-permission-node: vip.open\n");
        run("join Vip vip.open");
        run("lootbag give Steve Gem");
        run("lootbag give Vip Gem");
        assertEquals("[Steve] chat: [LootBag] You do not have permission to open loot bags!", run("use Steve"));
        assertTrue(run("inv Steve").startsWith("[Steve] slot 0: CHEST x1"));
        run("use Vip");
        assertEquals("[Vip] slot 0: DIAMOND x1", run("inv Vip"));
    }

    @Test
    void brokenItemsAreReportedWithTheirReason() throws Exception {
        // The bag item's material is invalid, while its contents are valid.
        write("lootbags/BadBag.yml", "item:\n  material: FOO\ncontents:\n" + GEM);
        writeBag("BadReward", "  gem:\n    item:\n      material: BAR\n");
        String out = run("lootbag give Steve BadBag");
        // Give fails and reports the parser's reason.
        assertTrue(out.contains("Failed to build loot bag item.") && out.contains("Reason: Invalid material: FOO"), out);

        run("lootbag give Steve BadReward");
        out = run("use Steve");
        assertTrue(out.contains("This loot bag reward is broken.") && out.contains("Reason: Invalid material: BAR"), out);
        // A broken reward leaves the bag unused.
        assertTrue(run("inv Steve").startsWith("[Steve] slot 0: CHEST x1"));

        out = run("lootbag validate");
        assertTrue(out.contains("Validation found 2 issue(s):"), out);
        assertTrue(out.contains("Bag 'BadBag': bag item is invalid: Invalid material: FOO"), out);
        assertTrue(out.contains("Bag 'BadReward': reward #1: item is invalid: Invalid material: BAR"), out);
    }

    @Test
    void validateReportsEachFinding() throws Exception {
        // One bag holds five faults: no item section, an unknown legacy sound, an unknown
        // particle, an invalid boss-bar color and a negative title fade-in.
        write("lootbags/NoItem.yml", "contents:\n  loud:\n    command: say hi\n    sound: NOPE\n    effects:\n"
                + "      particles: NOPE\n      boss-bar:\n        message: hi\n        color: NOPE\n      title:\n        title: hi\n        fade-in: -1\n");
        write("lootbags/Empty.yml", "item:\n  material: CHEST\n");
        String out = run("lootbag validate");
        // The six issues are the five in NoItem plus Empty's lack of rewards.
        assertTrue(out.contains("Validation found 6 issue(s):"), out);
        assertTrue(out.contains("- Bag 'NoItem': missing item section."), out);
        assertTrue(out.contains("- Bag 'NoItem': reward #1: legacy sound is not a valid Bukkit sound: NOPE"), out);
        assertTrue(out.contains("- Bag 'NoItem': reward #1: effects.particles is not a valid Bukkit particle: NOPE"), out);
        assertTrue(out.contains("- Bag 'NoItem': reward #1: effects.boss-bar.color is invalid: NOPE"), out);
        assertTrue(out.contains("- Bag 'NoItem': reward #1: effects.title timings must not be negative."), out);
        assertTrue(out.contains("- Bag 'Empty': has no rewards in contents."), out);
    }

    @Test
    void validateShowsAtMostTwelveIssuesInChat() throws Exception {
        StringBuilder contents = new StringBuilder();
        // Thirteen rewards, each with weight 0.
        for (int i = 0; i < 13; i++) contents.append("  r").append(i).append(":\n    weight: 0\n    command: say hi\n");
        writeBag("Zero", contents.toString());
        String out = run("lootbag validate");
        // The thirteen rewards give 14 findings, so the bag adds one finding beyond the per-reward
        // ones.
        assertTrue(out.contains("Validation found 14 issue(s):"), out);
        assertEquals(12, out.lines().filter(line -> line.startsWith("[CONSOLE] chat: [LootBag] - ")).count());
        // 14 findings minus the 12 shown in chat leaves "2 more".
        assertTrue(out.contains("...and 2 more. Check console for details."), out);
        // Every finding, including those cut from chat, is logged to the console.
        assertEquals(14, out.lines().filter(line -> line.contains("WARNING: [Validate] ")).count());
    }

    @Test
    void aBagWithoutTheIdTagIsMatchedByItsItem() throws Exception {
        writeBag("Gem", GEM);
        Player steve = Bukkit.getPlayer("Steve");
        // The lookup ignores case, so "gem" finds the bag written as "Gem".
        LootBag bag = plugin.getLootBagManager().getLootBag("gem");
        // The stack is built directly from the bag's item section rather than through give, yet
        // opening it still gives the diamond.
        steve.getInventory().setItemInMainHand(ItemUtils.parseItem(bag.getBagItemSection(), steve, bag.getName(), true));
        run("use Steve");
        assertEquals("[Steve] slot 0: DIAMOND x1", run("inv Steve"));
    }
}
