package com.dorlebex.hitfit.api;

import io.reactivex.Observable;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.o;

/**
 * Both calls take the same four form fields, and only the path differs. ApiRequest chooses which
 * one to use. "auth" carries the sign result and "time" carries milliseconds as text.
 */
public interface ApiService {
    @e
    @o(a = "hitfit_v2/index.php/Api/api")
    Observable<String> callApi(
            @c(a = "method") String method,
            @c(a = "time") String time,
            @c(a = "auth") String auth,
            @c(a = "content") String content
    );

    @e
    @o(a = "Brandx/index.php/Api/api")
    Observable<String> callBrandApi(
            @c(a = "method") String method,
            @c(a = "time") String time,
            @c(a = "auth") String auth,
            @c(a = "content") String content
    );
}
