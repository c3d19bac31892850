package com.braletor.ads;

import java.util.Map;

/**
 * Ad results from an adapter; each map holds the adapter's result plus "ad_type" (it may be null).
 */
public interface BradedexAdListener {

    void loadSuccess(Map<Object, Object> result);

    void loadFail(Map<Object, Object> result);

    void showSuccess(Map<Object, Object> result);

    void showFail(Map<Object, Object> result);

    void adClosed(Map<Object, Object> result);

    void adClicked(Map<Object, Object> result);
}
