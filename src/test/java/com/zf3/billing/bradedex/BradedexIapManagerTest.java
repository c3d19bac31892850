/*
 * Checks BradedexIapManager with id 42, which appears as the first argument of each native call it
 * makes. Each test pays through launchPay and plays the SDK's pay answers as type 3 messages
 * through sdkAnswers. It then reads the "BradedexIapManager." journal entries via nativeCallsOf,
 * which also clears them. A thread manager is created before each manager, and the manager is
 * cleaned up after each test.
 */
package com.zf3.billing.bradedex;

import android.os.Looper;

import com.zf3.GameTest;
import com.zf3.core.ServiceLocator;
import com.zf3.threads.AndroidThreadManager;
import com.zf3.threads.IThreadManager;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BradedexIapManagerTest extends GameTest {
    private BradedexIapManager iap;

    @Before
    public void createManager() {
        new AndroidThreadManager(1);
        iap = new BradedexIapManager(42);
    }

    @After
    public void cleanup() {
        iap.cleanup();
    }

    private static List<String> toNative() {
        return nativeCallsOf("BradedexIapManager.");
    }

    private void pay(String cpOrderId) {
        // The product is always gem; only the order id changes between calls.
        iap.launchPay("gem", cpOrderId, "d", 99, "t", 1, "", "", "", 0, 0, 0, "");
    }

    /** A payment that waits at the store: the stand-in's own answers (it never takes payment) are taken back. */
    private void payAtStore(String cpOrderId) {
        // Idling first flushes answers from earlier calls, so removeMessages drops only the ones
        // this pay queued.
        shadowOf(Looper.getMainLooper()).idle();
        pay(cpOrderId);
        sdkHandler().removeMessages(3);
    }

    @Test
    public void launchPayReportsTheOrderToNative() throws Exception {
        pay("cp1");
        List<String> calls = toNative();
        // A plain launchPay yields a failure for gem, then onHideDisposePurchases for the order id
        // cp1.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0).startsWith("BradedexIapManager.onPurchaseFailed(42, gem, {\"iap_id\":\"gem\""));
        assertEquals("BradedexIapManager.onHideDisposePurchases(42, cp1)", calls.get(1));
        String paid = "{\"iap_id\":\"gem\",\"cp_order_id\":\"cp2\",\"order_id\":\"o2\",\"open_id\":\"u\"}";
        // pay_type 0 with a JSON message gives onPurchaseSucceeded with order_id o2 and the whole
        // JSON.
        sdkAnswers(3, "pay_type", 0, "pay_message", paid);
        assertEquals(Arrays.asList("BradedexIapManager.onPurchaseSucceeded(42, gem, o2, " + paid + ")"), toNative());
        iap.queryOrderFromOpenId("u");
        iap.setJkOrderState("u", "delivered");
        assertTrue(logHas("JKSdkCallImpl--queryOrderFromOpenId u: no paid order"));
        assertTrue(logHas("JKSdkCallImpl--setJkOrderState u delivered"));
        // Querying orders and setting order state only log from the SDK and make no native call.
        assertEquals(Arrays.asList(), toNative());
    }

    @Test
    public void onlyTrackedOrdersReachNative() {
        payAtStore("cp3");
        String cp3 = "{\"iap_id\":\"gem\",\"order_id\":\"o3\",\"cp_order_id\":\"cp3\"}";
        // Three pay_type -2 answers for cp3 give a single onHidePurchases.
        sdkAnswers(3, "pay_type", -2, "pay_message", cp3);
        sdkAnswers(3, "pay_type", -2, "pay_message", cp3);
        sdkAnswers(3, "pay_type", -2, "pay_message", cp3);
        // Neither pay_type 1 answer reaches native; a Notifications log line naming
        // onPurchaseFailed is checked at the end instead.
        sdkAnswers(3, "pay_type", 1, "pay_message", cp3);
        sdkAnswers(3, "pay_type", 1, "pay_message", "{\"iap_id\":\"gem\"}");
        payAtStore("cp4");
        // replace turns every 3 into 4, giving the cp4 order, and pay_type -1 cancels it before
        // its onHideDisposePurchases arrives.
        sdkAnswers(3, "pay_type", -1, "pay_message", cp3.replace('3', '4'));
        assertEquals(Arrays.asList("BradedexIapManager.onHidePurchases(42, gem)",
                "BradedexIapManager.onPurchaseCanceled(42, gem)",
                "BradedexIapManager.onHideDisposePurchases(42, cp4)"), toNative());
        assertTrue(ShadowLog.getLogsForTag("Notifications").get(0).msg.contains("onPurchaseFailed"));
    }

    @Test
    public void restOfTheManager() {
        assertTrue(iap.isAvailable());
        iap.consume("gem");
        iap.requestProductsData(new String[]{"gem"});
        assertEquals(Arrays.asList("BradedexIapManager.onConsumeSucceeded(42, gem)",
                "BradedexIapManager.onRequestProductsSucceeded(42)"), toNative());
        iap.cleanup();
        // cleanup unregisters the manager from the event bus.
        assertFalse(EventBus.getDefault().isRegistered(iap));
        // With no thread manager in the locator, a new manager reports itself unavailable.
        ServiceLocator.instance().set(IThreadManager.class, null);
        assertFalse(new BradedexIapManager(7).isAvailable());
    }
}
