/*
 * Checks once, during construction, whether a plugin named WorldGuard is registered, and logs the
 * result. Later calls return that fixed answer without checking again, even if plugins change.
 */
package com.zenvirex.hooks;

import com.zenvirex.ZenviRex;

import org.bukkit.Bukkit;

/**
 * Soft-depend detector for WorldGuard: remembers whether WorldGuard is present.
 */
public class WorldGuardHook {

    private final boolean worldGuardPresent;

    public WorldGuardHook(ZenviRex plugin) {
        this.worldGuardPresent = Bukkit.getPluginManager().getPlugin("WorldGuard") != null;

        if (worldGuardPresent) {
            plugin.getLogger().info("WorldGuard detected - override-worldguard region setting is active.");
        } else {
            plugin.getLogger().info("WorldGuard not found - running without WorldGuard integration.");
        }
    }

    public boolean isWorldGuardPresent() {
        return worldGuardPresent;
    }
}
