/*
 * Stand-in for the vendor's native libVALIAPIs (it can't be had): every native method of
 * com.tutk.VALI.VALIAPIs hands its arguments, boxed, to the Java stand-in
 * standin.p2p.ValiBridge.call(name, args), which works on the stand-in devices, and unboxes the
 * answer. On load it sets VALIAPIs.valiVer, iotcVer and avVer. Built by stubs/native/build.sh.
 */
#include <jni.h>
#include <stddef.h>

static jclass bridge, objectClass, integerClass, booleanClass;
static jmethodID callMethod, integerValueOf, booleanValueOf, intValue, booleanValue;

static jobject box_int(JNIEnv *env, jint value) {
	return (*env)->CallStaticObjectMethod(env, integerClass, integerValueOf, value);
}

static jobject box_bool(JNIEnv *env, jboolean value) {
	return (*env)->CallStaticObjectMethod(env, booleanClass, booleanValueOf, value);
}

static jobject call(JNIEnv *env, const char *name, int count, jobject *args) {
	jobjectArray array = (*env)->NewObjectArray(env, count, objectClass, NULL);
	for (int i = 0; i < count; i++) {
		(*env)->SetObjectArrayElement(env, array, i, args[i]);
	}
	return (*env)->CallStaticObjectMethod(env, bridge, callMethod, (*env)->NewStringUTF(env, name), array);
}

static jint as_int(JNIEnv *env, jobject value) {
	return value == NULL ? -1 : (*env)->CallIntMethod(env, value, intValue);
}

static jboolean as_bool(JNIEnv *env, jobject value) {
	return value == NULL ? JNI_FALSE : (*env)->CallBooleanMethod(env, value, booleanValue);
}

