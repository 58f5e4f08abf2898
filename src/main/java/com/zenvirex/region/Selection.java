/*
 * Holds two picked locations that can be set in either order and replaced on their own.
 */
package com.zenvirex.region;

import org.bukkit.Location;

public class Selection {

    private Location pos1;
    private Location pos2;

    public Location getPos1() {
        return pos1;
    }

    public void setPos1(Location pos1) {
        this.pos1 = pos1;
    }

    public Location getPos2() {
        return pos2;
    }

    public void setPos2(Location pos2) {
        this.pos2 = pos2;
    }

    public boolean isComplete() {
        return pos1 != null && pos2 != null;
    }

    public boolean isInSameWorld() {
        // Needs both points and a non-null world on the first. A null world on the second then
        // fails equals, so both points must share one world.
        return isComplete() && pos1.getWorld() != null && pos1.getWorld().equals(pos2.getWorld());
    }
}
