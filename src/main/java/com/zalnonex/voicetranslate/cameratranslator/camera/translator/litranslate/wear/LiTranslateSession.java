/*
 * Runs wearable work on a background service: the static helpers pack arguments into an Intent
 * with an action string and start this service, and onHandleIntent reads the extras back by action
 * and pushes them through the Wearable APIs. A few actions sync or delete data items
 * (configurations, history, conversation entries). Most actions send one message, either to a node
 * id carried in the intent or, through sendMessage, to the node id stored by
 * AppSettings.getCapableNodeId. Every send goes through connect, which builds one GoogleApiClient
 * lazily, keeps it in a field for later intents and lets onDestroy disconnect and clear it.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.wear;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.AppSettings;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.WearDataSync;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Conversation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.AbstractConversationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.UrlBuilder;
import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.b_2;
import com.fenrorel.android.gms.wearable.MessageApi;
import com.fenrorel.android.gms.wearable.Node;
import com.fenrorel.android.gms.wearable.NodeApi;
import com.fenrorel.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * As an IntentService, each onHandleIntent call runs on one worker thread, one intent after
 * another, so connect is never entered by two intents at once.
 */
public class LiTranslateSession extends IntentService {
	private static final String TAG = "b";

	/**
	 * Several cases pass these action strings straight on as the message path, or as part of it,
	 * so changing their text changes what the receiving node gets, not only the intent routing.
	 */
	private static final String ACTION_SEND_CONFIGURATION = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_CONFIGURATION";
	private static final String ACTION_SEND_HISTORY = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_HISTORY";
	private static final String ACTION_SEND_INITIALIZATION_REQUEST = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_INITIALIZATION_REQUEST";
	private static final String ACTION_SEND_SAVE_CONVERSATION_AND_ENTRY = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_SAVE_CONVERSATION_AND_ENTRY";
	private static final String ACTION_SEND_OPEN_ON_PHONE_REQUEST = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_OPEN_ON_PHONE_REQUEST";
	private static final String ACTION_CLEAR_WEARABLE_CACHE = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_CLEAR_WEARABLE_CACHE";
	private static final String ACTION_SEND_SPEECH_RECOGNITION_REQUEST = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_SPEECH_RECOGNITION_REQUEST";
	private static final String ACTION_SEND_SPEECH_RECOGNITION_RESULT = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_SPEECH_RECOGNITION_RESULT";
	private static final String ACTION_SEND_SPEECH_RECOGNITION_CONVERSATION_RESULT_FINAL = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_SPEECH_RECOGNITION_CONVERSATION_RESULT_FINAL";
	private static final String ACTION_SEND_TRANSLATION_RESULT = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_TRANSLATION_RESULT";
	private static final String ACTION_SEND_TELEMETRY_REQUEST = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_TELEMETRY_REQUEST";
	private static final String ACTION_SEND_CONVERSATION_MESSAGE = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_SEND_CONVERSATION_MESSAGE";
	private static final String ACTION_START_S2S_SERVICE = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_START_S2S_SERVICE";
	private static final String ACTION_END_S2S_SERVICE = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.ACTION_END_S2S_SERVICE";
	private static final String TELEMETRY_EVENT_NAME = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.SendToWearableIntentService.TELEMETRY_EVENT_NAME";

	/**
	 * Each helper writes and the switch reads these keys, so both sides must use the same constant
	 * for an extra to arrive.
	 */
	private static final String EXTRA_KEY_REQUEST_ID = "EXTRA_KEY_REQUEST_ID";
	private static final String EXTRA_KEY_NODE_ID = "EXTRA_KEY_NODE_ID";
	private static final String EXTRA_KEY_RESPONSE_NUMBER = "EXTRA_KEY_RESPONSE_NUMBER";
	private static final String EXTRA_KEY_DATA = "EXTRA_KEY_DATA";
	private static final String EXTRA_KEY_CONVERSATION_MSG_TYPE = "EXTRA_KEY_CONVERSATION_MSG_TYPE";
	private static final String EXTRA_KEY_CONVERSATION_MESSAGE_JSON = "EXTRA_KEY_CONVERSATION_MESSAGE_JSON";
	private static final String EXTRA_KEY_CONVERSATION_ENTRY_JSON = "EXTRA_KEY_CONVERSATION_ENTRY_JSON";
	private static final String EXTRA_KEY_CONVERSATION_ID = "EXTRA_KEY_CONVERSATION_ID";
	private static final String EXTRA_KEY_CONVERSATION_JSON = "EXTRA_KEY_CONVERSATION_JSON";
	private static final String EXTRA_KEY_TRANSLATION_ID = "EXTRA_KEY_TRANSLATION_ID";
	private static final String EXTRA_KEY_TELEMETRY_DATA = "EXTRA_KEY_TELEMETRY_DATA";
	private static final String EXTRA_KEY_SAMPLE_RATE = "EXTRA_KEY_SAMPLE_RATE";

