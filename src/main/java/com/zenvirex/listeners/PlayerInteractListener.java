/*
 * Lets a player mark two selection corners by clicking blocks while holding the wand item: a
 * left-click stores the first corner and a right-click the second, and each is confirmed with a
 * language message naming the world and block coordinates.
 */
package com.zenvirex.listeners;

import com.zenvirex.ZenviRex;
import com.zenvirex.region.Selection;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractListener implements Listener {

    private final ZenviRex plugin;

    public PlayerInteractListener(ZenviRex plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancelled clicks are still handled, so corners are set even where another listener already
     * blocked the click.
     */
    @EventHandler(ignoreCancelled = false)
    public void onInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        if (item == null) return;

        // Check if it's our wand
        if (!plugin.getWandFactory().isWand(item)) return;

        Block clicked = event.getClickedBlock();
        // Clicks on air have no block, so only block clicks set a corner.
        if (clicked == null) return;

        Player player = event.getPlayer();
        Location loc = clicked.getLocation();

        Selection sel = plugin.getSelectionManager().getState(player.getUniqueId());

        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            sel.setPos1(loc);
            sendSelectionMessage(player, "wand.pos1-selected", loc);
            // Cancelling keeps the wand click from also acting on the block as a normal
            // interaction.
            event.setCancelled(true);
        } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            sel.setPos2(loc);
            sendSelectionMessage(player, "wand.pos2-selected", loc);
            event.setCancelled(true);
        }
    }

    private void sendSelectionMessage(Player player, String key, Location loc) {
        // A location can lack a world, in which case the message shows "unknown".
        String worldName = loc.getWorld() != null ? loc.getWorld().getName() : "unknown";
        player.sendMessage(plugin.getLanguageManager().getMessage(key,
                "world", worldName,
                "x", String.valueOf(loc.getBlockX()),
                "y", String.valueOf(loc.getBlockY()),
                "z", String.valueOf(loc.getBlockZ())));
    }
}
