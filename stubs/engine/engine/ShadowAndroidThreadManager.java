/*
 * Stand-in for the native game engine: the calls AndroidThreadManager makes into it, written to the journal.
 */
package engine;

import com.zf3.threads.AndroidThreadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidThreadManager.class)
public class ShadowAndroidThreadManager {
    @Implementation
    protected void fetchAndRunQueuedUIOperations(long instance) {
        NativeJournal.record("AndroidThreadManager", "fetchAndRunQueuedUIOperations", instance);
    }
}
