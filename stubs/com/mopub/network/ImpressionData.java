// Stand-in for MoPub's impression-level revenue data: the ad unit id, the ad format and the revenue.
package com.mopub.network;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject json = new JSONObject();

    public ImpressionData(String adUnitId, String adUnitFormat, double publisherRevenue) {
        try {
            json.put("adunit_id", adUnitId);
            json.put("adunit_format", adUnitFormat);
            // The currency is fixed here, while MoPub fills it from the server's impression data.
            json.put("currency", "USD");
            json.put("publisher_revenue", publisherRevenue);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject getJsonRepresentation() {
        return json;
    }
}
