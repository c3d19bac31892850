/*
 * Base for ad network adapters: subclasses supply setUp, the realFetch and realShow overloads, and
 * hide, close and recycle. Each public fetch and show overload logs a debug line and delegates to
 * the abstract method with the same arguments. Subclasses report outcomes through the onAd*
 * callbacks, which tag the result map with this adapter's ad type and pass it to the registered
 * listener. The listener is optional and may be set after construction; events raised while it is
 * null are not forwarded.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.BradedexAdListener;
import com.braletor.ads.BradedexAdType;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseAdapter {

    protected BradedexAdType adType;
    public Context context;
    private String gridName;
    private JSONObject resultJson;
    /**
     * Null until setAdListener is called; every onAd* method checks for null, so callbacks without
     * a listener are only logged.
     */
    protected BradedexAdListener adListener;

    public BaseAdapter(Context context, String gridName, BradedexAdType adType) {
        this.context = context;
        this.gridName = gridName;
        this.adType = adType;
    }

    public void setAdListener(BradedexAdListener adListener) {
        this.adListener = adListener;
    }

    public BradedexAdType getAdType() {
        return adType;
    }

    public String getGridName() {
        return gridName;
    }

    public abstract void setUp(Activity activity);

    // 创建广告
    public void fetch(String adName) {
        Log.d("LogUtils", "BaseAdapter--fetch");
        realFetch(adName);
    }

    /**
     * Width and height are passed to realFetch unchanged; any range checks are left to the
     * subclass.
     */
    public void fetch(String adName, int banner_width, int banner_height) {
        Log.d("LogUtils", "BaseAdapter--fetch");
        realFetch(adName, banner_width, banner_height);
    }

    public void fetch(String adName, String extra) {
        Log.d("LogUtils", "BaseAdapter--fetch");
        realFetch(adName, extra);
    }

    // 显示广告
    public void show(String adName) {
        Log.d("LogUtils", "BaseAdapter--show");
        realShow(adName);
    }

    public void show(String adName, String extra) {
        Log.d("LogUtils", "BaseAdapter--show");
        realShow(adName, extra);
    }

    // 显示banner广告
    public void show(Activity act, int bannerSize, String align) {
        Log.d("LogUtils", "BaseAdapter--show");
        realShow(act, bannerSize, align);
    }

    public void show(Activity act, int offsetX, int offsetY, String adName) {
        Log.d("LogUtils", "BaseAdapter--show");
        realShow(act, offsetX, offsetY, adName);
    }

    /**
     * The parameter named context shadows the field, so the Activity argument is forwarded, not
     * the Context stored at construction.
     */
    public void show(Activity context, String adName, String extra, String option) {
        Log.d("LogUtils", "BaseAdapter--show");
        realShow(context, adName, extra, option);
    }

    public abstract void realFetch(String adName);

    public abstract void realFetch(String adName, int banner_width, int banner_height);

    public abstract void realFetch(String adName, String extra);

    public abstract void realShow(String adName);

    public abstract void realShow(String adName, String extra);

    public abstract void realShow(Activity context, int bannerSize, String align);

    public abstract void realShow(Activity context, int offsetX, int offsetY, String align);

    public abstract void realShow(Activity context, String adName, String extra, String option);

    // 隐藏广告
    public abstract void hide();

    // 关闭广告
    public abstract void close();

    // 回收释放广告
    public abstract void recycle();

    // region ad listener

    public void onAdLoadSuccess(Map<Object, Object> result) {
        // adType must be non-null: it is dereferenced here before any check, so a null ad type
        // from the constructor throws even when result is null.
        Log.d("LogUtils", "BaseAdapter--onAdLoadSuccess:" + adType.getAdType());
        // The caller's map is changed in place, and an existing "ad_type" entry is overwritten. A
        // null map skips tagging and still reaches the listener as null.
        if (result != null) {
            result.put("ad_type", adType.getAdType());
        }

        if (adListener != null) {
            adListener.loadSuccess(result);
        }
    }

    /**
     * Failure maps get the same ad_type tag as success maps, so one listener can tell which ad
     * type failed.
     */
    public void onAdLoadFail(Map<Object, Object> result) {
        Log.d("LogUtils", "BaseAdapter--onAdLoadFail");
        if (result != null) {
            result.put("ad_type", adType.getAdType());
        }

        if (adListener != null) {
            adListener.loadFail(result);
        }
    }

    public void onAdShowSuccess(Map<Object, Object> result) {
        Log.d("LogUtils", "BaseAdapter--onAdShowSuccess");
        if (result != null) {
            result.put("ad_type", adType.getAdType());
        }

        if (adListener != null) {
            adListener.showSuccess(result);
        }
    }

    /**
     * Show failures follow the same tag-then-forward order: the map already holds ad_type when
     * showFail receives it.
     */
    public void onAdShowFail(Map<Object, Object> result) {
        Log.d("LogUtils", "BaseAdapter--onAdShowFail");
        if (result != null) {
            result.put("ad_type", adType.getAdType());
        }

        if (adListener != null) {
            adListener.showFail(result);
        }
    }

    /**
     * Close events are forwarded through adClosed after the same tagging; nothing in this class
     * resets adapter state on close.
     */
    public void onAdClosed(Map<Object, Object> result) {
        Log.d("LogUtils", "BaseAdapter--onAdClosed");
        if (result != null) {
            result.put("ad_type", adType.getAdType());
        }

        if (adListener != null) {
            adListener.adClosed(result);
        }
    }

    /**
     * Click events follow the same path: tag the map if present, then forward to adClicked when a
     * listener is set.
     */
    public void onAdClicked(Map<Object, Object> result) {
        Log.d("LogUtils", "BaseAdapter--onAdClicked");
        if (result != null) {
            result.put("ad_type", adType.getAdType());
        }

        if (adListener != null) {
            adListener.adClicked(result);
        }
    }

    // endregion


}
