/*
 * Helpers for "0"/"1" flag strings, for picking one piece out of a split string, and for comparing
 * objects or maps by value, the comparisons being built around Gson.
 */
package com.miladex.util;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Objects;

public class GeneralUtils {
    public static String boolToString(boolean v) {
        return v ? "1" : "0";
    }

    public static boolean isEnabledValue(String v) {
        // Anything other than exactly "0" counts as enabled, including "" and "true"; only null
        // and "0" count as disabled.
        return (v != null && !v.equals("0"));
    }

    public static boolean isBoolString(String v) {
        return (v != null && (v.equals("0") || v.equals("1")));
    }

    public static String splitAndGet(String org, String separatorChars, int index) {
        String result = null;
        if (!StringUtils.isEmpty(org)) {
            // separatorChars is a regular expression for String.split, so "." or "|" must be
            // escaped. Trailing empty pieces are dropped, so "a,b," split on "," gives 2 parts.
            String[] parts = org.split(separatorChars);
            if (index >= 0 && index < parts.length) {
                result = parts[index];
            }
        }
        return result;
    }

    public static boolean jsonEquals(Object o1, Object o2) {
        boolean result = false;
        // Two nulls are equal and a null o2 is unequal. Otherwise both values are serialized to
        // JSON and the strings are compared, so a null o1 serializes to "null" and differs from
        // any object.
        if (o1 == null && o2 == null) {
            result = true;
        } else if (o2 == null) {
            result = false;
        } else {
            Gson gson = new Gson();
            String json1 = gson.toJson(o1);
            String json2 = gson.toJson(o2);
            result = json1.equals(json2);
        }
        return result;
    }

    public static boolean isSameMap(
            HashMap<String, Object> map1,
            HashMap<String, Object> map2) {
        boolean result = false;
        // The key sets must match, then each value must be equal. The one exception is a Gson
        // LinkedTreeMap in map1 set against a HashMap in map2: it matches when both have the same
        // keys, the first key is "integerValue" and the numbers agree as ints. Gson reads JSON
        // numbers as Double, so {integerValue: 5.0} matches {integerValue: 5}.
        if (map1.keySet().equals(map2.keySet())) {
            result = true;
            for(String key: map1.keySet()) {
                if (Objects.equals(map1.get(key), map2.get(key))) {
                    Logger2.logInfo("GeneralUtils same value, key: " + key);
                } else {
                    if (!(map1.get(key) instanceof com.google.gson.internal.LinkedTreeMap)
                            || !(map2.get(key) instanceof HashMap)) {
                        // Any other kind of mismatch ends the comparison at once with false.
                        return false;
                    }
                    com.google.gson.internal.LinkedTreeMap gt = (com.google.gson.internal.LinkedTreeMap)map1.get(key);
                    HashMap<String, Object> gr = (HashMap<String, Object>)map2.get(key);
                    if (gr != null && gt.keySet().equals(gr.keySet())) {
                        String gtKey = (String)gt.keySet().iterator().next();
                        if (gtKey.equals("integerValue")) {
                            int vt = 0;
                            Object obj = gt.get(gtKey);
                            if (obj instanceof Double) {
                                vt = ((Double)obj).intValue();
                            }
                            else if (obj instanceof Integer) {
                                vt = ((Integer)obj).intValue();
                            }
                            int vr = ((Integer)gr.get(gtKey)).intValue();
                            if (vt != vr) {
                                Logger2.logInfo("GeneralUtils different value, key: " + key);
                                // A differing number only clears result; the loop keeps going, so
                                // every remaining key is still logged.
                                result = false;
                            } else {
                                Logger2.logInfo("GeneralUtils same value, key: " + key);
                            }
                        } else {
                            result = false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        } else {
            Logger2.logInfo("GeneralUtils keySet different");
        }

        return result;
    }
}
