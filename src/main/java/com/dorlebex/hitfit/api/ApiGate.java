/*
 * Decides whether a request goes out: uid check, uid request, unauthenticated weather and error
 * reports pass unconditionally, and every other subject is sent only when the stored sync
 * preference is on. A plain "hitfit_weather" call, for example, is dropped while sync is off.
 */
package com.dorlebex.hitfit.api;

import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;

import io.reactivex.Observer;

public class ApiGate {

    private static ApiGate instance;

    public static ApiGate getInstance() {
        if (instance == null) {
            instance = new ApiGate();
        }
        return instance;
    }

    /**
     * 一般 subject 就是 method
     */
    public static void send(String subject, String strContent, Observer<String> observer) {
        //除Uid、天气、报告外，其余数据需打开同步开关才发送
        if (subject.equals("hitfit_uidcheck")
                || subject.equals("hitfit_uid")
                || subject.equals("hitfit_weather_unauth")
                || subject.equals("hitfit_report")
                || PreferenceUtils.getBoolean(HitFitApplication.getInstance(),PrefKeys.SYNC_ENABLED,false)) {
            // Argument order changes here: the observer comes first, then the subject, which is
            // passed on as the API method name.
            ApiRequest.send(observer, subject, strContent);
        }
    }
}
