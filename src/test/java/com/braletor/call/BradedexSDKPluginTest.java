package com.braletor.call;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.bradedex.track.JKSdk;
import com.braletor.call.update.UpdateService;
import com.zf3.GameTest;
import com.zf3.threads.AndroidThreadManager;

import engine.NativeJournal;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BradedexSDKPluginTest extends GameTest {
    private BradedexSDKPlugin plugin;

    @Before
    public void createPlugin() {
        new AndroidThreadManager(1);
        plugin = new BradedexSDKPlugin();
    }

    @After
    public void unpaid() {
        JKSdkCallImpl.setPaid(false);
    }

    private static List<String> toNative() {
        shadowOf(Looper.getMainLooper()).idle();
        drainGameThread();
        List<String> calls = NativeJournal.entries().stream()
                .filter(e -> e.startsWith("BradedexSDKPlugin.")).collect(Collectors.toList());
        NativeJournal.clear();
        return calls;
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(l -> msg.equals(l.msg));
    }

    @Test
    public void loginGivesNativeTheGuestThenChecksForUpdate() {
        int queries = UpdateService.getQueryCount();
        plugin.SetLoginListener();
        plugin.ShowLogin();
        List<String> calls = toNative();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).matches(
                "BradedexSDKPlugin\\.LoginSuccess\\(\\{\"open_id\":\"guest_\\w+\",\"login_type\":\"guest\"}\\)"));
        assertEquals(queries + 1, UpdateService.getQueryCount());
        JKSdk.logout();
        calls = toNative();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("BradedexSDKPlugin.LoginoutSuccess(guest_"));
    }

    @Test
    public void loginFailureReachesNativeOnlyOnRetry() {
        plugin.SetLoginListener();
        JKSdkCallImpl.answer(1, "login_code", 1, "login_message", "denied");
        assertEquals(Arrays.asList(), toNative());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("BradedexSDKPlugin.LoginError(denied)"), toNative());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payResultsReachNative() {
        plugin.SetPayListener();
        plugin.launchPay("gem", "cp1", "d", 99, "t", 1, "", "", "", 0, 0, 0, "");
        List<String> calls = toNative();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("BradedexSDKPlugin.PayFail({\"iap_id\":\"gem\",\"cp_order_id\":\"cp1\""));
        JKSdkCallImpl.setPaid(true);
        plugin.launchPay("gem", "cp2", "d", 99, "t", 1, "", "", "", 0, 0, 0, "");
        calls = toNative();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("BradedexSDKPlugin.PaySuccess({\"iap_id\":\"gem\",\"cp_order_id\":\"cp2\""));
        JKSdkCallImpl.answer(3, "pay_type", -1, "pay_message", "cp3");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(journalHas("ZLog.logVerbose(JK-SDK, jksdk pay cancel:cp3)"));
        assertEquals(Arrays.asList(), toNative());
    }

    @Test
    public void adsReachNative() {
        plugin.SetAdListener();
        plugin.InitAD("service");
        assertEquals(Arrays.asList("BradedexSDKPlugin.AdConfigSuccess({\"platform\":\"1\"})"), toNative());
        plugin.fetchRewardAd("p1", "x");
        plugin.showRewardAd("p1");
        JKSdkCallImpl.answer(9, "ad_status", "config_load_fail", "ad_message", "down");
        assertEquals(Arrays.asList(
                "BradedexSDKPlugin.AdStatus({\"ad_status\":\"adFetchFail\",\"ad_type\":\"reward\",\"ad_position_id\":\"p1\"})",
                "BradedexSDKPlugin.AdStatus({\"ad_status\":\"adShowFail\",\"ad_type\":\"reward\",\"ad_position_id\":\"p1\"})",
                "BradedexSDKPlugin.AdConfigFail(down)"), toNative());
    }

    @Test
    public void restOfThePluginReachesTheSdkAndDevice() {
        assertEquals("{}", plugin.getConfigKeys());
        assertEquals("{\"has_notch\":false,\"notch_height\":0}", plugin.getPhoneNotchInfo());
        assertEquals("com.zf3", plugin.getPackageName());
        assertEquals("1.0", plugin.AppVersion());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(plugin.DispayExit());
        assertTrue(logged("JKSdk--reflect--onKeyDown"));
        plugin.SetFloatViewLocation(2);
        plugin.CustomizeEvent("level", 3);
        assertTrue(logged("JKSdkCallImpl--setFloatViewLocation 2"));
        assertTrue(logged("JKSdkCallImpl--customizeEvent level 3"));
        plugin.showPrivacyAgreement("https://example.com/privacy");
        assertEquals("https://example.com/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckOnlyAfterPrivacyConsent() {
        int queries = UpdateService.getQueryCount();
        BradedexLebianSDKPlugin.queryUpdate();
        assertEquals("GameApplication gave consent", queries + 1, UpdateService.getQueryCount());
        assertTrue(logged("no update"));
        ReflectionHelpers.setStaticField(BradedexLebianSDKPlugin.class, "sContext", null);
        BradedexLebianSDKPlugin.queryUpdate();
        assertEquals(queries + 1, UpdateService.getQueryCount());
        BradedexLebianSDKPlugin.setPrivacyChecked(activity);
        BradedexLebianSDKPlugin.queryUpdate();
        assertEquals(queries + 2, UpdateService.getQueryCount());
    }
}
