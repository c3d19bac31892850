// Stand-in for the Adjust SDK (not served here): only the members the project calls. It keeps
// the config and the global callback parameters, logs what is tracked, and answers on the main
// thread the way the SDK does once its server has answered; there is no network. adid and
// attribution live in the app's "adjust_stand_in" preferences, so they last from one start to
// the next. Every start is logged with its config (tag "Adjust", "Started {...}"), and every
// tracked package too ("Tracked {...}").
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Adjust {
    static final String TAG = "Adjust";
    private static final String SDK_VERSION = "android5.0.0-stand-in";
    private static final String PREFS = "adjust_stand_in";

    /** Null until initSdk got a valid config. */
    private static AdjustConfig config;
    private static String externalDeviceId;
    private static String adid;
    private static AdjustAttribution attribution;
    private static final Map<String, String> globalCallbackParameters = new LinkedHashMap<>();
    private static final Set<String> trackedOrderIds = new HashSet<>();
    private static final List<AdjustDeeplink> clicksBeforeStart = new ArrayList<>();
    private static final List<OnAdidReadListener> adidReaders = new ArrayList<>();

    private Adjust() {}

    static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Starts the SDK with this config (a later call starts it again with the new config) and
     * tracks a session. The first session of an install gives the device its adid and its
     * attribution: from a deep link processed before the start that carries adj_t (whose link
     * then goes to the deferred deep link listener), else organic. An install starts with no
     * global callback parameters and no tracked order ids.
     */
    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        if (adjustConfig == null || !adjustConfig.isValid()) {
            Log.e(TAG, "Config needs a context, an app token and the environment: SDK not started");
            return;
        }
        config = adjustConfig;
        externalDeviceId = adjustConfig.externalDeviceId;
        Log.i(TAG, "Started {app_token=" + config.appToken + ", environment=" + config.environment
                + ", url_strategy=" + config.urlStrategyDomains + ", use_subdomains=" + config.useSubdomains
                + ", data_residency=" + config.isDataResidency + ", external_device_id=" + externalDeviceId + "}");
        SharedPreferences prefs = prefs();
        adid = prefs.getString("adid", null);
        boolean install = adid == null;
        if (install) {
            // A new install has no history: nothing tracked, no global parameters yet.
            trackedOrderIds.clear();
            globalCallbackParameters.clear();
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
        attribution = AdjustAttribution.load(prefs);

        Map<String, Object> session = newPackage("session");
        session.put("callback_params", new LinkedHashMap<>(globalCallbackParameters));
        record(session);
        AdjustSessionSuccess success = new AdjustSessionSuccess("Session tracked", adid, (String) session.get("created_at"));
        OnSessionTrackingSucceededListener sessionListener = config.onSessionTrackingSucceededListener;
        if (sessionListener != null) post(() -> sessionListener.onSessionTrackingSucceeded(success));

        String knownAdid = adid;
        for (OnAdidReadListener reader : adidReaders) post(() -> reader.onAdidRead(knownAdid));
        adidReaders.clear();

        AdjustDeeplink installClick = null;
        for (AdjustDeeplink click : clicksBeforeStart) {
            if (trackClick(click) && install) installClick = click;
        }
        clicksBeforeStart.clear();
        if (install && attribution == null) {
            AdjustAttribution organic = new AdjustAttribution();
            organic.trackerName = "Organic";
            organic.network = "Organic";
            changeAttribution(organic);
        }
        OnDeferredDeeplinkResponseListener deferred = config.onDeferredDeeplinkResponseListener;
        if (installClick != null && deferred != null) {
            Uri link = installClick.deeplink;
            post(() -> deferred.launchReceivedDeeplink(link));
        }
    }

    /** Added to every later session and event (an event's own parameter of that key wins). */
    public static synchronized void addGlobalCallbackParameter(String key, String value) {
        if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
            Log.e(TAG, "Global callback parameter ignored: empty key or value");
            return;
        }
        globalCallbackParameters.put(key, value);
    }

    /**
     * Tracks the event and answers its listener: success, or failure when its revenue is
     * negative or has no currency. An event without token, or whose order id was tracked
     * before, is not sent and gets no answer.
     */
    public static synchronized void trackEvent(AdjustEvent event) {
        if (!started("event")) return;
        if (event == null || event.eventToken == null || event.eventToken.isEmpty()) {
            Log.e(TAG, "Event without token not tracked");
            return;
        }
        if (event.orderId != null && !trackedOrderIds.add(event.orderId)) {
            Log.i(TAG, "Order id " + event.orderId + " already tracked: event " + event.eventToken + " skipped");
            return;
        }
        Map<String, Object> p = newPackage("event");
        p.put("event_token", event.eventToken);
        Map<String, String> params = new LinkedHashMap<>(globalCallbackParameters);
        params.putAll(event.callbackParameters);
        p.put("callback_params", params);
        p.put("revenue", event.revenue);
        p.put("currency", event.currency);
        p.put("order_id", event.orderId);
        record(p);

        String time = (String) p.get("created_at");
        String refusal = revenueRefusal(event.revenue, event.currency);
        if (refusal == null) {
            AdjustEventSuccess success = new AdjustEventSuccess(event.eventToken, "Event tracked", adid, time);
            OnEventTrackingSucceededListener l = config.onEventTrackingSucceededListener;
            if (l != null) post(() -> l.onEventTrackingSucceeded(success));
        } else {
            AdjustEventFailure failure = new AdjustEventFailure(event.eventToken, refusal, adid, time);
            OnEventTrackingFailedListener l = config.onEventTrackingFailedListener;
            if (l != null) post(() -> l.onEventTrackingFailed(failure));
        }
    }

    /** Tracks ad revenue; one without source, or with a refused revenue, is not sent. */
    public static synchronized void trackAdRevenue(AdjustAdRevenue adRevenue) {
        if (!started("ad revenue")) return;
        if (adRevenue == null || adRevenue.source == null || adRevenue.source.isEmpty()) {
            Log.e(TAG, "Ad revenue without source not tracked");
            return;
        }
        String refusal = revenueRefusal(adRevenue.revenue, adRevenue.currency);
        if (refusal != null) {
            Log.e(TAG, "Ad revenue not tracked: " + refusal);
            return;
        }
        Map<String, Object> p = newPackage("ad_revenue");
        p.put("source", adRevenue.source);
        p.put("revenue", adRevenue.revenue);
        p.put("currency", adRevenue.currency);
        p.put("network", adRevenue.adRevenueNetwork);
        p.put("unit", adRevenue.adRevenueUnit);
        p.put("placement", adRevenue.adRevenuePlacement);
        p.put("impressions", adRevenue.adImpressionsCount);
        p.put("callback_params", new LinkedHashMap<>(globalCallbackParameters));
        record(p);
    }

    /**
     * Sends the deep link as a click (kept until the start when the SDK is not started yet). A
     * link carrying adj_t (with adj_campaign, adj_adgroup, adj_creative, adj_label) attributes
     * the install to that tracker, and the attribution listener hears of the change.
     */
    public static synchronized void processDeeplink(AdjustDeeplink adjustDeeplink, Context context) {
        if (adjustDeeplink == null || adjustDeeplink.deeplink == null) {
            Log.e(TAG, "Null deep link not processed");
            return;
        }
        if (config == null) clicksBeforeStart.add(adjustDeeplink);
        else trackClick(adjustDeeplink);
    }

    /** The project never enables a first session delay in its config: nothing to end. */
    public static void endFirstSessionDelay() {
        log("No first session delay configured: nothing to end");
    }

    public static void getSdkVersion(OnSdkVersionReadListener listener) {
        if (listener != null) post(() -> listener.onSdkVersionRead(SDK_VERSION));
    }

    /** Answered once the first session has tracked (at once when it has). */
    public static synchronized void getAdid(OnAdidReadListener listener) {
        if (listener == null) return;
        if (config == null) {
            adidReaders.add(listener);
            return;
        }
        String known = adid;
        post(() -> listener.onAdidRead(known));
    }

    /** Answers the current attribution: null before the first session. */
    public static synchronized void getAttribution(OnAttributionReadListener listener) {
        if (listener == null) return;
        AdjustAttribution known = attribution;
        post(() -> listener.onAttributionRead(known));
    }

    /** Records the click; true when its link carried a tracker (and so set the attribution). */
    private static boolean trackClick(AdjustDeeplink click) {
        Map<String, Object> p = newPackage("click");
        p.put("deeplink", click.deeplink.toString());
        p.put("callback_params", new LinkedHashMap<>(globalCallbackParameters));
        record(p);

        Uri link = click.deeplink;
        String tracker = link.isHierarchical() ? link.getQueryParameter("adj_t") : null;
        if (tracker == null || tracker.isEmpty()) return false;
        AdjustAttribution a = new AdjustAttribution();
        a.trackerToken = tracker;
        a.campaign = link.getQueryParameter("adj_campaign");
        a.adgroup = link.getQueryParameter("adj_adgroup");
        a.creative = link.getQueryParameter("adj_creative");
        a.clickLabel = link.getQueryParameter("adj_label");
        if (attribution == null || !attribution.toString().equals(a.toString())) changeAttribution(a);
        return true;
    }

    private static void changeAttribution(AdjustAttribution a) {
        attribution = a;
        SharedPreferences.Editor editor = prefs().edit();
        a.save(editor);
        editor.apply();
        OnAttributionChangedListener l = config.onAttributionChangedListener;
        if (l != null) post(() -> l.onAttributionChanged(a));
    }

    private static String revenueRefusal(Double revenue, String currency) {
        if (revenue == null) return null;
        if (revenue.isNaN() || revenue < 0) return "Invalid revenue " + revenue;
        if (currency == null || currency.isEmpty()) return "Revenue without currency";
        return null;
    }

    private static boolean started(String what) {
        if (config != null) return true;
        Log.e(TAG, "SDK not started: " + what + " not tracked");
        return false;
    }

    private static Map<String, Object> newPackage(String kind) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("kind", kind);
        p.put("app_token", config.appToken);
        p.put("environment", config.environment);
        p.put("adid", adid);
        p.put("external_device_id", externalDeviceId);
        p.put("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date()));
        return p;
    }

    private static void record(Map<String, Object> p) {
        Log.i(TAG, "Tracked " + p);
    }

    private static SharedPreferences prefs() {
        return config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Listeners and read answers come on the main thread, after the call returned. */
    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
