/*
 * Plain holder for an access token reply: token, type, scope and expires_in.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Authentication;

public class AuthResult {

    public int expires_in;
    public String access_token;
    public String scope;
    public String token_type;
}
