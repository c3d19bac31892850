/*
 * Checks the flow of SplashCommon as an ad network's splash sees it through two overridden steps.
 * Without the isOpenSplash flag the splash goes straight to next. With the flag, it asks only for
 * the permissions not yet held, or fetches at once if all are held. After a refusal, the
 * platform_id in TrackSdkConfig decides between fetching the ad and moving on. Tests change the
 * shared config in place and reload it afterwards.
 */
package com.braletor.ads;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.ads.splash.SplashCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashCommonTest {
    /** An ad network's splash: records the steps SplashCommon takes. */
    public static class Splash extends SplashCommon {
        final List<String> steps = new ArrayList<>();
        @Override public void fetchSplashAd() { steps.add("fetch"); }
        @Override public void next() { steps.add("next"); }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<Splash> open() {
        // With isOpenSplash true the splash goes on to permissions and the ad, unlike the first
        // test, which never sets it.
        app.getSharedPreferences("splash_sp", 0).edit().putBoolean("isOpenSplash", true).commit();
        return Robolectric.buildActivity(Splash.class).setup();
    }

    @Test
    public void splashWithFlagOffGoesNext() throws Exception {
        ((JSONObject) field(TrackSdkConfig.getInstance())).remove("platform_id");
        // The base class is built without the isOpenSplash flag, so it takes the next path and
        // logs "next".
        SplashCommon splash = Robolectric.buildActivity(SplashCommon.class).setup().get();
        assertEquals("1", TrackSdkConfig.getInstance().get("platform_id"));
        assertTrue(ShadowLog.getLogsForTag("SplashCommon").stream().anyMatch(l -> l.msg.equals("next")));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        splash.setFlagWindow();
        // setFlagWindow sets full screen both as a window flag and as a system UI visibility flag.
        assertNotEquals(0, splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNotEquals(0, splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void allPermissionsHeldFetchesWithoutDialog() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, WRITE_CALENDAR, ACCESS_FINE_LOCATION);
        ActivityController<Splash> c = open();
        assertNull(shadowOf(c.get()).getLastRequestedPermission());
        assertEquals(List.of("fetch"), c.get().steps);

        // A resume alone does not move on; only once mCanJump is set does the next resume call
        // next.
        c.pause().resume();
        assertEquals(List.of("fetch"), c.get().steps);
        c.pause();
        c.get().mCanJump = true;
        c.resume();
        assertEquals(List.of("fetch", "next"), c.get().steps);
        // Back and Home are both consumed and the splash is not finished, so keys cannot close it.
        assertTrue(c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
        assertTrue(c.get().onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(0, KeyEvent.KEYCODE_HOME)));
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void permissionAnswerDecidesAdOrNext() throws Exception {
        shadowOf(app).grantPermissions(WRITE_CALENDAR, WRITE_EXTERNAL_STORAGE);
        Splash splash = open().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        // Only the two missing permissions are asked for, in this order.
        assertArrayEquals(new String[] {READ_PHONE_STATE, ACCESS_FINE_LOCATION}, ask.requestedPermissions);
        // Nothing happens until the dialog is answered.
        assertEquals(List.of(), splash.steps);

        JSONObject config = (JSONObject) field(TrackSdkConfig.getInstance());
        // With the phone-state permission refused, platform "1" still fetches, while "6" and "60"
        // go to next.
        for (String platform : new String[] {"1", "6", "60"}) {
            config.put("platform_id", platform);
            splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {-1, 0});
        }
        // Once READ_PHONE_STATE is granted, a refused location no longer stops the fetch, even on
        // platform "60".
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {0, -1});
        assertEquals(List.of("fetch", "next", "next", "fetch"), splash.steps);
        // Reloads the asset so the changed platform_id does not carry over into other tests
        // through the singleton.
        TrackSdkConfig.getInstance().init(app);
    }

    /**
     * Reads the private config object by reflection, so tests can change it in place and steer the
     * platform choice.
     */
    private static Object field(TrackSdkConfig config) throws Exception {
        java.lang.reflect.Field f = TrackSdkConfig.class.getDeclaredField("config");
        f.setAccessible(true);
        return f.get(config);
    }
}
