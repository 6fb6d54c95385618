// Stand-in for the Paper API: runs tasks once their delay in ticks has passed, as the server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private record Task(long dueTick, Runnable runnable) {}

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** A delay under one tick runs on the next tick. */
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(1, delay), task));
    }

    /** One server tick: the tasks now due run, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(t -> t.dueTick() <= currentTick).toList();
        tasks.removeAll(due);
        for (Task task : due) {
            try {
                task.runnable().run();
            } catch (RuntimeException e) {
                Logger.getLogger("Server").log(Level.SEVERE, "A scheduled task failed", e);
            }
        }
    }
}
