/*
 * Lists languages in a RecyclerView as flat header and language rows that setPackStatuses builds
 * from the name map, the pack-status map, recent languages and the connection state read in the
 * constructor. Each LanguageItem2 pairs a view type (1 header, 2 downloaded, 3 available, 4
 * recent) with a code. getItemViewType hands the type to onCreateViewHolder, and onBindViewHolder
 * looks the code up in packStatuses and languageNames to set icons, progress and colour. Taps
 * reach DownloadViewHolder.onClick, which returns a chosen code to the activity and finishes it,
 * or logs an analytics event and passes a delete, cancel or download request to the
 * PhraseActionListener.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.PhraseActionListener;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view.ArcProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LanguageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "h";
    /**
     * Flat row list that setPackStatuses clears and refills in place; indexes here are adapter
     * positions, with header rows counted.
     */
    public final List<LanguageItem2> items;
    /**
     * Pack status per language code, replaced wholesale by setPackStatuses; a code with no entry
     * is bound with no action icon and is only selectable online.
     */
    public Map<String, LanguagePackStore.LanguagePackStatus> packStatuses;
    private final PhraseActionListener callback;
    private Activity activity;
    /**
     * Compared case-insensitively against CAPITO_LANGS and the two phrasebook values, and passed
     * to AppPrefs as the key for recent and selected languages.
     */
    private String mode;
    /**
     * Read once in the constructor and not refreshed by this class; it decides which sections
     * setPackStatuses builds, when names turn grey, and whether a tap selects a language.
     */
    private boolean connected;
    /**
     * Language code to display name; every key becomes an available row, and recent codes whose
     * name is null or empty are left out.
     */
    private final Map<String, String> languageNames;

    public LanguageListAdapter(final Map<String, String> languageNames, final PhraseActionListener callback, Activity activity, String mode) {
        packStatuses = new HashMap<>();
        this.languageNames = languageNames;
        this.callback = callback;
        items = new ArrayList<>(packStatuses.size() + 3);
        this.activity = activity;
        this.mode = mode;

        // Stable ids are switched on while getItemId returns the position itself.
        setHasStableIds(true);
        connected = NetworkUtil.isConnected(activity);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int itemType) {

        // Types 2, 3 and 4 share one row layout and holder, and only header type 1 has its own
        // layout; any other type throws, so every LanguageItem2 must use one of these four.
        switch (itemType) {
            case 1: {
                View convertView =
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_language_header, viewGroup, false);
                return new HeaderViewHolder(convertView);
            }

            case 2:
            case 3:
            case 4: {
                View convertView =
                        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_language, viewGroup, false);
                return new DownloadViewHolder(convertView, callback);
            }

            default: {
                throw new IllegalStateException("Non supported view type");
            }
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int listPosition) {
        Context context = viewHolder.itemView.getContext();
        final LanguageItem2 item = items.get(listPosition);

        switch (item.type) {
            case 1: {
                // The header label is chosen by the header key stored as the code; an unmatched
                // key leaves a recycled holder's old text in place.
                switch (item.code) {
                    case "Available header":
                        ((HeaderViewHolder) viewHolder).headerName.setText(R.string.list_item_header_offline_manager_add);
                        break;

                    case "Download header":
                        ((HeaderViewHolder) viewHolder).headerName.setText(R.string.list_item_header_offline_manager_installed);
                        break;
                    case "Recents":
                        ((HeaderViewHolder) viewHolder).headerName.setText(R.string.title_recent);
                        break;

                    default:
                        // do nothing here
                        break;
                }

                break;
            }

            case 2: {
                //downloaded packs
                final LanguagePackStore.LanguagePackStatus status = packStatuses.get(item.code);
                final DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
                holder.languageName.setText(languageNames.get(item.code));
                if (status.deletable) {
                    // Deletable packs show their size in megabytes; packs that cannot be deleted
                    // show the included label instead.
                    holder.sizeText.setText(context.getString(R.string.file_size_mb, status.sizeMb));
                } else {
                    holder.sizeText.setText(R.string.list_item_offline_manager_included);
                }
                holder.downloadAction.setVisibility(View.VISIBLE);
                holder.downloadAction.setImageResource(R.drawable.ic_offlinelanguages_downloaded_settings);
                holder.progress.setVisibility(View.GONE);
                // Stops any completion animation still running on a recycled row before deciding
                // whether to start a new one.
                holder.completeIcon.clearAnimation();
                holder.itemView.setContentDescription(context.getString(R.string.cd_delete_pack) + " " + languageNames.get(item.code));
                // animateComplete is cleared on the first bind, so the fade and rotate plays once. A
                // later rebind of the same pack shows the settings icon instead.
                if (status.animateComplete) {
                    status.animateComplete = false;
                    holder.completeIcon.setAlpha(0f);
                    holder.completeIcon.setVisibility(View.VISIBLE);
                    holder.completeIcon.setRotation(-100);
                    holder.completeIcon.animate().alpha(1).rotation(0)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    holder.completeIcon.animate().alpha(0).start();
                                }
                            })
                            .setDuration(1500)
                            .start();
                } else {
                    holder.downloadAction.setVisibility(View.VISIBLE);
                    holder.downloadAction.setImageResource(R.drawable.ic_offlinelanguages_downloaded_settings);
                }
                // The row view carries its language code together with its status as a Pair tag.
                holder.itemView.setTag(new Pair<>(item.code, status));
                break;
            }

            case 3:
            case 4: {
                //available packs
                final LanguagePackStore.LanguagePackStatus status = packStatuses.get(item.code);
                final DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
                holder.languageName.setText(languageNames.get(item.code));
                // The position given is the adapter index, which counts header rows, while the
                // total is the size of the whole language-name map.
                holder.languageName.setContentDescription(activity.getString(R.string.cd_showing_position, languageNames.get(item.code), listPosition, languageNames.size()));
                holder.downloadAction.setVisibility(View.VISIBLE);
                holder.downloadAction.setContentDescription(context.getString(R.string.cd_download_pack) + " " + languageNames.get(item.code));
                // The completion icon is only used by downloaded rows, so it is hidden on every
                // available or recent row, including recycled ones.
                holder.completeIcon.setVisibility(View.GONE);

                if (status == null) {
                    // hide all Views if there is no pack info at all
                    holder.downloadAction.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.GONE);
                    // Grey marks a name that cannot be picked offline, which matches onClick
                    // selecting a status-less language only when connected.
                    holder.languageName.setTextColor(ContextCompat.getColor(activity, connected ? R.color.language_name_text : R.color.off_gray));
                } else {
                    if (status.installed) {
                        holder.downloadAction.setVisibility(View.VISIBLE);
                        holder.downloadAction.setImageResource(R.drawable.ic_offlinelanguages_downloaded_settings);
                        holder.progress.setVisibility(View.GONE);
                        holder.languageName.setTextColor(ContextCompat.getColor(activity, R.color.language_name_text));
                    } else if (status.inProgress) {
                        // Progress 100 is treated as the install step after the download: the arc
                        // spins, the action is hidden and onClick reports it as installing. Below
                        // that, for example at 40, the arc is set to 40 and the action shows its
                        // selected state for cancelling.
                        if (status.progress == 100) {
                            holder.itemView.setContentDescription(context.getString(R.string.cd_installing) + " " + languageNames.get(item.code));
                            holder.downloadAction.setSelected(false);
                            holder.downloadAction.setVisibility(View.INVISIBLE);
                            holder.progress.startSpinning();
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.languageName.setTextColor(ContextCompat.getColor(activity, connected ? R.color.language_name_text : R.color.off_gray));
                        } else {
                            holder.itemView.setContentDescription(context.getString(R.string.cd_cancel_download) + " " + languageNames.get(item.code));
                            holder.downloadAction.setSelected(true);
                            holder.progress.setProgress(status.progress, true);

                            holder.progress.setVisibility(View.VISIBLE);
                            holder.languageName.setTextColor(ContextCompat.getColor(activity, connected ? R.color.language_name_text : R.color.off_gray));
                        }
                    } else {
                        // Neither installed nor in progress: the arc is reset to 0 so a recycled
                        // row does not keep another pack's progress, and the download icon is
                        // shown.
                        holder.downloadAction.setSelected(false);
                        holder.progress.setProgress(0, false);
                        holder.downloadAction.setImageResource(R.drawable.selector_iv_download_action);
                        holder.progress.setVisibility(View.GONE);
                        holder.languageName.setTextColor(ContextCompat.getColor(activity, connected ? R.color.language_name_text : R.color.off_gray));
                    }
                }

                holder.itemView.setTag(new Pair<>(item.code, status));

                // Mode overrides come after the status branches so they replace whatever
                // visibility those branches set.
                if ("CAPITO_LANGS".equalsIgnoreCase(mode)) {
                    holder.completeIcon.setVisibility(View.GONE);
                    holder.downloadAction.setVisibility(View.GONE);
                }
                // Phrasebook lists hide the whole action area and show every name in the normal
                // colour, because a tap there only selects the language.
                if (isPhrasebookMode(mode)) {
                    holder.actionsLayout.setVisibility(View.GONE);
                    holder.languageName.setTextColor(ContextCompat.getColor(activity, R.color.language_name_text));
                    holder.langNameLayout.setClickable(true);
                }

                break;
            }

            default: {
                throw new IllegalStateException("Non supported view type");
            }
        }
    }

    /**
     * Case-insensitive match on the two phrasebook modes; a null mode gives false, since
     * equalsIgnoreCase returns false for null.
     */
    public static boolean isPhrasebookMode(String mode) {
        if ("PHRASEBOOK_LANGS_FROM".equalsIgnoreCase(mode) || "PHRASEBOOK_LANGS_TO".equalsIgnoreCase(mode)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The stored row type is used directly as the view type that onCreateViewHolder switches
        // on.
        return items.get(position).type;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Rebuilds items from scratch in three sections, in this order: recents, downloaded packs,
     * available packs. It swaps the status map and clears items but calls no notify method itself.
     */
    public final void setPackStatuses(final Map<String, LanguagePackStore.LanguagePackStatus> packStatuses) {
        this.packStatuses = packStatuses;
        items.clear();

        // Recent codes are loaded from AppPrefs for the current mode and kept in the order
        // returned.
        LinkedList<String> recents = AppPrefs.getRecentLanguages(activity, mode);
        List<String> downloadPacks = new ArrayList<>();
        List<String> availablePacks = new ArrayList<>(packStatuses.size());
        // iterate through languageNames map to sort languages alphabetically
        List<Map.Entry<String, String>> entries;
        entries = new ArrayList<>(languageNames.entrySet());
        // Sorts by display name ignoring case, with null names first; names Spanish, arabic and
        // null come out as null, arabic, Spanish.
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            // sort entries by their language names, missing names first
            public int compare(final Map.Entry<String, String> e1, final Map.Entry<String, String> e2) {
                String v1 = languageNames.get(e1.getKey());
                String v2 = languageNames.get(e2.getKey());
                if (v1 == null && v2 == null) {
                    return 0;
                }

                if (v1 == null) {
                    return -1;
                }

                if (v2 == null) {
                    return 1;
                }

                return v1.compareToIgnoreCase(v2);
            }
        });

        // Every language in the name map becomes an available row whatever its status; downloaded
        // rows are collected only while offline, and only for installed packs.
        for (Map.Entry<String, String> entry : entries) {
            LanguagePackStore.LanguagePackStatus status = packStatuses.get(entry.getKey());
            availablePacks.add(entry.getKey());
            if (!connected) {
                if (status != null && status.installed) {
                    downloadPacks.add(entry.getKey());
                }
            }
        }

        // Recents are shown online, or in phrasebook mode with or without a connection. The header
        // is added before the name check, so it appears whenever the stored list is non-empty.
        if ((connected || isPhrasebookMode(mode)) && recents.size() > 0) {
            //add recents header
            items.add(new LanguageItem2(1, "Recents"));

            //add recent languages that have a name
            for (String recent : recents) {
                if (!TextUtils.isEmpty(languageNames.get(recent))) {
                    // Recent rows use type 4 but bind exactly like available rows, so the same
                    // code can also appear in the available section.
                    items.add(new LanguageItem2(4, recent));
                }
            }
        }

        // The downloaded section needs at least two installed packs: offline with one installed
        // pack it is left out; with two it gets a header and two type 2 rows.
        if (!connected && !isPhrasebookMode(mode) && downloadPacks.size() > 1) {
            //add downloaded langpacks header
            items.add(new LanguageItem2(1, "Download header"));

            for (int j = 0; j < downloadPacks.size(); j++) {
                //add download language packs
                items.add(new LanguageItem2(2, downloadPacks.get(j)));
            }
        }

        // True whenever languageNames is non-empty, since every entry was added to availablePacks
        // above.
        if (availablePacks.size() > 0) {
            //add available langpacks header
            items.add(new LanguageItem2(1, "Available header"));

            // add available langpacks
            for (int j = 0; j < availablePacks.size(); j++) {
                //add available language packs
                items.add(new LanguageItem2(3, availablePacks.get(j)));
            }
        }
    }

    @Override
    public final long getItemId(int listPosition) {
        return listPosition;
    }

    /**
     * Holds the header label, whose text onBindViewHolder picks from the header key.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerName;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            headerName = itemView.findViewById(R.id.tv_header_name);
        }
    }

    /**
     * Inner class so onClick can read the adapter's items, packStatuses, mode, connection state
     * and activity. One listener serves the download icon, the action frame and the name area,
     * told apart by view id.
     */
    public final class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView languageName;
        private TextView sizeText;
        private ImageView downloadAction;
        private ArcProgress progress;
        private ImageView completeIcon;
        private final PhraseActionListener listener;
        private FrameLayout actionsLayout;
        private LinearLayout langNameLayout;

        public DownloadViewHolder(View downloadLanguage, PhraseActionListener listener) {
            super(downloadLanguage);
            this.listener = listener;
            languageName = itemView.findViewById(R.id.tv_language_name);
            sizeText = itemView.findViewById(R.id.tv_size);
            // Size text starts hidden; binding sets its text but not its visibility.
            sizeText.setVisibility(View.GONE);
            downloadAction = itemView.findViewById(R.id.iv_download_action);
            downloadAction.setOnClickListener(this);
            progress = itemView.findViewById(R.id.arc_progress);
            completeIcon = itemView.findViewById(R.id.iv_download_complete);
            actionsLayout = itemView.findViewById(R.id.fl_offline_actions);
            actionsLayout.setOnClickListener(this);
            langNameLayout = itemView.findViewById(R.id.ll_langname);
            langNameLayout.setOnClickListener(this);
        }


        @Override
        public final void onClick(View view) {

            Context context = view.getContext();
            if (context == null) {
                return;
            }
            // NO_POSITION covers a row whose adapter position is not known at the moment, such as
            // one being removed, and indexing items with it would fail.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Header holders register no click listener, so the code here is a language code; its
            // status may be null when packStatuses has no entry for it.
            LanguagePackStore.LanguagePackStatus status = packStatuses.get(items.get(position).code);
            String lang_code = items.get(position).code;
            // Selecting a language sends the code back in the result intent under
            // SELECTED_LANG_CODE, saves it as the selected language for this mode and finishes the
            // activity.
            if (view.getId() == R.id.ll_langname) {
                if (LanguageListAdapter.isPhrasebookMode(mode)) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_LANG_CODE", items.get(position).code);
                    activity.setResult(Activity.RESULT_OK, intent);
                    AppPrefs.saveSelectedLanguage(activity, mode, items.get(position).code);
                    activity.finish();
                    return;
                } else {
                    // A language without pack info is only selectable online; offline the tap is
                    // ignored, which matches the grey name set in binding.
                    if (status == null) {
                        if (connected && lang_code.equalsIgnoreCase("DETECT_LANGUAGE")) {
                            Intent intent = new Intent();
                            intent.putExtra("SELECTED_LANG_CODE", items.get(position).code);
                            activity.setResult(Activity.RESULT_OK, intent);
                            AppPrefs.saveSelectedLanguage(activity, mode, items.get(position).code);
                            activity.finish();

                        }
                        if (connected) {
                            Intent intent = new Intent();
                            intent.putExtra("SELECTED_LANG_CODE", items.get(position).code);
                            activity.setResult(Activity.RESULT_OK, intent);
                            AppPrefs.saveSelectedLanguage(activity, mode, items.get(position).code);
                            activity.finish();
                            return;
                        }
                        return;
                    } else {
                        // Installed packs are selectable offline too. An uninstalled pack tapped
                        // offline does not return here and falls through to the download request
                        // below, the same as a tap on its download icon.
                        if (status.installed || connected) {
                            Intent intent = new Intent();
                            intent.putExtra("SELECTED_LANG_CODE", items.get(position).code);
                            activity.setResult(Activity.RESULT_OK, intent);
                            AppPrefs.saveSelectedLanguage(activity, mode, items.get(position).code);
                            activity.finish();
                            return;
                        }
                    }
                }
            } else if (view.getId() == R.id.iv_download_action || view.getId() == R.id.fl_offline_actions) {

                // Action taps on a language without pack info are logged and ignored.
                if (status == null) {
                    DBLogger.d(TAG, "packstatus null, ignoring click");
                    return;
                }

                // Installed packs only offer deletion; a pack that cannot be deleted shows a toast
                // and logs the same message as an error.
                if (status.installed) {
                    // deletable packs
                    if (status.deletable) {
                        DBLogger.d(TAG, "langpack is deletable");
                        Map<String, String> attrs = new HashMap<>();
                        attrs.put("FromLang", lang_code);
                        attrs.put("Source", "Manager");
                        Analytics.logEvent("OfflineDeletePack", attrs);
                        listener.onDeletePack(lang_code);
                    } else {
                        Toast.makeText(context, R.string.msg_delete_english_language_pack, Toast.LENGTH_SHORT).show();
                        DBLogger.e(TAG, context.getString(R.string.msg_delete_english_language_pack));
                    }
                    return;
                } else if (status.inProgress) {
                    // in progress packs
                    DBLogger.d(TAG, "langpack is in progress");
                    Map<String, String> attrs = new HashMap<>();
                    attrs.put("FromLang", lang_code);
                    attrs.put("Source", "Manager");
                    Analytics.logEvent("OfflineCancelPack", attrs);
                    // The flag tells the listener whether the pack is in the install step at
                    // progress 100 or is still downloading.
                    listener.onPackInProgress(lang_code, status.progress == 100);
                    return;
                }
            } else {
                // Taps from any other view are ignored.
                return;
            }

            // pack not installed: request the download depending on free storage
            Boolean hasStorage = LanguagePackStore.hasEnoughStorage(context, lang_code);
            // hasEnoughStorage has three outcomes: null means the storage location was not found,
            // true starts the download and false reports too little space. The null check comes
            // first so that unboxing in the next branch cannot throw.
            if (hasStorage == null) {
                DBLogger.d(TAG, "langpack storage not found");
                Map<String, String> attrs = new HashMap<>();
                attrs.put("FromLang", lang_code);
                attrs.put("Source", "Manager");
                Analytics.logEvent("OfflineStorageNotFound", attrs);
                listener.onStorageNotFound(lang_code);
            } else if (hasStorage) {
                Map<String, String> attrs = new HashMap<>();
                attrs.put("FromLang", lang_code);
                attrs.put("Source", "Manager");
                Analytics.logEvent("OfflineDownloadPackStart", attrs);
                DBLogger.d(TAG, "langpack download requested");
                listener.onDownloadPack(lang_code);
            } else {
                Map<String, String> attrs = new HashMap<>();
                attrs.put("FromLang", lang_code);
                attrs.put("Source", "Manager");
                Analytics.logEvent("OfflineInsufficientStorage", attrs);
                DBLogger.d(TAG, "langpack insufficient storage");
                listener.onNoStorage(lang_code);
            }
        }
    }

    /**
     * One list row: type is the view type 1 to 4, and code is a language code or, for headers, one
     * of the keys Available header, Download header or Recents.
     */
    public static final class LanguageItem2 {
        final int type;
        public final String code;

        LanguageItem2(final int type, final String code) {
            this.type = type;
            this.code = code;
        }
    }
}
