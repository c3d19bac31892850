/*
 * Immutable holder for the key code of a key-release event.
 */
package com.zf3.input;

public class KeyUpEvent {
    private final int m_keyCode;

    public KeyUpEvent(int keyCode) {
        m_keyCode = keyCode;
    }

    public int keyCode() {
        return m_keyCode;
    }
}
