package com.microsoft.msrmt.mobilearchlibrary;

/**
 * Stand-in for the native CPU probe (com.microsoft.msrmt, a .so for Android only): reports the
 * JVM's architecture; the quicksand engine's ARM kernels do not run here.
 */
public final class MobileArchApi {
    public static MobileArchInfo GetMobileArchInfo() {
        return new MobileArchInfo(false, System.getProperty("os.arch"));
    }
}
