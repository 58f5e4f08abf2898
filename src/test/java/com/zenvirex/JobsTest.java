/*
 * Drives the plug-in end to end: each test starts a Harness in its own temporary folder, feeds it
 * console lines and asserts on the text the server printed or on the files in plugins/ZenviRex.
 * Harness.run returns only output that appeared since its previous call, so a bare run() or a
 * setup call is often used first to swallow the enable log or earlier replies, leaving later
 * equality checks with one command's output. Many tests edit regen.yml or config.yml and then send
 * sr reload, so an edited setting takes effect only once that reload line runs.
 */
package com.zenvirex;

import static com.zenvirex.Harness.mine;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of shared/JOBS.md, through the plug-in as the stand-in server loads it. */
class JobsTest {

    /**
     * JUnit gives every test method a fresh empty folder, so no test sees another's data files.
     */
    @TempDir
    Path dir;

    @Test
    void enableWritesTheFilesAndLoadsAndSchedulesRegions() throws Exception {
        // The first run returns everything since start, enable log included; zenvirex and sr are
        // both sent to show they reach the same command.
        String log = new Harness(dir).run("cmd console zenvirex list", "cmd console sr list");
        for (String name : new String[]{"config.yml", "messages_en.yml", "regen.yml"}) {
            assertTrue(Files.exists(dir.resolve("plugins/ZenviRex/" + name)), name);
        }
        assertTrue(log.contains("[ZenviRex] ZenviRex enabled - 0 region(s) loaded."), log);
        assertTrue(log.contains("PlaceholderAPI not found") && log.contains("WorldGuard not found"), log);
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
        // of matches: a log ending in the phrase twice splits into three pieces, giving 2, one per
        // list command.
        assertEquals(2, log.split("There are no regions.", -1).length - 1, log);

        // A second server in a subfolder starts from a hand-written regen.yml, to check that
        // existing regions are loaded and their timers started on enable.
        Path second = dir.resolve("second");
        Files.createDirectories(second.resolve("plugins/ZenviRex"));
        Files.writeString(second.resolve("plugins/ZenviRex/regen.yml"), "regions: {mine: {world: world,"
                + " pos1: {x: 0, y: 60, z: 0}, pos2: {x: 4, y: 63, z: 4}, settings: {regen-delay: 1},"
                + " blocks: {STONE: {chance: 1}}}}");
        // At twenty ticks a second (the timer test sees its refill at tick 1200 for a 60 s delay),
        // 20 ticks cover regen-delay 1, so the broken block is refilled with the only listed kind,
        // STONE.
        log = new Harness(second).run("join alex op", "break alex world 1 60 1", "tick 20", "block world 1 60 1");
        assertTrue(log.contains("1 region(s) loaded.") && log.endsWith("block STONE\n"), log);
    }

    @Test
    void helpListsEverySubCommandAndUnknownSaysSo() throws Exception {
        Harness h = new Harness(dir);
        // Swallows the enable log so help holds only the help reply, which is compared whole
        // below.
        h.run();
        String help = h.run("cmd console sr");
        for (String sub : new String[]{"wand", "create", "delete", "list", "info", "tp", "fill", "setspawn", "reload"}) {
            assertTrue(help.contains("/sr " + sub), sub);
        }
        // sr with no sub-command and sr help must print identical text.
        assertEquals(help, h.run("cmd console sr help"));
        assertTrue(h.run("cmd console sr nope").contains("Unknown sub-command."));
    }

    @Test
    void wandIsGivenInTheConfiguredMaterial() throws Exception {
        Harness h = new Harness(dir);
        assertTrue(h.run("join alex op", "cmd alex sr wand", "inv alex")
                .endsWith("[alex inventory] WOODEN_SHOVEL \"ZenviRex Selection Tool\"\n"));
        // The wand goes into an inventory, so the console is refused.
        assertTrue(h.run("cmd console sr wand").contains("Only a player can use this command."));
        // The wand material is read from config.yml again on reload; the display name stays the
        // same.
        assertTrue(h.edit("config.yml", "WOODEN_SHOVEL", "STONE", "cmd alex sr reload", "cmd alex sr wand", "inv alex")
                .endsWith("[alex inventory] STONE \"ZenviRex Selection Tool\"\n"));
    }

