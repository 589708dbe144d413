/*
 * Runs the entry screen for joining or creating a conversation room. On first use a four-page
 * intro pager is shown until it is marked done, either with the done button or by flinging forward
 * past the last page. After that the content layout with the code field, join, create and QR
 * buttons is shown. A room code can be typed in, taken from a deep link's last path segment or
 * read from a scanned QR code. Every join or create goes through openRoom, which starts
 * CapitoRoomReady. The pendingReveal flag and revealView drive a reveal animation that plays once
 * on first focus and runs in reverse on back.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.microsoft.androidhelperlibrary.activity.AbstractPermissionActivity;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.ViewUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LandingActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.SplashActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.animation.AnimationHelper;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.viewpagerindicator.CirclePageIndicator;

public class JoinConversation extends AbstractPermissionActivity implements View.OnClickListener {

    private static final String TAG = "JoinConversation";

    /**
     * Each constant supplies the layout for one intro page, and declaration order sets the pager
     * order. All four share the same title string.
     */
    public enum IntroPage {
        FIRST(R.layout.capito_intro_page1),
        SECOND(R.layout.capito_intro_page2),
        THIRD(R.layout.capito_intro_page3),
        FOURTH(R.layout.capito_intro_page4);

        int layoutResId;
        int titleResId;

        IntroPage(int layoutId) {
            this.layoutResId = layoutId;
            titleResId = R.string.whatsnew;
        }
    }

    Button joinButton;
    private Button createRoomButton;
    private ImageView qrCameraView;
    private EditText codeEditText;
    private View revealView;
    private Animator revealAnimator;
    private boolean pendingReveal;
    private View contentLayout;
    private View viewPagerContainer;
    private CirclePageIndicator pageIndicator;
    private ViewPager viewPager;

    /**
     * Builds intro page views on demand from IntroPage. instantiateItem returns the page view
     * itself as its key, so isViewFromObject compares by identity and destroyItem can cast the key
     * back to a View and remove it.
     */
    public final class IntroPagerAdapter extends PagerAdapter {
        private Context context;

        public IntroPagerAdapter(Context context) {
            this.context = context;

        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // position indexes IntroPage.values(), so it stays within 0..3 because getCount
            // returns that same length.
            IntroPage page = IntroPage.values()[position];
            return context.getString(page.titleResId);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final int getCount() {
            return IntroPage.values().length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            IntroPage page = IntroPage.values()[position];

            LayoutInflater inflater = LayoutInflater.from(context);
            // The page is inflated with attachToRoot false and then added explicitly, so it joins
            // the container exactly once.
            ViewGroup layout = (ViewGroup) inflater.inflate(page.layoutResId, container, false);
            container.addView(layout);
            return layout;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lay the content out behind the status bar with stable insets
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_join_conversation);

        createRoomButton = (Button) findViewById(R.id.btn_create_room);
        createRoomButton.setVisibility(View.VISIBLE);
        joinButton = (Button) findViewById(R.id.iv_go_joinroom);
        qrCameraView = (ImageView) findViewById(R.id.iv_qrcamera);
        codeEditText = (EditText) findViewById(R.id.edit_enter_code);
        joinButton.setOnClickListener(this);
        createRoomButton.setOnClickListener(this);
        qrCameraView.setOnClickListener(this);
        codeEditText.clearFocus();

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Join is enabled only at exactly five characters; any shorter or longer text
                // disables it. The watcher also fires for programmatic setText calls, such as from
                // a deep link or the clear in openRoom.
                joinButton.setEnabled(s.length() == 5);
            }
        });

        codeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(final View v, MotionEvent event) {
                // Focusability is turned on at the first touch. Returning false lets the EditText
                // still handle the touch itself, placing the caret and opening the keyboard.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        revealView = findViewById(R.id.v_reveal);
        if (AppPrefs.isRevealEnabled(this)) {
            // View to take focus so that the hint is not accidently set
            revealView.requestFocus();
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new IntroPagerAdapter(this));
        pageIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
        pageIndicator.setViewPager(viewPager);
        contentLayout = findViewById(R.id.content_layout);
        viewPagerContainer = findViewById(R.id.viewpager_fl);

        Button done = (Button) findViewById(R.id.fre_done);
        done.setOnClickListener(this);

        // This flag lets onWindowFocusChanged start the reveal animation only once, even though
        // focus can change many times.
        pendingReveal = true;

        DBLogger.d(TAG,"Join Conversation enter");

        //check if launched from Deep Link
        Intent intent = getIntent();
        String action = intent.getAction();
        String data = intent.getDataString();

        // A deep link is any ACTION_VIEW intent that carries data. Other launches skip straight to
        // the feature event below.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            fromDeepLink = true;
            Analytics.logEvent("EVENT_KEY_CAPITO_ACTION_LINK");
            // With no conversational voice languages loaded, the user is sent to the splash screen
            // instead. Otherwise the text after the last slash becomes the code: ".../abcde" gives
            // "ABCDE". With no slash at all, lastIndexOf returns -1 and the whole string is used.
            if (CompactLanguageMaps.getConversationalVoiceLanguages(this).size() <= 0) {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            } else {
                String roomKey = data.substring(data.lastIndexOf("/") + 1);
                if (!TextUtils.isEmpty(roomKey)) {
                    codeEditText.setText(roomKey.toUpperCase());
                }
            }
        }
        Analytics.logEvent("EVENT_KEY_CAPITO_ENTER_CAPITO_FEATURE");
        ViewUtil.delayTransitionFixForSDK22(findViewById(R.id.rl_root), this);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Run the reveal animation once, on the first window focus
        if (hasFocus && pendingReveal) {
            pendingReveal = false;
            if (AppPrefs.isRevealEnabled(this)) {
                revealView.setVisibility(View.INVISIBLE);
                // Posting defers the animator's creation to a later run of the button's message
                // queue instead of doing it inside the focus callback.
                createRoomButton.post(new Runnable() {
                    @Override
                    public void run() {

                        // Runs for 500 ms with the false flag, the opposite of the true flag used
                        // when closing in onBackPressed. The button is shown at the end.
                        AnimationHelper.createRevealAnimator(createRoomButton, revealView,
                                500L, false, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        createRoomButton.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Set only in onCreate for deep-link launches. On back it sends the user to LandingActivity
     * before finishing, since no earlier screen may exist in the task.
     */
    private boolean fromDeepLink = false;

    @Override
    public void onBackPressed() {
        // While the intro is still pending, back simply hides the content and closes.
        if (!AppPrefs.isIntroDone(this)) {
            contentLayout.setVisibility(View.GONE);
            finish();
            return;
        }

        // When the reveal view is still shown, back closes through the reverse reveal if that is
        // enabled, or finishes directly otherwise. When it is invisible, back opens
        // LandingActivity with a fade.
        if (revealView.getVisibility() != View.INVISIBLE) {
            createRoomButton.setVisibility(View.INVISIBLE);
            CapitoUtils.fadeOut(createRoomButton, 50);

            if (AppPrefs.isRevealEnabled(this)) {
                viewPagerContainer.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // The animator is kept in revealAnimator until it ends and then cleared. The
                // activity finishes only in the end callback, so the animation plays fully first.
                revealAnimator = AnimationHelper.createRevealAnimator(createRoomButton, revealView,
                        50L, true, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                revealAnimator = null;
                                revealView.setVisibility(View.GONE);
                                if (fromDeepLink) {
                                    Intent intent = new Intent(JoinConversation.this, LandingActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                                finish();
                            }
                        });
            } else {
                finish();
            }
        } else {
            startActivity(new Intent(this, LandingActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The intro-versus-content choice is made again on every resume from the stored flag, so
        // returning after the intro shows the content.
        boolean isInitialSetupDone = AppPrefs.isIntroDone(this);
        contentLayout.setVisibility(isInitialSetupDone ? View.VISIBLE : View.GONE);
        viewPagerContainer.setVisibility(isInitialSetupDone ? View.GONE : View.VISIBLE);

        if (viewPagerContainer.getVisibility() == View.VISIBLE) {
            // The fling detector is built only while the intro is visible.
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent from, MotionEvent to, float velX, float velY) {
                    // Requires more than 60 px of horizontal travel. A negative velX is a
                    // leftward, forward fling, and it counts only on the last page (index 3 of 4).
                    if (Math.abs(from.getX() - to.getX()) > 60.0F) {
                        // Swiping forward past the last intro page closes the intro
                        if (velX < 0
                                && viewPager != null
                                && viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1){
                            CapitoUtils.fadeOut(viewPagerContainer, 300);
                            contentLayout.setVisibility(View.VISIBLE);

                            // Nulling the pager makes the null check above fail on later flings,
                            // so the intro closes only once. The touch listener stays attached to
                            // the old pager.
                            viewPager = null;

                            AppPrefs.setIntroDone(JoinConversation.this);
                        }
                    }

                    return super.onFling(from, to, velX, velY);
                }

            });

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    if (gestureDetector != null) {
                        // Touches on the pager go to the detector only while one exists. The done
                        // button sets it to null, after which the listener returns false.
                        return gestureDetector.onTouchEvent(motionEvent);
                    }
                    return false;
                }
            });
        }
    }

    private GestureDetector gestureDetector;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_joinroom:
                DBLogger.d(TAG,"clicked join button");
                String enterId = codeEditText.getText().toString();
                // Checks the length again here, so a click at any other length shows the
                // invalid-code toast.
                if (enterId != null && enterId.length() == 5) {
                    Analytics.logEvent("EVENT_KEY_CAPITO_JOIN_ROOM");
                    openRoom(enterId, false);
                } else {
                    Toast.makeText(JoinConversation.this, JoinConversation.this
                            .getString(R.string.invalid_qrcode), Toast.LENGTH_SHORT).show();
                    DBLogger.d(TAG, getString(R.string.invalid_qrcode));
                }
                break;
            case R.id.btn_create_room:
                DBLogger.d(TAG,"click create room button");
                Analytics.logEvent("EVENT_KEY_CAPITO_CREATE_ROOM");
                // Creating a room passes no room id and sets the creating flag to true.
                openRoom(null, true);
                break;
            case R.id.iv_qrcamera:
                // Ask for the camera permission before scanning
                createBuilder(10).addPermission(Manifest.permission.CAMERA,
                        getText(R.string.capito_camera_permissions)).request();
                DBLogger.d(TAG,"click qrcode button");
                break;
            case R.id.fre_done:
                DBLogger.d(TAG,"clicked done button");
                // Ends the intro the same way the last-page fling does, but hides the pager at
                // once and drops the detector.
                AppPrefs.setIntroDone(this);
                contentLayout.setVisibility(View.VISIBLE);
                viewPagerContainer.setVisibility(View.GONE);
                gestureDetector = null;
                break;
            default:
                break;
        }

    }

    /**
     * Launches CustomScanner as the capture activity with an empty prompt, no beep, all barcode
     * formats and a 600000 ms (ten minute) timeout. The result comes back through
     * onActivityResult.
     */
    private void startQRScanActivity() {
        IntentIntegrator integrator = new IntentIntegrator(JoinConversation.this);
        integrator.setCaptureActivity(CustomScanner.class);
        integrator.addExtra("PROMPT_MESSAGE", "");
        integrator.addExtra("BEEP_ENABLED", false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.addExtra("TIMEOUT", 600000L);

        integrator.initiateScan();
    }

    @Override
    public final void onPermissionResult(int requestCode, boolean showRationale, boolean granted) {
        switch (requestCode) {
            case 10:
                if(granted){
                    startQRScanActivity();
                } else {
                    String msg= getString(R.string.msg_error_ocr_permission_denied);
                    Toast.makeText(JoinConversation.this, msg, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK result is parsed. Any other result code is just logged.
        if (resultCode == Activity.RESULT_OK) {
            final String roomID = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent).getContents();
            DBLogger.d(TAG,"QR result = " + roomID);
            // The text is lower-cased before matching the known link prefixes. The key is the last
            // slash-separated segment, used only if it has five characters: ".../abcde" gives
            // "abcde". A matched link whose key has any other length does nothing.
            final String lowerCaseRoomKey = roomID.toLowerCase();

            if (lowerCaseRoomKey.contains("https://room-one.example/")
                    || lowerCaseRoomKey.contains("https://room-two.example/")
                    || lowerCaseRoomKey.contains("translate.it/")
                    || lowerCaseRoomKey.contains("join.example/")) {

                String arr[] = lowerCaseRoomKey.split("/");
                if (arr.length > 0) {
                    String rmKey = arr[arr.length - 1];
                    if (rmKey.length() == 5) {
                        openRoom(arr[arr.length - 1], false);
                    }
                }

            }  else {
                    // Any text that matches none of the prefixes brings up an invalid-code dialog
                    // after a 500 ms pause on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch(InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder
                                    (JoinConversation.this, R.style.DialogFragment);
                            builder.setMessage(getString(R.string.invalid_qrcode));
                            builder.setCancelable(true);
                            builder.setPositiveButton(R.string.msg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DBLogger.d(TAG, "onClick: Invalid QR code");
                                }
                            });
                            android.support.v7.app.AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });

                }
            } else {
            DBLogger.d(TAG,"onActivityResult: Invalid result from Qr Activity ");
        }

    }

    /**
     * Passes the room id, which is null when creating, together with the creating flag. The code
     * field is cleared first, so on return it is empty and the watcher has disabled join.
     */
    private void openRoom(String room, boolean userCreatingRoom) {
        Intent intent = new Intent(this, CapitoRoomReady.class);
        intent.putExtra("ROOM_ID",room);
        intent.putExtra("USER_IS_CREATING_ROOM",userCreatingRoom);
        codeEditText.setText("");
        startActivity(intent);
    }
}
