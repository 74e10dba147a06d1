/*
 * Stand-in for the maker's native library libSimConvertTadlib.so (not to be had here), for
 * com.zenvetia.wps.nativelib.NativeLib: converts Simplified Chinese to Traditional in place by
 * handing the text to OpenCC (Debian's libopencc, config s2t.json).
 */
#include <jni.h>
#include <string.h>
#include <opencc/opencc.h>

static opencc_t converter = (opencc_t) -1;

JNIEXPORT void JNICALL
Java_com_zenvetia_wps_nativelib_NativeLib_doSimConvertTradFromJNI(JNIEnv *env, jclass cls, jcharArray text) {
    if (text == NULL) {
        return;
    }
    if (converter == (opencc_t) -1) {
        converter = opencc_open(OPENCC_DEFAULT_CONFIG_SIMP_TO_TRAD);
    }
    if (converter == (opencc_t) -1) {
        return;
    }
    jsize length = (*env)->GetArrayLength(env, text);
    jchar *chars = (*env)->GetCharArrayElements(env, text, NULL);
    jstring in = (*env)->NewString(env, chars, length);
    (*env)->ReleaseCharArrayElements(env, text, chars, JNI_ABORT);
    const char *utf8 = (*env)->GetStringUTFChars(env, in, NULL);
    char *converted = opencc_convert_utf8(converter, utf8, strlen(utf8));
    (*env)->ReleaseStringUTFChars(env, in, utf8);
    if (converted == NULL) {
        return;
    }
    jstring out = (*env)->NewStringUTF(env, converted);
    opencc_convert_utf8_free(converted);
    jsize outLength = (*env)->GetStringLength(env, out);
    const jchar *result = (*env)->GetStringChars(env, out, NULL);
    (*env)->SetCharArrayRegion(env, text, 0, outLength < length ? outLength : length, result);
    (*env)->ReleaseStringChars(env, out, result);
}
