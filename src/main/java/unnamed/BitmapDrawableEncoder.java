/*
 * Disk-cache encoder for drawables. It takes the bitmap out of the drawable and hands it to a
 * wrapped bitmap encoder, which also chooses the encode strategy.
 */
package unnamed;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Options;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

public class BitmapDrawableEncoder implements ResourceFactory<BitmapDrawable> {
    public final BitmapPool bitmapPool;
    public final ResourceFactory<Bitmap> encoder;

    public BitmapDrawableEncoder(BitmapPool bitmapPool, ResourceFactory<Bitmap> encoder) {
        this.bitmapPool = bitmapPool;
        this.encoder = encoder;
    }

    @Override
    public boolean encode(Resource<BitmapDrawable> data, File file, Options options) {
        BitmapDrawable bitmKey = data.get();
        // The bitmap is rewrapped as a pooled bitmap resource because that is the input type the
        // bitmap encoder takes; the file and options pass through unchanged.
        return this.encoder.encode(BitmapResource.obtain(bitmKey.getBitmap(), this.bitmapPool), file, options);
    }

    @Override
    public EncodeStrategy create(Options options) {
        return this.encoder.create(options);
    }
}
