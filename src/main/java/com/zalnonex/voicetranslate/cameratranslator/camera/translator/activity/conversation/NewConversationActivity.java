/*
 * Runs a two-person spoken conversation screen: two ConversationFragments, top and bottom, each
 * given the language pair in opposite order, report listening and phrases back here through the
 * Listener callbacks. A boolean side flag picks the fragment (true is bottom, false is top) and
 * the owner id (true is the partner, false is the user). The first phrase builds one Conversation
 * record, and each phrase sent to the hub saves that record and appends a numbered Entry to the
 * history store. Usage counters in AppPrefs are zeroed on every resume and logged to analytics on
 * every pause.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.conversation;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;

import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.TranslationHistoryStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.entity.conversation.PhoneConversationCoordinator;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.conversation.ConversationFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.conversation.ResetIconRunnable;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.conversation.SetTranslatedTextRunnable;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;
import com.app.analytics.events.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class NewConversationActivity
extends FullscreenBaseActivity
implements ConversationFragment.Listener
{

	/**
	 * Maps language code to display name for the fragment labels; a code missing from the map
	 * gives a null label.
	 */
	protected Map<String, String> languageNames;
	private String fromLanguage;
	private String toLanguage;
	/**
	 * Latitude and longitude stay 0.0 when the intent carries no location extras.
	 */
	private double latitude;
	private double longitude;
	private PhoneConversationCoordinator conversationCoordinator;

	/**
	 * Generated once per activity instance, so every phrase on this screen goes to the same
	 * conversation id.
	 */
	private String conversationId = AppUtils.randomUuid();
	private String userOwnerId;
	private String partnerOwnerId;
	private Conversation conversation = null;
	/**
	 * Next entry number; it starts at 1 and rises by one for each phrase sent to the hub.
	 */
	private int entryNumber = 1;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		userOwnerId = AppPrefs.getOwnerId(this);
		// The partner id is the user's id with "-2" appended, e.g. "u1" becomes "u1-2", so the
		// second speaker gets a distinct owner.
		partnerOwnerId = userOwnerId + "-2";
		setContentView(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.activity_new_conversation);

		DBLogger.d("NewConversationActivity", "2 person Conversation enter");
		Intent intent = getIntent();

		fromLanguage = intent.getStringExtra("ARG_KEY_FROM_LANGUAGE");
		toLanguage = intent.getStringExtra("ARG_KEY_TO_LANGUAGE");

		// The long 0 default widens to 0.0 when the extra is missing.
		latitude = intent.getDoubleExtra("ARG_LOCATION_LATITUDE", 0L);
		longitude = intent.getDoubleExtra("ARG_LOCATION_LONGITUDE", 0L);


		languageNames = CompactLanguageMaps.getAllLanguageNames(this);
		FragmentManager fragmentmanager = getFragmentManager();
		// The top fragment gets the pair swapped (to, then from) and the to-language label; the
		// bottom one gets from, then to, with the from-language label.
		fragmentmanager.beginTransaction().replace(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.fl_top, ConversationFragment.newInstance(toLanguage, fromLanguage, "TAG_TOP_FRAGMENT", true, (String)languageNames.get(toLanguage)), "TAG_TOP_FRAGMENT").commit();
		fragmentmanager.beginTransaction().replace(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.fl_bottom, ConversationFragment.newInstance(fromLanguage, toLanguage, "TAG_BOTTOM_FRAGMENT", false, (String)languageNames.get(fromLanguage)), "TAG_BOTTOM_FRAGMENT").commit();

		conversationCoordinator = new PhoneConversationCoordinator(getApplicationContext(), "ANDROID_PHONE");
		// A SecurityException from setting the location is ignored, so the screen still opens.
		try {
			conversationCoordinator.setLocationCoordinates(new Pair<Double, Double>(latitude, longitude));
		}catch (SecurityException e){}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Full screen is set again on every resume.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Counters restart at zero here, so each pause reports only what built up since the last
		// resume.
		AppPrefs.setFromUtteranceCount(this, 0);
		AppPrefs.setToUtteranceCount(this, 0);
		AppPrefs.setCharsRecognized(this, 0);
	}


	@Override
	public void onPause() {
		super.onPause();

		Map<String, String> additionalProperties = new HashMap<>();
		additionalProperties.put("FromLang", fromLanguage);
		additionalProperties.put("ToLang", toLanguage);
		additionalProperties.put("FromLangUtteranceCount", String.valueOf(AppPrefs.getFromUtteranceCount(this)));
		additionalProperties.put("ToLangUtteranceCount", String.valueOf(AppPrefs.getToUtteranceCount(this)));
		additionalProperties.put("NumOfCharsRecognized", String.valueOf(AppPrefs.getCharsRecognized(this)));
		Analytics.logEvent("ConversationTranslationSessionInfo", additionalProperties);

	}


	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public final void onListeningStarted(boolean flag) {
		// While one side listens, its mic is disabled, its old translation is cleared, its icon is
		// switched to muted and any speech playback is stopped.
		ConversationFragment conversationfragment = getFragmentForSide(flag);
		if(conversationfragment != null) {
			StringBuilder temp = (new StringBuilder("disableMic: ")).append(ConversationFragment.fragmentTag);
			conversationfragment.micButton.setEnabled(false);
			conversationfragment.translatedText.setText("");
			conversationfragment.micButton.setImageResource(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.drawable.voice_muted);
			conversationfragment.tapToSpeakText.setVisibility(View.GONE);
			TranslationSpeaker.stopPlayback();
		}
	}

	@Override
	public final void onListeningStopped(boolean flag) {
		ConversationFragment conversationfragment = getFragmentForSide(flag);
		if(conversationfragment != null) {
			StringBuilder temp = (new StringBuilder("enableMic: ")).append(ConversationFragment.fragmentTag);
			// The mic is not reset at once; the reset is posted 700 ms later on the fragment's
			// handler.
			conversationfragment.handler.postDelayed(new ResetIconRunnable(conversationfragment), 700L);
		}
	}

	@Override
	public final void onPhrase(boolean flag, TranslatedPhrase translatedphrase, boolean sendToHub) {
		ConversationFragment conversationfragment = getFragmentForSide(flag);
		if(conversationfragment != null) {
			String toPhrase = translatedphrase.getToPhrase();
			// Posted with runOnUiThread because the text view must be changed on the UI thread,
			// whatever thread calls this.
			conversationfragment.getActivity().runOnUiThread(new SetTranslatedTextRunnable(conversationfragment, toPhrase));
		}
		// The record is built on the first phrase whether or not that phrase is sent to the hub,
		// and its owner is whichever side spoke first.
		if (conversation == null) {
			String ownerId = flag ? partnerOwnerId : userOwnerId;
			ArrayList<String> languageCodes = new ArrayList<>();
			languageCodes.add(fromLanguage);
			languageCodes.add(toLanguage);


			Conversation conversation1 = new Conversation();
			conversation1.setId(conversationId);
			conversation1.setParticipantSize(2);
			conversation1.setHistoryTimeStamp(System.currentTimeMillis());
			conversation1.setConversationTimeStamp(System.currentTimeMillis());
			conversation1.setConversationTimeStampTimeZoneId(TimeZone.getDefault().getID());
			conversation1.setSupportedLanguageCodes(languageCodes);
			conversation1.setLocationCity("");
			conversation1.setOwnerId(ownerId);
			conversation1.setSummary( "");

			// Location is stored unless both coordinates are exactly 0, so (0, 0) means none but
			// (0, 12.5) is kept.
			if (latitude != 0 || longitude != 0) {
				Pair<Double, Double> locationCoordinates = new Pair<>(latitude, longitude);
				conversation1.setLocationCoordinates(locationCoordinates);
			}
			conversation = conversation1;

		}
		if (sendToHub) {
			final String ownerId = flag ? partnerOwnerId : userOwnerId;

			final Entry entry = new Entry();
			// The entry id is the current time in milliseconds.
			entry.setId("" + System.currentTimeMillis());
			entry.setEntryNumber(entryNumber);
			entry.setOwnerId(ownerId);
			entry.setTimestamp(System.currentTimeMillis());
			entry.setDeviceType(1);
			entry.setFromLangCode(translatedphrase.getFromLangCode());
			entry.setFromPhrase(translatedphrase.getFromPhrase());

			Map<String, String> langCodeTranslatedStringMap = new HashMap<>();
			langCodeTranslatedStringMap.put(translatedphrase.getToLangCode(), translatedphrase.getToPhrase());
			entry.setLangCodeTranslatedStringMap(langCodeTranslatedStringMap);



			// Post-increment stores the current number as the entry count and then advances it.
			// The first sent phrase records 1 and leaves entryNumber at 2, so the count matches
			// this entry's number.
			conversation.setNumOfEntries(entryNumber++);
			// The conversation is saved before its entry is added, so the stored count already
			// includes this entry.
			TranslationHistoryStore.saveConversation(this, conversation);
			TranslationHistoryStore.addEntry(this, conversation.getId(), entry);


		}
	}


	/**
	 * Maps the side flag to a fragment tag (true is bottom, false is top) and returns null when no
	 * fragment carries that tag.
	 */
	private ConversationFragment getFragmentForSide(boolean flag) {
		String temp;
		if(flag)
			temp = "TAG_BOTTOM_FRAGMENT";
		else
			temp = "TAG_TOP_FRAGMENT";
		if(!TextUtils.isEmpty(temp))
			return (ConversationFragment)getFragmentManager().findFragmentByTag(temp);
		else
			return null;
	}
}
