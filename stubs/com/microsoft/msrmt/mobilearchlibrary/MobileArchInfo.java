package com.microsoft.msrmt.mobilearchlibrary;

/**
 * Stand-in for MobileArchInfo of the native CPU probe (com.microsoft.msrmt, a .so for Android
 * only): the CPU architecture and whether the quicksand engine can run on it.
 */
public final class MobileArchInfo {
    private final boolean doesSupportQuicksand;
    private final String cpuArch;

    MobileArchInfo(boolean doesSupportQuicksand, String cpuArch) {
        this.doesSupportQuicksand = doesSupportQuicksand;
        this.cpuArch = cpuArch;
    }

    public boolean getDoesSupportQuicksand() {
        return doesSupportQuicksand;
    }

    public String getCpuArch() {
        return cpuArch;
    }
}
