/*
 * Owns one native sampling synth. The constructor creates it and checks the handle,
 * getNativePointer hands that handle to other native code, and destroy frees it.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

import android.content.Context;

/**
 * Plays notes of sampled instruments through the native sampling synth, driven by AudioLoop.
 */
public class SamplingSynthUnit {

    private final long samplingSynthPointer;

    SamplingSynthUnit(Context context, int numberTracks, int numberNotes, int maxNumberSimultaneousNotes, int frameRate, int framesPerCycle) {
        // Init runs inside the constructor, so a failed init throws before any object exists, and
        // every live instance holds a positive handle.
        samplingSynthPointer = nativeInitSamplingSynth(numberTracks, numberNotes, maxNumberSimultaneousNotes, frameRate, framesPerCycle);
        // A zero or negative pointer means native init failed.
        if (samplingSynthPointer <= 0) {
            throw new IllegalStateException("Native init failed.");
        }
    }

    long getNativePointer() {
        return samplingSynthPointer;
    }

    /**
     * Destroy the object.
     */
    void destroy() {
        nativeDestroy(samplingSynthPointer);
    }

    private native long nativeInitSamplingSynth(int numberTracks, int numberNotes, int maxNumberSimultaneousNotes, int frameRate, int framesPerCycle);

    private native void nativeDestroy(long samplingSynthPointer);
}
