/*
 * Serves PlaceholderAPI values under the "zenvirex" identifier by testing the lowercased key
 * against fixed names, then prefix and suffix patterns, in order, and returning the first match.
 * Region-specific keys carry the region name inside the key; namedRegion cuts it out and looks it
 * up through the region manager. The current-region keys instead find the region that holds the
 * requesting player's block. Counts come from the regeneration manager's pending blocks and
 * remaining seconds, and from the region's own volume and delay. An unknown or unresolved region
 * gives "-", and an unrecognised key gives null.
 */
package com.zenvirex.hooks;

import com.zenvirex.ZenviRex;
import com.zenvirex.region.Region;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlaceholderAPIHook extends PlaceholderExpansion {

    private final ZenviRex plugin;

    public PlaceholderAPIHook(ZenviRex plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "zenvirex";
    }

    @Override
    public String getAuthor() {
        return "ZenviRex";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // Locale.ROOT keeps lowercasing independent of the server locale, and the region name cut
        // out of the key is lowercase too, so lookups always receive it in lowercase.
        String p = params.toLowerCase(Locale.ROOT);

        if (p.equals("prefix")) {
            return plugin.getLanguageManager().getPrefix();
        }

        if (p.equals("regions_count")) {
            return String.valueOf(plugin.getRegionManager().getRegions().size());
        }

        if (p.equals("current_region")) {
            // The player is null when a value is requested without one, and then "-" is returned
            // instead of a lookup.
            Region region = player != null ? regionAt(player.getLocation()) : null;
            return region != null ? region.getName() : "-";
        }

        if (p.equals("current_region_delay")) {
            Region region = player != null ? regionAt(player.getLocation()) : null;
            return region != null ? String.valueOf(region.getOptions().getDelay()) : "-";
        }

        // With both prefix and suffix stripped, "region_x_world_delay" resolves the name
        // "x_world", so only the last suffix is treated as the field.
        if (p.startsWith("region_") && p.endsWith("_delay")) {
            Region region = namedRegion(p, "region_", "_delay");
            return region != null ? String.valueOf(region.getOptions().getDelay()) : "-";
        }

        if (p.startsWith("region_") && p.endsWith("_world")) {
            Region region = namedRegion(p, "region_", "_world");
            return region != null ? region.getWorld() : "-";
        }

        // Example: 125 remaining seconds is formatted as "2m 5s", and 45 seconds as "45s".
        if (p.startsWith("countdown_")) {
            Region region = namedRegion(p, "countdown_", "");
            return region != null ? formatCountdown(plugin.getRegenerationManager().getRemainingSeconds(region)) : "-";
        }

        if (p.startsWith("remainingseconds_")) {
            Region region = namedRegion(p, "remainingseconds_", "");
            return region != null
                    ? String.valueOf(plugin.getRegenerationManager().getRemainingSeconds(region))
                    : "-";
        }

        if (p.startsWith("totalblocks_")) {
            Region region = namedRegion(p, "totalblocks_", "");
            return region != null ? String.valueOf(region.getVolume()) : "-";
        }

        if (p.startsWith("minedblocks_")) {
            Region region = namedRegion(p, "minedblocks_", "");
            return region != null
                    ? String.valueOf(plugin.getRegenerationManager().getPendingCount(region))
                    : "-";
        }

        // Example: volume 1000 and 250 pending blocks give 750 remaining, so the result is 75.
        if (p.startsWith("remainingblockspercentage_")) {
            Region region = namedRegion(p, "remainingblockspercentage_", "");
            if (region == null) {
                return "-";
            }
            long total = region.getVolume();
            // Math.max clamps to 0 when more blocks are pending than the volume holds, so the
            // percentage never goes negative.
            return String.valueOf(percentage(Math.max(0, total - plugin.getRegenerationManager().getPendingCount(region)), total));
        }

        if (p.startsWith("remainingblocks_")) {
            Region region = namedRegion(p, "remainingblocks_", "");
            if (region == null) {
                return "-";
            }
            return String.valueOf(Math.max(0, region.getVolume() - plugin.getRegenerationManager().getPendingCount(region)));
        }

        if (p.startsWith("resetpercentage_")) {
            Region region = namedRegion(p, "resetpercentage_", "");
            if (region == null) {
                return "-";
            }
            // The delay is clamped to at least 1 second. Example: delay 60 and 15 seconds
            // remaining give 45 elapsed, so the result is 75; remaining above the delay clamps
            // elapsed to 0.
            long delay = Math.max(1, region.getOptions().getDelay());
            long remaining = plugin.getRegenerationManager().getRemainingSeconds(region);
            return String.valueOf(percentage(Math.max(0, delay - remaining), delay));
        }

        // Null tells PlaceholderAPI that this key is not handled by the expansion.
        return null;
    }

    private long percentage(long part, long total) {
        if (total <= 0) {
            return 0;
        }
        // Math.round rounds half up on the double ratio. Example: part 1 and total 3 give 33.
        return Math.round(part * 100.0 / total);
    }

    private String formatCountdown(long seconds) {
        long minutes = seconds / 60;
        long remainingSeconds = seconds % 60;
        if (minutes > 0) {
            return minutes + "m " + remainingSeconds + "s";
        }
        return remainingSeconds + "s";
    }

    private Region namedRegion(String p, String prefix, String suffix) {
        // Cuts off the key prefix and suffix; with an empty suffix the rest of the key is the
        // name. A key with no room for a name between them names no region.
        if (p.length() < prefix.length() + suffix.length()) return null;
        // Example: "region_mine_delay" minus the 7-character prefix and the 6-character suffix
        // leaves "mine"; "region__delay" leaves an empty name.
        String regionName = p.substring(prefix.length(), p.length() - suffix.length());
        return plugin.getRegionManager().getRegion(regionName);
    }

    private Region regionAt(Location location) {
        // A location whose world is unset cannot be matched to any region. Coordinates are floored
        // to block positions before the search.
        if (location.getWorld() == null) {
            return null;
        }
        return plugin.getRegionManager().findRegion(location.getWorld().getName(),
                location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
