/*
 * Bridges a native thread manager to Android threads and registers itself in the service locator
 * as the IThreadManager when constructed. requestUICallback posts a task to the main looper that
 * asks native code, through the stored handle, to run its queued UI operations. cleanup zeroes
 * that handle so callbacks still pending afterwards do nothing. Both methods share one lock, so
 * cleanup waits for a running fetch to finish.
 */
package com.zf3.threads;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

import dalvik.annotation.optimization.FastNative;

public class AndroidThreadManager implements IThreadManager {
    private long m_nativeInstance;

    public AndroidThreadManager(final long nativeInstance) {
        m_nativeInstance = nativeInstance;
        ServiceLocator.instance().set(IThreadManager.class, this);
    }

    private synchronized void tryFetchAndRunQueuedUIOperations() {
        if (m_nativeInstance == 0) {
            return;
        }
        fetchAndRunQueuedUIOperations(m_nativeInstance);
    }

    public synchronized void cleanup() {
        m_nativeInstance = 0;
    }

    @FastNative
    private native void fetchAndRunQueuedUIOperations(final long instance);

    public void requestUICallback() {
        // Posting to the main looper makes the native queue drain on the UI thread, whichever
        // thread asks.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                tryFetchAndRunQueuedUIOperations();
            }
        });
    }

    public void runOnGameThread(final Runnable runnable) {
        // Game-thread work goes to the GLSurfaceView's render thread; without a registered view
        // the runnable is dropped after logging an error.
        final GLSurfaceView glSurfaceView = ServiceLocator.instance().get(GLSurfaceView.class);
        if (glSurfaceView == null) {
            ZLog.taggedError("Threads", "Failed to run operation on the GL thread.");
            return;
        }
        glSurfaceView.queueEvent(runnable);
    }

    public void runOnUIThread(final Runnable runnable) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}
