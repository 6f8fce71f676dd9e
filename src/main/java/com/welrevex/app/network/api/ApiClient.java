package com.welrevex.app.network.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Gives the Retrofit client of the backend, whose address is the system property welrevex.api.
 */
public class ApiClient {

    private static ApiService service;

    private static String serviceUrl;

    public static String getBaseUrl() {
        return System.getProperty("welrevex.api", "http://node.devshop.example:4078/");
    }

    public static synchronized ApiService getService() {
        String baseUrl = getBaseUrl();
        if (!baseUrl.equals(serviceUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // Scalars first, so the JSON texts go as they are
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
            serviceUrl = baseUrl;
        }
        return service;
    }
}
