/*
 * Shared string constants for building service addresses: the two URL schemes, translator host
 * names for production, development, test and labs use, language-pack hosts and a map host. The
 * hosts carry no scheme or trailing slash, so a scheme constant has to be put in front to form a
 * URL.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit;

public interface BaseApi {

    String HTTP_SCHEME = "http://";
    String HTTPS_SCHEME = "https://";

    String BASE_API_SUBDOMAIN = "api.microsofttranslator.com";
    String BASE_DEV_SUBDOMAIN = "dev.microsofttranslator.com";
    String BASE_DEV_AP_SUBDOMAIN = "dev-ap.microsofttranslator.com";
    String BASE_DEV_SUBDOMAIN_TEST = "dev-co4-test1.microsofttranslator-int.com";
    String BASE_LABS_SUBDOMAIN = "api.labs.microsofttranslator.com";

    String BASE_DOMAIN_PROD = "microsofttranslator.com";
    String BASE_DOMAIN_TEST = "microsofttranslator-int.com";

    String LANGPACK_DOMAIN_PROD = "prod.translator.bingaugmentedreality.net";
    String LANGPACK_DOMAIN_TEST = "test.translator.bingaugmentedreality.net";

    String BASE_BINGMAP_DOMAIN = "dev.virtualearth.net";

    /**
     * Holds the same value as BASE_DOMAIN_PROD.
     */
    String BASE_DOMAIN = "microsofttranslator.com";

    /**
     * TranslatorApiProvider uses this host, with the HTTPS scheme and a trailing slash, as its
     * base URL.
     */
    String BASE_V3 = "api.cognitive.microsofttranslator.com";

}
