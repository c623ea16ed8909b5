package com.miladex.event;

/**
 * Two ints, each readable through its own getter.
 */
public class IntPair {
    int first;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public IntPair(int first, int second) {

        this.first = first;
        this.second = second;
    }

    int second;
}
