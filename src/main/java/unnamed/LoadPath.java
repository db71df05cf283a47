package unnamed;

import androidx.core.util.Pools.Pool;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Attempts to decode data using a series of {@link DecodePath DecodePaths} and returns the first
 * result.
 *
 * @param <Data> The type of data that will be decoded.
 * @param <ResourceType> The type of resource that will be decoded before transformations and
 *                      transcoding are applied.
 * @param <Transcode> The type of resource that the decoded resource will be transformed into.
 */
public class LoadPath<Data, ResourceType, Transcode> {
  public final Class<Data> dataClass;
  public final List<? extends DecodePath<Data, ResourceType, Transcode>> decodePaths;
  public final String errorMessage;

  public LoadPath(Class<Data> dataClass,
                  Class<ResourceType> resourceClass,
                  Class<Transcode> transcodeClass,
                  List<DecodePath<Data, ResourceType, Transcode>> decodePaths,
                  Pool<List<Throwable>> listPool) {
    this.dataClass = dataClass;
    this.listPool = listPool;
    Preconditions.checkNotNull(decodePaths);
    this.decodePaths = decodePaths;
    // Built once here rather than on every failed load.
    errorMessage = "Failed LoadPath{" + dataClass.getSimpleName() + "->"
        + resourceClass.getSimpleName() + "->" + transcodeClass.getSimpleName() + "}";
  }

  public Resource<Transcode> load(
      DataFetcher<Data> fetcher,
      Options options,
      int width,
      int height,
      DecodePath.DecodeCallback<ResourceType> decodeCallback)
      throws GlideException {
    // The pooled list is always released in finally, even when decoding throws, so it must not be
    // kept after this returns.
    List<Throwable> throwables = listPool.acquire();
    Preconditions.checkNotNull(throwables);
    try {
      return loadWithPaths(fetcher, options, width, height, decodeCallback, throwables);
    } finally {
      listPool.release(throwables);
    }
  }

  public final Pool<List<Throwable>> listPool;

  @Override
  public String toString() {
    return "LoadPath{"
        + "decodePaths=" + Arrays.toString(decodePaths.toArray())
        + '}';
  }

  public final Resource<Transcode> loadWithPaths(
      DataFetcher<Data> fetcher,
      Options options,
      int width,
      int height,
      DecodePath.DecodeCallback<ResourceType> decodeCallback,
      List<Throwable> throwables)
      throws GlideException {
    Resource<Transcode> result = null;
    // Paths are tried in order and the first non-null result wins. A GlideException is recorded
    // and the next path is tried; other exceptions propagate at once.
    for (int i = 0, size = decodePaths.size(); i < size; i++) {
      DecodePath<Data, ResourceType, Transcode> path = decodePaths.get(i);
      try {
        result = path.decode(fetcher, width, height, options, decodeCallback);
      } catch (GlideException e) {
        throwables.add(e);
      }
      if (result != null) {
        break;
      }
    }

    // Reached when every path failed or returned null, or when there are no paths.
    if (result == null) {
      // Copied because the pooled list is released and reused after load returns.
      throw new GlideException(errorMessage, new ArrayList<>(throwables));
    }

    return result;
  }
}
