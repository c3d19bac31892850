/*
 * Resource ids of the drawables used as the small and large icons of local notifications.
 */
package com.zf.zbuild;

import com.zf3.R;

/**
 * Icons of local notifications.
 */
public class NotificationConfig {
    public static final int smallIconResourceId = R.drawable.notification_small;
    public static final int largeIconResourceId = R.drawable.notification_large;
}
