/*
 * Fetches the install referrer from the Play Install Referrer service, parses it with
 * UtmInstallReceiver's parser, adds the Play click, install and instant values, saves everything
 * in the shared "zf_utm" preferences and hands the entries to native code. collectUtmTags starts
 * the connection on a single worker thread. The setup callback then queues the read and
 * endConnection on that same thread, so start, read and close run in order and never at once.
 */
package com.zf3.analytics;

import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UtmTagsCollector implements InstallReferrerStateListener {

	private final Executor m_workerThread;
	private final InstallReferrerClient m_referrerClient;

	public UtmTagsCollector() {
		m_workerThread = Executors.newSingleThreadExecutor();
		m_referrerClient = InstallReferrerClient.newBuilder(ServiceLocator.instance().getGlobalContext()).build();
	}

	/**
	 * Expects a ready connection; it is only reached from onInstallReferrerSetupFinished with an
	 * OK response. An exception before apply stores nothing and skips the native callback.
	 */
	private void getAndStoreUtmTags() {
		if (!m_referrerClient.isReady()) {
			// We should never be here
			ZLog.taggedError("Analytics", "referrer client is not ready");
			return;
		}
		try {
			ReferrerDetails details = m_referrerClient.getInstallReferrer();
			String referrerString = details.getInstallReferrer();
			long referrerClickTime = details.getReferrerClickTimestampSeconds();
			long appInstallTime = details.getInstallBeginTimestampSeconds();
			boolean isGoogleInstant = details.getGooglePlayInstantParam();

			ZLog.t("Analytics", "Referrer string: " + referrerString);

			HashMap<String, String> referrerParameters = UtmInstallReceiver.getHashMapFromQuery(referrerString);

			// Store referrer parameters
			referrerParameters.put("gp_click_time", Long.toString(referrerClickTime));
			referrerParameters.put("gp_install_time", Long.toString(appInstallTime));
			referrerParameters.put("gp_instant", Boolean.toString(isGoogleInstant));

			SharedPreferences.Editor storedParameters = UtmInstallReceiver.getPreferences(ServiceLocator.instance().getGlobalContext()).edit();
			for (Map.Entry<String, String> entry : referrerParameters.entrySet()){
				storedParameters.putString(entry.getKey(), entry.getValue() );
				ZLog.t("Analytics", "UTM Tag: " + entry.getKey() + " -> " + entry.getValue() );
			}
			storedParameters.apply();

			// The native side receives an iterator over this map's entries, in the map's
			// unspecified HashMap order.
			onUtmTagsCollected(referrerParameters.entrySet().iterator());
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.e("Analytics", e.toString());
		}
	}

	public void collectUtmTags() {
		m_workerThread.execute(() -> {
			try {
				ZLog.t("Analytics", "UtmTagsCollector.collectUtmTags (modern api)");
				m_referrerClient.startConnection(this);
			} catch (Exception e) {
				ZLog.e("Analytics", "collectUtmTags failed: ", e);
			}
		});
	}

	public String getTagValue(String key) {
		return UtmInstallReceiver.getPreferences(ServiceLocator.instance().getGlobalContext()).getString(key, "");
	}

	@Override
	public void onInstallReferrerServiceDisconnected() {
		ZLog.taggedError("Analytics", "onInstallReferrerServiceDisconnected");
		// No reconnect is attempted; the connection is only closed.
		m_workerThread.execute(() -> {
			m_referrerClient.endConnection();
		});
	}

	@Override
	public void onInstallReferrerSetupFinished(int responseCode) {
		ZLog.t("Analytics", "onInstallReferrerSetupFinished(" + responseCode + ")");
		m_workerThread.execute(() -> {
			if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
				ZLog.t("Analytics", "referrer client connection succeed");
				getAndStoreUtmTags();
			} else {
				ZLog.taggedError("Analytics", "referrer client connection failed");
			}
			// Runs for both outcomes, so the client is closed once the response is handled.
			m_referrerClient.endConnection();
		});
	}

	private native void onUtmTagsCollected(Iterator<Map.Entry<String, String>> entries);
}
