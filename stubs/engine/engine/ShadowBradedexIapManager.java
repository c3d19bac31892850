/*
 * Stand-in for the native game engine: the calls BradedexIapManager makes into it, written to the journal.
 */
package engine;

import com.zf3.billing.bradedex.BradedexIapManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies instead of BradedexIapManager's own, so product, purchase, restore
 * and consume results only become journal entries, with arguments in the order given; no engine
 * state changes.
 */
@Implements(BradedexIapManager.class)
public class ShadowBradedexIapManager {
    @Implementation
    protected void onRequestProductsSucceeded(long nativeInstance) {
        NativeJournal.record("BradedexIapManager", "onRequestProductsSucceeded", nativeInstance);
    }

    @Implementation
    protected void onRequestProductsFailed(long nativeInstance, String message) {
        NativeJournal.record("BradedexIapManager", "onRequestProductsFailed", nativeInstance, message);
    }

    @Implementation
    protected void onPurchaseCanceled(long nativeInstance, String productId) {
        NativeJournal.record("BradedexIapManager", "onPurchaseCanceled", nativeInstance, productId);
    }

    @Implementation
    protected void onPurchaseSucceeded(long nativeInstance, String productId, String transactionId, String orderInfo) {
        NativeJournal.record("BradedexIapManager", "onPurchaseSucceeded", nativeInstance, productId, transactionId, orderInfo);
    }

    @Implementation
    protected void onPurchaseFailed(long nativeInstance, String productId, String message) {
        NativeJournal.record("BradedexIapManager", "onPurchaseFailed", nativeInstance, productId, message);
    }

    @Implementation
    protected void onPurchaseRestored(long nativeInstance, String productId, String transactionId, String orderInfo) {
        NativeJournal.record("BradedexIapManager", "onPurchaseRestored", nativeInstance, productId, transactionId, orderInfo);
    }

    @Implementation
    protected void onRestorePurchasesSucceeded(long nativeInstance) {
        NativeJournal.record("BradedexIapManager", "onRestorePurchasesSucceeded", nativeInstance);
    }

    @Implementation
    protected void onRestorePurchasesFailed(long nativeInstance, String message) {
        NativeJournal.record("BradedexIapManager", "onRestorePurchasesFailed", nativeInstance, message);
    }

    @Implementation
    protected void onConsumeSucceeded(long nativeInstance, String productId) {
        NativeJournal.record("BradedexIapManager", "onConsumeSucceeded", nativeInstance, productId);
    }

    @Implementation
    protected void onConsumeFailed(long nativeInstance, String productId, String message) {
        NativeJournal.record("BradedexIapManager", "onConsumeFailed", nativeInstance, productId, message);
    }

    @Implementation
    protected void onHidePurchases(long nativeInstance, String productId) {
        NativeJournal.record("BradedexIapManager", "onHidePurchases", nativeInstance, productId);
    }

    @Implementation
    protected void onHideDisposePurchases(long nativeInstance, String cpOrderId) {
        NativeJournal.record("BradedexIapManager", "onHideDisposePurchases", nativeInstance, cpOrderId);
    }
}
