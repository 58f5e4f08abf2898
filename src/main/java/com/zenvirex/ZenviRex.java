/*
 * Bootstraps the plugin: onEnable makes sure the data folder exists, builds each manager into its
 * own field, and loads configuration, language and regions. It then starts the action-bar updater
 * and schedules regeneration for each loaded region. Only then does it register listeners, the
 * command executor and the optional PlaceholderAPI hook. Listeners and the command handler receive
 * this instance and reach the shared managers through its getters. onDisable stops the updater,
 * cancels regeneration, revokes bypasses and saves regions. reloadAll cancels regeneration,
 * reloads everything and schedules regeneration again, in the same order as startup.
 */
package com.zenvirex;

import com.zenvirex.command.CommandHandler;
import com.zenvirex.hooks.PlaceholderAPIHook;
import com.zenvirex.hooks.WorldGuardHook;
import com.zenvirex.listeners.BlockBreakListener;
import com.zenvirex.listeners.BlockPlaceListener;
import com.zenvirex.listeners.PlayerInteractListener;
import com.zenvirex.manager.ActionBarUpdater;
import com.zenvirex.manager.ConfigManager;
import com.zenvirex.manager.LanguageManager;
import com.zenvirex.manager.PlayerStateManager;
import com.zenvirex.manager.RegenerationManager;
import com.zenvirex.manager.RegionManager;
import com.zenvirex.region.Region;
import com.zenvirex.util.BypassManager;
import com.zenvirex.util.WandItem;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * ZenviRex — main plugin entry point.
 *
 * <p>Creates the managers, registers listeners, the {@code /zenvirex}
 * command and, when present, the PlaceholderAPI hook. Provides
 * {@link #reloadAll()} to reload configuration, language and regions.</p>
 */
public final class ZenviRex extends JavaPlugin {

    private ConfigManager configManager;
    private LanguageManager languageManager;
    private RegionManager regionManager;
    private RegenerationManager regenerationManager;
    private PlayerStateManager selectionManager;
    private WandItem wandFactory;
    private WorldGuardHook worldGuardHook;
    private BypassManager worldGuardBypass;
    private ActionBarUpdater actionBarManager;

    @Override
    public void onEnable() {
        // Ensures the plugin data folder exists before any manager below loads; a folder that
        // already exists is left as it is.
        getDataFolder().mkdirs();

        configManager = new ConfigManager(this);
        configManager.load();

        languageManager = new LanguageManager(this);
        languageManager.load();

        // Regions must be loaded before the loop below schedules regeneration for them and before
        // the startup message counts them.
        regionManager = new RegionManager(this);
        regionManager.load();

        regenerationManager = new RegenerationManager(this);
        selectionManager = new PlayerStateManager();
        wandFactory = new WandItem(this);

        worldGuardHook = new WorldGuardHook(this);
        worldGuardBypass = new BypassManager(this);

        // Started here and stopped again in onDisable.
        actionBarManager = new ActionBarUpdater(this);
        actionBarManager.start();

        // Schedule regeneration for every loaded region.
        for (Region region : regionManager.getRegions()) {
            regenerationManager.scheduleRegen(region);
        }

        // Listeners and the command are registered only after every manager field is assigned, so
        // any getter they call returns a built manager rather than null.
        registerListeners();
        registerCommands();
        registerPlaceholders();

        getLogger().info("ZenviRex enabled - " + regionManager.getRegions().size()
                + " region(s) loaded.");
    }

    @Override
    public void onDisable() {
        // Each field is null-checked because onDisable can run after onEnable failed partway,
        // which leaves later fields unset; regions are saved last, after regeneration is
        // cancelled.
        if (actionBarManager != null) {
            actionBarManager.stop();
        }
        if (regenerationManager != null) {
            regenerationManager.cancelAll();
        }
        if (worldGuardBypass != null) {
            worldGuardBypass.revokeAll();
        }
        if (regionManager != null) {
            regionManager.save();
        }
        getLogger().info("ZenviRex disabled.");
    }

    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerInteractListener(this), this);
        pm.registerEvents(new BlockBreakListener(this), this);
        pm.registerEvents(new BlockPlaceListener(this), this);
    }

    private void registerCommands() {
        CommandHandler handler = new CommandHandler(this);
        // getCommand returns null when the command is not declared in the plugin descriptor; in
        // that case no executor is set and only an error is logged.
        PluginCommand cmd = getCommand("zenvirex");
        if (cmd != null) {
            cmd.setExecutor(handler);
            cmd.setTabCompleter(handler);
        } else {
            getLogger().severe("Could not register /sr command - check plugin.yml.");
        }
    }

    private void registerPlaceholders() {
        // PlaceholderAPI is optional; the hook class is instantiated only when that plugin is
        // present on the server.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderAPIHook(this).register();
            getLogger().info("PlaceholderAPI detected - %zenvirex_...% placeholders registered.");
        } else {
            getLogger().info("PlaceholderAPI not found - placeholders disabled.");
        }
    }

    /**
     * Cancels regeneration, reloads configuration, language and regions, and
     * schedules regeneration again. Used by the {@code /sr reload} command.
     */
    public void reloadAll() {
        // Cancelling first stops the tasks scheduled for the previous region set before regions
        // are reloaded; each reloaded region is then scheduled again, as in onEnable.
        regenerationManager.cancelAll();
        configManager.reload();
        languageManager.reload();
        regionManager.load();
        for (Region region : regionManager.getRegions()) {
            regenerationManager.scheduleRegen(region);
        }
    }

    // -------------------------------------------------------------------
    // Accessors - exposed for sibling packages.
    // -------------------------------------------------------------------

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public RegionManager getRegionManager() {
        return regionManager;
    }

    public RegenerationManager getRegenerationManager() {
        return regenerationManager;
    }

    public PlayerStateManager getSelectionManager() {
        return selectionManager;
    }

    public WandItem getWandFactory() {
        return wandFactory;
    }

    public WorldGuardHook getWorldGuardHook() {
        return worldGuardHook;
    }

    public BypassManager getWorldGuardBypass() {
        return worldGuardBypass;
    }

    public ActionBarUpdater getActionBarManager() {
        return actionBarManager;
    }
}
