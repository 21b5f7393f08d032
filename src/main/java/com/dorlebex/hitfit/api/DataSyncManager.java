/*
 * Builds the payload for each kind of upload and hands it to ApiGate.send, together with an
 * observer keyed by the same method string. Plain uploads use ReportObserver, which only reports
 * server errors. Uid and weather calls use ResponseObserver, which writes the returned Uid into
 * the session or posts the weather result. The shared Session supplies uid, target steps and the
 * last city, and weather calls write the new city back before sending.
 */
package com.dorlebex.hitfit.api;

import android.content.Context;
import android.util.Log;

import com.dorlebex.hitcommon.entity.FeedbackContextEntity;
import com.dorlebex.hitcommon.entity.HttpSportDataEntity;
import com.dorlebex.hitcommon.entity.UserInfoEntity;
import com.dorlebex.hitcommon.model.htModel.HtDevice;
import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtDeviceDao;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.AppInfoUtil;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.NetworkUtils;
import com.dorlebex.hitfit.utils.SettingsLoader;
import com.dorlebex.hitfit.utils.SportDataStore;
import com.dorlebex.timex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aiven.framework.controller.util.imp.DevicesUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络数据交互逻辑主要集中在这里
 */

public class DataSyncManager {

    private static DataSyncManager instance;

    public static DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    public void uploadStat(Context context) {
        SettingsLoader loader = new SettingsLoader();
        // The whole loaded settings object, serialized with toString, becomes the content.
        ApiGate.send("hitfit_stat_act", loader.load(context).toString(), ReportObserver.getInstance().createObserver("hitfit_stat_act"));
    }

    public void uploadFeedback(Context context, String contact, String feedback) {
        FeedbackContextEntity entity = EntityFactory.createFeedbackContext(context, feedback, contact);
        ApiGate.send("hitfit_feedback", entity.toString(), ReportObserver.getInstance().createObserver("hitfit_feedback"));
    }

    public void uploadWeather(Session session, int Uid, boolean isCloudWeatherCtl, String App_name, String App_ver, String city) {
        boolean isCityChange = false;
        String cityId = session.getCityId();
        // A missing stored city counts as a change. The new city is saved before sending, so a
        // failed request is not retried on the next call unless isCloudWeatherCtl is true.
        if (cityId != null) {
            if (city.equals(cityId)) {
                isCityChange = false;
            } else {
                isCityChange = true;
            }
        } else {
            isCityChange = true;
        }

        if (isCityChange == true) {
            session.setCityId(city);
            HitFitApplication.getInstance().setSession(session);
        }

        // JSON is assembled by hand, with Uid unquoted as a number and the strings quoted as
        // given: Uid 12 and city Paris give {"Uid":12,"City":"Paris",...}.
        String weather_info_str = "{\"Uid\":" + Uid + ","
                + "\"City\":" + "\"" + city + "\"" + ","
                + "\"App_name\":" + "\"" + App_name + "\"" + ","
                + "\"App_ver\":" + "\"" + App_ver + "\"" + "}";

        // Sends when the caller forces it or the city differs from the stored one, and otherwise
        // just returns. This subject is not on ApiGate's exempt list, so it also needs the sync
        // preference.
        if (isCloudWeatherCtl == true || isCityChange) {

            ApiGate.send("hitfit_weather", weather_info_str, ResponseObserver.getInstance().createWeatherObserver("hitfit_weather"));
        }
    }

    /**
     * Uses the same city check and session update as uploadWeather, but the payload holds only the
     * city, e.g. {"City":"Paris"}, and the subject bypasses the sync preference in ApiGate.
     */
    public void uploadWeatherUnauth(Session session, boolean isCloudWeatherCtl, String App_name, String city) {
        boolean isCityChange = false;
        String cityId = session.getCityId();
        if (cityId != null) {
            if (city.equals(cityId)) {
                isCityChange = false;
            } else {
                isCityChange = true;
            }
        } else {
            isCityChange = true;
        }

        if (isCityChange == true) {
            session.setCityId(city);
            HitFitApplication.getInstance().setSession(session);
        }

        String str = "{" + "\"City\":" + "\"" + city + "\"" + "}";

        Log.d("dbg0529", "weather update 组合的json是 " + str);
        Log.d("dbg0529", "查询间隔一小时吗？ " + isCloudWeatherCtl + "  城市改变了吗？ " + isCityChange);

        if (isCloudWeatherCtl || isCityChange) {
            Log.d("dbg0529", "天气 sendDataForResult启动");
            ApiGate.send("hitfit_weather_unauth", str, ResponseObserver.getInstance().createWeatherObserver("hitfit_weather_unauth"));
        }

    }

