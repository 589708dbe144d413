/*
 * Backs a RecyclerView screen for managing offline language packs. updateItems turns a
 * key-to-status map into a flat row list: an instruction row, then an installed section and an
 * available section, each sorted by display label and given a header only when it has rows.
 * onCreateViewHolder and onBindViewHolder switch on each row's type constant. Language rows read
 * their status from packStates and store a (key, status) pair as the row tag.
 * LanguageItemHolder.onClick reads that pair to delete, cancel or start a download after a storage
 * check. updateItems does not notify the RecyclerView itself, so the caller is left to signal the
 * change.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore.LanguagePackStatus;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.PhraseActionListener;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view.ArcProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineLanguageAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Tag passed to every DBLogger call in the click handler.
   */
  private static final String TAG = "f";

  /**
   * Maps pack keys to display names, used for row text, content descriptions and the sort order in
   * updateItems.
   */
  private final Map<String, String> labels;
  /**
   * Replaced wholesale by updateItems. Language rows read their status here during bind, so every
   * language key in items needs an entry or the status field accesses throw.
   */
  public Map<String, LanguagePackStatus> packStates;
  /**
   * Flat list of rows; an adapter position is an index into this list.
   */
  public final List<ListItem> items;
  private final PhraseActionListener listener;

  public OfflineLanguageAdapter(Map<String, String> labels, PhraseActionListener listener) {
    this.packStates = new HashMap<>();
    this.labels = labels;
    this.listener = listener;
    // The map is still empty here, so the starting capacity is 3; the list grows as updateItems
    // adds rows.
    this.items = new ArrayList<>(this.packStates.size() + 3);
    // Stable IDs come from getItemId, which hashes each row's key.
    setHasStableIds(true);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    // Downloaded and available language rows share one layout and holder class; they differ only
    // in how onBindViewHolder fills them.
    switch (viewType) {
      case ListItem.TYPE_INSTRUCTION:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_offline_instruction, parent, false);
        return new InstructionItemHolder(view);
      case ListItem.TYPE_HEADER:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_language_header, parent, false);
        return new HeaderItemHolder(view);
      case ListItem.TYPE_DOWNLOADED_LANGUAGE:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_language, parent, false);
        return new LanguageItemHolder(view, listener);
      case ListItem.TYPE_AVAILABLE_LANGUAGE:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.list_item_language, parent, false);
        return new LanguageItemHolder(view, listener);
      default:
        throw new IllegalStateException("Non supported view type");
    }
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    Context context = holder.itemView.getContext();
    final ListItem item = items.get(position);
    switch (item.type) {
      case ListItem.TYPE_INSTRUCTION:
        break;
      case ListItem.TYPE_HEADER:
        // Header rows carry one of the two header constants as their key, which selects the
        // section title.
        switch (item.key) {
          case ListItem.DOWNLOADED_LANGUAGE_HEADER:
            ((HeaderItemHolder) holder)
                .headerText.setText(
                R.string.list_item_header_offline_manager_installed);
            break;
          case ListItem.AVAILABLE_LANGUAGE_HEADER:
            ((HeaderItemHolder) holder)
                .headerText.setText(
                R.string.list_item_header_offline_manager_add);
            break;
        }
        break;
      case ListItem.TYPE_DOWNLOADED_LANGUAGE: {
        final LanguagePackStatus status = packStates.get(item.key);
        final LanguageItemHolder languageHolder = ((LanguageItemHolder) holder);
        languageHolder.labelText.setText(labels.get(item.key));
        // Installed packs that are not deletable show the "included" text in place of a size.
        if(status.deletable) {
          languageHolder
              .sizeText.setText(context.getString(R.string.file_size_mb, status.sizeMb));
        } else {
          languageHolder
              .sizeText.setText(R.string.list_item_offline_manager_included);
        }
        languageHolder.downloadIcon.setVisibility(View.VISIBLE);
        languageHolder.downloadIcon.setImageResource(R.drawable.ic_offlinelanguages_downloaded_settings);

        // Installed rows never show the progress arc.
        languageHolder.progress.setVisibility(View.GONE);

        languageHolder.completeIcon.clearAnimation();
        languageHolder
                .itemView
                .setContentDescription(
                        context.getString(R.string.cd_delete_pack) + " " + labels.get(item.key));
        // The flag is cleared at bind, so the check animation plays once. The icon fades in while
        // rotating from -100 to 0 degrees over 1500 ms, then fades out.
        if (status.animateComplete) {
          status.animateComplete = false;
          languageHolder.completeIcon.setAlpha(0);
          languageHolder.completeIcon.setVisibility(View.VISIBLE);
          languageHolder.completeIcon.setRotation(-100);
          languageHolder.completeIcon.animate()
              .alpha(1)
              .rotation(0)
              .withEndAction(new Runnable() {
                @Override
                public void run() {
                  languageHolder.completeIcon.animate().alpha(0).start();
                }
              })
              .setDuration(1500)
              .start();
        } else {
          languageHolder.completeIcon.setVisibility(View.GONE);
        }
        // onClick reads this pair. The status is the object held in the map at bind time, so flag
        // changes on it are seen, but a map swapped in by updateItems is not seen until the row is
        // rebound.
        languageHolder.itemView.setTag(new Pair<>(item.key, status));
        break;
      }
      case ListItem.TYPE_AVAILABLE_LANGUAGE: {
        final LanguagePackStatus status = packStates.get(item.key);
        final LanguageItemHolder languageHolder = ((LanguageItemHolder) holder);
        languageHolder.labelText.setText(labels.get(item.key));
        languageHolder
            .sizeText.setText(context.getString(R.string.file_size_mb, status.sizeMb));
        languageHolder.downloadIcon.setVisibility(View.VISIBLE);
        languageHolder.completeIcon.setVisibility(View.GONE);
        // In progress
       if (status.inProgress) {
          final int progress = status.progress;
          if (progress == 100) {
            // Status of 100 is an installing state
            languageHolder.itemView.setContentDescription(context.getString(R.string.cd_installing) + " " + labels.get(item.key));
            languageHolder.downloadIcon.setSelected(false);
            languageHolder.downloadIcon.setVisibility(View.INVISIBLE);
            languageHolder.progress.startSpinning();
            languageHolder.progress.setVisibility(View.VISIBLE);
          } else {
            languageHolder.itemView.setContentDescription(context.getString(R.string.cd_cancel_download) + " " + labels.get(item.key));
            languageHolder.downloadIcon.setSelected(true);
            languageHolder.progress.setProgress(progress, true);
            languageHolder.progress.setVisibility(View.VISIBLE);
          }

       } else {
         languageHolder.itemView.setContentDescription(context.getString(R.string.cd_download_pack) + " " + labels.get(item.key));
         languageHolder.downloadIcon.setSelected(false);
         // Resets the arc so a recycled row does not keep a stale value.
         languageHolder.progress.setProgress(0, false);
         languageHolder.progress.setVisibility(View.GONE);
       }

        languageHolder.itemView.setTag(new Pair<>(item.key, status));
        break;
      }
      default:
        throw new IllegalStateException("Non supported view type");
    }
  }

  @Override
  public final int getItemViewType(int position) {
    return items.get(position).type;
  }

  @Override
  public final long getItemId(int position) {
    return items.get(position).key.hashCode();
  }

  /**
   * Rebuilds items from scratch. The entries are sorted before they are split, so each section
   * keeps label order. For example, labels {"fr": French, "de": German} plus a key with no label
   * give that key first, then French, then German.
   */
  public final void updateItems(Map<String, LanguagePackStatus> statuses) {
    this.packStates = statuses;
    items.clear();

    // The instruction row is always first, even when the map is empty.
    items.add(new ListItem(ListItem.TYPE_INSTRUCTION, ""));

    List<String> downloaded = new ArrayList<>();
    List<String> available = new ArrayList<>(statuses.size());
    List<Map.Entry<String, LanguagePackStatus>> packEntries = new ArrayList<>(statuses.entrySet());

    Collections.sort(packEntries, new Comparator<Map.Entry<String, LanguagePackStatus>>() {
      @Override
      public int compare(Map.Entry<String, LanguagePackStatus> o1,
          Map.Entry<String, LanguagePackStatus> o2) {
        String a = labels.get(o1.getKey());
        String b = labels.get(o2.getKey());
        // Entries without a label sort before labelled ones; labelled entries compare
        // case-insensitively.
        if (a == null && b == null) {
          return 0;
        } else if (a == null) {
          return -1;
        } else if (b == null) {
          return 1;
        } else {
          return a.compareToIgnoreCase(b);
        }
      }
    });
    for (Map.Entry<String, LanguagePackStatus> entry : packEntries) {
      LanguagePackStatus status = entry.getValue();
      // Only installed decides the section, so in-progress packs are listed as available.
      if (status.installed) {
        downloaded.add(entry.getKey());
      } else {
        available.add(entry.getKey());
      }
    }

    // Example: 2 installed and 3 available packs give 1 + (1 + 2) + (1 + 3) = 8 rows.
    if (downloaded.size() > 0) {
      items.add(new ListItem(ListItem.TYPE_HEADER, ListItem.DOWNLOADED_LANGUAGE_HEADER));
      for (int i = 0; i < downloaded.size(); i++) {
        items.add(new ListItem(ListItem.TYPE_DOWNLOADED_LANGUAGE, downloaded.get(i)));
      }
    }

    if (available.size() > 0) {
      items.add(new ListItem(ListItem.TYPE_HEADER, ListItem.AVAILABLE_LANGUAGE_HEADER));
      for (int i = 0; i < available.size(); i++) {
        items.add(new ListItem(ListItem.TYPE_AVAILABLE_LANGUAGE, available.get(i)));
      }
    }
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  /**
   * A row in the flat list. For language rows the key is the pack key, for headers it is a header
   * constant, and for the instruction row it is an empty string.
   */
  public static final class ListItem {
    private static final int TYPE_INSTRUCTION = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_DOWNLOADED_LANGUAGE = 2;
    private static final int TYPE_AVAILABLE_LANGUAGE = 3;

    /**
     * Matched by onBindViewHolder to pick the header text; they are also hashed for item IDs
     * alongside the pack keys.
     */
    private static final String DOWNLOADED_LANGUAGE_HEADER = "Download header";
    private static final String AVAILABLE_LANGUAGE_HEADER = "Available header";

    final int type;
    public final String key;

    ListItem(int type, String key) {
      this.type = type;
      this.key = key;
    }
  }

  public static final class HeaderItemHolder extends RecyclerView.ViewHolder {
    private TextView headerText;

    public HeaderItemHolder(View view) {
      super(view);
      headerText = (TextView) itemView.findViewById(R.id.tv_header_name);
    }
  }

  public static final class InstructionItemHolder extends RecyclerView.ViewHolder {
    private TextView instructionText;

    public InstructionItemHolder(View view) {
      super(view);
      instructionText = (TextView) itemView.findViewById(R.id.tv_instruction);
    }
  }

  /**
   * Binds one language row and handles taps on the whole row.
   */
  public final class LanguageItemHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    private final PhraseActionListener listener;
    private TextView labelText;
    private TextView sizeText;
    private FrameLayout actionFrame;
    private ImageView downloadIcon;
    private ArcProgress progress;
    private ImageView completeIcon;

    public LanguageItemHolder(View itemView, PhraseActionListener listener) {
      super(itemView);
      this.listener = listener;
      itemView.setOnClickListener(this);
      itemView.setFocusable(true);
      labelText = (TextView) this.itemView.findViewById(R.id.tv_language_name);
      sizeText = (TextView) this.itemView.findViewById(R.id.tv_size);
      actionFrame = (FrameLayout) this.itemView.findViewById(R.id.fl_offline_actions);
      downloadIcon = (ImageView) this.itemView.findViewById(R.id.iv_download_action);
      progress = (ArcProgress) this.itemView.findViewById(R.id.arc_progress);
      completeIcon = (ImageView) this.itemView.findViewById(R.id.iv_download_complete);
    }

    @Override
        public void onClick(View v) {
          Context context = v.getContext();
          if (context == null) {
            return;
          }
          // -1 is RecyclerView.NO_POSITION: taps are ignored when the holder is no longer bound to
          // a position.
          int pos = getAdapterPosition();
          if (pos == -1) {
            return;
          }
          // The tag is the (key, status) pair set in onBindViewHolder, so a tap acts on the status
          // seen at the last bind.
          Pair<String, LanguagePackStatus> data = (Pair<String, LanguagePackStatus>) v.getTag();
          String fromLanguage = data.first;
          LanguagePackStatus status = data.second;
          DBLogger.d(TAG, "Language Pack name clicked "+fromLanguage);
          // The checks run in order: installed first, then in progress, then a storage check
          // before any download starts.
          if (status.installed) {
            if (status.deletable) {
              DBLogger.d(TAG, "langpack is deletable");

              Map<String, String> values = new HashMap<String, String>();
              values.put("FromLang", (String) fromLanguage);
              values.put("Source", "Manager");
              Analytics.logEvent("OfflineDeletePack", values);
              listener.onDeletePack(fromLanguage);
            } else {
              Toast.makeText(context, R.string.msg_delete_english_language_pack, Toast.LENGTH_SHORT)
                  .show();
              DBLogger.e(TAG, context.getString(R.string.msg_delete_english_language_pack));
            }
          } else {
            if (status.inProgress) {
              DBLogger.d(TAG, "langpack is in progress");
              Map<String, String> values = new HashMap<String, String>();
              values.put("FromLang", (String) fromLanguage);
              values.put("Source", "Manager");
              Analytics.logEvent("OfflineCancelPack", values);
              // The second argument is true when the pack is at 100, the installing state.
              listener.onPackInProgress(fromLanguage, status.progress == 100);
            } else {

              // The check has three outcomes: null means storage was not found, true means enough
              // space, and false means insufficient space. Each logs its own event and calls its
              // own listener method.
              Boolean storage = LanguagePackStore.hasEnoughStorage(context, fromLanguage);
              if (storage == null) {
                // Storage not found
                DBLogger.d(TAG, "langpack storage not found");
                Map<String, String> values = new HashMap<String, String>();
                values.put("FromLang", fromLanguage);
                values.put("Source", "Manager");
                Analytics.logEvent("OfflineStorageNotFound", values);
                listener.onStorageNotFound(fromLanguage);
              } else if (storage == true) {
                Map<String, String> values = new HashMap<String, String>();
                values.put("FromLang", (String) fromLanguage);
                values.put("Source", "Manager");
                Analytics.logEvent("OfflineDownloadPackStart", values);
                DBLogger.d(TAG, "langpack download requested");
                listener.onDownloadPack(fromLanguage);
              } else {
                // Insufficient storage
                Map<String, String> values = new HashMap<String, String>();
                values.put("FromLang", (String) fromLanguage);
                values.put("Source", "Manager");
                Analytics.logEvent("OfflineInsufficientStorage", values);
                DBLogger.d(TAG, "langpack insufficient storage");
                listener.onNoStorage(fromLanguage);
              }
            }
          }
        }
  }
}
