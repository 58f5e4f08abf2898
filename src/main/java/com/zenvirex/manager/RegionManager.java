package com.zenvirex.manager;

import com.zenvirex.ZenviRex;
import com.zenvirex.region.BlockPosition;
import com.zenvirex.region.BlockWeight;
import com.zenvirex.region.Message;
import com.zenvirex.region.Region;
import com.zenvirex.region.RegenOptions;
import com.zenvirex.region.SpawnPoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages all regen region data.
 * Responsible for loading/saving regions from regen.yml,
 * providing typed access, and resolving positions to regions.
 *
 * World-based indexing enables fast O(1) world lookup before bounds check.
 */
public class RegionManager {

    private final ZenviRex plugin;
    private final File regionFile;

    /** All loaded regions, keyed by name (case-insensitive). */
    private final Map<String, Region> regionsByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** Regions grouped by world name for fast O(1) world lookup in contains checks. */
    private final Map<String, List<Region>> regionsByWorld = new LinkedHashMap<>();

    public RegionManager(ZenviRex plugin) {
        this.plugin = plugin;
        this.regionFile = new File(plugin.getDataFolder(), "regen.yml");
    }

    // -------------------------------------------------------------------------
    // Loading
    // -------------------------------------------------------------------------

    /**
     * Loads all regions from regen.yml.
     */
    public void load() {
        if (!regionFile.exists()) {
            // The bundled regen.yml is written only when no file exists.
            plugin.saveResource("regen.yml", false);
        }

        // Both indices are cleared before parsing. Regions that fail to parse are absent until the
        // next successful load.
        regionsByName.clear();
        regionsByWorld.clear();

        var config = YamlConfiguration.loadConfiguration(regionFile);
        var root = config.getConfigurationSection("regions");
        // A file without a regions section leaves the manager empty.
        if (root == null) return;

        for (var key : root.getKeys(false)) {
            try {
                var section = root.getConfigurationSection(key);
                var region = parseRegion(key, section);
                if (region != null) {
                    indexRegion(region);
                }
            } catch (Exception e) {
                // One bad region is logged and skipped; the others still load.
                plugin.getLogger().warning("Failed to load region '" + key + "': " + e.getMessage());
            }
        }

        plugin.getLogger().info("Loaded " + regionsByName.size() + " region(s).");
    }

