/*
 * Takes the ByteBuffer held by the incoming resource, turns it into a byte[] with bA.b and returns
 * that array in a new Cy; options are not read.
 */
package unnamed;

import java.nio.ByteBuffer;

public class ByteBufferBytesTranscoder implements Yy<My, byte[]> {
    @Override
    public Cw<byte[]> a(Cw<My> toTranscode, Bv options) {
        My resource = toTranscode.get();
        ByteBuffer byteBuffer = resource.c();
        byte[] bytes = bA.b(byteBuffer);

        return new Cy(bytes);
    }
}
