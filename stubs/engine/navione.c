/*
 * Stand-in for the navigation engine (libnavione). The real engine and its renderer can't be had
 * here: this one implements each native method that the Java shell declares, logs each call with
 * its arguments through Java's System.out, one line each, and answers as plainly as the shell
 * needs in order to run.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define MSG_ID_INIT_NAVI 0
#define MSG_ID_EXIT_NAVI 4
#define MSG_ID_TNC_SMS 16

static jmethodID getExternalStoragePath;

static void say(JNIEnv *env, const char *fmt, ...)
{
    char line[1024] = "engine: ";
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line + 8, sizeof line - 8, fmt, ap);
    va_end(ap);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jclass stream = (*env)->GetObjectClass(env, out);
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out,
            (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V"), text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, stream);
    (*env)->DeleteLocalRef(env, out);
    (*env)->DeleteLocalRef(env, system);
}

/* The InitFieldAndMethod calls that keep nothing. */
#define INIT_CALL(cls)                                                              \
    JNIEXPORT jint JNICALL Java_cld_navi_##cls##_InitFieldAndMethod(JNIEnv *env, jobject self) \
    {                                                                               \
        say(env, #cls ".InitFieldAndMethod");                                       \
        return 0;                                                                   \
    }

INIT_CALL(MainView)
INIT_CALL(HandwriteView)
INIT_CALL(NaviAudio)
INIT_CALL(NaviLocation)
INIT_CALL(NaviPhone)
INIT_CALL(NaviUtils)
INIT_CALL(CldGuidanceInfoMsg)

JNIEXPORT jint JNICALL Java_cld_navi_MainActivity_InitFieldAndMethod(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    getExternalStoragePath = (*env)->GetMethodID(env, cls, "getExternalStoragePath", "([BI)I");
    (*env)->DeleteLocalRef(env, cls);
    say(env, "MainActivity.InitFieldAndMethod");
    return 0;
}

JNIEXPORT jint JNICALL Java_cld_navi_NaviDebug_InitStaticFieldAndMethod(JNIEnv *env, jclass cls)
{
    say(env, "NaviDebug.InitStaticFieldAndMethod");
    return 0;
}

JNIEXPORT jint JNICALL Java_cld_navi_NaviLocation_init3DASysEnv(JNIEnv *env, jobject self)
{
    say(env, "NaviLocation.init3DASysEnv");
    return 0;
}

JNIEXPORT jint JNICALL Java_cld_navi_NaviAudio_GetVolumeType(JNIEnv *env, jobject self)
{
    say(env, "NaviAudio.GetVolumeType 4");
    return 4;
}

JNIEXPORT jint JNICALL Java_cld_navi_MainActivity_CldTaskState(JNIEnv *env, jobject self)
{
    say(env, "CldTaskState");
    return 0;
}

JNIEXPORT jint JNICALL Java_cld_navi_MainActivity_sendKeyCodeToNavi(JNIEnv *env, jclass cls,
        jint keyCode)
{
    say(env, "sendKeyCodeToNavi %d", keyCode);
    return 0;
}

JNIEXPORT jint JNICALL Java_cld_navi_MainActivity_msgFilter(JNIEnv *env, jobject self)
{
    say(env, "msgFilter");
    return 0;
}

/*
 * Logs the message id, arg1 and the ints packed in extra (for MSG_ID_TNC_SMS the three ints of
 * its head, then its text). MSG_ID_INIT_NAVI asks the activity for its card path, as the engine
 * does to find its map data; MSG_ID_EXIT_NAVI answers 2, which ends the engine thread's looper.
 */
JNIEXPORT jint JNICALL Java_cld_navi_MainActivity_mainThreadEventHandler(JNIEnv *env,
        jobject self, jint what, jint arg1, jint arg2, jbyteArray extra)
{
    char line[900];
    int n = snprintf(line, sizeof line, "MSG %d arg1 %d", what, arg1);
    if (extra != NULL) {
        jsize len = (*env)->GetArrayLength(env, extra);
        jbyte *bytes = (*env)->GetByteArrayElements(env, extra, NULL);
        jsize ints = (what == MSG_ID_TNC_SMS && len >= 12) ? 12 : len;
        n += snprintf(line + n, sizeof line - n, " extra");
        for (jsize i = 0; i + 4 <= ints && n < (int) sizeof line - 16; i += 4) {
            jint value;
            memcpy(&value, bytes + i, 4);
            n += snprintf(line + n, sizeof line - n, " %d", value);
        }
        if (ints == 12 && what == MSG_ID_TNC_SMS) {
            jint textLen;
            memcpy(&textLen, bytes + 8, 4);
            if (textLen >= 0 && textLen <= len - 12) {
                snprintf(line + n, sizeof line - n, " text %.*s", (int) textLen, (char *) bytes + 12);
            }
        }
        (*env)->ReleaseByteArrayElements(env, extra, bytes, JNI_ABORT);
    }
    say(env, "%s", line);

    if (what == MSG_ID_INIT_NAVI && getExternalStoragePath != NULL) {
        char path[257] = "";
        jbyteArray buffer = (*env)->NewByteArray(env, 256);
        jint got = (*env)->CallIntMethod(env, self, getExternalStoragePath, buffer, 256);
        if (got > 0) {
            (*env)->GetByteArrayRegion(env, buffer, 0, got, (jbyte *) path);
            path[got] = '\0';
        }
        (*env)->DeleteLocalRef(env, buffer);
        say(env, "INIT card path %s", path);
    }
    return what == MSG_ID_EXIT_NAVI ? 2 : 0;
}

JNIEXPORT jint JNICALL Java_cld_navi_MainActivity_messageDialogCallback(JNIEnv *env,
        jobject self, jint result)
{
    say(env, "messageDialogCallback %d", result);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_cld_navi_MainActivity_isBrowseMode(JNIEnv *env, jobject self)
{
    say(env, "isBrowseMode false");
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_cld_navi_MainActivity_isMapMoving(JNIEnv *env, jobject self)
{
    say(env, "isMapMoving false");
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_cld_navi_MainActivity_isTouchOnMapView(JNIEnv *env,
        jobject self, jint x, jint y)
{
    say(env, "isTouchOnMapView %d %d true", x, y);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_cld_navi_MainActivity_isVolumeSliderVisible(JNIEnv *env,
        jobject self)
{
    say(env, "isVolumeSliderVisible false");
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_cld_navi_MainActivity_getNaviVersion(JNIEnv *env, jobject self)
{
    say(env, "getNaviVersion");
    return (*env)->NewStringUTF(env, "STANDIN-1.0");
}
