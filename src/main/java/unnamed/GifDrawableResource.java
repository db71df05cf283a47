package unnamed;

public class GifDrawableResource extends BaseDrawableResource<AnimatedGifDrawable> implements InitializableResource {
  public GifDrawableResource(AnimatedGifDrawable drawable) {
    super(drawable);
  }

  @Override
  public Class<AnimatedGifDrawable> getResourceClass() {
    return AnimatedGifDrawable.class;
  }

  @Override
  public int getSize() {
    return drawable.getSize();
  }

  @Override
  public void recycle() {
    // The animation is stopped before the drawable's frames are recycled.
    drawable.stop();
    drawable.recycle();
  }

  @Override
  public void initialize() {
    // Prepares the first frame's bitmap ahead of the first draw.
    drawable.getFirstFrame().prepareToDraw();
  }
}
