/*
 * Declares a Retrofit endpoint for a single multipart POST to the base URL's root path. The
 * customer name, zip, phone, id, service and device time are each sent as a separate RequestBody
 * part. Callers get back an unexecuted Call to run themselves.
 */
package com.landetra.nopso.landetra.services;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface Service {

    @Multipart
    @POST("/")
    Call<ResponseBody> postImage(
            @Part("service") RequestBody service,
            @Part("cust_name") RequestBody cust_name,
            @Part("cust_zip") RequestBody cust_zip,
            @Part("cust_phone") RequestBody cust_phone,
            @Part("cust_id") RequestBody cust_id,
            @Part("device_datetime") RequestBody device_datetime
    );

}
