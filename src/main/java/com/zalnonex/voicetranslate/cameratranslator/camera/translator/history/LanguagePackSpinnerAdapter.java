/*
 * Adapts an array of key/label entries for a spinner: the collapsed view shows only each entry's
 * value, while each drop-down row also shows an offline pack action area driven by the packStates
 * map. getDropDownView picks the row's look and click behaviour from that entry's status: no map,
 * no status, in progress, installed, or not installed. Click handlers read the entry key from the
 * container's tag, log an analytics event with it and forward it to the listener. The map must
 * therefore be keyed by the same strings as the entries.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore.LanguagePackStatus;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.PhraseActionListener;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.view.ArcProgress;

import java.util.HashMap;
import java.util.Map;

public final class LanguagePackSpinnerAdapter extends ArrayAdapter<Map.Entry<String, String>> {
  /**
   * Called directly from the row click handlers with no null check, so it has to be assigned
   * before a drop-down action can be clicked.
   */
  PhraseActionListener    listener;
  /**
   * The collapsed spinner uses a label-only layout. Drop-down rows use the layout that also holds
   * the action views SpinnerItemHolder looks up.
   */
  private int itemLayoutRes     = R.layout.spinner_item_language;
  private int dropDownLayoutRes = R.layout.list_item_language;

  /**
   * Status per entry key. While the map is null, drop-down rows hide the action area with GONE.
   * With a map but no entry for a key, the area is INVISIBLE, so it still takes its space in the
   * row.
   */
  HashMap<String, LanguagePackStatus> packStates = null;

  /**
   * Passes 0 as the layout resource because both view methods below inflate their own layouts
   * instead of relying on ArrayAdapter's default.
   */
  public LanguagePackSpinnerAdapter(Context context, Map.Entry<String, String>[] items) {
    super(context, 0, items);
  }

  @Override
  public long getItemId(int position) {
    // The ID is the key's hash code, so it follows the key rather than the position; two keys with
    // equal hash codes get the same ID.
    return getItem(position).getKey().hashCode();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
    }

    TextView textView = (TextView) convertView.findViewById(R.id.tv_language_name);
    Map.Entry<String, String> item = getItem(position);
    // A null item skips setText, so a recycled view keeps whatever label it showed before.
    if (item != null) {
      textView.setText(item.getValue());
    }
    return convertView;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    SpinnerItemHolder holder;
    // Holder pattern: the holder is stored as the view's tag so the child lookups run once per
    // inflated row.
    if (convertView == null) {
      convertView =
          LayoutInflater.from(parent.getContext()).inflate(dropDownLayoutRes, parent, false);
      holder = new SpinnerItemHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (SpinnerItemHolder) convertView.getTag();
    }

    final Map.Entry<String, String> item = getItem(position);

    // status is null both when there is no map and when the key is missing; in either case
    // progress falls back to 0.
    final LanguagePackStatus status = packStates == null ? null : packStates.get(item.getKey());
    final int progress = status == null ? 0 : status.progress;
    holder.labelText.setText(item.getValue());

    if (packStates == null) {
      holder.container.setVisibility(View.GONE);
    } else if (status == null) {
      holder.container.setVisibility(View.INVISIBLE);
    } else {
      holder.container.setVisibility(View.VISIBLE);
      holder.iconDownload.setVisibility(View.VISIBLE);
      // Click handlers read the key back from this tag rather than from the captured item.
      holder.container.setTag(item.getKey());

      // A recycled row may still carry the completion animation or a visible check icon from an
      // earlier bind, so both are reset before any branch runs.
      holder.iconComplete.clearAnimation();
      holder.iconComplete.setAlpha(0);
      if (status.inProgress) {
        // Despite its name, langCode holds the entry's value, the label shown in the row, and it
        // is only appended to the content description.
        String langCode = item.getValue();
        holder.iconDownload.setImageResource(R.drawable.selector_iv_download_action);
        // At 100 the row shows an indeterminate spinner with the download icon hidden. Below 100
        // it shows a determinate arc, and the icon is marked selected.
        if (progress == 100) {
          // Status of 100 is an installing state
          holder.container.setContentDescription(
              getContext().getString(R.string.cd_installing) + " " + langCode);
          holder.iconDownload.setSelected(false);
          holder.iconDownload.setVisibility(View.INVISIBLE);
          holder.progress.startSpinning();
          holder.progress.setVisibility(View.VISIBLE);
        } else {
          holder.container.setContentDescription(
              getContext().getString(R.string.cd_cancel_download) + " " + langCode);
          holder.iconDownload.setSelected(true);
          holder.progress.setProgress(progress, true);
          holder.progress.setVisibility(View.VISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof String) {
              Map<String, String> values = new HashMap<String, String>();
              values.put("FromLang", (String) tag);
              values.put("Source", "Spinner");
              Analytics.logEvent("OfflineCancelPack", values);
              // progress is captured at bind time, so the second argument is true only if the row
              // was last bound in the installing state.
              listener.onPackInProgress((String) tag, progress == 100);
            }
          }
        });
      } else if (status.installed) {
        // When animateComplete is set, the check icon fades in while rotating from -100 to 0
        // degrees over 1500 ms. The end action then clears the flag and swaps in the downloaded
        // icon.
        final boolean success = status.animateComplete;
        final String key = item.getKey();
        String langCode = item.getValue();
        final boolean deletable = status.deletable;
        holder.progress.setVisibility(View.INVISIBLE);
        if (success) {
          holder.iconComplete.setRotation(-100);
          holder.iconComplete.animate()
              .alpha(1)
              .rotation(0)
              .withEndAction(new Runnable() {
                @Override
                public void run() {
                  // The status is looked up again by key because the map's contents may have
                  // changed while the animation ran. Clearing the flag stops the next bind from
                  // replaying it.
                  LanguagePackStatus status = packStates.get(key);
                  if (status != null) {
                    status.animateComplete = false;
                  }
                  holder.iconComplete.animate().alpha(0).start();
                  holder.iconDownload.setImageResource(R.drawable.selector_iv_downloaded_action);
                }
              })
              .setDuration(1500)
              .start();
        } else {
          holder.iconDownload.setContentDescription(
              getContext().getString(R.string.cd_delete_pack) + " " + langCode);
          holder.iconDownload.setImageResource(R.drawable.selector_iv_downloaded_action);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Installed packs that are not deletable show a toast instead of calling the listener.
            if (deletable) {
              Object tag = v.getTag();
              if (tag != null && tag instanceof String) {
                Map<String, String> values = new HashMap<String, String>();
                values.put("FromLang", (String) tag);
                values.put("Source", "Spinner");
                Analytics.logEvent("OfflineDeletePack", values);
                listener.onDeletePack((String) tag);
              }
            } else {
              Toast.makeText(v.getContext(),
                  R.string.msg_delete_english_language_pack,
                  Toast.LENGTH_SHORT).show();
            }
          }
        });
      } else {
        // A pack that is neither installed nor in progress offers a download only when deletable.
        // Otherwise the row gets no click action and no progress arc.
        if (status.deletable) {
          getItemId(position);
          holder.progress.setVisibility(View.VISIBLE);
          holder.progress.setProgress(0, false);
          holder.iconDownload.setSelected(false);
          holder.iconDownload.setImageResource(R.drawable.selector_iv_download_action);
          holder.iconDownload.setContentDescription(
                  getContext().getString(R.string.cd_download_pack) + " " + holder.labelText.getText());
          holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Context context = v.getContext();
              if (context == null) {
                return;
              }
              Object tag = v.getTag();
              if(tag != null && tag instanceof String) {
                // The check has three outcomes: null means storage was not found, true means there
                // is enough space, and false means there is not. Each outcome logs its own event
                // and calls its own listener method.
                Boolean storage = LanguagePackStore.hasEnoughStorage(context, (String) tag);
                if (storage == null) {
                  // Storage not found
                  Map<String, String> values = new HashMap<String, String>();
                  values.put("FromLang", (String) tag);
                  values.put("Source", "Spinner");
                  Analytics.logEvent("OfflineStorageNotFound", values);
                  listener.onStorageNotFound((String) tag);
                } else if (storage == true) {
                  Map<String, String> values = new HashMap<String, String>();
                  values.put("FromLang", (String) tag);
                  values.put("Source", "Spinner");
                  Analytics.logEvent("OfflineDownloadPackStart", values);
                  listener.onDownloadPack((String) tag);
                } else {
                  // Insufficient storage
                  Map<String, String> values = new HashMap<String, String>();
                  values.put("FromLang", (String) tag);
                  values.put("Source", "Spinner");
                  Analytics.logEvent("OfflineInsufficientStorage", values);
                  listener.onNoStorage((String) tag);
                }
              }
            }
          });
        } else {
          // Clears any handler a recycled view kept from an earlier bind.
          holder.container.setOnClickListener(null);
          holder.progress.setVisibility(View.INVISIBLE);
          holder.iconDownload.setSelected(false);
          holder.iconDownload.setImageResource(R.drawable.selector_iv_download_action);
        }
      }
    }

    return convertView;
  }

  /**
   * Caches the child views of one drop-down row so getDropDownView can rebind them without
   * repeated lookups.
   */
  final class SpinnerItemHolder {
    final TextView labelText;
    final View container;
    final ImageView iconDownload;
    final ImageView iconComplete;
    final ArcProgress progress;

    public SpinnerItemHolder(View view) {
      labelText = (TextView) view.findViewById(R.id.tv_language_name);
      container = view.findViewById(R.id.fl_offline_actions);
      iconDownload = (ImageView) view.findViewById(R.id.iv_download_action);
      iconComplete = (ImageView) view.findViewById(R.id.iv_download_complete);
      progress = (ArcProgress) view.findViewById(R.id.arc_progress);
    }
  }
}
