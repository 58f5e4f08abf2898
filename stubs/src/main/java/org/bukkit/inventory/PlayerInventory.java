// Stand-in for the Paper server API (see README.md): a player's items; the one received last is
// the one in hand.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerInventory {

    private final List<ItemStack> contents = new ArrayList<>();

    public void addItem(ItemStack... items) {
        contents.addAll(Arrays.asList(items));
    }

    public List<ItemStack> getContents() {
        return contents;
    }

    /** Null when the player holds nothing. */
    public ItemStack getItemInMainHand() {
        return contents.isEmpty() ? null : contents.get(contents.size() - 1);
    }
}
