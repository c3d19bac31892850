/*
 * Stand-in for the native game engine: the calls HIAnalyticsConsumer makes into it, written to the journal.
 */
package engine;

import com.zf3.analytics.HIAnalyticsConsumer;

import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HIAnalyticsConsumer.class)
public class ShadowHIAnalyticsConsumer {
    /**
     * Robolectric calls these in place of HIAnalyticsConsumer's own methods, so each one only
     * journals its argument.
     */
    @Implementation
    protected void attribution(HashMap<String, String> attribution) {
        NativeJournal.record("HIAnalyticsConsumer", "attribution", attribution);
    }

    @Implementation
    protected void attributionChanged(HashMap<String, String> attribution) {
        NativeJournal.record("HIAnalyticsConsumer", "attributionChanged", attribution);
    }

    @Implementation
    protected void deeplinkResponse(String deeplink) {
        NativeJournal.record("HIAnalyticsConsumer", "deeplinkResponse", deeplink);
    }

    @Implementation
    protected void eventTrackingFailed(String eventToken) {
        NativeJournal.record("HIAnalyticsConsumer", "eventTrackingFailed", eventToken);
    }

    @Implementation
    protected void eventTrackingSucceeded(String eventToken) {
        NativeJournal.record("HIAnalyticsConsumer", "eventTrackingSucceeded", eventToken);
    }

    @Implementation
    protected void sessionTrackingFailed(String message) {
        NativeJournal.record("HIAnalyticsConsumer", "sessionTrackingFailed", message);
    }

    @Implementation
    protected void sessionTrackingSucceeded(String message) {
        NativeJournal.record("HIAnalyticsConsumer", "sessionTrackingSucceeded", message);
    }
}
