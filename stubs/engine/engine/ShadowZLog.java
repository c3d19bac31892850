/*
 * Stand-in for the native game engine: its logger. Each line is printed as "LEVEL tag: message"
 * and written to the journal.
 */
package engine;

import com.zf3.core.ZLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZLog.class)
public class ShadowZLog {
    /**
     * Robolectric routes ZLog's static log methods here, so each line only goes to standard output
     * and the journal.
     */
    private static void log(String level, String tag, String message) {
        System.out.println(level + " " + tag + ": " + message);
        NativeJournal.record("ZLog", "log" + level, tag, message);
    }

    @Implementation
    protected static void logDebug(String tag, String message) {
        log("Debug", tag, message);
    }

    @Implementation
    protected static void logError(String tag, String message) {
        log("Error", tag, message);
    }

    @Implementation
    protected static void logInfo(String tag, String message) {
        log("Info", tag, message);
    }

    @Implementation
    protected static void logVerbose(String tag, String message) {
        log("Verbose", tag, message);
    }

    @Implementation
    protected static void logWarning(String tag, String message) {
        log("Warning", tag, message);
    }
}
