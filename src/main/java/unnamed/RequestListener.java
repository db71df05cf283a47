package unnamed;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * A callback for monitoring the status of a load.
 *
 * @param <R>
 *          The type of resource that is going to be loaded as a result of the
 *          request.
 */
public interface RequestListener<R> {
  /**
   * Called when a load fails.
   *
   * @param e
   *            The exception describing the failure, or {@code null}.
   * @param model
   *            The model we were trying to load when the load failed.
   * @param target
   *            The target we were trying to load the resource into.
   * @param isFirstResource
   *            True if this resource is the first resource to be loaded
   *            into the target for the given model.
   *            如果此資源是為給定模型加載的第一個資源，則為True。
   */
  boolean onLoadFailed(GlideException e, Object model, Target<R> target,
      boolean isFirstResource);

  /**
   * Called when a resource has been loaded successfully.
   *
   * @param resource
   *            The resource that was loaded for the target.
   *            載入的資源
   * @param model
   *            The specific model that was used to load the resource.
   *            用來載入資源的相應的模型。
   * @param target
   *            The target the model was loaded into.
   * @param dataSource
   *            資源來源
   * @param isFirstResource
   *            True if this resource is the first resource to be loaded
   *            into the target for the given model.
   */
  boolean onResourceReady(R resource, Object model, Target<R> target,
      DataSource dataSource, boolean isFirstResource);
}
