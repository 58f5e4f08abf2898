// Stand-in for the Paper server API (see README.md): an item of one material, with optional meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** Air has no meta; any other item gives its own or a new, empty one. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR || type == Material.CAVE_AIR) {
            return null;
        }
        return meta != null ? meta : new ItemMeta();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    /** The material, then the display name in quotes when the item has one. */
    @Override
    public String toString() {
        return type + (meta != null && meta.getDisplayName() != null ? " \"" + meta.getDisplayName() + "\"" : "");
    }
}