static jclass global_class(JNIEnv *env, const char *name) {
	jclass local = (*env)->FindClass(env, name);
	return local == NULL ? NULL : (*env)->NewGlobalRef(env, local);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	JNIEnv *env;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
		return JNI_ERR;
	}
	bridge = global_class(env, "standin/p2p/ValiBridge");
	objectClass = global_class(env, "java/lang/Object");
	integerClass = global_class(env, "java/lang/Integer");
	booleanClass = global_class(env, "java/lang/Boolean");
	jclass vali = (*env)->FindClass(env, "com/tutk/VALI/VALIAPIs");
	if (bridge == NULL || vali == NULL) {
		return JNI_ERR;
	}
	callMethod = (*env)->GetStaticMethodID(env, bridge, "call", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
	integerValueOf = (*env)->GetStaticMethodID(env, integerClass, "valueOf", "(I)Ljava/lang/Integer;");
	booleanValueOf = (*env)->GetStaticMethodID(env, booleanClass, "valueOf", "(Z)Ljava/lang/Boolean;");
	intValue = (*env)->GetMethodID(env, integerClass, "intValue", "()I");
	booleanValue = (*env)->GetMethodID(env, booleanClass, "booleanValue", "()Z");
	jobjectArray versions = (*env)->CallStaticObjectMethod(env, bridge,
			(*env)->GetStaticMethodID(env, bridge, "versions", "()[Ljava/lang/String;"));
	const char *fields[] = {"valiVer", "iotcVer", "avVer"};
	for (int i = 0; i < 3; i++) {
		jfieldID field = (*env)->GetStaticFieldID(env, vali, fields[i], "Ljava/lang/String;");
		(*env)->SetStaticObjectField(env, vali, field, (*env)->GetObjectArrayElement(env, versions, i));
	}
	return JNI_VERSION_1_6;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_tutk_VALI_VALIAPIs_##name
#define CALL(name, ...) ({ jobject args_[] = {__VA_ARGS__}; call(env, #name, sizeof(args_) / sizeof(jobject), args_); })
#define CALL0(name) call(env, #name, 0, NULL)

FN(void, nativeReInitSocket)(JNIEnv *env, jclass cls) {
	CALL0(nativeReInitSocket);
}

FN(jint, nativeGetAVIOCtrlCode)(JNIEnv *env, jclass cls, jstring name) {
	return as_int(env, CALL(nativeGetAVIOCtrlCode, name));
}

/* The stand-in's frames are raw pixels, so decoding is a copy into dataOut. */
FN(jint, nativeDecodeOneFrame)(JNIEnv *env, jclass cls, jbyteArray in, jint length, jint codec, jbyteArray out) {
	jsize size = (*env)->GetArrayLength(env, out);
	jsize available = (*env)->GetArrayLength(env, in);
	if (length > available) {
		length = available;
	}
	if (length > size) {
		length = size;
	}
	jbyte *data = (*env)->GetByteArrayElements(env, in, NULL);
	(*env)->SetByteArrayRegion(env, out, 0, length, data);
	(*env)->ReleaseByteArrayElements(env, in, data, JNI_ABORT);
	return length;
}

FN(jboolean, nativeIsConnected)(JNIEnv *env, jobject self, jstring uid, jint channel) {
	return as_bool(env, CALL(nativeIsConnected, uid, box_int(env, channel)));
}

FN(jboolean, nativeDisconnect)(JNIEnv *env, jobject self, jstring uid, jint channel) {
	return as_bool(env, CALL(nativeDisconnect, uid, box_int(env, channel)));
}

FN(void, nativeInterrupt)(JNIEnv *env, jobject self, jstring uid, jint channel, jint type) {
	CALL(nativeInterrupt, uid, box_int(env, channel), box_int(env, type));
}

FN(jboolean, nativeConnect)(JNIEnv *env, jobject self, jstring uid, jstring user, jstring password, jint channel,
		jobject callback, jboolean encrypt) {
	return as_bool(env, CALL(nativeConnect, uid, user, password, box_int(env, channel), callback, box_bool(env, encrypt)));
}

FN(jboolean, nativeSendIOCtrlData)(JNIEnv *env, jobject self, jstring uid, jint channel, jint type, jbyteArray buf,
		jint length) {
	return as_bool(env, CALL(nativeSendIOCtrlData, uid, box_int(env, channel), box_int(env, type), buf,
			box_int(env, length)));
}

FN(jboolean, nativeSetIOCtrlRecvCB)(JNIEnv *env, jobject self, jstring uid, jint channel, jobject callback) {
	return as_bool(env, CALL(nativeSetIOCtrlRecvCB, uid, box_int(env, channel), callback));
}

FN(jboolean, nativeStartShow)(JNIEnv *env, jobject self, jstring uid, jint channel, jobject callback) {
	return as_bool(env, CALL(nativeStartShow, uid, box_int(env, channel), callback));
}

FN(jboolean, nativeStopShow)(JNIEnv *env, jobject self, jstring uid, jint channel) {
	return as_bool(env, CALL(nativeStopShow, uid, box_int(env, channel)));
}

FN(jboolean, nativeStartSpeaker)(JNIEnv *env, jobject self, jstring uid, jint channel) {
	return as_bool(env, CALL(nativeStartSpeaker, uid, box_int(env, channel)));
}

FN(jboolean, nativeStopSpeaker)(JNIEnv *env, jobject self, jstring uid, jint channel) {
	return as_bool(env, CALL(nativeStopSpeaker, uid, box_int(env, channel)));
}

FN(jboolean, nativeStartListener)(JNIEnv *env, jobject self, jstring uid, jint channel, jobject callback) {
	return as_bool(env, CALL(nativeStartListener, uid, box_int(env, channel), callback));
}

FN(jboolean, nativeStopListener)(JNIEnv *env, jobject self, jstring uid, jint channel) {
	return as_bool(env, CALL(nativeStopListener, uid, box_int(env, channel)));
}

FN(void, nativeDisableVideoDecoder)(JNIEnv *env, jobject self, jstring uid, jint channel, jboolean disable) {
	CALL(nativeDisableVideoDecoder, uid, box_int(env, channel), box_bool(env, disable));
}

FN(void, nativeGetAudioInfo)(JNIEnv *env, jobject self, jstring uid, jint channel, jobject info) {
	CALL(nativeGetAudioInfo, uid, box_int(env, channel), info);
}

FN(void, nativeGetChannelInfo)(JNIEnv *env, jobject self, jstring uid, jint channel, jobject info) {
	CALL(nativeGetChannelInfo, uid, box_int(env, channel), info);
}

FN(void, nativeGetDeviceInfo)(JNIEnv *env, jobject self, jstring uid, jobject info) {
	CALL(nativeGetDeviceInfo, uid, info);
}

FN(void, nativeSetMaxCameraLimit)(JNIEnv *env, jclass cls, jint max, jint clients) {
	CALL(nativeSetMaxCameraLimit, box_int(env, max), box_int(env, clients));
}

FN(jboolean, nativeSendAudioData)(JNIEnv *env, jobject self, jstring uid, jint channel, jbyteArray buf, jint length) {
	return as_bool(env, CALL(nativeSendAudioData, uid, box_int(env, channel), buf, box_int(env, length)));
}

FN(jboolean, nativeSendVideoData)(JNIEnv *env, jobject self, jstring uid, jint channel, jint codec, jint videoType,
		jint sizeType, jbyteArray buf, jint length) {
	return as_bool(env, CALL(nativeSendVideoData, uid, box_int(env, channel), box_int(env, codec),
			box_int(env, videoType), box_int(env, sizeType), buf, box_int(env, length)));
}

FN(jboolean, nativeStartRecording)(JNIEnv *env, jobject self, jstring uid, jint channel, jstring path,
		jboolean audioOnly, jboolean dateTime) {
	return as_bool(env, CALL(nativeStartRecording, uid, box_int(env, channel), path, box_bool(env, audioOnly),
			box_bool(env, dateTime)));
}

FN(void, nativeStopRecording)(JNIEnv *env, jobject self, jstring uid, jint channel) {
	CALL(nativeStopRecording, uid, box_int(env, channel));
}

FN(jint, nativeLanSearch)(JNIEnv *env, jclass cls, jobjectArray found, jint size, jint timeout) {
	return as_int(env, CALL(nativeLanSearch, found, box_int(env, size), box_int(env, timeout)));
}

FN(void, nativeSetAudioFormat)(JNIEnv *env, jclass cls, jint format, jint databits, jint rate, jint channel) {
	CALL(nativeSetAudioFormat, box_int(env, format), box_int(env, databits), box_int(env, rate), box_int(env, channel));
}

FN(jboolean, nativeIsClientConnected)(JNIEnv *env, jobject self, jstring uid, jint channel) {
	return as_bool(env, CALL(nativeIsClientConnected, uid, box_int(env, channel)));
}

FN(jboolean, nativeDeviceLogin)(JNIEnv *env, jclass cls, jstring uid, jstring agent, jstring device, jint timeout,
		jobject callback) {
	return as_bool(env, CALL(nativeDeviceLogin, uid, agent, device, box_int(env, timeout), callback));
}

FN(jboolean, nativeDeviceLogout)(JNIEnv *env, jclass cls, jstring uid) {
	return as_bool(env, CALL(nativeDeviceLogout, uid));
}

FN(jboolean, nativeDeviceSetIOCtrlRecvCB)(JNIEnv *env, jclass cls, jstring uid, jint timeout, jobject callback) {
	return as_bool(env, CALL(nativeDeviceSetIOCtrlRecvCB, uid, box_int(env, timeout), callback));
}

FN(jboolean, nativeDeviceSetSendStreamRequestCB)(JNIEnv *env, jclass cls, jstring uid, jint timeout, jobject callback) {
	return as_bool(env, CALL(nativeDeviceSetSendStreamRequestCB, uid, box_int(env, timeout), callback));
}

FN(jboolean, nativeDeviceClientDisconnect)(JNIEnv *env, jclass cls, jstring uid, jint session) {
	return as_bool(env, CALL(nativeDeviceClientDisconnect, uid, box_int(env, session)));
}

FN(jboolean, nativeStartTwoWayHandShaking)(JNIEnv *env, jclass cls, jstring uid, jint millis, jstring key,
		jstring user, jobject callback) {
	return as_bool(env, CALL(nativeStartTwoWayHandShaking, uid, box_int(env, millis), key, user, callback));
}

FN(jboolean, nativeDeviceAnswerTwoWayHandShaking)(JNIEnv *env, jclass cls, jstring uid, jint millis, jobject callback) {
	return as_bool(env, CALL(nativeDeviceAnswerTwoWayHandShaking, uid, box_int(env, millis), callback));
}
