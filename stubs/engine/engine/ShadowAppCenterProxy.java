/*
 * Stand-in for the native game engine: the calls AppCenterProxy makes into it, written to the journal.
 */
package engine;

import com.zf3.crashes.appcenter.AppCenterProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppCenterProxy.class)
public class ShadowAppCenterProxy {
    // The engine's log lines kept by the last saveLogs().
    private String m_savedLogs;

    @Implementation
    protected void saveLogs() {
        NativeJournal.record("AppCenterProxy", "saveLogs");
        StringBuilder logs = new StringBuilder();
        for (String entry : NativeJournal.entries()) {
            if (entry.startsWith("ZLog.")) {
                logs.append(entry).append('\n');
            }
        }
        m_savedLogs = logs.toString();
    }

    @Implementation
    protected void cleanupLogs() {
        NativeJournal.record("AppCenterProxy", "cleanupLogs");
        m_savedLogs = null;
    }

    @Implementation
    protected String getLogMessages() {
        NativeJournal.record("AppCenterProxy", "getLogMessages");
        return m_savedLogs;
    }

    @Implementation
    protected void setupCrashHandler(String minidumpPath) {
        NativeJournal.record("AppCenterProxy", "setupCrashHandler", minidumpPath);
    }
}
