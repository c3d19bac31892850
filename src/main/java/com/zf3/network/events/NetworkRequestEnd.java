package com.zf3.network.events;

/**
 * Event object without data, posted on the EventBus.
 */
public class NetworkRequestEnd
{
}