    @Test
    void wandClicksSelectAndOtherItemsDoNothing() throws Exception {
        Harness h = new Harness(dir);
        h.run("join alex op", "cmd alex sr wand");
        // A wand click sets the position and is cancelled, so the click does not also act on the
        // block.
        assertEquals("[alex] [ZenviRex] Position 1 set in world at 0 60 -3.\nclick cancelled\n",
                h.run("click alex left world 0 60 -3"));
        // Positions may lie in different worlds while selecting; create rejects that later.
        assertEquals("[alex] [ZenviRex] Position 2 set in world_nether at 4 63 4.\nclick cancelled\n",
                h.run("click alex right world_nether 4 63 4"));
        // With another item in hand the click neither sets a position nor is cancelled, and no
        // message is shown.
        assertEquals("click done\n", h.run("give alex STONE", "click alex left world 0 60 0"));
    }

    @Test
    void createMakesTheRegionWithTheConfiguredDefaults() throws Exception {
        Harness h = new Harness(dir);
        // The config default is changed before create, so the new region must take 30, not 60.
        h.edit("config.yml", "regen-delay: 60", "regen-delay: 30", "cmd console sr reload");
        assertTrue(h.create("0 60 0", "4 63 4").contains("Region mine created."));
        String saved = h.file("regen.yml");
        // regen.yml nests regions with two spaces per level; allow-place defaults to false and
        // pos2 keeps x 4.
        assertTrue(saved.contains("  mine:\n    world: world\n") && saved.contains("regen-delay: 30"), saved);
        assertTrue(saved.contains("allow-place: false") && saved.contains("x: 4"), saved);
        // The countdown follows the wall clock, so sleeping 1.1 s leaves 28.9 of 30 seconds, shown
        // as 28 or 29; the ten ticks let the action bar task run.
        Thread.sleep(1100);
        String bar = h.run("tick 10");
        assertTrue(bar.matches("\\[alex action bar] mine regenerates in 2[89]s\n"), bar);
    }

    @Test
    void deleteForgetsTheRegionAndStopsItsTimer() throws Exception {
        Harness h = mine(dir);
        // Breaking a listed block queues it for the region timer, so the later check shows whether
        // that timer still runs.
        h.listBlocks("break alex world 1 60 1");
        assertTrue(h.run("cmd alex sr delete mine").contains("Region mine deleted."));
        assertFalse(h.file("regen.yml").contains("mine"));
        // 1300 ticks passes the 60 s delay of 1200 ticks, yet the block stays AIR, so delete
        // cancelled the timer as well as removing the region.
        assertTrue(h.run("tick 1300", "block world 1 60 1", "cmd alex sr list")
                .endsWith("block AIR\n[alex] [ZenviRex] There are no regions.\n"));
    }

    @Test
    void listShowsCountAndWorlds() throws Exception {
        Harness h = mine(dir);
        // Every line a player receives is printed with the player's name and the plug-in prefix.
        assertEquals("[alex] [ZenviRex] Regions (1):\n[alex] [ZenviRex] - mine (world)\n", h.run("cmd alex sr list"));
    }

    @Test
    void infoShowsTheRegion() throws Exception {
        Harness h = mine(dir);
        // A new region shows the config defaults: 60 s, breaking on, placing off, WorldGuard
        // overridden, no block kinds and no spawn.
        assertEquals("""
                [alex] [ZenviRex] Region mine:
                [alex] [ZenviRex] World: world
                [alex] [ZenviRex] Position 1: 0 60 0
                [alex] [ZenviRex] Position 2: 4 63 4
                [alex] [ZenviRex] Regeneration delay: 60s
                [alex] [ZenviRex] Breaking allowed: true
                [alex] [ZenviRex] Placing allowed: false
                [alex] [ZenviRex] Overrides WorldGuard: true
                [alex] [ZenviRex] Block kinds: 0
                [alex] [ZenviRex] Spawn: not set
                """, h.run("cmd alex sr info mine"));
        // Info rounds spawn coordinates to the nearest whole number: 1.6 shows as 2 and -2.4 as
        // -2, where flooring would give 1 and -3.
        assertTrue(h.run("move alex world 1.6 70 -2.4", "cmd alex sr setspawn mine", "cmd alex sr info mine")
                .endsWith("Spawn: world 2 70 -2\n"));
    }

