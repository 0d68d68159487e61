/*
 * Declares the Retrofit endpoint that fetches the ad information JSON, relative to the caller's
 * base URL, as a raw response body.
 */
package com.mellafen.kidsnumber;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class AD_API_Interface {

    public interface ADInfoInterface {
        @Headers("Accept: application/json")
        @GET("ad_information.json")
        Call<ResponseBody> getAdInformation();
    }

}
