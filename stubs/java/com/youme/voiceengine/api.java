// Stand-in for the YouMe voice engine (not served here): only the members the project calls.
// There is no audio and no server: the calls change a local channel state (one channel at a
// time, as in single mode) and report each change through the callback set with SetCallback,
// on the calling thread once the call's work is done: onEvent(YouMeEvent type,
// YouMeErrorCode.SUCCESS, channel id, String param). Refused calls return a YouMeErrorCode and
// report nothing.
package com.youme.voiceengine;

import com.youme.voiceengine.mgr.YouMeManager;

public final class api {
    private static YouMeCallBackInterface callback;
    private static boolean initialised;
    private static String region = "";
    private static String userId = "";
    /** "" while in no channel. */
    private static String channelId = "";

    private api() {}

    /** Where every later change is reported; null reports nothing. Survives unInit. */
    public static synchronized void SetCallback(YouMeCallBackInterface youMeCallBack) {
        callback = youMeCallBack;
    }

    /** Needs YouMeManager.Init first and both keys; initialising again reports INIT_OK again. */
    public static int init(String appKey, String appSecret, int serverRegionId, String extServerRegionName) {
        synchronized (api.class) {
            if (!YouMeManager.isInitialised()) return YouMeErrorCode.MANAGER_NOT_INIT;
            if (isEmpty(appKey) || isEmpty(appSecret)) return YouMeErrorCode.INVALID_PARAM;
            initialised = true;
            region = extServerRegionName == null ? "" : extServerRegionName;
        }
        return report(YouMeEvent.INIT_OK, region);
    }

    /** Leaves the channel (reporting LEAVED_ALL when in one), resets every setting, reports UNINIT_OK. */
    public static int unInit() {
        synchronized (api.class) {
            if (!initialised) return YouMeErrorCode.NOT_INIT;
        }
        if (inChannel()) leaveChannelAll();
        synchronized (api.class) {
            initialised = false;
            region = "";
        }
        return report(YouMeEvent.UNINIT_OK, "");
    }

    public static int joinChannelSingleMode(String strUserID, String strChannelID, int userRole) {
        synchronized (api.class) {
            if (!initialised) return YouMeErrorCode.NOT_INIT;
            if (isEmpty(strUserID) || isEmpty(strChannelID)) return YouMeErrorCode.INVALID_PARAM;
            if (!channelId.isEmpty()) return YouMeErrorCode.WRONG_STATE;
            userId = strUserID;
            channelId = strChannelID;
        }
        return report(YouMeEvent.JOIN_OK, strUserID);
    }

    /** Reports LEAVED_ALL even when in no channel (with "" as the channel id). */
    public static int leaveChannelAll() {
        String left;
        String user;
        synchronized (api.class) {
            if (!initialised) return YouMeErrorCode.NOT_INIT;
            left = channelId;
            user = userId;
            channelId = "";
            userId = "";
        }
        return report(YouMeEvent.LEAVED_ALL, left, user);
    }

    /** Output volume, 0 to 100. */
    public static int setVolume(int uiVolume) {
        synchronized (api.class) {
            if (!initialised) return YouMeErrorCode.NOT_INIT;
            if (uiVolume < 0 || uiVolume > 100) return YouMeErrorCode.INVALID_PARAM;
        }
        return report(YouMeEvent.VOLUME_CHANGED, String.valueOf(uiVolume));
    }

    /** Hear (on) or stop hearing another member of the current channel. */
    public static int setListenOtherVoice(String strUserID, boolean on) {
        synchronized (api.class) {
            if (!initialised) return YouMeErrorCode.NOT_INIT;
            if (isEmpty(strUserID)) return YouMeErrorCode.INVALID_PARAM;
            if (channelId.isEmpty()) return YouMeErrorCode.WRONG_STATE;
        }
        return report(on ? YouMeEvent.LISTEN_OTHER_ON : YouMeEvent.LISTEN_OTHER_OFF, strUserID);
    }

    public static int setMicrophoneMute(boolean mute) {
        synchronized (api.class) {
            if (!initialised) return YouMeErrorCode.NOT_INIT;
        }
        return report(mute ? YouMeEvent.MIC_OFF : YouMeEvent.MIC_ON, "");
    }

    public static int setSpeakerMute(boolean mute) {
        synchronized (api.class) {
            if (!initialised) return YouMeErrorCode.NOT_INIT;
        }
        return report(mute ? YouMeEvent.SPEAKER_OFF : YouMeEvent.SPEAKER_ON, "");
    }

    private static synchronized boolean inChannel() {
        return !channelId.isEmpty();
    }

    private static int report(int eventType, String param) {
        String channel;
        synchronized (api.class) {
            channel = channelId;
        }
        return report(eventType, channel, param);
    }

    /** Outside the lock, so the callback may call api again. */
    private static int report(int eventType, String channel, String param) {
        YouMeCallBackInterface target;
        synchronized (api.class) {
            target = callback;
        }
        if (target != null) target.onEvent(eventType, YouMeErrorCode.SUCCESS, channel, param);
        return YouMeErrorCode.SUCCESS;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
