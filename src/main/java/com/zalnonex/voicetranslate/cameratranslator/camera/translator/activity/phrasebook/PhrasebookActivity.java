package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.phrasebook;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hosts the phrasebook: the categories, then (on the back stack) a category's phrases; on large
 * screens a right pane shows the chosen phrase.
 * The fragments keep the current category and languages here.
 */
public class PhrasebookActivity extends AppCompatActivity {

    String categoryId;
    String categoryName;
    /** Set to 1 when a category's phrases open. */
    int level;
    String fromLanguage;
    /** The phrase to select when a phrase list opens; none when empty. */
    String selectedPhraseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrasebook);
        // After recreation the fragment manager restores the fragments itself, and adding them
        // again would duplicate them.
        if (savedInstanceState == null) {
            // the languages of the installed offline packs, between which phrases translate offline
            Set<String> offlineLanguages = new HashSet<>();
            for (Map.Entry<String, LanguagePackStore.LanguagePackStatus> pack : LanguagePackStore.getPackStatuses(this).entrySet()) {
                if (pack.getValue().installed) {
                    offlineLanguages.add(pack.getKey());
                }
            }
            // the large-screen layout has a right pane, where the chosen phrase shows
            PhrasebookFragment2 rightPane = findViewById(R.id.fl_right_container) != null ? PhrasebookFragment2.newInstance() : null;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (rightPane != null) {
                transaction.add(R.id.fl_right_container, rightPane);
            }
            // Both fragments go in one commit. The list fragment gets the right pane, or null on a
            // single-pane layout.
            transaction.add(R.id.fl_left_container, PhrasebookFragment.newInstance(rightPane, offlineLanguages))
                    .commit();
        }
    }
}
