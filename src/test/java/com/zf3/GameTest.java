package com.zf3;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bradedex.track.JKSdk;
import com.zf3.core.ServiceLocator;

import engine.NativeJournal;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android does (manifest application, launcher activity created, started and
 * resumed) before each test, and closes it after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    protected final List<Object> posted = new ArrayList<>();

    @Before
    public void launchGame() {
        NativeJournal.clear();
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeGame() {
        EventBus.getDefault().unregister(this);
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Subscribe
    public void onAnyEvent(Object event) {
        posted.add(event);
    }

    /** Returns once the game (GL) thread has run everything queued before. */
    protected static void drainGameThread() {
        CountDownLatch done = new CountDownLatch(1);
        ServiceLocator.instance().get(GLSurfaceView.class).queueEvent(done::countDown);
        try {
            assertTrue("game thread stalled", done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays the publisher SDK's part: answers through JKSdk's Handler with a message of type what and
     * these Bundle entries (key, value, key, value, ...; String, Integer or Boolean values).
     */
    protected static void sdkAnswers(int what, Object... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof Integer) {
                data.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                data.putBoolean(key, (Boolean) value);
            } else {
                data.putString(key, (String) value);
            }
        }
        sdkHandler().sendMessage(sdkHandler().obtainMessage(what, data));
    }

    /** The Handler JKSdk gives the SDK to answer through. */
    protected static Handler sdkHandler() {
        return ReflectionHelpers.getStaticField(JKSdk.class, "mainHandle");
    }

    /**
     * The native calls of one class ("Class.") made once the main thread and the game thread have
     * run what they had queued; the journal is cleared after.
     */
    protected static List<String> nativeCallsOf(String owner) {
        shadowOf(Looper.getMainLooper()).idle();
        drainGameThread();
        List<String> calls = NativeJournal.entries().stream()
                .filter(e -> e.startsWith(owner)).collect(Collectors.toList());
        NativeJournal.clear();
        return calls;
    }

    protected static boolean logHas(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(l -> msg.equals(l.msg));
    }

    protected static boolean journalHas(String entry) {
        return NativeJournal.entries().contains(entry);
    }
}
