/*
 * Stand-in for the native game engine: the calls AndroidNetworkManager makes into it, written to the journal.
 */
package engine;

import com.zf3.network.AndroidNetworkManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidNetworkManager.class)
public class ShadowAndroidNetworkManager {
    @Implementation
    protected void onNetworkStateChanged(long cppInstance, boolean vpn_connected, int network_type) {
        NativeJournal.record("AndroidNetworkManager", "onNetworkStateChanged", cppInstance, vpn_connected, network_type);
    }
}
