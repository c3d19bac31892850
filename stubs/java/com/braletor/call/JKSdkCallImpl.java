// Stand-in for the publisher SDK's implementation class (sign-in, billing and ad services; not served here).
package com.braletor.call;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.WindowInsets;

import com.bradedex.track.JKSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Stand-in for the publisher SDK's implementation class (com.braletor.call.JKSdkCallImpl, not
 * served here), which JKSdk loads by name and reaches only by reflection. It has just the methods
 * the project's bridges make JKSdk call, and logPurchasedEvent; it answers through the Handler
 * given to getInstance with the message types and Bundle keys JKSdk's handler reads:
 * - sign-in: a guest login (the guest open id is kept in shared preferences); logout answers a
 *   logout of that open id;
 * - billing: unpaid, every order answers PROCESSING then FAIL; queryOrderFromOpenId finds no paid
 *   order and answers none; setJkOrderState is taken and logged;
 * - ads: the config loads, but there is no fill (fetch fails, and show fails);
 * - settings: getConfigKeys answers the JSON text of the settings asset that TrackSdkConfig reads;
 * - onKeyDown and onActivityResult answer false.
 */
public class JKSdkCallImpl {

    private static final String TAG = "LogUtils";

    // Message types read by JKSdk's handler (JKSdk's private *_TYPE constants).
    private static final int LOGIN_TYPE = 1;
    private static final int LOGOUT_TYPE = 2;
    private static final int PAY_TYPE = 3;
    private static final int AD_TYPE = 9;

    private static final String CONFIG_FILE = "track_sdk_config.json";
    private static final String PREFS_NAME = "jksdk_stub";
    private static final String PREF_GUEST_OPEN_ID = "guest_open_id";

    private static JKSdkCallImpl sInstance;

    private final Handler handler;
    private volatile Activity activity;
    private String openId = "";
    private int orderCount;

    private JKSdkCallImpl(Handler handler) {
        this.handler = handler;
    }

    public static synchronized JKSdkCallImpl getInstance(Handler handler) {
        if (sInstance == null || sInstance.handler != handler) {
            sInstance = new JKSdkCallImpl(handler);
        }
        return sInstance;
    }

    private void send(int what, Bundle data) {
        handler.sendMessage(handler.obtainMessage(what, data));
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Activity life callbacks

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        this.activity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onDestroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    // Sign-in

    public void setLoginListener() {
        Log.d(TAG, "JKSdkCallImpl--setLoginListener");
    }

    public void showLogin(Activity activity) {
        Context context = activity != null ? activity : this.activity;
        String guestOpenId = null;
        SharedPreferences prefs = null;
        if (context != null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            guestOpenId = prefs.getString(PREF_GUEST_OPEN_ID, null);
        }
        if (guestOpenId == null) {
            guestOpenId = "guest_" + UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString(PREF_GUEST_OPEN_ID, guestOpenId).apply();
            }
        }
        synchronized (this) {
            openId = guestOpenId;
        }
        JSONObject login = new JSONObject();
        put(login, "open_id", guestOpenId);
        put(login, "login_type", "guest");
        Bundle data = new Bundle();
        data.putInt(JKSdk.LOGIN_CODE, JKSdk.SUCCESS);
        data.putString(JKSdk.LOGIN_MESSAGE, login.toString());
        send(LOGIN_TYPE, data);
    }

    public void logout() {
        String loggedOut;
        synchronized (this) {
            loggedOut = openId;
            openId = "";
        }
        Bundle data = new Bundle();
        data.putInt(JKSdk.LOGOUT_CODE, JKSdk.SUCCESS);
        data.putString(JKSdk.LOGOUT_MESSAGE, loggedOut);
        send(LOGOUT_TYPE, data);
    }

    // Billing

    public void setPayListener() {
        Log.d(TAG, "JKSdkCallImpl--setPayListener");
    }

    private void sendPay(int type, String orderInfo) {
        Bundle data = new Bundle();
        data.putInt(JKSdk.PAY_TYPE1, type);
        data.putInt(JKSdk.PAY_CODE, type);
        data.putString(JKSdk.PAY_MESSAGE, orderInfo);
        send(PAY_TYPE, data);
    }

