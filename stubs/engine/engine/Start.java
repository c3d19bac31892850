/*
 * The start of the program under Robolectric, which stands in for the Android device: it launches
 * GameApplication and the launcher activity from the manifest, sets it going and prints what the
 * engine stand-in received. Run it as the README says.
 */
package engine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        System.out.println("== Launching " + activityClass.getName());
        ActivityController<? extends Activity> game = Robolectric.buildActivity(activityClass, launch);
        game.create().start().resume();
        ShadowLooper.idleMainLooper();
        System.out.println("== What the engine stand-in received:");
        for (String entry : NativeJournal.entries()) {
            System.out.println(entry);
        }
        System.out.println("== Closing the game");
        game.pause().stop().destroy();
    }
}
