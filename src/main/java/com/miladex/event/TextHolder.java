/*
 * Holds one private string; no member changes it after construction.
 */
package com.miladex.event;

public class TextHolder {
    private String text;

    public TextHolder(final String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
