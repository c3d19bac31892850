/*
 * Reports connectivity changes to native code and opens URLs in other activities. Changes arrive
 * two ways. registerNetworkCallback installs a ConnectivityManager callback for Wi-Fi, cellular,
 * Ethernet and VPN transports. startVpnChecking polls VPN state every VPN_CHECK_INTERVAL_MS on the
 * main looper. Both paths update m_lastKnownVpnState and pass the VPN state and the networkType
 * code to the native onNetworkStateChanged. cleanup stops the poll and unregisters the callback.
 * openUrl and openInWebView launch an activity only after canBeHandled finds one that resolves the
 * intent.
 */
package com.zf3.network;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

import java.util.List;

public class AndroidNetworkManager {
    /**
     * Non-null only while polling is running; startVpnChecking uses it as its already-started
     * guard, and cleanup clears it.
     */
    private Handler m_vpnCheckHandler;
    /**
     * Written by both the poller and the network callback. The poller notifies only when the
     * current state differs from this value, so a callback that has just updated it keeps the next
     * poll from reporting the same change again.
     */
    private boolean m_lastKnownVpnState = false;
    private static final int VPN_CHECK_INTERVAL_MS = 2000; // Check VPN state every 2 seconds
    /**
     * Kept so cleanup can unregister the same instance; only the most recently registered callback
     * is held here.
     */
    private ConnectivityManager.NetworkCallback m_networkCallback;

    /**
     * Requires a non-null activity from ServiceLocator. MATCH_DEFAULT_ONLY limits the match to
     * activities that accept default-category intents.
     */
    private boolean canBeHandled(Intent intent) {
        PackageManager packageManager = ServiceLocator.instance().getActivity().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    public void cleanup() {
        if (m_vpnCheckHandler != null) {
            // A null token removes every pending post, which ends the self-rescheduling VPN poll.
            m_vpnCheckHandler.removeCallbacksAndMessages(null);
            m_vpnCheckHandler = null;
        }

        Context context = ServiceLocator.instance().getGlobalContext();
        // With no context, or no callback ever registered, there is nothing to unregister, so the
        // method stops here.
        if (context == null || m_networkCallback == null) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(m_networkCallback);
        }
    }

    /**
     * Result codes: 1 Wi-Fi, 2 Ethernet, 3 any mobile type or WiMAX, 4 any other active type or a
     * connected VPN with no active network, -1 otherwise. The global context is dereferenced
     * without a null check.
     */
    public int networkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager)ServiceLocator.instance().getGlobalContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        return 1;
                    case ConnectivityManager.TYPE_ETHERNET:
                        return 2;
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_WIMAX:
                        return 3;
                    default:
                        return 4;
                }
            } else {
                // Reached only when there is no active network info; a connected VPN is then still
                // reported as type 4.
                NetworkInfo vpnInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                if (vpnInfo != null && vpnInfo.isConnected())
                    return 4;
            }
        }
        return -1;
    }

    /**
     * Starts the app's WebViewActivity, passing the URL and the script as the extras "url" and
     * "embedJs". Returns false without launching when no activity resolves the intent.
     */
    public boolean openInWebView(String url, String embedJs)
    {
        Intent intent = new Intent(ServiceLocator.instance().getGlobalContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("embedJs", embedJs);
        if (canBeHandled(intent)) {
            ServiceLocator.instance().getActivity().startActivity(intent);
            return true;
        } else
            return false;
    }

    public boolean openUrl(String url)
    {
        // An unsupported scheme finds no handler, so the method returns false instead of throwing.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        if (canBeHandled(intent)) {
            ServiceLocator.instance().getActivity().startActivity(intent);
            return true;
        } else
            return false;
    }

    public void registerNetworkCallback(final long cppInstance) {
        Context context = ServiceLocator.instance().getGlobalContext();
        if (context == null) {
            ZLog.e("AndroidNetworkManager", "Failed to get global context from ServiceLocator");
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            ZLog.e("AndroidNetworkManager", "Failed to get ConnectivityManager service");
            return;
        }

        // With several transport types added, the request matches a network that has any one of
        // them.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);

        // Each callback ignores the network it was given and re-reads global state: whether the
        // active network has VPN transport, and the networkType code. cppInstance is captured at
        // registration.
        m_networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                ZLog.d("AndroidNetworkManager", "On available network " + network.toString());
                m_lastKnownVpnState = vpnConnected();
                onNetworkStateChanged(cppInstance, m_lastKnownVpnState, networkType());
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                ZLog.d("AndroidNetworkManager", "On capabilities changed for network " + network.toString());
                m_lastKnownVpnState = vpnConnected();
                onNetworkStateChanged(cppInstance, m_lastKnownVpnState, networkType());
            }

            @Override
            public void onLost(Network network) {
                // The active network may already be a different one here, so native code receives
                // the state after the loss.
                ZLog.d("AndroidNetworkManager", "On lost network " + network.toString());
                m_lastKnownVpnState = vpnConnected();
                onNetworkStateChanged(cppInstance, m_lastKnownVpnState, networkType());
            }
        };

        // Registration errors are logged and swallowed, so the caller gets no signal that
        // callbacks will not arrive.
        try {
            connectivityManager.registerNetworkCallback(builder.build(), m_networkCallback);
            ZLog.i("AndroidNetworkManager", "Successfully registered network callback");
        } catch (SecurityException e) {
            ZLog.e("AndroidNetworkManager", "Security exception when registering network callback: " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            ZLog.e("AndroidNetworkManager", "Invalid arguments when registering network callback: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            ZLog.e("AndroidNetworkManager", "Failed to register network callback: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void startVpnChecking(final long cppInstance) {
        // A second call while polling is running does nothing, so the first cppInstance stays in
        // use.
        if (m_vpnCheckHandler == null) {
            // Seeding the state here means the first run notifies only if the VPN state changed
            // after this call; there is no initial report.
            m_lastKnownVpnState = vpnConnected();
            Runnable vpnCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    boolean currentVpnState = vpnConnected();
                    if (currentVpnState != m_lastKnownVpnState) {
                        m_lastKnownVpnState = currentVpnState;
                        ZLog.d("AndroidNetworkManager", "VPN state changed to: " + currentVpnState);
                        onNetworkStateChanged(cppInstance, currentVpnState, networkType());
                    }
                    // Reschedules itself until cleanup removes the pending posts.
                    m_vpnCheckHandler.postDelayed(this, VPN_CHECK_INTERVAL_MS);
                }
            };

            // Bound to the main looper, so checks and native notifications run on the main thread
            // whichever thread started polling.
            m_vpnCheckHandler = new Handler(Looper.getMainLooper());
            m_vpnCheckHandler.post(vpnCheckRunnable);
        }
    }

    /**
     * True only when a default network exists and has VPN transport; a missing context, service or
     * network gives false.
     */
    public boolean vpnConnected() {
        Context context = ServiceLocator.instance().getGlobalContext();
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * Native receiver; cppInstance is the value captured when polling started or the callback was
     * registered.
     */
    private native void onNetworkStateChanged(long cppInstance, boolean vpn_connected, int network_type);
}
