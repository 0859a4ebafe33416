/*
 * The native library "keys": util.Constants decodes the Base64 that each function returns into a
 * base URL. Here both point at the stub API server on this machine (stubs/api-server).
 */
#include <jni.h>

/* The picture API: http://localhost:8765/wallpaper/ */
JNIEXPORT jstring JNICALL Java_com_melbeza_LottoThai_util_Constants_mainconfig(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "aHR0cDovL2xvY2FsaG9zdDo4NzY1L3dhbGxwYXBlci8=");
}

/* The promoted-apps API: http://localhost:8765/ads/ */
JNIEXPORT jstring JNICALL Java_com_melbeza_LottoThai_util_Constants_adsconfig(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "aHR0cDovL2xvY2FsaG9zdDo4NzY1L2Fkcy8=");
}
