/*
 * Stand-in for the native game engine: the calls AndroidPreferences makes into it, written to the journal.
 */
package engine;

import com.zf3.preferences.AndroidPreferences;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The static callbacks are replaced too: each preference value only becomes a journal entry with
 * its key, and no engine receives it.
 */
@Implements(AndroidPreferences.class)
public class ShadowAndroidPreferences {
    @Implementation
    protected static void onBool(long instance, String key, boolean value) {
        NativeJournal.record("AndroidPreferences", "onBool", instance, key, value);
    }

    @Implementation
    protected static void onDouble(long instance, String key, double value) {
        NativeJournal.record("AndroidPreferences", "onDouble", instance, key, value);
    }

    @Implementation
    protected static void onFloat(long instance, String key, float value) {
        NativeJournal.record("AndroidPreferences", "onFloat", instance, key, value);
    }

    @Implementation
    protected static void onInt(long instance, String key, int value) {
        NativeJournal.record("AndroidPreferences", "onInt", instance, key, value);
    }

    @Implementation
    protected static void onLong(long instance, String key, long value) {
        NativeJournal.record("AndroidPreferences", "onLong", instance, key, value);
    }

    @Implementation
    protected static void onString(long instance, String key, String value) {
        NativeJournal.record("AndroidPreferences", "onString", instance, key, value);
    }
}
