// Stand-in for the Adjust SDK (not served here): only the members the project calls.
package com.adjust.sdk;

import android.content.SharedPreferences;

/**
 * Where this install came from. The stand-in gives an organic attribution on the first session
 * and one built from a processed deep link's adj_* parameters (see Adjust).
 */
public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String costType;
    public Double costAmount;
    public String costCurrency;

    private static final String KEY = "attribution.";

    void save(SharedPreferences.Editor editor) {
        editor.putBoolean(KEY + "set", true)
                .putString(KEY + "trackerToken", trackerToken)
                .putString(KEY + "trackerName", trackerName)
                .putString(KEY + "network", network)
                .putString(KEY + "campaign", campaign)
                .putString(KEY + "adgroup", adgroup)
                .putString(KEY + "creative", creative)
                .putString(KEY + "clickLabel", clickLabel)
                .putString(KEY + "costType", costType)
                .putString(KEY + "costAmount", costAmount == null ? null : costAmount.toString())
                .putString(KEY + "costCurrency", costCurrency);
    }

    /** The attribution saved in prefs, or null when none was ever saved. */
    static AdjustAttribution load(SharedPreferences prefs) {
        if (!prefs.getBoolean(KEY + "set", false)) return null;
        AdjustAttribution a = new AdjustAttribution();
        a.trackerToken = prefs.getString(KEY + "trackerToken", null);
        a.trackerName = prefs.getString(KEY + "trackerName", null);
        a.network = prefs.getString(KEY + "network", null);
        a.campaign = prefs.getString(KEY + "campaign", null);
        a.adgroup = prefs.getString(KEY + "adgroup", null);
        a.creative = prefs.getString(KEY + "creative", null);
        a.clickLabel = prefs.getString(KEY + "clickLabel", null);
        a.costType = prefs.getString(KEY + "costType", null);
        String cost = prefs.getString(KEY + "costAmount", null);
        a.costAmount = cost == null ? null : Double.valueOf(cost);
        a.costCurrency = prefs.getString(KEY + "costCurrency", null);
        return a;
    }

    @Override
    public String toString() {
        return "tt:" + trackerToken + " tn:" + trackerName + " net:" + network + " cam:" + campaign
                + " adg:" + adgroup + " cre:" + creative + " cl:" + clickLabel + " ct:" + costType
                + " ca:" + costAmount + " cc:" + costCurrency;
    }
}