    /**
     * content is the product (iap_id) and subject the game's order id (cp_order_id); the order
     * info answered also holds the SDK's own order_id and the open id signed in.
     */
    public void launchPay(String content, String subject, String price, int discountPrice, String type, int num,
                          String outRef, String transactionId, String originalTransactionId, int localPrice,
                          int setStatus, int payTacs, String payID) {
        String orderId;
        String owner;
        synchronized (this) {
            orderCount++;
            orderId = "stub_order_" + orderCount;
            owner = openId;
        }
        JSONObject order = new JSONObject();
        put(order, "iap_id", content);
        put(order, "cp_order_id", subject);
        put(order, "order_id", orderId);
        put(order, "open_id", owner);
        sendPay(JKSdk.PAY.PROCESSING, order.toString());
        put(order, "message", "not paid");
        sendPay(JKSdk.PAY.FAIL, order.toString());
    }

    /** No order is ever paid here, so there is none to answer. */
    public void queryOrderFromOpenId(String openId) {
        Log.d(TAG, "JKSdkCallImpl--queryOrderFromOpenId " + openId + ": no paid order");
    }

    public void setJkOrderState(String openId, String state) {
        Log.d(TAG, "JKSdkCallImpl--setJkOrderState " + openId + " " + state);
    }

    // Ads

    public void setAdListener() {
        Log.d(TAG, "JKSdkCallImpl--setAdListener");
    }

    private void sendAd(String status, String adType, String positionId, String message) {
        Bundle data = new Bundle();
        data.putString(JKSdk.AD_STATUS, status);
        data.putString(JKSdk.AD_TYPE1, adType);
        data.putString(JKSdk.AD_POSITION_ID, positionId);
        data.putString(JKSdk.AD_MESSAGE, message);
        send(AD_TYPE, data);
    }

    public void initAd(Activity activity, String platform) {
        JSONObject config = new JSONObject();
        put(config, "platform", platform);
        sendAd(JKSdk.AD.CONFIG_LOAD_SUCCESS, null, null, config.toString());
    }

    public void fetchRewardAd(String positionId, String platform) {
        sendAd(JKSdk.AD.FETCH_FAIL, BradedexSDKPlugin.AD_REWARD, positionId, "no fill");
    }

    public void showRewardAd(String positionId) {
        sendAd(JKSdk.AD.SHOW_FAIL, BradedexSDKPlugin.AD_REWARD, positionId, "no ad loaded");
    }

    // Settings, device and events

    /** The JSON text of the settings asset ("{}" when it cannot be read). */
    public String getConfigKeys() {
        Activity current = activity;
        if (current == null) {
            return "{}";
        }
        try (InputStream in = current.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "JKSdkCallImpl--cannot read " + CONFIG_FILE, e);
            return "{}";
        }
    }

    /**
     * {"has_notch":bool,"notch_height":px}: the largest safe inset of the current activity's
     * display cutout (0 without an activity, a cutout or before API 28).
     */
    public String getPhoneNotchInfo() {
        int height = 0;
        Activity current = activity;
        if (current != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = current.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                height = Math.max(cutout.getSafeInsetTop(), Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
            }
        }
        JSONObject info = new JSONObject();
        put(info, "has_notch", height > 0);
        put(info, "notch_height", height);
        return info.toString();
    }

    public void setFloatViewLocation(int type) {
        Log.d(TAG, "JKSdkCallImpl--setFloatViewLocation " + type);
    }

    public void showPrivacyAgreement(String url) {
        Activity current = activity;
        if (current == null || url == null || url.length() == 0) {
            Log.e(TAG, "JKSdkCallImpl--showPrivacyAgreement: no activity or url");
            return;
        }
        try {
            current.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "JKSdkCallImpl--showPrivacyAgreement: no activity for " + url);
        }
    }

    public void customizeEvent(int value, String eventCode) {
        Log.d(TAG, "JKSdkCallImpl--customizeEvent " + eventCode + " " + value);
    }

    public void logPurchasedEvent(String content, int number, String type, String value, String orderId, double success) {
        Log.d(TAG, "JKSdkCallImpl--logPurchasedEvent " + content + " " + number + " " + type + " " + value + " " + orderId + " " + success);
    }
}
