package com.ralvalor.sdk.audioengine.musicgaming;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays loaded samples through the native sampler.
 */
public class SamplerUnit extends NativeSamplerUnit {

    /**
     * The application context is kept so the unit holds no reference to an activity.
     */
    private final Context context;
    // The number of channel of files playable by this sampler.
    private int nbChannelsInput;

    // Listeners
    private InternalListenerWrapper listenerWrapper;

    /**
     * The same wrapper instance is given to native code once, at init. setListener swaps only the
     * app listener inside it, so native code never needs a new callback object.
     */
    SamplerUnit(Context context, int frameRate, int nbSamplePlayer, int framesPerCycle, int nbChannelsInput) {
        this.context = context.getApplicationContext();
        this.nbChannelsInput = nbChannelsInput;
        listenerWrapper = new InternalListenerWrapper();
        samplerPointer = nativeInitSamplerWithListener(frameRate, nbSamplePlayer, framesPerCycle, listenerWrapper);
        // A zero or negative pointer means native init failed; throwing keeps it from reaching
        // later native calls.
        if (samplerPointer <= 0) {
            throw new IllegalStateException("Native init failed.");
        }
    }

    /**
     * Load samples. Each sample is identified by its position in the holder.
     *
     * @param pathHolder The paths of the samples to load.
     */
    public void load(SamplerUnit.SamplePathHolder pathHolder) {
        List<SamplePathHolder.Entry> entries = pathHolder.getEntries();
        final int nbSamples = entries.size();
        List<String> filePaths = new ArrayList<>(nbSamples);
        // Sample i gets index i. The order of addAssetPath and addDiskPath calls therefore sets
        // the index used by playSample, stopSample, getDuration and the listener.
        int samplerIndexes[] = new int[nbSamples];
        for (int i = 0; i < nbSamples; ++i) {
            filePaths.add(entries.get(i).filePath);
            samplerIndexes[i] = i;
        }
        // toArray fills this presized array when the converted list fits in it. A longer list
        // yields a new array instead.
        String[] targetedFilePaths = new String[nbSamples];
        // If path conversion throws IOException, native loading is skipped for the whole batch and
        // the caller gets an IllegalStateException.
        try {
            targetedFilePaths = FileUtils.convertSourcePathsToTargetPaths(context, FileGroup.Sampler, filePaths).toArray(targetedFilePaths);
            nativeLoadSamples(samplerPointer, targetedFilePaths, samplerIndexes, nbChannelsInput);
        } catch (IOException e) {
            throw new IllegalStateException("Sample path conversion failed.", e);
        }
    }

    /**
     * Use this method to set a Listener for this sampler unit.
     */
    public void setListener(Listener listener) {
        listenerWrapper.setListener(listener);
    }

    /**
     * Play a sample loaded with #load method.
     */
    public void playSample(int samplerIndex) {
        nativePlaySample(samplerPointer, samplerIndex);
    }

    /**
     * Stop a playing sample.
     */
    public void stopSample(int samplerIndex) {
        nativeStopSample(samplerPointer, samplerIndex);
    }

    /**
     * Get a sample duration.
     *
     * @param samplerIndex The index you previously used while using the load function.
     * @return the sample duration.
     */
    public float getDuration(int samplerIndex) {
        return nativeGetDuration(samplerPointer, samplerIndex);
    }

    /**
     * Destroy the objet.
     */
    void destroy() {
        nativeDestroy(samplerPointer);
    }

    /**
     * An object to keep all samples paths you want to load.
     */
    public static class SamplePathHolder {
        /**
         * Entries keep insertion order. getEntries returns this same list, so adds made after it
         * is returned still show in it.
         */
        private final List<Entry> entries;

        public SamplePathHolder() {
            entries = new ArrayList<>();
        }

        /**
         * Add an asset path.
         *
         * @param path The path where the asset will be.
         */
        public void addAssetPath(String path) {
            entries.add(new Entry(true, path));
        }

        /**
         * Add a path on disk.
         *
         * @param path The path where the file will be.
         */
        public void addDiskPath(String path) {
            entries.add(new Entry(false, path));
        }

        public List<Entry> getEntries() {
            return entries;
        }

        private static class Entry {
            final boolean isAssetPath;
            final String filePath;

            private Entry(boolean isAssetPath, String filePath) {
                this.isAssetPath = isAssetPath;
                this.filePath = filePath;
            }
        }
    }

    public interface Listener {

        /**
         * @param samplerIndex Index of the sample that started.
         */
        void onSampleStarted(int samplerIndex);

        /**
         * @param samplerIndex Index of the sample that stopped.
         */
        void onSampleStopped(int samplerIndex);
    }

    /**
     * With no listener set, native start and stop callbacks are dropped. setListener(null)
     * therefore detaches the app listener.
     */
    private static class InternalListenerWrapper implements Listener {
        @Nullable
        private Listener optionalListener;

        private InternalListenerWrapper() {
        }

        private void setListener(@Nullable Listener listener) {
            this.optionalListener = listener;
        }

        @Override
        public void onSampleStarted(int samplerIndex) {
            if (optionalListener == null) {
                return;
            }
            optionalListener.onSampleStarted(samplerIndex);
        }

        @Override
        public void onSampleStopped(int samplerIndex) {
            if (optionalListener == null) {
                return;
            }
            optionalListener.onSampleStopped(samplerIndex);
        }
    }
}
