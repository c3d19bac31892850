// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event to track: its token, callback parameters, revenue and order id. */
public class AdjustEvent {
    final String eventToken;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();
    Double revenue;
    String currency;
    String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /** A later value for the same key replaces the earlier one. */
    public void addCallbackParameter(String key, String value) {
        if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
            Adjust.log("Callback parameter ignored: empty key or value");
            return;
        }
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /** Events with an order id already tracked are not tracked again. */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
