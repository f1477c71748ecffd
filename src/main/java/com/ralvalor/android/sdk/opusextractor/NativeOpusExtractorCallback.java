package com.ralvalor.android.sdk.opusextractor;

/**
 * Called by the native side, from its own thread, when an async extraction ends.
 */
interface NativeOpusExtractorCallback {

    /**
     * @param resultCode 0 when every file was written, a negative code otherwise.
     */
    void onExtractionFinished(int resultCode);
}
