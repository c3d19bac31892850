/*
 * Tests the Adjust analytics path through HIAnalyticsConsumer and HIAnalyticsDelegate, checked
 * against the Adjust SDK's own log lines and the native journal. SDK callbacks are held until
 * consumer.init() and then released in the order they arrived. After cleanup they are held again
 * until the next init. toNative strips the 20-character "HIAnalyticsConsumer." prefix, and
 * adjustLog returns the last Adjust line containing a fragment, or a "none has" text so a failed
 * assertion is readable.
 */
package com.zf3.analytics;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.zf3.GameActivity;
import com.zf3.GameTest;
import com.zf3.core.ServiceLocator;

import engine.NativeJournal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdjustTest extends GameTest {
    /**
     * A fresh consumer for each test, cleaned up by detach after it.
     */
    private final HIAnalyticsConsumer consumer = new HIAnalyticsConsumer();

    @After
    public void detach() {
        consumer.cleanup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> toNative() {
        return NativeJournal.entries().stream().filter(e -> e.startsWith("HIAnalyticsConsumer."))
                .map(e -> e.substring(20)).collect(Collectors.toList());
    }

    private static String adjustLog(String fragment) {
        return ShadowLog.getLogsForTag("Adjust").stream().map(l -> l.msg).filter(m -> m.contains(fragment))
                .reduce((a, b) -> b).orElse("none has " + fragment);
    }

    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void callbacksWaitForTheConsumerInOrderThenGoStraightToNative() {
        // The SDK's session and organic attribution came at launch; a deferred link comes now.
        ServiceLocator.instance().get(HIAnalyticsDelegate.class).launchReceivedDeeplink(Uri.parse("game://gift"));
        // Nothing reaches native before init, although the session, attribution and deferred link
        // have already arrived.
        assertEquals(List.of(), toNative());
        consumer.init();
        idle();
        consumer.postPurchase("buy", 0.99, "USD");
        // A null currency makes this purchase fail, which native later hears as
        // eventTrackingFailed.
        consumer.postPurchase("bad", 0.99, null);
        idle();
        consumer.cleanup();
        // Posted after cleanup, this event's success is held rather than sent; it shows up as the
        // seventh entry (index 6) only after the next init.
        consumer.postPurchase("late", 1.0, "EUR");
        idle();
        String organic = "({trackerName=Organic, network=Organic})";
        // The held callbacks come out in arrival order: the launch session and attribution, the
        // deferred link, the attribution result, then both purchase outcomes.
        assertEquals(asList("sessionTrackingSucceeded(Session tracked)", "attributionChanged" + organic,
                "deeplinkResponse(game://gift)", "attribution" + organic, "eventTrackingSucceeded(buy)",
                "eventTrackingFailed(bad)"), toNative());
        consumer.init();
        assertEquals("eventTrackingSucceeded(late)", toNative().get(6));
    }

    @Test
    public void eventsCarryParametersRevenueAndAdRevenue() {
        // The first two maps both end up in callback_params, and Price, Currency and OrderId
        // become revenue, currency and order_id.
        consumer.postEvent("lvl", map("level", 3), map("g", "1"), map("Price", 1.5, "Currency", "USD", "OrderId", "o1"));
        // The second event passes empty maps, yet its log still shows g=1, so that value outlasts
        // the call that gave it. With no Price, revenue stays 0.0 and an error is logged while
        // Currency still applies.
        consumer.postEvent("nopr", map(), map(), map("Currency", "EUR"));
        // The ad revenue keys map to Adjust's source, network, unit, placement and impressions,
        // with USD as the currency.
        consumer.postAdRevenue(0.5, map("SdkSource", "max", "Network", "admob", "Unit", "u", "Placement", "p", "Impression", 2));
        assertTrue(adjustLog("=lvl").endsWith("callback_params={g=1, level=3}, revenue=1.5, currency=USD, order_id=o1}"));
        assertTrue(adjustLog("=nopr").endsWith("callback_params={g=1}, revenue=0.0, currency=EUR, order_id=null}"));
        assertTrue(journalHas("ZLog.logError(HiAnalytics , Price not found in event: nopr)"));
        assertTrue(adjustLog("=ad_revenue").contains(
                "source=max, revenue=0.5, currency=USD, network=admob, unit=u, placement=p, impressions=2"));
    }

    @Test
    public void userIdLastsToTheNextStartAndTheUserIdIsTheAdid() {
        assertTrue(adjustLog("Started").endsWith("app_token=YOUR_ADJUST_APP_TOKEN, environment=production, "
                + "url_strategy=[adjust.net.in, adjust.com], use_subdomains=true, data_residency=false, external_device_id=null}"));
        // The user id only takes effect on the next HIAnalyticsDelegate.init, which logs a new
        // Started line with it as external_device_id.
        consumer.setUserId("player-7");
        HIAnalyticsDelegate.init();
        String[] adid = new String[1];
        // The adid arrives through a callback, so idle runs it before adid[0] is compared.
        Adjust.getAdid(id -> adid[0] = id);
        idle();
        assertTrue(adjustLog("Started").endsWith("external_device_id=player-7}"));
        assertEquals(adid[0], consumer.getAnalyticsUserId());
    }

    @Test
    public void linkOfALaunchOrNewIntentGoesToTheSdkAndAttributionLeavesOutEmptyFields() {
        consumer.init();
        // adj_campaign is empty, and the attribution passed to native leaves it out, keeping adj_t
        // as trackerToken and adj_label as clickLabel.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://a?adj_t=abc&adj_campaign=&adj_label=x")));
        idle();
        assertTrue(adjustLog("kind=click").contains("deeplink=game://a?adj_t=abc&adj_campaign=&adj_label=x"));
        assertTrue(journalHas("HIAnalyticsConsumer.attributionChanged({clickLabel=x, trackerToken=abc})"));
        // An activity launched with a VIEW intent also hands its link to the SDK; it is closed at
        // once so that only GameTest's activity remains.
        Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("game://b"))).setup()
                .pause().stop().destroy();
        assertTrue(adjustLog("kind=click").contains("deeplink=game://b"));
    }
}
