/*
 * Retrofit interface of three generic calls; each takes its full URL per call through @Url, so one
 * interface serves every endpoint, and parameters travel as a query string, form fields or a
 * multipart body.
 */
package com.priderio.shequpro.retrofithttp;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Every call carries the token ("Authorization"), the device registration id ("appverid") and,
 * except uploads, the chosen identity ("identity") as headers.
 */
public interface HttpMethod {

    /**
     * Map entries become query parameters; Retrofit leaves out a header whose value is null.
     */
    @GET
    Call<ResponseBody> getMethod(@Header("Authorization") String token, @Header("appverid") String appverId,
                                 @Header("identity") String identity, @Url String url,
                                 @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postMethod(@Header("Authorization") String token, @Header("appverid") String appverId,
                                  @Header("identity") String identity, @Url String url,
                                  @FieldMap Map<String, String> params);

    /**
     * No identity header here; the multipart parts are built by the caller.
     */
    @POST
    Call<ResponseBody> uploadFileOrImage(@Header("Authorization") String token, @Header("appverid") String appverId,
                                         @Url String url, @Body MultipartBody body);
}
