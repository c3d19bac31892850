/*
 * Checks the device-information getters, the haptic engine, the preferred-locale list, the share
 * sheet and keep-screen-on against Robolectric shadows. The first test sets shadow values (build
 * fields, secure settings, package times, battery, telephony, memory, display) and compares each
 * static getter's result with them. The second leaves the SIM operator and Android ID unset to
 * check the fallbacks. The vibration test reads back the steps the shadow vibrator last recorded.
 */
package com.zf3.deviceinfo;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zf3.GameTest;
import com.zf3.core.ServiceLocator;
import com.zf3.haptic.Engine;
import com.zf3.localization.SystemLocale;
import com.zf3.nativesharing.android.AndroidNativeSharing;
import com.zf3.sleepcontrol.AndroidSleepControl;
import com.zf3.tracking.AndroidTrackingManager;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowVibrator;

import static com.zf3.deviceinfo.AndroidDeviceInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends GameTest {
    /** What the vibrator played last, as amplitude/duration steps. */
    static class Played extends ShadowVibrator {
        static String steps() {
            // Each step's text is shortened to amplitude/duration. For example, a step with
            // amplitude 0.2 and duration 120 becomes "0.2/120". Only steps with frequency 0.0
            // match the pattern and are rewritten.
            return vibrationEffectSegments.toString().replaceAll("Step\\{amplitude=([\\d.]+), frequencyHz=0.0, duration=(\\d+)}", "$1/$2");
        }
    }

    @Test
    public void deviceInfoGivesTheDevicesValues() {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setManufacturer("Acme Inc");
        ShadowBuild.setModel("A1");
        ShadowBuild.setVersionRelease("15");
        Locale.setDefault(Locale.CANADA_FRENCH);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        PackageInfo pkg = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Package times are in milliseconds, but the getters are expected to give whole seconds.
        // So 1700000123456 becomes 1700000123, and the trailing 456 ms are dropped.
        pkg.firstInstallTime = 1700000123456L;
        pkg.lastUpdateTime = 1700000999999L;
        shadowOf(activity.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 73);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier");
        shadowOf(activity.getSystemService(NotificationManager.class)).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB; shifting a long keeps the value from overflowing int.
        memory.totalMem = 4L << 30;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // At 400 dpi the 1080×1920 screen measures 2.7 × 4.8 inches, and type is expected to be
        // "phone". After the dpi drops to 160 it measures 6.75 × 12 inches, and type is expected
        // to be "tablet".
        display.setWidth(1080);
        display.setHeight(1920);
        display.setXdpi(400);
        display.setYdpi(400);
        display.setDensityDpi(420);

        assertEquals("a1b2", androidId());
        assertEquals(1700000123, appInstallTime());
        assertEquals(1700000999, appUpdateTime());
        assertEquals("1.0", appVersion());
        assertTrue(areNotificationsEnabled());
        // A capacity of 73 percent is expected back as the fraction 0.73.
        assertEquals(0.73f, batteryLevel(), 1e-6);
        assertEquals("Acme", brand());
        assertEquals("Carrier", carrier());
        // The default locale CANADA_FRENCH is expected to give country "CA" and language "fr".
        assertEquals("CA", countryCode());
        assertEquals("15", getOSVersion());
        assertFalse(isRooted());
        assertEquals("fr", languageCode());
        assertEquals("Acme Inc", manufacturer());
        assertEquals("A1", model());
        assertEquals(420, screenDpi());
        assertEquals(4L << 30, totalMemory());
        assertEquals("phone", type());
        display.setXdpi(160);
        display.setYdpi(160);
        assertEquals("tablet", type());
    }

    @Test
    public void deviceWithoutSimIdOrNotificationsGivesFallbacks() {
        // No SIM operator or Android ID is set here, so carrier and androidId are expected to fall
        // back to "Unknown" and "UNDEFINED". The vendor identifier is expected to be empty until
        // an ID is stored, and then to equal that ID.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(areNotificationsEnabled());
        assertEquals("Unknown", carrier());
        assertEquals("UNDEFINED", androidId());
        assertEquals("", new AndroidTrackingManager().identifierForVendor());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", new AndroidTrackingManager().identifierForVendor());
    }

    @Test
    public void vibrationsPlayUnlessRingerIsSilentOrPatternEmpty() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // In vibrate ringer mode vibrations play; the later switch to silent mode must block them.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Engine haptic = new Engine();
        // Amplitude 51 out of 255 is recorded as 0.2, so this event reads "0.2/120".
        haptic.playEvent(120, 51);
        assertEquals("[0.2/120]", Played.steps());
        // Durations and amplitudes pair up by index: 255 becomes 1.0, 0 becomes 0.0 and 51 becomes
        // 0.2.
        haptic.playPattern(new long[]{100, 50, 200}, new int[]{255, 0, 51});
        String pattern = "[1.0/100, 0.0/50, 0.2/200]";
        assertEquals(pattern, Played.steps());
        // The empty pattern and both calls made in silent mode must record nothing, so the last
        // recorded steps still equal the earlier pattern.
        haptic.playPattern(new long[0], new int[0]);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        haptic.playEvent(300, 255);
        haptic.playPattern(new long[]{10}, new int[]{10});
        assertEquals(pattern, Played.steps());
    }

    @Test
    public void localesShareSheetAndKeepScreenOnReachAndroid() {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // The locale order must be kept as given: French first, then US English.
        config.setLocales(LocaleList.forLanguageTags("fr-FR,en-US"));
        activity.getResources().updateConfiguration(config, null);
        assertArrayEquals(new String[]{"fr-FR", "en-US"}, new SystemLocale().getPreferredLocales());

        new AndroidNativeSharing().show("Score", "I scored 42");
        // The share call is expected to start a chooser titled "Score". The wrapped intent is a
        // plain-text send carrying the message as its text and the title as its subject.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Score", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertEquals("text/plain", send.getType());
        assertEquals("I scored 42", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertEquals("Score", send.getStringExtra(Intent.EXTRA_SUBJECT));

        GLSurfaceView view = ServiceLocator.instance().get(GLSurfaceView.class);
        // The call is made from the game thread, as the engine would make it. Draining that thread
        // and then idling the main looper lets any work it posts to the UI thread run before the
        // view is checked.
        view.queueEvent(() -> AndroidSleepControl.setKeepScreenOn(true));
        drainGameThread();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getKeepScreenOn());
        // Called directly on the test thread, the off switch is expected to take effect with no
        // idling.
        AndroidSleepControl.setKeepScreenOn(false);
        assertFalse(view.getKeepScreenOn());
    }
}
