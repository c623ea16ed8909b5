/*
 * Holds one public String value that is mutable after construction.
 */
package com.miladex.event;

public class StringCell {
    public String value;
    public StringCell(String value) {
        this.value = value;
    }
}
