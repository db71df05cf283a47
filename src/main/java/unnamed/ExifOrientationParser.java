/*
 * Reads only the EXIF orientation tag of an image stream through ExifInterface; both type queries
 * answer UNKNOWN, so the parser serves orientation, not format detection.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ExifOrientationParser implements ImageHeaderParser {
    @Override
    public ImageType getType(InputStream is) throws IOException { return ImageType.UNKNOWN; }

    @Override
    public ImageType getType(ByteBuffer byteBuffer) throws IOException { return ImageType.UNKNOWN; }

    @Override
    public int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException {
        ExifInterface interf = new ExifInterface(is);
        int orientation = interf.getAttributeInt("Orientation", 1);
        // A missing tag yields the default 1, while a stored 0 is reported as -1; the array pool
        // is not used.
        return orientation == 0 ? -1 : orientation;
    }
}
