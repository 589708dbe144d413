/*
 * Collects a nickname, a conversation language and, when joining, a five-character room code, then
 * asks the room service to create or join a room with an asynchronous OkHttp POST. onClick
 * validates the form and stores the nickname and language in AppPrefs and CapitoSessionState.
 * enterRoom picks the voice for the language, and joinRoomOkhttp builds the query string, sends it
 * and handles the reply on OkHttp's callback thread. A 200 reply with a token and a room id saves
 * the session and opens CapitoChatActivity. Error replies either retry (once after an NTP clock
 * sync, or with a numbered nickname) or restore the form and show a message.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.microsoft.androidhelperlibrary.utility.ViewUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit.JoinRoomResponse;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.PickLanguageActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.network.RequestSigner;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.NtpClock;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the enter button, the three field labels and the language name, and handles
 * item selection for adapters whose items are ParticipantEntry objects.
 */
public class CapitoRoomReady extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Accepts words of letters, digits or underscores joined by a single space or hyphen: "Ann
     * Lee" and "Jo-Ann" match, while "Ann  Lee", "-Ann", "Ann." and "Ann " do not.
     */
    final private String usernamePattern = "^\\w+([\\s-]\\w+)*$";
    Handler handler;
    EditText usernameEdit;
    Button enterRoomButton;
    TextView roomStatusView;
    TextView langNameView;
    View contentLayout;
    View progressLayout;
    /**
     * Starts as the upper-cased ROOM_ID extra, is replaced by the trimmed code field on submit,
     * and then by the room id the server returns on success.
     */
    String roomId = null;
    /**
     * Null when CompactLanguageMaps has no voice for the language; the chat activity is then told
     * the language is text-only.
     */
    String voice;
    /**
     * Only ever set to true, so the clock-sync retry for error 401004 happens at most once per
     * activity instance.
     */
    boolean retried = false;
    private View roomCodeLayout;
    private View roomCodeSeparator;
    private EditText roomCodeEdit;
    /**
     * Read from the USER_IS_CREATING_ROOM extra; it hides the room code field and makes the
     * request go without a roomid but with a signature.
     */
    private boolean isCreatingRoom = false;
    private boolean joinSucceeded = false;
    private Map<String, String> voiceLangMap;
    private Map<String, String> allLangMap;
    private String currentLang;
    /**
     * Set from a successful reply and handed to CapitoChatActivity and CapitoUtils.saveSession.
     */
    private String token = null;
    /**
     * Seeded with the clock in setupViews; supplies the 0 to 99 nickname suffix used after error
     * 400028.
     */
    private Random random;
    private boolean hasPendingRequest = false;
    /**
     * Computed only for room-creation requests, over the final URL string.
     */
    private String hmacSignature = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        final Window window = getWindow();
        ViewUtil.setupTransition(window);
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capito_room_ready);

        Intent intent = getIntent();
        // The room id is optional; when present it is upper-cased, so "ab12c" becomes "AB12C"
        // before it fills the code field.
        if (intent.getStringExtra("ROOM_ID") != null) {
            roomId = intent.getStringExtra("ROOM_ID").toUpperCase();
        }

        isCreatingRoom = intent.getBooleanExtra("USER_IS_CREATING_ROOM", false);

        // Seeds the saved language from TranslatorUtils.getLanguageCode when none is stored, so
        // later AppPrefs.getLanguage reads have a starting value.
        if (TextUtils.isEmpty(AppPrefs.getLanguage(this))) {
            AppPrefs.setLanguage(this, TranslatorUtils.getLanguageCode());
        }

        DBLogger.d("CapitoRoomReady", "Create/join room enter");


        // Both maps are keyed by language code: voiceLangMap decides whether a language has a
        // voice, and allLangMap supplies display names.
        voiceLangMap = CompactLanguageMaps.getConversationalVoiceLanguages(this);
        allLangMap = CompactLanguageMaps.getAllLanguageNames(this);
        currentLang = AppPrefs.getLanguage(this);

        setupViews();

        // Created on the main thread, so runnables posted from the NTP worker thread (the
        // enterRoom retry) run on the UI thread.
        handler = new Handler();
    }


    private void setupViews() {

        contentLayout = findViewById(R.id.content_layout);
        progressLayout = findViewById(R.id.progress_layout);
        langNameView = (TextView) findViewById(R.id.tv_langname);

        usernameEdit = (EditText) findViewById(R.id.edit_username);
        enterRoomButton = (Button) findViewById(R.id.btn_enter_room);
        enterRoomButton.setOnClickListener(this);

        roomCodeSeparator = findViewById(R.id.room_code_separator);
        roomCodeLayout = findViewById(R.id.room_code_layout);
        roomCodeEdit = (EditText) findViewById(R.id.edit_roomcode);

        // A stored nickname is prefilled and mirrored into CapitoSessionState, which enterRoom
        // later checks for a non-empty user id.
        String nickname = AppPrefs.getNickname(this);
        if (nickname != null) {
            (usernameEdit).setText(nickname);
            CapitoSessionState.setUserId(nickname);
        }

        roomStatusView = (TextView) findViewById(R.id.tv_room_status);
        // Creating a room needs no code, so the code field and its separator are hidden; when
        // joining, an incoming room id prefills the field.
        if (isCreatingRoom) {
            roomStatusView.setText(getString(R.string.create_room));
            roomCodeLayout.setVisibility(View.GONE);
            roomCodeSeparator.setVisibility(View.GONE);
        } else {
            roomStatusView.setText(getString(R.string.join_room));
            if (roomId != null)
                roomCodeEdit.setText(roomId.toUpperCase());
        }

        TextView tv_langlabel = (TextView) findViewById(R.id.langlabel_txt);
        TextView tv_roomcode = (TextView) findViewById(R.id.roomcode_txt);
        TextView tv_username = (TextView) findViewById(R.id.username_txt);

        // Tapping a label forwards to its field; see the label cases in onClick.
        tv_langlabel.setOnClickListener(this);
        tv_roomcode.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        langNameView.setOnClickListener(this);

        // An empty saved language falls back to "en"; otherwise a code missing from allLangMap is
        // cut to its base and saved back.
        if (TextUtils.isEmpty(currentLang)) {
            currentLang = "en";
        } else {
            currentLang = AppPrefs.getLanguage(this);
            if (!allLangMap.containsKey(currentLang)) {
                // Unknown regional code: fall back to the part before the first '-'
                String savedLang = AppPrefs.getLanguage(this);
                if (savedLang.contains("-")) {
                    String[] prefix = savedLang.split("-");
                    // String.split drops trailing empty parts, so "pt-BR" gives ["pt","BR"] and
                    // becomes "pt", while "en-" gives ["en"] and stays "en-" unchanged.
                    if (prefix.length > 1) {
                        currentLang = prefix[0];
                    }
                }
                AppPrefs.setLanguage(this, currentLang);
            }

        }
        // Shows the display name and gives screen readers the name followed by the "selected"
        // string.
        langNameView.setText(allLangMap.get(currentLang));
        langNameView.setContentDescription(allLangMap.get(currentLang) + " " + getString(R.string.cd_selected));

        // A language with no entry in voiceLangMap is text-only; this flag is what setConnected
        // receives, and the user is told by a toast.
        boolean isCurrentLangTextOnly = !voiceLangMap.containsKey(currentLang);
        CapitoSessionState.setConnected(isCurrentLangTextOnly);


        if (isCurrentLangTextOnly) {
            Toast.makeText(this, getString(R.string.you_chose_text_langauge), Toast.LENGTH_SHORT).show();
        }

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.fullScroll(View.FOCUS_DOWN);

        // Seeded from the current time, once per activity creation.
        random = new Random(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume, so this reload picks up a language just
        // chosen in the picker; the visibility reset brings the form back after a failed attempt
        // or after returning from another screen.
        currentLang = AppPrefs.getLanguage(this);
        contentLayout.setVisibility(View.VISIBLE);
        enterRoomButton.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    private boolean isUsernameValid() {

        String username = (usernameEdit).getText().toString();
        // The text must be 1 to 254 characters and match usernamePattern; a trailing space fails,
        // which is why onClick trims before validating.
        boolean isValid = username != null && username.length() > 0
                && username.length() < 255
                && username.matches(usernamePattern);


        return isValid;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Expects each adapter item to be a ParticipantEntry; the language is saved only when it
        // differs from the stored one.
        ParticipantEntry entry = (ParticipantEntry) adapterView.getItemAtPosition(i);
        String language = entry.code;
        voice = CompactLanguageMaps.getVoiceForLanguage(this, language, true);

        if (language != null) {
            if (!language.equals(AppPrefs.getLanguage(this))) {
                AppPrefs.setLanguage(this, language);
            }
        }

        // The entry's enabled flag is passed to setConnected as it is, and an enabled entry also
        // triggers the text-language toast.
        CapitoSessionState.setConnected(entry.enabled);


        if (entry.enabled) {

            Toast.makeText(this, getString(R.string.you_chose_text_langauge), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker returns a result other than RESULT_OK, so the language stays as it
        // was.
        if (resultCode == RESULT_OK) {

            String selectedLangCode = data
                    .getStringExtra("SELECTED_LANG_CODE");

            // 101 is the request code used when onClick starts PickLanguageActivity from the
            // language name.
            if (requestCode == 101) {
                voice = CompactLanguageMaps.getVoiceForLanguage(this, selectedLangCode, true);

                if (selectedLangCode != null) {
                    if (!selectedLangCode.equals(AppPrefs.getLanguage(this))) {
                        langNameView.setText(allLangMap.get(selectedLangCode));
                        AppPrefs.setLanguage(this, selectedLangCode);
                        langNameView.setContentDescription(allLangMap.get(selectedLangCode) + " " + getString(R.string.cd_selected));
                        // Moves accessibility focus to the language name so a screen reader
                        // announces the new choice.
                        langNameView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);

                    }
                }

                // The text-only check runs even when the picked code equals the stored one.
                boolean isCurrentLangTextOnly = !voiceLangMap.containsKey(selectedLangCode);
                CapitoSessionState.setConnected(isCurrentLangTextOnly);

                if (isCurrentLangTextOnly) {
                    Toast.makeText(this, getString(R.string.you_chose_text_langauge), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_enter_room: {

                String userName = (usernameEdit).getText().toString();

                // Trailing spaces are trimmed only for names longer than one character: "Sam "
                // becomes "Sam", while a lone " " is left as it is and then fails validation.
                if (userName.length() > 1) {
                    if (userName.endsWith(" ")) {
                        userName = (usernameEdit).getText().toString().trim();
                        (usernameEdit).setText(userName);
                    }
                }

                String roomCode = ((EditText) roomCodeEdit).getText().toString().trim();
                boolean inputsAreValid = true;
                if (!isUsernameValid()) {
                    inputsAreValid = false;
                    Toast.makeText(this, R.string.enter_name, Toast.LENGTH_SHORT).show();
                } else if (!isCreatingRoom) {
                    // A join needs exactly five characters in the code field; creating skips this
                    // check.
                    if (((EditText) roomCodeEdit).getText().length() != 5) {
                        inputsAreValid = false;
                        Toast.makeText(this, R.string.invalid_qrcode, Toast.LENGTH_SHORT).show();
                    }
                }

                if (!inputsAreValid) {
                    DBLogger.d("CapitoRoomReady", "Invalid room inputs");
                    return;
                }

                DBLogger.d("CapitoRoomReady", "Room inputs are valid");
                // The trimmed field text becomes the room id that enterRoom sends when joining.
                roomId = roomCode;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((EditText) roomCodeEdit).getWindowToken(), 0);

                // Replaces the form with the progress view; every failure path and onResume
                // reverse this.
                progressLayout.setVisibility(View.VISIBLE);

                contentLayout.setVisibility(View.GONE);

                enterRoomButton.setVisibility(View.GONE);

                String selectedLangCode = currentLang;
                voice = CompactLanguageMaps.getVoiceForLanguage(this, selectedLangCode, true);

                // The nickname is stored as both nickname and user id, and as the session user id,
                // before the request is built from it.
                AppPrefs.saveNickname(this, userName);
                AppPrefs.saveUserId(this, userName);
                CapitoSessionState.setUserId(userName);
                AppPrefs.setLanguage(this, selectedLangCode);
                enterRoom();
                break;
            }

            case R.id.tv_langname: {
                // Opens the picker with the CAPITO_LANGS list and no detect option; the result
                // comes back to onActivityResult under code 101.
                Intent i = new Intent(this, PickLanguageActivity.class);
                i.putExtra("LANG_LIST_TYPE", "CAPITO_LANGS");
                i.putExtra("SHOW_DETECT_LANG", false);
                i.putExtra("REQUEST_IS_FROM_LANGUAGE", true);
                startActivityForResult(i, 101);
                overridePendingTransition(R.anim.screen_move_in_up, R.anim.no_change);

                break;
            }

            case R.id.langlabel_txt: {
                // Reuses the tv_langname case by clicking the language name view.
                langNameView.performClick();
                break;
            }

            case R.id.roomcode_txt: {

                roomCodeEdit.performClick();
                // Posted to the view's queue so focus, keyboard and cursor changes run after this
                // click is handled; the cursor moves to the end only when there is more than one
                // character.
                roomCodeEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        roomCodeEdit.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(roomCodeEdit, 0);
                        if (roomCodeEdit.getText().length() > 1)
                            roomCodeEdit.setSelection(roomCodeEdit.getText().length());
                    }
                });
                break;
            }

            case R.id.username_txt: {

                usernameEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        usernameEdit.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(usernameEdit, 0);
                        if (usernameEdit.getText().length() > 1)
                            usernameEdit.setSelection(usernameEdit.getText().length());
                    }
                });
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Reached from onClick and from the NTP retry posted through handler; it checks the name
     * again, updates and announces the status text, then sends the request.
     */
    final void enterRoom() {


        if (!isUsernameValid()) {
            Toast.makeText(this, R.string.capito_username_rule, Toast.LENGTH_SHORT).show();
            DBLogger.d("CapitoRoomReady", "Invalid username");
            return;
        } else if (CapitoSessionState.getUserId().length() <= 0) {
            DBLogger.d("CapitoRoomReady", "Invalid username or langauge : " + CapitoSessionState.getUserId());
            return;
        }

        if (isCreatingRoom) {
            roomStatusView.setText(getString(R.string.creating_room));
            SystemUtil.accessibilityAnnouncement(this, getString(R.string.creating_room));
        } else {
            roomStatusView.setText(getString(R.string.joining_room));
            SystemUtil.accessibilityAnnouncement(this, getString(R.string.joining_room));
        }

        String lang = currentLang;
        AppPrefs.setLanguage(this, lang);
        // The voice is looked up again from currentLang, so a retry uses the current language.
        voice = CompactLanguageMaps.getVoiceForLanguage(this, lang, true);

        if (lang != null) {
            if (isCreatingRoom) {
                // A null room id makes joinRoomOkhttp create a room instead of joining one.
                joinRoomOkhttp(null, AppPrefs.getLanguage(this), voice);
            } else {
                DBLogger.d("CapitoRoomReady", "tryJoiningRoom:  roomId : " + roomId);
                joinRoomOkhttp(roomId, AppPrefs.getLanguage(this), voice);
            }

        }
    }

    // A null room id creates a new room; otherwise the given room is joined.
    private void joinRoomOkhttp(final String requestedRoomId, String language, String voiceName) {

        // Builds the query, for example nickname "Ann Lee", language "fr", voice V and room
        // "AB12C" gives nickname=Ann%20Lee&language=fr&voice=V&roomid=AB12C.
        String params = "nickname=";

        String nickname = CapitoSessionState.getUserId();

        if (language == null || nickname == null) {
            DBLogger.d("CapitoRoomReady", "joinRoomOkhttp: Language or nickname is null");
        }

        try {
            // URLEncoder form-encodes a space as "+", and the replace below turns it into "%20"; a
            // literal "+" in a name is already "%2B", so it is unaffected. If encoding throws, the
            // raw nickname is used.
            nickname = URLEncoder.encode(nickname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params = params + nickname.replace("+", "%20");
        params = params + "&language=" + language;

        // A missing voice only sends an analytics event; the request still goes without a voice
        // parameter.
        if (voiceName != null) {
            params = params + "&voice=" + voiceName;

        } else {
            try {
                Map<String, String> pDataCapito = new HashMap<String, String>();
                pDataCapito.put("EVENT_PARAM_CAPITO_ROOM_ENTER_ERROR_VAL1", "language " + language);
                pDataCapito.put("EVENT_PARAM_CAPITO_ROOM_ENTER_ERROR_VAL2", "device Locale " + Locale.getDefault().toString());
                Analytics.logEvent("EVENT_KEY_CAPITO_VOICE_NULL", pDataCapito);
            } catch (Exception exc) {
            }
        }


        if (requestedRoomId != null) {
            params += "&roomid=" + requestedRoomId;
        }

        // When the profanity filter preference is on, ProfanityAction=NoAction is added.
        if (AppPrefs.isProfanityFilterEnabled(this)) {
            params = params + "&ProfanityAction=NoAction";
        }

        String urlString = AppPrefs.applyServerOverride("https://dev.microsofttranslator.com/capito/room?api-version=1.0&" + params);
        // Any space left in the URL, for example in the language value, becomes "%20" before
        // signing and sending.
        urlString = urlString.replace(" ", "%20");

        DBLogger.d("CapitoRoomReady", "joinRoomOkhttp: " + urlString);

        Request request;

        OkHttpClient okHttpClient = new OkHttpClient();
        // The device ANDROID_ID goes as X-UserId, and a fresh UUID goes as X-ClientTraceId, which
        // is also logged so a request can be matched to its log lines.
        String deviceUniqueCookie = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String requestId = TranslatorUtils.randomUuid();

        // For room creation the signature covers the exact URL string and the server-adjusted
        // time, so it is computed only after the URL is final.
        if (requestedRoomId == null) {

            hmacSignature = RequestSigner.sign(urlString, TranslatorUtils.getServerTimeMillis());

            // The POST body is a one-field form repeating the signature here, and repeating the
            // user id in the join branch.
            FormBody headers = new FormBody.Builder()
                    .add("X-MT-Signature", hmacSignature)
                    .build();

            request = new Request.Builder()
                    .header("X-MT-Signature", hmacSignature)
                    .header("X-UserId", deviceUniqueCookie)
                    .header("X-ClientTraceId", requestId)
                    .header("X-OsPlatform", "Android")
                    .url(urlString)
                    .method("POST", headers)
                    .build();
        } else {

            FormBody headers = new FormBody.Builder()
                    .add("X-UserId", deviceUniqueCookie)
                    .build();


            request = new Request.Builder()
                    .url(urlString)
                    .header("X-UserId", deviceUniqueCookie)
                    .header("X-ClientTraceId", requestId)
                    .header("X-OsPlatform", "Android")
                    .method("POST", headers)
                    .build();
        }


        DBLogger.d("CapitoRoomReady", urlString);
        DBLogger.d("CapitoRoomReady", "clientTraceId " + requestId);

        final okhttp3.Call call = okHttpClient.newCall(request);


        // enqueue returns at once; both callbacks run on an OkHttp background thread, which is why
        // view changes go through runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                // Logs the failed request's URL and headers and reports the IOException message to
                // analytics.
                Request request = call.request();

                DBLogger.d("CapitoRoomReady", "onFailure: " + e.getMessage());
                DBLogger.e("CapitoRoomReady", "url = " + request.url());

                DBLogger.e("CapitoRoomReady", request.headers().toString());
                e.printStackTrace();


                Map<String, String> pDataCapito = new HashMap<String, String>();
                pDataCapito.put("EVENT_PARAM_CAPITO_ROOM_ENTER_ERROR_VAL1", e.getMessage());
                Analytics.logEvent("EVENT_KEY_CAPITO_ROOM_ENTER_ERROR", pDataCapito);


                // Strings are resolved before posting; the runnable shows the network message when
                // the device is offline, and the generic error otherwise.
                final String msgNetworkIssue = getString(R.string.msg_network_issue);
                final String msgErrorGeneric = getString(R.string.msg_error_generic);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.GONE);
                        enterRoomButton.setVisibility(View.VISIBLE);
                        enterRoomButton.setEnabled(true);
                        contentLayout.setVisibility(View.VISIBLE);

                        if (!NetworkUtil.isConnected(CapitoRoomReady.this)) {
                            Toast toast = Toast.makeText(CapitoRoomReady.this, msgNetworkIssue, Toast.LENGTH_LONG);
                            toast.show();
                            DBLogger.d("CapitoRoomReady", msgNetworkIssue);

                        } else {

                            Toast toast = Toast.makeText(CapitoRoomReady.this, msgErrorGeneric, Toast.LENGTH_LONG);
                            toast.show();
                            DBLogger.d("CapitoRoomReady", msgErrorGeneric);

                        }
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // The body can be read only once, so it is kept as a string for both the Gson and
                // the JSONObject parsing.
                final String jsonData = responseBody.string();

                // The Date header of every response, including error responses, is passed to
                // updateServerOffset before the status is handled, so any retry made afterwards
                // follows this update.
                Date dateString = response.headers().getDate("Date");

                TranslatorUtils.updateServerOffset(dateString);

                DBLogger.d("CapitoRoomReady", response.headers().toString());

                response.header("Date");

                int code = response.code();
                DBLogger.d("CapitoRoomReady", "onResponse: JSON  " + code + "  " + jsonData);

                // Only status 200 counts as success; Gson maps the body to JoinRoomResponse for
                // the token and the room id.
                if (code == 200) {

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    JoinRoomResponse joinRoomResponse = gson.fromJson(jsonData, JoinRoomResponse.class);
                    joinSucceeded = true;
                    token = joinRoomResponse.getToken();
                    roomId = joinRoomResponse.getRoomId();

                    AppPrefs.saveUserId(CapitoRoomReady.this, CapitoSessionState.getUserId());

                    final String _token = token;
                    final String _roomId = roomId;

                    try {
                        // Pauses one second on the callback thread before the chat screen is
                        // launched.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Both a token and a room id are required; otherwise the form is restored on
                    // the UI thread without a toast.
                    if (_token != null && _roomId != null) {
                        // Participants and pending messages from any earlier session are cleared
                        // before the chat activity starts.
                        CapitoSessionState.getParticipants().clear();
                        CapitoSessionState.getPendingMessages().clear();
                        Intent i = new Intent(CapitoRoomReady.this, CapitoChatActivity.class);
                        i.putExtra("TOKEN", _token);
                        i.putExtra("ROOM_ID", _roomId);
                        i.putExtra("VOICE", voice);
                        i.putExtra("USER_IS_CREATING_ROOM", isCreatingRoom);

                        DBLogger.d("CapitoRoomReady", _roomId);
                        DBLogger.d("CapitoRoomReady", "isCreatingRoom = " + isCreatingRoom);
                        // A null voice adds IS_TEXT_ONLY_LANGUAGE=true to the chat intent.
                        if (voice == null) {
                            i.putExtra("IS_TEXT_ONLY_LANGUAGE", true);
                            DBLogger.d("CapitoRoomReady", "is Text Only Language ");
                        } else {
                            DBLogger.d("CapitoRoomReady", "voice :" + voice);
                        }

                        // The session (room id, token, creator flag, voice) is saved before
                        // launching; onBackPressed clears it.
                        CapitoUtils.saveSession(CapitoRoomReady.this, _roomId, token, isCreatingRoom, voice);


                        startActivity(i);
                        overridePendingTransition(R.anim.screen_fade_in, R.anim.screen_fade_out);
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                DBLogger.e("CapitoRoomReady", "Invalid Room Id");
                                contentLayout.setVisibility(View.VISIBLE);
                                enterRoomButton.setVisibility(View.VISIBLE);
                                progressLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {

                    try {
                        // Non-200 bodies are parsed as JSON; a body without "code", or one that
                        // fails to parse, ends in showEnterRoomError.
                        JSONObject jObject = new JSONObject(jsonData);
                        if (jObject.has("code")) {
                            final int errorCode = jObject.getInt("code");

                            // On the first 401004 the clock is synced over NTP on a new thread,
                            // and on success enterRoom is posted through handler 200 ms later. If
                            // syncTime returns false, no retry is posted and the form is not
                            // restored here.
                            if (!retried && errorCode == 401004) {
                                // Retry once after syncing the clock over NTP
                                retried = true;
                                final NtpClock ntpObj = new NtpClock();

                                Thread adjustClockThread = new Thread() {

                                    @Override
                                    public void run() {

                                        if (ntpObj.syncTime("es.pool.ntp.org")) {
                                            long value = ntpObj.offsetMillis + SystemClock.elapsedRealtime() - ntpObj.lastSyncRealtime;
                                            handler.postDelayed(new Runnable() {
                                                public void run() {

                                                    enterRoom();
                                                }
                                            }, 200);
                                        }

                                    }
                                };
                                adjustClockThread.start();

                            } else {

                                DBLogger.d("CapitoRoomReady", "ErrorCode " + errorCode);

                                // 400027 restores the form and shows the invalid-code message.
                                if (errorCode == 400027) {
                                    final String msg = getString(R.string.invalid_qrcode);

                                    runOnUiThread(new Runnable() {


                                        @Override
                                        public void run() {

                                            progressLayout.setVisibility(View.GONE);
                                            enterRoomButton.setVisibility(View.VISIBLE);
                                            contentLayout.setVisibility(View.VISIBLE);

                                            Toast.makeText(CapitoRoomReady.this, msg, Toast.LENGTH_SHORT).show();

                                        }
                                    });

                                } else if (errorCode == 400028) {
                                    // Retry with a random number appended to the nickname
                                    CapitoSessionState.setUserId(AppPrefs.getNickname(CapitoRoomReady.this) + random.nextInt(100));
                                    // Resends on the callback thread with the current roomId
                                    // field. The suffix is added to the saved nickname, not to the
                                    // last attempt, so "Sam" becomes "Sam0" to "Sam99" rather than
                                    // growing, and each further 400028 reply repeats this.
                                    joinRoomOkhttp(roomId, AppPrefs.getLanguage(CapitoRoomReady.this), voice);
                                } else {
                                    // Any other code restores the form, logs the code, voice,
                                    // language and locale to analytics, and shows the text from
                                    // CapitoUtils.getErrorMessage for that code.
                                    runOnUiThread(new Runnable() {
                                        public void run() {

                                            progressLayout.setVisibility(View.GONE);


                                            enterRoomButton.setVisibility(View.VISIBLE);
                                            contentLayout.setVisibility(View.VISIBLE);
                                            try {
                                                Map<String, String> pDataCapito = new HashMap<String, String>();
                                                pDataCapito.put("EVENT_PARAM_CAPITO_ROOM_ENTER_ERROR_VAL1", "errorCode = " + errorCode);
                                                pDataCapito.put("EVENT_PARAM_CAPITO_ROOM_ENTER_ERROR_VAL2", "voice " + (voice == null ? " null" : voice));
                                                pDataCapito.put("EVENT_PARAM_CAPITO_ROOM_ENTER_ERROR_VAL3", "language " + AppPrefs.getLanguage(CapitoRoomReady.this));
                                                pDataCapito.put("EVENT_PARAM_CAPITO_ROOM_ENTER_ERROR_VAL4", "device Locale " + Locale.getDefault().toString());
                                                Analytics.logEvent("EVENT_KEY_CAPITO_ROOM_ENTER_ERROR", pDataCapito);
                                            } catch (Exception exc) {
                                                DBLogger.e("CapitoRoomReady", exc.getMessage());
                                            }

                                            Toast.makeText(CapitoRoomReady.this, CapitoUtils.getErrorMessage(CapitoRoomReady.this, errorCode), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                            }
                        } else {
                            showEnterRoomError();
                        }

                    } catch (JSONException e) {
                        DBLogger.e("CapitoRoomReady", e.getMessage());
                        e.printStackTrace();
                        showEnterRoomError();
                    }

                    // Logged after every non-200 branch, including ones that started a retry.
                    DBLogger.d("CapitoRoomReady", "onResponse: failed with CODE " + response.code());
                }
            }
        });


    }

    /**
     * Restores the form and shows the generic error; it posts to the UI thread, so it can be
     * called from the OkHttp callback.
     */
    private void showEnterRoomError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                enterRoomButton.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                Toast.makeText(CapitoRoomReady.this, R.string.msg_error_generic, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The saved session is cleared before the default back handling finishes the activity.
        CapitoUtils.clearSession(this);
        super.onBackPressed();
    }
}
