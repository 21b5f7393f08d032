/*
 * Creates observers for calls whose answers change app state. The uid observer parses the returned
 * Uid into the session, sets isUserIdExist, then may start ActivityDataManager; on a transport
 * error for hitfit_uid it asks DataSyncManager for a uid again. The weather observer wraps the
 * returned data in a WeatherResponseEntity and posts it through the Facede notification bus.
 * Non-zero codes go to buildReport and parse errors to a catch report, both sent through
 * saveReport.
 */
package com.dorlebex.hitfit.api;

import android.util.Log;

import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.model.WeatherResponseEntity;
import com.dorlebex.hitfit.utils.AppInfoUtil;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseObserver {
    private static ResponseObserver instance;
    private String TAG = "rx2";

    public static ResponseObserver getInstance() {
        if (instance == null) {
            instance = new ResponseObserver();
        }
        return instance;
    }

    /**
     * These values are evaluated once, when the singleton is first created, so the application
     * context must exist by then.
     */
    String appName = AppInfoUtil.getAppName(HitFitApplication.getInstance().getContext());
    String appVersion = AppInfoUtil.getAppVersion(HitFitApplication.getInstance().getContext());

    /**
     * Runs after a uid is stored. When the NO_WIFI_AND_API_SLAVE_RUNNING flag is false, the
     * activity data manager is started for either uid method. When the flag is true,
     * hitfit_uidcheck only obtains the instance and hitfit_uid does nothing further.
     */
    private void afterUid(String method) {
        boolean isNoWifiAndApiSlaveRunning = PreferenceUtils.getBoolean(HitFitApplication.getInstance(), PrefKeys.NO_WIFI_AND_API_SLAVE_RUNNING, false);

        if (isNoWifiAndApiSlaveRunning == false) {
            ActivityDataManager.getInstance().start();
        } else if (method.equals("hitfit_uidcheck")) {
            ActivityDataManager.getInstance();
        }
    }

    public Observer<String> createUidObserver(final String method) {
        return new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            @Override
            public void onError(Throwable t) {
                // requestUid sends hitfit_uid again while the session uid is 0, so each transport
                // error leads straight to another attempt; errors on hitfit_uidcheck are dropped.
                if (method.equals("hitfit_uid")) {
                    DataSyncManager.getInstance().requestUid();
                }

            }

            @Override
            public void onComplete() {
            }

            /**
             * 处理服务器响应情况
             */
            public void handleResponse(String rsp) {
                Log.e(TAG, "方法名：" + method + " 返回体" + rsp);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(rsp);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // On success the server's "Uid" is parsed as an int and stored in the
                        // session before isUserIdExist is set and follow-up work runs.
                        String uid = (String) data.get("Uid");

                        Session session = HitFitApplication.getInstance().getSession();
                        session.setUid(Integer.parseInt(uid));
                        HitFitApplication.getInstance().setSession(session);

                        // The flag is set on every successful response, for both the initial
                        // request and the check.
                        HitFitApplication.getInstance().isUserIdExist = true;

                        afterUid(method);
                    } else {
                        // A non-zero code may clear the stored uid in buildReport, which makes the
                        // next requestUid ask for a new one.
                        buildReport(method, jsonObject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    String catchReport = "";
                    if (!StringUtils.isEmpty(appName) && !StringUtils.isEmpty(appVersion)) {
                        catchReport = "异常方法名 ：" + method + "catch 异常app信息 :" + appName + appVersion + "异常原因：" + e.toString();
                    } else {
                        catchReport = "异常方法名 ：" + method + "catch 异常异常原因：" + e.toString();
                    }

                    JSONObject jsons = new JSONObject();
                    try {
                        jsons.put("Report", catchReport);
                        DataSyncManager.getInstance().saveReport(jsons.toString());
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Turns a failed response into an error report. A missing reason leaves it null, so the text
     * ends in "null". The reason unknown_device resets the session uid to 0 so that requestUid
     * fetches a fresh one. The report is sent even when putting the text into the JSON failed.
     */
    public void buildReport(String method, JSONObject jsonObject) {
        String reportStr = "";
        String reason = null;
        try {
            reason = jsonObject.getString("reason");

            // 服务器不认识该设备时清空本地Uid
            if (reason.equals("unknown_device")) {
                Session session = HitFitApplication.getInstance().getSession();
                session.setUid(0);
                HitFitApplication.getInstance().setSession(session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(appName) && !StringUtils.isEmpty(appVersion)) {
            reportStr = "异常方法名 ：" + method + "app信息 :" + appName + appVersion + "异常原因：" + reason;
        } else {
            reportStr = "异常方法名 ：" + method + "异常原因：" + reason;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("Report", reportStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSyncManager.getInstance().saveReport(json.toString());
    }

    public Observer<String> createWeatherObserver(final String method) {
        return new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            // Transport errors for weather are ignored; the next forced or city-changed call is
            // the only further attempt.
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }

            /**
             * 处理服务器响应情况
             */
            public void handleResponse(String rsp) {
                Log.e(TAG, "方法名：" + method + " 返回体" + rsp);
                try {
                    JSONObject jsonObject = new JSONObject(rsp);
                    int code = jsonObject.getInt("code");

                    if (code == 0) {
                        // The data field is read as a string and parsed again into its own
                        // JSONObject before the entity is built from it.
                        String data = jsonObject.getString("data");
                        JSONObject jb = new JSONObject(data);
                        WeatherResponseEntity enty = new WeatherResponseEntity(jb);
                        // The parsed entity is posted as a Notification on CMD_PROJECT_PUBLIC with
                        // a fixed id, as the notification's body.
                        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", " ", 1048657, enty));
                    } else {
                        buildReport(method, jsonObject);
                    }
                } catch (JSONException e) {
                    // Parse errors anywhere in the handler, including a JSONException from
                    // building WeatherResponseEntity, produce a catch report.
                    e.printStackTrace();
                    String catchReport = "";
                    if (!StringUtils.isEmpty(appName) && !StringUtils.isEmpty(appVersion)) {
                        catchReport = "异常方法名 ：" + method + "catch 异常app信息 :" + appName + appVersion + "异常原因：" + e.toString();
                    } else {
                        catchReport = "异常方法名 ：" + method + "catch 异常异常原因：" + e.toString();
                    }

                    JSONObject jsons = new JSONObject();
                    try {
                        jsons.put("Report", catchReport);
                        DataSyncManager.getInstance().saveReport(jsons.toString());
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
    }


}
