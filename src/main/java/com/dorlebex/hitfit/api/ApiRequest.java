/*
 * Signs and dispatches each API call. send stamps the current time, computes a double MD5
 * signature over time, method and a constant, and picks the report service or the brand endpoint.
 * It then subscribes the caller's observer, with network work on the IO scheduler and callbacks on
 * the Android main thread.
 */
package com.dorlebex.hitfit.api;

import com.dorlebex.hitfit.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ApiRequest {
    /**
     * 签名算法，根据时间和method来计算
     */
    private static String sign(String method, long time) {
        String sign2;

        // Both operands are literals, so the same branch is taken on every call.
        if ("com.example.brandx".contains("brandx")) {
            sign2 = time + "|" + method + "|" + "SIGN_SECRET_PLACEHOLDER_1";
        } else {
            sign2 = time + "|" + method + "|" + "SIGN_SECRET_PLACEHOLDER_2";
        }

        // The signature is the MD5 of the MD5 of "time|method|constant".
        return StringUtils.md5(StringUtils.md5(sign2));
    }

    // 指定调度线程后订阅observer
    public static void subscribe(Observable flowable, Observer observer) {
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void send(Observer<String> observer, String method, String strContent) {
        // One millisecond value is sent as the decimal "time" field and also fed to sign, so both
        // describe the same instant.
        final long time = System.currentTimeMillis();
        Observable<String> flowable;
        // Reports go to the report service; every other method goes to callBrandApi, because the
        // same literal test as in sign holds here.
        if (method.equals("hitfit_report")) {
            flowable = ApiFactory.getReportService().callApi(method, time + "", sign(method, time), strContent);
        } else if ("com.example.brandx".contains("brandx")) {
            flowable = ApiFactory.getService().callBrandApi(method, time + "", sign(method, time), strContent);
        } else {
            flowable = ApiFactory.getService().callApi(method, time + "", sign(method, time), strContent);
        }

        subscribe(flowable, observer);
    }
}
