/*
 * Declares the JNI entry points of the sampler and holds the handle returned by
 * nativeInitSamplerWithListener. Every other call takes that handle as its first argument. The
 * listener is handed to the native side at init, not afterwards.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

/**
 * Native side of SamplerUnit. The library is loaded by AudioEngine.
 */
public class NativeSamplerUnit {

    // Handle of the native sampler, set by SamplerUnit from nativeInitSamplerWithListener.
    protected long samplerPointer;

    /**
     * @return the native sampler handle, handed to AudioLoop.
     */
    long getNativePointer() {
        // Returns 0, the field's default, until a subclass stores the handle from init.
        return samplerPointer;
    }

    protected native long nativeInitSamplerWithListener(int frameRate, int nbSamplePlayer, int framesPerCycle, SamplerUnit.Listener listener);

    protected native void nativeLoadSamples(long samplerPointer, String[] filePaths, int[] samplerIndexes, int nbChannelsInput);

    protected native void nativePlaySample(long samplerPointer, int samplerIndex);

    protected native void nativeStopSample(long samplerPointer, int samplerIndex);

    // Duration in seconds.
    protected native float nativeGetDuration(long samplerPointer, int samplerIndex);

    protected native void nativeDestroy(long samplerPointer);
}
