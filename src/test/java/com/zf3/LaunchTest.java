/*
 * Checks the state that GameTest's manifest launch leaves behind. The ServiceLocator holds the
 * launched activity, and the GameApplication serves as both application and global context. A
 * GameView is the GL surface view, and its RelativeLayout sits directly in the content view. The
 * app state and analytics delegate are present, native onCreate ran, and exactly one create event
 * was posted.
 */
package com.zf3;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.zf3.analytics.HIAnalyticsDelegate;
import com.zf3.core.ApplicationState;
import com.zf3.core.ServiceLocator;
import com.zf3.core.events.GameActivityOnCreateCalled;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends GameTest {
    @Test
    public void launcherActivityComesUpFromTheManifest() {
        ServiceLocator locator = ServiceLocator.instance();
        assertSame(activity, locator.getActivity());
        assertSame(RuntimeEnvironment.getApplication(), locator.getApplication());
        assertTrue(locator.getApplication() instanceof GameApplication);
        assertSame(locator.getApplication(), locator.getGlobalContext());
        assertTrue(locator.get(GLSurfaceView.class) instanceof GameView);
        assertSame(activity.findViewById(android.R.id.content), locator.get(RelativeLayout.class).getParent());
        assertNotNull(locator.get(ApplicationState.class));
        assertNotNull(locator.get(HIAnalyticsDelegate.class));
        assertTrue(journalHas("GameActivity.nativeOnCreate()"));
        assertEquals(1, posted.stream().filter(e -> e instanceof GameActivityOnCreateCalled).count());
        // Only these six immersive flags are masked out of the decor view's visibility, so other
        // bits the platform sets cannot fail the comparison.
        int fullscreen = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(fullscreen, activity.getWindow().getDecorView().getSystemUiVisibility() & fullscreen);
    }
}
