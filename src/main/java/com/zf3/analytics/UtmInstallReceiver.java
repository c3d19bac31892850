/*
 * Captures install referrer data from a broadcast Intent, parses its query-style "referrer" extra
 * into key/value pairs and saves them in the private "zf_utm" preferences file. UtmTagsCollector
 * also uses the static parser and preference accessor, so both paths write to and read from the
 * same store. The static getters read utm_* keys from that store through the global context.
 */
package com.zf3.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.zf3.core.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class UtmInstallReceiver extends BroadcastReceiver {
	/**
	 * Drops everything up to the first '?', then splits on '&' and then on '='. A piece with no
	 * '=' is skipped, text after a second '=' is lost, values are not URL-decoded and a repeated
	 * key keeps its last value, e.g. "?a=1&b=x=y&c" gives {a=1, b=x}.
	 */
	protected static HashMap<String, String> getHashMapFromQuery(String query) {
		HashMap<String, String> parameters = new HashMap<String, String>();

		// Parse query
		int startIdx = query.indexOf("?");
		String q = (startIdx != -1) ? query.substring(startIdx + 1) : query;
		String[] params = q.split("&");
		for (String param : params) {
			String pair[] = param.split("=");

			if (pair.length >= 2) {
				parameters.put(pair[0], pair[1]);
			}
		}
		return parameters;
	}

	protected static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("zf_utm", Context.MODE_PRIVATE);
	}
	/**
	 * Returns "" when the key was never stored.
	 */
	public static String getUtmMedium() {
		return getPreferences(ServiceLocator.instance().getGlobalContext()).getString("utm_medium", "");
	}
	public static String getUtmSource() {
		return getPreferences(ServiceLocator.instance().getGlobalContext()).getString("utm_source", "");
	}
	public static String getUtmCampaign() {
		return getPreferences(ServiceLocator.instance().getGlobalContext()).getString("utm_campaign", "");
	}
	public static String getUtmContent() {
		return getPreferences(ServiceLocator.instance().getGlobalContext()).getString("utm_content", "");
	}
	public static String getUtmTerm() {
		return getPreferences(ServiceLocator.instance().getGlobalContext()).getString("utm_term", "");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Analytics", "UtmInstallReceiver.onReceive (deprecated api)");

		// Retrieve post-install referrer Intent extras
		Bundle extras = intent.getExtras();
		if (extras == null) {
			Log.w("Analytics", "UtmInstallReceiver.onReceive, extras is null");
			return;
		}
		String referrerString = extras.getString("referrer");
		if (referrerString == null) {
			Log.w("Analytics", "UtmInstallReceiver.onReceive, referrer string is null");
			return;
		}
		Log.i("Analytics", "Referrer string: " + referrerString);

		HashMap<String, String> referrerParameters = getHashMapFromQuery(referrerString);

		// Store referrer parameters
		SharedPreferences.Editor storedParameters = getPreferences(context).edit();
		// Every parsed key is stored as given, not only utm_* ones, and overwrites any earlier
		// value; apply writes asynchronously.
		for (Map.Entry<String, String> entry : referrerParameters.entrySet()){
			storedParameters.putString(entry.getKey(), entry.getValue() );
			Log.i("Analytics", "UTM Tag: " + entry.getKey() + " -> " + entry.getValue() );
		}
		storedParameters.apply();
	}
}
