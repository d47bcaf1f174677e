/*
 * Holds the two playback states, Playing and Paused, that a playback broadcast can report.
 */
package com.mivorio.dev518376.app530783;

public final class AudioPlayback {
    private AudioPlayback() {
    }

    public enum PlaybackState {
        Playing,
        Paused
    }
}
