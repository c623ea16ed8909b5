/*
 * Holds two strings, but only first has a getter; second is readable only within this package.
 */
package com.miladex.event;

public class StringPair {
    String first;

    public String getFirst() {
        return first;
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    String second;
}
