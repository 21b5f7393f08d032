/*
 * Fixed user profile that toString turns into JSON for upload. Numeric fields become JSON numbers,
 * and a null string field is left out because org.json removes a key put with null.
 */
package com.dorlebex.hitcommon.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of hitfit_userinfo. Birth is yyyyMMdd, height in cm, weight in kg.
 */
public class UserInfoEntity {
    private final int uid;
    private final String email;
    private final String phone;
    private final String name;
    private final String nickName;
    private final int sex;
    /**
     * Date packed into one int, e.g. 19900315 for 15 March 1990, so ordering the ints orders the
     * dates.
     */
    private final int birth;
    private final int height;
    private final int weight;
    private final String phoneModel;
    private final String osVersion;
    private final String deviceId;

    public UserInfoEntity(int uid, String email, String phone, String name, String nickName, int sex, int birth,
                          int height, int weight, String phoneModel, String osVersion, String deviceId) {
        this.uid = uid;
        this.email = email;
        this.phone = phone;
        this.name = name;
        this.nickName = nickName;
        this.sex = sex;
        this.birth = birth;
        this.height = height;
        this.weight = weight;
        this.phoneModel = phoneModel;
        this.osVersion = osVersion;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("Uid", uid);
            json.put("Email", email);
            json.put("Phone", phone);
            json.put("Name", name);
            json.put("Nick_name", nickName);
            json.put("Sex", sex);
            json.put("Birth", birth);
            json.put("Height", height);
            json.put("Weight", weight);
            json.put("Phone_model", phoneModel);
            json.put("Os_ver", osVersion);
            json.put("Device_id", deviceId);
        } catch (JSONException e) {
            // A failed put is only printed and the partial object is still returned, so toString
            // never throws.
            e.printStackTrace();
        }
        return json.toString();
    }
}
