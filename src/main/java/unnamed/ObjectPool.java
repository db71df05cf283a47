package unnamed;

import com.bumptech.glide.util.Util;
import java.util.Queue;

/**
 * Keeps up to 20 released items for reuse and makes new ones when it has none.
 */
public abstract class ObjectPool<T extends PoolItem> {
    public static final int MAX_SIZE = 20;
    public final Queue<T> keyPool = Util.createQueue(MAX_SIZE);

    public T acquire() {
        T result = keyPool.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    public void recycle(T key) {
        if (keyPool.size() < MAX_SIZE) {
            keyPool.offer(key);
        }
    }

    public abstract T create();
}
