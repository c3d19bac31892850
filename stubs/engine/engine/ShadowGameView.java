/*
 * Stand-in for the native game engine: the calls GameView makes into it, written to the journal.
 */
package engine;

import com.zf3.GameView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Extending ShadowGLSurfaceView keeps Robolectric's surface view shadow for GameView; only these
 * three methods are replaced.
 */
@Implements(GameView.class)
public class ShadowGameView extends ShadowGLSurfaceView {
    @Implementation
    protected void nativeGLSurfaceViewCreated() {
        NativeJournal.record("GameView", "nativeGLSurfaceViewCreated");
    }

    @Implementation
    protected void nativeGLSurfaceViewDestroyed() {
        NativeJournal.record("GameView", "nativeGLSurfaceViewDestroyed");
    }

    @Implementation
    protected void nativeGLSurfaceViewDisplayCutoutApplied(int top, int bottom, int left, int right) {
        NativeJournal.record("GameView", "nativeGLSurfaceViewDisplayCutoutApplied", top, bottom, left, right);
    }
}
