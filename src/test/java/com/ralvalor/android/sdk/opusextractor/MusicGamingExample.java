/*
 * Drives the opus extractor and the audio engine end to end inside a Robolectric activity,
 * printing results instead of asserting them. One opus file is decoded to a wav in the files dir,
 * and that wav plus an asset are loaded into the sampler, played and stopped. The same wav then
 * plays through a media player while the activity goes to the background and back; finally the
 * engine and the extractor are destroyed.
 */
package com.ralvalor.android.sdk.opusextractor;

import android.app.Activity;

import com.ralvalor.sdk.audioengine.musicgaming.AudioEngine;
import com.ralvalor.sdk.audioengine.musicgaming.AudioEngineConfig;
import com.ralvalor.sdk.audioengine.musicgaming.MultiPlayerConfig;
import com.ralvalor.sdk.audioengine.musicgaming.MultiPlayerUnit;
import com.ralvalor.sdk.audioengine.musicgaming.SamplerConfig;
import com.ralvalor.sdk.audioengine.musicgaming.SamplerUnit;
import com.ralvalor.sdk.audioengine.musicgaming.SamplingSynthConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Uses the SDK as an app would, with Robolectric as its host. Run it with
 * mvn test -Dtest=MusicGamingExample
 */
@RunWith(RobolectricTestRunner.class)
public class MusicGamingExample {

    @Test
    public void run() throws Exception {
        // create() leaves the activity created but not started, so the engine below is built while
        // no activity is visible.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        Activity context = activity.get();

        // The async callback is empty because only extractSync is used here.
        NativeOpusExtractorManager extractor = new NativeOpusExtractorManager(resultCode -> {});
        String wav = new File(context.getFilesDir(), "mono.wav").getAbsolutePath();
        // The relative source path resolves against the process's working directory. The printed
        // code is 0 on success and negative on failure.
        int result = extractor.extractSync(new String[]{"src/test/resources/mono.opus"}, new String[]{wav});
        System.out.println("extractSync mono.opus -> " + wav + ": " + result);

        AudioEngine audioEngine = new AudioEngine(context, new AudioEngineConfig(2, AudioEngine.AUDIO_MODE_SHARED),
                new SamplerConfig(4, 1), new SamplingSynthConfig(2, 8), new MultiPlayerConfig(1));
        activity.start().resume();

        SamplerUnit sampler = audioEngine.getSamplerUnit();
        SamplerUnit.SamplePathHolder paths = new SamplerUnit.SamplePathHolder();
        // Indexes follow the order of adding, so the extracted wav is sample 0 and the asset is
        // sample 1.
        paths.addDiskPath(wav);
        paths.addAssetPath("sample.wav");
        sampler.load(paths);
        // The listener is set after load but before the loop, so it hears each play and stop
        // below.
        sampler.setListener(new SamplerUnit.Listener() {
            @Override
            public void onSampleStarted(int samplerIndex) {
                System.out.println("  listener: sample " + samplerIndex + " started");
            }

            @Override
            public void onSampleStopped(int samplerIndex) {
                System.out.println("  listener: sample " + samplerIndex + " stopped");
            }
        });
        for (int i = 0; i < 2; i++) {
            System.out.println("sample " + i + " lasts " + sampler.getDuration(i) + " s");
            sampler.playSample(i);
            sampler.stopSample(i);
        }

        MultiPlayerUnit players = audioEngine.getMultiPlayerUnit();
        // Robolectric's MediaPlayer plays a file once it is told its length.
        int durationMs = (int) (sampler.getDuration(0) * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        players.loadMusic(0, wav);
        players.playMusic(0);
        System.out.println("player 0 playing: " + players.isPlaying(0));
        // Stopping the only activity drives the started count to zero, which is when the engine
        // pauses playing players; start().resume() then makes it visible again.
        activity.pause().stop();
        System.out.println("activity in background, player 0 playing: " + players.isPlaying(0));
        activity.start().resume();
        System.out.println("activity visible again, player 0 playing: " + players.isPlaying(0));

        audioEngine.destroy();
        extractor.destroy();
        System.out.println("engine and extractor destroyed");
    }
}
