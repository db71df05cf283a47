package unnamed;

import android.content.res.AssetManager;
import com.bumptech.glide.Priority;
import java.io.IOException;

/**
 * Opens one asset by path and closes it again on cleanup.
 */
public abstract class AssetPathFetcher<T> implements DataSourceFetcher<T> {
    public final String assetPath;
    public final AssetManager assetManager;
    public T data;

    public AssetPathFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    public abstract T loadResource(AssetManager assetManager, String path) throws IOException;

    public abstract void close(T data) throws IOException;

    @Override
    public void loadData(Priority priority, DataCallback<? super T> callback) {
        try {
            data = loadResource(assetManager, assetPath);
        } catch (IOException e) {
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(data);
    }

    @Override
    public void cleanup() {
        if (data == null) {
            return;
        }
        try {
            close(data);
        } catch (IOException ignored) {
        }
    }

    @Override
    public void cancel() {
    }
}
