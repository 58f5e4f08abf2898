/*
 * Handles the plugin's command: onCommand lower-cases the first argument and routes it to one
 * private method per sub-command, returning true in every case. Each handler runs the same guards
 * in order: a player-only check where a Player is needed, then the permission check, then the
 * argument count, then the region lookup. It replies through language keys and stops at the first
 * guard that fails. Region changes go through the region manager and are paired with the
 * regeneration manager, so creation is followed by scheduling and deletion by cancellation. Tab
 * completion offers sub-command names for the first argument and region names for the second, on
 * the sub-commands that take a region.
 */
package com.zenvirex.command;

import com.zenvirex.ZenviRex;
import com.zenvirex.manager.LanguageManager;
import com.zenvirex.region.BlockPosition;
import com.zenvirex.region.Region;
import com.zenvirex.region.Selection;
import com.zenvirex.region.SpawnPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Dispatches every {@code /sr} sub-command.
 *
 * <p>Sub-commands: {@code wand}, {@code create}, {@code delete}, {@code list},
 * {@code info}, {@code tp}, {@code fill}, {@code setspawn}, {@code reload},
 * and {@code help}. Permission checks are performed per-branch. An unknown
 * sub-command sends the unknown-command message.</p>
 */
public class CommandHandler implements CommandExecutor, TabCompleter {

    /**
     * Managers are fetched through this reference on every call rather than cached in this class.
     */
    private final ZenviRex plugin;

    /**
     * Used only to complete the first argument and kept in lower case to match the lower-cased
     * prefix; onCommand dispatches through its own case labels, so a new sub-command has to be
     * added in both places.
     */
    private static final List<String> subcommands = Arrays.asList(
            "wand", "create", "delete", "list", "info",
            "tp", "fill", "setspawn", "reload", "help");

