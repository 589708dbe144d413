/*
 * Builds and caches Retrofit service proxies keyed by base URL, signing flag and service class. A
 * request for a service first checks the service cache, then reuses or builds a Retrofit instance.
 * That instance's OkHttp client records the server Date header and, when signing is on, passes
 * requests through SignatureInterceptor. The last server date seen by any client is kept in one
 * shared static field.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;

import okhttp3.OkHttpClient;

public class RetrofitFactory {
    static String logTag = "b";
    /**
     * Built clients keyed by base URL and signing flag; these static maps are unsynchronized HashMaps.
     */
    private static Map<String, Retrofit> retrofitCache = new HashMap();
    /**
     * Holds the created proxies as Object, and lookups cast them back with cls.cast.
     */
    private static Map<String, Object> serviceCache = new HashMap();
    /**
     * Written by DateHeaderInterceptor after each response and read through getServerDate; it is
     * null until the first response arrives or when the header is missing.
     */
    static Date serverDate;

    public static Date getServerDate() {
        return serverDate;
    }

    public static <T> T createService(String baseUrl, Class<T> cls) {
        // Uses a different cache key from the signed variant, so the same URL gets separate
        // clients for signed and unsigned use.
        return createSignedService(baseUrl, cls, false);
    }

    public static <T> T createSignedService(String baseUrl, Class<T> cls, boolean signed) {
        Retrofit retrofit;
        String serviceName = cls.getCanonicalName();
        String serviceCacheKey = new StringBuilder(baseUrl).append("-").append(false).append("-").append(signed).append("-").append(serviceName).toString();
        if (serviceCache.containsKey(serviceCacheKey)) {
            return cls.cast(serviceCache.get(serviceCacheKey));
        }
        // Clients are shared per base URL and signing flag.
        String retrofitCacheKey = new StringBuilder(baseUrl).append("-").append(false).append("-").append(signed).toString();
        if (retrofitCache.containsKey(retrofitCacheKey)) {
            retrofit = retrofitCache.get(retrofitCacheKey);
        } else {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(new DateHeaderInterceptor());
            if (signed) {
                clientBuilder.addInterceptor(new SignatureInterceptor());
            }
            OkHttpClient client = clientBuilder.build();
            // The override is applied only when a client is first built, and caching is keyed on
            // the raw URL, so a later change to the override does not reach instances already
            // cached.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(AppPrefs.applyServerOverride(baseUrl)).client(client);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            retrofit = retrofitBuilder.build();
            retrofitCache.put(retrofitCacheKey, retrofit);
        }
        T service = retrofit.create(cls);
        serviceCache.put(serviceCacheKey, service);
        return service;
    }
}
