/*
 * Provides the OpenGL surface the game draws on. The constructor picks an ES 3 context when the
 * device reports support and ES 2 otherwise, asks for 8-bit RGBA with depth and stencil buffers,
 * and installs GameRenderer. Surface creation, surface destruction and display-cutout insets go to
 * native code, and every touch is posted on EventBus as a TouchEvent.
 */
package com.zf3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.zf3.input.TouchEvent;

import org.greenrobot.eventbus.EventBus;

public class GameView 
	extends 
		GLSurfaceView
{
    public enum OpenGLVersion
    {
    	ES2(2),
    	ES3(3);
        
    	private final int value; 
    	
    	OpenGLVersion(int value) 
    	{
    		this.value = value;
    	}

    	public int value() 
    	{ 
    		return value;
    	}
    }

    /**
     * The field is static, so it is shared by all views, starts as ES2, and stays ES3 once any
     * view has chosen ES 3.
     */
    static OpenGLVersion glMajorVersion = OpenGLVersion.ES2;
    
	// Passes the display cutout safe insets to native code.
	@Override
	public WindowInsets onApplyWindowInsets(WindowInsets insets)
	{
		// Cutouts are reported only from API 28, so on older versions or without a cutout native
		// code is not called, and the insets are returned unchanged either way.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			DisplayCutout cutout = insets.getDisplayCutout();
			if(cutout != null) {
				nativeGLSurfaceViewDisplayCutoutApplied(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom(), cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
			}
		}
		return insets;
	}

	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
		EventBus.getDefault().post(new TouchEvent(event));
		// Returning true keeps this view receiving the rest of a gesture after ACTION_DOWN.
		return true;
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Native code hears of the new surface before super hands it to the GL thread.
		nativeGLSurfaceViewCreated();
		super.surfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		nativeGLSurfaceViewDestroyed();
		super.surfaceDestroyed(holder);
	}

	public GameView(Context context) 
	{
		super(context);
        getHolder().setFormat(PixelFormat.OPAQUE);
        // Keeping the EGL context across pauses lets GL resources survive onStop and onStart where
        // the device allows it.
        setPreserveEGLContextOnPause(true);
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager != null ? activityManager.getDeviceConfigurationInfo() : null;
		// Use OpenGL ES 3 when the device supports it, otherwise fall back to ES 2.
		if (configurationInfo != null && configurationInfo.reqGlEsVersion >= 0x30000)
		{
			// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30000 is 3.0, and
			// a device reporting 0x20000 (2.0) takes the else branch.
			glMajorVersion = OpenGLVersion.ES3;
			setEGLContextClientVersion(glMajorVersion.value());
		}
		else
		{
	    	setEGLContextClientVersion(OpenGLVersion.ES2.value());
		}
    	// Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
    	// stencil buffer.
    	setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        setRenderer(new GameRenderer());
	}

	private native void nativeGLSurfaceViewCreated();
    private native void nativeGLSurfaceViewDestroyed();

    private native void nativeGLSurfaceViewDisplayCutoutApplied(int top, int bottom, int left, int right);
}