    /**
     * Parses a single region from its YAML configuration section.
     *
     * @param name    the region name
     * @param section the YAML section for this region
     * @return the parsed region, or null if required fields are missing
     */
    private Region parseRegion(String name, ConfigurationSection section) {
        if (section == null) return null;

        var worldName = section.getString("world");
        var pos1Section = section.getConfigurationSection("pos1");
        var pos2Section = section.getConfigurationSection("pos2");
        // World and both corner sections are required. A region lacking any of them is skipped
        // without a warning.
        if (worldName == null || pos1Section == null || pos2Section == null) return null;

        // Missing coordinate keys read as 0.
        var pos1 = new BlockPosition(pos1Section.getInt("x"), pos1Section.getInt("y"), pos1Section.getInt("z"));
        var pos2 = new BlockPosition(pos2Section.getInt("x"), pos2Section.getInt("y"), pos2Section.getInt("z"));

        var settings = section.getConfigurationSection("settings");
        // Without a settings section, the delay is 60 and every flag except allow-place defaults
        // to true.
        var options = new RegenOptions(
                settings != null ? settings.getLong("regen-delay", 60L) : 60L,
                settings == null || settings.getBoolean("allow-break", true),
                settings != null && settings.getBoolean("allow-place", false),
                settings == null || settings.getBoolean("override-worldguard", true),
                settings == null || settings.getBoolean("safety-teleport", true),
                settings == null || settings.getBoolean("action-bar-enabled", true)
        );

        var region = new Region(name, worldName, pos1, pos2, options);

        // Load spawn state
        var spawnSection = section.getConfigurationSection("spawn");
        if (spawnSection != null) {
            // The spawn world falls back to the region's own world.
            var spawnWorld = spawnSection.getString("world", worldName);
            region.setSpawn(new SpawnPoint(
                    spawnWorld,
                    spawnSection.getDouble("x"),
                    spawnSection.getDouble("y"),
                    spawnSection.getDouble("z"),
                    (float) spawnSection.getDouble("yaw", 0),
                    (float) spawnSection.getDouble("pitch", 0)
            ));
        }

        // Load blocks
        var blocksSection = section.getConfigurationSection("blocks");
        if (blocksSection != null) {
            for (String matName : blocksSection.getKeys(false)) {
                var material = Material.matchMaterial(matName);
                // An unknown material is skipped with a warning, and the region's other blocks
                // still load.
                if (material == null) {
                    plugin.getLogger().warning("Unknown material '" + matName + "' in region '" + name + "', skipping.");
                    continue;
                }
                var blockSection = blocksSection.getConfigurationSection(matName);
                if (blockSection == null) continue;

                // A missing chance reads as 0.
                double chance = blockSection.getDouble("chance", 0);
                var dropSection = blockSection.getConfigurationSection("drop");
                var message = new Message(
                        dropSection == null || dropSection.getBoolean("enabled", true),
                        dropSection != null ? dropSection.getString("name", "-") : "-"
                );

                // Entries are keyed by material, so two keys that match the same material keep
                // only the last one read.
                region.getBlockWeights().put(material, new BlockWeight(material, chance, message));
            }
        }


        return region;
    }

    // -------------------------------------------------------------------------
    // Saving
    // -------------------------------------------------------------------------

    /**
     * Persists all regions to regen.yml.
     * Called when regions are created or deleted at runtime.
     */
    public void save() {
        // The document is rebuilt from memory each time, so keys not written below are dropped
        // from regen.yml on save.
        var config = new YamlConfiguration();
        var root = config.createSection("regions");

        for (var region : regionsByName.values()) {
            // Regions are written in case-insensitive name order, which is the iteration order of
            // regionsByName.
            var section = root.createSection(region.getName());
            section.set("world", region.getWorld());

            // Corners
            section.set("pos1.x", region.getCornerOne().getX());
            section.set("pos1.y", region.getCornerOne().getY());
            section.set("pos1.z", region.getCornerOne().getZ());
            section.set("pos2.x", region.getCornerTwo().getX());
            section.set("pos2.y", region.getCornerTwo().getY());
            section.set("pos2.z", region.getCornerTwo().getZ());

            // Settings
            var opts = region.getOptions();
            // Each option is written from its getter under the settings key that parseRegion reads
            // it back from.
            section.set("settings.regen-delay", opts.getDelay());
            section.set("settings.allow-break", opts.isAllowBreak());
            section.set("settings.allow-place", opts.isAllowPlace());
            section.set("settings.override-worldguard", opts.isOverrideWorldGuard());
            section.set("settings.safety-teleport", opts.isSafetyTeleport());
            section.set("settings.action-bar-enabled", opts.isActionBarEnabled());

            // Spawn
            var state = region.getSpawn();
            if (state != null) {
                section.set("spawn.world", state.getWorld());
                section.set("spawn.x", state.getX());
                section.set("spawn.y", state.getY());
                section.set("spawn.z", state.getZ());
                section.set("spawn.yaw", state.getYaw());
                section.set("spawn.pitch", state.getPitch());
            }

            // Blocks
            var blocksSection = section.createSection("blocks");
            for (var entry : region.getBlockWeights().values()) {
                // The enum name is written, and Material.matchMaterial reads it back on load.
                var blockSection = blocksSection.createSection(entry.getMaterial().name());
                blockSection.set("chance", entry.getWeight());
                blockSection.set("drop.enabled", entry.getMessage().isEnabled());
                blockSection.set("drop.name", entry.getMessage().getText());
            }

        }

        try {
            config.save(regionFile);
        } catch (IOException e) {
            // On failure only a log line is written; the in-memory regions keep their changes.
            plugin.getLogger().severe("Could not save regen.yml: " + e.getMessage());
        }
    }

