package com.miladex.event;

/**
 * Two ints, but only second has a getter; first stays package-visible.
 */
public class IntPair {
    int first;

    public int getSecond() {
        return second;
    }

    public IntPair(int first, int second) {

        this.first = first;
        this.second = second;
    }

    int second;
}
