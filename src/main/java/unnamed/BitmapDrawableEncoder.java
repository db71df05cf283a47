package unnamed;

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
    public boolean encode(Resource<BitmapDrawable> data, File file, DecodeOptions options) {
        BitmapDrawable bitmKey = data.get();
        // Wraps the drawable's bitmap as a pooled resource and lets the bitmap encoder write it.
        // The drawable must not be null.
        return this.encoder.encode(new PooledBitmapResource(bitmKey.getBitmap(), this.bitmapPool), file, options);
    }

    @Override
    public EncodeStrategy create(DecodeOptions options) {
        // The strategy comes from the wrapped encoder, so it matches the encoding used in encode.
        return this.encoder.create(options);
    }
}
