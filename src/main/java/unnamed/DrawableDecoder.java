package unnamed;

import android.graphics.drawable.Drawable;

/**
 * 直接將來源 Drawable 包裝成 {@link Resource} 回傳，不另外解碼。
 */
public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
  @Override
  public Resource<Drawable> decode(Drawable source, int width, int height, DecodeOptions options) {
    // Drawables are already decoded, so there's nothing to do here.
    return DrawableResourceWrapper.obtain(source);
  }

  @Override
  public boolean handles(Drawable source, DecodeOptions options) {
    // Accepts every Drawable regardless of options, so this decoder never declines a source.
    return true;
  }
}
