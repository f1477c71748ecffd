/*
 * Exercises AudioEngine under Robolectric: loading asset and disk samples, listener delivery,
 * errors for unconfigured units and missing assets, and pausing media players when the app leaves
 * the foreground. newAudioEngine stores every engine it builds in a field so that the @After
 * method can destroy it. A test that builds a second engine must destroy the first one itself.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {

    /**
     * Absolute, so FileUtils passes it through rather than looking for it in the assets.
     */
    private static final String DISK_WAV = new File("src/test/resources/disk.wav").getAbsolutePath();

    private final Context context = RuntimeEnvironment.getApplication();
    private AudioEngine audioEngine;

    private AudioEngine newAudioEngine(SamplerConfig samplerConfig, MultiPlayerConfig multiPlayerConfig) {
        audioEngine = new AudioEngine(context, new AudioEngineConfig(2, AudioEngine.AUDIO_MODE_SHARED),
                samplerConfig, new SamplingSynthConfig(2, 8), multiPlayerConfig);
        return audioEngine;
    }

    private SamplerUnit loadSampler(String assetPath) {
        // The null multi player config means this engine has no multi player unit.
        SamplerUnit samplerUnit = newAudioEngine(new SamplerConfig(4, 1), null).getSamplerUnit();
        SamplerUnit.SamplePathHolder pathHolder = new SamplerUnit.SamplePathHolder();
        // The asset is added first, so it becomes index 0 and the disk file index 1.
        pathHolder.addAssetPath(assetPath);
        pathHolder.addDiskPath(DISK_WAV);
        samplerUnit.load(pathHolder);
        return samplerUnit;
    }

    @After
    public void destroy() {
        audioEngine.destroy();
    }

    @Test
    public void samplerLoadsAssetAndDiskSamples() {
        SamplerUnit samplerUnit = loadSampler("sample.wav");
        assertEquals(0.25f, samplerUnit.getDuration(0), 0.001f);
        assertEquals(0.5f, samplerUnit.getDuration(1), 0.001f);
        // The asset was copied to filesDir/<group>/<path>, here the Sampler group's folder.
        assertTrue(new File(context.getFilesDir(), "Sampler/sample.wav").isFile());
    }

    @Test
    public void playAndStopReachTheListenerUntilItIsDetached() {
        SamplerUnit samplerUnit = loadSampler("sample.wav");
        List<String> calls = new ArrayList<>();
        samplerUnit.setListener(new SamplerUnit.Listener() {
            @Override
            public void onSampleStarted(int samplerIndex) {
                calls.add("started " + samplerIndex);
            }

            @Override
            public void onSampleStopped(int samplerIndex) {
                calls.add("stopped " + samplerIndex);
            }
        });
        samplerUnit.playSample(1);
        samplerUnit.stopSample(1);
        // After detaching with null, playSample(0) must add nothing to the list.
        samplerUnit.setListener(null);
        samplerUnit.playSample(0);
        assertEquals(List.of("started 1", "stopped 1"), calls);
    }

    @Test
    public void unconfiguredUnitsAndAMissingAssetThrow() {
        // A missing asset surfaces as IllegalStateException from load, but the engine was already
        // built and stored, so its sampler can still be queried.
        assertThrows(IllegalStateException.class, () -> loadSampler("missing.wav"));
        // No sample was loaded after the failing asset, so index 1 reports a duration of 0.
        assertEquals(0f, audioEngine.getSamplerUnit().getDuration(1), 0f);
        assertThrows(IllegalStateException.class, audioEngine::getMultiPlayerUnit);
        // Destroyed here because the next line replaces the field, and the @After method destroys
        // only the last engine.
        audioEngine.destroy();
        assertThrows(IllegalStateException.class, newAudioEngine(null, null)::getSamplerUnit);
    }

    @Test
    public void backgroundPausesOnlyPlayingPlayersAndResumesThem() throws Exception {
        MultiPlayerUnit multiPlayerUnit = newAudioEngine(null, new MultiPlayerConfig(2)).getMultiPlayerUnit();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 2; i++) {
            // Each fake path gets a 60 s media entry so the shadow player can prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music" + i), new ShadowMediaPlayer.MediaInfo(60_000, 0));
            multiPlayerUnit.loadMusic(i, "/music" + i);
            multiPlayerUnit.playMusic(i);
        }
        // Player 1 is paused before going to the background, so it must still be paused on return,
        // while player 0 is paused and resumed.
        multiPlayerUnit.pauseMusic(1);

        activity.pause().stop();
        assertFalse(multiPlayerUnit.isPlaying(0));
        // start() alone is enough: the engine reacts to the started-activity count, not to resume.
        activity.start();
        assertTrue(multiPlayerUnit.isPlaying(0));
        assertFalse(multiPlayerUnit.isPlaying(1));
    }
}
