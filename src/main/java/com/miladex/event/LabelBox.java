/*
 * Holds one public String label, which may be null if null is passed in.
 */
package com.miladex.event;

public class LabelBox {
    public String label;
    public LabelBox(String label) {
        this.label = label;
    }
}
