package com.bradedex.track.data;

/**
 * How the player wants to be answered; JKSdk.createTicket sends the lower-case name.
 */
public enum ContactType {
    EMAIL,
    PHONE
}