    public CommandHandler(ZenviRex plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        LanguageManager lm = plugin.getLanguageManager();
        // With no arguments the help text is shown instead of the unknown-command message.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Locale.ROOT keeps matching independent of the server locale; under Turkish rules, for
        // example, LIST would otherwise lower-case to a form with a dotless i and miss the list
        // case.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "wand" -> giveWand(sender);
            case "create" -> createRegion(sender, args);
            case "delete" -> deleteRegion(sender, args);
            case "list" -> listRegions(sender);
            case "info" -> showInfo(sender, args);
            case "tp" -> teleportToRegion(sender, args);
            case "fill" -> fillRegion(sender, args);
            case "setspawn" -> setSpawn(sender, args);
            case "reload" -> reloadPlugin(sender);
            case "help" -> sendHelp(sender);
            default -> sender.sendMessage(lm.getMessage("general.unknown-command"));
        }
        // True is returned for every branch, including unknown sub-commands, so Bukkit never falls
        // back to printing the command's usage line.
        return true;
    }

    private void giveWand(CommandSender sender) {
        // The player check runs before the permission check, so a console sender gets the
        // player-only message whatever its permissions.
        if (!requirePlayer(sender)) return;
        if (!checkPermission(sender, "zenvirex.wand")) return;
        Player p = (Player) sender;
        p.getInventory().addItem(plugin.getWandFactory().createWand());
        p.sendMessage(plugin.getLanguageManager().getMessage("wand.given"));
    }

    private void createRegion(CommandSender sender, String[] args) {
        if (!requirePlayer(sender)) return;
        if (!checkPermission(sender, "zenvirex.create")) return;
        LanguageManager lm = plugin.getLanguageManager();
        Player p = (Player) sender;

        if (args.length < 2) {
            sender.sendMessage(lm.getMessage("region.usage-create"));
            return;
        }
        String name = args[1];
        // Duplicate names are rejected before the selection is examined; whether the comparison
        // ignores case is decided by hasRegion.
        if (plugin.getRegionManager().hasRegion(name)) {
            sender.sendMessage(lm.getMessage("region.already-exists"));
            return;
        }
        // The result is used without a null check, so the selection manager must return a state
        // object for any player rather than null.
        Selection sel = plugin.getSelectionManager().getState(p.getUniqueId());
        if (!sel.isComplete()) {
            sender.sendMessage(lm.getMessage("region.no-selection"));
            return;
        }
        // Both corners must share one world because the region stores a single world name, which
        // is taken from the first corner.
        if (!sel.isInSameWorld()) {
            sender.sendMessage(lm.getMessage("region.different-worlds"));
            return;
        }
        Location pos1 = sel.getPos1();
        Location pos2 = sel.getPos2();
        String world = pos1.getWorld().getName();
        // Only block coordinates are kept; a corner at x = -3.7 becomes block -4, because
        // getBlockX floors rather than truncates.
        BlockPosition first = new BlockPosition(pos1.getBlockX(), pos1.getBlockY(), pos1.getBlockZ());
        BlockPosition second = new BlockPosition(pos2.getBlockX(), pos2.getBlockY(), pos2.getBlockZ());
        Region created = plugin.getRegionManager().createRegion(name, world, first, second);
        // Scheduling right after creation lets the new region regenerate without a reload, and
        // clearing the selection afterwards means the next region needs two fresh corners.
        plugin.getRegenerationManager().scheduleRegen(created);
        plugin.getSelectionManager().removeState(p.getUniqueId());
        sender.sendMessage(lm.getMessage("region.created", "name", name));
    }

    private void deleteRegion(CommandSender sender, String[] args) {
        // No player check here, so the console can delete, list, inspect, fill and reload as long
        // as it passes the permission check.
        if (!checkPermission(sender, "zenvirex.delete")) return;
        LanguageManager lm = plugin.getLanguageManager();
        if (args.length < 2) {
            sender.sendMessage(lm.getMessage("region.usage-delete"));
            return;
        }
        String name = args[1];
        // The region object is fetched before deletion because cancelRegen needs it after the
        // manager has dropped the name.
        Region r = plugin.getRegionManager().getRegion(name);
        if (r == null) {
            sender.sendMessage(lm.getMessage("region.not-found"));
            return;
        }
        plugin.getRegionManager().deleteRegion(name);
        plugin.getRegenerationManager().cancelRegen(r);
        sender.sendMessage(lm.getMessage("region.deleted", "name", name));
    }

    private void listRegions(CommandSender sender) {
        if (!checkPermission(sender, "zenvirex.list")) return;
        LanguageManager lm = plugin.getLanguageManager();
        List<Region> all = plugin.getRegionManager().getRegions();
        // An empty list gets its own message instead of a header with a count of 0.
        if (all.isEmpty()) {
            sender.sendMessage(lm.getMessage("region.list-empty"));
            return;
        }
        // Placeholders are passed to getMessage as alternating key and value strings.
        sender.sendMessage(lm.getMessage("region.list-header", "count", String.valueOf(all.size())));
        for (Region r : all) {
            sender.sendMessage(lm.getMessage("region.list-entry",
                    "name", r.getName(), "world", r.getWorld()));
        }
    }

    private void showInfo(CommandSender sender, String[] args) {
        if (!checkPermission(sender, "zenvirex.info")) return;
        LanguageManager lm = plugin.getLanguageManager();
        if (args.length < 2) {
            sender.sendMessage(lm.getMessage("region.usage-info"));
            return;
        }
        Region r = plugin.getRegionManager().getRegion(args[1]);
        if (r == null) {
            sender.sendMessage(lm.getMessage("region.not-found"));
            return;
        }
        sender.sendMessage(lm.getMessage("region.info-header", "name", r.getName()));
        sender.sendMessage(lm.getMessage("region.info-world", "world", r.getWorld()));
        sender.sendMessage(lm.getMessage("region.info-pos1",
                "x1", String.valueOf(r.getCornerOne().getX()),
                "y1", String.valueOf(r.getCornerOne().getY()),
                "z1", String.valueOf(r.getCornerOne().getZ())));
        sender.sendMessage(lm.getMessage("region.info-pos2",
                "x2", String.valueOf(r.getCornerTwo().getX()),
                "y2", String.valueOf(r.getCornerTwo().getY()),
                "z2", String.valueOf(r.getCornerTwo().getZ())));
        sender.sendMessage(lm.getMessage("region.info-delay", "delay", String.valueOf(r.getOptions().getDelay())));
        sender.sendMessage(lm.getMessage("region.info-break", "value", String.valueOf(r.getOptions().isAllowBreak())));
        sender.sendMessage(lm.getMessage("region.info-place", "value", String.valueOf(r.getOptions().isAllowPlace())));
        sender.sendMessage(lm.getMessage("region.info-worldguard",
                "value", String.valueOf(r.getOptions().isOverrideWorldGuard())));
        // Reports only the number of block-weight entries, not the weights themselves.
        sender.sendMessage(lm.getMessage("region.info-blocks", "count", String.valueOf(r.getBlockWeights().size())));
        // The spawn is optional; its coordinates are rounded for display, so 10.5 shows as 11 and
        // -10.5 as -10, because Math.round rounds halves up.
        if (r.getSpawn() != null) {
            SpawnPoint s = r.getSpawn();
            sender.sendMessage(lm.getMessage("region.info-spawn-set",
                    "world", s.getWorld(),
                    "x", String.valueOf(Math.round(s.getX())),
                    "y", String.valueOf(Math.round(s.getY())),
                    "z", String.valueOf(Math.round(s.getZ()))));
        } else {
            sender.sendMessage(lm.getMessage("region.info-spawn-unset"));
        }
    }

    private void teleportToRegion(CommandSender sender, String[] args) {
        if (!requirePlayer(sender)) return;
        if (!checkPermission(sender, "zenvirex.tp")) return;
        LanguageManager lm = plugin.getLanguageManager();
        Player p = (Player) sender;
        if (args.length < 2) {
            sender.sendMessage(lm.getMessage("region.usage-tp"));
            return;
        }
        Region r = plugin.getRegionManager().getRegion(args[1]);
        if (r == null) {
            sender.sendMessage(lm.getMessage("region.not-found"));
            return;
        }
        // The region stores its world by name; if no world of that name is loaded, the not-found
        // message is reused.
        World world = Bukkit.getWorld(r.getWorld());
        if (world == null) {
            sender.sendMessage(lm.getMessage("region.not-found"));
            return;
        }
        // The player lands at the horizontal centre of the region, at the Y value returned by
        // getTopY.
        p.teleport(new Location(world, r.getCenterX(), r.getTopY(), r.getCenterZ()));
        sender.sendMessage(lm.getMessage("region.teleported", "name", r.getName()));
    }

    private void fillRegion(CommandSender sender, String[] args) {
        if (!checkPermission(sender, "zenvirex.fill")) return;
        LanguageManager lm = plugin.getLanguageManager();
        if (args.length < 2) {
            sender.sendMessage(lm.getMessage("region.usage-fill"));
            return;
        }
        Region r = plugin.getRegionManager().getRegion(args[1]);
        if (r == null) {
            sender.sendMessage(lm.getMessage("region.not-found"));
            return;
        }
        // Validation ends here; the regeneration manager does the filling and receives the sender
        // so it can report back, which is why no message is sent from this method.
        plugin.getRegenerationManager().fillRegion(r, sender);
    }

    private void setSpawn(CommandSender sender, String[] args) {
        if (!requirePlayer(sender)) return;
        if (!checkPermission(sender, "zenvirex.setspawn")) return;
        LanguageManager lm = plugin.getLanguageManager();
        Player p = (Player) sender;
        if (args.length < 2) {
            sender.sendMessage(lm.getMessage("region.usage-setspawn"));
            return;
        }
        Region r = plugin.getRegionManager().getRegion(args[1]);
        if (r == null) {
            sender.sendMessage(lm.getMessage("region.not-found"));
            return;
        }
        // The spawn records the player's exact position and facing, including yaw and pitch; its
        // world name comes from the player, not from the region.
        Location loc = p.getLocation();
        r.setSpawn(new SpawnPoint(
                loc.getWorld().getName(),
                loc.getX(), loc.getY(), loc.getZ(),
                loc.getYaw(), loc.getPitch()));
        // Saved right away, so the new spawn is written without waiting for onDisable.
        plugin.getRegionManager().save();
        sender.sendMessage(lm.getMessage("region.spawn-set", "name", r.getName()));
    }

    private void reloadPlugin(CommandSender sender) {
        if (!checkPermission(sender, "zenvirex.reload")) return;
        // The reload runs before the confirmation is sent, so the freshly reloaded language data
        // supplies the general.reloaded text.
        plugin.reloadAll();
        sender.sendMessage(plugin.getLanguageManager().getMessage("general.reloaded"));
    }

    /**
     * Needs no permission, and each help line is a separate language key.
     */
    private void sendHelp(CommandSender sender) {
        LanguageManager lm = plugin.getLanguageManager();
        sender.sendMessage(lm.getMessage("help.header"));
        sender.sendMessage(lm.getMessage("help.wand"));
        sender.sendMessage(lm.getMessage("help.create"));
        sender.sendMessage(lm.getMessage("help.delete"));
        sender.sendMessage(lm.getMessage("help.list"));
        sender.sendMessage(lm.getMessage("help.info"));
        sender.sendMessage(lm.getMessage("help.tp"));
        sender.sendMessage(lm.getMessage("help.fill"));
        sender.sendMessage(lm.getMessage("help.setspawn"));
        sender.sendMessage(lm.getMessage("help.reload"));
    }

    private boolean requirePlayer(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("general.player-only"));
            return false;
        }
        return true;
    }

    /**
     * Sends the no-permission message itself before returning false, so callers only need to
     * return.
     */
    private boolean checkPermission(CommandSender sender, String permission) {
        // zenvirex.admin grants every sub-command in addition to its own node.
        if (!sender.hasPermission(permission) && !sender.hasPermission("zenvirex.admin")) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("general.no-permission"));
            return false;
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The typed prefix is lower-cased before matching; for example, Fi becomes fi and matches
        // only fill.
        if (args.length == 1) {
            String prefix = args[0].toLowerCase(Locale.ROOT);
            return subcommands.stream()
                    .filter(s -> s.startsWith(prefix))
                    .collect(Collectors.toList());
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            // Only sub-commands whose second argument names an existing region get region
            // completions; create is left out because it takes a new name.
            if (sub.equals("delete") || sub.equals("info") || sub.equals("tp")
                    || sub.equals("fill") || sub.equals("setspawn")) {
                String prefix = args[1].toLowerCase(Locale.ROOT);
                // Matching ignores case, but region names are returned in their stored case.
                return plugin.getRegionManager().getRegions().stream()
                        .map(Region::getName)
                        .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(prefix))
                        .collect(Collectors.toList());
            }
        }
        // An empty list is returned instead of null, which stops Bukkit from suggesting online
        // player names.
        return new ArrayList<>();
    }
}
