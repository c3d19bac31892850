/*
 * Answers device and app queries through static getters that read Android system services, Build
 * constants, the default Locale or the package manager. The context comes from ServiceLocator:
 * some methods use its current Activity and others its global context. Several of them check that
 * context for null, log a tagged error and return a fallback such as 0, -1, false or "Unknown".
 * The package lookups turn millisecond timestamps into seconds and return 0 or "UNDEFINED" when
 * the lookup throws. type() takes its answer from isTablet(), so both rest on the same
 * physical-size threshold.
 */
package com.zf3.deviceinfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.core.app.NotificationManagerCompat;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

import java.io.File;
import java.util.Locale;

public class AndroidDeviceInfo {

    public static String androidId() {
        final String androidId = Settings.Secure.getString(ServiceLocator.instance().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The literal "UNDEFINED" replaces a null setting, so callers get a non-null string in
        // both branches.
        return (androidId == null) ? "UNDEFINED" : androidId;
    }

    public static long appInstallTime() {
        try {
            final Context context = ServiceLocator.instance().getActivity();
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime is in milliseconds, and integer division truncates it to whole
            // seconds, e.g. 1700000000123 becomes 1700000000.
            return packageInfo.firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e("AndroidDeviceInfo", "Can't get app install time.");
        }
        // This line is reached only when the package lookup throws, so 0 doubles as the "unknown"
        // marker.
        return 0;
    }

    public static long appUpdateTime() {
        try {
            final Context context = ServiceLocator.instance().getActivity();
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Like the install time, this truncates milliseconds to seconds and returns 0 if the
            // lookup fails.
            return packageInfo.lastUpdateTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e("AndroidDeviceInfo", "Can't get app update time.");
        }
        return 0;
    }

    public static String appVersion() {
        try {
            final Context context = ServiceLocator.instance().getActivity();
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e("AndroidDeviceInfo", "Can't get app version.");
        }

        // This fallback applies only when the package can't be found.
        return "UNDEFINED";
    }

    public static boolean areNotificationsEnabled() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(ServiceLocator.instance().getGlobalContext());
        // Notifications count as enabled only if the app-wide switch is on and the importance is
        // not IMPORTANCE_NONE, and the early return skips the importance query when the switch is
        // off.
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            return false;
        }
        final int importance = notificationManagerCompat.getImportance();
        return importance != NotificationManager.IMPORTANCE_NONE;
    }

    public static boolean areNotificationsWithEmojiSupported() {
        // This returns a constant and makes no device query.
        return true;
    }

    public static float batteryLevel() {
        Context applicationContext = ServiceLocator.instance().getGlobalContext();

        if (applicationContext == null) {
            ZLog.taggedError("AndroidDeviceInfo", "Valid application context is required for the \"batteryLevel\" method to work.");
            // Without a context this returns 0, which reads the same as an empty battery.
            return 0;
        }

        BatteryManager bm = (BatteryManager)applicationContext.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is a percentage from 0 to 100, and dividing by 100f scales it to a
        // fraction, e.g. 57 becomes 0.57.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) / 100f;
    }

    public static String brand() {
        return Build.BRAND;
    }

    /**
     * @return carrier name or "Unknown" if it couldn't be found
     */
    public static String carrier() {
        Context applicationContext = ServiceLocator.instance().getGlobalContext();

        if (applicationContext == null) {
            ZLog.taggedError("AndroidDeviceInfo", "Valid application context is required for the \"carrier\" method to work.");
            return "Unknown";
        }

        TelephonyManager tm = (TelephonyManager)applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Each missing step (no context, no TelephonyManager, a null operator name) falls back to
        // "Unknown", and any non-null name, even an empty one, is returned unchanged.
        if (tm == null) {
            return "Unknown";
        }

        String carrier = tm.getSimOperatorName();
        if (carrier == null) {
            return "Unknown";
        }

        return carrier;
    }

    public static String countryCode() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    public static String getOSVersion(){
        return Build.VERSION.RELEASE;
    }

    public static boolean isRooted() {

        // Only whether a file named su exists in one of these fixed directories is checked, not
        // whether it can be run, and the first hit ends the search.
        String[] paths = { "/sbin/", "/system/bin/", "/system/xbin/",
                "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/" };
        for (String path : paths) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is the diagonal in inches at or above which isTablet reports a tablet.
     */
    private static final double m_minimumDisplaySizeForTablet = 6.5;

    /**
     * Determine if current device is tablet
     */
    public static boolean isTablet() {
        Activity activity = ServiceLocator.instance().getActivity();

        if (activity == null) {
            ZLog.taggedError("AndroidDeviceInfo", "Valid Activity instance is required for the \"isTablet\" method to work.");
            return false;
        }

        DisplayMetrics metrics  = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // Width and height in inches are pixels divided by the dpi of each axis, and the diagonal
        // follows from Pythagoras, e.g. 1600x2560 at 320 dpi gives 5 by 8 inches and a diagonal of
        // about 9.43, above the threshold.
        double dx = metrics.widthPixels / metrics.xdpi;
        double dy = metrics.heightPixels / metrics.ydpi;
        double size = Math.sqrt(dx * dx + dy * dy);
        return size >= m_minimumDisplaySizeForTablet;
    }

    public static String languageCode() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public static String manufacturer() {
        return Build.MANUFACTURER;
    }

    public static String model() {
        return Build.MODEL;
    }

    public static int screenDpi() {
        Activity activity = ServiceLocator.instance().getActivity();

        if (activity == null) {
            ZLog.taggedError("AndroidDeviceInfo", "Valid Activity instance is required for the \"screenDpi\" method to work.");
            return 0;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // densityDpi is the density bucket, not the per-axis physical dpi that isTablet uses.
        return metrics.densityDpi;
    }

    public static long totalMemory() {
        Context applicationContext = ServiceLocator.instance().getGlobalContext();

        if (applicationContext == null) {
            ZLog.taggedError("AndroidDeviceInfo", "Valid application context is required for the \"totalMemory\" method to work.");
            // -1 marks a missing context and can't be confused with a real byte count.
            return -1;
        }

        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // totalMem is reported in bytes.
        return memoryInfo.totalMem;
    }

    public static String type() {
        // This inherits the fallback of isTablet, so a missing Activity yields "phone".
        return isTablet() ? "tablet" : "phone";
    }
}
