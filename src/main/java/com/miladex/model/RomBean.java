package com.miladex.model;

import java.util.ArrayList;

/**
 * One brand of rom.json: the API levels between which its auto-start and open-in-background settings are
 * supported (-1: no bound), and the screens that open them.
 */
public class RomBean {
    private String brand;
    private int autoStartMinimumApiLevel = -1;
    private int autoStartHighestApiLevel = -1;
    private int openWindowMinimumApiLevel = -1;
    private int openWindowHighestApiLevel = -1;
    private ArrayList<IntentDir> intents;

    public String getBrand() {
        return brand;
    }

    public int getAutoStartMinimumApiLevel() {
        return autoStartMinimumApiLevel;
    }

    public int getAutoStartHighestApiLevel() {
        return autoStartHighestApiLevel;
    }

    public int getOpenWindowMinimumApiLevel() {
        return openWindowMinimumApiLevel;
    }

    public int getOpenWindowHighestApiLevel() {
        return openWindowHighestApiLevel;
    }

    public ArrayList<IntentDir> getIntents() {
        return intents;
    }
}
