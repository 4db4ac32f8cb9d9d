/*
 * Stand-in for PbConf's native library (libpbconfig): returns the API base URL, key and secret
 * from environment settings, so that the app talks to the API server stand-in on this machine.
 *   PBCONF_BASE_URL   (default http://127.0.0.1:8765/)
 *   PBCONF_API_KEY    (default redcast-key)
 *   PBCONF_API_SECRET (default redcast-secret)
 * The same values serve every base URL index and both the debug and release flavours.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name, const char *fallback) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value != NULL && *value != '\0' ? value : fallback);
}

JNIEXPORT jstring JNICALL Java_com_elrinix_app_podcast_PbConf_baseUrl(JNIEnv *env, jclass cls, jint i) {
    return setting(env, "PBCONF_BASE_URL", "http://127.0.0.1:8765/");
}

JNIEXPORT jstring JNICALL Java_com_elrinix_app_podcast_PbConf_apiKey(JNIEnv *env, jclass cls, jboolean isDebug) {
    return setting(env, "PBCONF_API_KEY", "redcast-key");
}

JNIEXPORT jstring JNICALL Java_com_elrinix_app_podcast_PbConf_apiSec(JNIEnv *env, jclass cls, jboolean isDebug) {
    return setting(env, "PBCONF_API_SECRET", "redcast-secret");
}
