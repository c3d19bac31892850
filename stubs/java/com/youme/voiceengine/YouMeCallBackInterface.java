// Stand-in for the YouMe voice engine (not served here): only the members the project calls.
package com.youme.voiceengine;

/**
 * What the engine reports to, set with api.SetCallback. The stand-in reports every channel state
 * change through onEvent (a YouMeEvent type, a YouMeErrorCode, the channel id, a String param
 * that is never null); it has no other members, broadcasts, REST requests, statistics or
 * network checks, so the other methods are never called.
 */
public interface YouMeCallBackInterface {
    void onEvent(int eventType, int errorCode, String channelId, Object param);

    void onMemberChange(String channelId, MemberChange[] memberChanges, boolean isUpdate);

    void onBroadcast(int broadcastType, String contentInfo, String userId, String roomId, String reserved);

    void onRequestRestAPI(int requestId, int errorCode, String query, String result);

    void onAVStatisticNew(int eventCode, String data, int bytes, String info);

    void onDetectNetWorkComplete(boolean isNetWorkTested, String netWorkInfo);
}
