// Stand-in for the WorldGuard plug-in (see README.md): as if every world were one protected
// region, it cancels a block break or place by a player who lacks
// worldguard.region.bypass.<world>.
package standin;

import java.util.Locale;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.plugin.Plugin;

public class WorldGuardStandIn implements Plugin, Listener {

    @Override
    public String getName() {
        return "WorldGuard";
    }

    @EventHandler
    public void onBlockChange(BlockEvent event) {
        String world = event.getBlock().getWorld().getName().toLowerCase(Locale.ROOT);
        if (!event.getPlayer().hasPermission("worldguard.region.bypass." + world)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("WorldGuard: you may not change blocks in " + world + ".");
        }
    }
}