    // -------------------------------------------------------------------------
    // Region lookup
    // -------------------------------------------------------------------------

    /** Puts a region into both byName and byWorld indices. */
    private void indexRegion(Region region) {
        // A region whose name matches an indexed one ignoring case replaces it in both indices.
        var replaced = regionsByName.get(region.getName());
        if (replaced != null) unindexRegion(replaced);
        regionsByName.put(region.getName(), region);
        // The world key is lowercased the same way in unindexRegion and findRegion, so all three
        // agree on it.
        regionsByWorld.computeIfAbsent(region.getWorld().toLowerCase(), k -> new ArrayList<>()).add(region);
    }

    /** Removes a region from both indices. */
    private void unindexRegion(Region region) {
        regionsByName.remove(region.getName());
        var list = regionsByWorld.get(region.getWorld().toLowerCase());
        if (list != null) list.remove(region);
    }

    /**
     * Checks if a region with the given name exists.
     *
     * @param name the region name
     * @return true if the region exists
     */
    public boolean hasRegion(String name) {
        // Lookup ignores case, because regionsByName uses CASE_INSENSITIVE_ORDER.
        return regionsByName.containsKey(name);
    }

    /**
     * Returns the region with the given name, or null if not found.
     *
     * @param name the region name
     * @return the region, or null
     */
    public Region getRegion(String name) {
        return regionsByName.get(name);
    }

    /**
     * Creates a new region and persists it.
     *
     * @param name    region name
     * @param world   world name
     * @param pos1    first corner
     * @param pos2    second corner
     * @return the created region
     */
    public Region createRegion(String name, String world, BlockPosition pos1, BlockPosition pos2) {
        // Options are copied from config.yml defaults at creation time. Later config edits do not
        // change existing regions.
        var options = new RegenOptions(
                plugin.getConfigManager().getRegenDelay(),
                plugin.getConfigManager().isAllowBreak(),
                plugin.getConfigManager().isAllowPlace(),
                plugin.getConfigManager().isOverrideWorldGuard(),
                plugin.getConfigManager().isSafetyTeleport(),
                plugin.getConfigManager().isActionBarEnabled()
        );
        var region = new Region(name, world, pos1, pos2, options);
        indexRegion(region);
        // Every create or delete rewrites the whole of regen.yml.
        save();
        return region;
    }

    /**
     * Deletes a region and persists changes.
     *
     * @param name region name
     * @return true if deleted, false if not found
     */
    public boolean deleteRegion(String name) {
        var region = regionsByName.get(name);
        if (region == null) return false;
        unindexRegion(region);
        save();
        return true;
    }

    /**
     * Returns all loaded regions as a list.
     *
     * @return list of regions
     */
    public List<Region> getRegions() {
        // A copy is returned, so callers can iterate while regions are created or deleted.
        return new ArrayList<>(regionsByName.values());
    }

    /**
     * Finds the first region that contains the given position.
     * Uses world-indexed lookup for O(1) world matching before bounds checking.
     *
     * @param world world name
     * @param x     block X
     * @param y     block Y
     * @param z     block Z
     * @return the containing region, or null
     */
    public Region findRegion(String world, int x, int y, int z) {
        // Only the world lookup is lowercased; contains() receives the world name exactly as
        // passed.
        var regions = regionsByWorld.get(world.toLowerCase());
        if (regions == null || regions.isEmpty()) return null;

        // For overlapping regions, the first in load or creation order wins.
        for (var region : regions) {
            if (region.contains(world, x, y, z)) {
                return region;
            }
        }
        return null;
    }
}
