package com.zenvirex.listeners;

import com.zenvirex.ZenviRex;
import com.zenvirex.region.Region;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Applies a region's place rule. LOWEST may grant a WorldGuard bypass, and MONITOR clears it and
 * decides the final cancellation.
 */
public class BlockPlaceListener implements Listener {

    private final ZenviRex plugin;

    public BlockPlaceListener(ZenviRex plugin) {
        this.plugin = plugin;
    }

    // LOWEST sets the WG bypass flag ahead of the other listeners when the
    // region allows overriding other protection.
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onPrePlace(BlockPlaceEvent event) {
        Region preRegion = findRegion(event.getBlock().getLocation());
        if (preRegion == null || !preRegion.getOptions().isOverrideWorldGuard()) return;
        if (!plugin.getWorldGuardHook().isWorldGuardPresent()) return;
        plugin.getWorldGuardBypass().grantBypass(event.getPlayer(), preRegion.getWorld());
    }

    // MONITOR clears the bypass, undoes other listeners' cancellations where
    // the region allows it and applies the region's own place rule.
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onPostPlace(BlockPlaceEvent event) {
        // Cleared before any early return, so a bypass from LOWEST never outlasts this event.
        plugin.getWorldGuardBypass().revokeBypass(event.getPlayer());

        Location loc = event.getBlock().getLocation();
        String worldName = loc.getWorld() != null ? loc.getWorld().getName() : null;
        if (worldName == null) return;

        Region region = plugin.getRegionManager().findRegion(
                worldName, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
        if (region == null) return;

        // Undo a cancellation made by another listener when the region
        // allows overriding other protection.
        if (event.isCancelled() && region.getOptions().isOverrideWorldGuard()) {
            // Done before the allow-place check, so a region's own denial always wins over an undone
            // cancellation.
            event.setCancelled(false);
        }

        // If placing is not allowed in this region, cancel it
        if (!region.getOptions().isAllowPlace()) {
            // The player is messaged on every denied attempt.
            event.setCancelled(true);
            Player player = event.getPlayer();
            player.sendMessage(plugin.getLanguageManager().getMessage("region.place-denied"));
        }
    }

    /**
     * Returns null when the location has no world or no region contains the block.
     */
    private Region findRegion(Location loc) {
        String worldName = loc.getWorld() != null ? loc.getWorld().getName() : null;
        if (worldName == null) return null;
        return plugin.getRegionManager().findRegion(
                worldName, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }
}
