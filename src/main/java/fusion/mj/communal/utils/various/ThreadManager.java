/*
 * One shared instance holds both executors for the life of the process; nothing here shuts them
 * down.
 */
package fusion.mj.communal.utils.various;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads: one thread for disk work, a small pool for network work.
 */
public class ThreadManager {
    private static volatile ThreadManager instance;

    /**
     * A single thread runs disk tasks one at a time, in the order they are given.
     */
    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    /**
     * At most three network tasks run at once; the rest wait in the pool's unbounded queue.
     */
    private final ExecutorService networkIO = Executors.newFixedThreadPool(3);

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public void execute(Runnable runnable) {
        networkIO.execute(runnable);
    }
}
