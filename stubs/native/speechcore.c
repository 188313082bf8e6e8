/*
 * Stand-in for the speech recognition core's native library: the JNI side of
 * com.ixnotec.speechanywhere.internal.core. It keeps the settings the Java side reads back,
 * drives the Java recorder (startRecorder/stopRecorder) and raises the recording events back into
 * Java, shows and hides hosted views with an empty page, and counts the audio it is given.
 * It does no speech recognition and talks to no server.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PKG "com/ixnotec/speechanywhere/internal/core/"
#define RECORD_EVENT_TYPE "L" PKG "RecordEventType;"

/* Java object behind a native handle (controls, controllers, text control adapters). */
typedef struct {
    jobject obj;
} Peer;

typedef struct KeyValue {
    char *key;
    char *value;
    struct KeyValue *next;
} KeyValue;

typedef struct VuiControllerState VuiControllerState;

typedef struct {
    jobject java;           /* AndroidSdkCore */
    Peer *wcis;
    Peer *globalGui;
    Peer *recorder;

    int opened;
    int recording;
    jobject stopReason;     /* RecordEventType given to StopRecording, while it runs */
    long long audioBytes;   /* received during the current recording */
    int viewShown;
    int lastBridgeAction;

    char *serverUrl;
    char *homeUrl;
    char *guiLanguage;
    char *integrationType;
    int clientSideUndo;
    int helpHidden;
    int stepByStepCommands;
    int standardCommandFiltering;
    int navigation;
    int correctionMode;
    int correctionModeCapable;
    int forwardErrors;

    VuiControllerState *active;
} Core;

struct VuiControllerState {
    Core *core;
    char *language;
    char *topic;
    KeyValue *metadata;
    jlong focusedAdapter;
};

static Core *core_of(jlong handle) { return (Core *) (intptr_t) handle; }
static VuiControllerState *vcc_of(jlong handle) { return (VuiControllerState *) (intptr_t) handle; }

static char *copy_string(const char *s)
{
    size_t n = strlen(s) + 1;
    char *copy = (char *) malloc(n);
    memcpy(copy, s, n);
    return copy;
}

static char *dup_jstring(JNIEnv *env, jstring s)
{
    const char *utf;
    char *copy;
    if (s == NULL)
        return NULL;
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    if (utf == NULL)
        return NULL;
    copy = copy_string(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return copy;
}

static void set_string(JNIEnv *env, char **field, jstring s)
{
    free(*field);
    *field = dup_jstring(env, s);
}

static jstring to_jstring(JNIEnv *env, const char *s)
{
    return (*env)->NewStringUTF(env, s != NULL ? s : "");
}

static void put_value(KeyValue **list, char *key, char *value)
{
    KeyValue *kv;
    for (kv = *list; kv != NULL; kv = kv->next) {
        if (strcmp(kv->key, key) == 0) {
            free(kv->value);
            kv->value = value;
            free(key);
            return;
        }
    }
    kv = (KeyValue *) calloc(1, sizeof(KeyValue));
    kv->key = key;
    kv->value = value;
    kv->next = *list;
    *list = kv;
}

static void put_jvalue(JNIEnv *env, KeyValue **list, jstring key, jstring value)
{
    char *k = dup_jstring(env, key);
    char *v = dup_jstring(env, value);
    if (k == NULL) {
        free(v);
        return;
    }
    put_value(list, k, v != NULL ? v : copy_string(""));
}

static const char *get_value(KeyValue *list, const char *key)
{
    for (; list != NULL; list = list->next) {
        if (strcmp(list->key, key) == 0)
            return list->value;
    }
    return NULL;
}

static Peer *new_peer(JNIEnv *env, jobject obj, int weak)
{
    Peer *peer = (Peer *) calloc(1, sizeof(Peer));
    peer->obj = weak ? (*env)->NewWeakGlobalRef(env, obj) : (*env)->NewGlobalRef(env, obj);
    return peer;
}

static void release_peer(JNIEnv *env, jlong handle)
{
    Peer *peer = (Peer *) (intptr_t) handle;
    if (peer == NULL)
        return;
    (*env)->DeleteWeakGlobalRef(env, peer->obj);
    free(peer);
}

/* Calls void method `name` with signature `sig` on obj; returns 0 if it threw. */
static int call_void(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
    jclass cls;
    jmethodID mid;
    va_list args;
    if (obj == NULL)
        return 1;
    cls = (*env)->GetObjectClass(env, obj);
    mid = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (mid == NULL)
        return 0;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, obj, mid, args);
    va_end(args);
    return !(*env)->ExceptionCheck(env);
}