	/**
	 * Stays null until the first successful availability check in connect, and is set back to null
	 * in onDestroy.
	 */
	private GoogleApiClient client;

	public LiTranslateSession() {
		super(TAG);
	}

	/**
	 * Returns as soon as the service is started; the send happens later on the worker thread, and
	 * the caller gets no result.
	 */
	public static void sendConfiguration(Context context) {
		Intent intent = new Intent(context, LiTranslateSession.class);
		intent.setAction(ACTION_SEND_CONFIGURATION);
		context.startService(intent);
	}

	public static void sendHistory(Context context) {
		Intent intent = new Intent(context, LiTranslateSession.class);
		intent.setAction(ACTION_SEND_HISTORY);
		context.startService(intent);
	}

	/**
	 * The handler reads responseNumber with a default of 1 and calls getBytes on data, so a null
	 * data extra would not produce a message.
	 */
	public static void sendSpeechRecognitionResult(
			Context context,
			String requestId,
			String nodeId,
			int responseNumber,
			String data) {
		Intent intent = new Intent(context, LiTranslateSession.class);
		intent.setAction(ACTION_SEND_SPEECH_RECOGNITION_RESULT);
		intent.putExtra(EXTRA_KEY_REQUEST_ID, requestId);
		intent.putExtra(EXTRA_KEY_NODE_ID, nodeId);
		intent.putExtra(EXTRA_KEY_RESPONSE_NUMBER, responseNumber);
		intent.putExtra(EXTRA_KEY_DATA, data);
		context.startService(intent);
	}

	public static void sendConversationMessage(
			Context context,
			String nodeId,
			String messageType,
			String message) {
		Intent intent = new Intent(context, LiTranslateSession.class);
		intent.setAction(ACTION_SEND_CONVERSATION_MESSAGE);
		intent.putExtra(EXTRA_KEY_NODE_ID, nodeId);
		intent.putExtra(EXTRA_KEY_CONVERSATION_MSG_TYPE, messageType);
		intent.putExtra(EXTRA_KEY_CONVERSATION_MESSAGE_JSON, message);
		context.startService(intent);
	}

	public static void sendSpeechRecognitionConversationResultFinal(
			Context context,
			String conversationId,
			String nodeId,
			String entryJson) {
		Intent intent = new Intent(context, LiTranslateSession.class);
		intent.setAction(ACTION_SEND_SPEECH_RECOGNITION_CONVERSATION_RESULT_FINAL);
		intent.putExtra(EXTRA_KEY_CONVERSATION_ENTRY_JSON, entryJson);
		intent.putExtra(EXTRA_KEY_CONVERSATION_ID, conversationId);
		intent.putExtra(EXTRA_KEY_NODE_ID, nodeId);
		context.startService(intent);
	}

