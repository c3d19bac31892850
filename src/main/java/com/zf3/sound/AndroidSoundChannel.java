/*
 * Plays one asset file through an Android MediaPlayer for a native object identified by a long
 * handle, and follows the game activity's pause, resume and destroy events. The constructor opens
 * the asset, then prepares and starts playback synchronously. Later calls pause, resume, set the
 * volume of or stop that same player. Two flags record why playback is paused, so a lifecycle
 * resume does not undo an explicit pause and vice versa. Once released, the player field is null
 * and every public method returns early.
 */
package com.zf3.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.GameActivityOnPauseCalled;
import com.zf3.core.events.GameActivityOnResumeCalled;

import dalvik.annotation.optimization.FastNative;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AndroidSoundChannel {
    /**
     * Native handle passed back to onFinished when a non-looping sound ends.
     */
    private final long m_instance;
    private MediaPlayer m_mediaPlayer;
    /**
     * Set by pause() and cleared by resume(); while it is true an activity resume does not restart
     * playback.
     */
    private boolean m_pausedExplicitly;
    /**
     * True while the activity is paused; while it is true an explicit resume() does not restart
     * playback.
     */
    private boolean m_pausedInternally;

    public AndroidSoundChannel(final long instance, final String fileName, final boolean looping) {
        m_instance = instance;
        // Registration happens before the asset is opened, so lifecycle events reach this instance
        // even when no player gets created.
        EventBus.getDefault().register(this);
        Context context = ServiceLocator.instance().getGlobalContext();
        AssetFileDescriptor fd = null;
        try {
            fd = context.getAssets().openFd(fileName);
        } catch (IOException e) {
            ZLog.taggedWarn("Sound", String.format("Couldn't retrieve asset for filename \"%s\".", fileName), e);
        }
        // A missing asset leaves m_mediaPlayer null, which turns all later calls into no-ops.
        if (fd == null) {
            return;
        }

        m_mediaPlayer = new MediaPlayer();
        m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            m_mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            m_mediaPlayer.setLooping(looping);
            m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mediaPlayer) {
                    // Looping players never complete on their own, so only one-shot sounds notify
                    // native code and then free the player.
                    if (!looping) {
                        AndroidSoundChannel.this.onFinished(m_instance);
                        release();
                    }
                }
            });
            m_mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
                    ZLog.taggedWarn("Sound", String.format("Error during playback of \"%s\", what: %d, extra: %d.", fileName, what, extra));
                    // Returning false makes MediaPlayer also invoke the completion listener after
                    // the error.
                    return false;
                }
            });
            // prepare() blocks until the data source is ready, so the constructor returns only
            // after playback has started or failed.
            m_mediaPlayer.prepare();
            m_mediaPlayer.start();
        } catch (IOException e) {
            ZLog.taggedWarn("Sound", String.format("Couldn't play file \"%s\".", fileName), e);
            // On failure the player is freed and the channel unregistered, so later calls see a
            // null player.
            release();
        } finally {
            // The player keeps its own copy of the descriptor once setDataSource returns.
            try {
                fd.close();
            } catch (IOException e) {
                ZLog.taggedWarn("Sound", String.format("Couldn't close asset for filename \"%s\".", fileName), e);
            }
        }
    }

    private void pauseInternal() {
        if (m_mediaPlayer == null) {
            return;
        }
        try {
            m_mediaPlayer.pause();
        } catch (IllegalStateException e) {
            ZLog.taggedWarn("Sound", "Couldn't pause playback.", e);
        }
    }

    private void resumeInternal() {
        if (m_mediaPlayer == null) {
            return;
        }
        try {
            // Restarts only when neither reason to pause remains; for example, after pause()
            // followed by an activity pause and resume, m_pausedExplicitly is still true and the
            // sound stays paused.
            if (!m_pausedInternally && !m_pausedExplicitly) {
                m_mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            ZLog.taggedWarn("Sound", "Couldn't resume playback.", e);
        }
    }

    public boolean isPlaying() {
        if (m_mediaPlayer == null) {
            return false;
        }
        // Stays false if the player rejects the query because of its state.
        boolean isPlaying = false;
        try {
            isPlaying = m_mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            ZLog.taggedWarn("Sound", "Couldn't retrieve isPlaying status.", e);
        }
        return isPlaying;
    }

    @Subscribe
    public void onApplicationDidResume(GameActivityOnResumeCalled event) {
        m_pausedInternally = false;
        resumeInternal();
    }

    @Subscribe
    public void onApplicationWillSuspend(GameActivityOnPauseCalled event) {
        m_pausedInternally = true;
        pauseInternal();
    }

    @Subscribe
    public void onApplicationWillTerminate(GameActivityOnDestroyCalled event) {
        // Only unregisters; the player itself is not freed here.
        EventBus.getDefault().unregister(this);
    }

    public void pause() {
        m_pausedExplicitly = true;
        pauseInternal();
    }

    @FastNative
    private native void onFinished(final long instance);

    public void release() {
        // Unregistering comes before the null check so a channel without a player also stops
        // receiving events.
        EventBus.getDefault().unregister(this);
        if (m_mediaPlayer == null) {
            return;
        }
        m_mediaPlayer.release();
        m_mediaPlayer = null;
    }

    public void resume() {
        m_pausedExplicitly = false;
        resumeInternal();
    }

    public void setVolume(final float volume) {
        if (m_mediaPlayer == null) {
            return;
        }
        m_mediaPlayer.setVolume(volume, volume);
    }

    public void stop() {
        if (m_mediaPlayer == null) {
            return;
        }
        try {
            // release() runs only when stop() succeeds; if stop throws, the player is kept.
            m_mediaPlayer.stop();
            release();
        } catch (IllegalStateException e) {
            ZLog.taggedWarn("Sound", "Couldn't stop playback.", e);
        }
    }
}
