/*
 * Keeps app settings in a private SharedPreferences file, with each user key stored under a "zf3_"
 * prefix and an in-memory map mirroring the values. Reads come only from that map. Each setter
 * updates the map and stages the write on one shared editor, and nothing reaches storage until
 * commit applies that editor. Doubles are saved as their raw long bits, and the set of keys
 * holding them is saved under its own unprefixed entry so the constructor can turn those longs
 * back into doubles. acceptVisitor hands each cached entry to a native callback chosen by value
 * type.
 */
package com.zf3.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.preferences.events.PreferencesCommitBegin;
import com.zf3.preferences.events.PreferencesCommitEnd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class AndroidPreferences
{
    private static final String PREFERENCES_FILENAME = "zf3_prefs";
    private static final String DOUBLES_KEY = "doubles";
    private static final String USER_KEY_PREFIX = "zf3_";

    private SharedPreferences m_preferences;
    private SharedPreferences.Editor m_editor;
    /**
     * Keys, without prefix, whose stored long is really a double's bits; this set is written to
     * storage only in commit.
     */
    private Set<String> m_doublesKeys;
    private HashMap<String, Object> m_cache;

    public AndroidPreferences()
    {
        Context context = ServiceLocator.instance().getGlobalContext();
        m_preferences = context.getSharedPreferences(PREFERENCES_FILENAME,
                Context.MODE_PRIVATE);
        m_editor = m_preferences.edit();

        Set<String> emptySet = new HashSet<>();
        // The set is copied because the one returned by getStringSet must not be modified in
        // place.
        m_doublesKeys = new HashSet<>(m_preferences.getStringSet(DOUBLES_KEY,
                emptySet));

        m_cache = new HashMap<>();
        Map<String, ?> map = m_preferences.getAll();
        // Rebuilds the cache from disk. The marker entry is skipped, the prefix is cut off each
        // key, and a Long is decoded back to a double only if its key is marked. Other types are
        // never decoded, so a mark left behind when setInt overwrites a double has no effect.
        for (Map.Entry entry: map.entrySet()) {
            String fullKey = (String)entry.getKey();
            if (fullKey.equals(DOUBLES_KEY)) continue;
            String key = fullKey.substring(USER_KEY_PREFIX.length());

            Object value = entry.getValue();
            if (value instanceof Long && m_doublesKeys.contains(key))
                m_cache.put(key, Double.longBitsToDouble((long)value));
            else
                m_cache.put(key, value);
        }
    }

    private static String addPrefix(String key)
    {
        return USER_KEY_PREFIX + key;
    }

    /**
     * The opaque instance handle is passed through unchanged to the native callback that matches
     * each cached value's type; a value of any other type is only logged.
     */
    public void acceptVisitor(long instance)
    {
        for (Map.Entry<String, Object> entry: m_cache.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Integer)
                onInt(instance, key, (Integer)value);
            else if (value instanceof String)
                onString(instance, key, (String)value);
            else if (value instanceof Boolean)
                onBool(instance, key, (Boolean)value);
            else if (value instanceof Float)
                onFloat(instance, key, (Float)value);
            else if (value instanceof Long)
                onLong(instance, key, (Long)value);
            else if (value instanceof Double)
                onDouble(instance, key, (Double)value);
            else {
                String message = String.format(
                        "Value of unknown type [%s] for key [%s]."
                        , value.getClass().toString(), key);
                ZLog.taggedError("Preferences", message);
            }
        }
    }

    public String[] allKeys()
    {
        return m_cache.keySet().toArray(new String[0]);
    }

    public void clear()
    {
        m_cache.clear();
        m_doublesKeys.clear();
        // SharedPreferences applies an editor's clear before its puts, so values set after clear
        // and before commit survive the commit.
        m_editor.clear();
    }

    public void commit()
    {
        // Listeners get begin and end events around the write. Because apply queues the disk write
        // asynchronously, the end event may be posted before the data reaches storage.
        EventBus.getDefault().post(new PreferencesCommitBegin());

        // The marker set is staged here rather than in each setter, so it reflects every
        // setDouble, setLong, erase and clear since the last commit.
        m_editor.putStringSet(DOUBLES_KEY, m_doublesKeys);
        m_editor.apply();

        EventBus.getDefault().post(new PreferencesCommitEnd());
    }

    public void erase(String key)
    {
        m_cache.remove(key);
        m_doublesKeys.remove(key);
        m_editor.remove(addPrefix(key));
    }

    public boolean getBool(String key, boolean defaultValue)
    {
        // Getters return the default both for a missing key and for a value of another type, with
        // no conversion: after setDouble("k", 2.0), getFloat("k", 0f) returns 0.
        Object value = m_cache.get(key);
        if (value instanceof Boolean)
            return (Boolean)value;

        return defaultValue;
    }

    public double getDouble(String key, double defaultValue)
    {
        Object value = m_cache.get(key);
        if (value instanceof Double)
            return (Double)value;

        return defaultValue;
    }

    public float getFloat(String key, float defaultValue)
    {
        Object value = m_cache.get(key);
        if (value instanceof Float)
            return (Float)value;

        return defaultValue;
    }

    public int getInt(String key, int defaultValue)
    {
        Object value = m_cache.get(key);
        if (value instanceof Integer)
            return (Integer)value;

        return defaultValue;
    }

    public long getLong(String key, long defaultValue)
    {
        Object value = m_cache.get(key);
        if (value instanceof Long)
            return (Long)value;

        return defaultValue;
    }

    public String getString(String key, String defaultValue)
    {
        Object value = m_cache.get(key);
        if (value instanceof String)
            return (String)value;

        return defaultValue;
    }

    public boolean hasKey(String key)
    {
        return m_cache.containsKey(key);
    }

    public void setBool(String key, boolean value)
    {
        m_cache.put(key, value);
        m_editor.putBoolean(addPrefix(key), value);
    }

    public void setDouble(String key, double value)
    {
        m_cache.put(key, value);
        // Raw long bits keep the exact double, which SharedPreferences cannot store directly; the
        // mark added below lets the constructor decode it.
        long longValue = Double.doubleToRawLongBits(value);
        m_editor.putLong(addPrefix(key), longValue);
        m_doublesKeys.add(key);
    }

    public void setFloat(String key, float value)
    {
        m_cache.put(key, value);
        m_editor.putFloat(addPrefix(key), value);
    }

    public void setInt(String key, int value)
    {
        m_cache.put(key, value);
        m_editor.putInt(addPrefix(key), value);
    }

    public void setLong(String key, long value)
    {
        m_cache.put(key, value);
        m_editor.putLong(addPrefix(key), value);
        // Removing the mark stops a long written over a former double from being read back as a
        // double on the next load.
        m_doublesKeys.remove(key);
    }

    public void setString(String key, String value)
    {
        m_cache.put(key, value);
        m_editor.putString(addPrefix(key), value);
    }

    private native static void onBool(long instance, String key, boolean value);

    private native static void onDouble(long instance, String key, double value);

    private native static void onFloat(long instance, String key, float value);

    private native static void onInt(long instance, String key, int value);

    private native static void onLong(long instance, String key, long value);

    private native static void onString(long instance, String key, String value);
}
