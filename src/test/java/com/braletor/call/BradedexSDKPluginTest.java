/*
 * Drives BradedexSDKPlugin inside a launched game and checks what reaches native code. Each test
 * registers a listener, then either calls the plugin or plays an SDK answer through sdkAnswers. It
 * then reads the "BradedexSDKPlugin." journal entries through toNative. That helper idles the main
 * looper, drains the game thread and clears the journal, so each read sees only the calls made
 * since the last one. Update checks are counted as "no update" log lines and compared against a
 * count taken before the action.
 */
package com.braletor.call;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.bradedex.track.JKSdk;
import com.zf3.GameTest;
import com.zf3.threads.AndroidThreadManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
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
        // Built before the plugin and not kept; only its construction matters to these tests.
        new AndroidThreadManager(1);
        plugin = new BradedexSDKPlugin();
    }

    private static List<String> toNative() {
        return nativeCallsOf("BradedexSDKPlugin.");
    }

    /** How many times the update service has answered so far. */
    private static long updateAnswers() {
        // Counts every matching line ShadowLog holds, including lines logged during launch, so
        // callers compare a before and after count rather than an absolute number.
        return ShadowLog.getLogs().stream().filter(l -> "no update".equals(l.msg)).count();
    }

    @Test
    public void loginGivesNativeTheGuestThenChecksForUpdate() {
        // Baseline taken first because the log already holds lines from the launch that GameTest
        // performs before this body.
        long queries = updateAnswers();
        plugin.SetLoginListener();
        plugin.ShowLogin();
        List<String> calls = toNative();
        assertEquals(1, calls.size());
        // The guest open_id ends in a generated suffix, so it is matched with \w+ rather than
        // compared exactly; the actual call is shown as the failure message.
        assertTrue(calls.get(0), calls.get(0).matches(
                "BradedexSDKPlugin\\.LoginSuccess\\(\\{\"open_id\":\"guest_\\w+\",\"login_type\":\"guest\"}\\)"));
        // A successful login also triggers one update query, seen as exactly one more "no update"
        // line.
        assertEquals(queries + 1, updateAnswers());
        // Logout is started from the SDK rather than the plugin and still reaches native as
        // LoginoutSuccess with the same guest_ id.
        JKSdk.logout();
        calls = toNative();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("BradedexSDKPlugin.LoginoutSuccess(guest_"));
    }

    @Test
    public void loginFailureReachesNativeOnlyOnRetry() {
        plugin.SetLoginListener();
        // Message type 1 with login_code 1 plays a failed login; native hears nothing yet because
        // a dialog is shown first.
        sdkAnswers(1, "login_code", 1, "login_message", "denied");
        assertEquals(Arrays.asList(), toNative());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only pressing the positive button forwards login_message ("denied") to native as
        // LoginError, and it also dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("BradedexSDKPlugin.LoginError(denied)"), toNative());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payResultsReachNative() {
        plugin.SetPayListener();
        // The empty strings and zeros only fill the remaining parameters; the call alone already
        // yields a PayFail whose JSON starts with the iap_id and cp_order_id given here.
        plugin.launchPay("gem", "cp1", "d", 99, "t", 1, "", "", "", 0, 0, 0, "");
        List<String> calls = toNative();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("BradedexSDKPlugin.PayFail({\"iap_id\":\"gem\",\"cp_order_id\":\"cp1\""));
        // pay_type 0 becomes PaySuccess with pay_message passed through unchanged; the following
        // pay_type -1 is only logged as a cancel and sends nothing to native.
        sdkAnswers(3, "pay_type", 0, "pay_message", "cp2");
        assertEquals(Arrays.asList("BradedexSDKPlugin.PaySuccess(cp2)"), toNative());
        sdkAnswers(3, "pay_type", -1, "pay_message", "cp3");
        // Idling lets the cancel's log line reach the journal before it is checked.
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
        // One type 9 answer with config_load_fail fails everything pending at once: the reward ad
        // fetched and shown for p1 gets adFetchFail and then adShowFail, and AdConfigFail carries
        // ad_message.
        sdkAnswers(9, "ad_status", "config_load_fail", "ad_message", "down");
        assertEquals(Arrays.asList(
                "BradedexSDKPlugin.AdStatus({\"ad_status\":\"adFetchFail\",\"ad_type\":\"reward\",\"ad_position_id\":\"p1\"})",
                "BradedexSDKPlugin.AdStatus({\"ad_status\":\"adShowFail\",\"ad_type\":\"reward\",\"ad_position_id\":\"p1\"})",
                "BradedexSDKPlugin.AdConfigFail(down)"), toNative());
    }

    @Test
    public void restOfThePluginReachesTheSdkAndDevice() throws Exception {
        // These getters answer the caller directly rather than through native: platform id 1 from
        // the config keys, no notch under Robolectric, and the test app's package and version.
        assertEquals("1", new JSONObject(plugin.getConfigKeys()).getString("platform_id"));
        assertEquals("{\"has_notch\":false,\"notch_height\":0}", plugin.getPhoneNotchInfo());
        assertEquals("com.zf3", plugin.getPackageName());
        assertEquals("1.0", plugin.AppVersion());
        // The back key goes to the activity before DispayExit is asked; the test then expects
        // false and the SDK's onKeyDown reached by reflection, as its log line shows.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(plugin.DispayExit());
        assertTrue(logHas("JKSdk--reflect--onKeyDown"));
        plugin.SetFloatViewLocation(2);
        plugin.CustomizeEvent("level", 3);
        assertTrue(logHas("JKSdkCallImpl--setFloatViewLocation 2"));
        assertTrue(logHas("JKSdkCallImpl--customizeEvent level 3"));
        // The privacy link opens as a started activity whose data is exactly the URL given.
        plugin.showPrivacyAgreement("https://example.com/privacy");
        assertEquals("https://example.com/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckOnlyAfterPrivacyConsent() {
        long queries = updateAnswers();
        // With consent already given by GameApplication, one call gives one answer.
        BradedexLebianSDKPlugin.queryUpdate();
        assertEquals("GameApplication gave consent", queries + 1, updateAnswers());
        // Clearing the static sContext makes queryUpdate answer nothing; setPrivacyChecked with
        // the activity brings answers back.
        ReflectionHelpers.setStaticField(BradedexLebianSDKPlugin.class, "sContext", null);
        BradedexLebianSDKPlugin.queryUpdate();
        assertEquals(queries + 1, updateAnswers());
        BradedexLebianSDKPlugin.setPrivacyChecked(activity);
        BradedexLebianSDKPlugin.queryUpdate();
        assertEquals(queries + 2, updateAnswers());
    }
}
