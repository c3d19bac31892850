/*
 * Checks crash-reporting start-up. Bugly's app ID and device ID are expected to be set once the
 * inherited activity exists, while AppCenter must stay unconfigured. The proxy's calls are then
 * run to show that each returns normally while AppCenter is off.
 */
package com.zf3.crashes;

import android.os.Build;

import com.microsoft.appcenter.AppCenter;
import com.tencent.bugly.crashreport.CrashReport;
import com.zf3.GameTest;
import com.zf3.crashes.appcenter.AppCenterProxy;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class CrashReportingTest extends GameTest {
    @Test
    public void withoutAKeyAppCenterStaysOffAndBuglyCameUpWithTheActivity() {
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals(Build.MODEL, CrashReport.getDeviceID(activity));

        // The default handler is captured before initAppcenter so the later assertSame can prove
        // that initialising left it unchanged.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        AppCenterProxy proxy = new AppCenterProxy();
        assertFalse(AppCenterProxy.isEnabled());
        AppCenterProxy.initAppcenter();
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(AppCenter.isConfigured());
        assertNull(proxy.minidumpPath());
        // With AppCenter off, these calls are only expected to return without throwing; nothing
        // about their effect is checked.
        proxy.notifyLogsReady();
        proxy.setUserId("player-7");
    }
}
