// Stand-in for Huawei AppGallery Connect App Linking (not served here): only the members the project calls.
package com.huawei.agconnect.applinking;

import android.net.Uri;

/** A resolved link: the deep link it leads to. */
public final class ResolvedLinkData {
    private final Uri deepLink;

    ResolvedLinkData(Uri deepLink) {
        this.deepLink = deepLink;
    }

    public Uri getDeepLink() {
        return deepLink;
    }
}
