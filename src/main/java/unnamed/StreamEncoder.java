/*
 * Copies an input stream into a file through one 64 KiB buffer borrowed from the array pool. It
 * returns true only when every byte was written and the file closed without error.
 */
package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamEncoder implements Encoder<InputStream> {
    private static final String TAG = "StreamEncoder";
    public final ArrayPool byteArrayPool;

    public StreamEncoder(ArrayPool arrayPool) {
        this.byteArrayPool = arrayPool;
    }

    @Override
    public boolean encode(InputStream data, File file, Options options) {
        // The buffer is handed back in finally, on success and failure alike, even when opening
        // the file throws.
        byte[] buffer = this.byteArrayPool.get(65536, byte[].class);
        boolean download = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            while (true) {
                int read = data.read(buffer);
                int read2 = read;
                if (read == -1) {
                    break;
                }
                fos.write(buffer, 0, read2);
            }
            fos.close();
            download = true;
        } catch (IOException e2) {
            // Failures are only logged, at debug level when that is enabled for the tag; the
            // caller sees false.
            if (Log.isLoggable(TAG, 3)) {
                Log.d(TAG, "Failed to encode data onto the OutputStream", e2);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            this.byteArrayPool.put(buffer);
        }
        return download;
    }
}
