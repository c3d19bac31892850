/*
 * Stand-in for the native game engine: the calls AndroidKeyboardInputSession makes into it, written to the journal.
 */
package engine;

import com.zf3.input.AndroidKeyboardInputSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidKeyboardInputSession.class)
public class ShadowAndroidKeyboardInputSession {
    @Implementation
    protected boolean shouldChangeText(long nativeInstance, String text) {
        NativeJournal.record("AndroidKeyboardInputSession", "shouldChangeText", nativeInstance, text);
        // A plain game accepts every edit.
        return true;
    }

    @Implementation
    protected void inputCompleted(long nativeInstance) {
        NativeJournal.record("AndroidKeyboardInputSession", "inputCompleted", nativeInstance);
    }

    @Implementation
    protected void textChanged(long nativeInstance, String text) {
        NativeJournal.record("AndroidKeyboardInputSession", "textChanged", nativeInstance, text);
    }

    @Implementation
    protected void cursorPositionChanged(long nativeInstance, int position) {
        NativeJournal.record("AndroidKeyboardInputSession", "cursorPositionChanged", nativeInstance, position);
    }

    @Implementation
    protected void dropFocus(long nativeInstance) {
        NativeJournal.record("AndroidKeyboardInputSession", "dropFocus", nativeInstance);
    }
}
