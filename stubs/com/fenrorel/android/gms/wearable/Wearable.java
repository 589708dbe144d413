package com.fenrorel.android.gms.wearable;

import com.fenrorel.android.gms.common.api.Api;
import com.fenrorel.android.gms.wearable.internal.MessageApiImpl;

/**
 * Stand-in for Play services' Wearable: the wearable APIs (p holds the same objects under short
 * names).
 */
public final class Wearable {
    public static final Api API = p.f;
    public static final NodeApi NodeApi = p.d;
    public static final DataApi DataApi = p.a;
    public static final MessageApi MessageApi = new MessageApiImpl();

    private Wearable() {
    }
}
