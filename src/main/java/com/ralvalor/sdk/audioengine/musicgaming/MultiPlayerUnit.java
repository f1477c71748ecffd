/*
 * Wraps a fixed array of android MediaPlayer objects, all created up front and addressed by index.
 * loadMusic must run on an index before playMusic, since it takes that player through reset,
 * setDataSource and prepare. pauseMusic and isPlaying then act on the same player, and destroy
 * releases every player, after which the unit must not be used.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays music files, one android MediaPlayer per player.
 */
public class MultiPlayerUnit {

    private final MediaPlayer[] players;

    MultiPlayerUnit(Context context, int numberPlayers) {
        // The count is fixed here, so every method throws ArrayIndexOutOfBoundsException for an
        // index outside 0 to count-1.
        players = new MediaPlayer[numberPlayers];
        for (int i = 0; i < numberPlayers; i++) {
            players[i] = new MediaPlayer();
        }
    }

    /**
     * Set and prepare the file a player plays.
     *
     * @param playerIndex Index of the player.
     * @param filePath    Path of the music file on disk.
     */
    public void loadMusic(int playerIndex, String filePath) throws IOException {
        MediaPlayer player = players[playerIndex];
        // reset returns the player to idle from any state, which setDataSource requires, so any
        // player can be reloaded with a new file at any time.
        player.reset();
        player.setDataSource(filePath);
        // prepare is synchronous: the calling thread blocks until the file is ready to start.
        player.prepare();
    }

    public int getNumberOfPlayers() {
        return players.length;
    }

    public boolean isPlaying(int playerIndex) {
        return players[playerIndex].isPlaying();
    }

    public void playMusic(int playerIndex) {
        players[playerIndex].start();
    }

    public void pauseMusic(int playerIndex) {
        players[playerIndex].pause();
    }

    /**
     * Release all players. Don't use this unit after calling this method.
     */
    void destroy() {
        for (MediaPlayer player : players) {
            player.release();
        }
    }
}
