/*
 * Drives the app's settings screen, built from an XML preference resource plus a debug-only one
 * when the app is debuggable. onViewCreated routes clicks and value changes to this fragment,
 * which logs each to analytics and dispatches by preference key. Most change cases write through
 * to AppPrefs, and a few start side work: sharing logs, rescheduling pack updates, deleting audio
 * files, or opening a pack-move dialog. Between onStart and onStop the fragment also listens to
 * shared preferences, so the SD-card storage checkbox is added, removed or re-checked whenever
 * that preference changes.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.microsoft.androidhelperlibrary.utility.PackageUtil;
import com.microsoft.appcenter.crashes.Crashes;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ViewLogActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.DeviceCapabilities;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.MoveLangPacksDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.StorageNotFoundDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    static final String TAG = "c";


    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App preferences are loaded first, so the debug entries from the second resource appear
        // after them on the same screen.
        addPreferencesFromResource(R.xml.preferences_app);

        // Every later lookup of a debug key (test server, view logs, arch info) is guarded by this
        // same check, because findPreference returns null for those keys otherwise.
        if (TranslatorUtils.isDebuggable(getActivity())) {
            addPreferencesFromResource(R.xml.preferences_debug);
        }
    }

    /**
     * Syncs the test-server checkbox and its summary with the value in AppPrefs. In non-debuggable
     * builds it does nothing, because that preference is never added. It runs on start and again
     * after the preference is changed.
     */
    private void refreshTestServerPref(Context context) {
        if (TranslatorUtils.isDebuggable(context)) {
            boolean isTestServerEnabled = AppPrefs.isTestServerEnabled(context);

            CheckBoxPreference testServerPref = (CheckBoxPreference) findPreference("KEY_PREFS_USE_TEST_SERVER");
            testServerPref.setSummary(isTestServerEnabled ? "use TEST server" : "use PROD server");
            testServerPref.setChecked(isTestServerEnabled);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The storage checkbox is rebuilt before the listener is registered, so the screen
        // reflects current storage state before any change callbacks arrive.
        refreshOfflineStoragePref(getActivity());
        // Registering here and unregistering in onStop means onSharedPreferenceChanged fires only
        // while the fragment is started.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        refreshTestServerPref(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clicks and changes on these keys all go to this fragment's onPreferenceClick and
        // onPreferenceChange, which switch on the key.
        findPreference("KEY_PREFS_CLEAR_HISTORY").setOnPreferenceClickListener(this);
        findPreference("KEY_PREFS_PLAY_AUDIO").setOnPreferenceChangeListener(this);
        findPreference("KEY_PREFS_SPEAK_OUT_VOICE").setOnPreferenceChangeListener(this);
        findPreference("KEY_PREFS_SEND_DEBUG_LOGS").setOnPreferenceClickListener(this);
        findPreference("KEY_PREFS_PLAY_AUDIO_PROFANITY").setOnPreferenceChangeListener(this);
        findPreference("KEY_PREFS_CONTROL_TTS_SPEED").setOnPreferenceChangeListener(this);

        findPreference("KEY_PREFS_SEND_CRASH_LOGS").setOnPreferenceChangeListener(this);

        findPreference("KEY_PREFS_CONTACT_US").setOnPreferenceClickListener(this);


        if (TranslatorUtils.isDebuggable(getActivity())) {
            findPreference("KEY_PREFS_USE_TEST_SERVER").setOnPreferenceChangeListener(this);
            findPreference("KEY_PREFS_VIEW_DEBUG_LOGS").setOnPreferenceClickListener(this);
            findPreference("KEY_PREFS_ARCH_INFO").setOnPreferenceClickListener(this);

            // The summary joins whether the previous session crashed, fixed build text, and the
            // device description from DeviceCapabilities.
            String crash = String.valueOf(Crashes.hasCrashedInLastSession().get());
            String device = DeviceCapabilities.describe();
            String summary = "3.2.326i 1a9f3754 / 326 / ipu / release crash: "
                    + crash
                    + "\nquicksand lib: 5.3 a303117 -- 5\nofflinetrans lib: 1.2 dabfbc3 -- 3\n"
                    + device;
            findPreference("KEY_PREFS_ARCH_INFO").setSummary(summary);
        }

        {
            // Each of these three checkboxes takes its checked state from AppPrefs rather than
            // from its own stored value, so the screen shows what AppPrefs holds when the view is
            // created.
            CheckBoxPreference profanityPref = (CheckBoxPreference) findPreference("KEY_PREFS_PLAY_AUDIO_PROFANITY");
            profanityPref.setChecked(AppPrefs.isProfanityFilterEnabled(getActivity()));
            profanityPref.setOnPreferenceChangeListener(this);
        }

        {
            CheckBoxPreference ttsSpeedPref = (CheckBoxPreference) findPreference("KEY_PREFS_CONTROL_TTS_SPEED");
            ttsSpeedPref.setChecked(AppPrefs.isTtsSpeedControlEnabled(getActivity()));
            ttsSpeedPref.setOnPreferenceChangeListener(this);
        }

        {
            CheckBoxPreference sendCrashLogsPref = (CheckBoxPreference) findPreference("KEY_PREFS_SEND_CRASH_LOGS");
            sendCrashLogsPref.setChecked(AppPrefs.isCrashLogsEnabled(getActivity()));
            sendCrashLogsPref.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every click is logged as a SettingsChange event with type "click" before dispatch,
        // including keys this switch does not handle.
        Map<String, String> properties = new HashMap<>();
        properties.put("key", preference.getKey());
        properties.put("type", "click");
        com.app.analytics.events.Analytics.logEvent("SettingsChange", properties);

        switch (preference.getKey()) {
            case "KEY_PREFS_ARCH_INFO":
                // Returning false when detached avoids building a dialog without an activity.
                if (getActivity() == null) {
                    return false;
                }
                // Confirming throws an uncaught RuntimeException from the dialog's click handler,
                // ending the app with a test crash.
                new AlertDialog.Builder(getActivity())
                        .setMessage("Generate Crash?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                throw new RuntimeException("DEBUG TEST CRASH");
                            }
                        })
                        .setCancelable(true)
                        .show();
                return true;
            case "KEY_PREFS_CONTACT_US":
                return true;
            case "KEY_PREFS_SEND_DEBUG_LOGS":
                // With at least one log entry, device info followed by the logs is written to a
                // cache file and offered through a share chooser; otherwise only a toast is shown.
                if (DBLogger.getLogCount() <= 0) {
                    Toast.makeText(getActivity(), "No logs now", Toast.LENGTH_SHORT).show();
                } else {
                    String debug = buildDebugInfo(getActivity());
                    String logs = DBLogger.getLogs();
                    try {
                        // mkdir creates just this one folder, which is enough because the app
                        // cache directory already exists.
                        File cacheDir = new File(getActivity().getCacheDir() + File.separator + "capitologs");
                        if (!cacheDir.exists()) {
                            cacheDir.mkdir();
                        }
                        // createTempFile gives each send a unique name, such as the prefix, random
                        // digits and ".txt". Files are not removed here, so they build up in the
                        // folder.
                        File tempFile = File.createTempFile("MSTranslator", ".txt", cacheDir);
                        tempFile.setWritable(true);
                        FileWriter writer = new FileWriter(tempFile);
                        writer.write(debug);
                        writer.write(logs);
                        writer.close();
                        // This authority must match a FileProvider declared in the manifest whose
                        // paths cover this cache folder; otherwise getUriForFile throws
                        // IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(getActivity(), "com.zalnonex.voicetranslate.cameratranslator.camera.translator.fileprovider", tempFile);
                        ShareCompat.IntentBuilder b = ShareCompat.IntentBuilder.from(getActivity());
                        b.setChooserTitle(R.string.pref_send_debug_log_share);
                        ShareCompat.IntentBuilder builder = b.setType("text/html");
                        builder.addEmailTo("support@mail.example");
                        builder.setSubject(getString(R.string.pref_send_debug_log_title));
                        // The body goes out as HTML text. A plain-text version from Html.fromHtml
                        // is added only when no EXTRA_TEXT is set yet, so apps that ignore the
                        // HTML extra still get a body.
                        String text = "<p>"+getString(R.string.pref_send_debug_log_body)+"</p><p>"+ getString(R.string.pref_send_debug_log_privacy_policy)+"</p>";
                        builder.getIntent().putExtra("android.intent.extra.HTML_TEXT", text);
                        if (!builder.getIntent().hasExtra("android.intent.extra.TEXT")) {
                            builder.setText(Html.fromHtml(text));
                        }
                        builder.setStream(uri).startChooser();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            case "KEY_PREFS_VIEW_DEBUG_LOGS":
                // Viewing needs more than one log entry, while sending needs only one.
                if (DBLogger.getLogCount() > 1) {
                    Intent intent = new Intent(getActivity(), ViewLogActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "No logs", Toast.LENGTH_SHORT).show();
                }
                return true;
            // The clearing itself happens in ClearHistoryListener when OK is pressed; cancel just
            // closes the dialog because its listener is null.
            case "KEY_PREFS_CLEAR_HISTORY": {
                Activity activity = getActivity();
                if (activity != null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setMessage(R.string.pref_confirm_clear_history);
                    dialogBuilder.setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new ClearHistoryListener(this, activity))
                            .setCancelable(true)
                            .show();
                }
                return true;
            }
            default:
                // Unhandled keys return false, so the preference's default click handling still
                // applies.
                return false;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Every change is logged with key, type "change" and the new value's string form, before
        // the key is dispatched.
        Map<String, String> properties = new HashMap<>();
        properties.put("key", preference.getKey());
        properties.put("type", "change");
        properties.put("value", newValue.toString());
        com.app.analytics.events.Analytics.logEvent("SettingsChange", properties);

        Context context = preference.getContext();
        String key = preference.getKey();
        switch (key) {
            case "KEY_PREFS_PLAY_AUDIO_PROFANITY":
                AppPrefs.setProfanityFilterEnabled(context, (Boolean) newValue);
                break;
            case "KEY_PREFS_PLAY_AUDIO": {
                // The map is reused: after SettingsChange is logged it is cleared, so the second
                // event carries only the Status entry.
                properties.clear();
                properties.put("Status", newValue.toString());
                com.app.analytics.events.Analytics.logEvent("SettingsSpeakTranslation", properties);
                break;
            }
            case "KEY_PREFS_CONTROL_TTS_SPEED":
                AppPrefs.setTtsSpeedControlEnabled(context, (boolean) newValue);
                break;
            case "KEY_PREFS_SEND_CRASH_LOGS":
                // The flag is saved and committed first, then Crashes is told to always send or
                // never send pending reports to match it.
                AppPrefs.setCrashLogsEnabled(context, (boolean) newValue);
                AppPrefs.commitCrashLogs(context);
                Crashes.notifyUserConfirmation(((Boolean) newValue) ? Crashes.ALWAYS_SEND : Crashes.DONT_SEND);
                break;
            case "KEY_PREFS_USE_TEST_SERVER":
                AppPrefs.setTestServerEnabled(context, (boolean) newValue);
                // Switching servers resets the server override to an empty string, refreshes the
                // checkbox summary, and reschedules language pack updates.
                AppPrefs.setServerOverride(context, "");
                refreshTestServerPref(context);
                LanguagePackManagerService.scheduleUpdates(getActivity());
                break;
            // Moving to SD with no SD download directory shows StorageNotFoundDialog and refuses
            // the change. Otherwise the packs on the side being left are listed: internal ones
            // when moving to SD, SD ones when moving back. With none to move, the case breaks and
            // returns true, so the checkbox simply flips. With packs to move, MoveLangPacksDialog
            // is shown and false is returned, leaving the stored value unchanged for now.
            case "KEY_PREFS_IS_OFFLINE_STORAGE_PREFER_SDCARD":
                Boolean moveToSdCard = (Boolean) newValue;
                if (moveToSdCard == null) {
                    return false;
                }

                File[] packsToMove;
                if (moveToSdCard) {
                    Context appContext = context;
                    File sdCardDownloadDir = FileUtil.getSdCardDownloadDirectory(appContext);
                    if (sdCardDownloadDir == null) {
                        FragmentManager fm = getFragmentManager();

                        // An existing dialog with the shared tag is removed first, so only one
                        // storage dialog is shown under that tag.
                        Fragment f = fm.findFragmentByTag("TAG_DIALOG_FRAGMENT_OFFLINE_STORAGE");
                        if (f != null) {
                            fm.beginTransaction().remove(f).commit();
                        }

                        StorageNotFoundDialog dialog = StorageNotFoundDialog.createStorageNotFoundDialog(appContext);
                        dialog.show(fm, "TAG_DIALOG_FRAGMENT_OFFLINE_STORAGE");
                        return false;
                    }

                    packsToMove = LanguagePackStore.getInternalPacks(appContext);
                } else {
                    packsToMove = LanguagePackStore.getSdCardPacks(context);
                }

                if (packsToMove == null || packsToMove.length == 0) {
                    break;
                }

                FragmentManager fm = getFragmentManager();

                Fragment f = fm.findFragmentByTag("TAG_DIALOG_FRAGMENT_OFFLINE_STORAGE");
                if (f != null) {
                    fm.beginTransaction().remove(f).commit();
                }

                MoveLangPacksDialog dialog = MoveLangPacksDialog.createMoveLangPacksDialog(moveToSdCard, context);
                dialog.show(fm, "TAG_DIALOG_FRAGMENT_OFFLINE_STORAGE");
                return false;
            case "KEY_PREFS_SPEAK_OUT_VOICE":
                // delete all translation audio
                List<TranslatedPhrase> phrases = HistoryRepository.loadPhrases(context);
                for (TranslatedPhrase phrase : phrases) {
                    String fileName = phrase.getId();
                    File file = context.getApplicationContext().getFileStreamPath(fileName);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Builds the text header placed before the logs. Example shape: "<maker> <model>", then the OS
     * release, "Locale : <name>", the build display id, the version name, "crashCount: 3", then
     * "Current Device Time :<time>", a blank line, a dash rule and two newlines.
     */
    public static String buildDebugInfo(Context context) {
        Locale curLocale = Locale.getDefault();
        String curLocaleString = curLocale.getDisplayName();
        String curVendor = Build.MANUFACTURER;
        String curModel = Build.MODEL;
        String curOS_VER = Build.VERSION.RELEASE;
        String curTimeZone = TimeZone.getDefault().getDisplayName();

        Date curTime = new Date();
        String curTimestring = curTime.toString();

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(curVendor).append(" ").append(curModel).append("\n");
        strBuilder.append(curOS_VER).append("\n");
        strBuilder.append("Locale : ").append(curLocaleString).append("\n");
        strBuilder.append(Build.DISPLAY).append("\n");

        String versionName = PackageUtil.getAppVersion(context);
        int crashCount = AppPrefs.getCrashCount(context);

        // This starts with a single newline, so the time lands on the line after the crash count,
        // followed by a blank line before the dash rule.
        String startTimeDslay = "\nCurrent Device Time :" + curTimestring + "\n\n";
        strBuilder.append(versionName).append("\n");

        strBuilder.append("crashCount: " + crashCount).append(startTimeDslay).append("-------------------------------");
        strBuilder.append("\n\n");

        return strBuilder.toString();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the SD-card storage key triggers a refresh. Without an attached activity the
        // refresh is skipped, since it needs a context.
        if (key.equals("KEY_PREFS_IS_OFFLINE_STORAGE_PREFER_SDCARD")) {
            Activity activity = getActivity();
            if (activity != null) {
                refreshOfflineStoragePref(activity);
            }
        }
    }

    /**
     * Covers three states. If SD storage is preferred, the checkbox is made present and checked.
     * If internal storage is preferred and no SD card is found, it is removed. If internal is
     * preferred and an SD card exists, it is made present and unchecked. The checkbox is created
     * on demand whenever it is absent.
     */
    private void refreshOfflineStoragePref(Context context) {
        CheckBoxPreference yabberOfflineStorageCheckBox;
        PreferenceCategory prefCategory = (PreferenceCategory) findPreference("KEY_PREFS_CATEGORY_OFFLINE");
        // The lookup goes through the offline category, which must exist on the screen; if it is
        // missing, the cast yields null and the next call throws.
        yabberOfflineStorageCheckBox = (CheckBoxPreference) prefCategory.findPreference("KEY_PREFS_IS_OFFLINE_STORAGE_PREFER_SDCARD");
        // Despite the variable name, the value comes from the stored storage preference, not from
        // checking where packs are installed.
        boolean isLanguagePackInstalledOnSdCard = AppPrefs.isOfflineStoragePreferred(context);

        if (isLanguagePackInstalledOnSdCard) {

            // sdcard storage is preferred
            if (yabberOfflineStorageCheckBox == null) {
                yabberOfflineStorageCheckBox = createOfflineStoragePref(context);
                prefCategory.addPreference(yabberOfflineStorageCheckBox);
            }

            yabberOfflineStorageCheckBox.setChecked(true);

        } else {

            // internal storage is preferred
            File sdCardDownloadDir = FileUtil.getSdCardDownloadDirectory(context);

            if (sdCardDownloadDir == null) {

                // no sdcard
                if (yabberOfflineStorageCheckBox != null) {
                    prefCategory.removePreference(yabberOfflineStorageCheckBox);
                }
            } else {

                // sdcard available
                if (yabberOfflineStorageCheckBox == null) {
                    yabberOfflineStorageCheckBox = createOfflineStoragePref(context);
                    prefCategory.addPreference(yabberOfflineStorageCheckBox);
                }

                yabberOfflineStorageCheckBox.setChecked(false);
            }
        }
    }

    /**
     * The checkbox gets the same key as the stored preference, so it reads and writes that same
     * entry. It defaults to false when nothing is stored, and its changes go to
     * onPreferenceChange, which starts the move flow.
     */
    private CheckBoxPreference createOfflineStoragePref(Context context) {
        CheckBoxPreference yabberOfflineStorageCheckBox;
        yabberOfflineStorageCheckBox = new CheckBoxPreference(context);
        yabberOfflineStorageCheckBox.setDefaultValue(false);
        yabberOfflineStorageCheckBox.setKey("KEY_PREFS_IS_OFFLINE_STORAGE_PREFER_SDCARD");
        yabberOfflineStorageCheckBox.setTitle(R.string.pref_offline_store_sdcard_title);
        yabberOfflineStorageCheckBox.setSummary(R.string.pref_offline_store_sdcard_summary);
        yabberOfflineStorageCheckBox.setOnPreferenceChangeListener(this);

        return yabberOfflineStorageCheckBox;
    }
}