    @Test
    void tpMovesAboveTheRegionCentre() throws Exception {
        Harness h = mine(dir);
        // x and z are the midpoint of the corners, (0 + 4) / 2 = 2, and y is 64, one above the top
        // corner at 63.
        assertEquals("[alex] teleported to world 2.0 64.0 2.0\n[alex] [ZenviRex] Teleported to region mine.\n",
                h.run("cmd alex sr tp mine"));
        assertTrue(h.run("cmd alex sr tp other").contains("No such region."));
    }

    @Test
    void setSpawnSavesTheExactPosition() throws Exception {
        Harness h = mine(dir);
        // The spawn is taken from the player's exact location, not the block under them.
        assertTrue(h.run("move alex world 1.5 70 -2.25", "cmd alex sr setspawn mine").contains("Spawn of region mine"));
        // The saved spawn keeps the fractions, and y 70 is written as 70.0 because it is stored as
        // a double.
        assertTrue(h.file("regen.yml").contains("spawn:\n      world: world\n      x: 1.5\n      y: 70.0\n      z: -2.25\n"));
    }

    @Test
    void fillPlacesPickedBlocksInTheAirOfTheRegion() throws Exception {
        Harness h = new Harness(dir);
        // The region spans 3 x 2 x 3 = 18 positions at y 64 and 65.
        h.create("0 64 0", "2 65 2");
        // Fill needs at least one listed block kind; with none it only answers.
        assertTrue(h.run("cmd alex sr fill mine").contains("This region lists no blocks"));
        h.listBlocks();
        // Fill reports its start at once and places the blocks on a later tick.
        assertEquals("[alex] [ZenviRex] Filling region mine...\n", h.run("cmd alex sr fill mine"));
        // All 18 positions get STONE, the only kind with a positive weight after listBlocks, since
        // GOLD_ORE has chance 0.
        assertEquals("[alex] [ZenviRex] Region mine filled: 18 blocks placed.\nblock STONE\n",
                h.run("tick", "block world 2 65 0"));
    }

    @Test
    void reloadRereadsConfigLanguageAndRegions() throws Exception {
        Harness h = mine(dir);
        // GOLD_ORE counts as a kind even with chance 0, so the count is 2.
        assertTrue(h.listBlocks("cmd alex sr info mine").contains("Block kinds: 2"));
        // After switching to TR and reloading, the reload reply and later replies are Turkish,
        // while region names stay as they are.
        assertTrue(h.edit("config.yml", "language: EN", "language: TR", "cmd alex sr reload", "cmd alex sr list")
                .contains("Ayarlar, mesajlar ve bölgeler yeniden yüklendi.\n[alex] [ZenviRex] Bölgeler (1):"));
        // The messages file for the chosen language is written out on reload.
        assertTrue(Files.exists(dir.resolve("plugins/ZenviRex/messages_tr.yml")));
    }

    @Test
    void tabCompletesSubCommandsAndRegionNames() throws Exception {
        Harness h = mine(dir);
        // An empty argument lists every sub-command in a fixed order, help included.
        assertEquals("completions: wand, create, delete, list, info, tp, fill, setspawn, reload, help\n",
                h.run("tab alex sr "));
        // Sub-commands match by prefix in any case, so T gives tp.
        assertEquals("completions: tp\n", h.run("tab alex sr T"));
        for (String sub : new String[]{"delete", "info", "tp", "fill", "setspawn"}) {
            // Each sub-command that takes a region completes region names by prefix in any case.
            assertEquals("completions: mine\n", h.run("tab alex sr " + sub + " M"), sub);
        }
        // create takes a new name, so nothing is suggested.
        assertEquals("completions: \n", h.run("tab alex sr create "));
    }

    @Test
    void everySubCommandNeedsItsNodeOrAdmin() throws Exception {
        Harness h = mine(dir);
        // bob holds the admin node and carol starts with none; neither is op.
        h.run("join bob", "join carol", "perm bob zenvirex.admin");
        for (String sub : new String[]{"wand", "create x", "delete x", "list", "info x", "tp x", "fill x", "setspawn x", "reload"}) {
            assertTrue(h.run("cmd carol sr " + sub).contains("You do not have permission"), sub);
            assertFalse(h.run("cmd bob sr " + sub).contains("You do not have permission"), sub);
            // carol is granted each sub-command's own node in turn; the x names may fail for other
            // reasons, but never for permission.
            assertFalse(h.run("perm carol zenvirex." + sub.split(" ")[0], "cmd carol sr " + sub)
                    .contains("You do not have permission"), sub);
        }
        for (String sub : new String[]{"create x", "tp x", "setspawn x"}) {
            // These three need a player's position or selection, so the console is refused.
            assertTrue(h.run("cmd console sr " + sub).contains("Only a player can use this command."), sub);
        }
    }

