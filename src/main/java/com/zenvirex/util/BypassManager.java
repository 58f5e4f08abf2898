package com.zenvirex.util;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

/**
 * Grants temporary WorldGuard region bypass permissions to players
 * through permission attachments.
 */
public class BypassManager {

    private final Plugin plugin;
    /**
     * At most one attachment per player; a grant for another world is ignored until revokeBypass
     * removes the first.
     */
    private final Map<UUID, PermissionAttachment> attachments = new ConcurrentHashMap<>();

    public BypassManager(Plugin plugin) {
        this.plugin = plugin;
    }

    /** Grants the region bypass permission for the given world, unless the player already has an attachment. */
    public void grantBypass(Player player, String worldName) {
        attachments.computeIfAbsent(player.getUniqueId(), uuid -> {
            PermissionAttachment attachment = player.addAttachment(plugin);
            // Lowercasing with the ROOT locale keeps the permission node the same on every server
            // locale.
            attachment.setPermission(
                    "worldguard.region.bypass." + worldName.toLowerCase(Locale.ROOT),
                    true);
            return attachment;
        });
    }

    public void revokeBypass(Player player) {
        // Only attachments this manager added are removed from the player.
        PermissionAttachment attachment = attachments.remove(player.getUniqueId());
        if (attachment != null) {
            player.removeAttachment(attachment);
        }
    }

    public void revokeAll() {
        attachments.values().forEach(attachment -> {
            try {
                // A failing removal is ignored so the remaining attachments are still removed and
                // the map is cleared.
                attachment.remove();
            } catch (Exception ignored) {
            }
        });
        attachments.clear();
    }
}
