/*
 * Connects a native billing object, identified by the long handle given to the constructor, to the
 * JKSdk payment flow. launchPay sets a per-order counter to 0, keyed by the caller's order id, and
 * then starts the payment. The listener set in the constructor parses the JSON order info of each
 * SDK callback and posts the results to the native side on the game thread through IThreadManager.
 * A success is reported whenever its JSON has all three keys. Processing, fail and cancel
 * callbacks act only on orders still in the counter map. Consume and product requests report
 * success at once, without calling the SDK.
 */
package com.zf3.billing.bradedex;

import android.util.Log;

import com.bradedex.track.JKSdk;
import com.bradedex.track.Listener.PayListener;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.GameActivityOnResumeCalled;
import com.zf3.threads.IThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BradedexIapManager {
	
	final private static Object m_purchasinglock = new Object();
	private volatile boolean m_restoringPurchases = false;
	/**
	 * Handle of the native counterpart. It is the first argument of every native callback declared
	 * below, and cleanup sets it to 0.
	 */
	private long m_nativeInstance;
	/**
	 * Every listener result is posted through this onto the game thread.
	 */
	private IThreadManager threadManager;

	final private Object m_purchasingItemsLock = new Object();
	/**
	 * Becomes true only after the thread manager is found, the event bus registration is done and
	 * the pay listener is set.
	 */
	private boolean m_isAvailable = false;
	private boolean m_isPay = false;
	/**
	 * The thread manager must be present before the listener is set, because every listener branch
	 * posts through it. If it is missing, the constructor returns before registering, so this
	 * instance gets no bus events, installs no pay listener and isAvailable stays false.
	 */
	public BradedexIapManager(long nativeInstance) {
		m_nativeInstance = nativeInstance;
		threadManager = ServiceLocator.instance().get(IThreadManager.class);
		if (threadManager == null) {
			ZLog.taggedError(ZLog.TagBilling, "JK-SDK Failed to initialize iap manager: thread manager is absent.");
			return;
		}
		 ServiceLocator.instance().getEventBus().register(this);
		 SetPayListener();
		m_isAvailable = true;
	}

	public void restorePurchases() {
	}

	/**
	 * Reports the consume as succeeded at once, on the calling thread rather than the game thread,
	 * without any SDK call.
	 */
	public void consume(final String productId){
		ZLog.t("JK-SDK", "JK-SDK consume" + productId);
		onConsumeSucceeded(m_nativeInstance, productId);
	}

	/**
	 * Per-order counter keyed by cp_order_id. launchPay stores 0 and each onProcessing for a
	 * tracked order adds 1. The entry is removed when the count reaches 2 or when a success, fail
	 * or cancel callback arrives. Orders never passed to launchPay are absent, so their
	 * processing, fail and cancel callbacks do nothing.
	 */
	private Map<String, Integer> m_OrderPayCount = new HashMap<>();
	/**
	 * Passes the open id straight to the SDK; this class keeps no record of the query.
	 */
	public void queryOrderFromOpenId(final String openID)
	{
		ZLog.t("JK-SDK", "JK-SDK queryOrderFromOpenId openID:" + openID);
		JKSdk.queryOrderFromOpenId(openID);
	}
	public void setJkOrderState(final String openID,  final String state)
	{
		ZLog.t("JK-SDK", "JK-SDK setJkOrderState openID:" + openID);
		JKSdk.setJkOrderState(openID, state);
	}


	public boolean isAvailable() {
		return m_isAvailable;
	}

	public void purchase(final String productId){
		ZLog.t("JK-SDK", "JK-SDK purchase" + productId);
	}
	/**
	 * JSON keys read from the order info string in every listener callback. If a key is missing,
	 * getString throws JSONException, so that callback only logs and forwards nothing.
	 */
	private static final String IapId = "iap_id";
	private static final String OrderId = "order_id";
	private static final String CpOrderId = "cp_order_id";
	public void SetPayListener() {

		ZLog.t("JK-SDK", "JK-SDK SetPayListener");
		JKSdk.setPayListener(new PayListener() {
			// Counts processing callbacks per tracked order. After launchPay stores 0, the first
			// call makes the count 1 and the second makes it 2. At 2 the entry is removed and the
			// native side is told to hide the product through onHidePurchases. Later processing
			// calls for that order find no entry and are ignored.
			@Override
			public void onProcessing(int resultCode, String orderinfo) {
				ZLog.t("JK-SDK", "JK-SDK Processing:"+orderinfo);
				if (orderinfo != null) {
					try {
						JSONObject jsonObj = new JSONObject(orderinfo);
						final String iapId = jsonObj.getString(IapId);
						final String orderId = jsonObj.getString(OrderId); //orderId
						final String cpOrderId = jsonObj.getString(CpOrderId);  // cpOrderId
						if(m_OrderPayCount.containsKey(cpOrderId))
						{
							int count =m_OrderPayCount.get(cpOrderId);
							count+=1;
							m_OrderPayCount.put(cpOrderId,count);
							if(count>=2)
							{
								m_OrderPayCount.remove(cpOrderId);
								threadManager.runOnGameThread(
										new Runnable() {
											@Override
											public void run() {
												onHidePurchases(m_nativeInstance, iapId);
											}
										}
								);
							}
						}

					} catch (JSONException e) {
						Log.e("Notifications", "JK-SDK onPurchaseCanceled Custom data object is not a valid JSON: ", e);
					}
				}
			}
			// Clears the order's counter if present and reports success even for orders launchPay
			// never tracked. order_id goes to the native side as the transaction id, and the raw
			// JSON string goes as the order info.
			@Override
			public void onSuccess(int resultCode, final String orderinfo) {
				ZLog.t("JK-SDK", "JK-SDK jksdk pay success:"+orderinfo);
				if (orderinfo != null) {
					try {
						JSONObject jsonObj = new JSONObject(orderinfo);
						final String iapId = jsonObj.getString(IapId);
						final String orderId = jsonObj.getString(OrderId); //orderId
						final String cpOrderId = jsonObj.getString(CpOrderId);  // cpOrderId
						if(m_OrderPayCount.containsKey(cpOrderId))
						{
							m_OrderPayCount.remove(cpOrderId);
						}
						// The Runnable reads m_nativeInstance when it runs on the game thread, not
						// when it is posted, so a cleanup in between makes it pass 0.
						threadManager.runOnGameThread(
								new Runnable() {
									@Override
									public void run() {
										onPurchaseSucceeded(m_nativeInstance, iapId, orderId, orderinfo);
									}
								}
						);
					} catch (JSONException e) {
						Log.e("Notifications", "JK-SDK onSuccess Custom data object is not a valid JSON: ", e);
					}
				}
			}

			// Reports the failure with the raw order info as the message, then asks the native
			// side to dispose of the order by cp_order_id. Both calls run in that order inside one
			// game-thread task, and only for orders still tracked.
			@Override
			public void onFail(int resultCode, String orderinfo) {
				ZLog.t("JK-SDK", "JK-SDK jksdk pay fail:"+orderinfo);
				if (orderinfo != null) {
					try {
						JSONObject jsonObj = new JSONObject(orderinfo);
						final String iapId = jsonObj.getString(IapId);
						final String orderId = jsonObj.getString(OrderId); //orderId
						final String cpOrderId = jsonObj.getString(CpOrderId);  // cpOrderId
						if(m_OrderPayCount.containsKey(cpOrderId))
						{
							m_OrderPayCount.remove(cpOrderId);
							threadManager.runOnGameThread(
									new Runnable() {
										@Override
										public void run() {
											onPurchaseFailed(m_nativeInstance, iapId, orderinfo);
											onHideDisposePurchases(m_nativeInstance,cpOrderId);
										}
									}
							);
						}
					} catch (JSONException e) {
						Log.e("Notifications", "JK-SDK onPurchaseFailed Custom data object is not a valid JSON: ", e);
					}
				}

			}

			// Same gating as onFail: an order that is not tracked produces no cancel report. This
			// includes an order already ended by a second processing callback.
			@Override
			public void onCancel(int resultCode, String orderinfo) {
				ZLog.t("JK-SDK", "JK-SDK jksdk pay cancel:"+orderinfo);
				if (orderinfo != null) {
					try {
						JSONObject jsonObj = new JSONObject(orderinfo);
						final String iapId = jsonObj.getString(IapId);
						final String orderId = jsonObj.getString(OrderId); //orderId
						final String cpOrderId = jsonObj.getString(CpOrderId);  // cpOrderId
						if(m_OrderPayCount.containsKey(cpOrderId))
						{
							m_OrderPayCount.remove(cpOrderId);
							threadManager.runOnGameThread(
									new Runnable() {
										@Override
										public void run() {
											onPurchaseCanceled(m_nativeInstance, iapId);
											onHideDisposePurchases(m_nativeInstance,cpOrderId);
										}
									}
							);
						}
					} catch (JSONException e) {
						Log.e("Notifications", "JK-SDK onPurchaseCanceled Custom data object is not a valid JSON: ", e);
					}
				}
			}

		});

	}
	/**
	 * Resets this order's counter to 0 whether or not it was tracked, so launching again with the
	 * same cp_order_id restarts its processing count. The payment arguments are then forwarded to
	 * the SDK unchanged and in the same order.
	 */
	public void launchPay(final String iapId, final String cpOrderId, final String price,
						  final int discountPrice, final String type, final int num,
						  final String outRef, final String transactionId, final String originalTransactionId,
						  final int localPrice, final int setStatus, final int payTacs, final String payID)
	{

		if(m_OrderPayCount.containsKey(cpOrderId))
		{
			m_OrderPayCount.remove(cpOrderId);
		}
		m_OrderPayCount.put(cpOrderId,0);

		m_isPay=true;
		 ZLog.t("JK-SDK", "JK-SDK launchPay iapId:" + iapId);
		JKSdk.launchPay(iapId,  cpOrderId,  price, discountPrice,  type,  num,  outRef,  transactionId,  originalTransactionId,  localPrice,  setStatus,  payTacs,  payID);
	}
	/**
	 * Ignores the product list and reports success at once on the caller's thread.
	 */
	public void requestProductsData(final String [] products){
		onRequestProductsSucceeded(m_nativeInstance);
	}

	/**
	 * The handle is zeroed first, so game-thread tasks from the listener that run after this pass
	 * 0 to the native callbacks. This method does not touch the SDK pay listener.
	 */
	public void cleanup(){
		m_nativeInstance = 0;
		ServiceLocator.instance().getEventBus().unregister(this);
	}
	/**
	 * Stops bus delivery when the activity is destroyed, so later resume events are not received.
	 * The native handle and the pay listener are left as they are.
	 */
	@Subscribe
	public void onActivityDestroy(GameActivityOnDestroyCalled e) {
		ZLog.t("JK-SDK", "JK-SDK onActivityDestroy");
		ServiceLocator.instance().getEventBus().unregister(this);
	}

	@Subscribe
	public void onActivityResume(GameActivityOnResumeCalled e) {

		ZLog.t("JK-SDK", "JK-SDK onActivityResume");
	}

	/**
	 * Native callbacks into the game side; each takes the handle from m_nativeInstance as its
	 * first argument.
	 */
	private native void onRequestProductsSucceeded(final long nativeInstance);
	private native void onRequestProductsFailed(final long nativeInstance, final String message);

	private native void onPurchaseCanceled(final long nativeInstance, final String productId);
	private native void onPurchaseSucceeded(final long nativeInstance, final String productId, final String transactionId, final String orderInfo);
	private native void onPurchaseFailed(final long nativeInstance, final String productId, final String message);
	private native void onPurchaseRestored(final long nativeInstance, final String productId, final String transactionId, final String orderInfo);

	private native void onRestorePurchasesSucceeded(final long nativeInstance);
	private native void onRestorePurchasesFailed(final long nativeInstance, final String message);

	private native void onConsumeSucceeded(final long nativeInstance, final String productId);
	private native void onConsumeFailed(final long nativeInstance, final String productId, final String message);
	private native void onHidePurchases(final long nativeInstance, final String productId);
	private native void onHideDisposePurchases(final long nativeInstance,final String cpOrderId);
}
