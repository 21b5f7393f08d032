/*
 * Creates fire-and-forget observers for plain uploads; successful responses are only logged. A
 * non-zero code, or a body that cannot be parsed as JSON with an integer code, becomes a readable
 * error text sent back through DataSyncManager.saveReport. Transport errors reach onError, which
 * does nothing, so they are neither retried nor reported.
 */
package com.dorlebex.hitfit.api;

import android.util.Log;

import com.dorlebex.hitfit.utils.AppInfoUtil;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportObserver {
    private static ReportObserver instance;
    private static String TAG = "rx2";

    public static ReportObserver getInstance() {
        if (instance == null) {
            instance = new ReportObserver();
        }
        return instance;
    }


    /**
     * These values are read once, when the singleton is first built, so getInstance needs the
     * application context to be set by then.
     */
    String appName = AppInfoUtil.getAppName(HitFitApplication.getInstance().getContext());
    String appVersion = AppInfoUtil.getAppVersion(HitFitApplication.getInstance().getContext());

    public Observer<String> createObserver(final String method) {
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
                    // Failures of hitfit_report itself are not re-reported; without this a failed
                    // report would keep sending further reports.
                    if (code != 0 && !method.equals("hitfit_report")) {
                        // A missing reason throws JSONException and falls into the catch path,
                        // which reports the parse error instead.
                        String reason = jsonObject.getString("reason");

                        String reportStr = "";

                        // App name and version are added only when both are non-empty.
                        if (!StringUtils.isEmpty(appName) && !StringUtils.isEmpty(appVersion)) {
                            reportStr = "异常方法名 ：" + method + "app信息 :" + appName + appVersion + "异常原因：" + reason;
                        } else {
                            reportStr = "异常方法名 ：" + method + "异常原因：" + reason;
                        }

                        JSONObject json = new JSONObject();

                        json.put("Report", reportStr);

                        DataSyncManager.getInstance().saveReport(json.toString());
                    }

                } catch (JSONException e) {
                    // Reached for an unparseable body, a missing or non-integer code, or a missing
                    // reason; the exception text becomes the reason.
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
                        // The same guard as above keeps a failed report from producing another
                        // report.
                        if (!method.equals("hitfit_report")) DataSyncManager.getInstance().saveReport(jsons.toString());
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
    }


}