static jobject record_event_type(JNIEnv *env, const char *name)
{
    jclass cls = (*env)->FindClass(env, PKG "RecordEventType");
    jfieldID fid;
    jobject value;
    if (cls == NULL)
        return NULL;
    fid = (*env)->GetStaticFieldID(env, cls, name, RECORD_EVENT_TYPE);
    value = fid != NULL ? (*env)->GetStaticObjectField(env, cls, fid) : NULL;
    (*env)->DeleteLocalRef(env, cls);
    return value;
}

static void core_warning(const char *message)
{
    fprintf(stderr, "[speech core] W Core: %s\n", message);
}

/* ---------------------------------------------------------------- native peers of the controls */

JNIEXPORT jlong JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidWcisControl_initializeNative(JNIEnv *env, jobject thiz)
{
    return (jlong) (intptr_t) new_peer(env, thiz, 0);
}

JNIEXPORT jlong JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidGlobalGuiControl_initializeNative(JNIEnv *env, jobject thiz)
{
    return (jlong) (intptr_t) new_peer(env, thiz, 0);
}

JNIEXPORT jlong JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidNhidControl_initializeNative(JNIEnv *env, jobject thiz)
{
    return (jlong) (intptr_t) new_peer(env, thiz, 0);
}

JNIEXPORT jlong JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkRecorder_initializeNative(JNIEnv *env, jobject thiz)
{
    return (jlong) (intptr_t) new_peer(env, thiz, 0);
}

