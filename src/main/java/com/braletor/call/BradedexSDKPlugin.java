/*
 * Bridges native game code and the JKSdk account, payment and ad SDK. The constructor fetches the
 * thread manager and calls Init, which stores the object in the static s_instance. Each listener
 * registered by InitAD, SetLoginListener, SetPayListener and SetAdListener forwards selected SDK
 * callbacks to the declared native methods by posting a Runnable to the game thread, and those
 * runnables do nothing while s_instance is null. The remaining methods pass calls through to JKSdk
 * or read the current activity from ServiceLocator. No SDK result reaches native code until an
 * instance exists and the matching listener method has run.
 */
package com.braletor.call;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bradedex.track.JKSdk;
import com.bradedex.track.Listener.AdConfigLoadListener;
import com.bradedex.track.Listener.AdListener;
import com.bradedex.track.Listener.LoginListener;
import com.bradedex.track.Listener.PayListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.threads.IThreadManager;

public class BradedexSDKPlugin
{
    // 原生调用C++函数的接口
    private native void LoginSuccess(String admessge);
    private native void LoginError(String admessge);
    private native void LoginoutSuccess(String admessge);

    private native void PaySuccess(String admessge);
    private native void PayFail(String admessge);

    private native void AdConfigSuccess(String admessge);
    private native void AdConfigFail(String admessge);

    private native void AdStatus(String admessge);

    /**
     * Init sets this to the most recently constructed instance. Every forwarded callback reads it
     * on the game thread and calls native code through it, not through the listener's enclosing
     * object.
     */
    private static BradedexSDKPlugin s_instance;
    private static final Object lock = new Object();

    private IThreadManager threadManager;

    //广告类型
    public static final String AD_BANNER = "banner";
    public static final String AD_INTERSTITIAL = "interstitial";
    public static final String AD_REWARD = "reward";

    /**
     * Prefers the registered application's own application context and falls back to
     * ServiceLocator's global context when no application is present.
     */
    private static Context getAppContext() {
        Context ctx = ServiceLocator.instance().getApplication();
        if(ctx != null) {
            return ctx.getApplicationContext();
        } else {
            return ServiceLocator.instance().getGlobalContext();
        }
    }

    public BradedexSDKPlugin()
    {
        // Fetched before any listener can be registered, because every forwarded callback posts
        // through it.
        threadManager = ServiceLocator.instance().get(IThreadManager.class);
        Init();
    }

    public void Init() {
        ZLog.t("BradedexSDKEngineAndroid","init native part");
        s_instance = this;// 把自己的单例对象传递进去
    }

