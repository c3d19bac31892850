/*
 * Opens the system share chooser with plain text from the current activity, using the title as
 * both the subject and the chooser heading.
 */
package com.zf3.nativesharing.android;

import androidx.core.app.ShareCompat;

import com.zf3.core.ServiceLocator;

/**
 *  Android-specific native sharing.
 */
public class AndroidNativeSharing {
    public void show(String title, String message) {
        ShareCompat.IntentBuilder.from(ServiceLocator.instance().getActivity())
            .setType("text/plain")
            .setSubject(title)
            .setText(message)
            .setChooserTitle(title)
            .startChooser();
    }
}
