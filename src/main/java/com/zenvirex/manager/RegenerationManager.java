package com.zenvirex.manager;

import com.zenvirex.ZenviRex;
import com.zenvirex.region.BlockWeight;
import com.zenvirex.region.Region;
import com.zenvirex.region.SpawnPoint;
import com.zenvirex.util.WeightedRandom;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Handles block regeneration scheduling and actual block placement.
 *
 * Regeneration model:
 * - Each region runs a repeating task at the configured interval.
 * - When a block is broken inside a region, its location is recorded as "pending".
 * - At the next regen cycle, pending blocks are replaced using weighted-random material selection.
 * - Before regeneration, the region's spawn point is used for player safety-teleport.
 *
 * This manager only changes blocks from timed tasks or the explicit fill command.
 */
public class RegenerationManager {

    private final ZenviRex plugin;

    /**
     * Per-region repeating task for scheduled regeneration.
     * Key: "world:regionName" (lowercase).
     */
    private final Map<String, BukkitTask> tasks = new ConcurrentHashMap<>();

    /**
     * Pending block positions to regenerate in the next cycle.
     * Key: "world:regionName" (lowercase).
     * Only blocks that were broken between cycles are stored here.
     */
    private final Map<String, Set<String>> pendingBlocks = new ConcurrentHashMap<>();

    /** Tracks the next regen timestamp (ms) per region, for action bar display. */
    private final Map<String, Long> regenTimes = new ConcurrentHashMap<>();

    /** Maximum blocks processed per tick during gradual fill to prevent lag. */
    private static final int MAX_BLOCKS_PER_TICK = 4096;

    public RegenerationManager(ZenviRex plugin) {
        this.plugin = plugin;
    }

    /**
     * Schedules (or re-schedules) a repeating regeneration task for the given region.
     * Cancels any existing task for the same region. Sets initial next-regen timestamp.
     *
     * @param region the region to schedule regeneration for
     */
    public void scheduleRegen(Region region) {
        // Rescheduling goes through cancelRegen, which also drops any pending blocks and the
        // current countdown.
        cancelRegen(region);

        String key = regionKey(region);
        // A delay of 0 or less is clamped to 1 second, so the period is at least 20 ticks.
        // Example: a delay of 60 gives 1200 ticks.
        long delaySeconds = Math.max(1L, region.getOptions().getDelay());
        long delayTicks = delaySeconds * 20L;

        // Initial regen timestamp for action bar countdown
        regenTimes.put(key, System.currentTimeMillis() + delaySeconds * 1000L);

        // The first run comes after one full delay, then every delay. The period is fixed here, so
        // a later change to the delay needs a reschedule.
        var task = Bukkit.getScheduler().runTaskTimer(plugin, () -> runRegen(region, key),
                delayTicks, delayTicks);
        tasks.put(key, task);
    }

    /**
     * Cancels the scheduled regeneration task for a region.
     * Also clears pending blocks and regen timestamp.
     *
     * @param region the region to stop scheduling
     */
    public void cancelRegen(Region region) {
        String key = regionKey(region);
        var task = tasks.remove(key);
        if (task != null) {
            task.cancel();
        }
        // Pending blocks are discarded here, not regenerated, when a region's regen is cancelled.
        pendingBlocks.remove(key);
        regenTimes.remove(key);
    }

    /**
     * Records a block position as pending regeneration.
     *
     * The block will be regenerated in the next regen cycle.
     *
     * @param region the region containing the block
     * @param world  world name of the block
     * @param x      block X
     * @param y      block Y
     * @param z      block Z
     */
    public void addPendingBlock(Region region, String world, int x, int y, int z) {
        // Keys are stored in a concurrent set created once per region. A block broken twice before
        // a cycle is stored only once.
        pendingBlocks.computeIfAbsent(regionKey(region), k -> ConcurrentHashMap.newKeySet())
                .add(blockKey(world, x, y, z));
    }

    // -------------------------------------------------------------------------
    // Internal regen logic
    // -------------------------------------------------------------------------

