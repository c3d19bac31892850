package com.zf3.preferences.events;

/**
 * Event object without data, posted on the EventBus.
 */
public class PreferencesCommitBegin
{
}
