/*
 * Holds static audio state shared across the app through a receiver that watches playback-state
 * broadcasts. When a matching broadcast reports the Paused state while restoreAudioPending is set,
 * the receiver stores the broadcast's audio item in currentAudio once and clears the flag.
 */
package com.mivorio.dev518376.app530783;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stateString = intent.getStringExtra("");
                // Enum.valueOf throws if the extra is missing or names no PlaybackState constant.
                AudioPlayback.PlaybackState state = AudioPlayback.PlaybackState.valueOf(stateString);
                switch (state) {
                    case Paused:
                        if (restoreAudioPending) {
                            currentAudio = intent.getParcelableExtra("");
                            restoreAudioPending = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioReceiver;
    static AudioItem currentAudio;
    static boolean restoreAudioPending;
}
