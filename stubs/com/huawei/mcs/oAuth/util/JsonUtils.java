// Stand-in for the MCS SDK JSON helper (com.huawei.mcs.oAuth.util.JsonUtils); the SDK is not served
// by any registry.
package com.huawei.mcs.oAuth.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * Parses a JSON object; null or malformed text throws.
     */
    public static JSONObject newJSONObject(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("no JSON text");
        }
        return new JSONObject(json.trim());
    }
}
