package com.zf3.core.events;

/**
 * Event object without data, posted on the EventBus.
 */
public class GameActivityOnStartCalled
{
}
