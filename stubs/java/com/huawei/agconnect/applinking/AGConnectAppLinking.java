// Stand-in for Huawei AppGallery Connect App Linking (not served here): only the members the project calls.
package com.huawei.agconnect.applinking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Resolves the link that opened the activity: the data URI of its current intent is the deep
 * link. There is no server, so a link is not expanded any further. The task is complete when
 * returned: success with the link, or success with null when the activity, its intent or the
 * intent's data is missing.
 */
public final class AGConnectAppLinking {
    private static final AGConnectAppLinking INSTANCE = new AGConnectAppLinking();

    private AGConnectAppLinking() {}

    public static AGConnectAppLinking getInstance() {
        return INSTANCE;
    }

    public Task<ResolvedLinkData> getAppLinking(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        return new Task<>(data == null ? null : new ResolvedLinkData(data));
    }
}
