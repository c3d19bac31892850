/*
 * Checks how Youme bridges the voice engine and the microphone permission to native code, as
 * recorded in NativeJournal. Voice calls post a YoumeNativeOnEvent at once but reach native only
 * when the game thread runs them, in call order. Permission checks, requests and results tell
 * native whether the microphone is granted, and openAppSettings opens the app's settings page.
 * Each test builds a fresh Youme and cleans it up afterwards.
 */
package com.be.youme;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.ConditionVariable;
import android.provider.Settings;

import com.zf3.GameTest;
import com.zf3.core.ServiceLocator;
import com.zf3.core.events.YoumeNativeOnEvent;
import com.zf3.threads.AndroidThreadManager;

import engine.NativeJournal;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YoumeTest extends GameTest {
    private Youme youme;

    @Before
    public void engineCreatesYoume() {
        new AndroidThreadManager(1);
        youme = new Youme();
    }

    @After
    public void cleanupYoume() {
        youme.cleanup();
    }

    /**
     * Keeps only Youme's journal entries so other native calls in the shared journal do not
     * disturb the assertions.
     */
    private static List<String> toNative() {
        return NativeJournal.entries().stream().filter(e -> e.startsWith("Youme.")).collect(Collectors.toList());
    }

    @Test
    public void voiceEngineEventsReachNativeOnGameThread() {
        ConditionVariable gameThreadBusy = new ConditionVariable();
        // Occupies the GL thread for up to 5000 ms so every forwarded event queues behind it,
        // which separates posting from delivery to native.
        ServiceLocator.instance().get(GLSurfaceView.class).queueEvent(() -> gameThreadBusy.block(5000));
        youme.InitApi();
        youme.joinChannelSingleMode("u1", "room");
        youme.setVolume(60);
        youme.setListenOtherVoice("u2", false);
        youme.setMicrophoneMute(true);
        youme.setSpeakerMute(false);
        youme.leaveChannelAll();
        assertTrue(youme.unInit());
        // A repeated unInit answers false and adds no event: eight events come from InitApi, the
        // six calls and the first unInit.
        assertFalse(youme.unInit());
        assertEquals(8, posted.stream().filter(YoumeNativeOnEvent.class::isInstance).count());
        // Nothing has reached native yet, because the game thread is still blocked.
        assertTrue(toNative().isEmpty());
        gameThreadBusy.open();
        drainGameThread();
        // The calls arrive in order as event types 0, 2, 4, 6, 7, 10, 3 and 1; after joining, each
        // event carries channel room, and the volume 60 travels as text.
        assertEquals(Arrays.asList("Youme.nativeOnEvent(0, 0, , cn)", "Youme.nativeOnEvent(2, 0, room, u1)",
                "Youme.nativeOnEvent(4, 0, room, 60)", "Youme.nativeOnEvent(6, 0, room, u2)",
                "Youme.nativeOnEvent(7, 0, room, )", "Youme.nativeOnEvent(10, 0, room, )",
                "Youme.nativeOnEvent(3, 0, room, u1)", "Youme.nativeOnEvent(1, 0, , )"), toNative());
        youme.cleanup();
        // After cleanup an engine event from the activity is no longer forwarded, so the count
        // stays at eight.
        activity.onEvent(5, 0, "room", "u2");
        drainGameThread();
        assertEquals(8, toNative().size());
    }

    @Test
    public void heldMicrophonePermissionIsToldAtOnce() {
        assertFalse(youme.isMicrophonePermissionGranted());
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        assertTrue(youme.isMicrophonePermissionGranted());
        // With the permission already held, no dialog is requested and native hears true straight
        // away.
        youme.requestMicrophonePermission();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("Youme.nativeMicrophonePermissionChanged(true)"), toNative());
    }

    @Test
    public void microphonePermissionRequestedOnlyCode1GrantCountsSettingsOpen() {
        youme.requestMicrophonePermission();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        String[] asked = request.requestedPermissions;
        assertArrayEquals(new String[] {RECORD_AUDIO, BLUETOOTH_CONNECT}, asked);
        // A result for request code 2 is ignored and tells native nothing.
        activity.onRequestPermissionsResult(2, asked, new int[] {0, 0});
        // An empty result array counts as refused.
        activity.onRequestPermissionsResult(1, asked, new int[0]);
        // Only the first result, for RECORD_AUDIO, decides: -1 there gives false, and 0 there
        // gives true even though BLUETOOTH_CONNECT was refused.
        activity.onRequestPermissionsResult(1, asked, new int[] {-1, 0});
        activity.onRequestPermissionsResult(1, asked, new int[] {0, -1});
        String changed = "Youme.nativeMicrophonePermissionChanged(";
        assertEquals(Arrays.asList(changed + "false)", changed + "false)", changed + "true)"), toNative());
        // Should open the system details page for this app, addressed by a package: URI.
        youme.openAppSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.zf3"), settings.getData());
    }
}
