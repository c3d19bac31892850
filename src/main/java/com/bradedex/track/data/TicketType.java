package com.bradedex.track.data;

/**
 * Kind of a customer-service ticket; JKSdk.createTicket sends getTicketType() as the int code.
 * Nothing in the project names a kind, so the set below is a plain choice.
 */
public enum TicketType {
    ACCOUNT(1),
    PAYMENT(2),
    BUG(3),
    SUGGESTION(4),
    OTHER(5);

    private final int ticketType;

    TicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public int getTicketType() {
        return ticketType;
    }
}
