/*
 * Mutable bundle of per-region settings: a regeneration delay and flags for breaking, placing,
 * WorldGuard override, safety teleport and the action bar. Region holds this instance by reference
 * and hands it out through getOptions, so a setter call changes the settings for every holder of
 * that reference at once.
 */
package com.zenvirex.region;

public class RegenOptions {

    /**
     * PlaceholderAPIHook compares this value with remaining seconds and prints it as a plain
     * number, so it is read as seconds there. No range is enforced here, so zero or negative
     * values are stored as given.
     */
    private long delay;
    private boolean allowBreak;
    private boolean allowPlace;
    private boolean overrideWorldGuard;
    private boolean safetyTeleport;
    private boolean actionBarEnabled;

    /**
     * Arguments are positional and five of them are booleans, so callers must keep this exact
     * order; swapping two flags still compiles.
     */
    public RegenOptions(long delay, boolean allowBreak, boolean allowPlace, boolean overrideWorldGuard, boolean safetyTeleport, boolean actionBarEnabled) {
        this.delay = delay;
        this.allowBreak = allowBreak;
        this.allowPlace = allowPlace;
        this.overrideWorldGuard = overrideWorldGuard;
        this.safetyTeleport = safetyTeleport;
        this.actionBarEnabled = actionBarEnabled;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public boolean isAllowBreak() {
        return allowBreak;
    }

    public void setAllowBreak(boolean allowBreak) {
        this.allowBreak = allowBreak;
    }

    public boolean isAllowPlace() {
        return allowPlace;
    }

    public void setAllowPlace(boolean allowPlace) {
        this.allowPlace = allowPlace;
    }

    public boolean isOverrideWorldGuard() {
        return overrideWorldGuard;
    }

    public void setOverrideWorldGuard(boolean overrideWorldGuard) {
        this.overrideWorldGuard = overrideWorldGuard;
    }

    public boolean isSafetyTeleport() {
        return safetyTeleport;
    }

    public void setSafetyTeleport(boolean safetyTeleport) {
        this.safetyTeleport = safetyTeleport;
    }

    public boolean isActionBarEnabled() {
        return actionBarEnabled;
    }

    public void setActionBarEnabled(boolean actionBarEnabled) {
        this.actionBarEnabled = actionBarEnabled;
    }
}
