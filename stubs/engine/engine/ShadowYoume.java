/*
 * Stand-in for the native game engine: the calls Youme makes into it, written to the journal.
 */
package engine;

import com.be.youme.Youme;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Youme.class)
public class ShadowYoume {
    @Implementation
    protected void nativeOnEvent(int eventType, int errorCode, String roomid, String param) {
        NativeJournal.record("Youme", "nativeOnEvent", eventType, errorCode, roomid, param);
    }

    @Implementation
    protected void nativeMicrophonePermissionChanged(boolean granted) {
        NativeJournal.record("Youme", "nativeMicrophonePermissionChanged", granted);
    }
}
