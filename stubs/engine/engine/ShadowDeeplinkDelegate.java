/*
 * Stand-in for the native game engine: the calls DeeplinkDelegate makes into it, written to the journal.
 */
package engine;

import com.zf3.deeplink.DeeplinkDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DeeplinkDelegate.class)
public class ShadowDeeplinkDelegate {
    @Implementation
    protected void openedWithDeeplink(String deeplink) {
        NativeJournal.record("DeeplinkDelegate", "openedWithDeeplink", deeplink);
    }
}
