package com.zenvirex.manager;

import com.zenvirex.ZenviRex;
import com.zenvirex.region.Region;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Periodically sends ActionBar messages to players within region proximity.
 * Runs every 10 ticks (2 times per second).
 *
 * For each online player, finds a notify-enabled region within the configured
 * proximity range and displays the remaining regeneration time.
 *
 * The message key is "actionbar.title" in language files, which may include
 * %region% and %seconds% placeholders that will be automatically substituted.
 */
public class ActionBarUpdater {

    /**
     * Ten ticks at the nominal 20 ticks per second gives two refreshes per second, enough for a
     * whole-second countdown.
     */
    private static final long UPDATE_INTERVAL_TICKS = 10L;

    private final ZenviRex plugin;
    private BukkitTask task;

    public ActionBarUpdater(ZenviRex plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Cancelling any earlier timer first lets start() be called again without two timers
        // sending the bar twice.
        stop();
        // The first run also waits one interval. Bukkit runs these timers on the main thread, so
        // players and worlds are read there.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::updateActionBars,
                UPDATE_INTERVAL_TICKS, UPDATE_INTERVAL_TICKS);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void updateActionBars() {
        int proximity = plugin.getConfigManager().getActionBarProximity();

        for (Player player : Bukkit.getOnlinePlayers()) {
            Region nearbyRegion = findRegion(player, proximity);
            if (nearbyRegion == null) {
                continue;
            }
            sendRegionActionBar(player, nearbyRegion);
        }
    }

    /**
     * Finds the first notify-enabled region the player is nearby.
     *
     * @param player    the player
     * @param proximity block proximity range for nearby detection
     * @return the notify-enabled region within proximity, or {@code null} if none found
     */
    private Region findRegion(Player player, int proximity) {
        var location = player.getLocation();
        // A location without a world has no world name to match against, so the player gets no
        // bar.
        if (location.getWorld() == null) {
            return null;
        }

        var worldName = location.getWorld().getName();
        int px = location.getBlockX();
        int py = location.getBlockY();
        int pz = location.getBlockZ();

        // getRegions() iterates in case-insensitive name order and the first match wins, so where
        // margins overlap, the earliest name is shown.
        for (Region region : plugin.getRegionManager().getRegions()) {
            if (!region.getOptions().isActionBarEnabled()) {
                continue;
            }
            if (region.containsWithMargin(worldName, px, py, pz, proximity)) {
                return region;
            }
        }

        return null;
    }

    private void sendRegionActionBar(Player player, Region region) {
        var lang = plugin.getLanguageManager();
        long remaining = plugin.getRegenerationManager().getRemainingSeconds(region);
        var msg = lang.getMessage(
                "actionbar.title",
                false,
                "region", region.getName(),
                "seconds", String.valueOf(remaining));
        // The legacy section serializer reads only section-sign colour codes; any '&' codes left
        // in the text are shown literally.
        player.sendActionBar(LegacyComponentSerializer.legacySection().deserialize(msg));
    }
}
