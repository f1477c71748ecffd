/*
 * Native side of NativeOpusExtractorManager: decodes .opus files with libopusfile into 16-bit PCM
 * WAV files at 48 kHz, with the stream's channel count.
 */
#include <jni.h>
#include <opusfile.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JNI(name) Java_com_ralvalor_android_sdk_opusextractor_NativeOpusExtractorManager_##name

enum {
    EXTRACT_OK = 0,
    EXTRACT_LENGTH_MISMATCH = -1,
    EXTRACT_SOURCE_ERROR = -2,
    EXTRACT_DESTINATION_ERROR = -3,
    EXTRACT_THREAD_ERROR = -4
};

typedef struct {
    int count;
    char **paths;
} Paths;

typedef struct {
    JavaVM *vm;
    jobject callback;
    pthread_t thread;
    int running;
    Paths sources, destinations;
} Extractor;

static void put(unsigned char *p, unsigned value, int n) {
    while (n--) {
        *p++ = value & 255;
        value >>= 8;
    }
}

static int write_header(FILE *f, int channels, unsigned dataSize) {
    unsigned char h[44];
    memcpy(h, "RIFF", 4);
    put(h + 4, 36 + dataSize, 4);
    memcpy(h + 8, "WAVEfmt ", 8);
    put(h + 16, 16, 4);
    put(h + 20, 1, 2); /* PCM */
    put(h + 22, channels, 2);
    put(h + 24, 48000, 4);
    put(h + 28, 48000 * channels * 2, 4);
    put(h + 32, channels * 2, 2);
    put(h + 34, 16, 2);
    memcpy(h + 36, "data", 4);
    put(h + 40, dataSize, 4);
    return fseek(f, 0, SEEK_SET) == 0 && fwrite(h, 1, 44, f) == 44;
}

static int extract_file(const char *source, const char *destination) {
    int error, samples, result = EXTRACT_OK;
    unsigned dataSize = 0;
    opus_int16 pcm[5760 * 8]; /* 120 ms at 48 kHz, for up to 8 channels */
    OggOpusFile *opus = op_open_file(source, &error);
    if (!opus) return EXTRACT_SOURCE_ERROR;
    int channels = op_channel_count(opus, -1);
    FILE *out = fopen(destination, "wb");
    if (!out || !write_header(out, channels, 0)) result = EXTRACT_DESTINATION_ERROR;
    while (result == EXTRACT_OK && (samples = op_read(opus, pcm, sizeof(pcm) / sizeof(*pcm), NULL)) != 0) {
        if (samples < 0) {
            result = EXTRACT_SOURCE_ERROR;
            break;
        }
        /* Android's ABIs are little-endian, as WAV samples are. */
        if (fwrite(pcm, 2, samples * channels, out) != (size_t) (samples * channels)) result = EXTRACT_DESTINATION_ERROR;
        dataSize += 2 * samples * channels;
    }
    if (result == EXTRACT_OK && !write_header(out, channels, dataSize)) result = EXTRACT_DESTINATION_ERROR;
    if (out && fclose(out) != 0 && result == EXTRACT_OK) result = EXTRACT_DESTINATION_ERROR;
    op_free(opus);
    return result;
}

static int extract_all(Paths *sources, Paths *destinations) {
    if (sources->count != destinations->count) return EXTRACT_LENGTH_MISMATCH;
    for (int i = 0; i < sources->count; i++) {
        int result = extract_file(sources->paths[i], destinations->paths[i]);
        if (result != EXTRACT_OK) return result;
    }
    return EXTRACT_OK;
}

static Paths copy_paths(JNIEnv *env, jobjectArray array) {
    Paths paths = {(*env)->GetArrayLength(env, array), NULL};
    paths.paths = malloc(paths.count * sizeof(char *));
    for (int i = 0; i < paths.count; i++) {
        jstring path = (*env)->GetObjectArrayElement(env, array, i);
        const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
        paths.paths[i] = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, path, chars);
        (*env)->DeleteLocalRef(env, path);
    }
    return paths;
}

static void free_paths(Paths *paths) {
    for (int i = 0; i < paths->count; i++) free(paths->paths[i]);
    free(paths->paths);
}

static void *extract_async(void *arg) {
    Extractor *extractor = arg;
    JNIEnv *env;
    int result = extract_all(&extractor->sources, &extractor->destinations);
    free_paths(&extractor->sources);
    free_paths(&extractor->destinations);
    (*extractor->vm)->AttachCurrentThread(extractor->vm, (void **) &env, NULL);
    jclass cls = (*env)->GetObjectClass(env, extractor->callback);
    (*env)->CallVoidMethod(env, extractor->callback, (*env)->GetMethodID(env, cls, "onExtractionFinished", "(I)V"), result);
    (*extractor->vm)->DetachCurrentThread(extractor->vm);
    return NULL;
}

/* Waits for the async extraction that is running, if any. */
static void join(Extractor *extractor) {
    if (extractor->running) pthread_join(extractor->thread, NULL);
    extractor->running = 0;
}

JNIEXPORT jlong JNICALL JNI(nativeInit)(JNIEnv *env, jobject thiz, jobject callback) {
    Extractor *extractor = calloc(1, sizeof(Extractor));
    (*env)->GetJavaVM(env, &extractor->vm);
    extractor->callback = (*env)->NewGlobalRef(env, callback);
    return (jlong) extractor;
}

JNIEXPORT jint JNICALL JNI(nativeExtractSyncFile)(JNIEnv *env, jobject thiz, jlong pointer,
        jobjectArray sourceFiles, jobjectArray destinationFiles) {
    Paths sources = copy_paths(env, sourceFiles), destinations = copy_paths(env, destinationFiles);
    int result = extract_all(&sources, &destinations);
    free_paths(&sources);
    free_paths(&destinations);
    return result;
}

JNIEXPORT jint JNICALL JNI(nativeExtractAsyncFile)(JNIEnv *env, jobject thiz, jlong pointer,
        jobjectArray sourceFiles, jobjectArray destinationFiles) {
    Extractor *extractor = (Extractor *) pointer;
    join(extractor);
    extractor->sources = copy_paths(env, sourceFiles);
    extractor->destinations = copy_paths(env, destinationFiles);
    extractor->running = pthread_create(&extractor->thread, NULL, extract_async, extractor) == 0;
    if (extractor->running) return EXTRACT_OK;
    free_paths(&extractor->sources);
    free_paths(&extractor->destinations);
    return EXTRACT_THREAD_ERROR;
}

JNIEXPORT void JNICALL JNI(nativeDestroy)(JNIEnv *env, jobject thiz, jlong pointer) {
    Extractor *extractor = (Extractor *) pointer;
    join(extractor);
    (*env)->DeleteGlobalRef(env, extractor->callback);
    free(extractor);
}
