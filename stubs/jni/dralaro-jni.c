/* Stand-in for the app's native library "dralaro-jni" (com.dralaro.jni.JNIUtil): it decrypts nothing. */
/*
 * Chapters come plain from the stand-in server, so getChapterContent(path, token, result) returns the
 * stored chapter file's bytes, after the library's checks:
 *   - the file at path must exist (else ERROR_FILE_NOT_EXIST),
 *   - the token must not be empty (else ERROR_TOKEN_IS_NULL),
 *   - a server time must have been set through setServerTime (else ERROR_NEED_SERVER_TIME),
 *   - the token has the form "<expiryMillis>:<anything>", as the stand-in server issues it (else
 *     ERROR_PARSE_TOKEN), and expiryMillis must not be before the server time (else ERROR_EXPIRED).
 * The server time is kept as an offset from the monotonic clock, so it runs on between syncs.
 * The other natives answer plainly: strings and arrays come back unchanged, the rest do nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SUCCESS 1
#define ERROR_FILE_NOT_EXIST 2
#define ERROR_FILE_ERROR 3
#define ERROR_TOKEN_IS_NULL 4
#define ERROR_PARSE_TOKEN 5
#define ERROR_EXPIRED 7
#define ERROR_NEED_SERVER_TIME 9

static jlong server_time_base; /* server time (ms) at the last sync, 0 = never synced */
static jlong mono_base;        /* monotonic clock (ms) at the last sync */

static jlong mono_millis(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static jlong server_time(void) {
    return server_time_base == 0 ? 0 : server_time_base + (mono_millis() - mono_base);
}

static void set_result(JNIEnv *env, jobject result, int status, jlong expired, jlong cur) {
    if (result == NULL) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, result);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, cls, "status", "I"), status);
    (*env)->SetLongField(env, result, (*env)->GetFieldID(env, cls, "timestamp_expired", "J"), expired);
    (*env)->SetLongField(env, result, (*env)->GetFieldID(env, cls, "timestamp_cur", "J"), cur);
}

/* Checks the token against now (ms); returns SUCCESS or an error code, and the expiry it read. */
static int check_token(JNIEnv *env, jstring token, jlong now, jlong *expiry) {
    *expiry = 0;
    if (token == NULL || (*env)->GetStringUTFLength(env, token) == 0) {
        return ERROR_TOKEN_IS_NULL;
    }
    if (now <= 0) {
        return ERROR_NEED_SERVER_TIME;
    }
    const char *s = (*env)->GetStringUTFChars(env, token, NULL);
    char *end;
    long long value = strtoll(s, &end, 10);
    int ok = end != s && *end == ':';
    (*env)->ReleaseStringUTFChars(env, token, s);
    if (!ok) {
        return ERROR_PARSE_TOKEN;
    }
    *expiry = (jlong) value;
    return *expiry < now ? ERROR_EXPIRED : SUCCESS;
}

JNIEXPORT void JNICALL Java_com_dralaro_jni_JNIUtil_init(JNIEnv *env, jclass cls) {
}

JNIEXPORT jstring JNICALL Java_com_dralaro_jni_JNIUtil_encrypt(JNIEnv *env, jclass cls, jstring message) {
    return message;
}

JNIEXPORT jstring JNICALL Java_com_dralaro_jni_JNIUtil_sign(JNIEnv *env, jclass cls, jstring key) {
    return key;
}

JNIEXPORT jstring JNICALL Java_com_dralaro_jni_JNIUtil_decryptByPubicKey(JNIEnv *env, jclass cls, jstring key) {
    return key;
}

JNIEXPORT jstring JNICALL Java_com_dralaro_jni_JNIUtil_decryptByPrivateKey(JNIEnv *env, jclass cls, jstring key) {
    return key;
}

JNIEXPORT void JNICALL Java_com_dralaro_jni_JNIUtil_dataEncode(JNIEnv *env, jclass cls, jbyteArray data, jint length) {
}

JNIEXPORT void JNICALL Java_com_dralaro_jni_JNIUtil_dataDecode(JNIEnv *env, jclass cls, jbyteArray data, jint length) {
}

JNIEXPORT jlong JNICALL Java_com_dralaro_jni_JNIUtil_getServerTime(JNIEnv *env, jclass cls) {
    return server_time();
}

/* time: the server's time in milliseconds, as a decimal string; anything else is ignored. */
JNIEXPORT void JNICALL Java_com_dralaro_jni_JNIUtil_setServerTime(JNIEnv *env, jclass cls, jstring time) {
    if (time == NULL) {
        return;
    }
    const char *s = (*env)->GetStringUTFChars(env, time, NULL);
    char *end;
    long long value = strtoll(s, &end, 10);
    if (end != s && *end == '\0' && value > 0) {
        server_time_base = (jlong) value;
        mono_base = mono_millis();
    }
    (*env)->ReleaseStringUTFChars(env, time, s);
}

/* Runs the token checks against serverTime; on success returns a cipher that leaves data as it is. */
JNIEXPORT jobject JNICALL Java_com_dralaro_jni_JNIUtil_createBKNAesCipher(JNIEnv *env, jclass cls, jstring token, jlong serverTime, jobject result) {
    jlong expiry;
    int status = check_token(env, token, serverTime, &expiry);
    set_result(env, result, status, expiry, serverTime);
    if (status != SUCCESS) {
        return NULL;
    }
    jclass cipher = (*env)->FindClass(env, "com/dralaro/jni/BKNAesCipher");
    return (*env)->NewObject(env, cipher, (*env)->GetMethodID(env, cipher, "<init>", "()V"));
}

JNIEXPORT void JNICALL Java_com_dralaro_jni_JNIUtil_a(JNIEnv *env, jclass cls, jobjectArray objects) {
}

JNIEXPORT void JNICALL Java_com_dralaro_jni_JNIUtil_b(JNIEnv *env, jclass cls, jbyteArray bytes) {
}

JNIEXPORT void JNICALL Java_com_dralaro_jni_JNIUtil_onAppForeground(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_dralaro_jni_JNIUtil_onAppBackground(JNIEnv *env, jclass cls) {
}

/* path: the stored chapter file; token: the chapter's DRM data (ReadDrmStore). */
JNIEXPORT jbyteArray JNICALL Java_com_dralaro_jni_JNIUtil_getChapterContent(JNIEnv *env, jclass cls, jstring path, jstring token, jobject result) {
    jlong now = server_time();
    FILE *f = NULL;
    if (path != NULL) {
        const char *p = (*env)->GetStringUTFChars(env, path, NULL);
        f = fopen(p, "rb");
        (*env)->ReleaseStringUTFChars(env, path, p);
    }
    if (f == NULL) {
        set_result(env, result, ERROR_FILE_NOT_EXIST, 0, now);
        return NULL;
    }
    jlong expiry;
    int status = check_token(env, token, now, &expiry);
    jbyteArray bytes = NULL;
    if (status == SUCCESS) {
        char *buf = NULL;
        long size = -1;
        if (fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0) {
            buf = malloc(size > 0 ? size : 1);
        }
        if (buf != NULL && fread(buf, 1, size, f) == (size_t) size) {
            bytes = (*env)->NewByteArray(env, (jsize) size);
            (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) size, (const jbyte *) buf);
        } else {
            status = ERROR_FILE_ERROR;
        }
        free(buf);
    }
    fclose(f);
    set_result(env, result, status, expiry, now);
    return bytes;
}
