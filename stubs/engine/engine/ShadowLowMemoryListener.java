/*
 * Stand-in for the native game engine: the calls LowMemoryListener makes into it, written to the journal
 * with the name of the thread they arrive on.
 */
package engine;

import com.zf3.memory.LowMemoryListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LowMemoryListener.class)
public class ShadowLowMemoryListener {
    @Implementation
    protected void onMemoryWarning(long cppInstance, int level) {
        NativeJournal.record("LowMemoryListener", "onMemoryWarning", cppInstance, level, Thread.currentThread().getName());
    }
}
