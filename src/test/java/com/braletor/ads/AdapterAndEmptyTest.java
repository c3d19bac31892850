/*
 * Checks two helpers. BaseAdapter sends each public fetch and show overload to the realFetch or
 * realShow with the same extra parameters. It also writes its ad type into every result map as
 * ad_type before passing the map on to its BradedexAdListener, and only logs the event when no
 * listener is set. EmptyUtils decides emptiness for text, arrays, collections, maps and Android
 * sparse arrays, and checkNullBack logs its message only when the data is empty.
 */
package com.braletor.ads;

import android.app.Activity;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.util.EmptyUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdapterAndEmptyTest {
    /** An ad network's adapter: records what reaches it. */
    static class Adapter extends BaseAdapter {
        final List<String> got = new ArrayList<>();
        /**
         * Built with the application, "grid" and REWARD, whose getAdType() "reward" ends up in
         * every result as ad_type.
         */
        Adapter() { super(RuntimeEnvironment.getApplication(), "grid", BradedexAdType.REWARD); }
        public void setUp(Activity a) {}
        public void realFetch(String n) { got.add("fetch " + n); }
        public void realFetch(String n, int w, int h) { got.add("fetch " + n + w + h); }
        public void realFetch(String n, String e) { got.add("fetch " + n + e); }
        public void realShow(String n) { got.add("show " + n); }
        public void realShow(String n, String e) { got.add("show " + n + e); }
        public void realShow(Activity a, int size, String align) { got.add("banner " + size + align); }
        public void realShow(Activity a, int x, int y, String n) { got.add("at " + x + y + n); }
        public void realShow(Activity a, String n, String e, String o) { got.add("show " + n + e + o); }
        public void hide() {}
        public void close() {}
        public void recycle() {}
    }

    private static Map<Object, Object> result() {
        // Returns a mutable copy, because the adapter adds ad_type to the map and a Map.of map
        // cannot be changed.
        return new HashMap<>(Map.of("code", 0));
    }

    @Test
    public void adapterGetsEachCallAndReportsResultsWithAdType() {
        Map<Object, Object> unheard = result();
        // No listener is set, so the click is only logged, yet ad_type is still added to the map.
        new Adapter().onAdClicked(unheard);
        assertEquals("reward", unheard.get("ad_type"));
        assertEquals("BaseAdapter--onAdClicked", ShadowLog.getLogsForTag("LogUtils").get(0).msg);

        Adapter ad = new Adapter();
        ad.fetch("a");
        ad.fetch("a", 3, 4);
        ad.fetch("a", "x");
        ad.show("a");
        ad.show("a", "x");
        // A null activity is enough, since the recording overloads never use it.
        ad.show(null, 5, "top");
        ad.show(null, 1, 2, "a");
        ad.show(null, "a", "x", "o");
        // For example, fetch("a", 3, 4) records "fetch a34": the name, then width and height, with
        // no spaces between them.
        assertEquals(List.of("fetch a", "fetch a34", "fetch ax", "show a", "show ax", "banner 5top", "at 12a", "show axo"), ad.got);

        List<String> heard = new ArrayList<>();
        // The proxy records each listener method together with the ad_type found in its map.
        ad.setAdListener((BradedexAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {BradedexAdListener.class}, (p, m, args) -> heard.add(m.getName() + ((Map<?, ?>) args[0]).get("ad_type"))));
        ad.onAdLoadSuccess(result());
        ad.onAdLoadFail(result());
        ad.onAdShowSuccess(result());
        ad.onAdShowFail(result());
        ad.onAdClosed(result());
        ad.onAdClicked(result());
        assertEquals(List.of("loadSuccessreward", "loadFailreward", "showSuccessreward", "showFailreward",
            "adClosedreward", "adClickedreward"), heard);
    }

    @Test
    public void emptyChecksAnswerForEveryKindOfData() {
        SparseArray<String> sparse = new SparseArray<>();
        // Each of these counts as empty: null, "", a zero-length array, and empty collections,
        // maps and sparse arrays of every kind.
        Object[] empty = {null, "", new int[0], new ArrayList<>(), new HashMap<>(), sparse,
            new SparseBooleanArray(), new SparseIntArray(), new SparseLongArray(), new LongSparseArray<>()};
        for (Object o : empty) assertTrue(String.valueOf(o), EmptyUtils.checkObject(o));

        sparse.put(1, "a");
        SparseBooleanArray bools = new SparseBooleanArray();
        bools.put(1, true);
        SparseIntArray ints = new SparseIntArray();
        ints.put(1, 1);
        SparseLongArray longs = new SparseLongArray();
        longs.put(1, 1);
        LongSparseArray<String> longKeys = new LongSparseArray<>();
        longKeys.put(1, "a");
        // These count as present even when blank or zero: " ", a one-slot array, filled containers
        // and a boxed 0.
        Object[] full = {" ", new int[1], List.of(1), Map.of(1, 1), sparse, bools, ints, longs, longKeys, 0};
        for (Object o : full) assertFalse(String.valueOf(o), EmptyUtils.checkObject(o));

        assertTrue(EmptyUtils.checkText(null));
        assertTrue(EmptyUtils.checkText(""));
        // Only null and "" count as empty text; a blank string does not.
        assertFalse(EmptyUtils.checkText(" "));
        // checkNullBack logs its message only for empty data, so the LogUtils tag holds just
        // "empty".
        EmptyUtils.checkNullBack("data", "full");
        EmptyUtils.checkNullBack(new ArrayList<>(), "empty");
        assertEquals(1, ShadowLog.getLogsForTag("LogUtils").size());
        assertEquals("empty", ShadowLog.getLogsForTag("LogUtils").get(0).msg);
    }
}