    /**
     * Starts the SDK ad module for the current activity and tags crash reports with serviceId as
     * the device id. It then registers the config listener, whose success and failure messages go
     * to AdConfigSuccess and AdConfigFail on the game thread.
     */
    public void InitAD(String serviceId){
        ZLog.t("JK-SDK","InitAD");
        JKSdk.initAd(ServiceLocator.instance().getActivity(),"1");
        CrashReport.setDeviceId(getAppContext(),serviceId);
        JKSdk.setAdConfigLoadListener(new AdConfigLoadListener() {
            @Override
            public void onFail(String msg) {
                ZLog.t("JK-SDK","onFail:" + msg);
                threadManager.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        if(s_instance != null) {
                            s_instance.AdConfigFail(msg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String msg) {
                ZLog.t("JK-SDK","onSuccess:" + msg);
                threadManager.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        if(s_instance != null) {
                            s_instance.AdConfigSuccess(msg);
                        }
                    }
                });
            }
        });
    }

    public void SetLoginListener(){
        ZLog.t("JK-SDK","SetLoginListener");
        JKSdk.setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(int code, String login) {
                ZLog.t("JK-SDK","jksdk login success:" + login);
                threadManager.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        if(s_instance != null) {
                            s_instance.LoginSuccess(login);
                        }
                    }
                });
                // Runs directly on the thread that delivered the login callback, while
                // LoginSuccess has only been queued for the game thread, so it may run before
                // native code sees the login.
                BradedexLebianSDKPlugin.queryUpdate();
            }

            @Override
            public void onLogout(int i, String msg) {
                ZLog.t("JK-SDK","jksdk logout success:" + msg);
                threadManager.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        if (s_instance != null) {
                            s_instance.LoginoutSuccess(msg);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String message) {
                // The failure code is dropped. A non-cancelable dialog appears on the current
                // activity, and LoginError, carrying the SDK's message, reaches native code only
                // after the player taps the retry button.
                new AlertDialog.Builder(ServiceLocator.instance().getActivity())
                        .setTitle("登录失败")
                        .setMessage("登录失败，请重新尝试！")
                        .setCancelable(false)
                        .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                threadManager.runOnGameThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (s_instance != null) {
                                            s_instance.LoginError(message);
                                        }
                                    }
                                });
                            }
                        })
                        .create().show();
            }
        });
    }

    public void SetPayListener(){
        ZLog.t("JK-SDK","SetPayListener");
        JKSdk.setPayListener(new PayListener() {
            @Override
            public void onSuccess(int code, String orderInfo) {
                ZLog.t("JK-SDK","jksdk pay success:" + orderInfo);
                threadManager.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        if(s_instance != null) {
                            s_instance.PaySuccess(orderInfo);
                        }
                    }
                });
            }

            // Cancellation is only logged, so native code gets no result for a cancelled order;
            // onProcessing likewise sends nothing.
            @Override
            public void onCancel(int code, String orderInfo) {
                ZLog.t("JK-SDK","jksdk pay cancel:" + orderInfo);
            }

            @Override
            public void onFail(int code, String message) {
                ZLog.t("JK-SDK","jksdk pay fail:" + message);
                threadManager.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        if(s_instance != null) {
                            s_instance.PayFail(message);
                        }
                    }
                });
            }

            @Override
            public void onProcessing(int code, String orderInfo) {

            }
        });
    }

    public void SetFloatViewLocation(int location){
        JKSdk.setFloatViewLocation(location);
    }

    public void showPrivacyAgreement(String url){
        JKSdk.showPrivacyAgreement(url);
    }

    public void ShowLogin(){
        ZLog.t("JK-SDK","ShowLogin");
        JKSdk.showLogin(ServiceLocator.instance().getActivity());
    }

    public void launchPay(String itemCode,String itemName,String desc,int totalPrice,
                          String orderId,int count,String ext,String roleId,String serverId,
                          int currencyCode,int method,int feeRatio,String dis1){
        // All thirteen arguments go to JKSdk.launchPay unchanged and in the same order; this
        // method adds no checks of its own.
        JKSdk.launchPay(itemCode,itemName,desc,totalPrice,orderId,count,ext,roleId,serverId,currencyCode,method,feeRatio,dis1);
    }

    public String getConfigKeys(){
        return JKSdk.getConfigKeys();
    }

    /**
     * Of all ad events, only loadSuccess is forwarded to native code, through AdStatus with the ad
     * id. Shows, clicks, closes and load failures are only logged, and showComplete does nothing.
     */
    public void SetAdListener(){
        ZLog.t("JK-SDK","SetAdListener");
        JKSdk.setAdListener(new AdListener() {

            @Override
            public void showSuccess(String msg, String adid) {
                ZLog.t("JK-SDK","showSuccess:" + msg);
            }

            @Override
            public void showFail(String error) {
                ZLog.t("JK-SDK","showFail:" + error);
            }

            @Override
            public void adClicked(String adType) {
                ZLog.t("JK-SDK","adClicked:" + adType);
            }

            @Override
            public void showComplete(String adid) {

            }

            @Override
            public void adClosed(String adid, boolean isReward) {
                ZLog.t("JK-SDK","adClosed:" + adid);
            }

            @Override
            public void loadSuccess(String adid) {
                ZLog.t("JK-SDK","loadSuccess:" + adid);
                threadManager.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        if(s_instance != null) {
                            s_instance.AdStatus(adid);
                        }
                    }
                });
            }

            @Override
            public void loadFail(String adid) {
                Log.d("JK-SDK","loadFail:" + adid);
            }
        });
    }

    public void fetchRewardAd(String adId,String RewardId){
        ZLog.t("JK-SDK","fetchRewardAd " + "position:" + adId + "id:" + RewardId);
        JKSdk.fetchRewardAd(adId,RewardId);
    }

    public void showRewardAd(String adId){
        ZLog.t("JK-SDK","showRewardAd " + "position:" + adId);
        JKSdk.showRewardAd(adId);
    }

    public String getPhoneNotchInfo(){
        return JKSdk.getPhoneNotchInfo();
    }

    /**
     * Finishes the current activity, then ends the process with System.exit(0) and killProcess, so
     * callers should not expect any code after this call to run.
     */
    public void AppExit(){
        ZLog.t("JK-SDK","AppExit");
        ServiceLocator.instance().getActivity().finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns whatever ServiceLocator.DispayExit reports; no SDK call is made here.
     */
    public boolean DispayExit(){
        return ServiceLocator.instance().DispayExit();
    }

    /**
     * Looks up this app's package through the current activity's PackageManager. It returns an
     * empty string when the package is not found, and otherwise the versionName stored in the
     * package info.
     */
    public String AppVersion(){
        PackageManager pm = ServiceLocator.instance().getActivity().getPackageManager();
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(),0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The parameters reach JKSdk.customizeEvent in swapped order: value first, then id.
     */
    public void CustomizeEvent(String id,int value){
        JKSdk.customizeEvent(value,id);
    }

    /**
     * AppVersion uses this. It reads the package name from the current activity, so ServiceLocator
     * must hold an activity when it is called.
     */
    public String getPackageName(){
        return ServiceLocator.instance().getActivity().getPackageName();
    }
}
