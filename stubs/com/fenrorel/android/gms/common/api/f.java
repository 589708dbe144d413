package com.fenrorel.android.gms.common.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play services' GoogleApiClient under its short name; GoogleApiClient is the same
 * client under its full name. a(unit) is blockingConnect, d() is isConnected, a_2 is the Builder;
 * disconnect() keeps its full name.
 */
public abstract class f {
    public abstract void a(TimeUnit unit);

    public abstract boolean d();

    public abstract void disconnect();

    /** The Builder: a(api) is addApi, a() is build. */
    public static final class a_2 {
        private final GoogleApiClient.Builder builder;

        public a_2(Context context) {
            builder = new GoogleApiClient.Builder(context);
        }

        public a_2 a(Api api) {
            builder.addApi(api);
            return this;
        }

        public f a() {
            return builder.build();
        }
    }
}
