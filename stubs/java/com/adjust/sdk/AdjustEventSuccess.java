// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

/** The answer given to the listeners when an event was tracked. */
public class AdjustEventSuccess {
    public final String eventToken;
    public final String message;
    public final String adid;
    public final String timestamp;

    AdjustEventSuccess(String eventToken, String message, String adid, String timestamp) {
        this.eventToken = eventToken;
        this.message = message;
        this.adid = adid;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "AdjustEventSuccess{" + "eventToken=" + eventToken + ", message=" + message + ", adid=" + adid + ", timestamp=" + timestamp + "}";
    }
}
