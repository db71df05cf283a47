/*
 * Stand-in for the vendor's native libyuv (it can't be had): com.tutk.graphics.yuv's NV21 to NV12
 * conversion, done for real. Both frames are a Y plane of height rows, then height/2 rows of
 * interleaved chroma (V,U in NV21, U,V in NV12), each row stride (or dst_stride) bytes apart;
 * mirror flips every row left to right. Returns 0, or -1 for bad sizes. Built by
 * stubs/native/build.sh.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL Java_com_tutk_graphics_yuv_nativeNV21toNV12(JNIEnv *env, jclass cls, jbyteArray nv21,
		jint width, jint height, jint stride, jbyteArray dst, jint dst_stride, jboolean mirror) {
	if (nv21 == NULL || dst == NULL || width <= 0 || height <= 0 || (width & 1) || (height & 1)
			|| stride < width || dst_stride < width
			|| (*env)->GetArrayLength(env, nv21) < stride * height * 3 / 2
			|| (*env)->GetArrayLength(env, dst) < dst_stride * height * 3 / 2) {
		return -1;
	}
	jbyte *src = (*env)->GetByteArrayElements(env, nv21, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, dst, NULL);
	for (int y = 0; y < height; y++) {
		for (int x = 0; x < width; x++) {
			out[y * dst_stride + x] = src[y * stride + (mirror ? width - 1 - x : x)];
		}
	}
	jbyte *srcChroma = src + stride * height;
	jbyte *outChroma = out + dst_stride * height;
	for (int y = 0; y < height / 2; y++) {
		for (int x = 0; x < width; x += 2) {
			int from = y * stride + (mirror ? width - 2 - x : x);
			outChroma[y * dst_stride + x] = srcChroma[from + 1];
			outChroma[y * dst_stride + x + 1] = srcChroma[from];
		}
	}
	(*env)->ReleaseByteArrayElements(env, nv21, src, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, dst, out, 0);
	return 0;
}
