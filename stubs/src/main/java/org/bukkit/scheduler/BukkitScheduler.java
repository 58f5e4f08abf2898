// Stand-in for the Paper server API (see README.md): runs tasks as the server's ticks pass; ticks
// pass only when the stand-in server is told so.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final Server server;
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    /** First run after delay ticks (on the next tick for 0), then every period ticks. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(0, delay), Math.max(1, period));
        tasks.add(scheduled);
        return scheduled;
    }

    /**
     * Lets one tick pass: every task due runs, earliest due first, then in the order scheduled.
     * A task scheduled during the tick runs from the next one. A task that throws is shown.
     */
    public void tick() {
        currentTick++;
        tasks.removeIf(BukkitTask::isCancelled);
        List<BukkitTask> due = tasks.stream().filter(t -> t.nextRun <= currentTick)
                .sorted(Comparator.comparingLong(t -> t.nextRun)).toList();
        for (BukkitTask task : due) {
            if (task.isCancelled()) {
                continue;
            }
            task.nextRun = currentTick + task.period;
            try {
                task.task.run();
            } catch (RuntimeException e) {
                server.print("Task threw " + e);
            }
        }
    }
}
