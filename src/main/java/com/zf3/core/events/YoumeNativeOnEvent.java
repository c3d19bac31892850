package com.zf3.core.events;

/**
 * Event object carrying the values below; the fields are final, so receivers cannot change them.
 */
public class YoumeNativeOnEvent
{
    public final int eventType;
    public final int errorCode;
    public final String channelID;
    public final String param;

    public YoumeNativeOnEvent(int eventType, int errorCode, String channelID, String param)
    {
        this.eventType = eventType;
        this.errorCode = errorCode;
        this.channelID = channelID;
        this.param = param;
    }
}
