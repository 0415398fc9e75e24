/*
 * Tests CommonThreadPool through a subclass that starts with one core thread, one maximum thread,
 * an unbounded queue and an abort policy. The first test floods the pool with tasks that block on
 * a latch and checks the core size after each submit. The second checks that obtainTaskResult
 * waits for submitted callables and copes with a failing task and an interrupted caller.
 */
package com.caltanix.sdk.utils.ThreadPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CommonThreadPoolTest {

    static class Pool extends CommonThreadPool {
        Pool() {
            super(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        }
    }

    @Test
    public void coreGrowsByStepsUnderLoadAndStopsAtTheCap() throws Exception {
        // Growth comes in steps of 4 and may never exceed cap, so after cap × 4 blocked submits
        // the final core size must land in (cap − 4, cap].
        int cap = CommonThreadPool.CORE_THREAD * 2 * 10;
        Pool pool = new Pool();
        CountDownLatch release = new CountDownLatch(1);
        int core = pool.getCorePoolSize();
        for (int i = 0; i < cap * 4; i++) {
            pool.submitRunnable(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
            int grown = pool.getCorePoolSize();
            assertTrue(grown == core || grown == core + 4);
            assertTrue(grown <= cap);
            core = grown;
        }
        assertTrue(core > cap - 4);
        // Releasing the latch lets every blocked task finish, so the pool can terminate within the
        // timeout.
        release.countDown();
        pool.shutdown();
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
    }

    @Test
    public void obtainTaskResultWaitsForTheCallables() {
        Pool pool = new Pool();
        AtomicInteger ran = new AtomicInteger();
        pool.submitCallable(() -> {
            throw new IllegalStateException("the first task fails");
        });
        for (int i = 0; i < 3; i++) {
            pool.submitCallable(() -> {
                Thread.sleep(50);
                return ran.incrementAndGet();
            });
        }
        // Returns only after the three sleeping callables finish, and the first callable's
        // exception does not escape from it.
        pool.obtainTaskResult();
        assertEquals(3, ran.get());

        pool.submitCallable(() -> ran.incrementAndGet());
        // With the interrupt flag already set, obtainTaskResult still returns without throwing and
        // leaves the flag set. Thread.interrupted then clears it, so the runner thread is not left
        // interrupted.
        Thread.currentThread().interrupt();
        pool.obtainTaskResult();
        assertTrue(Thread.interrupted());
        pool.shutdown();
    }
}
