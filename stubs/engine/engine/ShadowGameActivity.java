/*
 * Stand-in for the native game engine: the lifecycle calls GameActivity makes into it.
 */
package engine;

import com.zf3.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {
    private static void call(String method, Object... args) {
        NativeJournal.record("GameActivity", method, args);
    }

    @Implementation
    protected void nativeOnCreate() {
        call("nativeOnCreate");
    }

    @Implementation
    protected void nativeOnDestroy() {
        call("nativeOnDestroy", Thread.currentThread().getName());
    }

    @Implementation
    protected void nativeOnFocusChanged(boolean hasFocus) {
        call("nativeOnFocusChanged", hasFocus);
    }

    @Implementation
    protected void nativeOnPause() {
        call("nativeOnPause");
    }

    @Implementation
    protected void nativeOnRestart() {
        call("nativeOnRestart");
    }

    @Implementation
    protected void nativeOnResume() {
        call("nativeOnResume");
    }

    @Implementation
    protected void nativeOnStart() {
        call("nativeOnStart");
    }

    @Implementation
    protected void nativeOnStop() {
        call("nativeOnStop");
    }
}
