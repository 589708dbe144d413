/*
 * Callbacks through which PhraseDetailFragment forwards taps and swipes, keyed by the shown
 * phrase's position.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.view.View;

interface PhrasebookListener
{
	void onCopy(int position);

	void onFavoriteToggle(int position);

	void onMenu(int position, View view);

	void onShare(int position);

	void onSpeak(int position, View view);

	void onSwipe(boolean swipe);

	void onTranslate(int position);
}
