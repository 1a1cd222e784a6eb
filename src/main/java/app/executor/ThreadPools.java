/*
 * Builds ThreadPoolExecutor instances whose threads come from DefaultThreadFactory, which names,
 * groups and prioritises each thread it creates. newThreadPool makes a new factory for every pool,
 * so thread numbering restarts with each pool while the pool number keeps rising across the
 * process.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 工具类，提供线程池创建方法
 *
 * @see ThreadPoolExecutor
 */
public class ThreadPools {

    /**
     * 创建指定核心线程数、最大线程数的线程池。空闲线程将在时间耗尽后终结。
     * 如果所有线程都处于活跃的工作状态，新任务则进入工作队列等待。
     *
     * @param corePoolSize        保持存活的最小线程数量
     * @param maxPoolSize         线程池可拥有的最大线程数量
     * @param threadFactoryPriority 线程优先级
     * @see Thread#NORM_PRIORITY
     * @see Thread#MIN_PRIORITY
     * @see Thread#MAX_PRIORITY
     * @see LinkedBlockingQueue
     */
    public static Executor newThreadPool(int corePoolSize, int maxPoolSize, int threadFactoryPriority) {
        // With an unbounded queue, ThreadPoolExecutor queues new tasks once corePoolSize threads
        // exist rather than starting threads up to maxPoolSize; a zero keep-alive lets any thread
        // above the core stop as soon as it goes idle.
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L, TimeUnit.MILLISECONDS,
                workQueue, createThreadFactory(threadFactoryPriority));
    }

    public static ThreadFactory createThreadFactory(int priority) {
        return new DefaultThreadFactory(priority);
    }

    /**
     * 默认的 {@link ThreadFactory}.
     */
    public static class DefaultThreadFactory implements ThreadFactory {
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;
        public final int priority;

        public DefaultThreadFactory(int priority) {
            this.priority = priority;
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // POOL_NUMBER is static, so the first factory gives names like Default-pool-1-thread-1
            // and the second gives Default-pool-2-thread-1.
            namePrefix = "Default-pool-" +
                    POOL_NUMBER.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the choice to the JVM; setPriority throws for values
            // outside 1 to 10 and caps the value at the thread group's maximum.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(priority);
            return t;
        }
    }

}
