/*
 * Maps an error code string to a string resource id. The no-internet variants that mention
 * auto-detect or an offline pack use the app's R class; the rest use the lib R class. Any unknown
 * code gets the same generic message as "ERROR", and a null code throws NullPointerException from
 * the String switch.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;

public final class ErrorMessageMapper {
  public static int getErrorMessageRes(String from) {
    switch (from) {
      case "ERROR_TIMEOUT":
        return com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.R.string.msg_error_timeout;
      case "ERROR_NO_SPEECH":
        return com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.R.string.msg_error_no_speech;
      case "ERROR_NO_INTERNET":
        return com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.R.string.msg_error_no_internet;
      // Each pair of codes shares a single message: suggestion with auto-detect, and offline pack
      // with its OCR form.
      case "ERROR_NO_INTERNET_WITH_SUGGESTION":
      case "ERROR_NO_INTERNET_WITH_AUTO_DETECT":
        return R.string.msg_error_no_internet_with_auto_detect;
      case "ERROR_NO_INTERNET_WITH_OFFLINE_PACK_AVAILABLE":
      case "ERROR_NO_INTERNET_WITH_OFFLINE_PACK_AVAILABLE_OCR":
        return R.string.msg_error_no_internet_with_offline_pack_available;
      case "ERROR_WATCH_PHONE_NOT_CONNECTED":
        return com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.R.string.msg_error_watch_phone_not_connected;
      case "ERROR_TRANSLATION":
        return com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.R.string.msg_error_translation;
      case "ERROR":
        return com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.R.string.msg_error;
      default:
        return com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.R.string.msg_error;
    }
  }
}
