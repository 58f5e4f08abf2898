package com.zenvirex.manager;

import com.zenvirex.region.Selection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stores per-player session state: active region selection.
 */
public class PlayerStateManager {

    /** Per-player selection state, keyed by player UUID. */
    private final Map<UUID, Selection> states = new HashMap<>();

    /**
     * Gets or creates the selection state for a player.
     *
     * @param uuid the player's UUID
     * @return the player's selection state
     */
    public Selection getState(UUID uuid) {
        // The first call creates an empty selection, so this never returns null. The map is a
        // plain HashMap without synchronization.
        return states.computeIfAbsent(uuid, k -> new Selection());
    }

    /**
     * Removes the selection state for a player.
     *
     * @param uuid the player's UUID
     */
    public void removeState(UUID uuid) {
        // Removing drops the selection; the next getState starts from an empty one.
        states.remove(uuid);
    }
}
