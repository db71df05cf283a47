package unnamed;

import com.bumptech.glide.load.Options;
import android.graphics.drawable.Drawable;

/**
 * 直接將來源 Drawable 包裝成 {@link Resource} 回傳，不另外解碼。
 */
public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
  @Override
  public Resource<Drawable> decode(Drawable source, int width, int height, Options options) {
    // Drawables are already decoded, so there's nothing to do here.
    return new FixedResource<>(source);
  }

  @Override
  public boolean handles(Drawable source, Options options) {
    // Accepts every Drawable regardless of options, so this decoder never declines a source.
    return true;
  }
}
