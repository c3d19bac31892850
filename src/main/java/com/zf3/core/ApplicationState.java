/*
 * Tracks whether the game activity is in the foreground by listening on the default EventBus. A
 * resume event sets the flag, a pause event clears it, and a destroy event unregisters the object.
 * The constructor registers each instance, so it listens from creation.
 */
package com.zf3.core;

import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.GameActivityOnPauseCalled;
import com.zf3.core.events.GameActivityOnResumeCalled;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Tells whether the game activity is in the foreground: active between its resume and pause
 * events.
 */
public class ApplicationState {
    private boolean m_active = false;

    public ApplicationState() {
        EventBus.getDefault().register(this);
    }

    public boolean isActive() {
        return m_active;
    }

    @Subscribe
    public void onApplicationDidResume(GameActivityOnResumeCalled event) {
        m_active = true;
    }

    @Subscribe
    public void onApplicationWillSuspend(GameActivityOnPauseCalled event) {
        m_active = false;
    }

    @Subscribe
    public void onApplicationWillTerminate(GameActivityOnDestroyCalled event) {
        // After this no events reach the object, so m_active keeps the value it had at destroy.
        EventBus.getDefault().unregister(this);
    }
}
