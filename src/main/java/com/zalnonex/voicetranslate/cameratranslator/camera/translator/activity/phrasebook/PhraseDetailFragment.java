/*
 * Shows one phrase in the right pane with its translation and optional pronunciation, and turns
 * taps and vertical flings into PhrasebookListener calls. The owner sets listener and calls
 * showPhrase to fill the texts and record the phrase's position and target language. It then calls
 * updateButtons to choose which action icons appear. Button clicks carry the recorded position,
 * while a fling reports only its direction. Views are bound in onCreateView, so showPhrase and
 * updateButtons need the view to exist first.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.phrasebook.Phrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;

import java.util.Set;

/**
 * received phrases from subcategories, right pane
 */
public final class PhraseDetailFragment extends android.support.v4.app.Fragment
{
    /**
     * Receives every action; PhrasebookFragment assigns it after creating this fragment, and while
     * it is null all taps and flings are ignored.
     */
    PhrasebookListener listener;
    /**
     * Position of the phrase last passed to showPhrase, or -1 before any, in which case button
     * taps do nothing.
     */
    private int selectedPosition;
    private View phraseLayout;
    private TextView phraseText;
    private TextView translationText;
    private TextView pronunciationText;
    private ImageView readVoiceButton;
    private ImageView translateButton;
    private ImageView shareButton;
    private ImageView copyButton;
    private View noFavsLayout;
    private String phraseCode;
    /**
     * Keys of the map from CompactLanguageMaps.getSpeechLanguages, filled in onCreateView;
     * updateButtons shows the speak icon only for a language in this set.
     */
    private Set<String>    favoriteIds;
    /**
     * Shared by all four action icons; it dispatches on the clicked view's id and passes the
     * current selectedPosition, plus the view itself when speaking.
     */
    View.OnClickListener itemClickListener;

    public PhraseDetailFragment()
    {
        selectedPosition = -1;
        itemClickListener = new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                if(selectedPosition == -1 || listener == null)
                    return;
                switch(view.getId())
                {
                    case R.id.iv_readtext_voice:
                        listener.onSpeak(selectedPosition, view);
                        break;
                    case R.id.iv_text_translation:
                        listener.onTranslate(selectedPosition);
                        break;
                    case R.id.iv_phrase_text_share:
                        listener.onShare(selectedPosition);
                        break;
                    case R.id.iv_phrase_text_copy:
                        listener.onCopy(selectedPosition);
                        break;
                        default:
                            break;
                }
            }
        };
    }

    public static PhraseDetailFragment newInstance()
    {
        return new PhraseDetailFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        final View rootView = layoutInflater.inflate(R.layout.fragment_phrase_detail, viewGroup, false);
        phraseLayout = rootView.findViewById(R.id.phrasetxt_fragmentlayout);
        phraseText = (TextView) rootView.findViewById(R.id.tv_phrase_text);
        translationText = (TextView) rootView.findViewById(R.id.tv_phrase_translation);
        pronunciationText = (TextView) rootView.findViewById(R.id.tv_phrase_pronunciation);
        readVoiceButton = (ImageView) rootView.findViewById(R.id.iv_readtext_voice);
        translateButton = (ImageView) rootView.findViewById(R.id.iv_text_translation);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_phrase_text_share);
        copyButton = (ImageView) rootView.findViewById(R.id.iv_phrase_text_copy);
        noFavsLayout = rootView.findViewById(R.id.no_favs_layout_right);
        copyButton.setOnClickListener(itemClickListener);
        shareButton.setOnClickListener(itemClickListener);
        readVoiceButton.setOnClickListener(itemClickListener);
        translateButton.setOnClickListener(itemClickListener);
        // The empty-favourites panel gets one description joining both messages, which screen
        // readers announce.
        noFavsLayout.setContentDescription(getString(R.string.no_favorite_phrases) + getString(R.string.tap_to_fav));
        favoriteIds = CompactLanguageMaps.getSpeechLanguages(getContext()).keySet();
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY)
            {
                // Only vertical travel counts. Example: a fling from y=400 to y=300 travels 100
                // px, which is above 60, and has negative velocityY (moving up), so onSwipe(false)
                // is called. The opposite direction gives onSwipe(true), and 60 px or less does
                // nothing.
                float distance = Math.abs(motionEvent.getY() - motionEvent2.getY());
                if(distance > 60F && velocityY < 0.0F && listener != null)
                    listener.onSwipe(false);
                else if(distance > 60F && velocityY > 0.0F && listener != null)
                    listener.onSwipe(true);
                return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
            }

            @Override
            public final boolean onDown(MotionEvent motionEvent)
            {
                // Claiming the down event lets the detector receive the rest of the gesture;
                // without it onFling would not fire.
                return true;
            }
        });
        rootView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent)
            {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
    }

    /**
     * Leaves button visibility to updateButtons, which reads the phraseCode stored here, so this
     * must run first.
     */
    public final void showPhrase(Phrase item, int position)
    {
        selectedPosition = position;
        String phrase = item.text;
        String translatedPhrase = item.translatedText;
        phraseText.setText(phrase);
        translationText.setText(translatedPhrase);
        String pronunciation = item.getPronunciation();
        // A null or empty pronunciation hides the row rather than showing a blank line.
        if(TextUtils.isEmpty(pronunciation))
        {
            pronunciationText.setVisibility(View.GONE);
        }
        else
        {
            pronunciationText.setVisibility(View.VISIBLE);
            pronunciationText.setText(pronunciation);
        }
        phraseCode = item.toLanguage;
    }

    /**
     * Guarded because the layout may not exist yet; before onCreateView the call does nothing.
     */
    public final void setNoFavsVisible(boolean visible)
    {
        if(noFavsLayout != null)
            noFavsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * flag decides the translate icon, and level picks the speak icon image through
     * TranslationSpeaker.listenIconForRate. Showing the phrase layout also hides the
     * empty-favourites panel.
     */
    public final void updateButtons(boolean flag, float level)
    {
        setNoFavsVisible(false);
        phraseLayout.setVisibility(View.VISIBLE);
        translateButton.setVisibility(flag ? View.VISIBLE : View.GONE);
        // The phrase's language is passed through LanguageCodes.identity and lowercased before the
        // lookup, so the speak icon appears only when that code is a speech-language key.
        readVoiceButton.setVisibility(favoriteIds.contains(LanguageCodes.identity(phraseCode).toLowerCase()) ? View.VISIBLE : View.GONE);
        readVoiceButton.setImageResource(TranslationSpeaker.listenIconForRate(level));
    }
}
