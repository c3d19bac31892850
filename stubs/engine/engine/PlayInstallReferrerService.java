/*
 * Stand-in for Google Play's install-referrer service (a host part: GetInstallReferrerService in
 * the Play Store app, com.android.vending), for tests and tries. The client library
 * com.android.installreferrer 2.2 looks the service up by the explicit component below, checks
 * the Play Store's version (8.3.73 or later), binds it with the action below and calls the AIDL
 * interface IGetInstallReferrerService.c(Bundle) (the request holds "package_name"); the answer
 * is the Bundle that ReferrerDetails reads. install() puts the Play Store with this service into
 * Robolectric's package manager; without it the device has no Play Store.
 */
package engine;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class PlayInstallReferrerService extends Service {
    static final String PLAY_STORE = "com.android.vending";
    static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    static final ComponentName COMPONENT =
            new ComponentName(PLAY_STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private static Bundle s_details = new Bundle();

    @Override
    public IBinder onBind(Intent intent) {
        return new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                return new Bundle(s_details);
            }
        };
    }

    /** Installs the Play Store whose service answers this referrer, click and install times. */
    public static void install(String referrer, long clickSeconds, long installSeconds, boolean instant) {
        s_details = new Bundle();
        s_details.putString("install_referrer", referrer);
        s_details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        s_details.putLong("install_begin_timestamp_seconds", installSeconds);
        s_details.putBoolean("google_play_instant", instant);

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = PLAY_STORE;
        playStore.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(playStore);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(COMPONENT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(COMPONENT, new IntentFilter(ACTION));

        Intent bind = new Intent(ACTION).setComponent(COMPONENT);
        IBinder binder = Robolectric.buildService(PlayInstallReferrerService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, COMPONENT, binder);
    }
}
