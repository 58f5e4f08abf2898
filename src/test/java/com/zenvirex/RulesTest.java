/*
 * Checks the rules under the jobs, each through a fresh Harness in its own folder: the error
 * replies of the sub-commands, that region bounds cover both corners in either order, that a
 * hand-written regen.yml survives a load and save, that the random block pick ignores weights of
 * zero or less, and how the region's own break and place rules rank against WorldGuard and another
 * protecting listener. Output is compared after cutting teleport lines or everything up to a
 * reload reply, so only the lines under test remain.
 */
package com.zenvirex;

import static com.zenvirex.Harness.mine;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: error branches, bounds, regen.yml, the weighted pick, break and place. */
class RulesTest {

    @TempDir
    Path dir;

    @Test
    void subCommandsReportTheirErrors() throws Exception {
        Harness h = new Harness(dir);
        h.run("join alex op");
        for (String sub : new String[]{"create", "delete", "info", "tp", "fill", "setspawn"}) {
            // Without a name each of these prints its usage line.
            assertTrue(h.run("cmd alex sr " + sub).contains("Usage: /sr " + sub + " <name>"), sub);
            if (!sub.equals("create")) {
                // create is skipped because a missing region is what it needs; the others refuse
                // an unknown name.
                assertTrue(h.run("cmd alex sr " + sub + " mine").contains("No such region."), sub);
            }
        }
        // No positions have been clicked yet.
        assertTrue(h.run("cmd alex sr create mine").contains("Select both positions with the wand first."));
        h.run("cmd alex sr wand", "click alex left world 0 60 0", "click alex right world_nether 4 63 4");
        // Position 2 lies in world_nether, so create is refused.
        assertTrue(h.run("cmd alex sr create mine").contains("Both positions must be in the same world."));
        h.run("click alex right world 4 63 4", "cmd alex sr create mine");
        // Names match in any case, so MINE collides with mine.
        assertTrue(h.run("cmd alex sr create MINE").contains("A region with that name already exists."));
        // A successful create uses up the selection, so a second region needs new clicks.
        assertTrue(h.run("cmd alex sr create other").contains("Select both positions with the wand first."));
        // Once its world is renamed to one that is not loaded, tp reports the region as not
        // existing.
        assertTrue(h.edit("regen.yml", "world: world", "world: gone", "cmd alex sr reload", "cmd alex sr tp mine")
                .endsWith("No such region.\n"));
    }

    @Test
    void regionBoundsHoldBothCornersInAnyOrder() throws Exception {
        Harness h = new Harness(dir, "PlaceholderAPI");
        // The corners are given high first; Region sorts them into min and max.
        h.create("4 63 4", "0 60 0");
        String at = "papi alex %zenvirex_current_region% %zenvirex_totalblocks_mine%";
        // 4.9 63.9 4.9 lies inside because it floors to block 4 63 4, the top corner; the move
        // command's teleport lines are removed before comparing.
        assertEquals("mine 100\n", h.run("move alex world 0 60 0", "move alex world 4.9 63.9 4.9", at)
                .replaceAll("\\[alex] teleported.*\n", ""));
        // Each point is just past one face: -0.1 floors to -1 and 59.9 to 59; the total stays 5 x
        // 4 x 5 = 100.
        for (String outside : new String[]{"5 63 4", "-0.1 60 0", "0 59.9 0", "4 64 4", "0 60 5"}) {
            assertEquals("- 100\n", h.run("move alex world " + outside, at).replaceAll("\\[alex] teleported.*\n", ""), outside);
        }
        // The same coordinates in another world are outside.
        assertEquals("- 100\n", h.run("move alex world_nether 1 61 1", at).replaceAll("\\[alex] teleported.*\n", ""));
    }

