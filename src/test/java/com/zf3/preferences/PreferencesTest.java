/*
 * Checks AndroidPreferences. Values that are set and committed are read back by a new instance,
 * and commit posts PreferencesCommitBegin then PreferencesCommitEnd. acceptVisitor hands every
 * stored value to the engine callback for its type. Reading a key as another type gives the
 * caller's default.
 */
package com.zf3.preferences;

import com.zf3.GameTest;
import com.zf3.preferences.events.PreferencesCommitBegin;
import com.zf3.preferences.events.PreferencesCommitEnd;

import engine.NativeJournal;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import static org.junit.Assert.*;

public class PreferencesTest extends GameTest {
    @Test
    public void typedValuesSurviveCommitAndReachTheVisitor() {
        AndroidPreferences p = new AndroidPreferences();
        p.setInt("i", 7);
        p.setLong("l", 1L << 40);
        p.setFloat("f", 1.5f);
        p.setDouble("d", 0.1 + 0.2);
        p.setBool("b", true);
        p.setString("s", "x");
        p.commit();
        int n = posted.size();
        assertTrue(posted.get(n - 2) instanceof PreferencesCommitBegin && posted.get(n - 1) instanceof PreferencesCommitEnd);

        p = new AndroidPreferences();
        assertEquals(7, p.getInt("i", 0));
        assertEquals(1L << 40, p.getLong("l", 0));
        assertEquals(1.5f, p.getFloat("f", 0), 0);
        assertEquals(0.1 + 0.2, p.getDouble("d", 0), 0);
        assertTrue(p.getBool("b", false));
        assertEquals("x", p.getString("s", null));
        // Wrong-type reads return the default 9: a long read as a double, a double read as a long,
        // and a float read as an int.
        assertEquals(9, p.getDouble("l", 9), 0);
        assertEquals(9, p.getLong("d", 9));
        assertEquals(9, p.getInt("f", 9));
        assertTrue(p.hasKey("s") && !p.hasKey("zf3_s"));
        // Sets ignore order; only the six keys that were set are listed.
        assertEquals(new HashSet<>(Arrays.asList("b", "d", "f", "i", "l", "s")), new HashSet<>(Arrays.asList(p.allKeys())));

        NativeJournal.clear();
        p.acceptVisitor(5);
        // The visitor's order is not fixed, so the entries are compared as a set; 1L << 40 is
        // 1099511627776, and 0.1 + 0.2 keeps every digit.
        assertEquals(new HashSet<>(Arrays.asList("AndroidPreferences.onInt(5, i, 7)",
                "AndroidPreferences.onLong(5, l, 1099511627776)", "AndroidPreferences.onFloat(5, f, 1.5)",
                "AndroidPreferences.onDouble(5, d, 0.30000000000000004)", "AndroidPreferences.onBool(5, b, true)",
                "AndroidPreferences.onString(5, s, x)")), new HashSet<>(NativeJournal.entries()));
    }

    @Test
    public void eraseClearAndRetypedKeysReachTheFile() {
        AndroidPreferences p = new AndroidPreferences();
        p.setDouble("d", 2.5);
        p.setInt("i", 1);
        p.commit();
        p.erase("i");
        // "d" changes from double to long before a single commit; the new instance sees "i" gone
        // and "d" as the long 4.
        p.setLong("d", 4);
        p.commit();
        p = new AndroidPreferences();
        assertFalse(p.hasKey("i"));
        assertEquals(4, p.getLong("d", 0));

        // Once committed, clear drops every earlier key from storage, leaving only "x".
        p.clear();
        p.setDouble("x", 1.25);
        p.commit();
        p = new AndroidPreferences();
        assertArrayEquals(new String[]{"x"}, p.allKeys());
        assertEquals(1.25, p.getDouble("x", 0), 0);
    }
}
