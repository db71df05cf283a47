/*
 * Wraps a non-null byte array as a Resource whose size is the array length in bytes and whose
 * class is byte[].
 */
package unnamed;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {

    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return data;
    }

    /**
     * Recycling does nothing, so the array stays readable afterwards.
     */
    @Override
    public void recycle() {

    }
}
