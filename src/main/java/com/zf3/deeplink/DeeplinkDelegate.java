/*
 * Listens for new intents on the event bus and, for each one, asks AppGallery Connect app linking
 * to resolve a link from the current activity. A resolved deep link is passed as a string to
 * native code on the game thread. init must run before any intent arrives, because it registers on
 * the bus and looks up the thread manager that checkDeeplink uses.
 */
package com.zf3.deeplink;

import com.huawei.agconnect.applinking.AGConnectAppLinking;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.core.events.NewIntentReceived;
import com.zf3.threads.IThreadManager;

import org.greenrobot.eventbus.Subscribe;

public class DeeplinkDelegate
{
    public static final String TagDeeplink = "Deeplink";

    private IThreadManager threadManager;

    private void checkDeeplink() {
        AGConnectAppLinking.getInstance().getAppLinking(ServiceLocator.instance().getActivity())
            .addOnSuccessListener(resolvedLinkData ->
            {
                // Nothing is forwarded when resolution yields no data.
                if (resolvedLinkData == null) {
                    return;
                }

                final String deeplink = resolvedLinkData.getDeepLink().toString();
                // Native code receives the link on the game thread. Without a thread manager init
                // leaves the bus, so no link gets here.
                threadManager.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        openedWithDeeplink(deeplink);
                    }});
            });
    }

    public void cleanup()
    {
        ServiceLocator.instance().getEventBus().unregister(this);
    }

    public void init()
    {
        ServiceLocator.instance().getEventBus().register(this);
        threadManager = ServiceLocator.instance().get(IThreadManager.class);
        // Registration happens before the lookup, so a missing manager is handled by undoing it
        // through cleanup.
        if(threadManager == null) {
            ZLog.taggedError(TagDeeplink, "JK-SDK Failed to initialize deeplink manager: thread manager is absent.");
            cleanup();
        }
    }

    @Subscribe
    public void onNewIntent(NewIntentReceived newIntentReceived) {
        // Each intent triggers a fresh resolution, so the same link can reach native code more
        // than once.
        checkDeeplink();
    }

    private native void openedWithDeeplink(String deeplink);
}
