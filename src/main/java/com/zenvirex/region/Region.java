/*
 * Describes a named cuboid in one world, fixed by two corner blocks given in any order. The
 * constructor turns the corners into inclusive min and max bounds once, and the containment,
 * volume and centre methods all read those bounds. Name, world, corners and bounds are final,
 * while the options, the spawn point and the material weight map can change.
 */
package com.zenvirex.region;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class Region {

    private final String name;
    private final String world;
    private final BlockPosition cornerOne;
    private final BlockPosition cornerTwo;
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;
    private RegenOptions options;
    private SpawnPoint spawn;
    private final Map<Material, BlockWeight> blockWeights;

    public Region(String name, String world, BlockPosition cornerOne, BlockPosition cornerTwo, RegenOptions options) {
        // LinkedHashMap keeps materials in the order they were added. getBlockWeights returns this
        // live map, so callers edit the region's weights directly.
        this.blockWeights = new LinkedHashMap<>();
        this.name = name;
        this.world = world;
        this.cornerOne = cornerOne;
        this.cornerTwo = cornerTwo;
        this.options = options;
        // Example: corners (10,64,-5) and (2,70,3) give x 2..10, y 64..70 and z -5..3, whichever
        // corner is first.
        this.minX = Math.min(cornerOne.getX(), cornerTwo.getX());
        this.maxX = Math.max(cornerOne.getX(), cornerTwo.getX());
        this.minY = Math.min(cornerOne.getY(), cornerTwo.getY());
        this.maxY = Math.max(cornerOne.getY(), cornerTwo.getY());
        this.minZ = Math.min(cornerOne.getZ(), cornerTwo.getZ());
        this.maxZ = Math.max(cornerOne.getZ(), cornerTwo.getZ());
    }

    public boolean contains(String worldName, int x, int y, int z) {
        // The world name matches case-insensitively, and a null name never matches.
        if (!this.world.equalsIgnoreCase(worldName)) {
            return false;
        }
        return x >= minX && x <= maxX &&
                y >= minY && y <= maxY &&
                z >= minZ && z <= maxZ;
    }

    public boolean containsWithMargin(String worldName, int x, int y, int z, int margin) {
        if (!this.world.equalsIgnoreCase(worldName)) {
            return false;
        }
        // The margin widens every side equally, and bounds stay inclusive. Example: margin 2 on x
        // 2..10 accepts x from 0 to 12; a negative margin shrinks the box.
        return x >= minX - margin && x <= maxX + margin &&
                y >= minY - margin && y <= maxY + margin &&
                z >= minZ - margin && z <= maxZ + margin;
    }

    public long getVolume() {
        // Each side counts both end blocks, hence the +1. Casting the first factor to long makes
        // the rest of the product long, which avoids int overflow on large regions. Example: x
        // 2..10, y 64..70, z -5..3 give 9*7*9 = 567.
        return (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
    }

    public String getName() {
        return name;
    }

    public String getWorld() {
        return world;
    }

    public BlockPosition getCornerOne() {
        return cornerOne;
    }

    public BlockPosition getCornerTwo() {
        return cornerTwo;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getMaxZ() {
        return maxZ;
    }

    public RegenOptions getOptions() {
        return options;
    }

    public void setOptions(RegenOptions options) {
        this.options = options;
    }

    public SpawnPoint getSpawn() {
        return spawn;
    }

    public void setSpawn(SpawnPoint spawn) {
        this.spawn = spawn;
    }

    public Map<Material, BlockWeight> getBlockWeights() {
        return blockWeights;
    }

    public double getCenterX() {
        // Midpoint of the min and max block coordinates. Example: minX 2 and maxX 10 give 6.0.
        return (minX + maxX) / 2.0;
    }

    public double getTopY() {
        // One layer above the highest block. Example: maxY 70 gives 71.0.
        return maxY + 1;
    }

    public double getCenterZ() {
        return (minZ + maxZ) / 2.0;
    }
}
