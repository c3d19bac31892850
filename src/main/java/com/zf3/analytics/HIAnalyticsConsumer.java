/*
 * Bridges game code and the Adjust SDK: game calls become Adjust events, ad revenue, purchases and
 * user IDs, and the native methods hand SDK results back to native code. init registers this
 * object with the delegate from ServiceLocator, which then replays its queued callbacks and
 * forwards later ones. Map values are read by fixed keys and cast, so each value must have the
 * type its cast expects.
 */
package com.zf3.analytics;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

import java.util.HashMap;

public class HIAnalyticsConsumer {
    private final static String Tag = "HiAnalytics ";

    /**
     * With a null consumer the delegate queues callbacks again until a new consumer is set.
     */
    public void cleanup() {
        HIAnalyticsDelegate delegate = ServiceLocator.instance().get(HIAnalyticsDelegate.class);
        if (delegate != null) delegate.setConsumer(null);
    }

    public void endFirstSessionDelay() {
        Adjust.endFirstSessionDelay();
    }

    /**
     * Returns the ID cached by the delegate, which is null until the SDK's asynchronous getAdid
     * callback has fired.
     */
    public String getAnalyticsUserId() {
        HIAnalyticsDelegate delegate = ServiceLocator.instance().get(HIAnalyticsDelegate.class);
        return delegate.getAdid();
    }

    public void init() {
        HIAnalyticsDelegate delegate = ServiceLocator.instance().get(HIAnalyticsDelegate.class);
        if (delegate != null) delegate.setConsumer(this);

        // The current attribution goes to the native attribution method, while later changes
        // arrive through the delegate as attributionChanged.
        Adjust.getAttribution(attribution -> {
            if(attribution == null) return;

            Log.d(Tag, "attribution: " + attribution.toString());
            attribution(HIAnalyticsDelegate.toMap(attribution));
        });
    }

    /**
     * Reads SdkSource, Network, Unit and Placement as strings and Impression as an Integer,
     * leaving absent keys unset; for example amount 0.02 with only Network present is tracked as
     * 0.02 USD with that network and an empty source.
     */
    public void postAdRevenue(double amount, HashMap<String, Object> parameters) {
        ZLog.d(Tag, "Tracking ad revenue of " + amount + "$");

        String sdkSource = "";
        if (!parameters.isEmpty()) {
            sdkSource = (String) parameters.get("SdkSource");
            if (sdkSource == null) sdkSource = "";
        }

        AdjustAdRevenue adRevenue = new AdjustAdRevenue(sdkSource);
        adRevenue.setRevenue(amount, "USD");

        if (!parameters.isEmpty()) {
            String network = (String) parameters.get("Network");
            if (network != null) adRevenue.setAdRevenueNetwork(network);

            String unit = (String) parameters.get("Unit");
            if (unit != null) adRevenue.setAdRevenueUnit(unit);

            String placement = (String) parameters.get("Placement");
            if (placement != null) adRevenue.setAdRevenuePlacement(placement);

            Integer impression = (Integer) parameters.get("Impression");
            if (impression != null) adRevenue.setAdImpressionsCount(impression);
        }

        Adjust.trackAdRevenue(adRevenue);

        ZLog.d(Tag, "Ad revenue tracked");
    }

    /**
     * Callback parameters are converted with toString and attached to this event only; the revenue
     * map needs Price as a Double and Currency and OrderId as strings.
     */
    public void postEvent(String token, HashMap<String, Object> parameters, HashMap<String, Object> globalParameters, HashMap<String, Object> revenueEventParameters) {
        AdjustEvent event = new AdjustEvent(token);
        for (HashMap.Entry<String, Object> param : parameters.entrySet()) {
            event.addCallbackParameter(param.getKey(), param.getValue().toString());
        }

        for (HashMap.Entry<String, Object> param : globalParameters.entrySet()) {
            // These go to Adjust's global parameters, so they stay attached to later events too.
            Adjust.addGlobalCallbackParameter(param.getKey(), param.getValue().toString());
        }

        if (!revenueEventParameters.isEmpty()) {
            Double price = (Double) revenueEventParameters.get("Price");
            // A missing price is logged and tracked as 0.0, so the currency and order ID are still
            // sent.
            if (price == null) ZLog.e(Tag, "Price not found in event: " + token);

            String currency = (String) revenueEventParameters.get("Currency");
            String orderId = (String) revenueEventParameters.get("OrderId");
            event.setRevenue(price != null ? price : 0.0, currency);
            event.setOrderId(orderId);
        }

        Adjust.trackEvent(event);
    }

    public void postPurchase(String eventToken, double revenue, String currency) {
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setRevenue(revenue, currency);
        Adjust.trackEvent(event);
    }

    public void setUserId(String userId) {
        HIAnalyticsDelegate delegate = ServiceLocator.instance().get(HIAnalyticsDelegate.class);
        delegate.setUserId(userId);
    }

    /**
     * Implemented in native code and called by the delegate, either directly from SDK callbacks or
     * from its queue.
     */
    native void attribution(HashMap<String, String> attribution);
    native void attributionChanged(HashMap<String, String> attribution);
    native void deeplinkResponse(String deeplink);
    native void eventTrackingFailed(String eventToken);
    native void eventTrackingSucceeded(String eventToken);
    native void sessionTrackingFailed(String message);
    native void sessionTrackingSucceeded(String message);
}
