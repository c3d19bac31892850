/*
 * Tests AndroidNetworkManager against Robolectric's connectivity shadow. It covers callbacks that
 * report state to native, the mapping of network types to numbers, VPN polling on the main looper,
 * opening URLs and the web-view activity. connect sets the active network info, and the
 * capabilities of the network with the same type number, with or without the VPN transport. states
 * reads from the journal what reached native.
 */
package com.zf3.network;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zf3.GameTest;

import engine.NativeJournal;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowWebView;

import static android.net.ConnectivityManager.*;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: network state and VPN, open URL, web view. */
public class NetworkStateTest extends GameTest {
    private static ShadowConnectivityManager net() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
    }

    private static NetworkInfo info(int type) {
        // A network of the given type that is available and connected, with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
    }

    private static void connect(int type, boolean vpn) {
        net().setActiveNetworkInfo(info(type));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (vpn) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        }
        // The network is made from the type number, so these capabilities belong to the same
        // network the callbacks receive for that type.
        net().setNetworkCapabilities(ShadowNetwork.newInstance(type), caps);
    }

    private static List<String> states() {
        return NativeJournal.entries().stream().filter(e -> e.startsWith("AndroidNetworkManager.")).collect(toList());
    }

    @Test
    public void networkChangesReachNativeUntilCleanup() {
        AndroidNetworkManager manager = new AndroidNetworkManager();
        manager.registerNetworkCallback(5);
        // Registering is expected to add one callback to the shadow, which the test then drives
        // directly.
        NetworkCallback callback = net().getNetworkCallbacks().iterator().next();
        Network wifi = ShadowNetwork.newInstance(TYPE_WIFI);
        connect(TYPE_WIFI, true);
        callback.onAvailable(wifi);
        connect(TYPE_WIFI, false);
        // Expected trace: onAvailable with VPN on gives (5, true, 1), and this change after VPN is
        // dropped gives (5, false, 1). The callback's own capabilities argument is null here. The
        // loss below, with no active network, gives (5, false, -1).
        callback.onCapabilitiesChanged(wifi, null);
        net().setActiveNetworkInfo(null);
        callback.onLost(wifi);
        String s = "AndroidNetworkManager.onNetworkStateChanged(5, ";
        assertEquals(List.of(s + "true, 1)", s + "false, 1)", s + "false, -1)"), states());
        manager.cleanup();
        assertTrue(net().getNetworkCallbacks().isEmpty());
    }

    @Test
    public void networkTypeMapsActiveNetworkAndConnectedVpn() {
        AndroidNetworkManager manager = new AndroidNetworkManager();
        int[] types = {TYPE_WIFI, TYPE_ETHERNET, TYPE_MOBILE, TYPE_BLUETOOTH};
        for (int i = 0; i < types.length; i++) {
            connect(types[i], false);
            // Wifi, ethernet, mobile and bluetooth are expected to map to 1, 2, 3 and 4 in that
            // order.
            assertEquals(i + 1, manager.networkType());
        }
        net().setActiveNetworkInfo(null);
        assertEquals(-1, manager.networkType());
        // With no active network but a VPN network info present, the type is expected to be 4, the
        // same number as bluetooth.
        net().setNetworkInfo(TYPE_VPN, info(TYPE_VPN));
        assertEquals(4, manager.networkType());
    }

    @Test
    public void vpnPollingReportsChangesUntilCleanup() {
        connect(TYPE_WIFI, false);
        AndroidNetworkManager manager = new AndroidNetworkManager();
        // Wifi without VPN is set first, and that starting state is not reported. After VPN turns
        // on, two seconds of main-looper time let a poll report (6, true, 1). After cleanup, four
        // more seconds pass with VPN off, and nothing further reaches native.
        manager.startVpnChecking(6);
        shadowOf(Looper.getMainLooper()).idle();
        connect(TYPE_WIFI, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        manager.cleanup();
        connect(TYPE_WIFI, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("AndroidNetworkManager.onNetworkStateChanged(6, true, 1)"), states());
    }

    @Test
    public void openUrlStartsViewIntentOnlyWhenHandled() {
        AndroidNetworkManager manager = new AndroidNetworkManager();
        // While no activity resolves the view intent, openUrl returns false and starts nothing.
        assertFalse(manager.openUrl("https://example.com/"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, ShadowResolveInfo.newResolveInfo("Browser", "browser"));
        assertTrue(manager.openUrl("https://example.com/"));
        assertTrue(view.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void webViewLoadsUrlRunsScriptTakesIntentFallbackAndClosesOnPause() {
        assertTrue(new AndroidNetworkManager().openInWebView("https://example.com/", "go()"));
        // The intent openInWebView started is used to build the web-view activity, so the URL and
        // script reach it through that intent.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        WebView view = (WebView) ((ViewGroup) web.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("https://example.com/", shadow.getLastLoadedUrl());
        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(view, "https://example.com/");
        // The script is expected to run once the page has finished loading.
        assertEquals("go()", shadow.getLastEvaluatedJavascript());
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.net/"));
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://x#Intent;scheme=https;S.browser_fallback_url=https%3A%2F%2Fexample.org%2F;end"));
        assertEquals("https://example.org/", shadow.getLastLoadedUrl());
        // Pausing the web-view activity is expected to finish it.
        web.pause();
        assertTrue(web.get().isFinishing());
    }
}
