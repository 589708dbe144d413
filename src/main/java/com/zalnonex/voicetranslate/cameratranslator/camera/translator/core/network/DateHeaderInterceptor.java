/*
 * Stores the Date header of each response in RetrofitFactory.serverDate, so the field holds the
 * value from the latest response; a missing or unparsable header stores null.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class DateHeaderInterceptor implements Interceptor {
    DateHeaderInterceptor() {
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        RetrofitFactory.serverDate = response.headers().getDate("Date");
        return response;
    }
}
