package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation;

import android.content.Context;
import android.util.Log;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.AbstractClassAdapter;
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
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.proxy.AbstractConversationCoordinatorProxy;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractConversationManager {
    private static final String TAG = "AbstractConversationManager";

    /**
     * Represents the conversation when it is not yet defined.
     */
    private final static int STATE_DEFAULT = 0;

    /**
     * Represents the conversation when it has been initiated and is waiting
     * for Conversation State Confirmation from the Coordinator.
     */
    private final static int STATE_STARTING = 1;

    /**
     * Represents the conversation when it is idle and floats between Waiting
     * for Mic, WaitingForEntry, or Ended.
     */
    private final static int STATE_IDLE = 2;

    /**
     * Represents the conversation when it has Mic Request and is waiting
     * for Conversation State Confirmation from the Coordinator.
     */
    private final static int STATE_WAITING_FOR_MIC = 3;

    /**
     * Represents the conversation when user acquired mic and is speaking but not sending
     * conversation entry yet.
     */
    private final static int STATE_SPEAKING = 4;

    /**
     * Represents the conversation when user released the mic and waiting for conversation entry
     * from other participants.
     */
    private final static int STATE_WAITING_FOR_ENTRY = 5;

    /**
     * Represents the conversation when user just sent conversation entry and waiting for
     * State Confirmation from Coordinator.
     */
    private final static int STATE_SENDING_ENTRY = 6;

    /**
     * Represents the conversation when user just leave the conversation and waiting for State
     * Confirmation from Coordinator.
     */
    private final static int STATE_ENDED = 7;

    /**
     * Represents the conversation when user just indicated MIC_RELEASE and waiting for
     * State Confirmation from Coordinator.
     */
    private final static int STATE_RELEASING_MIC = 8;

    /**
     * Represents the conversation when this participant has received an invitation that
     * has not been answered yet.
     */
    private final static int STATE_INVITATION_PENDING = 9;

    /**
     * Represents the conversation when this user is currently joining the conversation.
     */
    private final static int STATE_JOINING = 10;

    /**
     * Represents the conversation when user is waiting for other conversation participants.
     */
    private final static int STATE_WAITING_FOR_PARTICIPANTS = 11;

    private boolean joinedConversation;

    public interface ConversationManagerInterface {

        /**
         * Called when this user receives a conversation invitation.
         */
        void onInvitationPending();

        /**
         * Called when this user receives a conversation invitation with the speakerLanguageCode.
         * @param speakerLanguageCode The suggested language code.
         */
        void onInvitationPendingWithSuggestedLanguage(String speakerLanguageCode);

        /**
         * Called when this user is starting/joining the conversation.
         */
        void onSettingUpConversation();

        /**
         * Called when this user is the new Speaker in the conversation.
         */
        void onMicrophoneAcquired();

        /**
         * Called when this user is no longer the speaker in the conversation.
         */
        void onMicrophoneTaken();

        /**
         * Called when there is a received conversation entry while waiting/ idle.
         */
        void onConversationIdle();

        /**
         * Called when this user left the conversation or the conversation has timed out.
         */
        void onConversationEnded();
    }

    // data
    private String conversationId;
    private String conversationLocationCountry;
    private int lastEntryNumber;
    private Entry previousTranslation;
    private Entry currentTranslation;
    private Collection<String> supportedLanguageCodes;
    private String microphoneSessionId;
    private AbstractParticipant sender;
    private int state;
    private transient WeakReference<ConversationManagerInterface> weakReferenceConversationManagerInterface;
    protected transient WeakReference<Context> weakReferenceApplicationContext;

    protected AbstractConversationCoordinatorProxy conversationCoordinatorProxy;

    /**
     * Participants and the proxy are abstract, so both are registered with an adapter that keeps
     * their concrete class. Weak references are transient and are not serialized.
     */
    public static String serializeConversationManager(AbstractConversationManager abstractConversationManager) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(AbstractParticipant.class, new AbstractClassAdapter());
        gsonBuilder.registerTypeAdapter(AbstractConversationCoordinatorProxy.class, new AbstractClassAdapter());
        return gsonBuilder.create().toJson(abstractConversationManager);
    }

    /**
     * The context and listener are not serialized, so both are reattached after parsing; without
     * this every weak-reference get() would throw on null.
     */
    public static AbstractConversationManager deserializeConversationManager(String json
            , Type type
            , Context context
            , ConversationManagerInterface conversationManagerInterface) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(AbstractParticipant.class, new AbstractClassAdapter());
        gsonBuilder.registerTypeAdapter(AbstractConversationCoordinatorProxy.class, new AbstractClassAdapter());
        AbstractConversationManager abstractConversationManager = (AbstractConversationManager) gsonBuilder.create().fromJson(json, type);
        abstractConversationManager.setContext(context);
        abstractConversationManager.setConversationManagerInterface(conversationManagerInterface);
        return abstractConversationManager;
    }

    /**
     * Resets all conversation data to the default state; a subclass calls this before use. The
     * proxy is not set here.
     */
    protected void initializeConversationManager(Context context
            , AbstractParticipant sender
            , ConversationManagerInterface conversationManagerInterface) {

        // Only the application context is held, and weakly, so a stored manager never keeps an
        // activity alive.
        this.weakReferenceApplicationContext = new WeakReference<Context>(context.getApplicationContext());
        this.weakReferenceConversationManagerInterface = new WeakReference<ConversationManagerInterface>(conversationManagerInterface);

        this.sender = sender;
        this.previousTranslation = null;
        this.currentTranslation = null;
        this.conversationId = null;
        this.state = STATE_DEFAULT;
        this.supportedLanguageCodes = new ArrayList<>();
        this.microphoneSessionId = null;
        lastEntryNumber = 0;
    }

    public String getConversationLocationCountry() {
        return this.conversationLocationCountry;
    }

    public boolean hasJoinedConversation() {
        return this.joinedConversation;
    }

    /**
     * The mic is held only while speaking; waiting or releasing states report false.
     */
    public boolean hasMicrophone() {
        return this.state == STATE_SPEAKING;
    }

    public void setConversationCoordinatorProxy(AbstractConversationCoordinatorProxy conversationCoordinatorProxy) {
        this.conversationCoordinatorProxy = conversationCoordinatorProxy;
    }

    public AbstractParticipant getSender() {
        return this.sender;
    }

    public boolean isInvitationPending() {
        return this.state == STATE_INVITATION_PENDING;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getSenderLangCode() {
        if (this.sender == null) {
            return null;
        }
        return this.sender.getLanguageCode();
    }

    public void setSenderLanguageCode(String languageCode) {
        if (this.sender != null) {
            this.sender.setLanguageCode(languageCode);
        }
    }

    public String getPreviousTranslationPhrase() {
        return getPhraseFromEntry(this.previousTranslation);
    }

    public Entry getPreviousTranslation() {
        return this.previousTranslation;
    }

    public String getCurrentTranslationPhrase() {
        return getPhraseFromEntry(this.currentTranslation);
    }

    public Entry getCurrentTranslation() {
        return this.currentTranslation;
    }

    public int getLastEntryNumber() {
        return lastEntryNumber;
    }

    public Collection<String> getSupportedLanguageCodes() {
        return this.supportedLanguageCodes;
    }

    public String getMicrophoneSessionId() {
        return this.microphoneSessionId;
    }

    private void setConversationManagerInterface(ConversationManagerInterface conversationManagerInterface) {
        this.weakReferenceConversationManagerInterface = new WeakReference<ConversationManagerInterface>(conversationManagerInterface);
    }

    private void setContext(Context context) {
        this.weakReferenceApplicationContext = new WeakReference<Context>(context.getApplicationContext());
    }

    protected abstract void saveConversationHistory(Conversation conversation, List<Entry> entries);

    protected abstract void saveConversationData(Conversation conversation, Entry lastConversationEntry);

    protected abstract String getType();




    /**
     * Send a Start Conversation Message to the Coordinator.
     * @param participants HashMap of AbstractParticipant objects to be invited.
     */
    public void startAndJoinConversation(HashMap<String, AbstractParticipant> participants) {
        StartConversationMessage startConversationMessage = StartConversationMessage.buildStartConversationMessage(this.sender
                , participants);

        this.conversationCoordinatorProxy.sendMessageToCoordinator(this.weakReferenceApplicationContext.get(), startConversationMessage);

        this.state = STATE_STARTING;
    }

    /**
     * Send a Start Conversation Message to the Coordinator.
     * @param participants HashMap of AbstractParticipant objects to be invited.
     */
    public void startConversation(HashMap<String, AbstractParticipant> participants) {
        StartConversationMessage startConversationMessage = StartConversationMessage.buildStartConversationMessage(this.sender
                , participants);

        // Unlike startAndJoinConversation, this flags the message so the sender is invited rather
        // than joined directly.
        startConversationMessage.setInviteSender(true);

        this.conversationCoordinatorProxy.sendMessageToCoordinator(this.weakReferenceApplicationContext.get(), startConversationMessage);

        this.state = STATE_STARTING;
    }

    /**
     * Send a Conversation State Message to the Coordinator asking for the conversation state.
     * @param includeHistory Indicates if historic entries are requested.
     */
    public void requestConversationState(boolean includeHistory) {
        ConversationStateMessage conversationStateMessage = new ConversationStateMessage();

        conversationStateMessage.setConversationId(this.conversationId);
        conversationStateMessage.setSenderId(this.sender.getId());
        conversationStateMessage.setSenderDeviceType(this.sender.getDeviceType());
        conversationStateMessage.setRequestHistory(includeHistory);

        this.conversationCoordinatorProxy.sendMessageToCoordinator(this.weakReferenceApplicationContext.get(), conversationStateMessage);
    }

    /**
     * Send a Microphone Request Message to the Coordinator.
     */
    public void requestMicrophone() {
        MicrophoneRequestMessage microphoneRequestMessage = MicrophoneRequestMessage.buildMicrophoneRequestMessage(this.sender
                , this.conversationId);

        this.conversationCoordinatorProxy.sendMessageToCoordinator(this.weakReferenceApplicationContext.get(), microphoneRequestMessage);

        this.state = STATE_WAITING_FOR_MIC;
    }

    /**
     * Send a Microphone Release Message to the Coordinator.
     */
    public void releaseMicrophone() {
        // Without a session id this device does not hold the mic, so nothing is sent and the state
        // is unchanged.
        if (this.microphoneSessionId != null) {
            MicrophoneReleaseMessage microphoneReleaseMessage = MicrophoneReleaseMessage.buildMicrophoneReleaseMessage(this.sender
                    , this.conversationId
                    , this.microphoneSessionId);

            this.conversationCoordinatorProxy.sendMessageToCoordinator(this.weakReferenceApplicationContext.get(), microphoneReleaseMessage);

            this.state = STATE_RELEASING_MIC;
        }
    }

    /**
     * Send a Conversation Entry Message to the Coordinator.
     * @param entry The entry to be added in the conversation.
     */
    public void sendConversationEntry(Entry entry) {
        ConversationEntryMessage conversationEntryMessage = new ConversationEntryMessage();

        conversationEntryMessage.setConversationId(this.conversationId);
        conversationEntryMessage.setId(entry.getId());
        conversationEntryMessage.setSenderId(this.sender.getId());
        conversationEntryMessage.setSenderDeviceType(this.sender.getDeviceType());
        conversationEntryMessage.setConversationEntry(entry);

        // The current entry becomes previous before the new one is stored, and the counter is
        // bumped locally so a later state message with the same number is not treated as new.
        this.previousTranslation = this.currentTranslation;
        this.currentTranslation = entry;
        this.lastEntryNumber++;

        this.conversationCoordinatorProxy.sendMessageToCoordinator(this.weakReferenceApplicationContext.get(), conversationEntryMessage);

        // The state is set only after sending; the coordinator's state message later moves it on.
        this.state = STATE_SENDING_ENTRY;
    }

    /**
     * Send an UpdateConversationParticipation Message to the Coordinator. Sender is added to the
     * existing participants.
     */
    public void joinConversation() {
        UpdateConversationParticipationMessage updateConversationParticipationMessage = UpdateConversationParticipationMessage.buildUpdateConversationParticipationMessage(this.sender
                , this.conversationId
                , 1);

        this.conversationCoordinatorProxy.sendMessageToCoordinator(this.weakReferenceApplicationContext.get(), updateConversationParticipationMessage);

        this.state = STATE_JOINING;
    }

    /**
     * Send an UpdateConversationParticipation Message to the Coordinator. Sender is removed to the
     * existing participants.
     */
    public void leaveConversation() {
        UpdateConversationParticipationMessage updateConversationParticipationMessage = UpdateConversationParticipationMessage.buildUpdateConversationParticipationMessage(this.sender
                , this.conversationId
                , 2);

        this.conversationCoordinatorProxy.sendMessageToCoordinator(this.weakReferenceApplicationContext.get(), updateConversationParticipationMessage);

        this.state = STATE_ENDED;
    }

    /**
     * Send an UpdateConversationParticipation Message to the Coordinator as part of the Conversation
     * Setup abandonment. Sender is removed to the existing participants.
     */
    public void abandonConversationSetup() {
        // Unlike leaveConversation, the id is cleared before sending, so later messages for this
        // conversation fail validation; the message was already built with the old id.
        UpdateConversationParticipationMessage updateConversationParticipationMessage = UpdateConversationParticipationMessage.buildUpdateConversationParticipationMessage(this.sender
                , this.conversationId
                , 2);

        this.state = STATE_ENDED;
        this.conversationId = null;

        this.conversationCoordinatorProxy.sendMessageToCoordinator(this.weakReferenceApplicationContext.get(), updateConversationParticipationMessage);
    }


    /**
     * Process an AbstractConversationMessage sent from the Conversation Coordinator.
     * @param conversationMessage The Abstract Conversation Message Object to be processed.
     */
    public void processMessage(AbstractConversationMessage conversationMessage) {

        if (!isValidMessage(conversationMessage)) {
            return;
        }

        // Joining is latched once and never reset here. A state message counts only if this sender
        // appears among its participants; any other type except an invitation counts as joined,
        // since it implies this device is already in the conversation.
        if (!hasJoinedConversation()) {
            if (conversationMessage.getMessageType().equals("CONVERSATION_STATE")) {
                ConversationStateMessage message = (ConversationStateMessage) conversationMessage;
                if (message.getParticipants() != null) {
                    for (AbstractParticipant abstractParticipant : message.getParticipants()) {
                        if (this.sender.getId().equals(abstractParticipant.getId())) {
                            this.joinedConversation = true;
                            break;
                        }
                    }
                }
            } else if (!conversationMessage.getMessageType().equals("CONVERSATION_INVITATION")) {
                this.joinedConversation = true;
            }
        }

        //Determine the Message Type.
        switch (conversationMessage.getMessageType()) {
            case "CONVERSATION_INVITATION":
                this.handleConversationInvitationMessage((ConversationInvitationMessage) conversationMessage);
                break;
            case "CONVERSATION_STATE":
                this.handleConversationStateMessage((ConversationStateMessage) conversationMessage);
                break;
            case "POLL_MICROPHONE":
                this.handlePollMicrophoneMessage((PollMicrophoneMessage) conversationMessage);
                break;
            case "MICROPHONE_RELEASE":
                break;
            case "MICROPHONE_REQUEST":
                break;
            case "START_CONVERSATION":
                break;
            case "CONVERSATION_ENTRY":
                break;
            case "UPDATE_CONVERSATION_PARTICIPATION":
                break;
            default:
                break;
        }
    }

    /**
     * Called when an invitation message was received from the Conversation Coordinator.
     * @param conversationInvitationMessage The invitation message sent from the coordinator.
     */
    private void handleConversationInvitationMessage(ConversationInvitationMessage conversationInvitationMessage) {
        // Invitations are ignored once a conversation is under way, so an invitation cannot
        // overwrite the id or state of an active one. Only the default and starting states accept
        // one.
        if (this.state != STATE_DEFAULT && this.state != STATE_STARTING) {
            return;
        }

        // A proxy set earlier is kept; one is built from the invitation only when none exists,
        // such as after a plain initialization.
        if (this.conversationCoordinatorProxy == null) {
            this.conversationCoordinatorProxy = AbstractConversationCoordinatorProxy.buildConversationCoordinatorProxy(conversationInvitationMessage.getSenderId()
                    , conversationInvitationMessage.getCoordinatorType()
                    , this.getType());
        }

        this.conversationId = conversationInvitationMessage.getConversationId();

        this.state = STATE_INVITATION_PENDING;

        ConversationManagerInterface conversationManagerInterface = this.weakReferenceConversationManagerInterface.get();
        if (conversationManagerInterface != null) {
            // Only one callback fires: the suggested-language variant when the invitation carries
            // a code, otherwise the plain one.
            if (conversationInvitationMessage.getSuggestedLanguageCode() != null) {
                conversationManagerInterface.onInvitationPendingWithSuggestedLanguage(conversationInvitationMessage.getSuggestedLanguageCode());
                return;
            }
            conversationManagerInterface.onInvitationPending();
        }
    }

    private Conversation buildConversationFromConversationStateMessage(ConversationStateMessage conversationStateMessage) {
        Conversation conversation = new Conversation();
        conversation.setId(this.conversationId);
        conversation.setParticipantSize(conversationStateMessage.getNumberOfParticipants());
        conversation.setHistoryTimeStamp(conversationStateMessage.getConversationCreatedTimeStamp());
        // Both timestamps use the conversation creation time.
        conversation.setConversationTimeStamp(conversationStateMessage.getConversationCreatedTimeStamp());
        conversation.setConversationTimeStampTimeZoneId(conversationStateMessage.getTimeStampTimeZoneId());
        conversation.setSupportedLanguageCodes(new ArrayList<>(this.supportedLanguageCodes));
        conversation.setNumOfEntries(conversationStateMessage.getLastConversationEntryNumber());
        conversation.setLocationCoordinates(conversationStateMessage.getLocationCoordinates());
        conversation.setLocationCity(conversationStateMessage.getLocationCity());
        conversation.setOwnerId(conversationStateMessage.getConversationOwnerId());
        // Placeholder text stored with every saved conversation.
        conversation.setSummary("Summary not implemented yet");

        return conversation;
    }

    /**
     * Called when a conversation state message was received from the Conversation Coordinator.
     * @param conversationStateMessage The conversation state message sent from the coordinator.
     */
    private void handleConversationStateMessage(ConversationStateMessage conversationStateMessage) {
        // With no live listener the whole message is dropped, including the entry counter and
        // state changes, so state stays as it was until a later message arrives.
        ConversationManagerInterface conversationManagerInterface = this.weakReferenceConversationManagerInterface.get();

        if (conversationManagerInterface == null) {
            return;
        }

        this.conversationLocationCountry = conversationStateMessage.getLocationCountry();

        // Replaces the list created at initialization; an empty list is used if the message has
        // none, so the log call in the IDLE branch never sees null.
        this.supportedLanguageCodes = conversationStateMessage.getSupportedLanguages() != null
                ? conversationStateMessage.getSupportedLanguages()
                : new ArrayList<String>();

        // A newer entry number means entries were added elsewhere. If the gap is more than one,
        // the missed entries are saved from the message's history, or a full state with history is
        // requested when none came. Example: local 3, incoming 6 means entries 4 and 5 were
        // missed, so history is needed; incoming 4 only replaces the previous and current
        // translations.
        if (conversationStateMessage.getLastConversationEntryNumber() > this.lastEntryNumber) {
            this.previousTranslation = conversationStateMessage.getPreviousConversationEntry();
            this.currentTranslation = conversationStateMessage.getLastConversationEntry();
            if (conversationStateMessage.getLastConversationEntryNumber() > this.lastEntryNumber + 1) {
                List<Entry> entries = conversationStateMessage.getEntries();
                if (entries != null) {
                    this.saveConversationHistory(this.buildConversationFromConversationStateMessage(conversationStateMessage), entries);
                    this.lastEntryNumber = conversationStateMessage.getLastConversationEntryNumber();
                } else {
                    this.requestConversationState(true);
                }
            } else {
                // Advanced only when the incoming number is larger and no history is outstanding,
                // so a stale or repeated state message never moves the counter backwards.
                this.lastEntryNumber = conversationStateMessage.getLastConversationEntryNumber();
            }
        }

        //Determine the Conversation State
        switch (conversationStateMessage.getState()) {
            case 1:
                //State: SETUP
                this.state = STATE_WAITING_FOR_PARTICIPANTS;
                this.microphoneSessionId = null;
                // In SETUP the id is taken from the coordinator, which is how a manager that
                // started with a null id learns its conversation id.
                this.conversationId = conversationStateMessage.getConversationId();
                conversationManagerInterface.onSettingUpConversation();
                break;
            case 2:
                //State: IDLE
                this.state = STATE_IDLE;
                this.microphoneSessionId = null;
                Log.d(TAG, "SupportedLanguages: " + this.supportedLanguageCodes.toString());
                // The listener is told before the data is saved.
                conversationManagerInterface.onConversationIdle();
                Entry entry = conversationStateMessage.getLastConversationEntry();

                this.saveConversationData(this.buildConversationFromConversationStateMessage(conversationStateMessage), entry);
                break;
            case 3:
                //State: HAS_MIC
                if (conversationStateMessage.getMicrophoneHolderId().equals(this.sender.getId())) {
                    //mic was acquired
                    this.microphoneSessionId = conversationStateMessage.getMicrophoneSessionId();
                    this.state = STATE_SPEAKING;
                    conversationManagerInterface.onMicrophoneAcquired();
                } else {
                    //mic was taken
                    this.microphoneSessionId = null;
                    this.state = STATE_WAITING_FOR_ENTRY;
                    conversationManagerInterface.onMicrophoneTaken();
                }
                break;
            case 4:
                //State: ENDED
                this.microphoneSessionId = null;
                this.state = STATE_ENDED;
                conversationManagerInterface.onConversationEnded();
                break;
            default:
                break;
        }
    }

    /**
     * Called when a microphone poll message was received from the Conversation Coordinator.
     * @param pollMicrophoneMessage The microphone poll message sent from the coordinator.
     */
    private void handlePollMicrophoneMessage(PollMicrophoneMessage pollMicrophoneMessage) {
    }

    private boolean isValidMessage(AbstractConversationMessage message) {
        // Check that Message is not null, and that the Conversation ID matches this manager's ID.
        if (message == null) {
            return false;
        }
        // A manager with no conversation id yet accepts any id here; the next check narrows what
        // it takes. A message with a null conversation id throws here when this manager's id is
        // set.
        if (!message.getConversationId().equals(this.conversationId) && this.conversationId != null) {
            return false;
        }

        //If this Manager's ID is null, accept only messages of type Conversation Invitation Message,
        // or a setup Conversation State Message while this manager is starting a conversation.
        if ((this.conversationId == null) &&
                (!message.getMessageType().equals("CONVERSATION_INVITATION")) &&
                (!(message.getMessageType().equals("CONVERSATION_STATE") &&
                        ((ConversationStateMessage)message).getState() == 1 &&
                        this.state == STATE_STARTING))) {
            return false;
        }

        // Only messages whose sender id is exactly "CONVERSATION_COORDINATOR" and that carry a
        // non-empty message id are processed; anything relayed directly by another participant is
        // dropped.
        return (message.getSenderId() != null
                && !message.getSenderId().isEmpty()
                && message.getSenderId().equals("CONVERSATION_COORDINATOR")
                && message.getId() != null
                && !message.getId().isEmpty());
    }

    /**
     * Returns the phrase as spoken when the entry's source language matches the sender's,
     * otherwise the translation for the sender's language, or null if none exists for it. Throws
     * if no sender is set.
     */
    private String getPhraseFromEntry(Entry originalEntry) {
        if (originalEntry == null) {
            return null;
        }
        if (originalEntry.getFromLangCode().equals(this.sender.getLanguageCode())) {
            return originalEntry.getFromPhrase();
        }
        return originalEntry.getLangCodeTranslatedStringMap().get(this.sender.getLanguageCode());
    }
}
