/*
 * Tests touch, clipboard and soft-keyboard input as seen by native code. Touch events are
 * dispatched to the GL view, and the native journal is compared with the expected call list.
 * Keyboard sessions are created and driven on the game thread, the way the engine calls them. The
 * hidden EditText each session adds to the layout is then typed into through an InputConnection.
 * Journal prefixes are stripped so the expected strings stay short.
 */
package com.zf3.input;

import android.content.ClipboardManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zf3.GameTest;
import com.zf3.core.ServiceLocator;

import engine.NativeJournal;
import engine.ShadowAndroidKeyboardInputSession;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InputTest extends GameTest {
    /**
     * Assigned on the game thread inside onGame and used by later onGame calls, so it is only set
     * after startSession.
     */
    private AndroidKeyboardInputSession session;

    /** As the engine calls: on the game thread; then the UI thread runs what was posted. */
    private static void onGame(Runnable call) {
        // Order matters: the game thread runs first, so anything it posts to the main looper is
        // already queued when idle runs it.
        ServiceLocator.instance().get(GLSurfaceView.class).queueEvent(call);
        drainGameThread();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText startSession() {
        onGame(() -> session = new AndroidKeyboardInputSession(7));
        RelativeLayout layout = ServiceLocator.instance().get(RelativeLayout.class);
        // The session's field is taken to be the layout's last child, so nothing else may be added
        // to the layout between creating the session and this lookup.
        return (EditText) layout.getChildAt(layout.getChildCount() - 1);
    }

    private static String journal() {
        return NativeJournal.entries().toString().replaceAll("AndroidInputManager\\.|AndroidKeyboardInputSession\\.", "");
    }

    /** Pointers 5, 9, ... at these x, y. */
    private static MotionEvent touch(int action, float... xy) {
        // Each x, y pair makes one pointer, and an odd trailing value is ignored. Pointer i gets
        // id 5 + 4i, giving 5, 9, 13 and so on.
        PointerProperties[] ids = new PointerProperties[xy.length / 2];
        PointerCoords[] at = new PointerCoords[xy.length / 2];
        for (int i = 0; i < at.length; i++) {
            ids[i] = new PointerProperties();
            ids[i].id = 5 + 4 * i;
            at[i] = new PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachNativeWithPointerIds() {
        AndroidInputManager input = new AndroidInputManager(3);
        NativeJournal.clear();
        // Shifting 1 into the pointer-index bits makes the pointer-down and pointer-up events name
        // the second pointer, id 9.
        int second = 1 << ACTION_POINTER_INDEX_SHIFT;
        try {
            // Expected per event: a down or pointer-down reports only its own pointer. A move
            // reports every pointer, pointer-up reports pointer 9 only, up reports pointer 5 at 5,
            // 6, and cancel reports both pointers at that event's coordinates.
            for (MotionEvent event : new MotionEvent[]{touch(ACTION_DOWN, 1, 2), touch(ACTION_POINTER_DOWN | second, 1, 2, 3, 4),
                    touch(ACTION_MOVE, 5, 6, 7, 8), touch(ACTION_POINTER_UP | second, 5, 6, 7, 8), touch(ACTION_UP, 5, 6),
                    touch(ACTION_CANCEL, 1, 2, 3, 4)}) {
                ServiceLocator.instance().get(GLSurfaceView.class).dispatchTouchEvent(event);
            }
        } finally {
            // Cleanup runs in finally, so a failing dispatch still removes the manager before the
            // journal is checked.
            input.cleanup();
        }
        assertEquals("[onTouchDown(3, 5, 1.0, 2.0), onTouchDown(3, 9, 3.0, 4.0), onTouchMove(3, 5, 5.0, 6.0), "
                + "onTouchMove(3, 9, 7.0, 8.0), onTouchUp(3, 9, 7.0, 8.0), onTouchUp(3, 5, 5.0, 6.0), "
                + "onTouchCancel(3, 5, 1.0, 2.0), onTouchCancel(3, 9, 3.0, 4.0)]", journal());
    }

    @Test
    public void clipboardCopyAndRead() {
        AndroidInputManager input = new AndroidInputManager(3);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        try {
            clipboard.clearPrimaryClip();
            // With the clip cleared, reading is expected to give an empty string rather than null.
            assertEquals("", input.readFromClipboard());
            input.copyToClipboard("code 42");
            assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("code 42", input.readFromClipboard());
        } finally {
            input.cleanup();
        }
    }

    @Test
    public void otherKeysAreOnlyLogged() {
        AndroidInputManager input = new AndroidInputManager(3);
        NativeJournal.clear();
        // KEYCODE_A is 29. Both the down and the up event are expected to do nothing but log a
        // warning.
        EventBus.getDefault().post(new KeyDownEvent(KeyEvent.KEYCODE_A));
        EventBus.getDefault().post(new KeyUpEvent(KeyEvent.KEYCODE_A));
        input.cleanup();
        assertEquals("[ZLog.logWarning(Input, Unknown KeyCode: 29), ZLog.logWarning(Input, Unknown KeyCode: 29)]", NativeJournal.entries().toString());
    }

    @Test
    public void keyboardSessionEditsHiddenFieldForNative() {
        EditText field = startSession();
        InputMethodManager ime = activity.getSystemService(InputMethodManager.class);
        onGame(session::showKeyboard);
        assertTrue(field.hasFocus() && shadowOf(ime).isSoftInputVisible());
        onGame(session::hideKeyboard);
        assertFalse(shadowOf(ime).isSoftInputVisible());
        NativeJournal.clear();
        // Expected trace: setText("ab") journals shouldChangeText, then cursor 0, textChanged and
        // cursor 2. Committing "c" adds shouldChangeText("abc"), textChanged and cursor 3.
        // setCursorPosition(1) journals cursor 1, and Back journals dropFocus(7).
        onGame(() -> session.setText("ab"));
        InputConnection typing = field.onCreateInputConnection(new EditorInfo());
        typing.commitText("c", 1);
        // The newline is expected to end input (inputCompleted) instead of being added, so the
        // text stays "abc".
        typing.commitText("\n", 1);
        onGame(() -> session.setCursorPosition(1));
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(field.hasFocus());
        onGame(session::cleanup);
        assertNull(field.getParent());
        // After cleanup the detached field still handles Back, and the journal expects dropFocus
        // with id 0 rather than 7.
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("abc", field.getText().toString());
        assertEquals("[shouldChangeText(7, ab), cursorPositionChanged(7, 0), textChanged(7, ab), cursorPositionChanged(7, 2), "
                + "shouldChangeText(7, abc), textChanged(7, abc), cursorPositionChanged(7, 3), inputCompleted(7), "
                + "cursorPositionChanged(7, 1), dropFocus(7), dropFocus(0)]", journal());
    }

    @Test
    public void keyboardFieldKeepsTextNativeRefusesOrAlreadyHas() {
        EditText field = startSession();
        onGame(() -> session.setText("ab"));
        NativeJournal.clear();
        // Setting the same text again must reach native with nothing, so only the refused edit's
        // query appears in the journal.
        onGame(() -> session.setText("ab"));
        // While native refuses, the committed "c" is still asked about through shouldChangeText
        // but is not applied, so the field keeps "ab". The finally block resets the shared switch
        // and cleans up even if the commit throws.
        ShadowAndroidKeyboardInputSession.setAccepting(false);
        try {
            field.onCreateInputConnection(new EditorInfo()).commitText("c", 1);
        } finally {
            ShadowAndroidKeyboardInputSession.setAccepting(true);
            onGame(session::cleanup);
        }
        assertEquals("ab", field.getText().toString());
        assertEquals("[shouldChangeText(7, abc)]", journal());
    }
}
