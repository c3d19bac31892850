/*
 * Tests AndroidThreadManager, which runs work on the game thread (named GLThread) and on the main
 * thread. Also tests LowMemoryListener, which turns trim callbacks and memory use into pressure
 * levels sent to the engine on the game thread. pressures() reduces the journal to those levels.
 * NativeHeap lets a test set the native heap size.
 */
package com.zf3.threads;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Debug;
import android.os.Looper;

import com.zf3.GameTest;
import com.zf3.memory.LowMemoryListener;

import engine.NativeJournal;

import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static android.content.ComponentCallbacks2.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ThreadsTest extends GameTest {
    /** Android's native heap, which Robolectric does not report (its native method answers 0). */
    @Implements(Debug.class)
    public static class NativeHeap {
        /**
         * Static, so the test sets it before each check and the shadowed method reads it.
         */
        static long size;

        @Implementation
        protected static long getNativeHeapSize() {
            return size;
        }
    }

    /**
     * Turns "LowMemoryListener.onMemoryWarning(42, 3, GLThread 12)" into "3"; an entry recorded
     * from another thread keeps its full text and fails the compare.
     */
    private static String pressures() {
        return NativeJournal.entries().stream().filter(e -> e.startsWith("LowMemory")).collect(Collectors.toList())
                .toString().replaceAll("LowMemoryListener.onMemoryWarning\\(42, (-?\\d), GLThread \\d+\\)", "$1");
    }

    @Test
    public void threadManagerRunsWorkOnGameAndUiThreadsAndCallsBackUntilCleanup() {
        AndroidThreadManager m = new AndroidThreadManager(7);
        Thread[] ran = new Thread[2];
        m.runOnGameThread(() -> ran[0] = Thread.currentThread());
        m.runOnUIThread(() -> ran[1] = Thread.currentThread());
        m.requestUICallback();
        drainGameThread();
        assertTrue(ran[0].getName().startsWith("GLThread"));
        // UI work waits until the main looper runs.
        assertNull(ran[1]);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ran[1]);
        assertTrue(journalHas("AndroidThreadManager.fetchAndRunQueuedUIOperations(7)"));

        NativeJournal.clear();
        m.requestUICallback();
        // cleanup also drops the callback already requested, and later requests do nothing.
        m.cleanup();
        m.requestUICallback();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", NativeJournal.entries().toString());
    }

    @Test
    public void trimLevelsReachNativeOnTheGameThreadUntilInvalidated() {
        new AndroidThreadManager(7);
        LowMemoryListener l = new LowMemoryListener(42);
        Application app = activity.getApplication();
        NativeJournal.clear();
        // These levels map in order to 1, 2, 3, 0, 1, 2, 3; the unknown level 1 gives -1, and
        // onLowMemory gives 3.
        for (int level : new int[]{TRIM_MEMORY_RUNNING_MODERATE, TRIM_MEMORY_RUNNING_LOW, TRIM_MEMORY_RUNNING_CRITICAL,
                TRIM_MEMORY_UI_HIDDEN, TRIM_MEMORY_BACKGROUND, TRIM_MEMORY_MODERATE, TRIM_MEMORY_COMPLETE, 1}) {
            app.onTrimMemory(level);
        }
        app.onLowMemory();
        drainGameThread();
        assertEquals("[1, 2, 3, 0, 1, 2, 3, -1, 3]", pressures());

        // After invalidate, even a direct onLowMemory adds nothing; the journal is not cleared, so
        // the same string is expected.
        l.invalidate();
        app.onTrimMemory(TRIM_MEMORY_COMPLETE);
        app.onLowMemory();
        l.onLowMemory();
        drainGameThread();
        assertEquals("[1, 2, 3, 0, 1, 2, 3, -1, 3]", pressures());
    }

    @Test
    @Config(shadows = NativeHeap.class)
    public void memoryConsumptionReportsPressureByShareOfMemoryUsed() {
        new AndroidThreadManager(7);
        LowMemoryListener l = new LowMemoryListener(42);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        NativeJournal.clear();
        // With totalMem 1000, 501 used gives 3, exactly 500 gives 2, 400 gives 1, and 250 sends
        // nothing.
        for (long used : new long[]{501, 500, 400, 250}) {
            NativeHeap.size = used;
            l.checkMemoryConsumption();
        }
        drainGameThread();
        l.invalidate();
        assertEquals("[3, 2, 1]", pressures());
    }
}
