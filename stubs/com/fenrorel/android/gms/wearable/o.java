package com.fenrorel.android.gms.wearable;

/**
 * Stand-in for Play services' PutDataMapRequest under its short name: a(path) is create, field a
 * the DataMap to fill, a() is asPutDataRequest.
 */
public class o {
    public final j a = new j();
    private final String path;

    private o(String path) {
        this.path = path;
    }

    public static o a(String path) {
        return new o(path);
    }

    public PutDataRequest a() {
        return new PutDataRequest(path, a.toByteArray());
    }
}
