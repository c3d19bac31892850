// Stand-in for the YouMe voice engine (not served here): only the members the project calls.
package com.youme.voiceengine;

/**
 * Event types the stand-in reports through YouMeCallBackInterface.onEvent (its own numbering).
 * The channel id is the current channel ("" when none) and the param is named per event.
 */
public final class YouMeEvent {
    /** init done (also when it was already done). Param: the region name. */
    public static final int INIT_OK = 0;
    /** unInit done. Param: "". */
    public static final int UNINIT_OK = 1;
    /** Channel joined. Param: the user id. */
    public static final int JOIN_OK = 2;
    /** Left every channel; the channel id is the one left ("" when none). Param: the user id. */
    public static final int LEAVED_ALL = 3;
    /** Output volume set. Param: the volume, 0 to 100. */
    public static final int VOLUME_CHANGED = 4;
    /** Another member's voice is heard again. Param: that user id. */
    public static final int LISTEN_OTHER_ON = 5;
    /** Another member's voice is no longer heard. Param: that user id. */
    public static final int LISTEN_OTHER_OFF = 6;
    /** Microphone muted. Param: "". */
    public static final int MIC_OFF = 7;
    /** Microphone unmuted. Param: "". */
    public static final int MIC_ON = 8;
    /** Speaker muted. Param: "". */
    public static final int SPEAKER_OFF = 9;
    /** Speaker unmuted. Param: "". */
    public static final int SPEAKER_ON = 10;

    private YouMeEvent() {}
}
