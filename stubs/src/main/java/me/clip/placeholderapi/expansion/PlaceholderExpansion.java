// Stand-in for PlaceholderAPI's expansion type (see README.md): an expansion answers
// %<identifier>_<params>% for the PlaceholderAPI stand-in.
package me.clip.placeholderapi.expansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.PlaceholderAPIStandIn;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** Null leaves the placeholder as written. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** Hands this expansion to PlaceholderAPI; false when PlaceholderAPI is not installed. */
    public boolean register() {
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIStandIn papi) {
            papi.register(this);
            return true;
        }
        return false;
    }
}
