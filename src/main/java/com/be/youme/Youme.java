/*
 * Bridges the voice engine api to native game code: the constructor registers the object on the
 * default EventBus, and cleanup must be called to unregister it. Most public methods pass straight
 * through to api calls. Voice events arrive over the bus and are handed to nativeOnEvent on the
 * game thread. Microphone access is reported through nativeMicrophonePermissionChanged, either at
 * once when already granted or later when the request-code-1 result event arrives.
 */
package com.be.youme;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.youme.voiceengine.api;
import com.zf3.core.ServiceLocator;
import com.zf3.core.events.PermissionsResultReceived;
import com.zf3.core.events.YoumeNativeOnEvent;
import com.zf3.threads.IThreadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Youme
{
	private IThreadManager threadManager;
	void log(String message) {
		Log.d("youme", message);
	}

	private static String appKey = "YOUR_YOUME_APP_KEY";
	private static String secretKey = "YOUR_YOUME_SECRET_KEY";

	public Youme() {
		log("youme 进入");
		// The thread manager must be available from ServiceLocator before construction, since
		// event handling depends on it.
		this.threadManager = ServiceLocator.instance().get(IThreadManager.class);
		EventBus.getDefault().register(this);
	}
	public void cleanup() { EventBus.getDefault().unregister(this); }
	
	public void InitApi() {
		log("youme1 initApi");
		api.init(appKey, secretKey, 0, "cn");
	}

	public boolean unInit() {
		// Returns true only when the api reports 0.
		return api.unInit() == 0;
	}

	public void joinChannelSingleMode(String user, String channel) {
		log("youme1 joinChannelSingleMode");
		api.joinChannelSingleMode(user, channel, 1);
	}

	public void leaveChannelAll() {
		api.leaveChannelAll();
	}

	public void setVolume(int value) {
		api.setVolume(value);
	}

	public void setListenOtherVoice(String user, boolean isOn) {
		api.setListenOtherVoice(user, isOn);
	}

	public void setMicrophoneMute(boolean isOn) {
		api.setMicrophoneMute(isOn);
	}

	public void setSpeakerMute(boolean isOn) {
		api.setSpeakerMute(isOn);
	}

	@Subscribe
	public void YoumeNativeOnEvent(YoumeNativeOnEvent nativeEvent)
	{
		log("youme1 OnEvent:event " + nativeEvent.eventType + ",error " + nativeEvent.errorCode + ",channel " + nativeEvent.channelID + ",param_" + nativeEvent.param);

		try {
			// Re-posting runs the native callback on the game thread instead of the thread that
			// posted the bus event.
			threadManager.runOnGameThread(new Runnable() {
				@Override
				public void run() {
					nativeOnEvent(nativeEvent.eventType, nativeEvent.errorCode, nativeEvent.channelID, nativeEvent.param);
				}
			});
		} catch (Exception e) {
			Log.e("Notifications", "youme1 OnEvent:event: ", e);
		}
	}

	public boolean isMicrophonePermissionGranted() {
		// Checks against the current activity from ServiceLocator, not a stored one.
		return ContextCompat.checkSelfPermission(ServiceLocator.instance().getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	@Subscribe
	public void onPermissionsResultReceived(PermissionsResultReceived event) {
		// Request code 1 matches the one used in requestMicrophonePermission. Only the first
		// result, RECORD_AUDIO, decides. An empty result array counts as denied.
		if (event.requestCode == 1) {
			int[] grantResults = event.grantResults;
			nativeMicrophonePermissionChanged((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED));
		}
	}

	public void openAppSettings() {
		Activity activity = ServiceLocator.instance().getActivity();

		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A new-task flag lets the settings screen start as its own task, opening the app's
		// details page where the user can change permissions.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	public void requestMicrophonePermission() {
		Activity activity = ServiceLocator.instance().getActivity();
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
			nativeMicrophonePermissionChanged(true);
		else {
			String requestPermissions[] = new String[1];
			// From Android 12 Bluetooth connect is also requested; RECORD_AUDIO stays at index 0,
			// which is the only result onPermissionsResultReceived reads.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
				requestPermissions = new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT };
			else
				requestPermissions[0] = Manifest.permission.RECORD_AUDIO;
			// The outcome is not returned here; it arrives later as a PermissionsResultReceived
			// event filtered on this request code.
			ActivityCompat.requestPermissions(activity, requestPermissions, 1);
		}
	}


	/**
	 * Implemented in native code; calling it without the native library loaded throws
	 * UnsatisfiedLinkError.
	 */
	private native void nativeOnEvent(int eventType, int errorCode, String roomid, String param);

	private native void nativeMicrophonePermissionChanged(boolean granted);
}
