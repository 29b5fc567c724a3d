/*
 * Checks the DoubleCheck and SetFactory providers in plain JUnit, without Robolectric. The first
 * test shows that a DoubleCheck calls its provider only once, even when the result is null. The
 * second shows that a SetFactory asked from a second thread while a first thread is still building
 * the set waits, then gets the whole set.
 */
package di.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DoubleCheckTest {

    @Test
    public void providerRunsOnceAndNullIsCachedToo() {
        AtomicInteger calls = new AtomicInteger();
        DoubleCheck<Object> lazy = new DoubleCheck<>(() -> { calls.incrementAndGet(); return new Object(); });
        assertSame(lazy.get(), lazy.get());
        DoubleCheck<Object> empty = new DoubleCheck<>(() -> { calls.incrementAndGet(); return null; });
        assertNull(empty.get());
        assertNull(empty.get());
        // One call per DoubleCheck: the null result is cached and not asked for again.
        assertEquals(2, calls.get());
    }

    @Test
    public void aSetAskedForWhileItIsBuiltIsReturnedWhole() throws Exception {
        CountDownLatch building = new CountDownLatch(1), release = new CountDownLatch(1);
        SetFactory<String> factory = new SetFactory<>(Collections.<providers.Provider<String>>singletonList(() -> {
            building.countDown();
            try { release.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            return "one";
        }));
        Thread first = new Thread(factory::get);
        first.start();
        building.await();
        int[] seen = {-1};
        Thread second = new Thread(() -> seen[0] = factory.get().size());
        second.start();
        while (second.isAlive() && second.getState() != Thread.State.BLOCKED) Thread.sleep(5);
        release.countDown();
        first.join();
        second.join();
        // A size of 1 shows the second caller received the finished set rather than an empty one.
        assertEquals(1, seen[0]);
    }
}
