/*
 * Holds one public String that stays reassignable after construction.
 */
package com.miladex.event;

public class StringRecord {
    public String value;
    public StringRecord(String value) {
        this.value = value;
    }
}
