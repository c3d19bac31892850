/*
 * Sets whether the screen stays on while the registered GLSurfaceView is shown.
 */
package com.zf3.sleepcontrol;

import android.opengl.GLSurfaceView;

import com.zf3.core.ServiceLocator;

public class AndroidSleepControl
{
    public static void setKeepScreenOn(final boolean keepOn)
    {
        // The change is posted to the activity's UI thread, where view properties must be changed.
        ServiceLocator.instance().getActivity().runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        GLSurfaceView glSurfaceView = ServiceLocator.instance().
                                get(GLSurfaceView.class);

                        glSurfaceView.setKeepScreenOn(keepOn);
                    }
                }
        );
    }
}
