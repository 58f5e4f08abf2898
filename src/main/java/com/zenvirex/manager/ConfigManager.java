/*
 * Loads config.yml from the plugin data folder, writing the bundled copy first when it is absent,
 * then sets the bundled file as defaults so missing keys are added and saved while values the user
 * set are kept. The typed getters read that loaded configuration and fall back to hard-coded
 * values, so load must run before any getter because config is null until then. reload simply runs
 * load again.
 */
package com.zenvirex.manager;

import com.zenvirex.ZenviRex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages the main config.yml configuration file.
 * Provides typed accessors for all configuration values with sensible defaults.
 */
public class ConfigManager {

    private final ZenviRex plugin;
    private final File configFile;
    private FileConfiguration config;

    public ConfigManager(ZenviRex plugin) {
        this.plugin = plugin;
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
    }

    /**
     * Loads (or creates) config.yml and merges any missing default keys.
     */
    public void load() {
        // Passing false means an existing file is never replaced, and this branch runs only when
        // the file is missing anyway.
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configFile);

        // Merge new keys from bundled defaults (preserving user values)
        try (InputStream jarStream = plugin.getResource("config.yml")) {
            if (jarStream != null) {
                var defaultConfig = YamlConfiguration.loadConfiguration(
                        new InputStreamReader(jarStream, StandardCharsets.UTF_8));
                config.setDefaults(defaultConfig);
                // With copyDefaults on, the save below writes every bundled key the user file
                // lacks, so the file on disk is rewritten on each load.
                config.options().copyDefaults(true);
                save();
            }
        } catch (IOException e) {
            // Only logged: the configuration already read from disk stays in use, though the
            // bundled defaults may not have been merged.
            plugin.getLogger().warning("Could not merge config.yml defaults: " + e.getMessage());
        }
    }

    /**
     * Saves the current configuration back to disk.
     */
    public void save() {
        try {
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save config.yml: " + e.getMessage());
        }
    }

    /**
     * Reloads config.yml from disk.
     */
    public void reload() {
        load();
    }

    public String getLanguage() {
        // The fallback applies only when the key is absent from both the user file and the
        // defaults; lowercase "tr" becomes "TR".
        return config.getString("language", "EN").toUpperCase();
    }

    public Material getWandMaterial() {
        var matName = config.getString("wand-material", "WOODEN_SHOVEL");
        var material = Material.matchMaterial(matName);
        // An unknown name makes matchMaterial return null, which falls back to WOODEN_SHOVEL.
        return material != null ? material : Material.WOODEN_SHOVEL;
    }

    public long getRegenDelay() {
        return config.getLong("default-settings.regen-delay", 60L);
    }

    public boolean isAllowBreak() {
        return config.getBoolean("default-settings.allow-break", true);
    }

    public boolean isAllowPlace() {
        return config.getBoolean("default-settings.allow-place", false);
    }

    public boolean isOverrideWorldGuard() {
        return config.getBoolean("default-settings.override-worldguard", true);
    }

    public boolean isSafetyTeleport() {
        return config.getBoolean("default-settings.safety-teleport", true);
    }

    public boolean isActionBarEnabled() {
        return config.getBoolean("default-settings.action-bar-enabled", true);
    }

    public int getActionBarProximity() {
        return config.getInt("action-bar-proximity", 2);
    }

    public boolean isDebug() {
        return config.getBoolean("debug", false);
    }

    public FileConfiguration getConfig() {
        return config;
    }
}