    public void uploadBrowse(String json) {
        try {
            // An exception thrown while starting the request is printed and swallowed; response
            // errors are left to the observer.
            ApiGate.send("hitfit_stat_browse", json, ReportObserver.getInstance().createObserver("hitfit_stat_browse"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadUserInfo() {
        UserInfoEntity entity = EntityFactory.createUserEntity();
        // Nothing is sent when the factory returns null, which happens when a session value fails
        // to parse.
        if (entity != null)
            ApiGate.send("hitfit_userinfo", entity.toString(), ReportObserver.getInstance().createObserver("hitfit_userinfo"));
    }

    public void saveReport(String json) {
        // Both observers send their error reports through here; ReportObserver never re-reports a
        // failure of this method, so a failed report does not trigger another.
        ApiGate.send("hitfit_report", json, ReportObserver.getInstance().createObserver("hitfit_report"));
    }

    public void uploadClearAll() {
        JSONObject json = new JSONObject();

        try {
            // On JSONException the object has no Uid, yet the request still goes out with that
            // content.
            json.put("Uid", HitFitApplication.getInstance().getSession().getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiGate.send("hitfit_clearall", json.toString(), ReportObserver.getInstance().createObserver("hitfit_clearall"));
    }

    /***申请Uid**/
    public void requestUid() {
        // Uid 0 means none is assigned, so one is requested; otherwise the existing uid is
        // checked. A transport error on hitfit_uid calls back here, so the request repeats while
        // the uid stays 0.
        if (HitFitApplication.getInstance().getSession().getUid() == 0) {
            Log.d("dbg", "本地Uid为0，正在申请uid中");

            UidRequestEntity requestUidEntity = new UidRequestEntity();

            try {
                ApiGate.send("hitfit_uid", requestUidEntity.toString(), ResponseObserver.getInstance().createUidObserver("hitfit_uid"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            checkUid();
        }
    }

    /***检查Uid**/
    public void checkUid() {
        // Does nothing when the uid is 0 or when the device id from DevicesUtils is null or empty.
        if (HitFitApplication.getInstance().getSession().getUid() != 0) {
            Log.d("dbg", "Uid已有，正在check当中");
            String imeis = DevicesUtils.getIMEI(HitFitApplication.getInstance());
            if (null == imeis || imeis.equals("")) {
                return;
            }
            UidRequestEntity checkUidEntity = new UidRequestEntity();

            try {
                ApiGate.send("hitfit_uidcheck", checkUidEntity.toString(), ResponseObserver.getInstance().createUidObserver("hitfit_uidcheck"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 上传运动数据
    public void uploadSportData() {
        // Without a network connection the store is not read and nothing is sent.
        if (NetworkUtils.isNetworkAvailable(HitFitApplication.getInstance())) {

            List<HttpSportDataEntity> entityList = SportDataStore.getInstance().getSportDataList(HitFitApplication.getInstance());
            if (null != entityList && entityList.size() > 0) {

                // Sends one request per entity, each with its own observer, without waiting
                // between them.
                for (HttpSportDataEntity entity : entityList) {
                    ApiGate.send("hitfit_sport", entity.toString(), ReportObserver.getInstance().createObserver("hitfit_sport"));
                }
            }
        }
    }

    // 上传每日运动数据
    public void uploadDaySport() {
        try {
            List<HtSportBase> datas = HtSportBaseDao.getInstance().getAllData();
            for (HtSportBase day : datas) {
                Log.d("dbg", "HtSportBaseDao " + day.toString());
            }

            // Devices are indexed by device_id so each day record can find its firmware version; a
            // later device with the same id replaces an earlier one.
            Map<String, HtDevice> hashMap = new HashMap<String, HtDevice>();

            List<HtDevice> devices = HtDeviceDao.getInstance().getAllData();
            Log.d("dbg", "HtDeviceDao list size " + devices.size());
            for (HtDevice device : devices) {
                Log.d("dbg", "HtDeviceDao " + device.toString());
                //KEY就是device_id
                hashMap.put(device.getDevice_id(), device);
            }
            Log.d("dbg", "map !!!! " + hashMap.toString());

            String App_name = HitFitApplication.getInstance().getContext().getResources().getString(R.string.app_name);
            String App_ver = AppInfoUtil.getAppVersion(HitFitApplication.getInstance().getContext());

            int main_target = HitFitApplication.getInstance().getSession().getTargetSteps();
            int Uid = HitFitApplication.getInstance().getSession().getUid();

            List<String> toHttpJsonList = new ArrayList<String>();
            String dayJson;

            Date date = Calendar.getInstance().getTime();
            // Today's date is built as yyyy-MM-dd with zero padding, because getYear counts from
            // 1900 and getMonth from 0. Month index 2 and day 7 therefore give "-03-07".
            String nowDate = (date.getYear() + 1900) + "-" + ((date.getMonth() + 1) < 10 ? "0" + (date.getMonth() + 1) : (date.getMonth() + 1)) + "-" + ((date.getDate() < 10 ? "0" + date.getDate() : date.getDate()));

            int Progress;
            String firmwareVersion;

            for (HtSportBase data : datas) {

                // The loop stops at the first record dated today or already marked uploaded, so
                // any records after it are not sent in this call. Record order is whatever
                // getAllData returns.
                if (data.getDate().equals(nowDate) || data.getUploaded_or_not() == 1) {
                    break;
                }

                // A record whose device_id has no stored device is skipped; it stays not uploaded.
                HtDevice device = hashMap.get(data.getDevice_id());
                if (device == null) {
                    continue;
                }
                firmwareVersion = device.getFirmware_version();
                // Band name is the firmware text before the first underscore: "ABC_1.2" gives
                // "ABC", and a version with no underscore is used whole.
                String Band_name = firmwareVersion.split("_")[0];

                int steps = data.getTotal_steps();
                // Progress is the percentage of the step target, using integer division: 7499
                // steps against 10000 gives 74. A target of 0 throws here, and the outer catch
                // then ends the whole upload.
                Progress = steps * 100 / main_target;

                // The stored month is sent plus one, the same shift applied to getMonth in
                // nowDate.
                dayJson = "{ "
                        + "\"Uid\":" + Uid + ","
                        + "\"Band_name\":" + "\"" + Band_name + "\"" + ","
                        + "\"Firm_ver\":" + "\"" + firmwareVersion + "\"" + ","
                        + "\"Year\":" + data.getYear() + ","
                        + "\"Month\":" + (data.getMonth() + 1) + ","
                        + "\"Day\":" + data.getDay() + ","
                        + "\"Week\":" + data.getWeek() + ","
                        + "\"Calorie\":" + data.getTotal_calorie() + ","
                        + "\"Steps\":" + data.getTotal_steps() + ","
                        + "\"Progress\":" + Progress + ","
                        + "\"Distance\":" + data.getTotal_distance() + ","
                        + "\"Activity\":" + data.getTotal_active_time() + ","
                        + "\"App_name\":" + "\"" + App_name
                        + "\"," + "\"App_ver\":" + "\"" + App_ver + "\"" + "}";

                ApiGate.send("hitfit_day_sport", dayJson, ReportObserver.getInstance().createObserver("hitfit_day_sport"));

                toHttpJsonList.add(dayJson);
            }

            for (String json : toHttpJsonList) {
                Log.d("dbg", "" + json);
            }


        } catch (Exception e) {
            // Any failure, such as a DAO error or a missing firmware version, stops the rest of
            // the upload and is only printed.
            e.printStackTrace();
        }

    }
}
