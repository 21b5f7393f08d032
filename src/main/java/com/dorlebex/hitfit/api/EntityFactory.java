/*
 * Builds the feedback and user-info request entities from the application session, preferences and
 * AppInfoUtil device data. Both methods print any exception thrown during construction and return
 * null instead of throwing, so a caller has to handle a null result.
 */
package com.dorlebex.hitfit.api;

import android.content.Context;
import android.util.Log;

import com.dorlebex.hitcommon.entity.FeedbackContextEntity;
import com.dorlebex.hitcommon.entity.UserInfoEntity;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.AppInfoUtil;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PreferenceUtils;

import java.util.Locale;

public class EntityFactory {

    public static FeedbackContextEntity createFeedbackContext(Context context, String message, String contact) {

        FeedbackContextEntity entity = null;

        try {
            Session session = HitFitApplication.getInstance().getSession();

            // Country comes from the default Locale, so it reflects the device setting rather than
            // anything the user typed.
            entity = new FeedbackContextEntity(
                    session.getUid(),
                    AppInfoUtil.getEmail(context),
                    AppInfoUtil.getPhone(context),
                    message,
                    Locale.getDefault().getCountry(),
                    AppInfoUtil.getPhoneModel(),
                    AppInfoUtil.getSystemVersion(),
                    AppInfoUtil.getAppName(context),
                    AppInfoUtil.getAppVersion(context),
                    contact);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }


    public static UserInfoEntity createUserEntity() {

        UserInfoEntity entity = null;
        Session session = HitFitApplication.getInstance().getSession();
        try {
            // Sex, birth, height and weight are held as text and parsed here. Any non-numeric
            // value throws NumberFormatException, which the catch below turns into a null result.
            // The name comes from the KEY_NAME preference, with empty as the default.
            entity = new UserInfoEntity(
                    session.getUid(),
                    "",
                    "",
                    PreferenceUtils.getString(HitFitApplication.getInstance(), "KEY_NAME", ""),
                    session.getNick_name(),
                    Integer.parseInt(session.getSex()),
                    Integer.valueOf(DateUtils.convertBirth(session.getBirth())),
                    Integer.valueOf(session.getHeight()),
                    Integer.valueOf(session.getWeightIntMetric()),
                    AppInfoUtil.getPhoneModel(),
                    AppInfoUtil.getSystemVersion(),
                    AppInfoUtil.getDeviceId(HitFitApplication.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("0608", "获取用户异常");
        }

        return entity;
    }
}
