/*
 * Answers, from lazily cached static values, what the device's processor and platform support.
 * These are: an ARM ABI, the quicksand flag and CPU arch from the arch library, two platform
 * properties, and the IPU version and compile support from the offline translator API. Each group
 * loads on first use behind its own flag, and later calls reuse the cached answers. describe
 * gathers every answer into one line.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.os.Build;

import com.microsoft.androidhelperlibrary.utility.SystemProperties;
import com.microsoft.msrmt.mobilearchlibrary.MobileArchApi;
import com.microsoft.msrmt.mobilearchlibrary.MobileArchInfo;
import com.microsoft.msrmt.quicksandlibrary.OfflineTranslatorApi;

public final class DeviceCapabilities {
  private static boolean cpuInfoLoaded;
  private static boolean quicksandSupported;
  private static String cpuArch;
  private static String platformProp;
  private static String kirinPlatformProp;
  private static boolean ipuInfoLoaded;
  private static boolean ipuCompileSupported;
  private static String ipuVersion;

  /**
   * The arch library is queried only when an ARM ABI is listed; otherwise quicksand is false and
   * the arch null. The result is fixed after the first call.
   */
  private static void ensureCpuInfoLoaded() {
    if (!cpuInfoLoaded) {
      if (hasArmAbi()) {
        MobileArchInfo info = MobileArchApi.GetMobileArchInfo();
        quicksandSupported = info.getDoesSupportQuicksand();
        cpuArch = info.getCpuArch();
      } else {
        quicksandSupported = false;
        cpuArch = null;
      }

      cpuInfoLoaded = true;
    }
  }

  public static boolean supportsQuicksand() {
    ensureCpuInfoLoaded();
    return quicksandSupported;
  }

  public static String getCpuArch() {
    ensureCpuInfoLoaded();
    return cpuArch;
  }

  /**
   * On API 21 and above each ABI is followed by ", ", e.g. "arm64-v8a, armeabi-v7a, ", and a null
   * array gives "". Older releases give "CPU_ABI, CPU_ABI2", with null parts as "".
   */
  public static String getAbiList() {
    String abiString = "";
    if (Build.VERSION.SDK_INT >= 21) {
      if (Build.SUPPORTED_ABIS != null) {
        String[] abis = Build.SUPPORTED_ABIS;
        int count = abis.length;

        for (int index = 0; index < count; ++index) {
          abiString = abiString + abis[index] + ", ";
        }
      }
    } else {
      String cpuAbi = Build.CPU_ABI == null ? "" : Build.CPU_ABI;
      String cpuAbi2 = Build.CPU_ABI2 == null ? "" : Build.CPU_ABI2;
      abiString = cpuAbi + ", " + cpuAbi2;
    }

    return abiString;
  }

  public static boolean hasArmAbi() {
    String abis = getAbiList();
    // Substring match: "arm64-v8a" counts, a plain "armeabi" without "-v7a" does not.
    return abis.contains("arm64") || abis.contains("armeabi-v7a");
  }

  /**
   * Each property is read once; an absent one is stored as "", so it is not read again. Returns
   * true when either property equals one of the two fixed names, ignoring case.
   */
  public static boolean isKirin() {
    if (platformProp == null) {
      platformProp = SystemProperties.get("ro.product.platform");
      if (platformProp == null) {
        platformProp = "";
      }
    }

    if (kirinPlatformProp == null) {
      kirinPlatformProp = SystemProperties.get("ro.kirin.product.platform");
      if (kirinPlatformProp == null) {
        kirinPlatformProp = "";
      }

    }

    if ("kirin970".equalsIgnoreCase(platformProp)) {
      return true;
    } else if ("kirin980".equalsIgnoreCase(platformProp)) {
      return true;
    } else if ("kirin970".equalsIgnoreCase(kirinPlatformProp)) {
      return true;
    } else if ("kirin980".equalsIgnoreCase(kirinPlatformProp)) {
      return true;
    }
    return false;
  }

  public static String getPlatformName() {
    // Called only to load both properties, giving e.g. "abc:" when the second one is absent.
    isKirin();
    return platformProp + ":" + kirinPlatformProp;
  }

  /**
   * Loads the platform properties before querying the offline translator API, then caches the
   * version and compile flag.
   */
  private static void ensureIpuInfoLoaded() {
    if (!ipuInfoLoaded) {
      isKirin();

      ipuVersion = OfflineTranslatorApi.GetIpuVersion();
      ipuCompileSupported = OfflineTranslatorApi.SupportsCompile();
      ipuInfoLoaded = true;

      String excessiveLog = String.format("HiAIVersion is %s, supports compile: %s", ipuVersion, ipuCompileSupported);
    }
  }

  public static boolean supportsIpuCompile() {
    ensureIpuInfoLoaded();
    return ipuCompileSupported;
  }

  public static String getIpuVersion() {
    ensureIpuInfoLoaded();
    return ipuVersion;
  }

  /**
   * Each getter loads its own group when needed, so this works as a first call.
   */
  public static String describe() {
    return String.format("suppQs %s maCpu %s abiSupp %s ipuPlat %s ipuHw %s ipuComp %s HiAiVer %s",
        supportsQuicksand(),
        getCpuArch(),
        hasArmAbi(),
        getPlatformName(),
        isKirin(),
        supportsIpuCompile(),
        getIpuVersion());
  }

  /**
   * Returns the same cached value as supportsQuicksand.
   */
  public static boolean isQuicksandSupported() {
    ensureCpuInfoLoaded();
    return quicksandSupported;
  }
}
