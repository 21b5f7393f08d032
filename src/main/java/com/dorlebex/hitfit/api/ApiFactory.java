/*
 * Caches one Retrofit service per base URL and rebuilds it whenever the resolved URL changes, so a
 * system property set at runtime redirects later calls. Both services share one OkHttpClient,
 * return plain strings through the scalars converter and expose calls as RxJava 2 types.
 */
package com.dorlebex.hitfit.api;

import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.timex.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services. Each base URL is a setting: the string resource of that name,
 * unless a Java system property of the same name is set.
 */
public class ApiFactory {
    private static final OkHttpClient client = new OkHttpClient();
    private static ApiService service;
    private static ApiService reportService;
    private static String serviceUrl;
    private static String reportUrl;

    public static String setting(String name, int resId) {
        String value = System.getProperty(name);
        return value != null ? value : HitFitApplication.getInstance().getString(resId);
    }

    public static synchronized ApiService getService() {
        String url = setting("api_base_url", R.string.api_base_url);
        // The URL is resolved on every call, and the cached service is reused only while it still
        // matches. Synchronization keeps each service and its URL updated together.
        if (service == null || !url.equals(serviceUrl)) {
            service = create(url);
            serviceUrl = url;
        }
        return service;
    }

    public static synchronized ApiService getReportService() {
        String url = setting("report_base_url", R.string.report_base_url);
        if (reportService == null || !url.equals(reportUrl)) {
            reportService = create(url);
            reportUrl = url;
        }
        return reportService;
    }

    private static ApiService create(String baseUrl) {
        // Retrofit rejects a base URL that does not end with a slash, so such a setting fails
        // here.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
