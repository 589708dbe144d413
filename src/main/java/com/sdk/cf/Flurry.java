/*
 * Fetches a remote config through the Flurry SDK and keeps a banner type and ID from it in the
 * app's "BANNER_RINGTONE" shared preferences. getShowBanner starts the agent, registers a listener
 * and then fetches. A successful fetch activates the config, and activation reads the
 * "config_banner" JSON and stores its fields through the two setters. The getters read those
 * values back, with defaults for the time before anything has been stored. Every failure along the
 * way is caught and printed, so nothing is stored and the caller is not told.
 */
package com.sdk.cf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Flurry {

    public static void getShowBanner(final Activity activity) {
        try {
            new FlurryAgent.Builder().build(activity, "");

            final FlurryConfig mFlurryConfig = FlurryConfig.getInstance();
            mFlurryConfig.registerListener(new FlurryConfigListener() {

                @Override
                public void onFetchSuccess() {
                    // Activating the config leads to onActivateComplete, where the banner values
                    // are read and the listener is removed.
                    mFlurryConfig.activateConfig();
                    Log.e("Flurry_Ringtone", "onFetchSuccess");
                }

                @Override
                public void onFetchNoChange() {
                    mFlurryConfig.unregisterListener(this);
                }

                @Override
                public void onFetchError(boolean isRetrying) {
                    Log.e("Flurry_Ringtone", "onFetchError");
                    // The listener stays registered while the SDK retries and is dropped only once
                    // it gives up.
                    if (!isRetrying) {
                        mFlurryConfig.unregisterListener(this);
                    }
                }

                @Override
                public void onActivateComplete(boolean isCache) {
                    try {
                        // When the key is absent, the default "-1" parses as a number rather than
                        // an object, so the constructor throws and nothing is stored.
                        JSONObject jObj = new JSONObject(mFlurryConfig.getString("config_banner", "-1"));
                        try {
                            String type = jObj.getString("type");
                            String id = jObj.getString("");
                            // Both values are written only when both reads succeeded, because a
                            // missing key throws before either write.
                            setSharePreID(activity, id);
                            setSharePreType(activity, type);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A cached config is activated before the fetch answers; the fetched one is the last call.
                    if (!isCache) {
                        mFlurryConfig.unregisterListener(this);
                    }
                }
            });
            // Runs only after the listener is registered, so every fetch result has a listener to
            // receive it.
            mFlurryConfig.fetchConfig();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public static void setSharePreID(Activity activity, String id) {
        SharedPreferences preferences = activity.getSharedPreferences("BANNER_RINGTONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("KEY_BANNER_RINGTONE", id);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }
    public static String getSharePreID(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("BANNER_RINGTONE", Context.MODE_PRIVATE);
        // Returns the placeholder default until an activation has stored an ID.
        String id = preferences.getString("KEY_BANNER_RINGTONE", "YOUR_PLACEMENT_ID");
        return id;
    }


    public static void setSharePreType(Activity activity, String type) {
        SharedPreferences preferences = activity.getSharedPreferences("BANNER_RINGTONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("", type);
        editor.commit();
    }
    public static String getSharePreType(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("BANNER_RINGTONE", Context.MODE_PRIVATE);
        String type = preferences.getString("", "");
        return type;
    }
}
