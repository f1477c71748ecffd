/*
 * Checks that DeviceFeature is a static singleton that exists only between init and release.
 * getInstance throws before init and after release, and init returns the same instance that
 * getInstance then gives. Under Robolectric it reports a frame rate of 48 000 and 480 frames per
 * buffer.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceFeatureTest {

    @Before
    public void releaseInstance() {
        // Releasing before every test clears any instance that another test left in the shared
        // static state.
        DeviceFeature.release();
    }

    @Test
    public void initKeepsDefaultsUntilReleased() {
        assertThrows(IllegalStateException.class, DeviceFeature::getInstance);
        DeviceFeature deviceFeature = DeviceFeature.init(RuntimeEnvironment.getApplication());
        assertEquals(48_000, deviceFeature.getFrameRate());
        assertEquals(480, deviceFeature.getFramesPerBuffer());
        assertSame(deviceFeature, DeviceFeature.getInstance());
        DeviceFeature.release();
        assertThrows(IllegalStateException.class, DeviceFeature::getInstance);
    }
}
