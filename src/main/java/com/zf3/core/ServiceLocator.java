/*
 * A process-wide registry that maps classes to instances in two scopes, activity and application,
 * plus accessors for the current activity, application and context. While an activity is set,
 * lookups and new entries use the activity map, unless the class already has an entry in the
 * application map. With no activity set, only the application map is used. cleanup drops only the
 * activity-scoped entries. The class also keeps the last key press so that DispayExit can pass it
 * to JKSdk.onKeyDown.
 */
package com.zf3.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;

import com.bradedex.track.JKSdk;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ServiceLocator {
    /**
     * Created eagerly and returned by instance().
     */
    private final static ServiceLocator m_instance = new ServiceLocator();

    private Activity m_activity = null;
    private Application m_application = null;
    private Context m_globalContext = null;
    /**
     * Activity-scoped entries, cleared by cleanup; application-scoped entries stay until they are
     * replaced.
     */
    private final Map<Class, Object> m_activityInstances = new HashMap<>();
    private final Map<Class, Object> m_applicationInstances = new HashMap<>();

    /**
     * Last key press recorded by SetKeyDown; before any call the code is 0 and the event is null.
     */
    private KeyEvent m_Event;
    private int m_keyCode;

    private ServiceLocator() {
        m_keyCode = 0;
    }

    public static ServiceLocator instance() {
        return m_instance;
    }


    /**
     * Hands the current activity and the stored key press to JKSdk.onKeyDown and returns its
     * result.
     */
    public  boolean DispayExit()
    {
        return JKSdk.onKeyDown(m_activity,m_keyCode,m_Event);
    }

    public  void SetKeyDown(int keyCode, KeyEvent event)
    {
        m_keyCode = keyCode;
        m_Event = event;

    }

    public void cleanup() {
        m_activityInstances.clear();
        m_activity = null;
    }

    /**
     * Example: with an activity set and no application entry for Foo, the activity map is read,
     * and null comes back if Foo was never set there. Once Foo has an application entry, it is
     * always read from the application map.
     */
    public <T> T get(Class<T> typeClass) {
        if (m_activity != null && !m_applicationInstances.containsKey(typeClass)) {
            return typeClass.cast(m_activityInstances.get(typeClass));
        }

        return typeClass.cast(m_applicationInstances.get(typeClass));
    }

    public Activity getActivity() {
        return m_activity;
    }

    public Application getApplication() {
        return m_application;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public Context getGlobalContext() {
        return m_globalContext;
    }

    /**
     * Entries are keyed by the runtime class, so an implementation registered here is not found by
     * get on its interface; use the two-argument set for that. A null instance throws
     * NullPointerException.
     */
    public <T> void set(T instance) {
        if (m_activity != null && !m_applicationInstances.containsKey(instance.getClass())) {
            m_activityInstances.put(instance.getClass(), instance);
        } else {
            m_applicationInstances.put(instance.getClass(), instance);
        }
    }

    public void setActivity(Activity activity) {
        m_activity = activity;
    }

    public void setApplication(Application application) {
        m_application = application;
    }

    public void setGlobalContext(Context globalContext) {
        m_globalContext = globalContext;
    }

    /**
     * A null class is silently ignored. Otherwise the same scope rule as get picks the map that
     * receives the instance.
     */
    public <T> void set(Class<T> mapClass, T instance) {
        if (mapClass == null) {
            return;
        }

        if (m_activity != null && !m_applicationInstances.containsKey(mapClass)) {
            m_activityInstances.put(mapClass, instance);
        } else {
            m_applicationInstances.put(mapClass, instance);
        }
    }
}
