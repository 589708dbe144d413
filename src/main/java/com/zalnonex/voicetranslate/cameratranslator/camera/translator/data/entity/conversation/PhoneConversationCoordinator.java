/*
 * Coordinates a phone conversation on top of ConversationCoordinator and can be saved to and
 * restored from JSON with Gson. The context is held weakly and marked transient, so it is never
 * written out; deserialization therefore reattaches it through setContext before returning the
 * restored object. setLocationInfo reverse-geocodes a new position through BingMapLocationService
 * and fills in the country and city asynchronously. onConversationEnded reports the message count
 * to analytics.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.entity.conversation;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import com.app.analytics.events.Analytics;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.base.TranslatorBase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.AbstractClassAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.api.BingMapLocationService;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.api.bingmap.retrofit.BingMapCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.api.bingmap.retrofit.BingMapLocationResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.AbstractParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.coordinator.ConversationCoordinator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneConversationCoordinator extends ConversationCoordinator {
	private static final String TAG = "PhoneConversationCoordinator";
    /**
     * Gson skips transient fields, so this is null after deserialization until setContext runs;
     * the weak reference can also clear, and setLocationInfo then does nothing.
     */
    private transient WeakReference<Context> contextWeakReference;
    private TranslatorBase locationProvider;

	/**
	 * Creates a coordinator that keeps a weak reference to the application context.
	 *
	 * @param ctx       the context
	 * @param createdTs the value passed to the base coordinator
	 */
    public PhoneConversationCoordinator(final Context ctx, final String createdTs) {
        super(createdTs);
        // The application context is stored, so an Activity passed in is never the referent; ctx
        // must be non-null.
        this.contextWeakReference = new WeakReference<Context>(ctx.getApplicationContext());
    }

	/**
	 * Serializes the given conversation coordinator to JSON.
	 *
	 * @param conversationCoordinator the conversation coordinator to serialize
     * @return the JSON string.
     */
    public static String serializeConversationCoordinator(PhoneConversationCoordinator conversationCoordinator) {
	    GsonBuilder gsonBuilder = new GsonBuilder();
	    // Fields typed as AbstractParticipant go through AbstractClassAdapter; deserialization
	    // registers the same adapter so it can read what this writes.
	    gsonBuilder.registerTypeAdapter(AbstractParticipant.class, new AbstractClassAdapter());
        Gson gson = gsonBuilder.create();
        return gson.toJson(conversationCoordinator);
    }

	/**
	 * Restores a conversation coordinator from the given JSON string.
	 * @param string the JSON string
	 * @param context the context to attach to the restored coordinator
	 * @return the coordinator, or null if none was read
	 */
	public static PhoneConversationCoordinator deserializePhoneConversationCoordinator(String string, Context context) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(AbstractParticipant.class, new AbstractClassAdapter());
        Gson gson = gsonBuilder.create();
        PhoneConversationCoordinator conversationCoordinator = gson.fromJson(string, PhoneConversationCoordinator.class);
        if (conversationCoordinator != null) {
			// Needed because the weak reference was not serialized; without it, setLocationInfo
			// would return early.
			conversationCoordinator.setContext(context);
		}
		return conversationCoordinator;
	}

    @Override
	public void onConversationEnded() {
		Map<String, String> endConversationEntry = new HashMap<String, String>();
		// The inherited entry counter is sent as text, so 12 becomes "12".
		endConversationEntry.put("MessageCount", "" + this.lastConversationEntryNumber);
		Analytics.logEvent("EndConversation", endConversationEntry);
	}

	public void cleanup() {
	}

	private void setContext(Context context) {
		this.contextWeakReference = new WeakReference<Context>(context.getApplicationContext());
	}

	private void setLocationInfo(final Location location) {
		Context lContext = null;
		if (contextWeakReference != null) {
			lContext = contextWeakReference.get();
		}
		// If the context was never set or has been collected, the method gives up silently.
		if (lContext == null) {
			return;
		}
		if (location != null) {
			StringBuilder locationBuilder = new StringBuilder();
			locationBuilder.append(location.getLongitude());
			locationBuilder.append(" ");
			locationBuilder.append(location.getLatitude());

			// Stored as (latitude, longitude). Pair.equals compares both parts, so repeating the
			// same position sends no request.
			Pair<Double, Double> currentCoords = new Pair<Double, Double>(location.getLatitude(), location.getLongitude());
			Pair<Double, Double> oldCoords = this.getLocationCoordinates();
			if (oldCoords == null || !oldCoords.equals(currentCoords)) {
				// Saved before the request, so a failed lookup is not retried for these
				// coordinates.
				this.setLocationCoordinates(currentCoords);

				try {
					// The callback runs later and writes to this coordinator through the outer
					// instance.
					BingMapLocationService.requestLocationInfo(lContext, currentCoords, new BingMapCallback() {
						@Override
						public void success(BingMapLocationResult responseObject, String url) {
							if (responseObject != null) {
								List<BingMapLocationResult.ResourceSet> resourceSets = responseObject.getResourceSets();
								if (resourceSets != null && resourceSets.size() > 0) {
									// Only the first resource of the first resource set is used.
									List<BingMapLocationResult.Resource> resources = resourceSets.get(0).getResources();
									if (resources != null && resources.size() > 0) {
										String locationName = resources.get(0).getName();
										BingMapLocationResult.Address locationAddress = resources.get(0).getAddress();
										// Country and city are set independently, and an empty
										// value leaves the previous one in place.
										if (locationAddress != null && !TextUtils.isEmpty(locationAddress.getCountryRegion())) {
											PhoneConversationCoordinator.this.setLocationCountry(locationAddress.getCountryRegion());
										}
										if (!TextUtils.isEmpty(locationName)) {
											PhoneConversationCoordinator.this.setLocationCity(locationName);
										}
									}
								}
							}
						}

						@Override
						public void failure(String url, String message) {
							// Failures are ignored.
						}
					});
				} catch (Exception e) {
				}
			}
		}
	}
}
