/*
 * Loads the native yuv library and exposes its NV21-to-NV12 conversion.
 */
package com.tutk.graphics;

public class yuv {

	static {
		System.loadLibrary("yuv");
	}

	public native static int nativeNV21toNV12(byte[] nv21, int width, int height, int stride, byte[] dst, int dst_stride,
											  boolean mirror);
}
