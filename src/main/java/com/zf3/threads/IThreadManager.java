package com.zf3.threads;

/**
 * Runs work on the game (GL) thread. Registered in ServiceLocator under this interface.
 */
public interface IThreadManager {
    void runOnGameThread(final Runnable runnable);
}
