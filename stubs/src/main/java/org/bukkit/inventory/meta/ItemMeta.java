// Stand-in for the Paper server API (see README.md): an item's display name and tags.
package org.bukkit.inventory.meta;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private final PersistentDataContainer container = new PersistentDataContainer();
    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }
}
