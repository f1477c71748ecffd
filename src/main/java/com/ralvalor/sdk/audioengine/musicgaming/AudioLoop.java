package com.ralvalor.sdk.audioengine.musicgaming;

public class AudioLoop extends NativeAudioLoop {

    public AudioLoop(int frameRate,
                     int framesPerCycle,
                     AudioEngineConfig audioEngineConfig,
                     SamplerUnit samplerUnit,
                     SamplingSynthUnit samplingSynthUnit) {
        super();

        // A unit that is not configured reaches native code as pointer 0.
        long samplerPtr = samplerUnit != null ? samplerUnit.getNativePointer() : 0;
        long samplingSynthPtr = samplingSynthUnit != null ? samplingSynthUnit.getNativePointer() : 0;
        audioLoopPointer = nativeInitAudioLoop(frameRate, framesPerCycle, audioEngineConfig.getNbChannels(), samplerPtr, samplingSynthPtr, audioEngineConfig.getSharedMode());
    }

    /**
     * Start the audio loop (will start playing everything you assigned to it).
     */
    public void startAudioLoop() {
        nativeStartAudioLoop(audioLoopPointer);
    }

    /**
     * Pause the audio loop.
     */
    public void pauseAudioLoop() {
        nativePauseAudioLoop(audioLoopPointer);
    }

    public void stopAudioLoop() {
        nativeStopAudioLoop(audioLoopPointer);
    }

    /**
     * Destroy the AudioLoop (this does stop the loop).
     */
    public void destroy() {
        // The loop is always stopped before its native side is destroyed, so destroy() is valid on
        // a running loop.
        stopAudioLoop();
        nativeDestroy(audioLoopPointer);
    }
}
