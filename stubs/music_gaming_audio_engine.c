/*
 * Plain stand-in for the native library music-gaming-audio-engine, the engine's audio renderer,
 * which is not rebuilt here. It renders no sound: it keeps handles for the loop, the sampler and
 * the sampling synth, reads each loaded WAV's header for its duration, and calls the sampler's
 * listener when a loaded sample is played or stopped.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JNI(cls, name) Java_com_ralvalor_sdk_audioengine_musicgaming_##cls##_##name

enum { STOPPED, STARTED, PAUSED };

typedef struct {
    jint frameRate, framesPerCycle, nbChannels, sharedMode, state;
    jlong samplerPointer, samplingSynthPointer;
} Loop;

typedef struct {
    jobject listener;
    jint size;
    float *durations; /* seconds by sampler index, 0 where nothing is loaded */
} Sampler;

typedef struct {
    jint numberTracks, numberNotes, maxNumberSimultaneousNotes;
} Synth;

static unsigned le(const unsigned char *p, int n) {
    unsigned v = 0;
    while (n--) v = v << 8 | p[n];
    return v;
}

/* Duration in seconds of a PCM WAV file, 0 when its header can't be read. */
static float wav_duration(const char *path) {
    unsigned char riff[12], chunk[8], fmt[16];
    float seconds = 0;
    int hasFmt = 0;
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    if (fread(riff, 1, 12, f) == 12 && !memcmp(riff, "RIFF", 4) && !memcmp(riff + 8, "WAVE", 4)) {
        while (fread(chunk, 1, 8, f) == 8) {
            unsigned size = le(chunk + 4, 4);
            if (!memcmp(chunk, "fmt ", 4) && size >= 16 && fread(fmt, 1, 16, f) == 16) {
                hasFmt = 1;
                size -= 16;
            } else if (!memcmp(chunk, "data", 4)) {
                unsigned frameBytes = le(fmt + 2, 2) * (le(fmt + 14, 2) / 8);
                if (hasFmt && frameBytes && le(fmt + 4, 4))
                    seconds = (float) size / frameBytes / le(fmt + 4, 4);
                break;
            }
            fseek(f, size + (size & 1), SEEK_CUR);
        }
    }
    fclose(f);
    return seconds;
}

JNIEXPORT jlong JNICALL JNI(NativeAudioLoop, nativeInitAudioLoop)(JNIEnv *env, jobject thiz, jint frameRate,
        jint framesPerCycle, jint nbChannels, jlong samplerPointer, jlong samplingSynthPointer, jint sharedMode) {
    Loop *loop = malloc(sizeof(Loop));
    *loop = (Loop) {frameRate, framesPerCycle, nbChannels, sharedMode, STOPPED, samplerPointer, samplingSynthPointer};
    return (jlong) loop;
}

JNIEXPORT void JNICALL JNI(NativeAudioLoop, nativeStartAudioLoop)(JNIEnv *env, jobject thiz, jlong pointer) {
    ((Loop *) pointer)->state = STARTED;
}

JNIEXPORT void JNICALL JNI(NativeAudioLoop, nativePauseAudioLoop)(JNIEnv *env, jobject thiz, jlong pointer) {
    ((Loop *) pointer)->state = PAUSED;
}

JNIEXPORT void JNICALL JNI(NativeAudioLoop, nativeStopAudioLoop)(JNIEnv *env, jobject thiz, jlong pointer) {
    ((Loop *) pointer)->state = STOPPED;
}

JNIEXPORT void JNICALL JNI(NativeAudioLoop, nativeDestroy)(JNIEnv *env, jobject thiz, jlong pointer) {
    free((Loop *) pointer);
}

JNIEXPORT jlong JNICALL JNI(NativeSamplerUnit, nativeInitSamplerWithListener)(JNIEnv *env, jobject thiz,
        jint frameRate, jint nbSamplePlayer, jint framesPerCycle, jobject listener) {
    Sampler *sampler = calloc(1, sizeof(Sampler));
    sampler->listener = (*env)->NewGlobalRef(env, listener);
    return (jlong) sampler;
}

JNIEXPORT void JNICALL JNI(NativeSamplerUnit, nativeLoadSamples)(JNIEnv *env, jobject thiz, jlong pointer,
        jobjectArray paths, jintArray indexes, jint nbChannelsInput) {
    Sampler *sampler = (Sampler *) pointer;
    jint count = (*env)->GetArrayLength(env, paths);
    jint *index = (*env)->GetIntArrayElements(env, indexes, NULL);
    for (jint i = 0; i < count; i++) {
        if (index[i] >= sampler->size) {
            sampler->durations = realloc(sampler->durations, (index[i] + 1) * sizeof(float));
            memset(sampler->durations + sampler->size, 0, (index[i] + 1 - sampler->size) * sizeof(float));
            sampler->size = index[i] + 1;
        }
        jstring path = (*env)->GetObjectArrayElement(env, paths, i);
        const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
        sampler->durations[index[i]] = wav_duration(chars);
        (*env)->ReleaseStringUTFChars(env, path, chars);
        (*env)->DeleteLocalRef(env, path);
    }
    (*env)->ReleaseIntArrayElements(env, indexes, index, JNI_ABORT);
}

JNIEXPORT jfloat JNICALL JNI(NativeSamplerUnit, nativeGetDuration)(JNIEnv *env, jobject thiz, jlong pointer, jint index) {
    Sampler *sampler = (Sampler *) pointer;
    return index >= 0 && index < sampler->size ? sampler->durations[index] : 0;
}

static void notify(JNIEnv *env, jlong pointer, jint index, const char *method) {
    Sampler *sampler = (Sampler *) pointer;
    if (index < 0 || index >= sampler->size || sampler->durations[index] <= 0) return;
    jclass cls = (*env)->GetObjectClass(env, sampler->listener);
    (*env)->CallVoidMethod(env, sampler->listener, (*env)->GetMethodID(env, cls, method, "(I)V"), index);
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT void JNICALL JNI(NativeSamplerUnit, nativePlaySample)(JNIEnv *env, jobject thiz, jlong pointer, jint index) {
    notify(env, pointer, index, "onSampleStarted");
}

JNIEXPORT void JNICALL JNI(NativeSamplerUnit, nativeStopSample)(JNIEnv *env, jobject thiz, jlong pointer, jint index) {
    notify(env, pointer, index, "onSampleStopped");
}

JNIEXPORT void JNICALL JNI(NativeSamplerUnit, nativeDestroy)(JNIEnv *env, jobject thiz, jlong pointer) {
    Sampler *sampler = (Sampler *) pointer;
    (*env)->DeleteGlobalRef(env, sampler->listener);
    free(sampler->durations);
    free(sampler);
}

JNIEXPORT jlong JNICALL JNI(SamplingSynthUnit, nativeInitSamplingSynth)(JNIEnv *env, jobject thiz, jint numberTracks,
        jint numberNotes, jint maxNumberSimultaneousNotes, jint frameRate, jint framesPerCycle) {
    Synth *synth = malloc(sizeof(Synth));
    *synth = (Synth) {numberTracks, numberNotes, maxNumberSimultaneousNotes};
    return (jlong) synth;
}

JNIEXPORT void JNICALL JNI(SamplingSynthUnit, nativeDestroy)(JNIEnv *env, jobject thiz, jlong pointer) {
    free((Synth *) pointer);
}
