/*
 * Immutable pair of a track count and a cap on notes sounding at once, as in
 * SamplingSynthConfig(2, 8) in the tests; neither value is checked.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

/**
 * Configuration of the SamplingSynthUnit.
 */
public class SamplingSynthConfig {

    private final int numberTracks;
    private final int maxNumberSimultaneousNotes;

    public SamplingSynthConfig(int numberTracks, int maxNumberSimultaneousNotes) {
        this.numberTracks = numberTracks;
        this.maxNumberSimultaneousNotes = maxNumberSimultaneousNotes;
    }

    public int getNumberTracks() {
        return numberTracks;
    }

    public int getMaxNumberSimultaneousNotes() {
        return maxNumberSimultaneousNotes;
    }
}
