/*
 * Converts a drawable resource to bytes by choosing a delegate transcoder from the drawable's
 * runtime type. Bitmap drawables go through the bitmap transcoder, GIF drawables go through the
 * GIF transcoder, and any other drawable yields null.
 */
package unnamed;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Options;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  public final BitmapPool bitmapPool;
  public final ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder;
  public final ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder;

  public DrawableBytesTranscoder(
      BitmapPool bitmapPool,
      ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder,
      ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder
  ) {
    this.bitmapPool = bitmapPool;
    this.bitmapBytesTranscoder = bitmapBytesTranscoder;
    this.gifDrawableBytesTranscoder = gifDrawableBytesTranscoder;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Drawable> toTranscode,
      Options options) {
    Drawable drawable = toTranscode.get();
    // The BitmapDrawable's bitmap is rewrapped as a BitmapResource with the pool, because the
    // bitmap transcoder takes a bitmap resource rather than the drawable resource.
    if (drawable instanceof BitmapDrawable) {
      return bitmapBytesTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
    } else if (drawable instanceof GifDrawable) {
      // The check above makes the following cast match the drawable's real type.
      return gifDrawableBytesTranscoder.transcode(castToGifResource(toTranscode), options);
    } else {
      return null;
    }
  }

  /**
   * The double cast through Resource<?> is needed because Java will not cast Resource<Drawable>
   * straight to Resource<GifDrawable>.
   */
  @SuppressWarnings("unchecked")
  public static Resource<GifDrawable> castToGifResource(
      Resource<Drawable> toTranscode) {
    return (Resource<GifDrawable>) (Resource<?>) toTranscode;
  }
}
