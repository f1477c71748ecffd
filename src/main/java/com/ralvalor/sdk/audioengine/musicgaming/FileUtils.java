/*
 * Resolves a list of sample paths to files on disk. Absolute paths pass through unchanged, and
 * relative ones are read from the app's assets and copied under filesDir/<group name>. The class
 * is static only; the private constructor blocks instances.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

class FileUtils {

    private FileUtils() {
    }

    /**
     * Disk (absolute) paths are returned as they are. Asset paths are copied from the app's assets
     * into the group's folder under the app's files dir, and the copy's absolute path is returned.
     * The order of the paths is kept.
     *
     * @throws IOException when an asset can't be read or copied.
     */
    static List<String> convertSourcePathsToTargetPaths(Context context, FileGroup group, List<String> paths) throws IOException {
        File groupDir = new File(context.getFilesDir(), group.name());
        List<String> targetPaths = new ArrayList<>(paths.size());
        for (String path : paths) {
            // A relative path is taken as an asset path; for example "sample.wav" in group Sampler
            // ends up at filesDir/Sampler/sample.wav.
            if (new File(path).isAbsolute()) {
                targetPaths.add(path);
                continue;
            }
            File target = new File(groupDir, path);
            // Creates the folders for nested paths such as "a/b.wav". The boolean result is
            // ignored, so a failure shows up only as the IOException from the copy below.
            target.getParentFile().mkdirs();
            try (InputStream input = context.getAssets().open(path)) {
                // REPLACE_EXISTING overwrites a copy left by an earlier call. If one path fails,
                // the copies already made stay on disk and the exception leaves this method.
                Files.copy(input, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            targetPaths.add(target.getAbsolutePath());
        }
        return targetPaths;
    }
}
