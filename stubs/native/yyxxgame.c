/*
 * Stand-in for the native library "yyxxgame" that cn.evmevex.commsdk.core.SdkDrive loads (the
 * real one, which encrypts and signs the SDK's requests, can't be had here).
 *
 * Texts pass through unencrypted: invokeJob, invokeJobWithoutParams, invokeParamSignWithoutAes,
 * parseJob and invokeEncryptRsa give back what they get. invokeDpJob gives the lowercase hex of
 * its text's UTF-8 bytes. The setters keep their values in static storage; initDrive only notes
 * that it ran. The SDK server stand-in (stubs/server) reads exactly that.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *client_signature;
static char *dp_device_id_key;
static char *dp_device_id;
static char *dp_device_type_key;
static int dp_device_type;
static int drive_initialized;

/* Replaces *slot with a copy of the Java string (NULL for a null string). */
static void keep_string(JNIEnv *env, jstring s, char **slot)
{
    free(*slot);
    *slot = NULL;
    if (s == NULL) {
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars != NULL) {
        *slot = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
}

JNIEXPORT void JNICALL
Java_cn_evmevex_commsdk_core_SdkDrive_setClientSignature(JNIEnv *env, jclass cls, jstring sign)
{
    keep_string(env, sign, &client_signature);
}

JNIEXPORT jstring JNICALL
Java_cn_evmevex_commsdk_core_SdkDrive_invokeDpJob(JNIEnv *env, jobject obj, jstring key, jstring text)
{
    static const char digits[] = "0123456789abcdef";
    if (text == NULL) {
        return NULL;
    }
    /* String.getBytes("UTF-8"): the JNI UTF chars are modified UTF-8, not UTF-8. */
    jclass stringClass = (*env)->GetObjectClass(env, text);
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, text, getBytes, charset);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, bytes);
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    char *hex = malloc((size_t) len * 2 + 1);
    if (data == NULL || hex == NULL) {
        free(hex);
        return NULL;
    }
    for (jsize i = 0; i < len; i++) {
        unsigned char b = (unsigned char) data[i];
        hex[i * 2] = digits[b >> 4];
        hex[i * 2 + 1] = digits[b & 0x0f];
    }
    hex[len * 2] = '\0';
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    jstring result = (*env)->NewStringUTF(env, hex);
    free(hex);
    return result;
}

JNIEXPORT jstring JNICALL
Java_cn_evmevex_commsdk_core_SdkDrive_invokeEncryptRsa(JNIEnv *env, jobject obj, jstring text)
{
    return text;
}

JNIEXPORT jstring JNICALL
Java_cn_evmevex_commsdk_core_SdkDrive_invokeJobWithoutParams(JNIEnv *env, jobject obj, jstring text)
{
    return text;
}

JNIEXPORT jstring JNICALL
Java_cn_evmevex_commsdk_core_SdkDrive_invokeParamSignWithoutAes(JNIEnv *env, jobject obj, jstring text)
{
    return text;
}

JNIEXPORT jstring JNICALL
Java_cn_evmevex_commsdk_core_SdkDrive_parseJob(JNIEnv *env, jobject obj, jstring text)
{
    return text;
}

JNIEXPORT jstring JNICALL
Java_cn_evmevex_commsdk_core_SdkDrive_invokeJob(JNIEnv *env, jobject obj, jobject context, jstring text)
{
    return text;
}

JNIEXPORT void JNICALL
Java_cn_evmevex_commsdk_core_SdkDrive_initDrive(JNIEnv *env, jobject obj, jobject context)
{
    drive_initialized = 1;
}

JNIEXPORT void JNICALL
Java_cn_evmevex_commsdk_core_SdkDrive_setDpDeviceId(JNIEnv *env, jobject obj, jstring key, jstring id)
{
    keep_string(env, key, &dp_device_id_key);
    keep_string(env, id, &dp_device_id);
}

JNIEXPORT void JNICALL
Java_cn_evmevex_commsdk_core_SdkDrive_setDpDeviceType(JNIEnv *env, jobject obj, jstring key, jint type)
{
    keep_string(env, key, &dp_device_type_key);
    dp_device_type = type;
}