JNIEXPORT jlong JNICALL
Java_com_ixnotec_speechanywhere_internal_core_TextControlAdapter_InitializeNative(JNIEnv *env, jobject thiz)
{
    return (jlong) (intptr_t) new_peer(env, thiz, 1);
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_TextControlAdapter_ReleaseNative(JNIEnv *env, jobject thiz, jlong ptr)
{
    release_peer(env, ptr);
}

/* ------------------------------------------------------------------------------------ the core */

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_InitLogger(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jlong JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_AndroidSdkCoreInit(JNIEnv *env, jobject thiz,
        jlong wcis, jlong globalGui, jlong nhid, jlong recorder)
{
    Core *core = (Core *) calloc(1, sizeof(Core));
    core->java = (*env)->NewGlobalRef(env, thiz);
    core->wcis = (Peer *) (intptr_t) wcis;
    core->globalGui = (Peer *) (intptr_t) globalGui;
    core->recorder = (Peer *) (intptr_t) recorder;
    return (jlong) (intptr_t) core;
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_SetStaticProperties(JNIEnv *env, jobject thiz, jlong h,
        jstring sdkName, jstring sdkVersion, jstring operatingSystem, jstring timezone,
        jboolean modalViewsRequired, jstring hostedViewCapabilities)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_SetIdleTimeout(JNIEnv *env, jobject thiz, jlong h, jint timeout)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_Open(JNIEnv *env, jobject thiz, jlong h,
        jstring userId, jstring organization, jstring applicationId, jstring deviceId)
{
    core_of(h)->opened = 1;
}

static void stop_recording(JNIEnv *env, Core *core, jobject reason);

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_Close(JNIEnv *env, jobject thiz, jlong h)
{
    Core *core = core_of(h);
    if (core->recording) {
        jobject reason = record_event_type(env, "StopRecordingViaApi");
        if (reason == NULL)
            return;
        stop_recording(env, core, reason);
        if ((*env)->ExceptionCheck(env))
            return;
    }
    core->opened = 0;
}

JNIEXPORT jlong JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_RegisterVuiController(JNIEnv *env, jobject thiz,
        jstring targetId, jlong h, jlong vuiController)
{
    VuiControllerState *vcc = (VuiControllerState *) calloc(1, sizeof(VuiControllerState));
    vcc->core = core_of(h);
    return (jlong) (intptr_t) vcc;
}

/* ------------------------------------------------------------------------------------ recording */

static void start_recording(JNIEnv *env, Core *core)
{
    jclass cls;
    jmethodID mid;
    jshort result;

    if (!core->opened) {
        core_warning("StartRecording: the session is not open");
        return;
    }
    if (core->recording)
        return;
    /* On success the recorder calls OnRecordingStarted before this returns; 1 means no
       RECORD_AUDIO permission (the Java side has asked for it), 2 means it could not start. */
    cls = (*env)->GetObjectClass(env, core->recorder->obj);
    mid = (*env)->GetMethodID(env, cls, "startRecorder", "()S");
    (*env)->DeleteLocalRef(env, cls);
    if (mid == NULL)
        return;
    result = (*env)->CallShortMethod(env, core->recorder->obj, mid);
    if ((*env)->ExceptionCheck(env))
        return;
    if (result == 1)
        core_warning("StartRecording: no permission to record audio");
    else if (result == 2)
        core_warning("StartRecording: the recorder could not start");
}

static void stop_recording(JNIEnv *env, Core *core, jobject reason)
{
    jobject previous = core->stopReason;
    if (!core->recording)
        return;
    core->stopReason = reason;
    /* The recorder calls OnRecordingStopped, which raises the stop with this reason. */
    call_void(env, core->recorder->obj, "stopRecorder", "()V");
    core->stopReason = previous;
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_StartRecording(JNIEnv *env, jobject thiz, jlong h,
        jobject recordEventType)
{
    start_recording(env, core_of(h));
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_StartRecordingOneUtterance(JNIEnv *env, jobject thiz, jlong h,
        jobject recordEventType, jint lengthLimitMs, jint idleLimitMs)
{
    start_recording(env, core_of(h));
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_StopRecording(JNIEnv *env, jobject thiz, jlong h,
        jobject recordEventType)
{
    stop_recording(env, core_of(h), recordEventType);
}

JNIEXPORT jboolean JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_IsRecording(JNIEnv *env, jobject thiz, jlong h)
{
    return core_of(h)->recording ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_OnRecordingStarted(JNIEnv *env, jobject thiz, jlong h)
{
    Core *core = core_of(h);
    core->recording = 1;
    core->audioBytes = 0;
    if (!call_void(env, core->globalGui->obj, "RaiseSetRecordingOn", "()V"))
        return;
    call_void(env, core->java, "RaiseOnRecordingStarted", "()V");
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_OnRecordingStopped(JNIEnv *env, jobject thiz, jlong h)
{
    Core *core = core_of(h);
    jobject reason = core->stopReason;
    core->recording = 0;
    fprintf(stderr, "[speech core] I Core: recording stopped, %lld bytes of audio received\n", core->audioBytes);
    if (reason == NULL) {
        reason = record_event_type(env, "StopRecordingViaApi");
        if (reason == NULL)
            return;
    }
    if (!call_void(env, core->globalGui->obj, "RaiseSetRecordingOff", "()V"))
        return;
    call_void(env, core->java, "RaiseOnRecordingStopped", "(" RECORD_EVENT_TYPE ")V", reason);
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_OnRawAudioData(JNIEnv *env, jobject thiz, jlong h,
        jshortArray audioBuffer)
{
    if (audioBuffer != NULL)
        core_of(h)->audioBytes += (long long) (*env)->GetArrayLength(env, audioBuffer) * (long long) sizeof(jshort);
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_OnAudioError(JNIEnv *env, jobject thiz, jlong h)
{
    core_warning("audio error from the recorder");
}

/* ------------------------------------------------------------------------------ hosted views */

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_ShowView(JNIEnv *env, jobject thiz, jlong h, jstring viewName)
{
    Core *core = core_of(h);
    jstring url = (*env)->NewStringUTF(env, "about:blank");
    jstring parameter = (*env)->NewStringUTF(env, "");
    core->viewShown = 1;
    call_void(env, core->wcis->obj, "RaiseOnShowView",
              "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", viewName, url, parameter);
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_HideView(JNIEnv *env, jobject thiz, jlong h, jboolean saveState)
{
    Core *core = core_of(h);
    if (!core->viewShown)
        return;
    core->viewShown = 0;
    call_void(env, core->wcis->obj, "RaiseOnHideView", "()V");
}

JNIEXPORT jint JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_BridgeAction(JNIEnv *env, jobject thiz, jlong h,
        jstring actionName, jboolean contextReset)
{
    return ++core_of(h)->lastBridgeAction;
}

/* ------------------------------------------------------------------------- settings and flags */

#define STRING_PROPERTY(Setter, Getter, field) \
JNIEXPORT void JNICALL \
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_##Setter(JNIEnv *env, jobject thiz, jlong h, jstring value) \
{ \
    set_string(env, &core_of(h)->field, value); \
} \
JNIEXPORT jstring JNICALL \
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_##Getter(JNIEnv *env, jobject thiz, jlong h) \
{ \
    return to_jstring(env, core_of(h)->field); \
}

#define BOOLEAN_PROPERTY(Setter, Getter, field) \
JNIEXPORT void JNICALL \
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_##Setter(JNIEnv *env, jobject thiz, jlong h, jboolean value) \
{ \
    core_of(h)->field = value ? 1 : 0; \
} \
JNIEXPORT jboolean JNICALL \
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_##Getter(JNIEnv *env, jobject thiz, jlong h) \
{ \
    return core_of(h)->field ? JNI_TRUE : JNI_FALSE; \
}

STRING_PROPERTY(SetServerUrl, GetServerUrl, serverUrl)
STRING_PROPERTY(SetHomeUrl, GetHomeUrl, homeUrl)
STRING_PROPERTY(SetGuiLanguage, GetGuiLanguage, guiLanguage)
STRING_PROPERTY(SetIntegrationType, GetIntegrationType, integrationType)

BOOLEAN_PROPERTY(SetClientSideUndoEnabled, IsClientSideUndoEnabled, clientSideUndo)
BOOLEAN_PROPERTY(SetHelpHidden, IsHelpHidden, helpHidden)
BOOLEAN_PROPERTY(SetStepByStepCommandsEnabled, IsStepByStepCommandsEnabled, stepByStepCommands)
BOOLEAN_PROPERTY(SetStandardCommandFilteringEnabled, IsStandardCommandFilteringEnabled, standardCommandFiltering)
BOOLEAN_PROPERTY(SetNavigationEnabled, IsNavigationEnabled, navigation)
BOOLEAN_PROPERTY(SetCorrectionModeEnabled, IsCorrectionModeEnabled, correctionMode)
BOOLEAN_PROPERTY(SetCorrectionModeCapable, IsCorrectionModeCapable, correctionModeCapable)
BOOLEAN_PROPERTY(SetForwardErrors, ShouldForwardErrors, forwardErrors)

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_SetCustomCss(JNIEnv *env, jobject thiz, jlong h, jstring css)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_SetIsUnity(JNIEnv *env, jobject thiz, jlong h, jboolean isUnity)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_StoreKpiValue(JNIEnv *env, jobject thiz, jlong h,
        jstring key, jstring value)
{
}

/* NHID: the stand-in knows no NHID tokens, so NHID is never enabled. */
JNIEXPORT jboolean JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_IsNHIDEnabled(JNIEnv *env, jobject thiz, jlong h)
{
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_ExtractNHIDToken(JNIEnv *env, jobject thiz, jlong h, jstring url)
{
    return (*env)->NewStringUTF(env, "");
}

/* Field navigation works on recognised documents, which the stand-in never has. */
JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_SelectNextEmbeddedField(JNIEnv *env, jobject thiz, jlong h)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_SelectPreviousEmbeddedField(JNIEnv *env, jobject thiz, jlong h)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_SelectFirstEmbeddedField(JNIEnv *env, jobject thiz, jlong h)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_SelectLastEmbeddedField(JNIEnv *env, jobject thiz, jlong h)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_FieldComplete(JNIEnv *env, jobject thiz, jlong h)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_AcceptDefaults(JNIEnv *env, jobject thiz, jlong h)
{
}

/* ------------------------------------------------------------------------------------ logging */

static void log_line(JNIEnv *env, char level, jstring category, jstring message)
{
    char *c = dup_jstring(env, category);
    char *m = dup_jstring(env, message);
    fprintf(stderr, "[speech core] %c %s: %s\n", level, c != NULL ? c : "", m != NULL ? m : "");
    free(c);
    free(m);
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_Error(JNIEnv *env, jobject thiz, jlong h,
        jstring category, jstring message, jstring file, jstring method, jint line, jstring threadId)
{
    log_line(env, 'E', category, message);
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_Warning(JNIEnv *env, jobject thiz, jlong h,
        jstring category, jstring message, jstring file, jstring method, jint line, jstring threadId)
{
    log_line(env, 'W', category, message);
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_Info(JNIEnv *env, jobject thiz, jlong h,
        jstring category, jstring message, jstring file, jstring method, jint line, jstring threadId)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_Trace(JNIEnv *env, jobject thiz, jlong h,
        jstring category, jstring message, jstring file, jstring method, jint line, jstring threadId)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_AndroidSdkCore_HelloWorldNative(JNIEnv *env, jobject thiz)
{
    fprintf(stderr, "[speech core] I Core: Hello world!\n");
}

/* ---------------------------------------------------------------------------- VuiControllers */

JNIEXPORT jlong JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_InitializeNative(JNIEnv *env, jobject thiz)
{
    return (jlong) (intptr_t) new_peer(env, thiz, 1);
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_ReleaseNative(JNIEnv *env, jobject thiz, jlong ptr)
{
    release_peer(env, ptr);
}

#define VCC_STRING_PROPERTY(Setter, Getter, field) \
JNIEXPORT void JNICALL \
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_##Setter(JNIEnv *env, jobject thiz, jlong vcc, jstring value) \
{ \
    set_string(env, &vcc_of(vcc)->field, value); \
} \
JNIEXPORT jstring JNICALL \
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_##Getter(JNIEnv *env, jobject thiz, jlong vcc) \
{ \
    return to_jstring(env, vcc_of(vcc)->field); \
}

VCC_STRING_PROPERTY(setLanguage, getLanguage, language)
VCC_STRING_PROPERTY(setTopic, getTopic, topic)

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_setDocumentMetadata(JNIEnv *env, jobject thiz, jlong vcc,
        jstring key, jstring value)
{
    put_jvalue(env, &vcc_of(vcc)->metadata, key, value);
}

JNIEXPORT jstring JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_getDocumentMetadata(JNIEnv *env, jobject thiz, jlong vcc,
        jstring key)
{
    char *k = dup_jstring(env, key);
    jstring value = to_jstring(env, k != NULL ? get_value(vcc_of(vcc)->metadata, k) : NULL);
    free(k);
    return value;
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_addFilter(JNIEnv *env, jobject thiz, jlong vcc,
        jstring name, jstring value)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_assignCommandPlaceholders(JNIEnv *env, jobject thiz, jlong vcc,
        jobjectArray placeholders)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_assignCommandSets(JNIEnv *env, jobject thiz, jlong vcc,
        jobjectArray commandSets)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_open(JNIEnv *env, jobject thiz, jlong vcc, jstring docId)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_synchronize(JNIEnv *env, jobject thiz, jlong vcc)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_closeSimple(JNIEnv *env, jobject thiz, jlong vcc)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_close(JNIEnv *env, jobject thiz, jlong vcc,
        jstring docId, jstring docState)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_activate(JNIEnv *env, jobject thiz, jlong vcc)
{
    VuiControllerState *state = vcc_of(vcc);
    state->core->active = state;
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_deactivate(JNIEnv *env, jobject thiz, jlong vcc)
{
    VuiControllerState *state = vcc_of(vcc);
    if (state->core->active == state)
        state->core->active = NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_isActive(JNIEnv *env, jobject thiz, jlong vcc)
{
    VuiControllerState *state = vcc_of(vcc);
    return state->core->active == state ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_toggleRecording(JNIEnv *env, jobject thiz, jlong vcc)
{
    Core *core = vcc_of(vcc)->core;
    if (core->recording) {
        jobject reason = record_event_type(env, "StopRecordingViaGui");
        if (reason != NULL)
            stop_recording(env, core, reason);
    } else {
        start_recording(env, core);
    }
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_swipeToDelete(JNIEnv *env, jobject thiz, jlong vcc)
{
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_onGuiFocusChanged(JNIEnv *env, jobject thiz, jlong vcc,
        jlong adapter)
{
    vcc_of(vcc)->focusedAdapter = adapter;
}

JNIEXPORT jlong JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_getFocusedAdapter(JNIEnv *env, jobject thiz, jlong vcc)
{
    return vcc_of(vcc)->focusedAdapter;
}

JNIEXPORT void JNICALL
Java_com_ixnotec_speechanywhere_internal_core_VuiControllerBase_choose(JNIEnv *env, jobject thiz, jlong vcc, jstring id)
{
}
