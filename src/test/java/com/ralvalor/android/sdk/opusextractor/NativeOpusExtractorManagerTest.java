/*
 * Checks the opus extractor against two small fixtures by decoding them to wav files in a
 * temporary folder and reading the wav headers back. The sync and async paths share one manager
 * whose callback completes a future, so the async test can wait for the native thread's result.
 * Each test destroys the manager at its end.
 */
package com.ralvalor.android.sdk.opusextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class NativeOpusExtractorManagerTest {

    private static final String MONO = "src/test/resources/mono.opus";
    private static final String STEREO = "src/test/resources/stereo.opus";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Completed from the native thread by the callback; get with a timeout turns a missing
     * callback into a failure instead of a hang.
     */
    private final CompletableFuture<Integer> asyncResult = new CompletableFuture<>();
    private final NativeOpusExtractorManager manager = new NativeOpusExtractorManager(asyncResult::complete);

    private String target(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    private static void assertWav(String path, int channels, double seconds) throws Exception {
        // Reads a 44-byte wav header in little-endian order: channel count at offset 22, sample
        // rate at 24, bits per sample at 34 and data size at 40.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        assertEquals(channels, wav.getShort(22));
        assertEquals(48_000, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        // The data size must equal the file size minus the 44 header bytes, so nothing follows the
        // samples.
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        // Frames are data bytes divided by 2 bytes times channels; for example, 0.5 s of stereo is
        // 24 000 frames or 96 000 bytes, and the check accepts a difference of up to 960 frames,
        // which is 20 ms at 48 kHz.
        assertEquals(seconds * 48_000, wav.getInt(40) / (2.0 * channels), 960);
    }

    @Test
    public void extractSyncWritesEachWav() throws Exception {
        assertEquals(0, manager.extractSync(new String[]{MONO, STEREO}, new String[]{target("mono.wav"), target("stereo.wav")}));
        assertWav(target("mono.wav"), 1, 0.25);
        assertWav(target("stereo.wav"), 2, 0.5);
        manager.destroy();
    }

    @Test
    public void extractAsyncReportsThroughTheCallback() throws Exception {
        assertEquals(0, manager.extractAsync(new String[]{STEREO}, new String[]{target("stereo.wav")}));
        // The callback result must also be 0, in addition to the immediate return value above.
        assertEquals(0, (int) asyncResult.get(10, TimeUnit.SECONDS));
        assertWav(target("stereo.wav"), 2, 0.5);
        manager.destroy();
    }

    @Test
    public void failuresGiveNegativeCodes() {
        // Three failures, each a negative code: a missing source, a target folder that doesn't
        // exist, and two sources for one target.
        assertTrue(manager.extractSync(new String[]{"missing.opus"}, new String[]{target("a.wav")}) < 0);
        assertTrue(manager.extractSync(new String[]{MONO}, new String[]{target("no/dir/a.wav")}) < 0);
        assertTrue(manager.extractSync(new String[]{MONO, STEREO}, new String[]{target("a.wav")}) < 0);
        manager.destroy();
    }
}
