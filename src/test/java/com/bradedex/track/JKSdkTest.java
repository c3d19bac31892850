/*
 * Checks that JKSdk passes numbered messages from the SDK side to the game's listeners, and the
 * game's calls to its implementation. A thread other than the main one sends each message with its
 * key-value pairs. Each listener method must then run on the main looper with the values decoded.
 * Missing listeners and failing queries are logged rather than thrown.
 */
package com.bradedex.track;

import android.os.Looper;

import com.bradedex.track.Listener.*;
import com.zf3.GameTest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JKSdkTest extends GameTest {
    @Test
    public void everyMessageReachesItsListenerOnTheMainThread() throws Exception {
        List<String> heard = new ArrayList<>();
        // One dynamic proxy implements every listener interface and records the method name and
        // arguments of each call, prefixed "off main " when it runs on another thread; a call
        // without arguments prints as null, as in onSuccessnull.
        Object l = Proxy.newProxyInstance(JKSdk.class.getClassLoader(), new Class<?>[]{LoaderListener.class,
                LoginListener.class, PayListener.class, SensorListener.class, MapEventListener.class, PushListener.class,
                IGameFriendsListener.class, OverseasShareListener.class, AdListener.class, AdConfigLoadListener.class,
                IsFirstRunListener.class, CaptureScreenAction.class, CancelAcountListener.class,
                VerificationInfoListener.class, StartVerificationListener.class, ABTestInfoListener.class,
                AddCustomServiceListener.class, ServicePushListener.class}, (p, m, a) -> heard.add(
                (Looper.myLooper() == Looper.getMainLooper() ? "" : "off main ") + m.getName() + Arrays.toString(a)));
        JKSdk.setLoaderListener((LoaderListener) l); JKSdk.setLoginListener((LoginListener) l);
        JKSdk.setPayListener((PayListener) l); JKSdk.setSensorListener((SensorListener) l);
        JKSdk.initMap((MapEventListener) l); JKSdk.setPushListener((PushListener) l);
        JKSdk.getFriendList((IGameFriendsListener) l); JKSdk.setOverseasShareListener((OverseasShareListener) l);
        JKSdk.setAdListener((AdListener) l); JKSdk.setAdConfigLoadListener((AdConfigLoadListener) l);
        JKSdk.setIsFirstRunListener((IsFirstRunListener) l); JKSdk.setCaptureScreenAction((CaptureScreenAction) l);
        JKSdk.setCancelAcountListener((CancelAcountListener) l);
        JKSdk.setVerificationInfoListener((VerificationInfoListener) l);
        JKSdk.setStartVerificationListener((StartVerificationListener) l);
        JKSdk.setAbTestInfoListener((ABTestInfoListener) l);
        JKSdk.addCustomServiceListener((AddCustomServiceListener) l);
        JKSdk.addPushMessageListener((ServicePushListener) l);
        // The messages come from a separate thread, so the recording shows whether JKSdk moves
        // delivery onto the main thread.
        Thread sdk = new Thread(() -> {
            sdkAnswers(0, "loader_code", 0);
            sdkAnswers(1, "login_code", 0, "login_message", "in");
            sdkAnswers(2, "logout_code", 0, "logout_message", "out");
            sdkAnswers(3, "pay_type", -1, "pay_code", 5, "pay_message", "o");
            sdkAnswers(4, "sensor_type", 1, "sensor_message", "g");
            sdkAnswers(5, "map_message", "m");
            sdkAnswers(6, "push_type", 2, "push_message", "p");
            sdkAnswers(7, "game_friends_code", 0, "game_friends_message", "f");
            sdkAnswers(8, "overseas_share_type", 3);
            sdkAnswers(9, "ad_status", "ad_close", "ad_type", "reward", "sub_type", "s",
                    "ad_position_id", "a", "is_complete", true);
            // Message 9 also serves the config listener: config_load_success passes ad_message to
            // AdConfigLoadListener.onSuccess.
            sdkAnswers(9, "ad_status", "config_load_success", "ad_message", "cfg");
            sdkAnswers(10, "first_run", true);
            sdkAnswers(11, "capture_screen_path", "c");
            sdkAnswers(12, "cancel_account_data", "t");
            sdkAnswers(13, "realname_verification_info", "v");
            sdkAnswers(14, "start_verification_result", "sv");
            sdkAnswers(15, "info", "ab");
            sdkAnswers(16, "custom_code", 0, "custom_type", 2, "custom_message", "cs");
            sdkAnswers(17, "push_code", 1, "push_message", "sp");
        });
        sdk.start();
        sdk.join();
        // Delivery is queued on the main looper, and running it here makes all pending callbacks
        // happen.
        shadowOf(Looper.getMainLooper()).idle();
        // Type codes choose the method: pay_type -1 gives onCancel, sensor_type 1 onGyroscope,
        // push_type 2 onRegisterFail, overseas_share_type 3 onCancel, and push_code 1
        // onClickNotification.
        assertEquals(Arrays.asList("onSuccessnull", "onSuccess[0, in]", "onLogout[0, out]",
                "onCancel[5, o]", "onGyroscope[g]", "onLocation[m]", "onRegisterFail[p]", "onCompleted[f]", "onCancelnull",
                "loadSuccess[{\"ad_status\":\"adClose\",\"ad_type\":\"reward\",\"sub_type\":\"s\",\"ad_position_id\":\"a\",\"is_complete\":true}]",
                "onSuccess[cfg]", "onFirstRunNotify[true]", "captureScreen[c]", "cleanAcount[t]", "onVerificationResult[v]",
                "onStartVerificationResult[sv]", "callback[ab]", "onSuccess[2, cs]", "onClickNotification[sp]"), heard);
    }

    @Test
    public void purchaseEventReachesTheImplementation() {
        // The arguments reach the implementation unchanged, except that the last int is printed as
        // 1.0.
        JKSdk.logPurchasedEvent("gems", 2, "iap", "0.99", "o1", 1);
        assertTrue(logHas("JKSdkCallImpl--logPurchasedEvent gems 2 iap 0.99 o1 1.0"));
    }

    @Test
    public void missingListenersAndMethodsAreLogged() {
        // No " error : " log may exist before this test's own calls.
        assertFalse("the activity's calls reach the implementation",
                ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(" error : ")));
        // Both queries answer false here, and the failure of isOpeningAd is logged as "isOpeningAd
        // error : null".
        assertFalse(JKSdk.isOpeningAd("a"));
        assertFalse(JKSdk.isShowIDCardView());
        assertTrue(logHas("isOpeningAd error : null"));
        // With these listeners cleared, messages 1 and 9 are dropped with a log naming the missing
        // setter instead of a callback.
        JKSdk.setLoginListener(null);
        JKSdk.setAdListener(null);
        sdkAnswers(1, "login_code", 0, "login_message", "in");
        sdkAnswers(9, "ad_status", "ad_click");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logHas("has not setLoginListener"));
        assertTrue(logHas("has not setAdListener"));
    }
}
