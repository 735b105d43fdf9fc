/*
 * Builds object pools that wrap a delegate pool with a factory and a resetter. SimplePool's
 * no-argument a() takes an instance from the delegate, or makes one with the factory when the
 * delegate returns null, and its a(T) resets the instance before passing it back to the delegate.
 * Poolable instances have a called on their state verifier: with false on the way out and with
 * true on the way in.
 */
package com.a.a.i.pool;

import android.support.v4.h.k;
import android.util.Log;

import com.a.a.i.pool.b_2;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * Shared by every pool of Poolable objects; its empty reset leaves returned instances exactly
     * as they are.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
        }
    };

    public static <T> k.a_2<List<T>> createListPool() {
        // Default capacity of 20, handed to the k.c delegate.
        return createListPool(20);
    }

    public static <T> k.a_2<List<T>> createListPool(int size) {
        return newFactoryPool(new k.c(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> list) {
                // Empties a list as it goes back to the pool, so the next caller that gets it from
                // a() starts with no elements.
                list.clear();
            }
        });
    }

    public static <T extends Poolable> k.a_2<T> createSynchronizedPool(int size, Factory<T> factory) {
        // Same wiring as createSimplePool except for the delegate: k.b_2 here instead of k.c.
        return withDefaultResetter(new k.b_2(size), factory);
    }

    private static <T extends Poolable> k.a_2<T> withDefaultResetter(k.a_2<T> pool, Factory<T> factory) {
        return newFactoryPool(pool, factory, FactoryPools.<T>defaultResetter());
    }

    private static <T> k.a_2<T> newFactoryPool(k.a_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new SimplePool<>(pool, factory, resetter);
    }

    public static <T extends Poolable> k.a_2<T> createSimplePool(int size, Factory<T> factory) {
        return withDefaultResetter(new k.c(size), factory);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> defaultResetter() {
        // The unchecked cast holds up because the reset body ignores its argument, so one instance
        // can serve every T.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    private static final class SimplePool<T> implements k.a_2<T> {
        private final k.a_2<T> delegate;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        SimplePool(k.a_2<T> delegate, Factory<T> factory, Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T a() {
            Object instance = this.delegate.a();
            if (instance == null) {
                instance = this.factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + instance.getClass());
                }
            }

            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().a(false);
            }

            return (T) instance;
        }

        @Override
        public boolean a(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().a(true);
            }

            // The reset runs before the delegate gets the instance, and the delegate's boolean is
            // returned unchanged.
            this.resetter.reset(instance);
            return this.delegate.a(instance);
        }
    }

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        b_2 getStateVerifier();
    }

    public interface Resetter<T> {
        void reset(T object);
    }
}
