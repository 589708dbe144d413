/*
 * Completes a language swap when the swap icon's rotation ends: it clears the icon's activated
 * state, reloads categories for the new source language, and relabels both language texts.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.view.animation.Animation;

final class SwapAnimationListener implements Animation.AnimationListener
{
    final PhrasebookFragment fragment;

    SwapAnimationListener(PhrasebookFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        fragment.swapButton.setActivated(false);
        fragment.refreshAfterLanguageChange();
        // onClick already exchanged fromLanguage and toLanguage, so these languageNames lookups
        // show the swapped names. The content descriptions are updated as well, so screen readers
        // announce the new languages.
        fragment.fromLanguageText.setText((CharSequence)fragment.languageNames.get(fragment.fromLanguage));
        fragment.toLanguageText.setText((CharSequence)fragment.languageNames.get(fragment.toLanguage));
        fragment.toLanguageText.setContentDescription((CharSequence)fragment.languageNames.get(fragment.toLanguage));
        fragment.fromLanguageText.setContentDescription((CharSequence)fragment.languageNames.get(fragment.fromLanguage));
        fragment.fromLanguageText.resizeText();
        fragment.toLanguageText.resizeText();
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
