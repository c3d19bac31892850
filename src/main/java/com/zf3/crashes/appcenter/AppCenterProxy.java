/*
 * Bridges the App Center crash SDK and a native library. initAppcenter installs a default
 * uncaught-exception handler that asks native code to save its logs, and registers a crash
 * listener that attaches those logs to reports and cleans them up after a successful send. It then
 * starts the SDK. Native code must call notifyLogsReady before any report's attachments are built,
 * because getErrorAttachments blocks on a one-shot latch until then. The latest constructed
 * instance is shared through a static field guarded by m_lock, and the minidump directory is
 * handed to native code on the game thread once the SDK resolves it.
 */
package com.zf3.crashes.appcenter;

import android.os.Build;
import android.util.Log;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.CrashesListener;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;
import com.microsoft.appcenter.crashes.utils.ErrorLogHelper;
import com.microsoft.appcenter.utils.ShutdownHelper;
import com.microsoft.appcenter.utils.storage.FileManager;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.threads.IThreadManager;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class AppCenterProxy {
    private static final String APP_CENTER_KEY = "";

    private static final String TAG = "AppCenter";
    /**
     * Holds the most recently constructed instance. Every native call goes through it while m_lock
     * is held, and each caller skips the call while it is null.
     */
    private static AppCenterProxy m_nativeInstance = null;
    private static final Object m_lock = new Object();

    private static String m_minidumpPath;
    /**
     * The count of one means that after the first notifyLogsReady, every later await returns at
     * once; the latch is never reset.
     */
    private static final CountDownLatch m_logsLatch = new CountDownLatch(1);

    private native void saveLogs();
    private native void cleanupLogs();
    private native String getLogMessages();

    private native void setupCrashHandler(String minidumpPath);

    public AppCenterProxy(){
        ZLog.t(TAG, "init native part");
        synchronized (m_lock) {
            m_nativeInstance = this;
        }
    }
    /**
     * Returns true only on Gingerbread or later and when the key is non-empty.
     */
    public static boolean isEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return !APP_CENTER_KEY.isEmpty();
        }
        return false;
    }
    public static void initAppcenter() {
        if (!isEnabled()) {
            return;
        }

        // Captured before being replaced, so the previous handler still runs after native logs are
        // saved; with no previous handler, the process is shut down through the SDK helper.
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((Thread thread, Throwable throwable) -> {
            synchronized (m_lock) {
                if (m_nativeInstance != null) {
                    m_nativeInstance.saveLogs();
                }
            }

            if (handler != null) {
                handler.uncaughtException(thread, throwable);
            } else {
                ShutdownHelper.shutdown(10);
            }
        });

        Crashes.setListener(new CrashesListener() {
            @Override
            public boolean shouldProcess(ErrorReport errorReport) {
                return true;
            }

            @Override
            public boolean shouldAwaitUserConfirmation() {
                return false;
            }

            @Override
            public Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport errorReport) {
                try {
                    // Blocks the SDK's calling thread until native code signals that logs are
                    // ready; if interrupted, it goes on and reads whatever logs exist.
                    m_logsLatch.await();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (m_lock) {
                    if (m_nativeInstance != null) {
                        String logMessages = m_nativeInstance.getLogMessages();
                        if (logMessages != null && !logMessages.isEmpty()) {
                            return Arrays.asList(ErrorAttachmentLog.attachmentWithText(logMessages, "log.txt"));
                        }
                    }
                }
                ZLog.w(TAG, String.format("getErrorAttachments %s: %s", errorReport, "no logs attached"));
                // Returning null sends the report without any attachment.
                return null;
            }

            @Override
            public void onBeforeSending(ErrorReport errorReport) {
                ZLog.t(TAG, String.format("onBeforeSending %s", errorReport));
            }

            @Override
            public void onSendingFailed(ErrorReport errorReport, Exception e) {
                ZLog.w(TAG, String.format("onSendingFailed %s", errorReport), e);
            }

            @Override
            public void onSendingSucceeded(ErrorReport errorReport) {
                ZLog.t(TAG, String.format("onSendingSucceeded %s", errorReport));
                synchronized (m_lock) {
                    if (m_nativeInstance != null) {
                        // Native logs are cleaned up only after a report is delivered, so a failed
                        // send leaves them in place.
                        m_nativeInstance.cleanupLogs();
                    }
                }
            }
        });
        ZLog.t(TAG, "init appcenter sdk");
        AppCenter.setLogLevel(Log.INFO);
        AppCenter.start(ServiceLocator.instance().getActivity().getApplication(), APP_CENTER_KEY, Analytics.class, Crashes.class);
        Crashes.setEnabled(true);

        // A fresh directory is created up front so minidumpPath has a value before the
        // asynchronous lookup finishes; the callback below then overwrites it.
        m_minidumpPath = ErrorLogHelper.getNewMinidumpDirectory().getAbsolutePath();
        FileManager.mkdir(m_minidumpPath);
        Crashes.getMinidumpDirectory().thenAccept(minidumpPath -> {
            ZLog.t(TAG, String.format("getMinidumpDirectory %s", minidumpPath));
            synchronized (m_lock) {
                m_minidumpPath = minidumpPath;
                // The path is stored even when it is null or missing on disk, but the native crash
                // handler is set up only when the directory exists and an instance is registered.
                if (minidumpPath != null && new File(minidumpPath).exists()) {
                    if (m_nativeInstance != null) {
                        ServiceLocator.instance().get(IThreadManager.class).runOnGameThread(() -> {
                            m_nativeInstance.setupCrashHandler(minidumpPath);
                        });
                    }
                }
            }
        });
    }

    public String minidumpPath() {
        synchronized (m_lock) {
            return m_minidumpPath;
        }
    }

    /**
     * Releases every thread waiting in getErrorAttachments; calls after the first have no effect.
     */
    public void notifyLogsReady() {
        m_logsLatch.countDown();
    }

    public void setUserId(String userId) {
        AppCenter.setUserId(userId);
        Crashes.getMinidumpDirectory();
    }
}
