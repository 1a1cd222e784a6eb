/*
 * Keeps one lazily built, process-wide thread pool in the volatile sExecutor. getExecutor rebuilds
 * it through createExecutor whenever it is null or shut down, so after shutdown the next
 * getExecutor or execute2 call starts a fresh pool whose maximum size follows getCpuCount.
 */
package app.executor;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

/**
 * 线程池管理器，用于管理线程池
 */
public class ExecutorManager {
    public static final int CORE_POOL_SIZE = 3;
    public static final int MAX_POOL_SIZE = 4;
    public static volatile Executor sExecutor;

    /**
     * Maximum size is the core count raised to at least CORE_POOL_SIZE, so 2 cores give 3 and 8
     * cores give 8; MAX_POOL_SIZE fills newThreadPool's thread-priority parameter.
     */
    public static Executor createExecutor() {
        int cpuCount = getCpuCount();
        if (cpuCount < CORE_POOL_SIZE) {
            cpuCount = CORE_POOL_SIZE;
        }
        sExecutor = ThreadPools.newThreadPool(CORE_POOL_SIZE, cpuCount, MAX_POOL_SIZE);
        return sExecutor;
    }

    public static Executor getExecutor() {
        // Unlocked fast path; the locked block checks again so that racing callers build only one
        // pool.
        if (sExecutor != null && !((ExecutorService) sExecutor).isShutdown()) {
            return sExecutor;
        }
        synchronized (ExecutorManager.class) {
            if (sExecutor == null || ((ExecutorService) sExecutor).isShutdown()) {
                sExecutor = createExecutor();
            }
            return sExecutor;
        }
    }

    /**
     * 通过 /sys/devices/system/cpu/ 下的 cpuN 目录统计 CPU 核数，失败时返回 1
     */
    public static int getCpuCount() {
        try {
            return new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return Pattern.matches("cpu[0-9]+", file.getName());
                }
            }).length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static void shutdown() {
        synchronized (ExecutorManager.class) {
            if (sExecutor != null) {
                ExecutorService poolExecutor = (ExecutorService) sExecutor;
                if (!poolExecutor.isShutdown()) {
                    poolExecutor.shutdown();
                }
            }
        }
    }

    public static void execute2(Runnable runnable) {
        // Holding the class lock across lookup and submit keeps shutdown from running between the
        // two steps.
        synchronized (ExecutorManager.class) {
            getExecutor().execute(runnable);
        }
    }
}
