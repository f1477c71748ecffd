/*
 * Immutable holder of a player count, set once in the constructor; the value is not checked here.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

/**
 * Configuration of the MultiPlayerUnit.
 */
public class MultiPlayerConfig {

    private final int numberPlayers;

    public MultiPlayerConfig(int numberPlayers) {
        this.numberPlayers = numberPlayers;
    }

    public int getNumberPlayers() {
        return numberPlayers;
    }
}
