/*
 * Callback for the life of an ad: loading, showing, clicks, completion and closing, mostly keyed
 * by ad id.
 */
package com.bradedex.track.Listener;

public interface AdListener {

    void showSuccess(String msg, String adid);

    void showFail(String error);

    void adClicked(String adType);

    void showComplete(String adid);

    void adClosed(String adid, boolean isReward);

    void loadSuccess(String adid);

    void loadFail(String adid);
}
