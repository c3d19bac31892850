// Stand-in for the YouMe voice engine (not served here): only the members the project calls.
package com.youme.voiceengine;

/** Return codes of the stand-in's api calls (and the error code of its events, always SUCCESS). */
public final class YouMeErrorCode {
    public static final int SUCCESS = 0;
    /** A required argument is empty or out of range. */
    public static final int INVALID_PARAM = -1;
    /** api.init has not succeeded (or unInit came after it). */
    public static final int NOT_INIT = -2;
    /** The call does not fit the channel state (joining while in a channel, or needing one). */
    public static final int WRONG_STATE = -3;
    /** YouMeManager.Init was not called before api.init. */
    public static final int MANAGER_NOT_INIT = -4;

    private YouMeErrorCode() {}
}
