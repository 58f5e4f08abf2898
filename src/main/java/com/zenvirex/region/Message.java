/*
 * Holds a mutable message text together with an on or off flag.
 */
package com.zenvirex.region;

public class Message {

    private boolean enabled;
    private String text;

    public Message(boolean enabled, String text) {
        this.enabled = enabled;
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean hasText() {
        // Null, blank text and the literal "-" all count as no text. The enabled flag is not
        // consulted, so a disabled message can still report text.
        return text != null && !text.equals("-") && !text.isBlank();
    }
}
