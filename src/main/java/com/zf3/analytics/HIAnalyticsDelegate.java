/*
 * Configures and starts the Adjust SDK and receives its callbacks; init creates the instance,
 * whose constructor starts the SDK and subscribes it to the ServiceLocator event bus. Each
 * callback goes to the current HIAnalyticsConsumer, or is wrapped in a Runnable and queued when
 * none is set, and setConsumer replays that queue in arrival order. Callbacks and setConsumer lock
 * on this object, so each event is either delivered directly or queued before the drain. Deep-link
 * URIs from the game activity's intent are handed to Adjust when the activity is created and when
 * a new intent arrives.
 */
package com.zf3.analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustDeeplink;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.zf3.core.ServiceLocator;
import com.zf3.core.events.GameActivityOnCreateCalled;
import com.zf3.core.events.NewIntentReceived;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class HIAnalyticsDelegate implements
        OnAttributionChangedListener,
        OnEventTrackingSucceededListener,
        OnEventTrackingFailedListener,
        OnSessionTrackingSucceededListener,
        OnSessionTrackingFailedListener,
        OnDeferredDeeplinkResponseListener
{
    private static final String Tag = "Adjust [J]";

    /**
     * Callbacks received while no consumer was set; each Runnable dereferences m_consumer when
     * run, so it may only run after a consumer is assigned.
     */
    private final List<Runnable> m_pendingEvent = new ArrayList<>();
    private HIAnalyticsConsumer m_consumer = null;
    /**
     * Filled by the asynchronous getAdid callback at the end of the constructor and null until
     * then.
     */
    private String m_adid;
    private final AdjustConfig m_adjustConfig;

    private HIAnalyticsDelegate()
    {
        Context context = getContext();

        m_adjustConfig = new AdjustConfig(
                context,
                "YOUR_ADJUST_APP_TOKEN",
                AdjustConfig.ENVIRONMENT_PRODUCTION);

        m_adjustConfig.setUrlStrategy(
                Arrays.asList("adjust.net.in", "adjust.com"),
                true,
                false
        );

        // Reuse the external device ID stored by setUserId in an earlier session
        String uuid = ServiceLocator.instance().getGlobalContext().getSharedPreferences("ADJUST_ANALYTICS_CONSUMER", Context.MODE_PRIVATE).getString("UUID", "");
        // An empty stored value means no ID was saved, so no external device ID is set.
        if (!uuid.isEmpty()) {
            m_adjustConfig.setExternalDeviceId(uuid);
        }

        // Listeners are attached before initSdk so callbacks from the first session reach this
        // object.
        m_adjustConfig.setOnAttributionChangedListener(this);
        m_adjustConfig.setOnEventTrackingSucceededListener(this);
        m_adjustConfig.setOnEventTrackingFailedListener(this);
        m_adjustConfig.setOnSessionTrackingSucceededListener(this);
        m_adjustConfig.setOnSessionTrackingFailedListener(this);
        m_adjustConfig.setOnDeferredDeeplinkResponseListener(this);

        Adjust.initSdk(m_adjustConfig);
        ServiceLocator.instance().getEventBus().register(this);
        Log.d(Tag, "Initialised");

        Adjust.getSdkVersion(sdkVersion -> {
            Log.d(Tag, "Version: " + sdkVersion);
        });

        Adjust.getAdid(adid -> {
            m_adid = adid;
        });
    }

    /**
     * Prefers the application's context and falls back to the global context when ServiceLocator
     * has no application.
     */
    private static Context getContext() {
        Context zf3App =  ServiceLocator.instance().getApplication();
        if (zf3App != null) return zf3App.getApplicationContext();
        return ServiceLocator.instance().getGlobalContext();
    }

    /**
     * Each call runs the private constructor, and with it initSdk and the event bus registration,
     * again.
     */
    public static void init() {
        ServiceLocator.instance().set(new HIAnalyticsDelegate());
    }

    /**
     * Copies only fields that are non-null and non-empty, and costAmount only when it is not NaN,
     * as its toString text; a null attribution gives an empty map. For example network "x", an
     * empty campaign and a null costAmount map to {network=x}.
     */
    static HashMap<String, String> toMap(AdjustAttribution attribution) {
        HashMap<String, String> map = new HashMap<>();

        if (attribution == null) return map;

        if (attribution.trackerToken != null && !attribution.trackerToken.isEmpty()) {
            map.put("trackerToken", attribution.trackerToken);
        }

        if (attribution.trackerName != null && !attribution.trackerName.isEmpty()) {
            map.put("trackerName", attribution.trackerName);
        }

        if (attribution.network != null && !attribution.network.isEmpty()) {
            map.put("network", attribution.network);
        }

        if (attribution.campaign != null && !attribution.campaign.isEmpty()) {
            map.put("campaign", attribution.campaign);
        }

        if (attribution.adgroup != null && !attribution.adgroup.isEmpty()) {
            map.put("adgroup", attribution.adgroup);
        }

        if (attribution.creative != null && !attribution.creative.isEmpty()) {
            map.put("creative", attribution.creative);
        }

        if(attribution.clickLabel != null && !attribution.clickLabel.isEmpty()) {
            map.put("clickLabel", attribution.clickLabel);
        }

        if(attribution.costType != null && !attribution.costType.isEmpty()) {
            map.put("costType", attribution.costType);
        }

        if(attribution.costAmount != null && !attribution.costAmount.isNaN()) {
            map.put("costAmount", attribution.costAmount.toString());
        }

        if(attribution.costCurrency != null && !attribution.costCurrency.isEmpty()) {
            map.put("costCurrency", attribution.costCurrency);
        }

        return map;
    }

    String getAdid() {
        return m_adid;
    }

    AdjustConfig getConfig() {
        return m_adjustConfig;
    }

    @Override
    public synchronized boolean launchReceivedDeeplink(Uri deeplink) {
        if (deeplink == null) {
            Log.e(Tag, "launchReceivedDeeplink: null");
            return true;
        }

        Log.d(Tag, "launchReceivedDeeplink: " + deeplink.toString());
        if (m_consumer != null) m_consumer.deeplinkResponse(deeplink.toString());
        else m_pendingEvent.add(() -> m_consumer.deeplinkResponse(deeplink.toString()));

        return true;
    }

    @Override
    public synchronized void onAttributionChanged(AdjustAttribution attribution) {
        if (attribution == null) {
            Log.e(Tag, "onAttributionChanged: null");
            return;
        }

        Log.d(Tag, "onAttributionChanged: " + attribution.toString());
        if (m_consumer != null) m_consumer.attributionChanged(toMap(attribution));
        else m_pendingEvent.add(() -> m_consumer.attributionChanged(toMap(attribution)));
    }

    @Subscribe
    public void onCreate(GameActivityOnCreateCalled message) {
        Intent intent = ServiceLocator.instance().getActivity().getIntent();
        if(intent != null) {
            Uri data = intent.getData();
            if(data != null) {
                Adjust.processDeeplink(new AdjustDeeplink(data), getContext());
            }
        }
    }

    @Override
    public synchronized void onEventTrackingFailed(AdjustEventFailure event) {
        if (event == null) {
            Log.e(Tag, "onFinishedEventTrackingFailed: null");
            return;
        }

        if (m_consumer != null) m_consumer.eventTrackingFailed(event.eventToken);
        else m_pendingEvent.add(() -> m_consumer.eventTrackingFailed(event.eventToken));
    }

    @Override
    public synchronized void onEventTrackingSucceeded(AdjustEventSuccess event) {
        if (event == null) {
            Log.e(Tag, "onFinishedEventTrackingSucceeded: null");
            return;
        }

        if (m_consumer != null) m_consumer.eventTrackingSucceeded(event.eventToken);
        else m_pendingEvent.add(() -> m_consumer.eventTrackingSucceeded(event.eventToken));
    }

    @Subscribe
    public void onNewIntent(NewIntentReceived message) {
        Intent intent = ServiceLocator.instance().getActivity().getIntent();
        if(intent != null) {
            Uri data = intent.getData();
            if(data != null) {
                Adjust.processDeeplink(new AdjustDeeplink(data), getContext());
            }
        }
    }

    @Override
    public synchronized void onSessionTrackingFailed(AdjustSessionFailure session) {
        if (session == null) {
            Log.e(Tag, "onFinishedSessionTrackingFailed: null");
            return;
        }

        if (m_consumer != null) m_consumer.sessionTrackingFailed(session.message);
        else m_pendingEvent.add(() -> m_consumer.sessionTrackingFailed(session.message));
    }

    @Override
    public synchronized void onSessionTrackingSucceeded(AdjustSessionSuccess session) {
        if (session == null) {
            Log.e(Tag, "onFinishedSessionTrackingSucceeded: null");
            return;
        }

        if (m_consumer != null) m_consumer.sessionTrackingSucceeded(session.message);
        else m_pendingEvent.add(() -> m_consumer.sessionTrackingSucceeded(session.message));
    }

    /**
     * Holds the same lock as the callbacks, so nothing is queued between the replay and the clear;
     * null only detaches and leaves the queue untouched.
     */
    synchronized void setConsumer(HIAnalyticsConsumer consumer) {
        m_consumer = consumer;
        if (m_consumer != null) {
            Log.d(Tag, "setConsumer: " + m_pendingEvent.size() + " events pending");

            // Replays run with the lock held, calling the native consumer methods in the order the
            // callbacks arrived.
            for (Runnable event : m_pendingEvent) {
                event.run();
            }
            m_pendingEvent.clear();
        }
    }

    /**
     * Changes the config object already given to initSdk and stores the ID in shared preferences,
     * where the constructor reads it on the next start.
     */
    void setUserId(String userId) {
        m_adjustConfig.setExternalDeviceId(userId);
        ServiceLocator.instance().getGlobalContext().getSharedPreferences("ADJUST_ANALYTICS_CONSUMER", Context.MODE_PRIVATE).edit().putString("UUID", userId).apply();
    }
}
