/*
 * Immutable pair: how many samples may sound at once, and how many channels the loaded files have.
 * For example, SamplerConfig(4, 1) allows up to four mono samples; neither value is checked here.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

/**
 * Configuration of the SamplerUnit.
 */
public class SamplerConfig {

    private final int nbSamplePlayer;
    private final int nbChannelsInput;

    /**
     * @param nbSamplePlayer  Number of samples that can play at the same time.
     * @param nbChannelsInput Number of channels of the files to load.
     */
    public SamplerConfig(int nbSamplePlayer, int nbChannelsInput) {
        this.nbSamplePlayer = nbSamplePlayer;
        this.nbChannelsInput = nbChannelsInput;
    }

    public int getNbSamplePlayer() {
        return nbSamplePlayer;
    }

    public int getNbChannelsInput() {
        return nbChannelsInput;
    }
}
