/*
 * Loads one conversation and its entries from HistoryRepository, using the id passed in the
 * intent, then lists the entries without taking input. The conversation's supported language codes
 * are handed to the adapter before the adapter is attached to the list.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.conversation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.ViewCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.ConversationAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;

/**
 * A conversation kept in the history, opened from its list item: its entries in the conversation's
 * languages. An unknown id closes the screen.
 */
public class ConversationDetailActivity extends AppCompatActivity implements ViewCallback {
    /**
     * Callers put the conversation id under this key; a missing value closes the screen.
     */
    public static final String EXTRA_KEY_CONVERSATION_ID = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.conversation.ConversationDetailActivity.EXTRA_KEY_CONVERSATION_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra(EXTRA_KEY_CONVERSATION_ID);
        // A null id skips the lookup and is treated the same as an unknown id.
        Conversation conversation = id != null ? HistoryRepository.getConversation(this, id) : null;
        if (conversation == null) {
            // Finishing before setContentView means no layout is inflated for an absent
            // conversation; the return stops the rest of onCreate from running.
            finish();
            return;
        }
        setContentView(R.layout.activity_conversation_detail);
        RecyclerView entries = (RecyclerView) findViewById(R.id.rv_entries);
        entries.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed for both callback arguments. Entries are loaded only here, so
        // later history changes show only when the screen is reopened.
        ConversationAdapter adapter = new ConversationAdapter(this, this, HistoryRepository.loadEntries(this, id));
        adapter.setLanguageCodes(conversation.getSupportedLanguageCodes());
        entries.setAdapter(adapter);
    }

    @Override
    public void onViewEvent(View view, int action, boolean isLongClick) {
        // The entries are shown only; the rows take no taps.
    }
}
