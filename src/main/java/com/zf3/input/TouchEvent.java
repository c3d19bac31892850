/*
 * Wraps an Android MotionEvent; event() returns the same reference it was given.
 */
package com.zf3.input;

import android.view.MotionEvent;

public class TouchEvent {
    private final MotionEvent m_motionEvent;

    public TouchEvent(MotionEvent event) {
        m_motionEvent = event;
    }

    public final MotionEvent event() {
        return m_motionEvent;
    }
}