	/**
	 * The conversation URI is stored under the EXTRA_KEY_CONVERSATION_JSON key, and the handler
	 * reads it back under that same key.
	 */
	public static void sendSaveConversationAndEntry(
			Context context,
			String conversationUri,
			String entryJson) {
		Intent intent = new Intent(context, LiTranslateSession.class);
		intent.setAction(ACTION_SEND_SAVE_CONVERSATION_AND_ENTRY);
		intent.putExtra(EXTRA_KEY_CONVERSATION_JSON, conversationUri);
		intent.putExtra(EXTRA_KEY_CONVERSATION_ENTRY_JSON, entryJson);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent does nothing, and no client is created for it.
		if (intent != null) {
			final String action = intent.getAction();
			switch (action) {
				case ACTION_SEND_CONFIGURATION:
					// When connect returns null the configurations are not sent, and nothing
					// reports the skip.
					GoogleApiClient client = connect();
					if (client != null) {
						HistoryRepository.sendConfigurations(this, client);
					}
					break;
				case ACTION_SEND_HISTORY:
					GoogleApiClient client1 = connect();
					if (client1 != null) {
						HistoryRepository.sendHistory(this, client1);
					}
					break;
				case ACTION_SEND_INITIALIZATION_REQUEST:
					GoogleApiClient client2 = connect();
					if (client2 != null) {
						NodeApi.ConnectedNodesResult nodes =
								Wearable.NodeApi
										.getConnectedNodes(client2)
										.a(TimeUnit.SECONDS);
						if (nodes.getStatus().isSuccess()) {
							// Runs only when listing the nodes succeeded; each connected node gets
							// an empty payload whose path is the action string itself.
							for (Node node : nodes.getNodes()) {
								Wearable.MessageApi
										.sendMessage(client2, node.getId(), ACTION_SEND_INITIALIZATION_REQUEST, new byte[0])
										.a(TimeUnit.SECONDS);
							}
						}
					}
					break;
				case ACTION_SEND_SAVE_CONVERSATION_AND_ENTRY: {
					final String conversationUri = intent
							.getStringExtra(EXTRA_KEY_CONVERSATION_JSON);
					final String entryJson = intent.getStringExtra(
							EXTRA_KEY_CONVERSATION_ENTRY_JSON);
					// A missing or empty conversation URI skips both the connect attempt and the
					// push; entryJson is passed on without a check.
					if (!TextUtils.isEmpty(conversationUri)) {
						GoogleApiClient client3 = connect();
						if (client3 != null) {
							WearDataSync
									.pushConversationEntry(client3, conversationUri, entryJson);
						}
					}
					break;
				}
				case ACTION_SEND_OPEN_ON_PHONE_REQUEST: {
					String id = intent.getStringExtra(EXTRA_KEY_TRANSLATION_ID);
					// The translation id goes out as UTF-8 bytes to the node chosen by
					// sendMessage, with the action string as the path.
					sendMessage(ACTION_SEND_OPEN_ON_PHONE_REQUEST, id.getBytes(Charset.forName("UTF-8")));
					break;
				}
				case ACTION_SEND_TELEMETRY_REQUEST: {
					// The cast is unchecked, so the extra has to be a HashMap of strings; when it
					// is absent an empty map is used.
					HashMap<String, String> extra = (HashMap<String, String>) intent
							.getSerializableExtra(EXTRA_KEY_TELEMETRY_DATA);
					if (extra == null) {
						extra = new HashMap<>();
					}
					// Overwrites any entry the caller put under the same key; for example
					// {"screen":"main"} with data "open" becomes a two-entry JSON object holding
					// both.
					extra.put(TELEMETRY_EVENT_NAME, intent.getStringExtra(EXTRA_KEY_DATA));
					final String json = new Gson().toJson(extra);
					sendMessage(action, json.getBytes());
					break;
				}
				case ACTION_CLEAR_WEARABLE_CACHE:
					GoogleApiClient client4 = connect();
					if (client4 != null) {
						// Both URIs come from HistoryRepository; configuration items are deleted
						// before history items.
						Uri configurations = HistoryRepository.getConfigurationsUri();
						Uri history = HistoryRepository.getHistoryUri();

						Wearable.DataApi.deleteDataItems(client4, configurations)
								.a(TimeUnit.SECONDS);

						Wearable.DataApi.deleteDataItems(client4, history)
								.a(TimeUnit.SECONDS);
					}
					break;
				case ACTION_SEND_SPEECH_RECOGNITION_REQUEST: {
					String requestId = intent.getStringExtra(EXTRA_KEY_REQUEST_ID);
					byte[] data = intent.getByteArrayExtra(EXTRA_KEY_DATA);
					// 8000 is used when the caller supplied no sample rate.
					int sampleRate = intent.getIntExtra(
							EXTRA_KEY_SAMPLE_RATE,
							8000);
					// The path carries this device's stored node id and the sample rate, with -1
					// in the last position; the result case below fills those two positions the
					// other way round.
					String path = UrlBuilder.buildUrl(
							action,
							requestId,
							AppSettings.getNodeId(this),
							sampleRate,
							-1);
					sendMessage(path, data);
					break;
				}
				case ACTION_SEND_SPEECH_RECOGNITION_RESULT: {
					String requestId = intent.getStringExtra(EXTRA_KEY_REQUEST_ID);
					String nodeId = intent.getStringExtra(EXTRA_KEY_NODE_ID);
					int responseNumber = intent.getIntExtra(EXTRA_KEY_RESPONSE_NUMBER, 1);
					String data = intent.getStringExtra(EXTRA_KEY_DATA);
					String path = UrlBuilder.buildUrl(action, requestId, nodeId, -1, responseNumber);
					sendToNode(path, data.getBytes(), nodeId);
					break;
				}
				case ACTION_SEND_SPEECH_RECOGNITION_CONVERSATION_RESULT_FINAL: {
					String conversationId = intent.getStringExtra(EXTRA_KEY_CONVERSATION_ID);
					String nodeId = intent.getStringExtra(EXTRA_KEY_NODE_ID);
					String entryJson = intent.getStringExtra(EXTRA_KEY_CONVERSATION_ENTRY_JSON);
					// Unlike the other cases, the built string is the message payload, while the
					// plain action string is the path.
					String path = Conversation.buildPathForConversationSpeakRecognitionResult("",
							0, conversationId, nodeId, entryJson);
					sendToNode(action, path.getBytes(), nodeId);
					break;
				}
				case ACTION_SEND_TRANSLATION_RESULT: {
					String translationId = intent.getStringExtra(EXTRA_KEY_TRANSLATION_ID);
					String nodeId = intent.getStringExtra(EXTRA_KEY_NODE_ID);
					String data = intent.getStringExtra(EXTRA_KEY_DATA);
					// Uses the three-argument form of buildUrl with the translation id in place of
					// a request id; the payload is the raw data string.
					String path = UrlBuilder.buildUrl(
							action,
							translationId,
							nodeId);
					sendToNode(path, data.getBytes(), nodeId);
					break;
				}
				case ACTION_SEND_CONVERSATION_MESSAGE: {
					String messageType = intent.getStringExtra(EXTRA_KEY_CONVERSATION_MSG_TYPE);
					String message = intent.getStringExtra(EXTRA_KEY_CONVERSATION_MESSAGE_JSON);
					String nodeId = intent.getStringExtra(EXTRA_KEY_NODE_ID);
					// The message type is carried in the path, and the payload is the message JSON
					// unchanged.
					String path = AbstractConversationMessage.buildMessageTypeIntoPath(action,
							messageType);
					sendToNode(path, message.getBytes(), nodeId);
					break;
				}
				case ACTION_START_S2S_SERVICE: {
					String nodeId = intent.getStringExtra(EXTRA_KEY_NODE_ID);
					String data = intent.getStringExtra(EXTRA_KEY_DATA);
					// The action string alone is the path, and the data extra is the payload.
					sendToNode(action, data.getBytes(), nodeId);
					break;
				}
				case ACTION_END_S2S_SERVICE: {
					String nodeId = intent.getStringExtra(EXTRA_KEY_NODE_ID);
					// No data extra is read; the payload is just the bytes of the action string.
					sendToNode(action, action.getBytes(), nodeId);
					break;
				}
				default:
					// Any action not listed above, including an unknown string, throws on the
					// worker thread instead of being ignored.
					throw new UnsupportedOperationException("Not yet implemented");
			}
		}
	}

