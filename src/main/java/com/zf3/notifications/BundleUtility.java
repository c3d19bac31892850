package com.zf3.notifications;

import android.os.Bundle;

import com.zf3.core.ZLog;

/**
 * Reads numbers from bundles built by native code, which may store them as any number type or as
 * text.
 */
class BundleUtility {
    static int getInt(Bundle bundle, String key, int defaultValue) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                ZLog.taggedWarn("Notifications", String.format("\"%s\" is not a number: %s", key, value));
            }
        }
        return defaultValue;
    }
}
