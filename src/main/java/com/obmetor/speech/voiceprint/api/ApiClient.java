/*
 * Lazily builds one Retrofit ApiService on the first getService call, using an OkHttp client with
 * three-minute timeouts and the platform header interceptor. setServer must run before that first
 * call, because the base URL is only read while building. setServer also clears the cached service
 * and instance, so the next getService rebuilds against the new address. The constructor builds
 * Retrofit only for its side effect of assigning the static service field.
 */
package com.obmetor.speech.voiceprint.api;

import com.obmetor.speech.utils.L;
import com.obmetor.speech.voiceprint.api.interceptor.PlatformHeaderInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static ApiClient instance;
    private static String baseUrl = "";
    /**
     * PlatformHeaderInterceptor reads this on every request, so a change applies without
     * rebuilding the client.
     */
    public static String platform = "";
    public static ApiService service;


    /**
     * If building threw, service stays null and null is returned here.
     */
    public static ApiService getService() {
        if (service == null) {
            getInstance();
        }
        return service;
    }

    private static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }


    private ApiClient() {
        createRetrofit();
    }

    private static Retrofit createRetrofit() {

        Retrofit retrofit = null;
        try {

            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(3, TimeUnit.MINUTES)
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .addInterceptor(new PlatformHeaderInterceptor())
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            // The service is published through the static field, not through the returned
            // Retrofit.
            service = retrofit.create(ApiService.class);

        } catch (Exception e) {
            e.printStackTrace();
            L.e("HTTP", e);
        }

        return retrofit;
    }


    public static void setServer(String host, int port) {
        service = null;
        instance = null;
        baseUrl = host + ":" + port + "/";
    }
}
