package com.zenvirex.region;

/**
 * Mutable settings; Region returns this same instance, so setters change that region's behaviour
 * in place.
 */
public class RegenOptions {

    /**
     * The reset percentage placeholder compares this with remaining seconds and treats values
     * below 1 as 1.
     */
    private long delay;
    private boolean ignoreGravity;
    private boolean showParticles;
    private boolean playSound;
    private boolean preventBreak;
    private boolean notifyPlayers;

    public RegenOptions(long delay, boolean ignoreGravity, boolean showParticles, boolean playSound, boolean preventBreak, boolean notifyPlayers) {
        this.delay = delay;
        this.ignoreGravity = ignoreGravity;
        this.showParticles = showParticles;
        this.playSound = playSound;
        this.preventBreak = preventBreak;
        this.notifyPlayers = notifyPlayers;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public boolean isIgnoreGravity() {
        return ignoreGravity;
    }

    public void setIgnoreGravity(boolean ignoreGravity) {
        this.ignoreGravity = ignoreGravity;
    }

    public boolean isShowParticles() {
        return showParticles;
    }

    public void setShowParticles(boolean showParticles) {
        this.showParticles = showParticles;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    public boolean isPreventBreak() {
        return preventBreak;
    }

    public void setPreventBreak(boolean preventBreak) {
        this.preventBreak = preventBreak;
    }

    public boolean isNotifyPlayers() {
        return notifyPlayers;
    }

    public void setNotifyPlayers(boolean notifyPlayers) {
        this.notifyPlayers = notifyPlayers;
    }
}
