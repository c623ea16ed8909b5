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
        Integer state = videoStates.get(fileName);
        return state == null ? -1 : state;
    }

    private static int getLocationState(String fileName) {
        Integer state = locationStates.get(fileName);
        return state == null ? -1 : state;
    }

    private static void putVideoState(String fileName, int state) {
        videoStates.put(fileName, state);
    }

    private static void putLocationState(String fileName, int state) {
        locationStates.put(fileName, state);
    }

    private static int removeVideoState(String fileName) {
        Integer state = videoStates.remove(fileName);
        return state == null ? -1 : state;
    }

    private static int removeLocationState(String fileName) {
        Integer state = locationStates.remove(fileName);
        return state == null ? -1 : state;
    }

    public static void resetAll() {
        clearFinished(0);
        clearFinished(1);
    }

    public static void clearFinished(int type) {
        if (type == 0) {
            for (Map.Entry<String, Integer> entry : videoStates.entrySet()) {
                Integer value = entry.getValue();
                if (value == 0 || value == 2 || value == 3) {
                    videoStates.replace(entry.getKey(), value, 0);
                } else {
                    videoStates.remove(entry.getKey(), value);
                }
            }
        } else {
            for (Map.Entry<String, Integer> entry : locationStates.entrySet()) {
                Integer value = entry.getValue();
                if (value == 0 || value == 2 || value == 3) {
                    locationStates.replace(entry.getKey(), value, 0);
                } else {
                    locationStates.remove(entry.getKey(), value);
                }
            }
        }
    }

    public static void markPending(int type) {
        if (type == 0) {
            for (Map.Entry<String, Integer> entry : videoStates.entrySet()) {
                Integer value = entry.getValue();
                if (value == 1 || value == 3) {
                    videoStates.replace(entry.getKey(), value, 1);
                } else if (value != 4) {
                    videoStates.remove(entry.getKey(), value);
                }
            }
        } else {
            for (Map.Entry<String, Integer> entry : locationStates.entrySet()) {
                Integer value = entry.getValue();
                if (value == 1 || value == 3) {
                    locationStates.replace(entry.getKey(), value, 1);
                } else if (value != 4) {
                    locationStates.remove(entry.getKey(), value);
                }
            }
        }
    }
}
