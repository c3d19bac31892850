/*
 * Stand-in for the native game engine: the calls GameRenderer makes into it, written to the journal.
 */
package engine;

import com.zf3.GameRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameRenderer.class)
public class ShadowGameRenderer {
    @Implementation
    protected void nativeDrawFrame(float dt) {
        NativeJournal.record("GameRenderer", "nativeDrawFrame", dt);
    }

    @Implementation
    protected void nativeSurfaceChanged(int width, int height) {
        NativeJournal.record("GameRenderer", "nativeSurfaceChanged", width, height);
    }

    @Implementation
    protected void nativeSurfaceCreated(int glMajorVersion) {
        NativeJournal.record("GameRenderer", "nativeSurfaceCreated", glMajorVersion);
    }
}
