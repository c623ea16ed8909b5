/*
 * Holds two strings, read through getters; only code in this package can change the fields.
 */
package com.miladex.event;

public class NamePair {
    String first;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    String second;
}
