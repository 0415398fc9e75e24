/*
 * A ThreadPoolExecutor that grows while tasks pile up. Each submitRunnable or submitCallable first
 * checks the queue, and when at least 16 tasks wait it raises both core and maximum size by 4, up
 * to twenty times the processor count. submitCallable also keeps each returned Future in a list
 * owned by the submitting thread. obtainTaskResult, called later on that same thread, waits on
 * those futures and then drops the list. afterExecute calls get on each finished task so that a
 * task's exception is printed and not lost.
 */
package com.caltanix.sdk.utils.ThreadPool;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CommonThreadPool extends ThreadPoolExecutor {
    private final static int INCREMENT_CORE_THREAD = 4;//线程池在达到最大上限前每次增加线程池核心线程的线程个数
    protected static int CORE_THREAD = Runtime.getRuntime().availableProcessors();

    /**
     * Computed once at class load from CORE_THREAD, e.g. 4 processors give 4 * 2 * 10 = 80; later
     * changes to CORE_THREAD do not move it.
     */
    private static int MAX_CORE_THREAD = CORE_THREAD * 2 * 10; //线程池提供的最大核心线程数

    private final static int BLOCK_QUEUE_WAIT_SIZE = 16;// 阻塞队列中等待的任务number超过这个值时, 需要考虑扩大线程池容量

    private LinkedBlockingQueue<Runnable> myBlockingQueue;

    private final AtomicInteger mCoreThreadSize = new AtomicInteger(0);//核心线程数量
    private final AtomicInteger mBlockingQueueSize = new AtomicInteger(0);// 阻塞队列的Size

    /**
     * Each thread sees its own list, created empty on first access, so futures submitted from one
     * thread are invisible to obtainTaskResult on another.
     */
    private final ThreadLocal<List<Future<?>>> mThreadLocal = new ThreadLocal<List<Future<?>>>() {
        @SuppressWarnings("NullableProblems")
        @Nullable
        @Override
        protected ArrayList<Future<?>> initialValue() {
            return new ArrayList<Future<?>>();
        }
    };

    protected CommonThreadPool(int corePoolSize, int maximumPoolSize,
                               long keepAliveTime, TimeUnit unit,
                               BlockingQueue<Runnable> workQueue,
                               ThreadFactory threadFactory,
                               RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue,
                threadFactory,
                handler);
        initPoolParams(corePoolSize);
    }

    // 初始化线程池参数
    private void initPoolParams(int corePoolSize) {
        mCoreThreadSize.getAndSet(corePoolSize);
        // Records any tasks already in the queue passed to the constructor.
        mBlockingQueueSize.getAndSet(this.getQueue().size()); //阻塞队列中现在等待的个数
    }

    /**
     * 提交任务
     *
     * @param command runnable task
     */
    public void submitRunnable(Runnable command) {
        // The size check runs before the task is queued, so it sees the queue without this task.
        calcPoolSize();
        try {
            submit(command);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    public void submitCallable(Callable<?> task) {
        calcPoolSize();
        try {
            Future<?> future = submit(task);
            // The lock is one object shared by all threads, though each list belongs to the
            // current thread only.
            synchronized (mThreadLocal) {
                List<Future<?>> list = mThreadLocal.get();
                list.add(future);
                mThreadLocal.set(list);
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Waits on each future in submission order; a failed task is printed and the waiting goes on.
     * An interrupt stops the waiting and stays set for the caller. The list is cleared in either
     * case.
     */
    public void obtainTaskResult() {
        List<Future<?>> list = mThreadLocal.get();
        try {
            for (Future<?> future : list) {
                try {
                    future.get();
                } catch (ExecutionException | CancellationException e) {
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } finally {
            // Removing the value lets the next submitCallable on this thread start a new, empty
            // list, even when waiting was interrupted.
            mThreadLocal.remove();
        }
    }

    // 计算线程池大小
    private synchronized void calcPoolSize() {
        // With a queue of at least 16 and core size 8, the new size is 12. A step that would pass
        // MAX_CORE_THREAD is not taken.
        if (getQueue().size() >= BLOCK_QUEUE_WAIT_SIZE && getCorePoolSize() + INCREMENT_CORE_THREAD <= MAX_CORE_THREAD) {
            Log.d("poolcalc", String.format("calc queue size: %d, core1 size: %d "
                    , getQueue().size(), getCorePoolSize()));
            // The method is synchronized, so two submits cannot both read the same core size; each
            // grows from the size the other left.
            int newCorePoolSize = getCorePoolSize() + INCREMENT_CORE_THREAD;
            // The maximum is raised before the core size because ThreadPoolExecutor rejects a core
            // size above the maximum, so the reverse order would throw.
            setMaximumPoolSize(newCorePoolSize);
            setCorePoolSize(newCorePoolSize);
            // Lets core threads exit after keepAliveTime idle; this call throws
            // IllegalArgumentException if keepAliveTime is not positive.
            if (!allowsCoreThreadTimeOut()) allowCoreThreadTimeOut(true);
            mCoreThreadSize.getAndSet(newCorePoolSize);
        }
    }

    @Override
    public void shutdown() {
        super.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return super.shutdownNow();
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        try {
            // Tasks from submit arrive as FutureTask, already done, so get returns at once; a task
            // failure surfaces as ExecutionException or CancellationException and is printed, and
            // a plain Runnable given to execute fails the cast and is printed the same way.
            Future<?> f = (Future<?>) r;
            f.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
