/*
 * Holds one string that other packages can read only through getText.
 */
package com.miladex.event;

public class TextBox {
    String text;

    public String getText() {
        return text;
    }

    public TextBox(String text) {
        this.text = text;
    }
}
