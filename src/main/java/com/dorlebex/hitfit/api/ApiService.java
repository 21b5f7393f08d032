/*
 * Retrofit declarations for two form-encoded POST endpoints that take the same four fields (method
 * name, time string, auth signature and content) and emit the response as an RxJava Observable of
 * String.
 */
package com.dorlebex.hitfit.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("hitfit_v2/index.php/Api/api")
    Observable<String> callApi(
            @Field("method") String method,
            @Field("time") String time,
            @Field("auth") String auth,
            @Field("content") String content
    );

    @FormUrlEncoded
    @POST("Brandx/index.php/Api/api")
    Observable<String> callBrandApi(
            @Field("method") String method,
            @Field("time") String time,
            @Field("auth") String auth,
            @Field("content") String content
    );
}
