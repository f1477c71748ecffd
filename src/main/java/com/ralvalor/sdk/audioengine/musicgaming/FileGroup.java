/*
 * The name() of each constant becomes the folder that FileUtils copies that group's assets into.
 */
package com.ralvalor.sdk.audioengine.musicgaming;

/**
 * Each group keeps its copied asset files in its own folder.
 */
enum FileGroup {
    Sampler
}
