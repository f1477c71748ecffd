package com.ralvalor.sdk.audioengine.musicgaming;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class AudioEngine {

    public static final int AUDIO_MODE_EXCLUSIVE = 0;
    public static final int AUDIO_MODE_SHARED = 1;

    /**
     * Sampler and synth units are sized with this fixed bound, while AudioLoop receives the
     * device's own frames per buffer, for example 480.
     */
    private static final int MAX_FRAMES_PER_CYCLE = 4096;

    static {
        System.loadLibrary("music-gaming-audio-engine");
    }

    // The lifecycle manager is used so you don't need to write anything related to the lifecycle of
    // the activity in your activities.
    private final ActivityLifecycleManager activityLifecycleManager;

    // AudioLoop is the native loop that drives the sampler and sampling synth units.
    private final AudioLoop audioLoop;

    // Those unit will be null if they are not configured.
    private final SamplerUnit samplerUnit;
    private final SamplingSynthUnit samplingSynthUnit;
    private final MultiPlayerUnit multiPlayerUnit;

    /**
     * Constructor of AudioEngine.
     *
     * @param context            Context (can be activity context).
     * @param samplerConfig      Configuration for Sampler (set null to disable it).
     * @param samplingSynthConfig Configuration for Sampling Synth (set null to disable it).
     * @param multiPlayerConfig  Configuration for Multi Player (set null to disable it).
     */
    public AudioEngine(final Context context,
                       final AudioEngineConfig audioEngineConfig,
                       final SamplerConfig samplerConfig,
                       final SamplingSynthConfig samplingSynthConfig,
                       final MultiPlayerConfig multiPlayerConfig) {
        // Only the application context is handed to the units and the lifecycle manager, so the
        // engine keeps no reference to a passed activity.
        final Context appContext = context.getApplicationContext();

        // 1) Get device information (framerate and frames per buffer).
        DeviceFeature deviceFeature = DeviceFeature.init(appContext);
        // DeviceFeature.init builds its singleton once, so every later engine reuses the rates
        // read by the first one.
        int frameRate = deviceFeature.getFrameRate();
        int framesPerCycle = deviceFeature.getFramesPerBuffer();

        // 2) Create ActivityLifecycleCallbacksListener to know last visibility information about
        // the activity (useful to stop AudioLoop when there is no visible activity).
        ActivityLifecycleManager.ActivityLifecycleCallbacksListener activityLifecycleCallbacksListener = createActivityLifecycleCallbacksListener();
        // The manager is created here but registered only in step 7, so its callbacks cannot reach
        // audioLoop before that field is set.
        activityLifecycleManager = new ActivityLifecycleManager(appContext, activityLifecycleCallbacksListener);

        // 3) Create SamplerUnit if needed.
        if (samplerConfig != null) {
            samplerUnit = createSamplerUnit(samplerConfig, appContext, frameRate, MAX_FRAMES_PER_CYCLE);
        } else {
            samplerUnit = null;
        }

        // 4) Create SamplingSynthUnit if needed.
        if (samplingSynthConfig != null) {
            samplingSynthUnit = createSamplingSynthUnit(samplingSynthConfig, appContext, frameRate, MAX_FRAMES_PER_CYCLE);
        } else {
            samplingSynthUnit = null;
        }


        // 5) Create MultiPlayerUnit if needed.
        if (multiPlayerConfig != null) {
            // The multi player unit is not given to AudioLoop; only the lifecycle listener pauses
            // and resumes it.
            multiPlayerUnit = createMultiPlayerUnit(multiPlayerConfig, appContext);
        } else {
            multiPlayerUnit = null;
        }

        // 6) Create AudioLoop and start it.
        audioLoop = new AudioLoop(frameRate, framesPerCycle, audioEngineConfig, samplerUnit, samplingSynthUnit);
        // The loop starts at once, so configured units can play without waiting for a visibility
        // callback.
        audioLoop.startAudioLoop();

        // 7) Finally register for all lifecycle callback (useful to start/stop all audio unit when
        // the user get the app in background).
        activityLifecycleManager.register();
    }

    private MultiPlayerUnit createMultiPlayerUnit(MultiPlayerConfig multiPlayerConfig, Context context) {
        return new MultiPlayerUnit(context, multiPlayerConfig.getNumberPlayers());
    }

    /**
     * Get the sampler unit instance you previously configured. You cannot use it if you didn't configured
     * it when instantiating AudioEngine.
     *
     * @return The sampler unit instance you previously configured.
     */
    public SamplerUnit getSamplerUnit() {
        if (samplerUnit == null) {
            throw new IllegalStateException("No sampler units were configured for this AudioEngine");
        }
        return samplerUnit;
    }

    /**
     * Get the multi player unit instance you previously configured. You cannot use it if you didn't configured
     * it when instantiating AudioEngine.
     *
     * @return The multi player unit instance you previously configured.
     */
    public MultiPlayerUnit getMultiPlayerUnit() {
        if (multiPlayerUnit == null) {
            throw new IllegalStateException("No multi-player units were configured for this AudioEngine");
        }
        return multiPlayerUnit;
    }

    /**
     * Get the sampling synth unit instance you previously configured. You cannot use it if you didn't
     * configured it when instantiating AudioEngine.
     *
     * @return The sampling synth unit instance you previously configured.
     */
    public SamplingSynthUnit getSamplingSynthUnit() {
        if (samplingSynthUnit == null) {
            throw new IllegalStateException("No sampling synth units were configured for this AudioEngine");
        }
        return samplingSynthUnit;
    }

    /**
     * Destroy the audio engine and all its units. Don't use any unit after calling this method.
     */
    public void destroy() {
        // Unregister first so a visibility callback cannot restart a loop that is being destroyed.
        // The loop goes before the units because its native side was built with the sampler and
        // synth pointers.
        activityLifecycleManager.unregister();
        audioLoop.destroy();

        if (null != samplerUnit) {
            samplerUnit.destroy();
        }

        if (null != multiPlayerUnit) {
            multiPlayerUnit.destroy();
        }

        if (null != samplingSynthUnit) {
            samplingSynthUnit.destroy();
        }
    }

    @NonNull
    private ActivityLifecycleManager.ActivityLifecycleCallbacksListener createActivityLifecycleCallbacksListener() {
        // The listener keeps its own state: the indices of players it paused, so that only those
        // are resumed.
        return new ActivityLifecycleManager.ActivityLifecycleCallbacksListener() {
            // This list is used to remember the players that were playing and so that we can start them when the activity is visible again.
            List<Integer> playerThatWerePlaying = new ArrayList<>();

            @Override
            public void onActivityVisible() {
                audioLoop.startAudioLoop();
                if (null != multiPlayerUnit) {
                    // Only players paused by onNoActivityVisible are resumed, and players the app
                    // had paused itself stay paused. The list is cleared so the next cycle starts
                    // empty.
                    for (int i = 0; i < playerThatWerePlaying.size(); i++) {
                        multiPlayerUnit.playMusic(playerThatWerePlaying.get(i));
                    }
                    playerThatWerePlaying.clear();
                }
            }

            @Override
            public void onNoActivityVisible() {
                audioLoop.stopAudioLoop();
                if (null != multiPlayerUnit) {
                    int nbPlayers = multiPlayerUnit.getNumberOfPlayers();
                    for (int i = 0; i < nbPlayers; i++) {
                        // Players that are not playing are skipped, so pausing and resuming never
                        // starts one the app had stopped.
                        if(multiPlayerUnit.isPlaying(i)) {
                            multiPlayerUnit.pauseMusic(i);
                            playerThatWerePlaying.add(i);
                        }
                    }
                }
            }
        };
    }

    private SamplerUnit createSamplerUnit(SamplerConfig samplerConfig, Context context, int frameRate, int framesPerCycle) {
        return new SamplerUnit(context, frameRate, samplerConfig.getNbSamplePlayer(), framesPerCycle, samplerConfig.getNbChannelsInput());
    }

    private SamplingSynthUnit createSamplingSynthUnit(SamplingSynthConfig samplingSynthConfig, Context context, int frameRate, int framesPerCycle) {
        return new SamplingSynthUnit(context, samplingSynthConfig.getNumberTracks(), 88, samplingSynthConfig.getMaxNumberSimultaneousNotes(), frameRate, framesPerCycle);
    }

    /**
     * Lint limits int values marked with this annotation to the two mode constants. Source
     * retention means nothing remains at runtime.
     */
    @IntDef({AUDIO_MODE_EXCLUSIVE, AUDIO_MODE_SHARED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioSharedMode {
    }
}
