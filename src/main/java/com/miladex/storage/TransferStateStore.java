package com.miladex.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Store states of any files
public class TransferStateStore {
    private static Map<String, Integer> videoStates = new ConcurrentHashMap<>();
    private static Map<String, Integer> locationStates = new ConcurrentHashMap<>();

    public static void clearByType(int type) {
        if (type == 0) {
            videoStates.clear();
        } else {
            locationStates.clear();
        }
    }

    public static int getState(String fileName, int type) {
        return type == 0 ? getVideoState(fileName) : getLocationState(fileName);
    }

    public static void removeState(String fileName, int type) {
        if (type == 0) {
            removeVideoState(fileName);
        } else {
            removeLocationState(fileName);
        }
    }

    public static void setState(String fileName, int state, int type) {
        if (type == 0) {
            putVideoState(fileName, state);
        } else {
            putLocationState(fileName, state);
        }
    }

    private static int getVideoState(String fileName) {
        return videoStates.get(fileName) == null ? -1 : videoStates.get(fileName);
    }

    private static int getLocationState(String fileName) {
        return locationStates.get(fileName) == null ? -1 : locationStates.get(fileName);
    }

    private static void putVideoState(String fileName, int state) {
        videoStates.put(fileName, state);
    }

    private static void putLocationState(String fileName, int state) {
        locationStates.put(fileName, state);
    }

    private static int removeVideoState(String fileName) {
        return videoStates.containsKey(fileName) ? videoStates.remove(fileName) : -1;
    }

    private static int removeLocationState(String fileName) {
        return locationStates.containsKey(fileName) ? locationStates.remove(fileName) : -1;
    }

    public static void resetAll() {
        clearFinished(0);
        clearFinished(1);
    }

    public static void clearFinished(int type) {
        Map<String, Integer> newMap = new ConcurrentHashMap<>();
        if (type == 0) {
            for (Map.Entry<String, Integer> entry : videoStates.entrySet()) {
                if (entry.getValue() == 0 || entry.getValue() == 2 || entry.getValue() == 3) {
                    newMap.put(entry.getKey(), 0);
                }
            }
            videoStates = newMap;
        } else {
            for (Map.Entry<String, Integer> entry : locationStates.entrySet()) {
                if (entry.getValue() == 0 || entry.getValue() == 2 || entry.getValue() == 3) {
                    newMap.put(entry.getKey(), 0);
                }
            }
            locationStates = newMap;
        }
    }

    public static void markPending(int type) {
        Map<String, Integer> newMap = new ConcurrentHashMap<>();
        if (type == 0) {
            for (Map.Entry<String, Integer> entry : videoStates.entrySet()) {
                if (entry.getValue() == 1 || entry.getValue() == 3) {
                    newMap.put(entry.getKey(), 1);
                } else if (entry.getValue() == 4) {
                    newMap.put(entry.getKey(), 4);
                }
            }
            videoStates = newMap;
        } else {
            for (Map.Entry<String, Integer> entry : locationStates.entrySet()) {
                if (entry.getValue() == 1 || entry.getValue() == 3) {
                    newMap.put(entry.getKey(), 1);
                } else if (entry.getValue() == 4) {
                    newMap.put(entry.getKey(), 4);
                }
            }
            locationStates = newMap;
        }
    }
}
