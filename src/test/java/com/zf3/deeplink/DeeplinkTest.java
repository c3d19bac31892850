/*
 * Verifies that a deep link carried by a new intent is handed to native code on the game thread,
 * and that cleanup stops further forwarding. A blocking task queued on the GL view holds the game
 * thread, so the test can see that nothing is forwarded until that thread is released. The native
 * journal records each forwarded call.
 */
package com.zf3.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.zf3.GameTest;
import com.zf3.core.ServiceLocator;
import com.zf3.threads.AndroidThreadManager;

import engine.NativeJournal;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeeplinkTest extends GameTest {
    /**
     * Counts every delegate entry in the journal, so the final check catches any extra forwarded
     * link, whatever its text.
     */
    private static long sent() {
        return NativeJournal.entries().stream().filter(e -> e.startsWith("DeeplinkDelegate.")).count();
    }

    @Test
    public void linkOfANewIntentReachesNativeOnTheGameThreadUntilCleanup() {
        new AndroidThreadManager(1L);
        DeeplinkDelegate delegate = new DeeplinkDelegate();
        delegate.init();
        // The future completes by itself after five seconds, so a failing test cannot block the
        // game thread for good; completing it early releases the thread at once.
        CompletableFuture<Object> gameThreadBusy = new CompletableFuture<>().completeOnTimeout(null, 5, TimeUnit.SECONDS);
        ServiceLocator.instance().get(GLSurfaceView.class).queueEvent(gameThreadBusy::join);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/gift?id=7")));
        // While the game thread is blocked the link must not yet be journaled, which shows
        // delivery is queued rather than made on the calling thread.
        assertFalse(journalHas("DeeplinkDelegate.openedWithDeeplink(game://open/gift?id=7)"));
        gameThreadBusy.complete(null);
        drainGameThread();
        assertTrue(journalHas("DeeplinkDelegate.openedWithDeeplink(game://open/gift?id=7)"));

        // A main intent with no URI, and a link sent after cleanup, must both forward nothing,
        // leaving exactly one delegate entry.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        delegate.cleanup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://later")));
        drainGameThread();
        assertEquals(1, sent());
    }
}
