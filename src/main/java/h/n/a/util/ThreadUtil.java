package h.n.a.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtil {
    // one thread: tasks run in order, so a check and the write after it are not interleaved
    private static final Executor BACKGROUND = Executors.newSingleThreadExecutor();

    /**
     * Tasks queue behind one another, so one long task delays all the others.
     */
    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