	/**
	 * With no capable node id stored, the message is dropped without error; otherwise it goes to
	 * that node through sendToNode.
	 */
	private void sendMessage(String path, byte[] data) {
		String nodeId = AppSettings.getCapableNodeId(this);
		boolean networkConnected = nodeId != null;
		if (networkConnected) {
			sendToNode(path, data, nodeId);
		}
	}

	/**
	 * Returns true only when a client is available and the send status reports success; an
	 * unavailable client and a failed send both give false.
	 */
	private boolean sendToNode(String path, byte[] data, String nodeId) {
		GoogleApiClient client1 = connect();
		boolean connected = client1 != null;
		if (connected) {
			MessageApi.SendMessageResult response =
					Wearable.MessageApi
							.sendMessage(client1, nodeId, path, data)
							.a(TimeUnit.SECONDS);
			if (response.getStatus().isSuccess()) {
				return true;
			}
		}
		return false;
	}

	// Returns a connected wearable client, or null if Play Services is unavailable or the connection fails.
	private GoogleApiClient connect() {
		boolean connected = false;
		// The availability check runs only while no client has been built; a non-zero result
		// returns null without creating one, so the next call checks again.
		if (client == null) {
			if (b_2.a().a(this) != 0) {
				return null;
			}

			client = new GoogleApiClient.Builder(this)
					.addApi(Wearable.API)
					.build();
		}

		// A connect attempt is made only when not already connected, and the isConnected check
		// after it decides the result, so a failed attempt returns null but keeps the client in
		// the field for the next call to retry.
		if (!client.isConnected()) {
			client.a(TimeUnit.SECONDS);
		}
		if (client.isConnected()) {
			connected = true;
		}

		if (connected) {
			return client;
		}
		return null;
	}

	@Override
	public void onDestroy() {
		// Runs when the service stops after its queue is drained; clearing the field means the
		// next intent builds a fresh client.
		if (client != null) {
			client.disconnect();
			client = null;
		}
		super.onDestroy();
	}

}
