/*
 * Immutable pair of an output channel count and a sharing mode, both set in the constructor and
 * only read through the getters; neither value is checked here.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

/**
 * Configuration of the AudioLoop.
 */
public class AudioEngineConfig {

    private final int nbChannels;
    @AudioEngine.AudioSharedMode
    private final int sharedMode;

    /**
     * @param nbChannels Number of output channels.
     * @param sharedMode AudioEngine.AUDIO_MODE_EXCLUSIVE or AudioEngine.AUDIO_MODE_SHARED.
     */
    public AudioEngineConfig(int nbChannels, @AudioEngine.AudioSharedMode int sharedMode) {
        this.nbChannels = nbChannels;
        this.sharedMode = sharedMode;
    }

    public int getNbChannels() {
        return nbChannels;
    }

    @AudioEngine.AudioSharedMode
    public int getSharedMode() {
        return sharedMode;
    }
}
