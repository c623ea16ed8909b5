/*
 * Holds a title and a subtitle as two public String fields that callers can reassign.
 */
package com.miladex.event;

public class SubtitlePair {
    public String title;
    public String subtitle;

    public SubtitlePair(final String title, final String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