    @Test
    void miningDropsTheNamedDropAndQueuesTheBlock() throws Exception {
        // PlaceholderAPI is started too, so the mined count can be read through a placeholder.
        Harness h = mine(dir, "PlaceholderAPI");
        h.listBlocks("block world 1 61 1 GOLD_ORE");
        // A listed block drops its configured item at the block centre, 1.5 60.5 1.5; Harness
        // strips the &7 colour from the name.
        assertEquals("[drop] STONE \"Mine stone\" at world 1.5 60.5 1.5\nbreak done\n", h.run("break alex world 1 60 1"));
        // GOLD_ORE has its drop turned off: the break goes through but nothing drops.
        assertEquals("break done\n", h.run("break alex world 1 61 1"));
        // Both breaks count as mined, the one without a drop included.
        assertEquals("2\n", h.run("papi alex %zenvirex_minedblocks_mine%"));
        // An unlisted block inside the region drops its plain item with no name.
        assertEquals("[drop] DIRT at world 1.5 62.5 1.5\nbreak done\n", h.run("block world 1 62 1 DIRT", "break alex world 1 62 1"));
        // x 5 lies outside the region, which runs from 0 to 4, so the drop is left alone.
        assertEquals("[drop] STONE at world 5.5 60.5 1.5\nbreak done\n", h.run("break alex world 5 60 1"));
        // With allow-break false the player is told, the break is cancelled and the block stays;
        // everything up to the reload reply is cut from the output.
        assertEquals("[alex] [ZenviRex] You cannot break blocks in this region.\nbreak cancelled\nblock STONE\n",
                h.edit("regen.yml", "allow-break: true", "allow-break: false", "cmd alex sr reload",
                        "break alex world 2 60 2", "block world 2 60 2").replaceFirst("(?s).*reloaded.\n", ""));
    }

    @Test
    void placingIsDeniedUnlessAllowed() throws Exception {
        Harness h = mine(dir);
        // Placing is off by default, so a place inside the region is refused.
        assertEquals("[alex] [ZenviRex] You cannot place blocks in this region.\nplace cancelled\n",
                h.run("place alex world 1 63 1 DIRT"));
        // Outside the region the same place is left alone.
        assertEquals("place done\n", h.run("place alex world 9 63 9 DIRT"));
        // Once allow-place is on and reloaded, the DIRT is really set.
        assertTrue(h.edit("regen.yml", "allow-place: false", "allow-place: true", "cmd alex sr reload",
                "place alex world 1 63 1 DIRT", "block world 1 63 1").endsWith("place done\nblock DIRT\n"));
    }

    @Test
    void timerRefillsMinedBlocksAfterMovingPlayersToTheSpawn() throws Exception {
        Harness h = mine(dir);
        // The spawn lies outside the region, so the teleport can be seen.
        h.run("move alex world 10.5 64 10.5", "cmd alex sr setspawn mine");
        // alex stands inside, two STONE blocks are broken, one hole is filled with DIRT by hand
        // and bob stands far outside.
        h.listBlocks("move alex world 2.5 61 2.5", "break alex world 2 60 2", "break alex world 3 60 3",
                "block world 3 60 3 DIRT", "join bob", "move bob world 30 64 30");
        // With a 60 s delay nothing is refilled after 1199 ticks.
        assertTrue(h.run("tick 1199", "block world 2 60 2").endsWith("block AIR\n"));
        // The 1200th tick runs the regeneration.
        String regen = h.run("tick", "block world 2 60 2", "block world 3 60 3");
        // Players inside are moved to the spawn; the empty position gets STONE while the
        // hand-placed DIRT is kept, so only positions still air are refilled.
        assertTrue(regen.contains("[alex] teleported to world 10.5 64.0 10.5\n")
                && regen.endsWith("block STONE\nblock DIRT\n"), regen);
        // bob was outside the region, so he is not moved.
        assertFalse(regen.contains("[bob] teleported"), regen);
    }

