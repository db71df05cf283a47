/*
 * A Glide fetcher base for content Uris. Subclasses say how to open and close the data. loadData
 * opens the data synchronously, keeps it for cleanup and reports it to the callback.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import com.bumptech.glide.Priority;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens a content Uri through the ContentResolver and closes what it opened on cleanup.
 */
public abstract class ContentUriFetcher<T> implements DataSourceFetcher<T> {
    public final Uri uri;
    public final ContentResolver contentResolver;
    public T data;

    public ContentUriFetcher(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    public abstract T openDescriptor(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    public abstract void close(T data) throws IOException;

    @Override
    public final void loadData(Priority priority, DataCallback<? super T> callback) {
        try {
            data = openDescriptor(uri, contentResolver);
        } catch (FileNotFoundException e) {
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(data);
    }

    @Override
    public void cleanup() {
        if (data != null) {
            try {
                close(data);
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Empty: loadData has finished opening the data by the time it returns, so nothing is left
     * running to stop.
     */
    @Override
    public void cancel() {
    }
}
