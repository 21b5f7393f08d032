/*
 * Reads the uid and device id once, when constructed, and turns them into JSON in toString. A
 * reused instance keeps the values it was created with.
 */
package com.dorlebex.hitfit.api;

import com.dorlebex.hitfit.utils.HitFitApplication;

import org.aiven.framework.controller.util.imp.DevicesUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of hitfit_uid / hitfit_uidcheck: the session's uid (0 when none) and the device id.
 */
public class UidRequestEntity {
    private final int uid;
    private final String imei;

    public UidRequestEntity() {
        uid = HitFitApplication.getInstance().getSession().getUid();
        imei = DevicesUtils.getIMEI(HitFitApplication.getInstance());
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("Uid", uid);
            // A null device id is sent as an empty string, so the Imei key is never dropped.
            json.put("Imei", imei == null ? "" : imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
