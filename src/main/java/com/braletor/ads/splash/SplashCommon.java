/*
 * Base activity for a splash screen that decides at creation whether to ask for runtime
 * permissions before showing an ad, or to move straight on. onCreate initialises TrackSdkConfig
 * and reads the stored isOpenSplash flag. When the flag is set, checkAndRequestPermissions
 * requests whatever is missing, and onRequestPermissionsResult then chooses between fetchSplashAd
 * and next. Both have empty bodies here, so a subclass supplies the ad loading and the navigation.
 */
package com.braletor.ads.splash;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.ads.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashCommon extends Activity {
    private final static String TAG = SplashCommon.class.getSimpleName();

    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * onPause clears this and onResume sets it only after its check, so an ordinary pause and
     * resume leaves it false when tested. next runs from onResume only if other code sets this
     * public field to true while the activity is paused.
     */
    public boolean mCanJump = false;

    /**
     * Combines the window fullscreen flag with decor-view flags that hide the status and
     * navigation bars and lay content out behind them. IMMERSIVE_STICKY lets a swipe show the bars
     * briefly before they hide again. Nothing in this class calls it.
     */
    public void setFlagWindow(){
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackSdkConfig.getInstance().init(getApplicationContext());

        // When the flag is false, this class requests no permission and fetches no ad; control
        // goes directly to next.
        boolean isOpenSplash = SharedPreferencesUtils.getSplashSpBoolean(this,"isOpenSplash");
        Log.i("LogUtils", "SplashCommon--isOpenSplash:"+isOpenSplash);
        if(isOpenSplash){
            checkAndRequestPermissions();
        }else{
            next();
        }
    }


    public void fetchSplashAd(){

    }
    public void next() {
        Log.d(TAG ,"next");

    }

    /**
     * Each of the four permissions joins the list only if it is not yet granted. With all four
     * granted, fetchSplashAd runs at once; otherwise the answer comes back through
     * onRequestPermissionsResult with request code 100.
     */
    private void checkAndRequestPermissions(){
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(mNeedRequestPMSList.size() == 0){
            fetchSplashAd();
        }else{
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            requestPermissions(temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // String.valueOf turns a missing config value into the text "null". That matches
            // neither id below, so such a config takes the fetchSplashAd branch.
            String platformId = String.valueOf(TrackSdkConfig.getInstance().get("platform_id"));

            // grantResults is not read. Only phone state and external storage are re-checked, so
            // refusing calendar or location alone still counts as granted. If either of the two is
            // refused, platform_id "6" or "60" goes to next, and any other value still fetches the
            // ad.
            if (hasNecessaryPMSGranted()) {
                fetchSplashAd();
            } else {
                if(platformId.equals("6") || platformId.equals("60")){
                    next();
                }else{
                    fetchSplashAd();
                }
            }
        }
    }

    private boolean hasNecessaryPMSGranted() {
        return checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back and home key events are consumed by returning true instead of reaching the default
        // handling; all other keys go to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
