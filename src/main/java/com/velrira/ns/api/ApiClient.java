package com.velrira.ns.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client of ApiService. The system property "ns.api.url", when set, replaces
 * ApiService.BASE_URL.
 */
public class ApiClient {

    public static final String API_URL_PROPERTY = "ns.api.url";

    public static ApiService getApiService() {
        // Scalars first, so the text feeds, numbers and version stay plain; gson writes the body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL_PROPERTY, ApiService.BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }
}