    @Test
    void actionBarCountsDownForPlayersNearARegion() throws Exception {
        Harness h = mine(dir);
        // The region ends at z 4; alex at z 6 should see the bar and bob at z 7 should not.
        h.run("join bob", "move bob world 0 64 7", "move alex world 0 64 6");
        String bars = h.run("tick 10");
        // Only alex's bar appears, showing 60 or 59 because the countdown follows the wall clock.
        assertTrue(bars.matches("\\[alex action bar] mine regenerates in (60|59)s\n"), bars);
        // With the bar disabled and reloaded, 20 ticks print nothing after the reload reply.
        assertEquals("", h.edit("regen.yml", "action-bar-enabled: true", "action-bar-enabled: false",
                "cmd console sr reload", "tick 20").replaceFirst("(?s).*reloaded.\n", ""));
    }

    @Test
    void placeholdersAnswerForRegions() throws Exception {
        // alex stands in the region and breaks one listed block, so one of its 100 positions is
        // mined.
        Harness h = mine(dir, "PlaceholderAPI");
        h.listBlocks("move alex world 1 61 1", "break alex world 1 60 1");
        // Expected: totalblocks is 5 x 4 x 5 = 100, remaining 99 and 99 percent; resetpercentage
        // is the elapsed share of the delay, 0 at 60 s left and 1 / 60 = 1.7, shown as 2, at 59 s;
        // an unknown region gives a dash and another expansion's placeholder stays as written.
        String shown = h.run("papi alex %zenvirex_prefix%|%zenvirex_regions_count%|%zenvirex_current_region%"
                + "|%zenvirex_current_region_delay%|%zenvirex_region_mine_delay%|%zenvirex_region_mine_world%"
                + "|%zenvirex_countdown_mine%|%zenvirex_remainingseconds_mine%|%zenvirex_totalblocks_mine%"
                + "|%zenvirex_minedblocks_mine%|%zenvirex_remainingblocks_mine%"
                + "|%zenvirex_remainingblockspercentage_mine%|%zenvirex_resetpercentage_mine%"
                + "|%zenvirex_region_nope_world%|%zenvirex_countdown_nope%|%other_x%");
        // The countdown runs on the wall clock, so it may already show one second less.
        assertTrue(shown.matches("\\[ZenviRex] \\|1\\|mine\\|60\\|60\\|world\\|(1m 0s\\|60\\|100\\|1\\|99\\|99\\|0"
                + "|59s\\|59\\|100\\|1\\|99\\|99\\|2)\\|-\\|-\\|%other_x%\n"), shown);
    }

    @Test
    void worldGuardIsOverriddenOnlyDuringTheEvent() throws Exception {
        // WorldGuard is started as well; bob has the admin node but is not op.
        Harness h = mine(dir, "WorldGuard");
        h.run("join bob", "perm bob zenvirex.admin");
        // With the override on, a break inside the region passes WorldGuard and drops normally.
        assertEquals("[drop] STONE at world 4.5 63.5 4.5\nbreak done\n", h.run("break bob world 4 63 4"));
        // Outside the region WorldGuard still refuses the change.
        assertEquals("[bob] WorldGuard: you may not change blocks in world.\nplace cancelled\n",
                h.run("place bob world 9 63 9 DIRT"));
        // Turning the override off hands the region back to WorldGuard.
        h.edit("regen.yml", "override-worldguard: true", "override-worldguard: false", "cmd bob sr reload");
        assertEquals("[bob] WorldGuard: you may not change blocks in world.\nbreak cancelled\n",
                h.run("break bob world 3 63 3"));
    }

    @Test
    void disableStopsTimersAndSavesRegions() throws Exception {
        Harness h = mine(dir);
        // No lines follow, so the short delay is only read by the reload inside listBlocks.
        h.edit("regen.yml", "regen-delay: 60", "regen-delay: 1");
        h.listBlocks("break alex world 1 60 1");
        // With regen.yml gone, its reappearance after stop shows that disabling writes the regions
        // again from memory.
        Files.delete(dir.resolve("plugins/ZenviRex/regen.yml"));
        // stop disables the plug-in; 40 ticks, twice the 1 s delay, pass with the block still AIR,
        // so disabling cancelled the timers.
        assertTrue(h.run("stop", "tick 40", "block world 1 60 1").endsWith("[ZenviRex] ZenviRex disabled.\nblock AIR\n"));
        assertTrue(h.file("regen.yml").contains("  mine:\n    world: world\n"));
    }
}
