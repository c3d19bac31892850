/*
 * Stand-in for the native game engine: the calls AndroidKeyboardInputSession makes into it, written to the journal.
 */
package engine;

import com.zf3.input.AndroidKeyboardInputSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidKeyboardInputSession.class)
public class ShadowAndroidKeyboardInputSession {
    private static volatile boolean s_accepting = true;

    /**
     * For tests only: false makes the engine refuse every later edit (as a game's full text field
     * would), true accepts again.
     */
    public static void setAccepting(boolean accepting) {
        s_accepting = accepting;
    }

    @Implementation
    protected boolean shouldChangeText(long nativeInstance, String text) {
        NativeJournal.record("AndroidKeyboardInputSession", "shouldChangeText", nativeInstance, text);
        // A plain game accepts every edit (unless a test set it refusing).
        return s_accepting;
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
