// Stand-in for the Paper server API (see README.md): permission nodes given to one player.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class PermissionAttachment {

    private final Player permissible;
    private final Map<String, Boolean> permissions = new HashMap<>();

    public PermissionAttachment(Player permissible) {
        this.permissible = permissible;
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    public Map<String, Boolean> getPermissions() {
        return permissions;
    }

    public boolean remove() {
        permissible.removeAttachment(this);
        return true;
    }
}
