/*
 * Static helpers that sync the language list from a translation service, track the gap between
 * device and server clocks, report and filter API results, parse install referrers, build a WAV
 * header and decide promo eligibility. fetchLanguages builds a Retrofit client, sends the stored
 * ETag and hands the response to saveLanguagesResponse. That method first feeds the response's
 * Date header to updateServerOffset, then stores body, ETag, sync time and locale through
 * AppPrefs. The static serverOffsetMillis is shared state: updateServerOffset writes it, and
 * getHttpDate and getServerTimeMillis read it. The two promo checks share the country and
 * time-zone tests and differ only in their preference flags and date windows.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.SpeechApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3.TranslationError;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.languages.CompactAPIResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.exceptions.CompositeException;

/**
 * Only static members; getLanguageCode, which the locale check and the language fetch rely on, is
 * inherited from AppUtils.
 */
public class TranslatorUtils extends AppUtils {

    private static final String TAG = "o";
    /**
     * Milliseconds to add to the device clock to get server time; it starts at 0, so until a
     * response with a Date header arrives, server time equals device time.
     */
    private static long serverOffsetMillis;

    /**
     * Filled lazily on the first isEuCountry call with a non-empty code, and rebuilt if it is
     * found empty.
     */
    private static ArrayList<String> euCountryCodes;
    /**
     * Pattern used to parse the fixed promo window bounds; it is public and mutable, and a pattern
     * that no longer matches those strings makes parse throw, so both windows report false.
     */
    public static String dateFormat = "yyyy/MM/dd";
    public static void openAppStore(Context context) {
        String appPackageName = "details?id=" + "com.microsoft.translator";
        if(appPackageName.endsWith(".dbg"))
            appPackageName = appPackageName.substring(0, appPackageName.length() - 4);

        // The market: scheme is tried first, and the web store link is used only when no activity
        // can handle it; an exception from the second call is not caught.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + appPackageName)));
        } catch (ActivityNotFoundException ignored) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + appPackageName)));
        }
    }

    public static int getActionBarSize(Context context){
        // Resolves the theme's action bar height attribute; getDimension returns 0 when the theme
        // does not define it.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.actionBarSize });
        int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        // The TypedArray must be recycled after its value is read, so the size is copied into a
        // local first.
        styledAttributes.recycle();
        return mActionBarSize;
    }

    public static Map<String, String> getDeviceInfo(Context context){
        Map<String, String> returnMap = new HashMap<>();
        returnMap.put("Device OS Version", Build.VERSION.RELEASE);
        returnMap.put("Device Model", Build.MODEL);
        returnMap.put("Device UI Language", Locale.getDefault().getLanguage());
        returnMap.put("Device Region", Locale.getDefault().getCountry());
        // The app version entry is simply missing from the map when the package is not installed;
        // the other four entries are always present.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.microsoft.translator",0);
            returnMap.put("App Version", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return returnMap;
    }

    public static boolean hasLocaleChanged(final Context context) {
        String currentLocale = getLanguageCode();
        String appLocale = AppPrefs.getAppLocale(context);
        // A missing stored locale counts as a change, so the first run always reports true.
        if(appLocale == null || !currentLocale.equals(appLocale)) {
            return true;
        }
        return false;
    }

    public static boolean isSyncDue(final Context context){
        final long lastSyncTime = AppPrefs.getLanguagesLastSync(context);
        // Three hours is 10,800,000 ms: if the last sync was at T, a sync is due once the current
        // time is past T + 10,800,000.
        return System.currentTimeMillis() > lastSyncTime + (3 * 60 * 60 * 1000);
    }

    public static boolean isLanguageAvailable(final Context context, String languageCode) {
        // The voice lookup runs before the special cases, even though the Chinese and sr-/bs-
        // branches ignore its result.
        boolean voiceAvailable = CompactLanguageMaps.getVoiceForLanguage(context, languageCode, true) != null;

        // These four Chinese codes are matched ignoring case and always count as available; the
        // sr- and bs- prefixes below are case-sensitive and always count as unavailable.
        if (languageCode.equalsIgnoreCase("zh-CN") || languageCode.equalsIgnoreCase("zh-TW")
                || languageCode.equalsIgnoreCase("zh-CHS") || languageCode.equalsIgnoreCase("zh-CHT")) {
            return true;
        }else if(languageCode.startsWith("sr-") || languageCode.startsWith("bs-")) {
            return false;
        }else {
            // fall back to the base language, e.g. "pt" for "pt-PT"
            if (!voiceAvailable && languageCode.contains("-")) {
                // Only the part before the first hyphen is retried, so "zh-Hant-TW" would fall
                // back to "zh".
                voiceAvailable = CompactLanguageMaps.getVoiceForLanguage(context, languageCode.split("-")[0], true) != null;
            }
            return voiceAvailable;
        }
    }

    public static void refreshLanguages(Context context){
        fetchLanguages(context, true);
    }

    /**
     * Returns true only in blocking mode once an HTTP response of any status arrives; non-blocking
     * calls always return false, and an IOException in blocking mode also gives false.
     */
    public static boolean fetchLanguages(Context context, boolean nonBlocking){
        final String languageCode = getLanguageCode();
        final String url = "https://dev.microsofttranslator.com/languages?scope=compact,transliteration&api-version=2.0";

        DBLogger.d(TAG, url);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Bodies are logged only in debuggable builds; otherwise the interceptor keeps its default
        // level, which logs nothing.
        if(TranslatorUtils.isDebuggable(context)) {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .build();
        SpeechApi apiClient = new Retrofit
                .Builder()
                .baseUrl(AppPrefs.applyServerOverride("https://dev.microsofttranslator.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(SpeechApi.class);
        // Sending the stored ETag lets the server answer 304 when the list has not changed, which
        // saveLanguagesResponse treats as success.
        final Call<CompactAPIResult> call = apiClient.
                callCompactAPI(languageCode, null, AppPrefs.getLanguagesETag(context));

        if(nonBlocking) {
            // The callback runs after this method has returned; network failures are dropped, so
            // the stored list and sync time stay as they were.
            call.enqueue(new Callback<CompactAPIResult>() {
                @Override
                public void onResponse(Call<CompactAPIResult> call, retrofit2.Response<CompactAPIResult> response) {
                    saveLanguagesResponse(context, response, languageCode);
                }

                @Override
                public void onFailure(Call<CompactAPIResult> Call, Throwable t) {
                }
            });
            return false; //not really succeeded yet
        } else {
            try {
                final retrofit2.Response<CompactAPIResult> response = call.execute();
                saveLanguagesResponse(context, response, languageCode);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false; //failed
    }

    /** return true if languages were saved successfully or were unchanged (304) */
    static boolean saveLanguagesResponse(Context context, retrofit2.Response<CompactAPIResult> response, String languageCode) {
        // The clock offset is updated before the status is checked, so even error responses with a
        // Date header adjust server time.
        final Date serverTime = response.headers().getDate("Date");
        updateServerOffset(serverTime);

        if (response.isSuccessful()) {
            // The body is stored as JSON re-serialised by Gson, not as the raw response text.
            CompactLanguageStore.setCompactLanguageResult(context, new com.google.gson.Gson().toJson(response.body()));
            AppPrefs.setLanguagesETag(context, response.headers().get("ETag"));
            AppPrefs.setLanguagesLastSync(context, System.currentTimeMillis());
            AppPrefs.setLanguagesLocale(context, languageCode);
            return true; //succeeded
        }else if(response.code() == 304){
            AppPrefs.setLanguagesLastSync(context, System.currentTimeMillis());
            return true; //succeeded
        }
        return false;
    }

    public static void updateServerOffset(Date serverTime){
        if(serverTime != null) {
            // Positive when the server clock is ahead of the device clock.
            long thisOffset = toGmtMillis(serverTime) - TranslatorUtils.currentGmtMillis();
            long diff = thisOffset - serverOffsetMillis;
            // The stored offset changes only when the new one differs by more than 300,000 ms:
            // with a stored offset of 0, a new offset of 240,000 is ignored and one of 400,000
            // replaces it and is logged.
            if (Math.abs(diff) > 5 * 60 * 1000) {
                Map<String, String> info = new HashMap<>();
                info.put("OldOffset", String.valueOf(serverOffsetMillis));
                info.put("NewOffset", String.valueOf(thisOffset));
                com.app.analytics.events.Analytics.logEvent("SetOffset", info);
                serverOffsetMillis = thisOffset;
            }
        }
    }

    public static String getHttpDate() {
        // Formats device time shifted by the server offset, so the header tracks the server clock
        // rather than the device clock.
        final long offset = currentGmtMillis() + serverOffsetMillis;
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        // The whole string is lowercased and "gmt" is appended with no space before it, giving the
        // pattern "EEE, dd MMM yyyy HH:mm:ss" in lower case followed directly by gmt.
        return format.format(new Date(offset)).toLowerCase() + "gmt";
    }

    private static long currentGmtMillis(){
        Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Epoch milliseconds do not depend on the time zone, so this equals
        // System.currentTimeMillis.
        return gmtCal.getTimeInMillis();
    }

    public static long getServerTimeMillis() {
        return currentGmtMillis() + serverOffsetMillis;
    }

    private static long toGmtMillis(Date serverTime){
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Formatting to whole seconds and parsing back drops the milliseconds of serverTime; a
        // parse failure returns 0.
        String gmtDate = format.format(serverTime);
        long time = 0;
        try {
            time = format.parse(gmtDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static void logResponse(okhttp3.Response response){
        // A null response is ignored, and any exception while logging is swallowed.
        if(response == null)
            return;
        try {
            DBLogger.d(TAG, "\n\n" + response.code() + " " + response.message());
            DBLogger.d(TAG, response.headers().toString());
            response.header("Date");
        } catch (Exception e) {
        }
    }

    public static void reportError(Throwable t, String tag, Map<String,String> info, String traceId) {
        int code = 0;
        String msg = "";
        String request = null;
        // Only Retrofit HTTP errors carry a status and a body; every other throwable is logged
        // with code -3 and its class name plus message.
        if(t instanceof HttpException) {
            HttpException ht = (HttpException) t;
            code = ht.code();
            retrofit2.Response<?> r = ht.response();
            String reqId = null;
            try {
                if (r.headers() == null) {
                    reqId = "<null>";
                } else {
                    // The request id from this header replaces the error body in request once
                    // parsing is done, so the log shows the id rather than the body.
                    reqId = r.headers().get("X-RequestId");
                }
                if (r.errorBody() != null) {
                    // The error body can be read only once; it is parsed here as a
                    // TranslationError, whose nested code and message replace the HTTP status.
                    request = r.errorBody().string();
                }
                if (request != null) {
                    final TranslationError translationError =
                            new com.google.gson.Gson().fromJson(request, TranslationError.class);
                    code = translationError.getError().getCode();
                    msg = translationError.getError().getMessage();
                }
                request = reqId;
            } catch (Exception ex) {
                code = -2;
                msg = ex.getMessage();
                request = reqId;
            }
        }else{
            code = -3;
            msg = t.getClass().getSimpleName() + ": " + t.getMessage();
        }
        // A null message becomes empty, and longer messages are cut to their first 124 characters:
        // a 200-character message keeps characters 0 to 123.
        msg = msg == null ? "" : msg.substring(0, Math.min(msg.length(), 124));
        final String logVal = String.format("Failure %d: %s\ntrace: %s, request: %s", code, msg, traceId, request);
        DBLogger.e(TAG, logVal);
        // The caller's info map must be non-null and is changed in place before being sent with
        // the event.
        info.put("errorCode", String.valueOf(code));
        info.put("errorMsg", msg);
        com.app.analytics.events.Analytics.logEvent(tag, info);
    }

    public static Throwable unwrapCompositeError(Throwable e) {
        if(e instanceof CompositeException){
            CompositeException exception = (CompositeException) e;
            List<Throwable> errors = exception.getExceptions();
            // A composite with exactly one inner error is replaced by that error; with zero or
            // several it is returned unchanged.
            if(errors.size() == 1){
                return errors.get(0);
            } else {
                return e;
            }
        }
        return e;
    }

    /**
     * Marking applies only when strip is false and profanityAction is 1; in every other case the
     * tags are removed and the enclosed words kept.
     */
    public static String filterProfanity(boolean strip, String result, int profanityAction){
        // The loop ends once either tag is gone; in the removal branch one pass removes all tags
        // at once.
        while(result.contains("<profanity>") && result.contains("</profanity>")){
            int start = result.indexOf("<profanity>");
            int end = result.indexOf("</profanity>");
            if(!strip && profanityAction == 1){  //mark as profanity
                end += "</profanity>".length();
                // String.replace removes every occurrence of the span, so identical tagged words
                // elsewhere are masked in the same step: "a <profanity>x</profanity> b" becomes "a
                // *** b".
                result = result.replace(result.substring(start, end), "***");
            } else {                                                         //skip
                result = result.replace("<profanity>", "")
                        .replace("</profanity>", "");
            }
        }
        return result;
    }

    public static String applyProfanityFilter(Context context, String str, int profanityAction) {
        // Null and empty strings are returned as they are, which also keeps filterProfanity from
        // receiving null.
        if(str != null && !TextUtils.isEmpty(str)) {
            boolean strip = AppPrefs.getStripProfanity(context);
            //noinspection UnnecessaryLocalVariable
            String result = filterProfanity(strip, str, profanityAction);
            return result;
        }
        return str;
    }

    /** The speech service key (AppPrefs.getSubscriptionKey). */
    public static String getSubscriptionKey() {
        return AppPrefs.getSubscriptionKey();
    }

    public static boolean isDebuggable(Context context){
        // Tests the debuggable bit of the application flags, which is set for debug builds.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static HashMap<String, String> parseReferrer(String str) {
        HashMap<String, String> map = new HashMap<>();
        // The raw string is always kept under "referrer", but a "referrer" key inside the decoded
        // string overwrites it.
        map.put("referrer", str);
        if(str != null && !str.isEmpty()){
            String referrer = "<null>";
            try {
                // Decoding happens before splitting, so encoded separators become real ones:
                // "a%3D1%26b%3D2" decodes to "a=1&b=2" and adds a=1 and b=2.
                referrer = URLDecoder.decode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                DBLogger.e(TAG, "error decoding referrer "+e.getMessage());
            }
            final String[] referrerArgs = referrer.split("&");
            if(referrerArgs != null && referrerArgs.length > 0) {
                for (String s : referrerArgs) {
                    // Pairs without a value are skipped, and for "a=b=c" only "b" is stored under
                    // "a".
                    String[] kv = s.split("=");
                    if (kv != null && kv.length > 1) {
                        map.put(kv[0], kv[1]);
                    }
                }
            }
        }
        return map;
    }

    public static void initInstallReferrer(Context context) {
    }

    /**
     * Builds the 44-byte header of a mono, 16-bit PCM WAV file; with sampleRate 16000 the byte
     * rate is 16000 * 1 * 16 / 8 = 32000 and the block align is 2.
     */
    public static byte[] createWavHeader(int sampleRate){
        int channels = 1;
        int bitsPerSample = 16;
        byte[] wavHeader = null;
        ByteArrayOutputStream byteOutputStream=new ByteArrayOutputStream();
        // WAV file
        try {
            byteOutputStream.write("RIFF".getBytes());
            // The RIFF size is written as 0; since the value is zero, the missing little-endian
            // order makes no difference.
            byteOutputStream.write(ByteBuffer.allocate(4).putInt(0).array());
            byteOutputStream.write("WAVE".getBytes());
            byteOutputStream.write("fmt ".getBytes());
            byteOutputStream.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(16).array()); // subChunkSize Size of sub-chunk
            byteOutputStream.write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 1).array()); //AudioFormat : PCM = 1
            byteOutputStream.write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) channels).array()); //No of Channel.
            byteOutputStream.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(sampleRate).array()); // Sampling Rate
            byteOutputStream.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(sampleRate * channels * bitsPerSample / 8).array()); //ByteRate : SampleRate * NumChannels * BitsPerSample/8
            byteOutputStream.write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (channels * bitsPerSample / 8)).array()); //BlockAlign
            byteOutputStream.write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) bitsPerSample).array()); //BitsPerSample
            byteOutputStream.write("data".getBytes());
            // The data chunk size is also 0, so the header alone does not give the audio length.
            byteOutputStream.write(ByteBuffer.allocate(4).putInt(0).array());
            // If a write throws, the method returns null instead of a partial header.
            wavHeader = byteOutputStream.toByteArray();
        } catch (Exception e) {
        }

        return wavHeader;
    }

    public static boolean isEligibleForFirstPromo(Context context) {
        final Date now = Calendar.getInstance().getTime();
        // The network country can be null when there is no telephony service; isEuCountry then
        // returns false and only the time-zone test can pass.
        final String regionTel = getNetworkCountryIso(context);
        final TimeZone tz = TimeZone.getDefault();
        // The checks run in order and stop at the first false one, so the window and country tests
        // run only when the promo is enabled and not completed or disabled.
        return AppPrefs.isEuPromoEnabled(context)
                && !AppPrefs.isFirstPromoCompleted(context)
                && !AppPrefs.isFirstPromoDisabled(context)
                && isInFirstPromoWindow(context, now)
                && (isEuCountry(regionTel) || isWesternEuropeOffset(tz));
    }

    public static boolean isEligibleForSecondPromo(Context context){
        final Date now = Calendar.getInstance().getTime();
        final String regionTel = getNetworkCountryIso(context);
        final TimeZone tz = TimeZone.getDefault();

        return AppPrefs.isEuPromoEnabled(context)
                && !AppPrefs.isSecondPromoCompleted(context)
                && !AppPrefs.isSecondPromoDisabled(context)
                && isInSecondPromoWindow(context, now)
                && (isEuCountry(regionTel) || isWesternEuropeOffset(tz));
    }

    private static String getNetworkCountryIso(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkCountryIso() : null;
    }

    private static boolean isWesternEuropeOffset(TimeZone tz){
        // The raw offset leaves out daylight saving, so summer time never moves a zone in or out
        // of the range.
        int offsetMillis = tz.getRawOffset();
        TimeUnit mu = TimeUnit.MILLISECONDS;
        long hours = mu.toHours(offsetMillis);
        // Minutes are added as a fraction of an hour with the same sign: +5:30 gives 5.5 and -3:30
        // gives -3.5.
        double fullHours = hours + (mu.toMinutes(offsetMillis - TimeUnit.HOURS.toMillis(hours)) / 60.0F);
        // The range is inclusive at -1 and exclusive at 3: -1:00 and +2:00 pass, while +3:00 and
        // +5:30 fail.
        return fullHours >= -1 && fullHours < 3;
    }

    private static boolean isInFirstPromoWindow(Context context, Date now) {
        final SimpleDateFormat f = new SimpleDateFormat(dateFormat, Locale.getDefault());
        Date dateActivate1 = null;
        Date dateActivate2 = null;
        try {
            // The bounds are parsed in the default time zone at midnight; the start is inclusive
            // and the end is exclusive.
            dateActivate1 = f.parse("2018/11/27");
            dateActivate2 = f.parse("2018/12/28");
        } catch (ParseException e) {
            DBLogger.e(TAG, "parseException "+e.getMessage());
        }
        if(dateActivate1 != null && dateActivate2 != null) {
            if(now.compareTo(dateActivate1) >= 0 && now.compareTo(dateActivate2) < 0) {
                final long euTimeFirstShown = AppPrefs.getFirstPromoShownTime(context);
                // The absolute value means a stored time in the future counts the same as one in
                // the past.
                final long diff = Math.abs(euTimeFirstShown - now.getTime());
                // Conversion truncates to whole days, so a promo shown 6 days and 23 hours ago
                // gives 6 and is not shown again yet.
                final long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                //noinspection RedundantIfStatement
                if(euTimeFirstShown == 0 || diffDays >= 7) //first or not recently shown
                    return true;
            }
        }
        return false;
    }

    private static boolean isInSecondPromoWindow(Context context, Date now) {
        final SimpleDateFormat f = new SimpleDateFormat(dateFormat, Locale.getDefault());
        Date dateActivate1 = null;
        Date dateActivate2 = null;
        try {
            dateActivate1 = f.parse("2018/12/28");
            dateActivate2 = f.parse("2019/01/03");
        } catch (ParseException e) {
            DBLogger.e(TAG, "parseException "+e.getMessage());
        }
        if(dateActivate1 != null && dateActivate2 != null) {
            if(now.compareTo(dateActivate1) >= 0 && now.compareTo(dateActivate2) < 0) {
                final long euTimeFirstShown = AppPrefs.getSecondPromoShownTime(context);
                final long diff = Math.abs(euTimeFirstShown - now.getTime());
                // The second promo needs only one whole day since it was last shown, so a gap of
                // 23 hours truncates to 0 and fails.
                final long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                //noinspection RedundantIfStatement
                if(euTimeFirstShown == 0 || diffDays >= 1) //first or not recently shown
                    return true;
            }
        }
        return false;
    }

    private static boolean isEuCountry(String regionCode) {
        // Null or empty codes are never in the list.
        if(regionCode != null && !TextUtils.isEmpty(regionCode)) {
            if(euCountryCodes == null || euCountryCodes.size() == 0) {
                euCountryCodes = new ArrayList<>();
                euCountryCodes.add("AT");
                euCountryCodes.add("BE");
                euCountryCodes.add("BG");
                euCountryCodes.add("CH");
                euCountryCodes.add("CY");
                euCountryCodes.add("CZ");
                euCountryCodes.add("DE");
                euCountryCodes.add("DK");
                euCountryCodes.add("EE");
                euCountryCodes.add("ES");
                euCountryCodes.add("FI");
                euCountryCodes.add("FR");
                euCountryCodes.add("GB");
                euCountryCodes.add("GR");
                euCountryCodes.add("HR");
                euCountryCodes.add("HU");
                euCountryCodes.add("IE");
                euCountryCodes.add("IS");
                euCountryCodes.add("IT");
                euCountryCodes.add("LI");
                euCountryCodes.add("LT");
                euCountryCodes.add("LV");
                euCountryCodes.add("MT");
                euCountryCodes.add("NO");
                euCountryCodes.add("NL");
                euCountryCodes.add("PL");
                euCountryCodes.add("PT");
                euCountryCodes.add("RO");
                euCountryCodes.add("SE");
                euCountryCodes.add("SK");
                euCountryCodes.add("SL");
            }

            // The code is uppercased and trimmed first, so " de" matches "DE".
            return euCountryCodes.contains(regionCode.toUpperCase().trim());
        } else {
            return false;
        }
    }
}
