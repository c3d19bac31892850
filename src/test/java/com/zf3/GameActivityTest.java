/*
 * Checks that GameActivity, GameRenderer and GameView pass lifecycle, rendering, inset and key
 * callbacks to native code, the event bus and the JKSdk in a fixed order. The class subscribes
 * trace to every bus event, so those events land in NativeJournal next to the native calls.
 * trace() then drops ZLog entries and shortens the rest, so a whole sequence can be compared as
 * one string. Rendering callbacks are queued onto the GL thread by onGlThread and waited for
 * before the journal is read.
 */
package com.zf3;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Insets;
import android.opengl.GLSurfaceView;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.WindowInsets;

import com.zf3.core.ApplicationState;
import com.zf3.core.ServiceLocator;
import com.zf3.core.events.ActivityResultReceived;
import com.zf3.core.events.PermissionsResultReceived;
import com.zf3.input.AndroidInputManager;

import engine.NativeJournal;

import java.io.PrintStream;
import java.time.Duration;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GameActivityTest extends GameTest {
    @Subscribe
    public void trace(Object event) {
        // Only the event's simple class name is journaled, for example Bus.OnPauseCalled; the
        // event objects themselves are kept in GameTest's posted list.
        NativeJournal.record("Bus", event.getClass().getSimpleName());
    }

    /** The journal (with bus events and JKSdk calls where traced) without log lines, shortened. */
    private static String trace() {
        // For example "GameActivity.nativeOnPause()" becomes "nativeOnPause", and
        // "GameActivity.nativeOnDestroy(GLThread 12)" becomes "nativeOnDestroy(GL)", so thread
        // numbers never enter the expected strings.
        return NativeJournal.entries().stream().filter(e -> !e.startsWith("ZLog")).collect(Collectors.joining(" "))
                .replaceAll("Game(Activity|Renderer|View)\\.?|\\(\\)", "").replaceAll("GLThread \\d+", "GL");
    }

    private <T> T find(Class<T> type) {
        // Takes the first posted event of that type; get() throws if none was posted.
        return type.cast(posted.stream().filter(type::isInstance).findFirst().get());
    }

    private static GameView view() {
        return (GameView) ServiceLocator.instance().get(GLSurfaceView.class);
    }

    private static void onGlThread(Runnable frame) {
        // queueEvent alone is asynchronous; draining afterwards makes the frame's native calls
        // visible before the caller reads the journal.
        view().queueEvent(frame);
        drainGameThread();
    }

    @Test
    public void lifecycleReachesNativeBusAndSdkInOrder() {
        ApplicationState state = ServiceLocator.instance().get(ApplicationState.class);
        PrintStream log = ShadowLog.stream;
        // The log stream is swapped for one that journals only the JKSdk reflection lines, keeping
        // the text after the last '-'. For example "JKSdk--reflect--onPause" is recorded as
        // JKSdk.onPause, so SDK calls interleave in order with native and bus entries.
        ShadowLog.stream = new PrintStream(System.out) {
            @Override
            public void println(String line) {
                if (line.contains("JKSdk--reflect--")) NativeJournal.record("JKSdk", line.substring(line.lastIndexOf('-') + 1));
            }
        };
        Intent request = new Intent("pick"), data = new Intent("picked");
        try {
            // Clearing after launch leaves only this test's transitions in the trace.
            NativeJournal.clear();
            controller.pause();
            assertFalse(state.isActive());
            // Pausing marks the app inactive and makes the view render only on request; resuming
            // restores continuous rendering.
            assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view().getRenderMode());
            controller.stop().restart().resume();
            assertTrue(state.isActive());
            assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view().getRenderMode());
            activity.startActivityForResult(request, 7);
            // The result for request code 7 must post ActivityResultReceived carrying this very
            // Intent, which is checked after the trace.
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
            activity.onRequestPermissionsResult(9, new String[]{"p"}, new int[]{-1});
            controller.newIntent(new Intent("deep"));
            assertEquals("deep", activity.getIntent().getAction());
            // Focus loss is followed by a recreate, which runs the full pause, stop, save,
            // destroy, create, start and resume sequence seen at the end of the expected trace.
            controller.windowFocusChanged(false).recreate();
        } finally {
            ShadowLog.stream = log;
            // Restored even when an assertion fails, and re-read because recreate made a new
            // activity, which GameTest's closeGame must then destroy.
            activity = controller.get();
        }
        // The order to notice is this: pause and stop reach native, then the bus, then the SDK.
        // Start reaches the bus before native, and create reaches the SDK first. Destroy runs
        // native on the GL thread between the bus and the SDK.
        assertEquals("nativeOnPause Bus.OnPauseCalled JKSdk.onPause nativeOnStop Bus.OnStopCalled JKSdk.onStop "
                + "nativeOnRestart JKSdk.onRestart Bus.OnStartCalled nativeOnStart JKSdk.onStart "
                + "nativeOnResume Bus.OnResumeCalled JKSdk.onResume Bus.ActivityResultReceived JKSdk.onActivityResult "
                + "Bus.PermissionsResultReceived Bus.NewIntentReceived JKSdk.onNewIntent nativeOnFocusChanged(false) "
                + "nativeOnPause Bus.OnPauseCalled JKSdk.onPause nativeOnStop Bus.OnStopCalled JKSdk.onStop "
                + "JKSdk.onSaveInstanceState Bus.OnDestroyCalled nativeOnDestroy(GL) JKSdk.onDestroy "
                + "JKSdk.onCreate nativeOnCreate Bus.OnCreateCalled Bus.OnStartCalled nativeOnStart JKSdk.onStart "
                + "nativeOnResume Bus.OnResumeCalled JKSdk.onResume nativeOnFocusChanged(true)", trace());
        ActivityResultReceived result = find(ActivityResultReceived.class);
        // Reference equality shows the event carries the same Intent object that was delivered.
        assertTrue(result.requestCode == 7 && result.resultCode == Activity.RESULT_OK && result.data == data);
        PermissionsResultReceived permissions = find(PermissionsResultReceived.class);
        assertTrue(permissions.requestCode == 9 && permissions.permissions[0].equals("p") && permissions.grantResults[0] == -1);
    }

    @Test
    public void secondActivityCleansUpFirstWhoseLateDestroyLeavesItAlone() {
        // The first activity is paused and stopped but not destroyed, as when a second launch
        // comes while the first is still alive.
        controller.pause().stop();
        NativeJournal.clear();
        ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class).setup();
        try {
            // Creating the second activity first tears down native state on the GL thread and only
            // then creates it again.
            assertTrue(trace(), trace().startsWith("nativeOnDestroy(GL) nativeOnCreate "));
            NativeJournal.clear();
            // The first activity's late destroy may only log a warning: nothing is traced, and the
            // locator keeps the second activity.
            controller.destroy();
            assertTrue(journalHas("ZLog.logWarning(Lifecycle, onDestroy called after next onCreate.)"));
            assertEquals("", trace());
            assertSame(second.get(), ServiceLocator.instance().getActivity());
        } finally {
            // Closed here because GameTest's closeGame only handles the first controller.
            second.pause().stop().destroy();
        }
    }

    @Test
    public void rendererAndViewReachNative() {
        ConfigurationInfo es3 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x30000 is ES 3.0 and the
        // renderer reports 3 to nativeSurfaceCreated.
        es3.reqGlEsVersion = 0x30000;
        shadowOf(activity.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(es3);
        NativeJournal.clear();
        try {
            // A new GameView is built only to reach its private renderer; the renderer's callbacks
            // still run on the launched view's GL thread.
            GameRenderer renderer = ReflectionHelpers.getField(new GameView(activity), "mRenderer");
            onGlThread(() -> {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, 1080, 1920);
                renderer.onDrawFrame(null);
            });
            // Advancing the clock by 16 ms between frames makes the second delta 0.016 seconds,
            // while the first frame reports 0.0.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            onGlThread(() -> renderer.onDrawFrame(null));
        } finally {
            // The major version is a static that the ES 3 configuration changed, so it is reset to
            // ES2 for the tests that follow.
            GameView.glMajorVersion = GameView.OpenGLVersion.ES2;
        }
        view().dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        // Insets.of takes left, top, right and bottom (1, 2, 3, 4), while native receives top,
        // bottom, left and right: (2, 4, 1, 3). The empty insets sent first produce no native
        // call.
        view().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(1, 2, 3, 4), null, null, null, null)).build());
        view().surfaceCreated(view().getHolder());
        view().surfaceDestroyed(view().getHolder());
        assertEquals("nativeSurfaceCreated(3) nativeSurfaceChanged(1080, 1920) nativeDrawFrame(0.0) nativeDrawFrame(0.016) "
                + "nativeGLSurfaceViewDisplayCutoutApplied(2, 4, 1, 3) nativeGLSurfaceViewCreated nativeGLSurfaceViewDestroyed", trace());
    }

    @Test
    public void frameDeltaStaysZeroWhenTheClockStepsBack() {
        NativeJournal.clear();
        GameRenderer renderer = new GameRenderer();
        // With previousFrameTime at Long.MAX_VALUE every current time is earlier, so the raw delta
        // would be negative; the renderer must report 0.0 instead.
        ReflectionHelpers.setField(renderer, "previousFrameTime", Long.MAX_VALUE);
        renderer.onDrawFrame(null);
        assertEquals("nativeDrawFrame(0.0)", trace());
    }

    @Test
    public void backKeyReachesInputManagerAndExitAsksSdk() {
        // Id 42 shows up in the journaled back key calls; cleanup runs in finally so the manager
        // is detached even if dispatch fails.
        AndroidInputManager input = new AndroidInputManager(42);
        try {
            // The back key's down and up events are both consumed and go to the input manager
            // instead of finishing the activity.
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_BACK)));
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_BACK)));
        } finally {
            input.cleanup();
        }
        assertTrue(journalHas("AndroidInputManager.onBackPressed(42)") && journalHas("AndroidInputManager.onBackReleased(42)"));
        assertFalse(activity.isFinishing());
        ShadowLog.clear();
        // After the back key, DispayExit returns false, and the first LogUtils line since the
        // clear is the SDK's reflected onKeyDown.
        assertFalse(ServiceLocator.instance().DispayExit());
        assertEquals("JKSdk--reflect--onKeyDown", ShadowLog.getLogsForTag("LogUtils").get(0).msg);
    }

    @Test
    public void otherKeysGoToDefaultHandlingAndAreStoredForExit() {
        posted.clear();
        // Other keys return false so Android's default handling applies, and no bus event is
        // posted; DispayExit afterwards logs nothing under LogUtils.
        assertFalse(activity.onKeyDown(KEYCODE_A, new KeyEvent(ACTION_DOWN, KEYCODE_A)));
        assertFalse(activity.onKeyUp(KEYCODE_A, new KeyEvent(ACTION_UP, KEYCODE_A)));
        assertEquals("[]", posted.toString());
        ShadowLog.clear();
        assertFalse(ServiceLocator.instance().DispayExit());
        assertTrue(ShadowLog.getLogsForTag("LogUtils").isEmpty());
    }
}
