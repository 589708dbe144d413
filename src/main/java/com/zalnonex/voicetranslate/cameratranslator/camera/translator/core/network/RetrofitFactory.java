package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.network;

import c.a.a.i;
import c.n;
import c.p;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class RetrofitFactory {
    static String logTag = "b";
    /**
     * Built clients keyed by base URL; these static maps are unsynchronized HashMaps.
     */
    private static Map<String, n> retrofitCache = new HashMap();
    /**
     * Service instances keyed by base URL, signing flag and interface name, so each combination is
     * built once.
     */
    private static Map<String, Object> serviceCache = new HashMap();
    static Date serverDate;

    /**
     * Holds the Date header of the latest response through any client from this factory, or null
     * before one arrives.
     */
    public static Date getServerDate() {
        return serverDate;
    }

    public static Object createService(String baseUrl, Class cls) {
        return createSignedService(baseUrl, cls, false);
    }

    /**
     * Returns a cached service for the same URL, flag and interface. A new client gets the date
     * interceptor and, when signed is true, the signature interceptor.
     */
    public static Object createSignedService(String baseUrl, Class cls, boolean signed) {
        n retrofit;
        String serviceName = cls.getCanonicalName();
        String serviceCacheKey = new StringBuilder(baseUrl).append("-").append(false).append("-").append(signed).append("-").append(serviceName).toString();
        if (serviceCache.containsKey(serviceCacheKey)) {
            return serviceCache.get(serviceCacheKey);
        }
        // Clients are shared per base URL; the signing flag is not part of this key.
        String retrofitCacheKey = new StringBuilder(baseUrl).append("-").append(false).toString();
        if (retrofitCache.containsKey(retrofitCacheKey)) {
            retrofit = retrofitCache.get(retrofitCacheKey);
        } else {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Added first, so every response updates the server date.
            clientBuilder.a(new DateHeaderInterceptor());
            if (signed) {
                clientBuilder.a(new SignatureInterceptor());
            }
            OkHttpClient client = clientBuilder.build();
            n.a_2 retrofitBuilder = new n.a_2().a(baseUrl).a(client);
            retrofitBuilder.a(c.translate.a.a_2.a());
            retrofitBuilder.a.add(p.a(new i(), "factory == null"));
            retrofit = retrofitBuilder.a();
            retrofitCache.put(retrofitCacheKey, retrofit);
        }
        Object service = retrofit.a(cls);
        serviceCache.put(serviceCacheKey, service);
        return service;
    }
}
