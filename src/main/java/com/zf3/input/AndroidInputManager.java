/*
 * Bridges Android input to a native peer identified by the long handle given at construction. Key
 * and touch events that arrive on the EventBus become native callbacks, and the clipboard is
 * written or read on the UI thread. The constructor registers the instance with the default
 * EventBus, and cleanup() unregisters it. Until cleanup() runs, the bus keeps delivering events to
 * the instance. Only the back key is forwarded, and any other key code is logged as a warning.
 */
package com.zf3.input;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.ConditionVariable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

import dalvik.annotation.optimization.FastNative;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AndroidInputManager {
    public AndroidInputManager(long nativeInstance) {
        m_nativeInstance = nativeInstance;

        EventBus.getDefault().register(this);
    }

    public void cleanup() {
        EventBus.getDefault().unregister(this);
    }

    public void copyToClipboard(final String text) {
        // The write is posted to the UI thread, so this method returns before the clip is set.
        ServiceLocator.instance()
                .getActivity()
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager clipboard = (ClipboardManager) ServiceLocator.instance()
                                .getActivity()
                                .getSystemService(Activity.CLIPBOARD_SERVICE);

                        if (clipboard != null) {
                            // The text serves as both the clip label and its content.
                            ClipData clipData = ClipData.newPlainText(text, text);
                            clipboard.setPrimaryClip(clipData);
                        }
                    }
                });
    }

    @Subscribe
    public void onKeyDown(KeyDownEvent event) {
        // A back-key press maps to onBackPressed, and any other key is logged but not forwarded.
        if (event.keyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed(m_nativeInstance);
        } else {
            ZLog.taggedWarn("Input", "Unknown KeyCode: " + event.keyCode());
        }
    }

    @Subscribe
    public void onKeyUp(KeyUpEvent event) {
        // Key release mirrors onKeyDown: only the back key reaches the native side.
        if (event.keyCode() == KeyEvent.KEYCODE_BACK) {
            onBackReleased(m_nativeInstance);
        } else {
            ZLog.taggedWarn("Input", "Unknown KeyCode: " + event.keyCode());
        }
    }

    @Subscribe
    public void onTouchEvent(TouchEvent event) {

        MotionEvent motionEvent = event.event();

        // DOWN and UP concern the first pointer at index 0, and POINTER_DOWN and POINTER_UP the
        // pointer at getActionIndex. MOVE and CANCEL report every pointer because one event
        // carries them all. Any other action is not reported.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchEvent(0, motionEvent, TouchAction.Down);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onTouchEvent(motionEvent.getActionIndex(), motionEvent, TouchAction.Down);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int index = 0; index < motionEvent.getPointerCount(); ++index) {
                    onTouchEvent(index, motionEvent, TouchAction.Move);
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchEvent(0, motionEvent, TouchAction.Up);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onTouchEvent(motionEvent.getActionIndex(), motionEvent, TouchAction.Up);
                break;
            case MotionEvent.ACTION_CANCEL:
                for (int index = 0; index < motionEvent.getPointerCount(); ++index) {
                    onTouchEvent(index, motionEvent, TouchAction.Cancel);
                }
                break;
        }
    }

    public String readFromClipboard() {
        // The ConditionVariable is closed so that block() waits until the UI Runnable opens it.
        // The AtomicReference carries the text back across threads and defaults to an empty
        // string.
        final ConditionVariable conditionVariable = new ConditionVariable();
        final AtomicReference<String> textAtomicReference = new AtomicReference<String>("");
        conditionVariable.close();

        ServiceLocator.instance()
                .getActivity()
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Activity activity = ServiceLocator.instance().getActivity();
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                            ClipData.Item clipItem = null;
                            // Only the first clip item is read, and coerceToText turns a non-text
                            // item into text.
                            ClipData clip = clipboard.getPrimaryClip();
                            if (clip != null && clip.getItemCount() > 0) {
                                clipItem = clip.getItemAt(0);
                            }

                            final String clipText = clipItem != null ? clipItem.coerceToText(activity).toString() : null;

                            if (clipText != null) {
                                textAtomicReference.set(clipText);
                            }
                        } catch (Exception e) {
                            // Any exception leaves the default empty string in place.
                            e.printStackTrace();
                        } finally {
                            // Opening in finally releases the waiting caller even when the read
                            // fails.
                            conditionVariable.open();
                        }
                    }
                });

        // This waits without a timeout until the Runnable has finished.
        conditionVariable.block();

        return textAtomicReference.get();
    }

    enum TouchAction {
        Down,
        Move,
        Up,
        Cancel
    }

    private void onTouchEvent(int index,
                              MotionEvent motionEvent,
                              TouchAction touchAction) {
        // The index is a position within this MotionEvent, while the pointer id stays the same
        // across events for one pointer, so the native side receives the id.
        int pointerId = motionEvent.getPointerId(index);
        float pointerX = motionEvent.getX(index);
        float pointerY = motionEvent.getY(index);

        switch (touchAction) {
            case Down:
                onTouchDown(m_nativeInstance, pointerId, pointerX, pointerY);
                break;
            case Move:
                onTouchMove(m_nativeInstance, pointerId, pointerX, pointerY);
                break;
            case Up:
                onTouchUp(m_nativeInstance, pointerId, pointerX, pointerY);
                break;
            case Cancel:
                onTouchCancel(m_nativeInstance, pointerId, pointerX, pointerY);
                break;
        }
    }

    /**
     * Each native call gets the handle back so the native side can find its peer.
     */
    private native void onBackPressed(long nativeInstance);
    private native void onBackReleased(long nativeInstance);
    @FastNative
    private native void onTouchDown(long nativeInstance, int id, float pointerX, float pointerY);
    @FastNative
    private native void onTouchMove(long nativeInstance, int id, float pointerX, float pointerY);
    @FastNative
    private native void onTouchUp(long nativeInstance, int id, float pointerX, float pointerY);
    @FastNative
    private native void onTouchCancel(long nativeInstance, int id, float pointerX, float pointerY);

    /**
     * This handle comes from the constructor and is passed unchanged to every native call.
     */
    private final long m_nativeInstance;
}
