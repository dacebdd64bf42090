// Stand-in for Bukkit's BukkitScheduler: not the real API. Async tasks run on background threads;
// waitForTasks, the host's, lets those started so far finish.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    private final Queue<Future<?>> pending = new ConcurrentLinkedQueue<>();

    /**
     * The plugin argument is ignored; Bukkit refuses tasks from a disabled plug-in.
     */
    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        pending.add(executor.submit(task));
    }

    public void waitForTasks() throws InterruptedException {
        for (Future<?> task; (task = pending.poll()) != null; ) {
            try {
                task.get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            }
        }
    }
}
