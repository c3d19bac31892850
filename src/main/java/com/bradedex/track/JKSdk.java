/*
 * Gives the game a single static entry point for login, payment, ads, location, sensors, analytics
 * events, support tickets, FAQ and Activity lifecycle, and forwards each call to an implementation
 * object that is loaded by class name at run time. init loads that class, gets its instance
 * through a static getInstance(Handler) call and hands it mainHandle. Every public method then
 * goes through reflect, which invokes the method of the same name and exact parameter types on
 * that instance. Results travel back as Messages: what selects a handler and obj carries a Bundle,
 * and handleMessage runs on the main thread and calls the matching static listener. Listeners live
 * in shared static fields, and init must succeed first, or forwarded calls are skipped.
 */
package com.bradedex.track;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.bradedex.track.Listener.ABTestInfoListener;
import com.bradedex.track.Listener.AdConfigLoadListener;
import com.bradedex.track.Listener.AdListener;
import com.bradedex.track.Listener.AddCustomServiceListener;
import com.bradedex.track.Listener.CancelAcountListener;
import com.bradedex.track.Listener.CaptureScreenAction;
import com.bradedex.track.Listener.IGameFriendsListener;
import com.bradedex.track.Listener.IsFirstRunListener;
import com.bradedex.track.Listener.LoaderListener;
import com.bradedex.track.Listener.LoginListener;
import com.bradedex.track.Listener.MapEventListener;
import com.bradedex.track.Listener.OverseasShareListener;
import com.bradedex.track.Listener.PayListener;
import com.bradedex.track.Listener.PushListener;
import com.bradedex.track.Listener.SensorListener;
import com.bradedex.track.Listener.ServicePushListener;
import com.bradedex.track.Listener.StartVerificationListener;
import com.bradedex.track.Listener.VerificationInfoListener;
import com.bradedex.track.data.ContactType;
import com.bradedex.track.data.FaqEvaluation;
import com.bradedex.track.data.TicketType;

import org.json.JSONException;
import org.json.JSONObject;

public class JKSdk {


    /**
     * Tag used for every log line in this class, including the reflect trace that names each
     * forwarded method, so filtering on it shows the whole call flow.
     */
    public static final String TAG = "LogUtils";

    //全局ret返回结果 0 成功
    public static final int SUCCESS = 0;

    /**
     * Message.what codes the implementation posts to mainHandle. Each selects one case in
     * handleMessage, so they must stay unique and agree with what the implementation sends. Every
     * code from 0 to 17 has a case.
     */
    private static final int LOADER_TYPE = 0;
    private static final int LOGIN_TYPE = 1;
    private static final int LOGOUT_TYPE = 2;
    private static final int PAY_TYPE = 3;
    private static final int SENSOR_TYPE = 4;
    private static final int MAP_TYPE = 5;
    private static final int PUSH_TYPE = 6;
    private static final int GAME_FRIENDS_TYPE = 7;
    private static final int OVERSEAS_SHARE_TYPE = 8;
    private static final int AD_TYPE = 9;
    private static final int IS_FIRST_RUN = 10;
    private static final int CAPTURE_SCREEN = 11;
    private static final int CLEAN_ACOUNT_DATA = 12;
    private static final int GET_VERIFICATION_INFO = 13;
    private static final int START_VERIFICATION_RESULT = 14;
    private static final int AB_TEST_INFO = 15;
    private static final int CUSTOM_SERVICE_INFO = 16;
    private static final int PUSH_SERVICE_INFO = 17;


    //支付回调
    public static final String PAY_MESSAGE = "pay_message";
    /**
     * Bundle keys read by handlePay: pay_type picks the PAY outcome, and pay_code and pay_message
     * are passed to the listener unchanged.
     */
    public static final String PAY_CODE = "pay_code";
    public static final String PAY_TYPE1 = "pay_type";

    //登陆回调
    public static final String LOGIN_MESSAGE = "login_message";
    /**
     * Keys read by handleLogin. A code equal to SUCCESS (0) goes to onSuccess and any other value
     * goes to onFail.
     */
    public static final String LOGIN_CODE = "login_code";

    //登出回调
    public static final String LOGOUT_MESSAGE = "logout_message";
    /**
     * Keys read by handleLogout. Its code and message go straight to onLogout without any success
     * check.
     */
    public static final String LOGOUT_CODE = "logout_code";

    //初始化回调
    public static final String LOADER_MESSAGE = "loader_message";
    /**
     * Keys read by handleLoader. Only the code decides the outcome; the message is read but never
     * passed on.
     */
    public static final String LOADER_CODE = "loader_code";

    //地图定位回调
    public static final String MAP_MESSAGE = "map_message";

    //传感器回调
    public static final String SENSOR_MESSAGE = "sensor_message";
    /**
     * Sensor kind read by handleSensor: 0 means gravity, and any other value means gyroscope.
     */
    public static final String SENSOR_TYPE1 = "sensor_type";

    //push回调
    public static final String PUSH_MESSAGE = "push_message";
    /**
     * Holds the PUSH constant that decides which PushListener method handlePush calls.
     */
    public static final String PUSH_TYPE1 = "push_type";

    //游戏好友监听数据
    public static final String GAME_FRIENDS_MESSAGE = "game_friends_message";
    /**
     * Keys read by handleGameFriends. Code SUCCESS sends the message to onCompleted and any other
     * code sends it to onError.
     */
    public static final String GAME_FRIENDS_CODE = "game_friends_code";

    //海外分享信息
    public static final String OVERSEAS_SHARE_MESSAGE = "overseas_share_message";
    /**
     * Holds a SHARE value that picks the share callback. The message under OVERSEAS_SHARE_MESSAGE
     * is read but not forwarded, because the share callbacks take no arguments.
     */
    public static final String OVERSEAS_SHARE_TYPE1 = "overseas_share_type";

    //广告回调
    public static final String AD_TYPE1 = "ad_type";
    /**
     * These keys are read from the ad Bundle in handleAd and are also used as field names in the
     * JSON string passed to AdListener.loadSuccess. Renaming one changes both the Bundle lookup
     * and the JSON the game receives.
     */
    public static final String AD_STATUS = "ad_status";
    public static final String AD_POSITION_ID = "ad_position_id";
    public static final String AD_MESSAGE = "ad_message";
    /**
     * Read only when the translated status is adClose, and copied into the JSON as a boolean.
     */
    public static final String IS_COMPLETE = "is_complete";
    /**
     * Read only when the translated status is adShowSuccess, and copied into the JSON as a string.
     */
    public static final String AD_VIEW_CONFIG = "ad_view_config";
    public static final String AD_SUB_TYPE = "sub_type";

    //首次启动
    private static final String FIRST_RUN = "first_run";


    /**
     * pay_type values compared in handlePay. A type outside these four reaches no callback and is
     * dropped silently.
     */
    public interface PAY {
        //成功
        int SUCCESS = 0;
        //失败
        int FAIL = 1;
        //取消
        int CANCEL = -1;
        //提交
        int PROCESSING = -2;
    }

    /**
     * push_type values compared in handlePush. They start at 1, so a missing type, which
     * Bundle.getInt reads as 0, matches none of them.
     */
    public interface PUSH {
        //注册成功
        int REGISTER_SUCCESS = 1;
        //注册失败
        int REGISTER_FAIL = 2;
        //消息
        int MESSAGE = 3;
    }

    /**
     * overseas_share_type values compared in handleOverseasShare. Unlike PAY they start at 1, so 0
     * matches no case.
     */
    public interface SHARE {
        //成功
        int SUCCESS = 1;
        //失败
        int FAIL = 2;
        //取消
        int CANCEL = 3;
    }

    /**
     * Raw ad status strings the implementation posts. handleAd sends the two config load statuses
     * to AdConfigLoadListener and rewrites the rest into camel-case names before building JSON for
     * AdListener.
     */
    public interface AD {
        //ad config load
        String CONFIG_LOAD_SUCCESS = "config_load_success";
        String CONFIG_LOAD_FAIL = "config_load_fail";
        //ad fetch
        String FETCH_SUCCESS = "ad_fetch_success";
        String FETCH_FAIL = "ad_fetch_fail";
        //ad show
        String SHOW_SUCCESS = "ad_show_success";
        String SHOW_FAIL = "ad_show_fail";
        //ad 点击
        String CLICK = "ad_click";
        //ad close
        String CLOSE = "ad_close";
        //ad 播放完成
        String SHOW_COMPLETE = "ad_show_complete";

    }

