/*
 * Checks the list, simple and synchronized pools made by FactoryPools through k.a_2, calling the
 * no-argument a to take an object and the one-argument a to give it back, whose boolean answer the
 * assertions check. Item records every verifier call so the order of takes and returns can be
 * compared, and its inUse flag catches one object held by two threads at once.
 */
package com.a.a.i.pool;

import android.support.v4.h.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    static class Item implements FactoryPools.Poolable {
        final List<Boolean> states = new ArrayList<>();
        /**
         * Set while a thread holds the item; a failed compareAndSet means another thread was given
         * the same item.
         */
        final AtomicBoolean inUse = new AtomicBoolean();
        /**
         * Records each boolean it is called with, in call order, into states.
         */
        final b_2 verifier = new b_2() {
            @Override
            public void a(boolean released) {
                states.add(released);
            }
        };

        @Override
        public b_2 getStateVerifier() {
            return verifier;
        }
    }

    /** Lists come back empty and are reused until the pool holds its size; past that they are dropped, cleared. */
    @Test
    public void listPoolClearsAndReusesUpToItsSize() {
        k.a_2<List<String>> pool = FactoryPools.createListPool(1);
        List<String> list = pool.a();
        assertTrue(list.isEmpty());
        list.add("used");
        assertTrue(pool.a(list));
        assertSame(list, pool.a());
        // The same list came back, and empty, so it was cleared when it was returned.
        assertTrue(list.isEmpty());

        List<String> other = new ArrayList<>(Arrays.asList("used"));
        // The pool now holds one list, its full size of 1, so the next return is refused, yet
        // other is still emptied.
        assertTrue(pool.a(list));
        assertFalse(pool.a(other));
        assertTrue(other.isEmpty());
    }

    /** The factory builds only for an empty pool; acquire and release reach the state verifier. */
    @Test
    public void simplePoolBuildsOnlyWhenEmptyAndTellsTheVerifier() {
        AtomicInteger built = new AtomicInteger();
        k.a_2<Item> pool = FactoryPools.createSimplePool(2, () -> {
            built.incrementAndGet();
            return new Item();
        });
        Item item = pool.a();
        assertTrue(pool.a(item));
        assertSame(item, pool.a());
        // Only the first take found the pool empty, so the factory ran once.
        assertEquals(1, built.get());
        // One false for each take and a true for the return between them: take, give back, take.
        assertEquals(Arrays.asList(false, true, false), item.states);
    }

    /** Four threads share four objects: none is handed out twice at once and none is built in excess. */
    @Test
    public void synchronizedPoolServesSeveralThreads() throws Exception {
        AtomicInteger built = new AtomicInteger();
        k.a_2<Item> pool = FactoryPools.createSynchronizedPool(4, () -> {
            built.incrementAndGet();
            return new Item();
        });
        ExecutorService threads = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> runs = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            runs.add(threads.submit(() -> {
                boolean alone = true;
                for (int i = 0; i < 5000; i++) {
                    Item item = pool.a();
                    // Each thread claims and frees the flag while holding the item; 4 threads
                    // times 5000 rounds make 20000 checks.
                    alone &= item.inUse.compareAndSet(false, true);
                    item.inUse.set(false);
                    alone &= pool.a(item);
                }
                return alone;
            }));
        }
        for (Future<Boolean> run : runs)
            assertTrue(run.get());
        threads.shutdown();
        // At most four items are out at once, one per thread, so a pool of 4 never needs a fifth
        // build.
        assertTrue(built.get() <= 4);
    }
}
