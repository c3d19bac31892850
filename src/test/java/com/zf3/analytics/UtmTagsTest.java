/*
 * Checks that install referrer data gets into stored UTM tags and native code, coming either from
 * Google Play or from the INSTALL_REFERRER broadcast. UtmTagsCollector does its work on its own
 * executor. The tests therefore drain that worker, idle the main looper and drain again before
 * reading the journal.
 */
package com.zf3.analytics;

import android.content.Intent;
import android.os.Looper;

import com.zf3.GameTest;

import engine.NativeJournal;
import engine.PlayInstallReferrerService;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtmTagsTest extends GameTest {
    /** Returns once the collector's worker has run what was queued, and what that queued. */
    private static void drainWorker(UtmTagsCollector collector) throws Exception {
        Field worker = UtmTagsCollector.class.getDeclaredField("m_workerThread");
        worker.setAccessible(true);
        // Two rounds are needed: the first latch runs after the work already queued, and the
        // second after anything that work queued in turn.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ((Executor) worker.get(collector)).execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void collectorReadsPlayReferrerStoresTagsAndHandsThemToNative() throws Exception {
        // The referrer string, click and install times and the instant flag come back as gp_ tags,
        // listed in sorted order together with the utm_ pairs.
        PlayInstallReferrerService.install("utm_source=google&utm_medium=cpc", 1700000000L, 1700000100L, true);
        UtmTagsCollector collector = new UtmTagsCollector();
        collector.collectUtmTags();
        drainWorker(collector);
        shadowOf(Looper.getMainLooper()).idle();
        drainWorker(collector);
        assertTrue(journalHas("UtmTagsCollector.onUtmTagsCollected({gp_click_time=1700000000, "
                + "gp_install_time=1700000100, gp_instant=true, utm_medium=cpc, utm_source=google})"));
        assertEquals("1700000100", collector.getTagValue("gp_install_time"));
        assertEquals("google", UtmInstallReceiver.getUtmSource());
    }

    @Test
    public void withoutPlayStoreTheFailedConnectionIsLoggedAndNothingStored() throws Exception {
        UtmTagsCollector collector = new UtmTagsCollector();
        collector.collectUtmTags();
        drainWorker(collector);
        assertTrue(journalHas("ZLog.logError(Analytics, referrer client connection failed)"));
        assertTrue(NativeJournal.entries().stream().noneMatch(e -> e.startsWith("UtmTagsCollector")));
        // A failed connection stores nothing, so a tag lookup gives an empty string.
        assertEquals("", collector.getTagValue("gp_click_time"));
    }

    @Test
    public void installBroadcastStoresTheQueryPairsAsGiven() {
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName())
                .putExtra("referrer", "x?utm_source=a%20b&utm_medium=&utm_term&utm_campaign=c=d&utm_content=1&utm_content=2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a%20b", UtmInstallReceiver.getUtmSource());
        assertEquals("", UtmInstallReceiver.getUtmMedium());
        assertEquals("", UtmInstallReceiver.getUtmTerm());
        assertEquals("c", UtmInstallReceiver.getUtmCampaign());
        assertEquals("2", UtmInstallReceiver.getUtmContent());
    }
}
