/*
 * Holds a title and a subtitle as public String fields that stay mutable after construction.
 */
package com.miladex.event;

public class TitledPair {
    public String title;
    public String subtitle;

    public TitledPair(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
