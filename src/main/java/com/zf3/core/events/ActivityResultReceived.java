package com.zf3.core.events;

import android.content.Intent;

/**
 * Event object carrying the values below; the fields are final, so receivers cannot change them.
 */
public class ActivityResultReceived
{
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultReceived(int requestCode, int resultCode, Intent data)
    {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