    /**
     * Executes one regeneration cycle for a region.
     *
     * Flow:
     * 1. Update the regen timestamp for action bar countdown
     * 2. Take the pending blocks and remove them from the map
     * 3. Teleport players away (if safety teleport is enabled)
     * 4. Place weighted-random materials at each pending block position
     *
     * This method is scheduled — it does NOT run on every block break.
     *
     * @param region the region to regen
     * @param key    the region map key
     */
    private void runRegen(Region region, String key) {
        // The countdown resets at the start of every run, even when nothing is pending, so the
        // action bar keeps cycling.
        long delaySeconds = Math.max(1L, region.getOptions().getDelay());
        regenTimes.put(key, System.currentTimeMillis() + (delaySeconds * 1000L));

        // Removing the set detaches it from the map. Blocks broken during this run go into a new
        // set for the next cycle.
        Set<String> blocks = pendingBlocks.remove(key);

        if (blocks == null || blocks.isEmpty()) {
            return;
        }

        // If the world is not loaded, the removed blocks are not put back, so they are never
        // regenerated.
        World world = Bukkit.getWorld(region.getWorld());
        if (world == null) {
            return;
        }

        // SafeTeleport BEFORE regen — players must not be inside the region when blocks change
        teleportPlayers(region, world);

        var weights = region.getBlockWeights();
        // This check comes after the teleport, so players are still moved when the region has no
        // weights. The taken blocks are discarded.
        if (weights.isEmpty()) {
            return; // Nothing to place
        }

        for (String blockKey : blocks) {
            int[] coords = parseBlockKey(blockKey);
            // Only coordinates are used, so every block is placed in the region's world.
            Block block = world.getBlockAt(coords[0], coords[1], coords[2]);

            // Only fill non-solid blocks (air, cave air). Non-air blocks would overwrite existing structures.
            Material current = block.getType();
            // A position that is no longer air, for example because a player placed a block there,
            // is left alone.
            if (current != Material.AIR && current != Material.CAVE_AIR) {
                continue;
            }

            BlockWeight picked = WeightedRandom.pickWeighted(weights.values(), BlockWeight::getWeight);
            if (picked != null) {
                // The false flag skips physics updates, so placed blocks do not update neighbours
                // or fall during the cycle.
                block.setType(picked.getMaterial(), false); // object-based, no BlockData parsing
            }
        }
    }

    /**
     * Teleports players inside a region to its spawn point.
     * Called before block placement to ensure no player is standing in the region.
     *
     * @param region the region whose players should be teleported
     * @param world  the world containing the region
     */
    private void teleportPlayers(Region region, World world) {
        // Teleporting is gated on the region's safety-teleport setting.
        if (!region.getOptions().isSafetyTeleport()) {
            return;
        }
        SpawnPoint spawn = region.getSpawn();
        // With no spawn point set, players stay where they are.
        if (spawn == null) {
            return;
        }

        World targetWorld = Bukkit.getWorld(spawn.getWorld());
        if (targetWorld == null) {
            return;
        }
        Location target = new Location(targetWorld, spawn.getX(), spawn.getY(), spawn.getZ(),
                spawn.getYaw(), spawn.getPitch());

        for (Player player : world.getPlayers()) {
            Location loc = player.getLocation();
            // Only players whose block position lies inside the exact bounds are moved. The
            // action-bar margin is not applied here.
            if (region.contains(world.getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
                player.teleport(target);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Fill command logic
    // -------------------------------------------------------------------------

    /**
     * Fills all empty (AIR/CAVE_AIR) blocks in a region with weighted-random materials.
     * Runs gradually over multiple ticks to avoid blocking the main thread.
     *
     * This is an explicit admin command that populates all blocks
     * regardless of scheduled regen timing.
     *
     * @param region  the region to fill
     * @param sender  command sender receiving completion feedback
     */
    public void fillRegion(Region region, CommandSender sender) {
        World world = Bukkit.getWorld(region.getWorld());
        if (world == null) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("region.not-found"));
            return;
        }

        if (region.getBlockWeights().isEmpty()) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("region.fill-empty"));
            return;
        }

        sender.sendMessage(plugin.getLanguageManager().getMessage(
                "region.fill-started", "name", region.getName()));

        // This callback runs from the same timer once the whole cuboid has been scanned.
        fillGradually(region, world, count -> {
            sender.sendMessage(plugin.getLanguageManager().getMessage(
                    "region.filled", "name", region.getName(), "count", String.valueOf(count)));
        });
    }

