// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

/** The answer given to the listeners when a session was tracked. */
public class AdjustSessionSuccess {
    public final String message;
    public final String adid;
    public final String timestamp;

    AdjustSessionSuccess(String message, String adid, String timestamp) {
        this.message = message;
        this.adid = adid;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "AdjustSessionSuccess{" + "message=" + message + ", adid=" + adid + ", timestamp=" + timestamp + "}";
    }
}
