// Stand-in for the Paper server API (see README.md): a flat world held in memory, STONE below
// y = 64 and AIR from there up, until a block is set.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {

    private final Server server;
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + " " + y + " " + z, y < 64 ? Material.STONE : Material.AIR);
    }

    public void setType(int x, int y, int z, Material material) {
        blocks.put(x + " " + y + " " + z, material);
    }

    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getLocation().getWorld() == this).toList();
    }

    /** The dropped item is shown with its material, display name and position. */
    public void dropItem(Location location, ItemStack item) {
        server.print("[drop] " + item + " at " + name + " "
                + location.getX() + " " + location.getY() + " " + location.getZ());
    }
}
