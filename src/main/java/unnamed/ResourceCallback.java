package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Receives the outcome of a resource load: ready with its data source, or failed.
 */
public interface ResourceCallback {
  /**
   * Called when the resource load succeeds.
   * @param resource the loaded Resource with the loaded data.
   */
  void onResourceReady(Resource<?> resource, DataSource dataSource);

  /**
   * Called when the load fails.
   * @param e the {@link GlideException} describing the failure.
   */
  void onLoadFailed(GlideException e);
}
