// Stand-in for the Paper server API (see README.md): an online player; what the server does to
// the player is shown as "[<name>] ...".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final boolean op;
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;

    public Player(Server server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    /** The same name always gives the same id, as on an offline-mode server. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location target) {
        location = target;
        server.print("[" + name + "] teleported to " + target.getWorld().getName() + " "
                + target.getX() + " " + target.getY() + " " + target.getZ());
        return true;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public void sendActionBar(Component message) {
        server.print("[" + name + " action bar] " + LegacyComponentSerializer.legacySection().serialize(message));
    }

    /** An operator holds every node; anyone else the nodes that an attachment sets to true. */
    @Override
    public boolean hasPermission(String node) {
        return op || attachments.stream().anyMatch(a -> Boolean.TRUE.equals(a.getPermissions().get(node)));
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(this);
        attachments.add(attachment);
        return attachment;
    }

    public void removeAttachment(PermissionAttachment attachment) {
        attachments.remove(attachment);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
