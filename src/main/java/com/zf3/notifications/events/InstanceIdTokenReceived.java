/*
 * Wraps a single token string in a final public field.
 */
package com.zf3.notifications.events;

public class InstanceIdTokenReceived
{
    public final String token;

    public InstanceIdTokenReceived(String token)
    {
        this.token = token;
    }
}
