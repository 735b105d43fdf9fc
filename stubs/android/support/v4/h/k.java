package android.support.v4.h;

/** Stand-in for the support library's object pools. */
public final class k {

    public interface a_2<T> {
        /** Takes an object from the pool, or null when it is empty. */
        T a();

        /** Puts an object back; false when the pool is full. */
        boolean a(T instance);
    }

    /** A pool backed by an array of the given size. */
    public static class c<T> implements a_2<T> {
        private final Object[] pool;
        private int size;

        public c(int maxSize) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T a() {
            if (size == 0) {
                return null;
            }
            T instance = (T) pool[--size];
            pool[size] = null;
            return instance;
        }

        @Override
        public boolean a(T instance) {
            if (size == pool.length) {
                return false;
            }
            // There is no check for an object already in the pool; the support SimplePool throws
            // IllegalStateException on such a release.
            pool[size++] = instance;
            return true;
        }
    }

    /** The array-backed pool, safe to use from several threads. */
    public static class b_2<T> extends c<T> {
        private final Object lock = new Object();

        public b_2(int maxSize) {
            super(maxSize);
        }

        @Override
        public T a() {
            synchronized (lock) {
                return super.a();
            }
        }

        @Override
        public boolean a(T instance) {
            synchronized (lock) {
                return super.a(instance);
            }
        }
    }
}
