package com.miladex.billing.pingpp;

import org.json.JSONObject;

/**
 * A Ping++ charge as the pay server returns it from createCharge: the JSON that is handed to the
 * Ping++ SDK, of which the app reads only the id (to retrieve the charge again later).
 */
public class Charge {
    private final String id;

    public Charge(JSONObject charge) {
        id = charge.optString("id");
    }

    public String getId() {
        return id;
    }
}
