/*
 * Stand-in for the native library "nncodec" that
 * com.ixvivel.android.common.utils.NnCodecUtil loads. Written from that class's three native
 * methods; it has its own key and knows nothing of the original's.
 *   encode(key, data) / decode(key, data): XOR with the key's UTF-8 bytes, repeated (an empty
 *     or null key leaves the data as it is); decode undoes encode.
 *   getProtocolKey(i): the request-signing key number i, "nncodec-standin-key-<i>".
 */
#include <jni.h>
#include <stdio.h>

static jbyteArray xor_with_key(JNIEnv *env, jstring key, jbyteArray data) {
    if (data == NULL) {
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, data);
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out == NULL) {
        return NULL;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    const char *k = key != NULL ? (*env)->GetStringUTFChars(env, key, NULL) : NULL;
    jsize klen = 0;
    if (k != NULL) {
        while (k[klen] != '\0') {
            klen++;
        }
    }
    for (jsize i = 0; i < n; i++) {
        if (klen > 0) {
            bytes[i] = (jbyte) (bytes[i] ^ k[i % klen]);
        }
    }
    (*env)->SetByteArrayRegion(env, out, 0, n, bytes);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    if (k != NULL) {
        (*env)->ReleaseStringUTFChars(env, key, k);
    }
    return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_ixvivel_android_common_utils_NnCodecUtil_encode(JNIEnv *env, jclass cls, jstring key, jbyteArray data) {
    return xor_with_key(env, key, data);
}

JNIEXPORT jbyteArray JNICALL
Java_com_ixvivel_android_common_utils_NnCodecUtil_decode(JNIEnv *env, jclass cls, jstring key, jbyteArray data) {
    return xor_with_key(env, key, data);
}

JNIEXPORT jstring JNICALL
Java_com_ixvivel_android_common_utils_NnCodecUtil_getProtocolKey(JNIEnv *env, jclass cls, jint i) {
    char buf[64];
    snprintf(buf, sizeof buf, "nncodec-standin-key-%d", (int) i);
    return (*env)->NewStringUTF(env, buf);
}
