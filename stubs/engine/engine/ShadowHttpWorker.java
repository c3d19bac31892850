/*
 * Stand-in for the native game engine: the calls HttpWorker makes into it, written to the journal.
 */
package engine;

import com.zf3.network.HttpWorker;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HttpWorker.class)
public class ShadowHttpWorker {
    @Implementation
    protected static void onChunk(long cppInstance, byte[] buff, int size) {
        NativeJournal.record("HttpWorker", "onChunk", cppInstance, new String(buff, 0, size, StandardCharsets.UTF_8), size);
    }
}
