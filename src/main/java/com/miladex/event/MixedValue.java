/*
 * Holds a number plus either some text or a flag, depending on which constructor was used. Fields
 * a constructor does not set keep their defaults: new MixedValue(5) gives getText() null and
 * getFlag() false.
 */
package com.miladex.event;

public class MixedValue {
    int number;
    String text;
    boolean flag;

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    public boolean getFlag() {
        return flag;
    }

    public MixedValue(int number, String text) {
        this.number = number;
        this.text = text;
    }

    public MixedValue(int number) {
        this.number = number;
    }

    public MixedValue(int number, boolean flag) {
        this.number = number;
        this.flag = flag;
    }
}
