package unnamed;

import android.graphics.Bitmap;

/**
 * How a bitmap pool matches a request to a pooled bitmap.
 */
public interface PoolStrategy {
    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap removeLast();

    String logBitmap(Bitmap bitmap);

    String logBitmap(int width, int height, Bitmap.Config config);

    int getSize(Bitmap bitmap);
}
