/*
 * Declares the JNI entry points of the audio loop and holds the handle returned by
 * nativeInitAudioLoop. Every other native method takes that handle, so init comes first and
 * nativeDestroy last.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

/**
 * Native side of AudioLoop. The library is loaded by AudioEngine.
 */
public class NativeAudioLoop {

    // Handle of the native loop, set by AudioLoop from nativeInitAudioLoop.
    protected long audioLoopPointer;

    protected native long nativeInitAudioLoop(int frameRate, int framesPerCycle, int nbChannels, long samplerPointer, long samplingSynthPointer, int sharedMode);

    protected native void nativeStartAudioLoop(long audioLoopPointer);

    protected native void nativePauseAudioLoop(long audioLoopPointer);

    protected native void nativeStopAudioLoop(long audioLoopPointer);

    protected native void nativeDestroy(long audioLoopPointer);
}
