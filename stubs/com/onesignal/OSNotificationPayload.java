/*
 * Stand-in for the push SDK (com.onesignal): a push as it came, read from its JSON form
 * {"title", "body", "additionalData": {...}, "actionButtons": [{"id", "text"}]}.
 */
package com.onesignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {
    public String title;
    public String body;
    public JSONObject additionalData;
    public String[] actionButtonIds;
    public String[] actionButtonTexts;

    OSNotificationPayload(JSONObject json) throws JSONException {
        title = json.optString("title");
        body = json.optString("body");
        additionalData = json.optJSONObject("additionalData");
        JSONArray buttons = json.optJSONArray("actionButtons");
        int count = buttons == null ? 0 : buttons.length();
        actionButtonIds = new String[count];
        actionButtonTexts = new String[count];
        for (int i = 0; i < count; i++) {
            actionButtonIds[i] = buttons.getJSONObject(i).getString("id");
            actionButtonTexts[i] = buttons.getJSONObject(i).getString("text");
        }
    }
}
