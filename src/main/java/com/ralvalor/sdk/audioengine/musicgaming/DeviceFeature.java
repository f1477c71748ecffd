package com.ralvalor.sdk.audioengine.musicgaming;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

/**
 * This is used to return audio information about the device (FramesPerCycle (aka FramesPerBuffers)
 * and Framerate (aka SampleRate)).
 */
public class DeviceFeature {

    /**
     * Process-wide instance: the first init call reads the device, and later init calls ignore
     * their context.
     */
    private static DeviceFeature sInstance;
    private static final String TAG = "DeviceFeature";
    /**
     * The defaults give 480 / 48000 = 0.01 s, that is 10 ms per buffer.
     */
    private int mFrameRate = 48_000;
    private int mFramesPerBuffer = 480;
    private DeviceFeature(Context context) {
        // Keep the defaults unless the device claims low latency audio
        PackageManager pm = context.getPackageManager();
        boolean claimsFeature = pm.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
        int sdkVersion = Build.VERSION.SDK_INT;
        // Properties are read only on devices that claim low latency audio, on API 17 or newer,
        // the level that added AudioManager.getProperty.
        if (!claimsFeature || sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        //If feature and SDK version prerequisites are met
        AudioManager audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);

        //Native output sample rate
        String sampleRateStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // A property that is not numeric makes parseInt throw NumberFormatException. The exception
        // leaves the constructor, so sInstance stays null.
        if (sampleRateStr != null)
            mFrameRate = Integer.parseInt(sampleRateStr);

        String framesPerBuffer = audioManager
                .getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        if (framesPerBuffer != null) {
            mFramesPerBuffer = Integer.parseInt(framesPerBuffer);
        }
    }

    /**
     * Returns this class singleton instance.
     */
    public static DeviceFeature getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Singleton has not been initialized. Use init(Context) to " +
                    "initialize it at least the first time.");
        }
        return sInstance;
    }

    /**
     * Use this method to initialize this class singleton instance.
     */
    public static DeviceFeature init(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceFeature(context);
        }
        return sInstance;
    }

    /**
     * Release the current instance to allow garbage collection.
     */
    public static void release() {
        // After release, the next init reads the device again. Callers that kept the old instance
        // still hold the old values.
        sInstance = null;
    }

    /**
     * Get the frames per cycle value (aka how many frame in each device cycle the AudioEngine will
     * process).
     *
     * @return the FramesPerCycle value for this device.
     */
    public int getFramesPerBuffer() {
        return mFramesPerBuffer;
    }

    /**
     * Get the frame rate value (aka how many frame in audio for a second).
     *
     * @return the frame rate value for this device.
     */
    public int getFrameRate() {
        return mFrameRate;
    }
}
