/*
 * Runs one translated conversation as a state machine. Each incoming message is checked by
 * isValidMessage, dispatched by type to a handler, and answered with ConversationStateMessage
 * snapshots built from the shared fields. A start message moves the state from DEFAULT to SETUP,
 * and it reaches IDLE once a join leaves two or more participants. While one participant holds the
 * microphone under a fresh session id the state is BUSY, and it returns to IDLE when that holder
 * releases it or submits an entry. processMessage returns false when an unknown message type
 * arrives or when a leave drops the conversation to one or zero participants.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.coordinator;

import android.content.Context;
import android.util.Pair;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.AbstractConversationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.ConversationEntryMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.ConversationInvitationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.ConversationStateMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.MicrophoneReleaseMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.MicrophoneRequestMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.PollMicrophoneMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.StartConversationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.UpdateConversationParticipationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.AbstractParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.PhoneOnlyParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.PhoneParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.TestConversationParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.WatchParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ConversationCoordinator extends ConversationProcessor {
    /**
     * Numeric states written into every state message. DEFAULT lasts until a start is accepted and
     * SETUP while fewer than two participants have joined. IDLE means the microphone is free and
     * BUSY that one participant holds it. ENDED follows endConversation or a leave that leaves one
     * or no participants.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_SETUP = 1;
    public static final int STATE_IDLE = 2;
    public static final int STATE_BUSY = 3;
    public static final int STATE_ENDED = 4;
    /**
     * Sender id put on every message the coordinator itself builds.
     */
    public static final String CONVERSATION_COORDINATOR = "CONVERSATION_COORDINATOR";
    public static final String TYPE_ANDROID_PHONE = "ANDROID_PHONE";
    private static final String TAG = "c";

    /**
     * Count of accepted entries, starting at 0. Each accepted entry increments it before taking
     * its number, so the first entry is numbered 1; state messages also report it as the number of
     * entries.
     */
    protected int lastConversationEntryNumber;
    private Entry lastConversationEntry;
    /**
     * Entry accepted before lastConversationEntry. The two are shifted together when an entry is
     * accepted, so state messages carry the two most recent entries.
     */
    private Entry previousConversationEntry;
    /**
     * Holder and session id are set together with BUSY when a request is granted, and cleared
     * together when the state returns to IDLE.
     */
    private String microphoneHolderId;
    /**
     * An entry is accepted only if its own id equals this session id.
     */
    private String microphoneSessionId;
    /**
     * Sender of the accepted start message; nothing in this class changes it afterward.
     */
    private String conversationOwnerId;
    private int conversationState;
    /**
     * Current participants keyed by sender id. Membership decides whose messages pass
     * isValidMessage and who receives broadcasts.
     */
    private Map<String, AbstractParticipant> conversationParticipantMap;
    /**
     * Participant id to language code, written on start and on join but not pruned on leave; each
     * accepted entry is given this map.
     */
    private Map<String, String> ownerIdLanguageCodeMap;
    /**
     * Language code to the ids of current participants using it. A key is removed once its set
     * empties, so the key set sent as supported languages covers only present speakers.
     */
    private HashMap<String, HashSet<String>> supportedLanguages;
    private String locationCountry;
    private String locationCity;
    private Pair<Double, Double> locationCoordinates;
    private String type;
    /**
     * Everyone invited at start. They also receive the final ENDED state, even if they never
     * joined.
     */
    private ArrayList<AbstractParticipant> invitedParticipants;
    /**
     * Every language code that has joined; nothing removes codes from it.
     */
    private HashSet<String> languagesUsed;
    private ArrayList<Entry> conversationHistory;
    /**
     * Time zone and creation time are captured once at construction and sent unchanged in every
     * state message.
     */
    private String timeStampTimeZoneId;
    private long conversationCreatedTimeStamp;

    /**
     * Starts in STATE_DEFAULT with a random conversation id; type is echoed as the coordinator
     * type in invitations.
     */
    public ConversationCoordinator(String type) {
        conversationHistory = new ArrayList<>();
        conversationParticipantMap = new HashMap<>();
        ownerIdLanguageCodeMap = new HashMap<>();

        conversationId = AppUtils.randomUuid();
        lastConversationEntry = null;
        previousConversationEntry = null;
        lastConversationEntryNumber = 0;
        microphoneHolderId = null;
        conversationState = STATE_DEFAULT;
        supportedLanguages = new HashMap<>();
        languagesUsed = new HashSet<>();
        locationCoordinates = null;
        this.type = type;
        invitedParticipants = new ArrayList<>();
        timeStampTimeZoneId = TimeZone.getDefault().getID();
        conversationCreatedTimeStamp = System.currentTimeMillis();

    }

    public String getConversationId() {
        return conversationId;
    }

    public Pair<Double, Double> getLocationCoordinates() {
        return locationCoordinates;
    }

    public void setLocationCoordinates(Pair<Double, Double> locationCoordinates) {
        this.locationCoordinates = locationCoordinates;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public void setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
    }

    @Override
    public boolean processMessage(Context context, AbstractConversationMessage message) {
        // A rejected message is still answered. A sender naming another conversation is told that
        // conversation has ENDED, and any other rejected sender receives the full state with
        // history. Returning true keeps the service running either way.
        if (!isValidMessage(message)) {

            AbstractParticipant sender = buildParticipant(message.getSenderId(), null, message.getSenderDeviceType());
            if (sender != null) {
                // Example: a device still sending for an older conversation id gets back a state
                // message carrying that old id and STATE_ENDED.
                if (message.getConversationId() != null && !message.getConversationId().equals(conversationId)) {
                    ConversationStateMessage response = new ConversationStateMessage();
                    response.setConversationId(message.getConversationId());
                    response.setLocationCountry(locationCountry);
                    response.setId(AppUtils.randomUuid());
                    response.setSenderId(CONVERSATION_COORDINATOR);
                    response.setState(ConversationCoordinator.STATE_ENDED);

                    sender.sendMessage(context, response);
                } else {
                    sendConversationStateMessage(context, sender, true);
                }
            }

            return true;
        }

        switch (message.getMessageType()) {
            case "CONVERSATION_ENTRY":
                return handleConversationEntryMessage(context, (ConversationEntryMessage) message);
            case "CONVERSATION_STATE":
                return handleConversationStateMessage(context, (ConversationStateMessage) message);
            case "MICROPHONE_REQUEST":
                return handleMicrophoneRequestMessage(context, (MicrophoneRequestMessage) message);
            case "MICROPHONE_RELEASE":
                return handleReleaseMicrophoneReleaseMessage(context, (MicrophoneReleaseMessage) message);
            case "START_CONVERSATION":
                return handleStartConversationMessage(context, (StartConversationMessage) message);
            case "POLL_MICROPHONE":
                return handlePollMicrophoneMessage(context, (PollMicrophoneMessage) message);
            case "UPDATE_CONVERSATION_PARTICIPATION":
                return handleUpdateConversationParticipationMessage(context, (UpdateConversationParticipationMessage) message);
            // Ended and invitation messages are accepted with no action and return true. Unknown
            // types return false, which makes the service stop itself for that start.
            case "CONVERSATION_ENDED":
                break;
            case "CONVERSATION_INVITATION":
                break;
            default:
                return false;

        }
        return true;
    }

    public void endConversation(Context context) {
        endConversation(context, true);
    }

    public void endConversation(Context context, boolean notifyParticipants) {
        // The state is set before notifying, so the broadcasts to current participants and to
        // invitees already carry STATE_ENDED. onConversationEnded runs whether or not anyone was
        // notified.
        conversationState = STATE_ENDED;
        if (notifyParticipants) {
            sendConversationStateMessageToAllParticipants(context, conversationParticipantMap.values(), false);
            sendConversationStateMessageToAllParticipants(context, invitedParticipants, false);
        }

        onConversationEnded();
    }

    private boolean handleConversationEntryMessage(Context context, ConversationEntryMessage message) {
        // An entry counts only while BUSY and only if its id equals the current microphone session
        // id, so an entry from a released or replaced session is rejected.
        boolean hasConversationEntry = conversationState == STATE_BUSY && message.getConversationEntry() != null && message.getConversationEntry().getId() != null
                && message.getConversationEntry().getId().equals(microphoneSessionId);
        if (hasConversationEntry) {
            // Accepting an entry numbers it, stamps it with server time and this conversation id,
            // frees the microphone and returns to IDLE, then broadcasts the new state. Example:
            // with 2 earlier entries the new one becomes number 3 and lastConversationEntry, and
            // the old last entry becomes previous.
            lastConversationEntryNumber++;
            Entry entry = message.getConversationEntry();
            entry.setOwnerIdLangCodeMap(ownerIdLanguageCodeMap);
            entry.setTimestamp(System.currentTimeMillis());
            entry.setConversationId(conversationId);
            entry.setEntryNumber(lastConversationEntryNumber);
            conversationState = STATE_IDLE;
            microphoneSessionId = null;
            microphoneHolderId = null;
            conversationHistory.add(entry);
            previousConversationEntry = lastConversationEntry;
            lastConversationEntry = entry;

            sendConversationStateMessageToAllParticipants(context, conversationParticipantMap.values(), false);
        } else {
            // A rejected entry gets no error; its sender, if a participant, just receives the
            // current state.
            AbstractParticipant sender = conversationParticipantMap.get(message.getSenderId());
            if (sender != null) {
                sendConversationStateMessage(context, sender, false);
            }
        }

        return true;
    }

    private boolean handleConversationStateMessage(Context context, ConversationStateMessage message) {
        AbstractParticipant sender = conversationParticipantMap.get(message.getSenderId());
        if (sender == null) {
            ConversationInvitationMessage invitation = new ConversationInvitationMessage();
            updateConversationMessageData(invitation);
            invitation.setCoordinatorType(type);

            WatchParticipant participant = new WatchParticipant();
            participant.setId(message.getSenderId());

            participant.sendMessage(context, invitation);
        } else {
            // The sender's isRequestHistory flag decides whether the full entry history is
            // attached.
            sendConversationStateMessageByParticipantId(context, message.getSenderId(), message.isRequestHistory());
        }
        return true;
    }

    private boolean handleMicrophoneRequestMessage(Context context, MicrophoneRequestMessage requestMessage) {
        // A request while not IDLE, for example while another participant holds the microphone, is
        // refused by resending the requester the state, which names the current holder.
        if (conversationState != STATE_IDLE) {
            sendConversationStateMessageByParticipantId(context, requestMessage.getSenderId(), false);
        } else {
            // Granting records the holder, opens BUSY with a fresh random session id and tells all
            // participants, so the holder learns the session id its entry must carry.
            microphoneHolderId = requestMessage.getSenderId();
            conversationState = STATE_BUSY;
            microphoneSessionId = AppUtils.randomUuid();
            sendConversationStateMessageToAllParticipants(context, conversationParticipantMap.values(), false);
        }

        return true;
    }

    private boolean handleReleaseMicrophoneReleaseMessage(Context context, MicrophoneReleaseMessage message) {
        // A release counts only while BUSY, from the current holder and with the current session
        // id. Anything else, such as a late release from a finished session, just resends that
        // sender the state.
        if (conversationState != STATE_BUSY || !message.getSenderId().equals(microphoneHolderId) || !message.getMicrophoneSessionId().equals(microphoneSessionId)) {
            sendConversationStateMessageByParticipantId(context, message.getSenderId(), false);
        } else {
            microphoneHolderId = null;
            microphoneSessionId = null;
            conversationState = STATE_IDLE;
            sendConversationStateMessageToAllParticipants(context, conversationParticipantMap.values(), false);
        }

        return true;
    }

    private boolean handleStartConversationMessage(Context context, StartConversationMessage startConversationMessage) {
        // Only a coordinator still in DEFAULT accepts a start; later starts get the current state
        // back.
        if (conversationState != STATE_DEFAULT) {
            sendConversationStateMessageByParticipantId(context, startConversationMessage.getSenderId(), false);
        } else {
            AbstractParticipant senderParticipant = buildParticipant(startConversationMessage.getSenderId(), startConversationMessage.getSenderLanguageCode(), startConversationMessage.getSenderDeviceType());
            if (senderParticipant == null) {
                return true;
            }

            conversationOwnerId = startConversationMessage.getSenderId();

            List<AbstractParticipant> participantInvites = buildParticipantListForInvitations(startConversationMessage.getParticipants().values());
            conversationState = STATE_SETUP;
            // When isInviteSender is false, the sender joins at once and gets the state. When it
            // is true, the sender is only invited like the others and must join later through a
            // participation update.
            if (!startConversationMessage.isInviteSender()) {
                conversationParticipantMap.put(startConversationMessage.getSenderId(), senderParticipant);
                ownerIdLanguageCodeMap.put(startConversationMessage.getSenderId(), startConversationMessage.getSenderLanguageCode());
                if (!supportedLanguages.containsKey(senderParticipant.getLanguageCode())) {
                    supportedLanguages.put(senderParticipant.getLanguageCode(), new HashSet<String>());
                }

                supportedLanguages.get(senderParticipant.getLanguageCode()).add(senderParticipant.getId());
                languagesUsed.add(senderParticipant.getLanguageCode());
                sendConversationStateMessage(context, senderParticipant, false);
            } else {
                participantInvites.add(senderParticipant);
            }

            // Invitees are remembered so the final ENDED state reaches them too; each invitation
            // suggests that invitee's own language code.
            if (!participantInvites.isEmpty()) {
                invitedParticipants.addAll(participantInvites);

                for (AbstractParticipant participant : participantInvites) {
                    ConversationInvitationMessage invitation = new ConversationInvitationMessage();
                    updateConversationMessageData(invitation);
                    invitation.setCoordinatorType(type);
                    invitation.setSuggestedLanguageCode(participant.getLanguageCode());

                    participant.sendMessage(context, invitation);
                }
            }
        }

        return true;
    }

    /**
     * Poll messages are accepted without changing state or replying.
     */
    private boolean handlePollMicrophoneMessage(Context context, PollMicrophoneMessage message) {
        return true;
    }

    private boolean handleUpdateConversationParticipationMessage(Context context, UpdateConversationParticipationMessage message) {
        AbstractParticipant participant = buildParticipant(message.getSenderId(), message.getSenderLanguageCode(), message.getSenderDeviceType());

        if (participant == null) {
            return true;
        }

        // Request type 1 joins the conversation, any other leaves it
        if (message.getRequestType() == 1) {
            // A repeated join from an existing participant changes nothing and only resends its
            // state.
            if (!conversationParticipantMap.containsKey(participant.getId())) {
                conversationParticipantMap.put(participant.getId(), participant);
                ownerIdLanguageCodeMap.put(participant.getId(), participant.getLanguageCode());
                if (!supportedLanguages.containsKey(participant.getLanguageCode())) {
                    supportedLanguages.put(participant.getLanguageCode(), new HashSet<String>());
                }

                supportedLanguages.get(participant.getLanguageCode()).add(participant.getId());
                languagesUsed.add(participant.getLanguageCode());
                // Example: from DEFAULT or SETUP, the first joiner makes the map size 1 and the
                // state SETUP, and the second makes it 2 and opens IDLE. Joins while IDLE, BUSY or
                // ENDED leave the state unchanged.
                if (conversationParticipantMap.size() > 1 && (conversationState == STATE_DEFAULT || conversationState == STATE_SETUP)) {
                    conversationState = STATE_IDLE;
                } else if (conversationState == STATE_DEFAULT || conversationState == STATE_SETUP) {
                    conversationState = STATE_SETUP;
                }

                sendConversationStateMessageToAllParticipants(context, conversationParticipantMap.values(), false);
            }

            sendConversationStateMessage(context, participant, false);
            return true;
        } else {
            // Leaving removes the participant and its language membership, but its
            // ownerIdLanguageCodeMap entry and languagesUsed code stay. A leave from a non-member
            // returns true with no reply.
            if (conversationParticipantMap.containsKey(participant.getId())) {
                conversationParticipantMap.remove(participant.getId());
                supportedLanguages.get(participant.getLanguageCode()).remove(participant.getId());
                if (supportedLanguages.get(participant.getLanguageCode()).isEmpty()) {
                    supportedLanguages.remove(participant.getLanguageCode());
                }

                // With more than one participant left the conversation continues, and a leaving
                // microphone holder frees the microphone back to IDLE. Example: of 3 participants
                // one leaves and 2 carry on; of 2, one leaves and the conversation ends.
                if (conversationParticipantMap.size() > 1) {
                    if (participant.getId().equals(microphoneHolderId)) {
                        microphoneHolderId = null;
                        microphoneSessionId = null;
                        conversationState = STATE_IDLE;
                    }
                    sendConversationStateMessageToAllParticipants(context, conversationParticipantMap.values(), false);
                    sendConversationStateMessage(context, participant, false);
                    return true;
                } else {
                    // Ending notifies the remaining participants, the invitees and the leaver,
                    // then returns false so the service stops itself.
                    conversationState = STATE_ENDED;

                    sendConversationStateMessageToAllParticipants(context, conversationParticipantMap.values(), false);
                    sendConversationStateMessageToAllParticipants(context, invitedParticipants, false);
                    sendConversationStateMessage(context, participant, false);
                    onConversationEnded();
                    return false;
                }
            } else {
                return true;
            }
        }
    }


    /**
     * Picks a participant class from the device-type string and sets the id and the language,
     * which may be null. An unrecognised type throws IllegalArgumentException instead of
     * returning.
     */
    private AbstractParticipant buildParticipant(String senderId, String languageCode, String deviceType) {
        AbstractParticipant senderParticipant;
        switch (deviceType) {
            case "DEVICE_TYPE_PHONE":
                senderParticipant = new PhoneParticipant();
                break;
            case "DEVICE_TYPE_WATCH":
                senderParticipant = new WatchParticipant();
                break;
            case "DEVICE_TYPE_PHONE_ONLY":
                senderParticipant = new PhoneOnlyParticipant();
                break;
            case "DEVICE_TYPE_TEST":
                senderParticipant = new TestConversationParticipant();
                break;
            default:
                throw new IllegalArgumentException("Not supported participant type");
        }
        senderParticipant.setId(senderId);
        senderParticipant.setLanguageCode(languageCode);
        return senderParticipant;
    }

    /**
     * Copies the invitees into a new ArrayList so the start handler can append the sender without
     * changing the message's own collection.
     */
    private List<AbstractParticipant> buildParticipantListForInvitations(Collection<AbstractParticipant> participants) {
        List<AbstractParticipant> res = new ArrayList<>();
        for (AbstractParticipant participant : participants) {
            res.add(participant);
        }

        return res;
    }

    /**
     * A message passes only if it is non-null and belongs to this conversation (start messages may
     * carry any id). It also needs a non-empty sender id and message id. It must come from a
     * current participant, unless it is a start or participation update.
     */
    private boolean isValidMessage(AbstractConversationMessage conversationMessage) {
        if (conversationMessage == null) {
            return false;
        }

        if (!conversationId.equals(conversationMessage.getConversationId()) && !conversationMessage.getMessageType().equals("START_CONVERSATION")) {
            return false;
        }

        if (conversationMessage.getSenderId() == null || conversationMessage.getSenderId().isEmpty()) {
            return false;
        }

        if (conversationMessage.getId() == null || conversationMessage.getId().isEmpty()) {
            return false;
        }

        return conversationParticipantMap.containsKey(conversationMessage.getSenderId())
                || conversationMessage.getMessageType().equals("UPDATE_CONVERSATION_PARTICIPATION")
                || conversationMessage.getMessageType().equals("START_CONVERSATION");
    }

    /**
     * Ids that are not current participants are silently ignored.
     */
    private void sendConversationStateMessageByParticipantId(Context context, String participantId, boolean sendHistory) {
        if (conversationParticipantMap.containsKey(participantId)) {
            sendConversationStateMessage(context, conversationParticipantMap.get(participantId), sendHistory);
        }
    }

    /**
     * Wraps one recipient in a list so single replies reuse the same snapshot builder.
     */
    private void sendConversationStateMessage(Context context, AbstractParticipant participant, boolean sendHistory) {
        ArrayList<AbstractParticipant> toParticipants = new ArrayList<>();
        toParticipants.add(participant);
        sendConversationStateMessageToAllParticipants(context, toParticipants, sendHistory);
    }

    /**
     * Builds one snapshot of coordinator state and sends that same message object to every
     * recipient. History is attached only when sendHistory is true and is otherwise null.
     */
    private void sendConversationStateMessageToAllParticipants(Context context, Collection<AbstractParticipant> toParticipants, boolean sendHistory) {
        ConversationStateMessage response = new ConversationStateMessage();
        updateConversationMessageData(response);

        response.setLastConversationEntry(lastConversationEntry);
        response.setPreviousConversationEntry(previousConversationEntry);
        response.setLastConversationEntryNumber(lastConversationEntryNumber);
        response.setState(conversationState);
        response.setMicrophoneHolderId(microphoneHolderId);
        response.setMicrophoneSessionId(microphoneSessionId);
        response.setParticipants(conversationParticipantMap.values());
        response.setSupportedLanguages(supportedLanguages.keySet());
        response.setConversationOwnerId(conversationOwnerId);
        response.setTimeStampTimeZoneId(timeStampTimeZoneId);
        response.setConversationCreatedTimeStamp(conversationCreatedTimeStamp);
        response.setNumberOfParticipants(conversationParticipantMap.size());
        response.setNumberOfEntries(lastConversationEntryNumber);
        response.setLocationCity(locationCity);
        response.setLocationCountry(locationCountry);
        response.setLocationCoordinates(locationCoordinates);
        response.setLanguagesUsed(languagesUsed);
        response.setEntries(null);

        if (sendHistory) {
            response.setEntries(conversationHistory);
        }

        sendMessageToAllParticipants(context, response, toParticipants);
    }

    /**
     * Every outgoing message gets this conversation's id, a fresh random message id and the
     * coordinator as sender.
     */
    private void updateConversationMessageData(AbstractConversationMessage message) {
        message.setConversationId(conversationId);
        message.setId(AppUtils.randomUuid());
        message.setSenderId(CONVERSATION_COORDINATOR);
    }

    /**
     * Empty hook called after the conversation ends, through endConversation or a leave that
     * leaves one or no participants; subclasses can override it.
     */
    public void onConversationEnded() {

    }

    @Override
    public void finish() {

    }
}
