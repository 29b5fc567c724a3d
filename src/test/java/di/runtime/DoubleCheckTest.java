package di.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
        assertEquals(2, calls.get());
    }
}