    @Test
    void regenYmlIsReadBackAfterASave() throws Exception {
        Files.createDirectories(dir.resolve("plugins/ZenviRex"));
        // Written as an admin might: corners reversed, a minecraft: prefix, lower-case names and
        // one unknown material.
        Files.writeString(dir.resolve("plugins/ZenviRex/regen.yml"), """
                regions:
                  mine:
                    world: world
                    pos1: {x: 4, y: 63, z: 4}
                    pos2: {x: 0, y: 60, z: 0}
                    settings: {regen-delay: 5, allow-break: false, allow-place: true, override-worldguard: false,
                      safety-teleport: true, action-bar-enabled: false}
                    spawn: {world: world_nether, x: 1.5, y: 70, z: -2.5, yaw: 90, pitch: 10}
                    blocks:
                      minecraft:stone: {chance: 2.5, drop: {enabled: false, name: '&7Rock'}}
                      BOGUS_ROCK: {chance: 1}
                      diamond_ore: {chance: 1}
                """);
        Harness h = new Harness(dir);
        // An unknown material is reported on load and left out of the region.
        assertTrue(h.run().contains("Unknown material 'BOGUS_ROCK' in region 'mine', skipping."));
        String info = "cmd console sr info mine";
        String before = h.run(info);
        // pos1 keeps the written 4 63 4 rather than being sorted, and the spawn's 1.5 and -2.5
        // show as 2 and -2 after rounding.
        assertTrue(before.contains("Position 1: 4 63 4") && before.contains("Regeneration delay: 5s")
                && before.contains("Breaking allowed: false") && before.contains("Placing allowed: true")
                && before.contains("Overrides WorldGuard: false") && before.contains("Block kinds: 2")
                && before.contains("Spawn: world_nether 2 70 -2"), before);
        // Stopping saves regen.yml from memory.
        h.run("stop");
        String saved = h.file("regen.yml");
        // The save writes the material's canonical name and the yaw as a float, 90.0, and leaves
        // BOGUS_ROCK out.
        assertTrue(saved.contains("safety-teleport: true") && saved.contains("action-bar-enabled: false")
                && saved.contains("yaw: 90.0") && saved.contains("STONE:\n        chance: 2.5\n        drop:\n"
                + "          enabled: false\n          name: '&7Rock'") && !saved.contains("BOGUS"), saved);
        // A new server in the same folder must show the same info once its enable log is cut off.
        assertEquals(before, new Harness(dir).run(info)
                .replaceFirst("(?s).*loaded.\n", ""));
    }

    @Test
    void theWeightedPickSkipsWeightsThatAreNotPositive() throws Exception {
        Harness h = new Harness(dir);
        h.create("0 64 0", "2 65 2");
        // Weights 0 and -1 are skipped, so every picked block must be GOLD_ORE.
        h.edit("regen.yml", "blocks: {}", "blocks: {STONE: {chance: 0}, DIRT: {chance: -1}, GOLD_ORE: {chance: 2}}",
                "cmd alex sr reload", "cmd alex sr fill mine", "tick");
        for (int x = 0; x <= 2; x++) {
            // Three positions on the y 65 diagonal are sampled.
            assertEquals("block GOLD_ORE\n", h.run("block world " + x + " 65 " + x));
        }
        // With every weight at zero or less the pick has nothing to choose.
        h.edit("regen.yml", "chance: 2", "chance: 0", "cmd alex sr reload");
        h.run("block world 1 65 1 AIR", "cmd alex sr fill mine");
        // The fill reports 0 placed and the cleared position stays AIR.
        assertTrue(h.run("tick", "block world 1 65 1").endsWith("filled: 0 blocks placed.\nblock AIR\n"));
    }

    @Test
    void breakAndPlaceRulesWithWorldGuard() throws Exception {
        Harness h = mine(dir, "WorldGuard", "PlaceholderAPI");
        // bob holds the admin node, which does not exempt him from the region's own rules.
        h.listBlocks("join bob", "perm bob zenvirex.admin");
        String denied = h.edit("regen.yml", "allow-break: true", "allow-break: false", "cmd bob sr reload",
                "break bob world 1 60 1", "place bob world 1 63 1 DIRT");
        assertTrue(denied.endsWith("You cannot break blocks in this region.\nbreak cancelled\n"
                + "[bob] [ZenviRex] You cannot place blocks in this region.\nplace cancelled\n"), denied);
        // The region's own denial comes first, so WorldGuard's message never appears.
        assertFalse(denied.contains("WorldGuard:"), denied);
        // Another protection plug-in that cancels every change, bypass or not, is overridden.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void protect(BlockEvent event) {
                // Cancels every block event on this server; it is registered without an owning
                // plug-in.
                event.setCancelled(true);
            }
        }, null);
        h.edit("regen.yml", "allow-break: false", "allow-break: true", "cmd bob sr reload");
        // With both rules allowing, the place and the break go through despite the listener, and
        // the break drops the named STONE.
        assertEquals("place done\n[drop] STONE \"Mine stone\" at world 1.5 61.5 1.5\nbreak done\n", h.edit("regen.yml", "allow-place: false", "allow-place: true",
                "cmd bob sr reload", "place bob world 1 63 1 DIRT", "break bob world 1 61 1").replaceFirst("(?s).*reloaded.\n", ""));
        // With the override off, WorldGuard cancels the break.
        String guarded = h.edit("regen.yml", "override-worldguard: true", "override-worldguard: false",
                "cmd bob sr reload", "break bob world 1 60 1",
                "papi bob %zenvirex_minedblocks_mine%");
        // The refused break adds nothing to the mined count, which reads 0 after the reload.
        assertTrue(guarded.endsWith("[bob] WorldGuard: you may not change blocks in world.\nbreak cancelled\n0\n"), guarded);
    }
}
