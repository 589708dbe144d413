/*
 * For requests that carry a numeric X-MT-Signature header, replaces the header with the result of
 * RequestSigner.sign over the full request URL and that timestamp. A request with no header, an
 * empty value or a non-numeric value passes on unchanged.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class SignatureInterceptor implements Interceptor {
    SignatureInterceptor() {
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String dateHeader = "X-MT-Signature";
        Request original = chain.request();
        Request modified = original;
        try {
            // The header carries a timestamp that is replaced by a signature of the request URL.
            String timestampString = original.header("X-MT-Signature");
            if (timestampString != null && timestampString.length() != 0) {
                // Text such as "abc" makes parseLong throw NumberFormatException, which is caught
                // so the original request is sent.
                long timestamp = Long.parseLong(timestampString);
                Request.Builder builder = chain.request().newBuilder();
                builder.removeHeader("X-MT-Signature");
                builder.addHeader("X-MT-Signature", RequestSigner.sign(original.url().toString(), timestamp));
                modified = builder.build();
            }
        } catch (NumberFormatException e) {
        }
        return chain.proceed(modified);
    }
}