    /**
     * Fills blocks gradually over multiple BukkitRunnable ticks to prevent main-thread stalls.
     * Only non-solid blocks (AIR/CAVE_AIR) are replaced; existing structures are preserved.
     *
     * @param region    the region to fill
     * @param world     the world
     * @param onComplete callback invoked with total blocks placed
     */
    private void fillGradually(Region region, World world, Consumer<Long> onComplete) {
        // The first slice runs immediately, then one slice every tick until the scan ends.
        new BukkitRunnable() {
            // Scan position lives in the runnable's fields between ticks. z advances fastest, then
            // y, then x.
            private int x = region.getMinX();
            private int y = region.getMinY();
            private int z = region.getMinZ();
            private long placed = 0;

            @Override
            public void run() {
                int processed = 0;
                // The cap counts positions checked, not blocks placed. Example: a 64x64x64 region
                // has 262144 positions and takes 64 ticks.
                while (processed < MAX_BLOCKS_PER_TICK) {
                    // x past the maximum means every position has been visited. The timer is
                    // cancelled before the count is reported.
                    if (x > region.getMaxX()) {
                        cancel();
                        if (onComplete != null) {
                            onComplete.accept(placed);
                        }
                        return;
                    }

                    Block block = world.getBlockAt(x, y, z);
                    Material current = block.getType();
                    // Only fill non-solid blocks; never overwrite existing structures
                    if (current == Material.AIR || current == Material.CAVE_AIR) {
                        // Weights are read on every pick, so edits made during a long fill apply
                        // to the rest of it.
                        BlockWeight picked = WeightedRandom.pickWeighted(
                                region.getBlockWeights().values(), BlockWeight::getWeight);
                        if (picked != null) {
                            block.setType(picked.getMaterial(), false); // object-based, no BlockData parsing
                            placed++;
                        }
                    }

                    processed++;

                    // Advance coordinates
                    z++;
                    // These checks carry over like an odometer. Because they run in sequence, one
                    // step can carry from z into y and then into x.
                    if (z > region.getMaxZ()) {
                        z = region.getMinZ();
                        y++;
                    }
                    if (y > region.getMaxY()) {
                        y = region.getMinY();
                        x++;
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Returns the estimated seconds until next regen for a region.
     * Used by ActionBarUpdater to display countdown to nearby players.
     *
     * @param region the region to check
     * @return remaining seconds, or the configured delay if unknown
     */
    public long getRemainingSeconds(Region region) {
        Long endTime = regenTimes.get(regionKey(region));
        if (endTime == null) {
            // No entry means the region is not scheduled, so the raw configured delay is returned
            // without the 1-second clamp.
            return region.getOptions().getDelay();
        }
        // Integer division truncates: 5999 ms left shows 5. The result is clamped to 0 because the
        // timer can fire slightly after the stored time.
        long remaining = (endTime - System.currentTimeMillis()) / 1000L;
        return Math.max(0L, remaining);
    }

    /**
     * Returns the number of pending blocks waiting for regeneration.
     *
     * @param region the region to check
     * @return count of pending blocks
     */
    public int getPendingCount(Region region) {
        var set = pendingBlocks.get(regionKey(region));
        return set != null ? set.size() : 0;
    }

    /**
     * Cancels all scheduled regen tasks and clears all state.
     */
    public void cancelAll() {
        tasks.values().forEach(BukkitTask::cancel);
        tasks.clear();
        pendingBlocks.clear();
        regenTimes.clear();
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private String regionKey(Region region) {
        // Lowercasing with Locale.ROOT makes keys case-insensitive, so names differing only in
        // case share the same tasks and pending blocks.
        return region.getWorld().toLowerCase(Locale.ROOT) + ":"
                + region.getName().toLowerCase(Locale.ROOT);
    }

    private String blockKey(String world, int x, int y, int z) {
        // The world is part of the key, but parseBlockKey reads only the coordinates.
        return world.toLowerCase(Locale.ROOT) + ":" + x + ":" + y + ":" + z;
    }

    /**
     * Parses a block key string back into coordinates [x, y, z].
     * Key format: {@code "worldName:x:y:z"}.
     */
    private int[] parseBlockKey(String key) {
        // Index 0 is the world. Example: "world:10:64:-3" parses to [10, 64, -3].
        String[] parts = key.split(":");
        return new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])};
    }
}
