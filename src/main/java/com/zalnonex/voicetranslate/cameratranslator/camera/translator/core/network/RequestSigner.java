package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.network;

import android.util.Base64;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request URL for the X-MT-Signature header: "time::HMAC-SHA256(url + '\n' + time)" in
 * Base64, under the signing key kept in AppPrefs. The server recomputes it from the URL it got.
 */
public final class RequestSigner {

    private RequestSigner() {
    }

    public static String sign(String url, long timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key is read on every call, so a changed key applies to the next signature.
            mac.init(new SecretKeySpec(AppPrefs.getSignatureKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The server must see exactly this URL string, query included, or its HMAC will
            // differ.
            byte[] digest = mac.doFinal((url + "\n" + timestamp).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line, because a line break would split the header
            // value.
            return timestamp + "::" + Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // HmacSHA256 is required on every Java platform, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
