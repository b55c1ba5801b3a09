package util;

import support.Pool;

/**
 * Every acquire and release holds the same lock object, so the inherited pool is never entered by
 * two threads at once.
 */
public final class SyncPool<T> extends Pool
{
    public final Object lock;
    
    public SyncPool() {
        super(12, 1);
        lock = new Object();
    }
    
    @Override
    public final T acquire() {
        synchronized (lock) {
            return (T) super.acquire();
        }
    }
    
    @Override
    public final boolean release(final T t) {
        synchronized (lock) {
            return super.release(t);
        }
    }
}
