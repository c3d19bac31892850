package com.braletor.ads.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's settings, read by init from the JSON object in the asset CONFIG_FILE. get answers
 * null for a key that is absent, and for every key before init or when the asset cannot be read.
 */
public class TrackSdkConfig {

    private static final String CONFIG_FILE = "track_sdk_config.json";

    private static final TrackSdkConfig sInstance = new TrackSdkConfig();

    private volatile JSONObject config = new JSONObject();

    private TrackSdkConfig() {
    }

    public static TrackSdkConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("LogUtils", "TrackSdkConfig--cannot read " + CONFIG_FILE, e);
            config = new JSONObject();
        }
    }

    public Object get(String key) {
        return config.opt(key);
    }
}
