/*
 * Holds one feedback report in fixed fields, and toString turns it into a JSON object string. Each
 * field goes under its own capitalized key, such as Uid or Os_ver.
 */
package com.dorlebex.hitcommon.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of hitfit_feedback.
 */
public class FeedbackContextEntity {
    private final int uid;
    private final String email;
    private final String phone;
    private final String content;
    private final String country;
    private final String phoneModel;
    private final String osVersion;
    private final String appName;
    private final String appVersion;
    private final String contact;

    public FeedbackContextEntity(int uid, String email, String phone, String content, String country,
                                 String phoneModel, String osVersion, String appName, String appVersion, String contact) {
        this.uid = uid;
        this.email = email;
        this.phone = phone;
        this.content = content;
        this.country = country;
        this.phoneModel = phoneModel;
        this.osVersion = osVersion;
        this.appName = appName;
        this.appVersion = appVersion;
        this.contact = contact;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // org.json removes the key when put is given a null value, so a null email, phone or
            // other string field is left out of the output.
            json.put("Uid", uid);
            json.put("Email", email);
            json.put("Phone", phone);
            json.put("Content", content);
            json.put("Country", country);
            json.put("Phone_model", phoneModel);
            json.put("Os_ver", osVersion);
            json.put("App_name", appName);
            json.put("App_ver", appVersion);
            json.put("Contact", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
