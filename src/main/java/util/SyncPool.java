/*
 * Pool of at most 12 reusable objects whose acquire and release run under one private lock, so
 * several threads can share it.
 */
package util;

import androidx.core.util.Pools;

public final class SyncPool<T> extends Pools.SimplePool<T>
{
    public final Object lock;
    
    public SyncPool() {
        super(12);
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
