/*
 * Rebuilds every outgoing request with a platform header taken from ApiClient.platform at send
 * time, logs the body's media type and the target URL, then forwards the rebuilt request.
 */
package com.obmetor.speech.voiceprint.api.interceptor;

import com.obmetor.speech.utils.L;
import com.obmetor.speech.voiceprint.api.ApiClient;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PlatformHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request.Builder builder = chain.request().newBuilder();
        // addHeader appends rather than replaces, so a request already carrying a platform header
        // would send two.
        builder.addHeader("platform", ApiClient.platform);

        Request request = builder.build();

        HttpUrl httpUrl = request.url();

        L.d("HTTP", request.body().contentType().type()
                + "| baseUrl:" + httpUrl.scheme()
                + "://" + httpUrl.host()
                + ":" + httpUrl.port()
                + "/" + httpUrl.url().getPath());

        return chain.proceed(request);
    }
}
