/*
 * Tests AndroidSoundChannel against Robolectric's ShadowMediaPlayer, where every source lasts
 * BEEP_MS and the last created player's shadow is kept in player. Advancing the main looper clock
 * plays the sound. A finished channel then reports onFinished with its id to the engine journal.
 * The channel plays only while neither the game nor the app is paused.
 */
package com.zf3.sound;

import android.media.MediaPlayer;

import com.zf3.GameTest;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AndroidSoundChannelTest extends GameTest {
    private static final int BEEP_MS = 10; // assets/beep.wav: 80 samples at 8 kHz
    private ShadowMediaPlayer player;

    @Before
    public void decoder() {
        // Every source gets a duration of BEEP_MS and no preparation delay, whatever the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(BEEP_MS, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer shadow) -> player = shadow);
    }

    private static void play(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsAssetAndTellsNativeWhenFinished() {
        AndroidSoundChannel channel = new AndroidSoundChannel(7, "beep.wav", false);
        assertTrue(channel.isPlaying());
        play(BEEP_MS);
        assertTrue(journalHas("AndroidSoundChannel.onFinished(7)"));
        assertEquals(State.END, player.getState());
        assertFalse(channel.isPlaying());
    }

    @Test
    public void gameAndAppPausesCombineLoopingNeverFinishesStopReleases() {
        AndroidSoundChannel channel = new AndroidSoundChannel(8, "beep.wav", true);
        channel.setVolume(0.25f);
        assertEquals(0.25f, player.getLeftVolume(), 0f);
        assertEquals(0.25f, player.getRightVolume(), 0f);
        channel.pause();
        // The app's resume does not undo the game's pause of the channel.
        controller.pause().resume();
        assertFalse(channel.isPlaying());
        channel.resume();
        assertTrue(channel.isPlaying());
        controller.pause();
        assertFalse(channel.isPlaying());
        // A game resume while the app is paused does not start playback; the app's resume below
        // restarts it.
        channel.resume();
        assertFalse(channel.isPlaying());
        controller.resume();
        assertTrue(channel.isPlaying());
        // A looping channel plays past three durations without finishing or telling the engine.
        play(3 * BEEP_MS);
        assertTrue(channel.isPlaying());
        assertFalse(journalHas("AndroidSoundChannel.onFinished(8)"));
        channel.stop();
        assertEquals(State.END, player.getState());
    }

    @Test
    public void channelsCloseTheirAssetDescriptor() throws Exception {
        File open = new File("/proc/self/fd");
        int start = open.list().length;
        for (int i = 0; i < 20; i++) {
            // Measures how many descriptors the asset manager keeps for itself after an open and
            // close, so the channels are not blamed for them.
            activity.getAssets().openFd("beep.wav").close();
        }
        int keptByAssets = open.list().length - start;
        for (int i = 0; i < 20; i++) {
            new AndroidSoundChannel(i, "beep.wav", false).stop();
        }
        // Twenty channels that each kept a descriptor would add 20; the count must stay within 5
        // of the allowed amount.
        assertEquals(start + 2 * keptByAssets, open.list().length, 5);
    }

    @Test
    public void missingAssetGivesSilentChannel() {
        AndroidSoundChannel channel = new AndroidSoundChannel(9, "missing.wav", false);
        channel.setVolume(1f);
        channel.pause();
        channel.resume();
        controller.pause().resume();
        channel.stop();
        assertFalse(channel.isPlaying());
        assertNull(player);
    }
}