    /**
     * Implementation class, resolved once by init. While it is null, reflect logs and returns
     * without invoking anything.
     */
    private static Class<?> sJKSdkImplClass;

    /**
     * Implementation instance returned by the class's static getInstance(Handler). Every forwarded
     * call targets it, and it was given mainHandle for posting results back.
     */
    private static Object sJKSdkImplObject;


    /**
     * Resolves the implementation class by name, then calls its static getInstance with a null
     * target object and mainHandle as the only argument. Each field is filled only while it is
     * still null, so later calls after a success change nothing. mainHandle is a static field that
     * is set when the class loads, before any static method runs, so it is already non-null here.
     * Any failure is printed and swallowed, and the fields stay null. Every later forwarded call
     * then becomes a logged no-op instead of an exception.
     */
    public static void init() {
        Log.d(TAG, "JKSdk--init");
        try {
            if (sJKSdkImplClass == null) {
                // Throws ClassNotFoundException if the implementation class is not packaged with
                // the app; the first catch below handles that case.
                sJKSdkImplClass = Class.forName("com.braletor.call.JKSdkCallImpl");
            }
            if (sJKSdkImplObject == null) {
                // The target is null because getInstance is called on the class, not on an
                // instance. The Handler parameter type must match its declared signature exactly.
                sJKSdkImplObject = ReflectUtil.invoke(sJKSdkImplClass, null, "getInstance", new Class[]{Handler.class}, new Object[]{mainHandle});
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 支付回调
     *
     * @param payListener
     */
    public static void setPayListener(PayListener payListener) {
        // Kept here because handlePay, not the implementation, calls this listener. The
        // no-argument reflect call only notifies the implementation, which never receives the
        // listener object.
        sPayListener = payListener;
        reflect("setPayListener", null);
    }


    /**
     * 初始化支付
     *
     * @param sdkType       SDK类型
     * @param sdkName       SDK名称
     * @param payType       支付类型
     * @param publicKey     公钥
     * @param privateKey    私钥
     */
    public static void initPay(int sdkType, String sdkName, int payType, String publicKey, String privateKey) {
        // Parameter types are listed explicitly because the lookup goes by exact signature.
        // int.class, not Integer.class, has to match the implementation's primitive parameters,
        // while the values themselves are autoboxed into the varargs array.
        reflect("initPay", new Class<?>[]{int.class, String.class, int.class, String.class, String.class}, sdkType, sdkName, payType, publicKey, privateKey);
    }

    /**
     * 登陆
     * @param activity
     */
    public static void showLogin(Activity activity) {
        // Forwards the Activity as the single parameter. Any login result comes back as a
        // LOGIN_TYPE message to the listener set by setLoginListener.
        reflect("showLogin", new Class<?>[]{Activity.class}, activity);
    }

    /**
     * 退出账号
     */
    public static void logout() {
        // Any result the implementation reports comes back as a LOGOUT_TYPE message. handleLogout
        // delivers it through the LoginListener's onLogout.
        reflect("logout", null);
    }


    /**
     * 登陆回调
     *
     * @param loginListener
     */
    public static void setLoginListener(LoginListener loginListener) {
        // This one field serves both login and logout results, since handleLogin and handleLogout
        // both read it. Leaving it unset drops both kinds of result.
        sLoginListener = loginListener;
        reflect("setLoginListener", null);
    }


    /**
     * 初始化回调
     *
     * @param loaderListener
     */
    public static void setLoaderListener(LoaderListener loaderListener) {
        // A LOADER_TYPE message that arrives while this field is null is logged and dropped, not
        // queued. Setting the listener late loses any earlier result.
        sLoaderListener = loaderListener;
        reflect("setLoaderListener", null);
    }

    /**
     * 设置配置
     * @param key
     * @param value
     * @param type
     */
    public static void setConfig(String key,String value,int type) {
        // Forwards a key, a value and an int type flag without validating any of them.
        reflect("setConfig", new Class<?>[]{String.class,String.class,int.class}, key,value,type);
    }



    /**
     * Single-Activity overload. The overload further down adds a platform string and, by
     * signature, reaches a different implementation method.
     */
    public static void initAd(Activity activity){
        reflect("initAd", new Class<?>[]{Activity.class}, activity);
    }


    /**
     * 初始化地图回调
     */
    public static void initMap(MapEventListener mapEventListener) {
        // Stores the listener that handleMap uses; handleMap passes each location message string
        // through unchanged.
        sMapEventListener = mapEventListener;
        reflect("initMap", null);
    }

    /**
     * 开始定位
     *
     * @param accurancy
     * @param locationType
     */
    public static void startLocation(int accurancy, boolean locationType, int mMinTime, int mMinDistance, boolean isSensor,
                                     boolean isOne, boolean StartAlways, int choice, boolean isDegrees, boolean isHighAccuracyMode, boolean isForce, int fault_tolerance) {
        // Twelve values forwarded by position. The Class array order must match the argument order
        // exactly, otherwise the lookup by signature fails and reflect only logs the error.
        reflect("startLocation", new Class<?>[]{int.class, boolean.class, int.class, int.class, boolean.class, boolean.class, boolean.class,
                        int.class, boolean.class, boolean.class, boolean.class, int.class}, accurancy, locationType, mMinTime,
                mMinDistance, isSensor, isOne, StartAlways, choice, isDegrees, isHighAccuracyMode, isForce, fault_tolerance);
    }

    @Deprecated
    public static void stopLocation() {
        // Deprecated, but still forwarded like any other call.
        reflect("stopLocation", null);
    }


    /**
     * 陀螺仪回调
     *
     * @param mSensorListener
     */
    public static void setSensorListener(SensorListener mSensorListener) {
        // handleSensor sends both gravity and gyroscope readings to this one listener and tells
        // them apart by sensor_type.
        sSensorListener = mSensorListener;
        reflect("setSensorListener", null);
    }

    /**
     * 开启重力感应
     */
    public static void startGravitySensor() {
        // Readings come back as SENSOR_TYPE messages. handleSensor routes sensor_type 0 to
        // onGravity.
        reflect("startGravitySensor", null);
    }


    /**
     * 开启陀螺仪
     */
    public static void startGyroscopeSensor() {
        // handleSensor routes any non-zero sensor_type to onGyroscope, so readings from this
        // sensor must arrive with a non-zero type.
        reflect("startGyroscopeSensor", null);
    }

    @Deprecated
    public static void showBannerAd(Activity activity, int position) {
        // Deprecated two-argument form; the overloads that also take an ad position string replace
        // it.
        reflect("showBannerAd", new Class<?>[]{Activity.class, int.class}, activity, position);
    }

    @Deprecated
    public static void showBannerAd(Activity activity, int position, int bannerPosition) {
        reflect("showBannerAd", new Class<?>[]{Activity.class, int.class, int.class}, activity, position, bannerPosition);
    }

    /**
     * 展示banner广告
     *
     * @param activity
     * @param position 位置
     */
    public static void showBannerAd(Activity activity, int position,String adPosition) {
        // The showBannerAd overloads differ only in their parameter lists. Each Class array
        // selects the implementation overload with the same shape.
        reflect("showBannerAd", new Class<?>[]{Activity.class, int.class,String.class}, activity, position,adPosition);
    }

    public static void showBannerAd(Activity activity, int position, int bannerPosition,String adPosition) {
        // The most specific overload, passing both the int banner position and the string ad
        // position.
        reflect("showBannerAd", new Class<?>[]{Activity.class, int.class, int.class, String.class}, activity, position, bannerPosition, adPosition);
    }


    /**
     * 是否显示banner广告
     *
     * @param isShowBannerAd
     */
    @Deprecated
    public static void isShowBannerAd(boolean isShowBannerAd) {
        // Deprecated flag-only form; the overload below also names the ad position.
        reflect("isShowBannerAd", new Class<?>[]{boolean.class}, isShowBannerAd);
    }

    /**
     * 是否显示banner广告
     * @param isShowBannerAd
     * @param adPosition
     */
    public static void isShowBannerAd(boolean isShowBannerAd,String adPosition) {
        // Sends the flag together with an ad position string to the implementation's two-parameter
        // overload.
        reflect("isShowBannerAd", new Class<?>[]{boolean.class,String.class}, isShowBannerAd,adPosition);
    }

    /**
     * 获取激励视频 (直接获取，不传id)
     */
    @Deprecated
    public static void fetchRewardAd() {
        // Deprecated no-argument form. The positionId overloads near the end of the class name a
        // specific placement instead.
        reflect("fetchRewardAd", null);
    }

    @Deprecated
    public static void fetchInterAd() {
        reflect("fetchInterAd", null);
    }

    @Deprecated
    public static void fetchBannerAd() {
        reflect("fetchBannerAd", null);
    }



    /**
     * 展示激励视频
     */
    @Deprecated
    public static void showRewardAd() {
        reflect("showRewardAd", null);
    }

    /**
     * 展示插屏
     */
    @Deprecated
    public static void showInterAd() {
        reflect("showInterAd", null);
    }


    public static void operateFinal(int touser, String templateID) {
        // Forwards an int and a template id string unchanged.
        reflect("operateFinal", new Class<?>[]{int.class, String.class}, touser, templateID);
    }

    /**
     * 游戏好友列表
     *
     * @param iGameFriendsListener
     */
    public static void getFriendList(IGameFriendsListener iGameFriendsListener) {
        // The listener is stored before the request is forwarded, so a GAME_FRIENDS_TYPE result
        // posted during the forwarded call already finds it set.
        sIGameFriendsListener = iGameFriendsListener;
        reflect("getFriendList", null);
    }

    /**
     * 跳转网址
     *
     * @param url
     * @param type
     */
    public static void goToWeb(String url, int type) {
        // Forwards the URL and the int type unchanged; nothing is checked here.
        reflect("goToWeb", new Class<?>[]{String.class, int.class}, url, type);
    }

    /**
     * twitter 分享
     *
     * @param twitterText
     * @param symbol
     * @param text
     */
    public static void twitterShare(String twitterText, String symbol, String text) {
        // Share results for this method and the two below come back as OVERSEAS_SHARE_TYPE
        // messages, handled with the listener set by setOverseasShareListener.
        reflect("twitterShare", new Class<?>[]{String.class, String.class, String.class}, twitterText, symbol, text);
    }

    /**
     * facebook分享
     *
     * @param facebookText
     * @param text
     */
    public static void facebookShare(String facebookText, String text) {
        reflect("facebookShare", new Class<?>[]{String.class, String.class}, facebookText, text);
    }

    /**
     * google分享
     *
     * @param googleText
     * @param symbol
     * @param text
     */
    public static void googleShare(String googleText, String symbol, String text) {
        reflect("googleShare", new Class<?>[]{String.class, String.class, String.class}, googleText, symbol, text);
    }

    /**
     * 海外分享回调
     */
    public static void setOverseasShareListener(OverseasShareListener overseasShareListener) {
        // Without this listener, handleOverseasShare logs and drops every share result.
        sOverseasShareListener = overseasShareListener;
        reflect("setOverseasShareListener", null);
    }

    /**
     * 跳转应用市场
     */
    public static void gotoMarket() {
        reflect("gotoMarket", null);
    }

    /**
     * oppo 中宫页
     */
    public static void oppoLeisure() {
        // Forwards with no arguments; nothing comes back through a handler in this class.
        reflect("oppoLeisure", null);
    }


    /**
     * 阿里云--初始化参数
     */
    public static void initAliyunParameter(String platform, String id, String secret){
        // Forwards the three strings unchanged as configuration for the implementation method of
        // the same name.
        reflect("initAliyunParameter", new Class<?>[]{String.class, String.class, String.class}, platform, id, secret);
    }

    /**
     * 阿里云--初始化推送
     */
    @Deprecated
    public static void initPush(){
        // Deprecated, yet still the call that starts push registration on the implementation side.
        reflect("initPush", null);
    }


    /**
     * 设置，通知回调
     *
     * @param pushListener
     */
    @Deprecated
    public static void setPushListener(PushListener pushListener) {
        // Deprecated, but still the only way to set the listener that handlePush reads.
        sPushListener = pushListener;
        reflect("setPushListener", null);
    }

    /**
     * 阿里云发送短信
     *
     * @param phone
     * @param d
     * @param templateid
     */
    public static void sendAliyun(String d, String e, String phone, String templateid, String templates) {
        // Arguments are forwarded in the order d, e, phone, templateid, templates, which matches
        // the Class array and not the order of the parameter comments.
        reflect("sendAliyun", new Class<?>[]{String.class, String.class, String.class, String.class, String.class}, d, e, phone, templateid, templates);
    }


    /**
     * 添加一个 remoting event
     *
     * @param mEventID
     * @param mEventName
     * @param mGroup
     * @param mKey
     * @param mStartTime
     * @param mStopTime
     * @param mMark
     * @param mValue
     * @param mOthers
     * @param mAutoGenerated
     */
    public static void o7AddEvent(String mEventID, String mEventName,
                                  String mGroup, String mKey, long mStartTime, long mStopTime,
                                  String mMark, long mValue, String mOthers, boolean mAutoGenerated) {
        // The public name and the forwarded name differ: the implementation method looked up is
        // addEvent, not o7AddEvent.
        reflect("addEvent",
                new Class<?>[]{String.class, String.class, String.class, String.class,
                        long.class, long.class, String.class, long.class, String.class, boolean.class},
                mEventID, mEventName, mGroup, mKey, mStartTime, mStopTime,
                mMark, mValue, mOthers, mAutoGenerated);
    }

    /**
     * 上报错误日志
     *
     * @param mKey
     */
    public static void postErrorLog(String mKey) {
        // Forwards a single string as it is.
        reflect("postErrorLog", new Class<?>[]{String.class}, mKey);
    }


    public static void postCrashLog(String mValue) {
        reflect("postCrashLog", new Class<?>[]{String.class}, mValue);
    }


    /**
     * 设置log是否生成文件
     *
     * @param enable
     * @param days
     */
    public static void setLogFileEnable(boolean enable, int days) {
        // Forwards the enable flag and a day count; no range is checked here.
        reflect("setLogFileEnable", new Class<?>[]{boolean.class, int.class}, enable, days);
    }


    /**
     * @param dataObj
     */
    public static void facebookCustomEvent(String d, String dataObj) {
        // Forwards two strings unchanged, the first under the name d.
        reflect("facebookCustomEvent", new Class<?>[]{String.class, String.class}, d, dataObj);
    }

    /**
     * @param dataObj
     */
    public static void firebaseAnalyticsCustomEvent(String d, String dataObj) {
        reflect("firebaseAnalyticsCustomEvent", new Class<?>[]{String.class, String.class}, d, dataObj);
    }

    /**
     * @param dataObj
     */
    public static void appflyerCustomEvent(String d, String dataObj) {
        reflect("appflyerCustomEvent", new Class<?>[]{String.class, String.class}, d, dataObj);
    }

    /**
     * @param dataObj
     */
    public static void adCustomizeEvent(int dataObj) {
        // Shares its name with the (int, String) overload further down. The one-element Class
        // array keeps the two lookups apart.
        reflect("adCustomizeEvent", new Class<?>[]{int.class}, dataObj);
    }


    /**
     * 自定义事件
     *
     * @param dataObj
     */
    public static void customizeEvent(int dataObj) {
        // Single-int form. The two-argument customizeEvent adds an event code and resolves to a
        // different implementation overload.
        reflect("customizeEvent", new Class<?>[]{int.class}, dataObj);

    }


    /**
     * 任务开始
     *
     * @param index
     * @param content
     * @param number
     * @param type
     * @param time
     */
    public static void taskStart(int index, String content, int number, int type, int time) {
        // taskStart and taskFinish share the (int, String, int, int, int) shape, and
        // taskProcessing adds goodType. Each is forwarded under its own name, so this class does
        // not enforce any order between them.
        reflect("taskStart", new Class<?>[]{int.class, String.class, int.class, int.class, int.class}, index, content, number, type, time);
    }

    /**
     * 步骤开始
     *
     * @param dataObj
     * @param customtype
     * @param customMark
     */
    public static void stepStart(int dataObj, String customtype, int customMark) {
        // Forwards an int, a type string and an int mark in that order.
        reflect("stepStart", new Class<?>[]{int.class, String.class, int.class}, dataObj, customtype, customMark);
    }


    /**
     * 步骤结束
     *
     * @param index
     * @param content
     * @param errorCode
     */
    public static void stepEnd(int index, String content, int errorCode) {
        // Closes the step reported by stepStart, carrying an error code with it.
        reflect("stepEnd", new Class<?>[]{int.class, String.class, int.class}, index, content, errorCode);

    }

    /**
     * 任务过程中
     *
     * @param index
     * @param content
     * @param number
     * @param type
     * @param time
     * @param goodType
     */
    public static void taskProcessing(int index, String content, int number, int type, int time, int goodType) {
        // Six values; the trailing goodType is what sets it apart from taskStart and taskFinish.
        reflect("taskProcessing", new Class<?>[]{int.class, String.class, int.class, int.class, int.class, int.class}, index, content, number, type, time, goodType);
    }

    /**
     * 流程结束
     *
     * @param index
     * @param content
     * @param number
     * @param type
     * @param time
     */
    public static void taskFinish(int index, String content, int number, int type, int time) {
        reflect("taskFinish", new Class<?>[]{int.class, String.class, int.class, int.class, int.class}, index, content, number, type, time);
    }


    /**
     * 等级达成
     *
     * @param achievementType
     */
    public static void logAchievedLevelEvent(String achievementType) {
        // Forwards a single string.
        reflect("logAchievedLevelEvent", new Class<?>[]{String.class}, achievementType);
    }

    /**
     * 完成新手教程
     */
    public static void logCompletedTutorialEvent(String content, boolean success) {
        // Forwards the content string and the success flag.
        reflect("logCompletedTutorialEvent", new Class<?>[]{String.class, boolean.class}, content, success);
    }

    /**
     * 加入分组
     *
     * @param groupId
     * @param characterId
     * @param userId
     */
    public static void logJoinGroupEvent(String groupId, String characterId, String userId) {
        reflect("logJoinGroupEvent", new Class<?>[]{String.class, String.class, String.class}, groupId, characterId, userId);
    }

    /**
     * 创建分组
     *
     * @param groupId
     * @param characterId
     * @param userId
     * @param type
     */
    public static void logCreateGroupEvent(String groupId, String characterId, String userId, String type) {
        // Same as logJoinGroupEvent with an extra type string.
        reflect("logCreateGroupEvent", new Class<?>[]{String.class, String.class, String.class, String.class}, groupId, characterId, userId, type);
    }

    /**
     * 购买事件
     *
     * @param content
     * @param number
     * @param type
     * @param value
     * @param order_id
     * @param success
     */
    public static void logPurchasedEvent(String content, int number, String type, String value, String order_id, double success) {
        // The last parameter is a double even though it is named success; it is forwarded as
        // double.class.
        reflect("logPurchasedEvent", new Class<?>[]{String.class, int.class, String.class, String.class, String.class, double.class}, content, number, type, value, order_id, success);
    }


    public static void createTicket(TicketType type, String msg, ContactType contactType, String url) {
        // Both enums are dereferenced here, so a null for either throws NullPointerException
        // before anything is forwarded. The ticket type becomes its int code and the contact type
        // its lower-cased enum name, matching the implementation's (int, String, String, String)
        // signature.
        reflect("createTicket", new Class<?>[]{int.class, String.class, String.class, String.class}, type.getTicketType(), msg, contactType.toString().toLowerCase(), url);
    }

    public static void getTicketList(int page, int size) {
        // The return value of reflect is discarded, so this call gives the caller nothing back;
        // page and size are not checked.
        reflect("getTicketList", new Class<?>[]{int.class, int.class}, page, size);
    }

    public static void getTicketMsgList(int id, int page, int size) {
        // Ticket id first, then the paging values.
        reflect("getTicketMsgList", new Class<?>[]{int.class, int.class, int.class}, id, page, size);
    }

    public static void ticketReply(int id, String msg) {
        reflect("ticketReply", new Class<?>[]{int.class, String.class}, id, msg);

    }

    public static void getFaqTypeList() {
        reflect("getFaqTypeList", null);
    }

    public static void faqSearchById(int type, int page, int size) {
        // Forwards the FAQ type id with page and size.
        reflect("faqSearchById", new Class<?>[]{int.class, int.class, int.class}, type, page, size);
    }

    public static void faqSearchByContent(String content, int page, int size) {
        // Searches by a text string instead of a type id, with the same paging.
        reflect("faqSearchByContent", new Class<?>[]{String.class, int.class, int.class}, content, page, size);
    }

    public static void faqEvaluate(int faqId, FaqEvaluation evaluation) {
        // The evaluation enum's name is lower-cased and sent as a String. A null evaluation throws
        // before anything is forwarded.
        reflect("faqEvaluate", new Class<?>[]{int.class, String.class}, faqId, evaluation.toString().toLowerCase());
    }

    public static void deleteAlbumWithFile(String dataObj){
        reflect("deleteAlbumWithFile", new Class<?>[]{String.class}, dataObj);
    }

    public static void startVibrate(long millis) {
        // The duration is passed as a primitive long so it matches long.class.
        reflect("startVibrate", new Class<?>[]{long.class}, millis);
    }


    public static void addPushMessageListener(ServicePushListener servicePushListener){
        // Stores the listener that handleServicePush reads. push_code 1 goes to
        // onClickNotification, and 0 or any other value goes to onMessaging.
        sServicePushListener = servicePushListener;
        reflect("addPushMessageListener", null);
    }


    public static void addCustomServiceListener(AddCustomServiceListener addCustomServiceListener){
        // Stored for handleCustomInfo, which passes custom_type on success and the error code on
        // failure.
        sAddCustomServiceListener = addCustomServiceListener;
        reflect("addCustomServiceListener", null);
    }


    public static void openCustomService(){
        reflect("openCustomService", null);
    }

    public static  void getABTestVersion(){
        // The answer comes back as an AB_TEST_INFO message. It reaches a listener only if one was
        // set with setAbTestInfoListener.
        reflect("getABTestVersion",null);
    }

    public static String getConfigKeys(){
        // Casts whatever reflect returns. That is an empty string when the implementation is not
        // loaded or the call throws, because reflect starts from "". A non-String return would
        // throw ClassCastException here.
        return (String) reflect("getConfigKeys", null);
    }

    public static boolean isShowIDCardView(){
        // Boolean.TRUE.equals gives false for the empty-string fallback, for null and for anything
        // that is not Boolean true. A missing implementation therefore reads as not showing.
        return Boolean.TRUE.equals(reflect("isShowIDCardView", null));
    }

    public static void showIDCardView(){
        reflect("showIDCardView", null);
    }

    public static String getPhoneMessages(){
        // Uses the same cast as getConfigKeys, so an implementation that is not loaded yields an
        // empty string.
        return (String)reflect("getPhoneMessages", null);
    }

    public static void startVerifyActivity(){
        reflect("startVerifyActivity", null);
    }

    public static void closeAd(String positionId){
        reflect("closeAd", new Class<?>[]{String.class},positionId);
    }

    public static boolean isOpeningAd(String positionId){
        // As in isShowIDCardView, any result other than Boolean true, including the fallback,
        // gives false.
        return Boolean.TRUE.equals(reflect("isOpeningAd", new Class<?>[]{String.class},positionId));
    }

    public static void alterCurrency(int CID,String eventcode,String currencyName,int currencyKey ,String category,int sale,int globalSet,int min,int max,int buffPre,String buffIds,int remark,String limit){
        // Thirteen values forwarded by position. The Class array is the only thing tying each
        // argument to the implementation's parameter type, so the two lists must change together.
        reflect("alterCurrency",new Class<?>[]{int.class, String.class,String.class, int.class ,String.class,int.class,int.class,int.class, int.class, int.class,String.class,int.class,String.class},CID,eventcode,currencyName,currencyKey ,category,sale,globalSet,min,max,buffPre,buffIds,remark,limit);
    }

    public static void payCancel(int CID,String orderId,int mallId,int num,int singleCost,String multiCost,int multiNum,String mallTab,String buyIDs,String muIds,int ruleID){
        // payCancel, payFail, paySuccess and payRequest share one eleven-parameter signature and
        // differ only in the forwarded method name.
        reflect("payCancel", new Class<?>[]{int.class, String.class,int.class, int.class,int.class,String.class, int.class, String.class, String.class, String.class,int.class},CID,orderId,mallId,num ,singleCost,multiCost,multiNum,mallTab,buyIDs,muIds,ruleID);
    }

    public static void payFail(int CID,String orderId,int mallId,int num,int singleCost,String multiCost,int multiNum,String mallTab,String buyIDs,String muIds,int ruleID){
        reflect("payFail", new Class<?>[]{int.class, String.class,int.class, int.class,int.class,String.class, int.class, String.class, String.class, String.class,int.class},CID,orderId,mallId,num ,singleCost,multiCost,multiNum,mallTab,buyIDs,muIds,ruleID);
    }

    public static void paySuccess(int CID,String orderId,int mallId,int num,int singleCost,String multiCost,int multiNum,String mallTab,String buyIDs,String muIds,int ruleID){
        reflect("paySuccess", new Class<?>[]{int.class, String.class,int.class, int.class,int.class,String.class, int.class, String.class, String.class, String.class,int.class},CID,orderId,mallId,num ,singleCost,multiCost,multiNum,mallTab,buyIDs,muIds,ruleID);
    }

    public static void payRequest(int CID,String orderId,int mallId,int num,int singleCost,String multiCost,int multiNum,String mallTab,String buyIDs,String muIds,int ruleID){
        reflect("payRequest", new Class<?>[]{int.class, String.class,int.class, int.class,int.class,String.class, int.class, String.class, String.class, String.class,int.class},CID,orderId,mallId,num ,singleCost,multiCost,multiNum,mallTab,buyIDs,muIds,ruleID);
    }

    public static void launchPurchaseWithNotifyUrl(String content, String productId, String lvl,int userId,String purchaseType,int platformType,String dataSkin,String skinName,String roleId,int num,int remark,int view,String time,String orderId){
        // Fourteen values forwarded by position. ints and Strings alternate irregularly, so adding
        // a parameter means editing the type list and the argument list in step.
        reflect("launchPurchaseWithNotifyUrl", new Class<?>[]{String.class, String.class, String.class, int.class,String.class,int.class, String.class,String.class, String.class, int.class,int.class, int.class,String.class, String.class},content , productId , lvl, userId,purchaseType,platformType, dataSkin,skinName, roleId, num,remark,view, time, orderId);
    }

    public static void launchPay(String content,String subject,String price,int discountPrice,String type,int num,String outRef,String transactionId,String originalTransactionId, int localPrice,int setStatus,int payTacs,String payID,String iapTime){
        // The two launchPay overloads differ only by the trailing iapTime. The extra String.class
        // selects the implementation's fourteen-parameter method.
        reflect("launchPay", new Class<?>[]{String.class, String.class, String.class, int.class,String.class,int.class, String.class,String.class, String.class, int.class,int.class, int.class,String.class, String.class},content , subject ,price, discountPrice,type, num, outRef,transactionId, originalTransactionId, localPrice,setStatus,payTacs, payID, iapTime);
    }

    public static void launchPay(String content,String subject,String price,int discountPrice,String type,int num,String outRef,String transactionId,String originalTransactionId, int localPrice,int setStatus,int payTacs,String payID){
        reflect("launchPay", new Class<?>[]{String.class, String.class, String.class, int.class,String.class,int.class, String.class,String.class, String.class, int.class,int.class, int.class,String.class},content , subject ,price, discountPrice,type, num, outRef,transactionId, originalTransactionId, localPrice,setStatus,payTacs, payID);
    }

    public static void toPay(String content,String subject,String price,int discountPrice,String type,int num,String outRef,String transactionId,String originalTransactionId, int localPrice,int setStatus,int payTacs,String payID){
        // Same thirteen-parameter shape as the shorter launchPay, forwarded under the name toPay.
        reflect("toPay", new Class<?>[]{String.class, String.class, String.class, int.class,String.class,int.class, String.class,String.class, String.class, int.class,int.class, int.class,String.class},content , subject ,price, discountPrice,type, num, outRef,transactionId, originalTransactionId, localPrice,setStatus,payTacs, payID);
    }

    public static void setAbTestInfoListener(ABTestInfoListener abTestInfoListener){
        // Only stored, never forwarded, so the implementation is not told. handleABTest reads this
        // field when an AB_TEST_INFO message arrives.
        JKSdk.abTestInfoListener = abTestInfoListener;
    }

    public static void setAdConfigLoadListener(AdConfigLoadListener adConfigLoadListener){
        // Also only stored. handleAd uses it for config load statuses even when no AdListener is
        // set.
        JKSdk.sAdConfigLoadListener = adConfigLoadListener;
    }

    public static void setAdListener(AdListener adListener){
        sAdListener = adListener;
        // AdListener receives every ad status except the two config load ones, each as a single
        // JSON string through loadSuccess.
        reflect("setAdListener", null);
    }

    public static void adCustomizeEvent( int dataObj,String eventCode){
       // Two-argument form that adds an event code and resolves to a different implementation
       // overload than the single-int adCustomizeEvent.
       reflect("adCustomizeEvent", new Class<?>[]{int.class,String.class}, dataObj,eventCode);
    }

    public static void customizeEvent( int dataObj,String eventCode){
       reflect("customizeEvent", new Class<?>[]{int.class,String.class}, dataObj,eventCode);
    }


    /**
     * 跳转隐私协议
     */
    public static void showPrivacyAgreement(String url) {
        // Forwards the URL as it is.
        reflect("showPrivacyAgreement", new Class<?>[]{String.class}, url);
    }


    /**
     * 根据 openId 查询订单
     *
     * @param app_open_id
     */
    public static void queryOrderFromOpenId(String app_open_id) {
        reflect("queryOrderFromOpenId", new Class<?>[]{String.class}, app_open_id);
    }

    /**
     * 设置 openId 的订单状态
     *
     * @param app_open_id
     * @param state
     */
    public static void setJkOrderState(String app_open_id, String state) {
        // Forwards the open id together with the state string.
        reflect("setJkOrderState", new Class<?>[]{String.class, String.class}, app_open_id, state);
    }

    public static void facebookShare(String url) {
        // One-string overload that shares its name with the two-string share method above; the
        // Class array keeps the two lookups apart.
        reflect("facebookShare", new Class<?>[]{String.class},url);
    }



    /**
     * Listener fields shared between the setters and the handleX methods. Each holds one listener,
     * so a later setter call replaces the earlier one. A handler that finds its field null drops
     * the result, some with a log line.
     */
    private static ABTestInfoListener abTestInfoListener;
    private static AdConfigLoadListener sAdConfigLoadListener;
    private static AdListener sAdListener;
    /**
     * Set only through setCancelAcountListener and read only by handleCleanAcount.
     */
    private static CancelAcountListener cancelAcountListener;
    /**
     * Set through setCaptureScreenAction and read by handleCaptureScreen, which skips the call
     * when it is null.
     */
    private static CaptureScreenAction captureScreenAction;
    private static ServicePushListener sServicePushListener;
    private static AddCustomServiceListener sAddCustomServiceListener;

    private static LoaderListener sLoaderListener;
    private static LoginListener sLoginListener;
    private static PayListener sPayListener;
    private static PushListener sPushListener;
    private static IsFirstRunListener sIsFirstRunListener;
    private static MapEventListener sMapEventListener;
    private static SensorListener sSensorListener;
    private static IGameFriendsListener sIGameFriendsListener;
    private static OverseasShareListener sOverseasShareListener;
    /**
     * Set by setVerificationInfoListener and setStartVerificationListener. Like the AB test and ad
     * config listeners, these setters do not notify the implementation.
     */
    private static VerificationInfoListener verificationInfoListener;
    private static StartVerificationListener startVerificationListener;

    // 实现层回调统一在主线程分发
    private static Handler mainHandle = new Handler(Looper.getMainLooper()) {
        // The Handler is bound to the main Looper, so this runs on the main thread and every
        // listener callback fires there, whatever thread the implementation posts from.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to Bundle before the try block, so the implementation must post a
            // Bundle with every message.
            Bundle data = (Bundle) msg.obj;
            try {
                // A what value with no case is ignored without a log line.
                switch (msg.what) {
                    case LOADER_TYPE:
                        Log.d(TAG, "LOADER_TYPE");
                        handleLoader(data);
                        break;
                    case LOGIN_TYPE:
                        Log.d(TAG, "LOGIN_TYPE");
                        handleLogin(data);
                        break;
                    case LOGOUT_TYPE:
                        Log.d(TAG, "LOGOUT_TYPE");
                        handleLogout(data);
                        break;
                    case PAY_TYPE:
                        Log.d(TAG, "PAY_TYPE");
                        handlePay(data);
                        break;
                    case SENSOR_TYPE:
                        Log.d(TAG, "SENSOR_TYPE");
                        handleSensor(data);
                        break;
                    case MAP_TYPE:
                        Log.d(TAG, "MAP_TYPE");
                        handleMap(data);
                        break;
                    case PUSH_TYPE:
                        Log.d(TAG, "PUSH_TYPE");
                        handlePush(data);
                        break;
                    case GAME_FRIENDS_TYPE:
                        Log.d(TAG, "GAME_FRIENDS_TYPE");
                        handleGameFriends(data);
                        break;
                    case OVERSEAS_SHARE_TYPE:
                        Log.d(TAG, "OVERSEAS_SHARE_TYPE");
                        handleOverseasShare(data);
                        break;
                    case AD_TYPE:
                        Log.d(TAG, "AD_TYPE");
                        handleAd(data);
                        break;
                    case IS_FIRST_RUN:
                        Log.d(TAG, "IS_FIRST_RUN");
                        handleIsFirstRun(data);
                        break;
                    case CAPTURE_SCREEN:
                        Log.d(TAG,"CAPTURE_SCREEN");
                        handleCaptureScreen(data);
                        break;
                    case CLEAN_ACOUNT_DATA:
                        Log.d(TAG,"CLEAN_ACOUNT_DATA");
                        handleCleanAcount(data);
                        break;
                    case GET_VERIFICATION_INFO:
                        Log.d(TAG,"GET_VERIFICATION_INFO");
                        handleVerificationInfo(data);
                        break;
                    case START_VERIFICATION_RESULT:
                        Log.d(TAG,"START_VERIFICATION_RESULT");
                        handleStartVerification(data);
                        break;
                    case AB_TEST_INFO:
                        Log.i(TAG,"JKSDK ABTest");
                        handleABTest(data);
                        break;
                    case CUSTOM_SERVICE_INFO:
                        Log.i(TAG,"JKSDK CUSTOM_SERVICE_INFO");
                        handleCustomInfo(data);
                        break;
                    case PUSH_SERVICE_INFO:
                        Log.i(TAG,"JKSDK PUSH_SERVICE_INFO");
                        handleServicePush(data);
                        break;
                }
            } catch (Exception e) {
                // Exceptions thrown by a handler or a listener are printed here and not rethrown,
                // so one failing callback does not break the main thread's message loop.
                e.printStackTrace();
            }
        }
    };


    /**
     * Invokes the implementation method named methodName with exactly the given parameter types.
     * The method is synchronized on the class, so forwarded calls from several threads run one at
     * a time. Callers pass null parameterTypes for no-argument methods, and the varargs array is
     * then empty.
     */
    private static synchronized Object reflect(String methodName, Class<?>[] parameterTypes, Object... arguments) {
        // The empty string is the fallback returned when the implementation is missing or the call
        // throws. Callers that cast to String get "" and Boolean checks read false.
        Object object = "";
        Log.d(TAG, "JKSdk--reflect--" + methodName);
        // Reached when init was never called or the class could not be found.
        if (sJKSdkImplClass == null) {
            Log.d(TAG, "JKSdk--reflect--" + methodName + " " + "sJKSdkImplClass is null");
            return object;
        }
        // Reached when getInstance failed or returned null.
        if (sJKSdkImplObject == null) {
            Log.d(TAG, "JKSdk--reflect--" + methodName + " " + "sJKSdkImplObject is null");
            return object;
        }

        try {
            object = ReflectUtil.invoke(sJKSdkImplClass, sJKSdkImplObject, methodName, parameterTypes, arguments);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, (methodName + " error : " + e.getCause()));
        }

        // Returns whatever the invoke produced, or the empty-string fallback if it threw.
        return object;

    }

    private static void handleLoader(Bundle data) {
        Log.d(TAG, "JKSdk--handleLoader");
        // Bundle.getInt returns 0 for a missing key, and 0 equals SUCCESS, so a Bundle without
        // loader_code counts as success.
        int code = data.getInt(LOADER_CODE);
        String message = data.getString(LOADER_MESSAGE);
        if (sLoaderListener == null) {
            Log.e(TAG, "has not sLoaderListener");
            return;
        }
        if (code == SUCCESS) {
            sLoaderListener.onSuccess();
        } else {
            sLoaderListener.onFail();
        }
    }


    private static void handleLogin(Bundle data) {
        Log.d(TAG, "JKSdk--handleLogin");
        // A missing login_code also reads as 0 and counts as success. For example, code 0 calls
        // onSuccess(0, message) and code 3 calls onFail(3, message).
        int code = data.getInt(LOGIN_CODE);
        String message = data.getString(LOGIN_MESSAGE);
        if (sLoginListener == null) {
            Log.e(TAG, "has not setLoginListener");
            return;
        }
        if (code == SUCCESS) {
            sLoginListener.onSuccess(code, message);
        } else {
            sLoginListener.onFail(code, message);
        }
    }


    private static void handleLogout(Bundle data) {
        Log.d(TAG, "JKSdk--handleLogout");
        int code = data.getInt(LOGOUT_CODE);
        String message = data.getString(LOGOUT_MESSAGE);
        if (sLoginListener == null) {
            Log.e(TAG, "has not setLoginListener");
            return;
        }
        sLoginListener.onLogout(code, message);
    }

    private static void handleCustomInfo(Bundle data) {
        Log.d(TAG, "JKSdk--handleCustomInfo");
        // These keys are literal strings, not class constants. custom_code 0, or no code at all,
        // calls onSuccess with custom_type; any non-zero code calls onFail with that code.
        int code = data.getInt("custom_code");
        int customType = data.getInt("custom_type");
        String message = data.getString("custom_message");
        if (sAddCustomServiceListener == null) {
            Log.e(TAG, "has not sAddCustomServiceListener");
            return;
        }
        if(code != 0){
            sAddCustomServiceListener.onFail(code,message);
        }else {
            sAddCustomServiceListener.onSuccess(customType,message);
        }
    }


    private static void handlePay(Bundle data) {
        // A missing pay_type reads as 0, which is PAY.SUCCESS. For example, type -1 calls
        // onCancel(code, message), type -2 calls onProcessing, and type 5 matches no case and is
        // dropped.
        int type = data.getInt(PAY_TYPE1);
        int code = data.getInt(PAY_CODE);
        String message = data.getString(PAY_MESSAGE);
        if (sPayListener == null) {
            Log.d(TAG, "payListener is null");
            return;
        }
        switch (type) {
            case PAY.SUCCESS:
                sPayListener.onSuccess(code, message);
                break;
            case PAY.CANCEL:
                sPayListener.onCancel(code, message);
                break;
            case PAY.PROCESSING:
                sPayListener.onProcessing(code, message);
                break;
            case PAY.FAIL:
                sPayListener.onFail(code, message);
                break;
        }

    }

    private static void handlePush(Bundle data) {
        // A missing push_type reads as 0, which matches no PUSH case, so the message is dropped.
        int type = data.getInt(PUSH_TYPE1);
        String message = data.getString(PUSH_MESSAGE);
        if (sPushListener == null) {
            Log.d(TAG, "has not setPushListener");
            return;
        }
        switch (type) {
            case PUSH.REGISTER_SUCCESS:
                sPushListener.onRegisterSuccess(message);
                break;
            case PUSH.REGISTER_FAIL:
                sPushListener.onRegisterFail(message);
                break;
            case PUSH.MESSAGE:
                sPushListener.onMessage(message);
                break;
        }
    }

    private static void handleMap(Bundle data) {
        // The location string is passed to onLocation unparsed.
        String message = data.getString(MAP_MESSAGE);
        if (sMapEventListener == null) {
            Log.d(TAG, "has not setMapEventListener");
            return;
        }
        sMapEventListener.onLocation(message);
    }

    private static void handleSensor(Bundle data) {
        // Type 0, or no sensor_type at all, goes to onGravity. Type 1 or any other non-zero value
        // goes to onGyroscope.
        int type = data.getInt(SENSOR_TYPE1);
        String message = data.getString(SENSOR_MESSAGE);
        if (sSensorListener == null) {
            Log.d(TAG, "has not setSensorListener");
            return;
        }
        if (type == 0) {
            sSensorListener.onGravity(message);
        } else {
            sSensorListener.onGyroscope(message);
        }
    }

    private static void handleGameFriends(Bundle data) {
        // A missing code reads as 0, equal to SUCCESS, so it goes to onCompleted.
        int code = data.getInt(GAME_FRIENDS_CODE);
        String message = data.getString(GAME_FRIENDS_MESSAGE);
        if (sIGameFriendsListener == null) {
            Log.d(TAG, "has not setIGameFriendsListener");
            return;
        }
        if (code == SUCCESS) {
            sIGameFriendsListener.onCompleted(message);
        } else {
            sIGameFriendsListener.onError(message);
        }
    }

    private static void handleOverseasShare(Bundle data) {
        // A missing type reads as 0, which matches no SHARE value, so nothing is called. Type 2,
        // for example, calls onError.
        int type = data.getInt(OVERSEAS_SHARE_TYPE1);
        String message = data.getString(OVERSEAS_SHARE_MESSAGE);
        if (sOverseasShareListener == null) {
            Log.d(TAG, "has not setOverseasShareListener");
            return;
        }
        switch (type) {
            case SHARE.SUCCESS:
                sOverseasShareListener.onSuccess();
                break;
            case SHARE.FAIL:
                sOverseasShareListener.onError();
                break;
            case SHARE.CANCEL:
                sOverseasShareListener.onCancel();
                break;
        }
    }

    private static void handleAd(Bundle data) {
        // The Bundle must carry ad_status, because every path below calls equals on it.
        String status = data.getString(AD_STATUS);
        String type = data.getString(AD_TYPE1);

        // Only non-config statuses need AdListener. Config load results pass this check even when
        // no AdListener is set and go to AdConfigLoadListener, which is itself checked for null.
        if (sAdListener == null && !status.equals(AD.CONFIG_LOAD_SUCCESS) && !status.equals(AD.CONFIG_LOAD_FAIL)) {
            Log.d(TAG, "has not setAdListener");
        } else {
            if(status.equals(AD.CONFIG_LOAD_SUCCESS)){
                if(sAdConfigLoadListener != null){
                    String msg = data.getString(AD_MESSAGE);
                    sAdConfigLoadListener.onSuccess(msg);
                }

            }else if(status.equals(AD.CONFIG_LOAD_FAIL)){
                if(sAdConfigLoadListener != null){
                    String msg = data.getString(AD_MESSAGE);
                    sAdConfigLoadListener.onFail(msg);
                }
            }else {
                // Translates the raw status into the name written into the JSON; a status not
                // listed here keeps its raw value. For example, ad_click becomes adClick.
                switch (status) {
                    case AD.FETCH_SUCCESS:
                        status = "adFetchSuccess";
                        break;
                    case AD.FETCH_FAIL:
                        status = "adFetchFail";
                        break;
                    case AD.SHOW_SUCCESS:
                        status = "adShowSuccess";
                        break;
                    case AD.SHOW_FAIL:
                        status = "adShowFail";
                        break;
                    case AD.CLICK:
                        status = "adClick";
                        break;
                    case AD.CLOSE:
                        status = "adClose";
                        break;
                    case AD.SHOW_COMPLETE:
                        status = "adShowCmplete";
                        break;

                }
                String sub_type = data.getString(AD_SUB_TYPE);
                String position = data.getString(AD_POSITION_ID);
                // If put throws JSONException, it is printed and the object is still delivered
                // with whatever fields were added before the failure.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(AD_STATUS, status);
                    jsonObject.put(AD_TYPE1, type);
                    jsonObject.put(AD_SUB_TYPE, sub_type);
                    jsonObject.put(AD_POSITION_ID, position);
                    // These checks compare against the translated names, so they depend on the
                    // switch above. For example, a raw ad_close with is_complete true yields
                    // ad_status adClose plus is_complete true, next to the type, sub_type and
                    // position id.
                    if (status.equals("adClose")) {
                        jsonObject.put(IS_COMPLETE, data.getBoolean(IS_COMPLETE));
                    }
                    if (status.equals("adShowSuccess")) {
                        jsonObject.put(AD_VIEW_CONFIG, data.getString(AD_VIEW_CONFIG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every non-config status, success or failure, reaches the game through
                // loadSuccess. The status field inside the JSON is what tells them apart.
                sAdListener.loadSuccess(jsonObject.toString());
            }

        }
    }


    /**
     * Only the back key is forwarded; any other key returns false without reaching the
     * implementation. For the back key, the result is true only when the implementation returns
     * Boolean true, so the fallback reads as not handled.
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return Boolean.TRUE.equals(reflect("onKeyDown", new Class<?>[]{Activity.class,int.class,KeyEvent.class}, activity,keyCode,event));
        }else {
            return false;
        }
    }


    // Activity life callbacks
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // The lifecycle hooks forward the host Activity's callbacks one to one. They do nothing
        // until init has succeeded, so init must run before the first onCreate is forwarded.
        reflect("onCreate", new Class<?>[]{Activity.class, Bundle.class}, activity, savedInstanceState);
    }

    public static void onStart(Activity activity) {
        reflect("onStart", new Class<?>[]{Activity.class}, activity);
    }

    public static void onResume(Activity activity) {
        reflect("onResume", new Class<?>[]{Activity.class}, activity);
    }

    public static void onPause(Activity activity) {
        reflect("onPause", new Class<?>[]{Activity.class}, activity);
    }

    public static void onStop(Activity activity) {
        reflect("onStop", new Class<?>[]{Activity.class}, activity);
    }

    public static void onRestart(Activity activity) {
        reflect("onRestart", new Class<?>[]{Activity.class}, activity);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        reflect("onSaveInstanceState", new Class<?>[]{Activity.class, Bundle.class}, activity, outState);
    }

    public static void onDestroy(Activity activity) {
        reflect("onDestroy", new Class<?>[]{Activity.class}, activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        reflect("onNewIntent", new Class<?>[]{Activity.class, Intent.class}, activity, intent);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // String[].class and int[].class describe the array parameters. Because other arguments
        // come with them, each array travels as a single varargs element.
        reflect("onRequestPermissionsResult", new Class<?>[]{Activity.class, int.class, String[].class, int[].class}, activity, requestCode, permissions, grantResults);
    }

    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Returns true only when the implementation returns Boolean true.
        return Boolean.TRUE.equals(reflect("onActivityResult", new Class<?>[]{Activity.class, int.class, int.class, Intent.class}, activity, requestCode, resultCode, data));
    }




    private static void handleIsFirstRun(Bundle data) {
        // Checks the listener before reading the Bundle and returns silently, without the log line
        // other handlers write.
        if (sIsFirstRunListener == null) {
            return;
        }
        // A missing first_run key reads as false.
        boolean first_run = data.getBoolean(FIRST_RUN);
        sIsFirstRunListener.onFirstRunNotify(first_run);

    }

    /**
     * 是否是首次启动
     * @param isFirstRunListener
     */
    public static void setIsFirstRunListener(IsFirstRunListener isFirstRunListener) {
        sIsFirstRunListener = isFirstRunListener;
        // The listener is stored before the implementation is notified, so an IS_FIRST_RUN message
        // already finds it set.
        reflect("setIsFirstRunListener", null);
    }


    private static void handleCaptureScreen(Bundle data){
        // The path key is a literal string. When no action is set, the path is dropped.
        String path = data.getString("capture_screen_path");
        if(captureScreenAction != null){
            captureScreenAction.captureScreen(path);
        }
    }

    /**
     * 截屏监听
     * @param captureScreenAction
     */
    public static void setCaptureScreenAction(CaptureScreenAction captureScreenAction){
        // Only stored. Unlike the setters that call reflect, this one does not notify the
        // implementation.
        JKSdk.captureScreenAction = captureScreenAction;
    }

    /**
     * 清理账号
     * @param cancelAcountListener
     */
    public static void setCancelAcountListener(CancelAcountListener cancelAcountListener){
        JKSdk.cancelAcountListener = cancelAcountListener;
    }

    /**
     * The outcome comes back as a CLEAN_ACOUNT_DATA message and goes to the CancelAcountListener.
     */
    public static void cancelAccountData(){
        reflect("cancelAccountData", null);
    }


    private static void handleCleanAcount(Bundle data){
        // The cancel_account_data string is passed to cleanAcount as it is. With no listener set
        // it is dropped.
        String token = data.getString("cancel_account_data");
        if(cancelAcountListener != null){
            cancelAcountListener.cleanAcount(token);
        }
    }


    private static void handleVerificationInfo(Bundle data){
        // Delivers the realname_verification_info string only if a VerificationInfoListener was
        // set.
        String info = data.getString("realname_verification_info");
        if(verificationInfoListener != null){
            verificationInfoListener.onVerificationResult(info);
        }
    }

    public static void setVerificationInfoListener(VerificationInfoListener listener){
        JKSdk.verificationInfoListener = listener;
    }

    /**
     * The result comes back as GET_VERIFICATION_INFO and reaches only a listener set with
     * setVerificationInfoListener.
     */
    public static void getVerificationInfo(){
        reflect("getVerificationInfo", null);
    }

    private static void handleStartVerification(Bundle data){
        // The start_verification_result string goes to the StartVerificationListener, or is
        // dropped when none is set.
        String result = data.getString("start_verification_result");
        if(startVerificationListener != null){
            startVerificationListener.onStartVerificationResult(result);
        }
    }

    public static void setStartVerificationListener(StartVerificationListener startVerificationListener){
        JKSdk.startVerificationListener = startVerificationListener;
    }

    public static void setFloatViewLocation(int type){
        // Uses the same implementation method name as the three-argument overload at the end of
        // the class; the single-int signature selects this variant.
        reflect("setFloatViewLocation",new Class<?>[]{int.class},type);
    }

    public static String getPhoneNotchInfo(){
       // Cast like getConfigKeys, so the result is an empty string when the implementation is
       // absent or the call throws.
       return (String) reflect("getPhoneNotchInfo",null);
    }

    public static void setPermissionsManagement(){
        reflect("setPermissionsManagement",null);
    }

    private static void handleABTest(Bundle data) {
        Log.d(TAG, "JKSdk--handleABTest");
        // Reads the key info. A missing key gives null, which is still passed to callback once a
        // listener exists.
        String result = data.getString("info");
        if(abTestInfoListener == null){
            Log.e(TAG, "has not abtest listener");
            return;
        }
        abTestInfoListener.callback(result);
    }

    private static void handleServicePush(Bundle data){
        // push_code 0 calls onMessaging, 1 calls onClickNotification, and any other value, such as
        // 2, also calls onMessaging. A missing code reads as 0. The push_message literal is the
        // same key as PUSH_MESSAGE in handlePush.
        int code = data.getInt("push_code");
        String message = data.getString("push_message");
        if(sServicePushListener == null){
            Log.d(TAG, "has not sServicePushListener");
            return;
        }
        switch (code){
            case 0:
                sServicePushListener.onMessaging(message);
                break;
            case 1:
                sServicePushListener.onClickNotification(message);
                break;
            default:
                sServicePushListener.onMessaging(message);
        }
    }



    public static void getCaptureScreenCompleted(String path){
        // Sends a capture path to the implementation, the reverse direction of the CAPTURE_SCREEN
        // message that carries a path to CaptureScreenAction.
        reflect("getCaptureScreenCompleted", new Class<?>[]{String.class},path);
    }

    /**
     * 角色登陆
     * @param mode
     * @param uid
     * @param username
     * @param usernameSubID
     * @param gameCurrency
     * @param vipLevel
     * @param role
     * @param rank
     * @param power
     * @param union
     * @param createRole
     * @param other
     */
    public static void roleLogin(int mode, String uid, String username, int usernameSubID, int gameCurrency, int vipLevel, int role, int rank, int power, int union, String createRole, int other){
        // roleLogin and roleRegister forward the same twelve-parameter shape under different
        // names.
        reflect("roleLogin",new Class<?>[]{int.class,String.class,String.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class,String.class,int.class},mode,uid,username,usernameSubID,gameCurrency,vipLevel,role,rank,power,union,createRole,other);
    }

    /**
     * 角色注册
     * @param mode
     * @param uid
     * @param username
     * @param usernameSubID
     * @param gameCurrency
     * @param vipLevel
     * @param role
     * @param rank
     * @param power
     * @param union
     * @param createRole
     * @param other
     */
    public static void roleRegister(int mode, String uid, String username, int usernameSubID, int gameCurrency, int vipLevel, int role, int rank, int power, int union, String createRole, int other){
        reflect("roleRegister",new Class<?>[]{int.class,String.class,String.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class,String.class,int.class},mode,uid,username,usernameSubID,gameCurrency,vipLevel,role,rank,power,union,createRole,other);
    }

    public static void initAd(Activity activity,String platform){
        // Adds a platform string and resolves to the implementation's two-parameter initAd.
        reflect("initAd",new Class<?>[]{Activity.class,String.class},activity,platform);
    }

    public static void fetchBannerAd(String positionId){
        // The positionId overloads from here on name a single placement, unlike the deprecated
        // no-argument fetch and show methods. Ad outcomes come back as AD_TYPE messages carrying
        // ad_position_id.
        reflect("fetchBannerAd",new Class<?>[]{String.class},positionId);
    }

    public static void fetchRewardAd(String positionId){
        reflect("fetchRewardAd",new Class<?>[]{String.class},positionId);
    }

    public static void fetchInterAd(String positionId){
        reflect("fetchInterAd",new Class<?>[]{String.class},positionId);
    }

    public static void showRewardAd(String positionId){
        reflect("showRewardAd",new Class<?>[]{String.class},positionId);
    }

    public static void showInterAd(String positionId){
        reflect("showInterAd",new Class<?>[]{String.class},positionId);
    }

    public static void fetchAd(String positionId){
        // Generic fetch and show calls that pass only the position id, without naming an ad kind.
        reflect("fetchAd",new Class<?>[]{String.class},positionId);
    }

    public static void showAd(String positionId){
        reflect("showAd",new Class<?>[]{String.class},positionId);
    }



    public static void fetchBannerAd(String positionId,String platform){
        // Adds a platform string next to the position id, which selects the implementation's
        // two-String overload.
        reflect("fetchBannerAd",new Class<?>[]{String.class,String.class},positionId,platform);
    }

    public static void fetchRewardAd(String positionId,String platform){
        reflect("fetchRewardAd",new Class<?>[]{String.class,String.class},positionId,platform);
    }

    public static void fetchInterAd(String positionId,String platform){
        reflect("fetchInterAd",new Class<?>[]{String.class,String.class},positionId,platform);
    }



    public static void openAlbum(){
        // Forwards with no arguments; no handler in this class receives a result for it.
        reflect("openAlbum", null);
    }

    public static void recycleAd(){
        reflect("recycleAd",null);
    }

    public static void showTipView(){
        reflect("showTipView",null);
    }

    public static void setFloatViewLocation(int type,int x,int y){
        // Three-int variant that passes the coordinates x and y together with the type.
        reflect("setFloatViewLocation",new Class<?>[]{int.class,int.class,int.class},type,x,y);
    }

}
