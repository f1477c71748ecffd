/*
 * Wraps a native opus-extractor handle: the constructor gets it from nativeInit with a callback,
 * the extract methods pass it on with source and destination path arrays and return the native int
 * result, and destroy releases it.
 */
package com.ralvalor.android.sdk.opusextractor;

class NativeOpusExtractorManager {

    private final long nativePointer;

    static {
        System.loadLibrary("opus-extractor");
    }

    NativeOpusExtractorManager(NativeOpusExtractorCallback callback) {
        nativePointer = nativeInit(callback);
        // A zero or negative handle counts as a failed init, so no instance is ever built without
        // a usable pointer.
        if (nativePointer <= 0) {
            throw new IllegalStateException("Native init failed.");
        }
    }

    /**
     * The final pointer is not reset here, so no extract call should follow destroy.
     */
    public void destroy() {
        nativeDestroy(nativePointer);
    }

    public int extractSync(String[] sourceFiles, String[] destinationFiles) {
        return nativeExtractSyncFile(nativePointer, sourceFiles, destinationFiles);
    }

    public int extractAsync(String[] sourceFiles, String[] destinationFiles) {
        return nativeExtractAsyncFile(nativePointer, sourceFiles, destinationFiles);
    }

    private native void nativeDestroy(long nativePointer);

    private native long nativeInit(NativeOpusExtractorCallback nativeOpusExtractorCallback);

    private native int nativeExtractSyncFile(long nativePointer, String[] sourceFiles, String[] destinationFiles);

    private native int nativeExtractAsyncFile(long nativePointer, String[] sourceFiles, String[] destinationFiles);
}
