/*
 * Returns the user's preferred locales as language tags, in the order the activity's configuration
 * lists them. Without an activity it returns a single tag for the JVM default locale.
 */
package com.zf3.localization;

import android.content.Context;
import android.os.LocaleList;

import com.zf3.core.ServiceLocator;

import java.util.Locale;

public class SystemLocale {
    public String[] getPreferredLocales() {
        Context context = ServiceLocator.instance().getActivity();
        if (context != null) {
            LocaleList localeList = context.getResources().getConfiguration().getLocales();
            // The array is sized from the list, so an empty LocaleList gives an empty array, not
            // the fallback.
            String[] result = new String[localeList.size()];
            for (int i = 0; i < localeList.size(); ++i) {
                Locale locale = localeList.get(i);
                result[i] = locale.toLanguageTag();
            }
            return result;
        } else
            return fallback();
    }

    private String[] fallback() {
        return new String[]{Locale.getDefault().toLanguageTag()};
    }
}
