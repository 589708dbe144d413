/*
 * Shows an About screen whose buttons open the privacy, legal and more-apps web pages, the license
 * screen and the app store listing, logging an analytics event after each. onCreateView inflates
 * the layout and registers the fragment as the one click listener for every control.
 * onActivityCreated then fills in the version text through the view reference kept from that
 * earlier call. Tapping the version text makes the log-sharing button visible when debug is
 * enabled in AppPrefs. If the app bundles assets under "packs", an extra button appears that
 * installs them through LanguagePackInstaller.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.PackageUtil;
import com.sdk.base.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.LicenseActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.LanguagePackInstaller;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;

/**
 * Implements OnClickListener itself so that a single onClick method can dispatch every button by
 * its view id.
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "a";
    private TextView versionView;
    View shareLogsButton;
    /**
     * Counts version-text taps while debug is off, and stops growing at 6 because onClick only
     * increments it below that value.
     */
    private byte secretTapCount = 0;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the container up to the
        // fragment framework.
        View rootView = inflater.inflate(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.fragment_about, container, false);
        View rateThisButton = rootView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_rate);
        View privacyButton = rootView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_privacy);
        View legalButton = rootView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_legal);
        View licenseButton = rootView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_license);
        View moreAppsButton = rootView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_more_apps);
        // Kept as a field, unlike the other buttons, because onClick later changes its visibility.
        shareLogsButton = rootView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_shareLogs);
        versionView = (TextView) rootView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_version);

        rateThisButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        legalButton.setOnClickListener(this);
        licenseButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        shareLogsButton.setOnClickListener(this);
        // The version text is clickable too, and its taps drive the debug reveal in onClick.
        versionView.setOnClickListener(this);

        // if you have assets in the folder named 'packs' then show button which installs the language pack.
        if (LanguagePackInstaller.listAssets(getActivity(), "packs").length > 0) {
            // The view is looked up only when pack assets exist, and the null check means a layout
            // without this button just skips it.
            View demoPacksButton = rootView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_demo_languagepacks);
            if (demoPacksButton != null) {
                demoPacksButton.setVisibility(View.VISIBLE);
                demoPacksButton.setOnClickListener(this);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run at this point in the lifecycle, so versionView is normally
        // set; the check guards against it not having been found.
        if (versionView != null) {
            String versionStr = PackageUtil.getAppVersion(getActivity());
            // pref_title_version is a format string, and the app version is passed in as its
            // argument.
            versionView.setText(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.pref_title_version, versionStr));
        }
    }

    @Override
    public void onClick(View v) {
        // Every registered view routes here, and each case matches one resource id; an unknown id
        // matches no case and does nothing.
        switch (v.getId()) {
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_privacy:
                // The URL comes from a string resource, and the ACTION_VIEW intent lets any app
                // that handles the link open it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.url_privacy))));
                Analytics.logEvent("PrivacyFromAboutPage");
                break;
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_legal:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.url_legal))));
                Analytics.logEvent("LegalFromAboutPage");
                break;
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_license:
                // An explicit intent for an in-app screen, unlike the URL-based cases.
                startActivity(new Intent(getActivity(), LicenseActivity.class));
                Analytics.logEvent("LicenseFromAboutPage");
                break;
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_rate:
                TranslatorUtils.openAppStore(getActivity());
                Analytics.logEvent("LateFromAboutPage");
                break;
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_more_apps:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.url_more_apps))));
                Analytics.logEvent("MoreAppsFromAboutPage");
                break;
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_shareLogs:
                break;
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_version:
                // When debug is enabled, every tap shows the share-logs button; otherwise a tap
                // only raises secretTapCount, for example from 0 to 1.
                if (AppPrefs.isDebugEnabled(getActivity())) {
                    shareLogsButton.setVisibility(View.VISIBLE);
                } else if (secretTapCount < 6) {
                    secretTapCount++;
                }
                break;
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.btn_demo_languagepacks:
                Activity activity = getActivity();
                // The asset list is read again at click time rather than reused from onCreateView,
                // so the task gets whatever packs exist now.
                String[] packNames = LanguagePackInstaller.listAssets(activity, "packs");
                // All pack names go to one PackInstallTask as its varargs, and the task starts
                // only when at least one name is found.
                if (packNames.length > 0) {
                    (new LanguagePackInstaller.PackInstallTask(activity)).execute(packNames);
                }
                break;
        }
    }
}
