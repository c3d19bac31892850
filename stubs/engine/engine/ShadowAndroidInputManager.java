/*
 * Stand-in for the native game engine: the calls AndroidInputManager makes into it, written to the journal.
 */
package engine;

import com.zf3.input.AndroidInputManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies instead of AndroidInputManager's own, so each touch or back event
 * only becomes a journal entry; the engine never sees it.
 */
@Implements(AndroidInputManager.class)
public class ShadowAndroidInputManager {
    @Implementation
    protected void onBackPressed(long nativeInstance) {
        NativeJournal.record("AndroidInputManager", "onBackPressed", nativeInstance);
    }

    @Implementation
    protected void onBackReleased(long nativeInstance) {
        NativeJournal.record("AndroidInputManager", "onBackReleased", nativeInstance);
    }

    @Implementation
    protected void onTouchDown(long nativeInstance, int id, float pointerX, float pointerY) {
        NativeJournal.record("AndroidInputManager", "onTouchDown", nativeInstance, id, pointerX, pointerY);
    }

    @Implementation
    protected void onTouchMove(long nativeInstance, int id, float pointerX, float pointerY) {
        NativeJournal.record("AndroidInputManager", "onTouchMove", nativeInstance, id, pointerX, pointerY);
    }

    @Implementation
    protected void onTouchUp(long nativeInstance, int id, float pointerX, float pointerY) {
        NativeJournal.record("AndroidInputManager", "onTouchUp", nativeInstance, id, pointerX, pointerY);
    }

    @Implementation
    protected void onTouchCancel(long nativeInstance, int id, float pointerX, float pointerY) {
        NativeJournal.record("AndroidInputManager", "onTouchCancel", nativeInstance, id, pointerX, pointerY);
    }
}
