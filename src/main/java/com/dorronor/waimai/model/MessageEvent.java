package com.dorronor.waimai.model;

/** EventBus event telling the screens that show the cart what changed (one of their REFRESH_* constants). */
public class MessageEvent {
    /**
     * Matched by equals against a REFRESH_* constant, so the text must match exactly.
     */
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
