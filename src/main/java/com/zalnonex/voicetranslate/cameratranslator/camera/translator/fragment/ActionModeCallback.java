/*
 * Drives the contextual action bar that appears while history items are selected in a
 * HistoryFragment, reading and writing that fragment's adapter selection set, its canCopy flag and
 * its actionMode field. The bar is built from a menu resource, its title shows how many positions
 * are selected, and its copy entry is visible only while canCopy is true. Remove deletes the
 * selected items from the history stores, tells the fragment's listener and resends the history to
 * the wear session, while copy puts one selected item's text on the clipboard. Both actions end
 * the mode, and onDestroyActionMode then clears the selection and the fragment's mode reference.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.entity.TranslatedPhrase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.TranslationHistoryStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.ocr.OCRTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.HistoryAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.wear.LiTranslateSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state of its own; every decision reads the fragment passed in, so it must be the
 * fragment that started the mode.
 */
final class ActionModeCallback implements ActionMode.Callback {

    final HistoryFragment fragment;

    ActionModeCallback(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        android.view.MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_contextual_translated_phrases, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Runs again each time the fragment invalidates the mode after a selection toggle, so the
        // title count and copy visibility follow the selection; three selected positions give the
        // title "3".
        mode.setTitle(String.valueOf(this.fragment.adapter.selectedPositions.size()));
        menu.findItem(R.id.action_copy).setVisible(this.fragment.canCopy);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // handle click event
        final Context appContext = this.fragment.activity.getApplicationContext();
        switch (item.getItemId()) {
            case R.id.action_remove:
                // handle removal of items
                Set<Integer> selectedPositions = this.fragment.adapter.selectedPositions;
                // An empty selection does nothing and leaves the mode open.
                final int size = selectedPositions.size();
                if (size > 0) {
                    Map<String, String> attrs = new HashMap<>();
                    attrs.put("NumOfTranslations", String.valueOf(size));
                    Analytics.logEvent("RemoveTranslationFromPhoneHistory", attrs);

                    // Selected positions index the adapter's combined item list; each is mapped to
                    // its item id, so the store calls below work on ids rather than on positions
                    // that shift once items are removed.
                    List<String> ids = new ArrayList<>(size);
                    for (int index : selectedPositions) {
                        ids.add(this.fragment.adapter.items.get(index).id);
                    }

                    // remove the selected phrases
                    TranslationHistoryStore.deletePhrases(appContext, ids, this.fragment.type == 1);

                    // also delete conversations from their according conversation history
                    TranslationHistoryStore.updateConversationStamps(appContext, ids, this.fragment.type == 1);

                    // Runs after both the deletion and the conversation stamp update, with the
                    // same id list.
                    TranslationHistoryStore.savePhrases(appContext, ids);

                    // notify the listener about the changed data
                    this.fragment.notifyListener();

                    // sync with wear
                    LiTranslateSession.sendHistory(appContext);

                    // Finishing the mode leads to onDestroyActionMode, which clears the selection
                    // and either redraws the adapter or notifies the listener when nothing is
                    // left.
                    mode.finish();
                }
                break;
            case R.id.action_copy:
                Analytics.logEvent("CopyToClipboardFromPhoneHistory");

                // handle copying of data to clipboard; the copy action is only offered
                // while exactly one item is selected (see canCopy)
                HistoryAdapter adapter = this.fragment.adapter;
                Iterator<Integer> iterator = adapter.selectedPositions.iterator();
                Pair<String, String> data = null;
                String title = null;
                // Only the first selected position is read; an index past the end of the item list
                // leaves data null.
                if (iterator.hasNext()) {
                    int index = iterator.next();
                    if (index < adapter.items.size()) {
                        HistoryAdapter.HistoryItem historyItem = adapter.items.get(index);
                        String text;
                        // historyItem.type chooses the source list (1 phrases, 2 conversations, 3
                        // OCR translations) and historyItem.position indexes into that list.
                        switch (historyItem.type) {
                            case 1: {
                                TranslatedPhrase phrase = adapter.phrases.get(historyItem.position);
                                // The target phrase goes through the profanity filter before
                                // reaching the clipboard; the title is the translate-to label
                                // followed by the target language's display name.
                                text = TranslatorUtils.applyProfanityFilter(adapter.context, phrase.getToPhrase(), 2);
                                title = adapter.context.getString(R.string.msg_translate_to)
                                        + (String) adapter.languageNames.get(phrase.getToLangCode());
                                break;
                            }
                            case 2: {
                                Conversation conversation = adapter.conversations.get(historyItem.position);
                                List<Entry> entries = TranslationHistoryStore.loadEntries(adapter.context, conversation.getId());
                                if (entries.size() > 0) {
                                    title = adapter.context.getString(R.string.conversation_copy_content_title);
                                    StringBuilder builder = new StringBuilder();
                                    for (int i = 0; i < entries.size(); i++) {
                                        // Each entry's string form is filtered and ended with a
                                        // newline, so a conversation with two entries gives two
                                        // lines, each followed by a newline.
                                        builder.append(TranslatorUtils.applyProfanityFilter(adapter.context, entries.get(i).toString(), 2));
                                        builder.append("\n");
                                    }
                                    text = builder.toString();
                                    break;
                                }
                                // a conversation without entries has nothing to copy
                            }
                            default:
                                text = null;
                                break;
                            // For OCR items the share title serves as the clip title and is also
                            // put in front of the body, separated by a space.
                            case 3: {
                                OCRTranslation translation = adapter.ocrTranslations.get(historyItem.position);
                                String shareTitleText = translation.getShareTitleText(adapter.context);
                                title = shareTitleText;
                                text = shareTitleText + " " + translation.getShareBodyText(adapter.context);
                                break;
                            }
                        }
                        data = new Pair<>(title, text);
                    }
                }
                // copyContentToClipboard receives the text first and the title second, the reverse
                // of the pair's order.
                SystemUtil.copyContentToClipboard(appContext, data.second, data.first);
                Toast.makeText(this.fragment.activity, this.fragment.getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();

                mode.finish();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the fragment's reference lets its next long click start a fresh mode instead of
        // toggling a selection.
        this.fragment.actionMode = null;
        // clear selections in the adapter
        if (this.fragment.adapter.selectedPositions.size() > 0) {
            this.fragment.adapter.selectedPositions.clear();
        }

        // check if the adapter has no items left now
        if (this.fragment.adapter.getItemCount() == 0) {
            // notify the listener about the changed data
            this.fragment.notifyListener();
            return;
        }

        // notify adapter to reset its contents
        this.fragment.adapter.notifyDataSetChanged();
    }
}
