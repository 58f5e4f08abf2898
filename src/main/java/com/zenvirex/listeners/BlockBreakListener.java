package com.zenvirex.listeners;

import com.zenvirex.ZenviRex;
import com.zenvirex.region.BlockWeight;
import com.zenvirex.region.Message;
import com.zenvirex.region.Region;
import com.zenvirex.util.ColorUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Handles block breaks inside regions in two passes. LOWEST may grant a WorldGuard bypass before
 * protection plugins see the event, and MONITOR clears it, settles the cancellation and arranges
 * drops and regeneration.
 */
public class BlockBreakListener implements Listener {

    private final ZenviRex plugin;

    public BlockBreakListener(ZenviRex plugin) {
        this.plugin = plugin;
    }

    // -----------------------------------------------------------------------
    // LOWEST — runs before the other listeners. If the region allows
    // overriding other protection and WorldGuard is present, the player is
    // given a WorldGuard bypass for the region's world for this event.
    // -----------------------------------------------------------------------

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onPreBreak(BlockBreakEvent event) {
        // The region is looked up at the broken block. A block outside every region gets no
        // bypass.
        Region preRegion = findRegion(event.getBlock().getLocation());
        if (preRegion == null || !preRegion.getOptions().isOverrideWorldGuard()) return;
        if (!plugin.getWorldGuardHook().isWorldGuardPresent()) return;
        plugin.getWorldGuardBypass().grantBypass(event.getPlayer(), preRegion.getWorld());
    }

    // -----------------------------------------------------------------------
    // MONITOR — runs last and also sees cancelled events. Clears the bypass,
    // undoes other listeners' cancellations where the region allows it,
    // applies the region's own break rule and schedules regeneration.
    // -----------------------------------------------------------------------

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onPostBreak(BlockBreakEvent event) {
        // Reset the per-player bypass flag we may have set at LOWEST.
        // Runs before any early return, so a bypass granted at LOWEST is cleared on every path,
        // even when the block is in no region.
        plugin.getWorldGuardBypass().revokeBypass(event.getPlayer());

        Block block = event.getBlock();
        Location loc = block.getLocation();
        String worldName = loc.getWorld() != null ? loc.getWorld().getName() : null;
        if (worldName == null) return;

        Region region = plugin.getRegionManager().findRegion(
                worldName, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
        if (region == null) return;

        Player player = event.getPlayer();

        // Undo a cancellation made by another listener when the region
        // allows overriding other protection.
        if (event.isCancelled() && region.getOptions().isOverrideWorldGuard()) {
            // This runs before the allow-break check, so a region that denies breaking still cancels
            // even when it allows bypassing.
            event.setCancelled(false);
        }

        // Breaking denied in this region: cancel and notify, whatever the material.
        if (!region.getOptions().isAllowBreak()) {
            event.setCancelled(true);
            player.sendMessage(plugin.getLanguageManager().getMessage("region.break-denied"));
            return;
        }

        // Reached when another listener cancelled and the region does not allow bypassing. Such a
        // break yields no custom drop and no regeneration.
        if (event.isCancelled()) {
            return;
        }

        // Only blocks listed in the region's weights are regenerated.
        Material material = block.getType();
        BlockWeight weight = region.getBlockWeights().get(material);
        // Unlisted materials keep their normal drops and are not regenerated.
        if (weight == null) return;

        Message msg = weight.getMessage();

        // Suppress the normal drops; a custom drop may be spawned instead
        event.setDropItems(false);

        // With the message disabled, the drops suppressed above are not replaced, so the break
        // yields nothing.
        if (msg.isEnabled()) {
            ItemStack drop = new ItemStack(material);
            if (msg.hasText()) {
                ItemMeta meta = drop.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(ColorUtil.colorize(msg.getText()));
                    drop.setItemMeta(meta);
                }
            }
            // Adding 0.5 on each axis centres the item in the block, so a block at (10, 64, -3)
            // drops at (10.5, 64.5, -2.5).
            block.getWorld().dropItem(block.getLocation().add(0.5, 0.5, 0.5), drop);
        }

        // Schedule regeneration
        plugin.getRegenerationManager().addPendingBlock(region, worldName, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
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
