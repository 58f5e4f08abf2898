/*
 * Builds the selection wand and later recognises it by a byte tag stored in the item's persistent
 * data under a plugin-scoped key. Detection does not depend on material or display name, so
 * renamed wands still match, and wands issued before the configured material changed are still
 * recognised.
 */
package com.zenvirex.util;

import com.zenvirex.ZenviRex;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class WandItem {

    private final ZenviRex plugin;
    private final NamespacedKey wandKey;

    public WandItem(ZenviRex plugin) {
        this.plugin = plugin;
        this.wandKey = new NamespacedKey(plugin, "zenvirex_wand");
    }

    public ItemStack createWand() {
        // The material is read from config on every call, so a config change affects newly created
        // wands only.
        Material material = plugin.getConfigManager().getWandMaterial();
        ItemStack wand = new ItemStack(material);
        ItemMeta meta = wand.getItemMeta();
        // Without meta the item is returned untagged, and isWand will reject it.
        if (meta != null) {
            meta.setDisplayName(ColorUtil.colorize("&b&lZenviRex Selection Tool"));
            meta.getPersistentDataContainer().set(wandKey, PersistentDataType.BYTE, (byte) 1);
            wand.setItemMeta(meta);
        }
        return wand;
    }

    public boolean isWand(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }
        // Only the presence of a BYTE value under the key is checked; the stored value itself is
        // ignored.
        return meta.getPersistentDataContainer().has(wandKey, PersistentDataType.BYTE);
    }
}
