/*
 * Creates an InputStream fetcher for a content Uri as an anonymous ContentUriFetcher. The resolver
 * opens the stream, close releases it, and getDataClass reports the data type.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the fetcher that streams a MediaStore Uri.
 */
public final class UriFetchers {
    public static DataSourceFetcher<InputStream> create(Context context, Uri uri) {
        return new ContentUriFetcher<InputStream>(context.getContentResolver(), uri) {
            @Override
            public InputStream openDescriptor(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
                InputStream stream = contentResolver.openInputStream(uri);
                // ContentResolver.openInputStream can return null, for instance after the provider
                // crashed. Turning that into FileNotFoundException gives callers a single failure
                // path.
                if (stream == null) {
                    throw new FileNotFoundException("InputStream is null for " + uri);
                }
                return stream;
            }

            @Override
            public void close(InputStream data) throws IOException {
                data.close();
            }

            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }
        };
    }
}
