/*
 * Stand-in for the native game engine: the calls AndroidSoundChannel makes into it, written to the journal.
 */
package engine;

import com.zf3.sound.AndroidSoundChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidSoundChannel.class)
public class ShadowAndroidSoundChannel {
    @Implementation
    protected void onFinished(long instance) {
        NativeJournal.record("AndroidSoundChannel", "onFinished", instance);
    }
}
