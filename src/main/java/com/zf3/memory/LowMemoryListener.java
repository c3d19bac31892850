/*
 * Forwards Android memory-pressure signals to a native object identified by a long handle. System
 * trim callbacks, and an on-demand check of native heap size against total device memory, are each
 * mapped to one of the pressure constants. The result is posted to the game thread, where the
 * native onMemoryWarning receives the handle and the level. The constructor registers with the
 * global context. After invalidate zeroes the handle and unregisters, warnings are logged and
 * dropped.
 */
package com.zf3.memory;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Debug;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.threads.IThreadManager;

public class LowMemoryListener implements ComponentCallbacks2 {
    /**
     * Native handle passed back with each warning; zero marks the listener as invalidated.
     */
    private long m_cppInstance;

    /**
     * Pressure levels handed to native code; Unknown is used for trim levels the switch does not
     * list.
     */
    private static final int MemoryPressureNone = 0;
    private static final int MemoryPressureUnknown = -1;
    private static final int MemoryPressureLow = 1;
    private static final int MemoryPressureMedium = 2;
    private static final int MemoryPressureHigh = 3;

    public LowMemoryListener(long cppInstance) {
        m_cppInstance = cppInstance;
        Context context = ServiceLocator.instance().getGlobalContext();
        if (context != null)
            context.registerComponentCallbacks(this);
        else
            ZLog.taggedError("Memory", "Can't pass memory warnings - global context is absent.");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        // A low-memory call is treated as the most severe trim level, so it reaches native code as
        // MemoryPressureHigh.
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }

    @Override
    public void onTrimMemory(int level) {
        final int memoryPressure = convertTrimLevelToMemoryPressureValue(level);
        notifyAboutMemoryWarning(memoryPressure);
    }

    /**
     * Polling alternative to the system callbacks: it notifies only when usage is above the lowest
     * threshold, so a None result sends nothing.
     */
    public void checkMemoryConsumption() {

        final double memoryPercentage = memoryConsumptionPercentage();
        final int memoryPressure = convertMemoryConsumptionPercentageToMemoryPressureValue(memoryPercentage);

        if (memoryPressure != MemoryPressureNone) {
            notifyAboutMemoryWarning(memoryPressure);
        }
    }

    public void invalidate() {
        m_cppInstance = 0;
        Context context = ServiceLocator.instance().getGlobalContext();
        if (context != null)
            context.unregisterComponentCallbacks(this);
    }

    private void notifyAboutMemoryWarning(final int level) {
        // Checked on the calling thread at post time, before anything is queued for the game
        // thread.
        if (m_cppInstance == 0) {
            ZLog.taggedWarn("Memory", "Received a memory warning, but listener is already dead.");
            return;
        }
        IThreadManager manager = ServiceLocator.instance().get(IThreadManager.class);
        if (manager != null)
            manager.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    // m_cppInstance is read when the runnable runs on the game thread, not when it
                    // was posted.
                    onMemoryWarning(m_cppInstance, level);
                }
            });
        else
            ZLog.taggedError("Memory", "Can't pass memory warning - thread manager is absent or dead.");
    }

    /**
     * Returns native heap size as a fraction of total device memory. Each failure path returns
     * 0.0, which the caller maps to no pressure.
     */
    private double memoryConsumptionPercentage() {
        Activity activity = ServiceLocator.instance().getActivity();
        if (activity == null) {
            ZLog.taggedError("Memory", "Can't check memory status - game activity is absent.");
            return 0.0;
        }
        ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            ZLog.taggedError("Memory", "Can't check memory status - `ActivityManager` is null.");
            return 0.0;
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        long memoryConsumption = Debug.getNativeHeapSize();
        long memoryCapacity = memoryInfo.totalMem;

        if (memoryCapacity == 0) {
            ZLog.taggedError("Memory", "Can't check memory status - total memory size can't be 0.");
            return 0.0;
        }
        // Example: a 1.5 GB native heap on a 4 GB device gives 0.375, which maps to
        // MemoryPressureLow.
        return (double)memoryConsumption / (double)memoryCapacity;
    }

    /**
     * The thresholds are strict comparisons, so exactly 0.5 gives Medium and exactly 0.25 gives
     * None.
     */
    private int convertMemoryConsumptionPercentageToMemoryPressureValue(double memoryConsumptionPercentage) {
        if (memoryConsumptionPercentage > 0.5)
            return MemoryPressureHigh;
        else if (memoryConsumptionPercentage > 0.4)
            return MemoryPressureMedium;
        else if (memoryConsumptionPercentage > 0.25)
            return MemoryPressureLow;
        else
            return MemoryPressureNone;
    }

    private int convertTrimLevelToMemoryPressureValue(int level) {
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
                return MemoryPressureLow;

            case TRIM_MEMORY_RUNNING_LOW:
                return MemoryPressureMedium;

            case TRIM_MEMORY_RUNNING_CRITICAL:
                return MemoryPressureHigh;

            // onTrimMemory still forwards this case, so native code receives a warning with level
            // None.
            case TRIM_MEMORY_UI_HIDDEN:
                return MemoryPressureNone;

            case TRIM_MEMORY_BACKGROUND:
                return MemoryPressureLow;

            case TRIM_MEMORY_MODERATE:
                return MemoryPressureMedium;

            case TRIM_MEMORY_COMPLETE:
                return MemoryPressureHigh;
        }
        // Any unlisted trim level yields -1, and that value is still forwarded to native code.
        return MemoryPressureUnknown;
    }

    /**
     * Implemented in native code; it is called only from the runnable that
     * notifyAboutMemoryWarning posts to the game thread.
     */
    private native void onMemoryWarning(long cppInstance, int level);
}
