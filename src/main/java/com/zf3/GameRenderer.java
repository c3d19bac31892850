/*
 * Forwards GLSurfaceView renderer callbacks to native code and converts the wall-clock gap between
 * frames into seconds for each draw. Surface creation passes the value read from
 * GameView.glMajorVersion, and size changes pass the new width and height.
 */
package com.zf3;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer
{
    /**
     * 0 until the first frame, whose delta is 0.
     */
    private long previousFrameTime = 0;

    public void onDrawFrame(GL10 gl)
    {
        long time = System.currentTimeMillis();
        long diffMs = previousFrameTime == 0 ? 0 : time - previousFrameTime;
        // System.currentTimeMillis can step backwards when the clock is set, so a negative gap is
        // clamped to zero.
        diffMs = Math.max(0, diffMs);

        previousFrameTime = time;
        // Converts milliseconds to seconds, so a 16 ms gap becomes 0.016.
        float diffSeconds = diffMs * 0.001f;
        nativeDrawFrame(diffSeconds);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        nativeSurfaceChanged(width, height);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        nativeSurfaceCreated(GameView.glMajorVersion.value());
    }

    //////////////////////////////////////////////////////////////////////////////////////////////// Native calls.

    private native void nativeDrawFrame(float dt);
    private native void nativeSurfaceChanged(int width, int height);
    private native void nativeSurfaceCreated(int glMajorVersion);
}
