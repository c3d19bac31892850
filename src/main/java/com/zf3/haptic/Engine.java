/*
 * Plays single vibration pulses and multi-step patterns through the system Vibrator. On Android O
 * and later it uses VibrationEffect, and below that it uses the older calls that take only
 * durations. Each call looks the Vibrator up again through the ServiceLocator global context.
 * Playback is skipped while the ringer is silent, and on older devices pattern amplitudes are
 * reduced to on/off stretches.
 */
package com.zf3.haptic;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

public class Engine {
    public Engine() {
        // The global context must already be available when an Engine is constructed, because the
        // constructor queries the Vibrator.
        ZLog.d(TAG, String.format("Haptic supported: %b, amplitude control: %b", getService().hasVibrator(), hasAmplitudeControl()));
    }

    private static Vibrator getService() {
        return (Vibrator)ServiceLocator.instance().getGlobalContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public boolean hasAmplitudeControl() {
        // The version check short-circuits, so the Vibrator amplitude query is only made on O and
        // later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                getService().hasAmplitudeControl();
    }

    public boolean isSupported() {
        return getService().hasVibrator();
    }

    public void playEvent(long duration, int amplitude) {
        if (!isEnabled()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getService().vibrate(VibrationEffect.createOneShot(duration, amplitude));
        } else {
            // The pre-O call has no amplitude, so the amplitude argument is ignored.
            getService().vibrate(duration);
        }
    }

    public void playPattern(long[] timings, int[] amplitudes) {
        if (timings.length == 0 || amplitudes.length == 0 ||
                !isEnabled()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getService().vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1));
        } else {
            // no amplitude control - compress values
            long[] compressedTimings = new long[timings.length + 1];
            int compressedTimingsIndex = 0;

            boolean isVibrating = false;
            long vibrationDuration = 0;
            // The extra pass at i == timings.length flushes a final vibrating stretch, e.g.
            // timings {100,50,200} with amplitudes {0,255,255} give {100,250,0,0}: wait 100 ms,
            // vibrate 250 ms, and unused slots stay 0.
            for (int i = 0; i <= timings.length; i++) {
                boolean shouldVibrate = (i < timings.length) && (amplitudes[i] > 0);
                if (isVibrating != shouldVibrate) {
                    compressedTimings[compressedTimingsIndex] = vibrationDuration;
                    compressedTimingsIndex += 1;
                    vibrationDuration = 0;
                    isVibrating = shouldVibrate;
                }

                if (i < timings.length) {
                    vibrationDuration += timings[i];
                }
            }

            getService().vibrate(compressedTimings, -1);
        }
    }

    private boolean isEnabled() {
        AudioManager audioManager = (AudioManager) ServiceLocator.instance().getGlobalContext().getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager counts as enabled, and only RINGER_MODE_SILENT suppresses
        // haptics, so vibrate mode still plays.
        return audioManager == null ||
                audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }

    private static final String TAG = "Haptic";
}
