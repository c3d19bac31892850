// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

/** The answer given to the listeners when a session was refused. */
public class AdjustSessionFailure {
    public final String message;
    public final String adid;
    public final String timestamp;

    AdjustSessionFailure(String message, String adid, String timestamp) {
        this.message = message;
        this.adid = adid;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "AdjustSessionFailure{" + "message=" + message + ", adid=" + adid + ", timestamp=" + timestamp + "}";
    }
}
