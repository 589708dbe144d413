/*
 * Turns a list of chat messages into RecyclerView rows for a multi-user translated chat session.
 * getItemViewType sorts each message into one of six row kinds. It decides by message class and by
 * whether the nickname equals the current user's. onCreateViewHolder then inflates the matching
 * layout and holder, and onBindViewHolder fills it. Binding picks the translation in the user's
 * language and hides name, avatar and pointer when the next row is by the same sender. Avatar
 * colours and locales depend on the static participant map in CapitoSessionState, so that map must
 * be filled for rows to show them.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoBotMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoCommandMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoInstantMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoLeaveMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoMessageBase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoMultiUserJoinMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoPartialMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoParticipantListMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoSystemMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoTranslationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit.CapitoParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit.CapitoTranslation;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.ViewCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;
import com.app.analytics.events.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Raw adapter type. Every holder it creates is a BaseMessageViewHolder subclass, and
 * onBindViewHolder casts on that basis.
 */
public final class CapitoChatAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final Map<String, String> localizedNames;
    /**
     * Compared with each message's nickname to split own rows from remote rows. The comparison is
     * case-sensitive in getItemViewType but case-insensitive for leave messages and run grouping.
     */
    String currentNickname;
    /**
     * Language code whose translation is preferred when a message carries several. It is also
     * compared with the speaker's language to decide whether the original text is shown.
     */
    String userLanguage;
    /**
     * Source of strings and preferences. Leave messages cast it to CapitoChatActivity to open a
     * room dialog, so it must be that activity when such messages are bound.
     */
    Activity activity;
    /**
     * Read only when a SelfMessageViewHolder is built, to append the host label to the user's own
     * name.
     */
    boolean isHost = false;
    /**
     * Held by reference as passed in, so the caller changes this same list and must notify the
     * adapter after each change.
     */
    private List<CapitoMessageBase> messages;
    /**
     * Maps a participant locale directly to a display name, and is used only for instant messages.
     * Translation rows use localizedNames instead, keyed by converted language code.
     */
    private Map<String, String> languageNames = null;
    private ViewCallback itemClickListener;
    public CapitoChatAdapter(Activity context, List<CapitoMessageBase> messages, String currentNickname, String language, Map<String, String> languageNames, boolean isHost, ViewCallback itemClickListener) {
        this.messages = messages;
        this.currentNickname = currentNickname;
        this.inflater = LayoutInflater.from(context);
        this.userLanguage = language;
        this.languageNames = languageNames;
        activity = context;
        this.itemClickListener = itemClickListener;
        this.isHost = isHost;
        // Loaded once per adapter and keyed by language code. It is looked up after
        // AppPrefs.toLanguageCode converts a participant's locale.
        localizedNames = CompactLanguageMaps.getAllLanguageNames(activity);
    }

    @Override
    public final int getItemViewType(int position) {
        // Types: 0 own message, 1 remote message, 2 system row, 3 join row, 4 own partial
        // translation, 5 bot message. onCreateViewHolder must use the same numbers.
        CapitoMessageBase message = messages.get(position);


        if (message instanceof CapitoTranslationMessage) {
            CapitoTranslationMessage translationMessage = (CapitoTranslationMessage) message;

            // Exact, case-sensitive match, so a nickname that differs only in case is shown as
            // remote.
            if (translationMessage.getNickname().equals(currentNickname)) {

                // Only the current user's partial results get their own layout. A remote partial
                // returns 1 like any other translation.
                if (translationMessage instanceof CapitoPartialMessage)
                    return 4;

                return 0; // this is from the current user
            } else {
                return 1; // this is from remote participant
            }

        }

        if (message instanceof CapitoInstantMessage) {
            CapitoInstantMessage instantMessage = (CapitoInstantMessage) message;

            if (instantMessage.getNickname().equals(currentNickname)) {
                return 0; // this is from the current user
            } else {
                return 1; // this is from remote participant
            }
        }

        if (message instanceof CapitoMultiUserJoinMessage) {
            return 3; // participants joined
        }

        if (message instanceof CapitoCommandMessage || message instanceof CapitoLeaveMessage) {
            return 2; // this is a system message
        }


        // Bot messages are tested after the command and leave checks, so they only reach this
        // branch if neither of those matched.
        if (message instanceof CapitoBotMessage) {
            return 5;
        }

        // Anything not matched above, such as participant lists and plain system messages, is
        // drawn as a system row.
        return 2; // this is a system message
    }

    @Override
    public final int getItemCount() {
        return messages.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Left null only for a type outside 0 to 5, which getItemViewType never returns.
        BaseMessageViewHolder holder = null;

        if (viewType == 4) {
            View view = inflater.inflate(R.layout.list_item_capito_self_partial, parent, false);
            // Partial rows reuse SelfMessageViewHolder with another layout, so that layout must
            // hold the same ids: chat_message, myname and green_triangle.
            holder = new SelfMessageViewHolder(view);
        } else if (viewType == 0) {
            View view = inflater.inflate(R.layout.list_item_capito_self, parent, false);
            holder = new SelfMessageViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.list_item_capito_remote, parent, false);
            holder = new RemoteMessageViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.list_item_capito_system, parent, false);
            holder = new SystemMessageViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.list_item_capito_joined, parent, false);
            holder = new MultiUserJoinViewHolder(view);
        } else if (viewType == 5) {
            View view = inflater.inflate(R.layout.list_item_capito_bot, parent, false);
            holder = new BotMessageViewHolder(view);
        }

        return holder;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds subclasses of
        // BaseMessageViewHolder.
        BaseMessageViewHolder rawViewHolder = (BaseMessageViewHolder) holder;
        CapitoMessageBase message = messages.get(position);
        // Set on each bind rather than in the holder constructor, so recycled holders always carry
        // the adapter's listener.
        rawViewHolder.clickListener = itemClickListener;

        if (rawViewHolder instanceof MultiUserJoinViewHolder) {
            MultiUserJoinViewHolder viewHolder1 = (MultiUserJoinViewHolder) rawViewHolder;

            // hide all avatars
            for (int i = 0; i < viewHolder1.usernameCircles.size(); i++) {
                // A recycled holder may still show circles from an earlier join row, so all of
                // them are hidden before this row's users are drawn.
                viewHolder1.usernameCircles.get(i).setVisibility(View.GONE);
            }

            CapitoMultiUserJoinMessage joinMessage = (CapitoMultiUserJoinMessage) message;

            StringBuilder joinedUserComposed = new StringBuilder();

            List<String> joinedUserList = joinMessage.getJoinedUsers();

            // For joined users [ann, bob], the text becomes "ann, bob" plus the joined-room
            // string. Circles 0 and 1 show A and B when both users are in the participant map.
            for (int i = 0; i < joinedUserList.size(); i++) {

                String user = joinedUserList.get(i);
                joinedUserComposed.append(user);

                if (i != joinedUserList.size() - 1) {
                    joinedUserComposed.append(", ");
                }

                CapitoParticipant participant = CapitoSessionState.getParticipants().get(user);

                // An unknown participant gets no avatar circle; the name still appears in the
                // joined-room text.
                if (participant == null) {
                    continue;
                }

                String color = participant.getAvatar();

                // The circle index follows the user's position in the list, not the count of known
                // participants, so a skipped unknown user leaves a hidden gap.
                TextView one = viewHolder1.usernameCircles.get(i);
                one.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(color)) {
                    // The circle background must be a GradientDrawable in the layout.
                    // Color.parseColor expects a colour string such as #RRGGBB.
                    GradientDrawable bgShape2 = (GradientDrawable) one.getBackground();
                    bgShape2.setColor(Color.parseColor(color));
                }
                // Needs a non-empty nickname, since charAt(0) reads the first character.
                one.setText(user.toUpperCase().charAt(0) + "");
            }

            viewHolder1.messageView.setText(joinedUserComposed.toString() + " " + activity.getString(R.string.joined_room));

            // Runs on every bind, so scrolling a join row back into view logs the event again.
            Analytics.logEvent("CapitoUserJoined");

        } else if (rawViewHolder instanceof SelfMessageViewHolder) {

            SelfMessageViewHolder viewHolder = (SelfMessageViewHolder) rawViewHolder;

            if (message instanceof CapitoTranslationMessage) {
                String messageFormat = message.getType();
                CapitoTranslationMessage translationMessage = (CapitoTranslationMessage) message;
                if (translationMessage.getTranslations().size() > 0) {

                    String text = "";

                    List<CapitoTranslation> translations = translationMessage.getTranslations();

                    // The message type decides the mode passed to filterProfanity: partial and
                    // final give 1, translated_message gives 2, and any other type gives -1.
                    int textType = 2;

                    if (messageFormat.equals("partial")
                            || messageFormat.equals("final")) {
                        textType = 1;
                    } else if (messageFormat.equals("translated_message")) {
                        textType = 2;
                    } else {
                        textType = -1;
                    }

                    // Each translation overwrites text until one in userLanguage is found. For
                    // [en, fr] with userLanguage fr, the fr text shows; with userLanguage de, the
                    // fr text also shows, as the last entry.
                    for (CapitoTranslation translation : translations) {
                        text = TranslatorUtils.filterProfanity(AppPrefs.getStripProfanity(activity), translation.getTranslation(), textType);
                        if (translation.getLang().equals(userLanguage)) {
                            break;
                        }
                    }

                    viewHolder.messageText.setText(text.toString());

                    // Name and pointer show only on the last message of a run by the same sender.
                    // The run is checked case-insensitively against the next row. If the next row
                    // is not a translation message, the visibility from the holder's previous bind
                    // stays.
                    if (position < messages.size() - 1) {
                        if (messages.get(position + 1) instanceof CapitoTranslationMessage) {
                            CapitoTranslationMessage nextMessage = (CapitoTranslationMessage) messages.get(position + 1);
                            if (!nextMessage.getNickname().equalsIgnoreCase(translationMessage.getNickname())) {
                                viewHolder.myNameView.setVisibility(View.VISIBLE);
                                viewHolder.greenTriangle.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.myNameView.setVisibility(View.GONE);
                                viewHolder.greenTriangle.setVisibility(View.INVISIBLE);

                            }
                        }
                    }

                    // The final row has no later message to continue its run, so it always shows
                    // the name.
                    if (position == messages.size() - 1) {
                        viewHolder.myNameView.setVisibility(View.VISIBLE);
                        viewHolder.greenTriangle.setVisibility(View.VISIBLE);
                    }

                }
            } else if (message instanceof CapitoInstantMessage) {
                CapitoInstantMessage instantMessage = (CapitoInstantMessage) message;
                // Instant messages show the sender's original text with no translation lookup or
                // profanity filter.
                viewHolder.messageText.setText(instantMessage.getOriginalText());
            }

        } else if (rawViewHolder instanceof RemoteMessageViewHolder) {

            RemoteMessageViewHolder viewHolder = (RemoteMessageViewHolder) rawViewHolder;


            if (message instanceof CapitoTranslationMessage) {
                String messageFormat = message.getType();

                int messageType = 2;
                if (messageFormat.equals("partial")
                        || messageFormat.equals("final")) {
                    messageType = 1;
                } else if (messageFormat.equals("translated_message")) {
                    messageType = 2;
                } else {
                    messageType = -1;
                }

                CapitoTranslationMessage translationMessage = (CapitoTranslationMessage) message;

                // Null when the sender is missing from the participant map. In that case the
                // avatar colour, username and language label are not set below.
                CapitoParticipant participantInfo = CapitoSessionState.getParticipants().get(translationMessage.getNickname());

                if (translationMessage.getTranslations().size() > 0) {
                    String text = "";

                    List<CapitoTranslation> translations = translationMessage.getTranslations();
                    for (CapitoTranslation translation : translations) {
                        text = TranslatorUtils.filterProfanity(AppPrefs.getStripProfanity(activity), translation.getTranslation(), messageType);
                        if (translation.getLang().equals(userLanguage)) {
                            break;
                        }
                    }

                    viewHolder.messageText.setText(text.toString());
                    String messageLanguage2 = translationMessage.getLanguage();
                    String speechLangCode = AppPrefs.toLanguageCode(messageLanguage2);
                    // Original text is shown only when auto-play is on and the speaker's language
                    // code differs from userLanguage. Otherwise it is hidden.
                    if (CapitoSessionState.isAutoPlayEnabled(activity) && !userLanguage.equalsIgnoreCase(speechLangCode)) {

                        String originalText = translationMessage.getOriginalText();

                        // An empty original text falls back to the recognition text. If the result
                        // is null, the original text and separator are hidden.
                        if (TextUtils.isEmpty(originalText)) {
                            originalText = translationMessage.getRecognition();
                        }

                        if (originalText == null) {
                            viewHolder.originalTextView.setVisibility(View.GONE);
                            viewHolder.separatorView.setVisibility(View.GONE);
                        } else {
                            viewHolder.originalTextView.setVisibility(View.VISIBLE);
                            viewHolder.separatorView.setVisibility(View.VISIBLE);
                            viewHolder.originalTextView.setText(originalText);
                        }

                    } else {
                        // Hides the original text and separator, which a recycled holder may still
                        // show from an earlier bind.
                        viewHolder.messageText.setText(text.toString());
                        viewHolder.originalTextView.setVisibility(View.GONE);
                        viewHolder.separatorView.setVisibility(View.GONE);
                    }

                    // Same run grouping as for own rows, but this version also toggles the avatar
                    // circle and user info.
                    if (position < messages.size() - 1) {
                        if (messages.get(position + 1) instanceof CapitoTranslationMessage) {
                            CapitoTranslationMessage nextMessage = (CapitoTranslationMessage) messages.get(position + 1);
                            if (!nextMessage.getNickname().equalsIgnoreCase(translationMessage.getNickname())) {
                                viewHolder.userInfoLayout.setVisibility(View.VISIBLE);
                                viewHolder.avatarCircle.setVisibility(View.VISIBLE);
                                viewHolder.triangleView.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.userInfoLayout.setVisibility(View.GONE);
                                viewHolder.avatarCircle.setVisibility(View.INVISIBLE);
                                viewHolder.triangleView.setVisibility(View.INVISIBLE);
                                // A continued run returns here, so the avatar letter, colour,
                                // username and language label below are left as the holder last
                                // had them.
                                return;
                            }
                        }
                    }

                    // show user info for the last translation message
                    if (position == messages.size() - 1 && (messages.get(position) instanceof CapitoTranslationMessage)) {
                        viewHolder.userInfoLayout.setVisibility(View.VISIBLE);
                        viewHolder.avatarCircle.setVisibility(View.VISIBLE);
                    }

                    // The letter is set whenever the circle is visible, including visibility kept
                    // from a previous bind.
                    if (viewHolder.avatarCircle.getVisibility() == View.VISIBLE) {
                        String avatarLetter = translationMessage.getNickname().toUpperCase().charAt(0) + "";
                        viewHolder.avatarCircle.setText(avatarLetter);
                    }

                    // set participant avatar color as circle background color
                    if (participantInfo != null && !TextUtils.isEmpty(translationMessage.getAvatarColor())) {
                        GradientDrawable bgShape = (GradientDrawable) viewHolder.avatarCircle.getBackground();
                        // The colour comes from the message itself. The participant entry only
                        // gates this step and supplies the locale.
                        bgShape.setColor(Color.parseColor(translationMessage.getAvatarColor()));
                        String username = translationMessage.getNickname();
                        viewHolder.usernameView.setText(username);
                        viewHolder.avatarCircle.setVisibility(View.VISIBLE);
                        // The locale is converted to a language code before the lookup, and an
                        // unknown code gives an empty label.
                        String langcode = AppPrefs.toLanguageCode(participantInfo.getLocale());
                        String languageName = localizedNames.get(langcode);
                        if (languageName == null)
                            languageName = "";

                        if (languageName != null) {
                            viewHolder.languageLabel.setText(languageName);
                        }
                    }
                }
            } else if (message instanceof CapitoInstantMessage) {
                // Instant messages always show the full sender header and never the original text,
                // with no run grouping.
                CapitoInstantMessage instantMessage = (CapitoInstantMessage) message;
                viewHolder.messageText.setText(instantMessage.getOriginalText());
                viewHolder.originalTextView.setVisibility(View.GONE);
                viewHolder.separatorView.setVisibility(View.GONE);
                viewHolder.userInfoLayout.setVisibility(View.VISIBLE);
                viewHolder.avatarCircle.setVisibility(View.VISIBLE);
                viewHolder.triangleView.setVisibility(View.VISIBLE);
                String sender = instantMessage.getNickname();
                String avatarLetter = sender.toUpperCase().charAt(0) + "";
                viewHolder.avatarCircle.setText(avatarLetter);
                viewHolder.usernameView.setText(instantMessage.getNickname());

                CapitoParticipant participantInfo = CapitoSessionState.getParticipants().get(instantMessage.getNickname());

                if (participantInfo != null && !TextUtils.isEmpty(instantMessage.getAvatarColor())) {
                    // set participant avatar color as circle background color
                    GradientDrawable bgShape = (GradientDrawable) viewHolder.avatarCircle.getBackground();
                    bgShape.setColor(Color.parseColor(instantMessage.getAvatarColor()));
                    String messageLanguage = participantInfo.getLocale();
                    // Unlike translation rows, the locale is looked up unchanged in the
                    // languageNames map passed to the constructor.
                    String languageName = languageNames.get(messageLanguage);
                    viewHolder.languageLabel.setText(languageName);
                }
            }

        } else if (rawViewHolder instanceof SystemMessageViewHolder) {

            SystemMessageViewHolder viewHolder = (SystemMessageViewHolder) rawViewHolder;

            // Participant lists show fixed text. System messages show their own text and icon.
            if (message instanceof CapitoParticipantListMessage) {
                viewHolder.messageText.setText("got participants list");
            } else if (message instanceof CapitoSystemMessage) {
                CapitoSystemMessage systemMessage = (CapitoSystemMessage) message;
                viewHolder.messageText.setText(systemMessage.getMessage());
                viewHolder.iconView.setImageResource(systemMessage.getImageResourceId());
            } else if (message instanceof CapitoLeaveMessage) {
                CapitoLeaveMessage systemMessage = (CapitoLeaveMessage) message;
                // A leave row sets no text; it opens a dialog instead. If the host left, the
                // room-expired dialog opens. If the current user left (case-insensitive), the
                // network-disconnected dialog opens. Binding the row again opens the dialog again.
                if (systemMessage.ishost()) {
                    ((CapitoChatActivity) activity).showRoomDialog(activity.getString(R.string.room_expired));
                } else if (systemMessage.getNickname().equalsIgnoreCase(currentNickname)) {
                    ((CapitoChatActivity) activity).showRoomDialog(activity.getString(R.string.network_disconnected));
                }
            }

        } else if (rawViewHolder instanceof BotMessageViewHolder) {

            BotMessageViewHolder viewHolder = (BotMessageViewHolder) rawViewHolder;

            if (message instanceof CapitoBotMessage) {
                CapitoBotMessage systemMessage = (CapitoBotMessage) message;
                viewHolder.messageText.setText(systemMessage.getMessage());
            }

        }
    }

    /**
     * Row for system, command and leave messages. iconView is set only for CapitoSystemMessage.
     */
    final class SystemMessageViewHolder extends BaseMessageViewHolder {

        public ImageView iconView;

        public SystemMessageViewHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.chat_message);
            iconView = (ImageView) view.findViewById(R.id.iv_actionicon);

        }

    }

    final class BotMessageViewHolder extends BaseMessageViewHolder {

        public BotMessageViewHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.chat_message);
        }

    }

    /**
     * Holder for the current user's rows, both full and partial.
     */
    final class SelfMessageViewHolder extends BaseMessageViewHolder {

        TextView myNameView;
        View greenTriangle;

        public SelfMessageViewHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.chat_message);
            myNameView = (TextView) view.findViewById(R.id.myname);
            greenTriangle = view.findViewById(R.id.green_triangle);
            // The host label is fixed when the holder is created. A later change to isHost only
            // affects holders built afterwards.
            if (isHost) {
                String myName = activity.getString(R.string.you);
                myNameView.setText(isHost ? myName + "(" + activity.getString(R.string.host) + ")" : myName);
            }
        }

    }

    /**
     * Holder for other participants' rows, with an avatar circle, name, language label and
     * optional original text.
     */
    final class RemoteMessageViewHolder extends BaseMessageViewHolder {

        private final View separatorView;
        private TextView avatarCircle;
        private TextView languageLabel;
        private TextView usernameView;
        private TextView originalTextView;
        private LinearLayout userInfoLayout;
        private View triangleView;

        public RemoteMessageViewHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.chat_message);
            avatarCircle = (TextView) view.findViewById(R.id.btn_usercircle);
            // Made non-clickable so taps on the avatar reach the row's click and long-click
            // listeners.
            avatarCircle.setClickable(false);
            languageLabel = (TextView) view.findViewById(R.id.tv_langname);
            usernameView = (TextView) view.findViewById(R.id.tv_username);
            userInfoLayout = (LinearLayout) view.findViewById(R.id.userinfo_layout);
            originalTextView = (TextView) view.findViewById(R.id.tv_chat_originaltext);
            separatorView = view.findViewById(R.id.chatline_separator);
            // Both start hidden. onBindViewHolder shows them only under the auto-play condition.
            originalTextView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
            triangleView = view.findViewById(R.id.grey_triangle);
        }

    }

    /**
     * Base of every row holder. Subclasses assign messageText after super(), and the listeners
     * read it only when a click happens.
     */
    class BaseMessageViewHolder extends RecyclerView.ViewHolder {

        protected TextView messageText;

        ViewCallback clickListener;

        public BaseMessageViewHolder(View view) {
            super(view);
            // set on-click listener
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    // Sends the holder's current adapter position, which can be
                    // RecyclerView.NO_POSITION while a layout change is pending.
                    clickListener.onViewEvent(view, getAdapterPosition(), false);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    // A long press copies the row's main text and shows a toast. It returns false
                    // for empty text, so the press is not consumed.
                    if (view != null && messageText != null) {
                        String text = messageText.getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            SystemUtil.copyContentToClipboard(view.getContext(), text, view.getContext().getString(R.string.msg_copied_to_clipboard));
                            Toast.makeText(activity, view.getContext().getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }

                    return false;
                }
            });

        }

    }

    final class MultiUserJoinViewHolder extends BaseMessageViewHolder {

        /**
         * Six fixed circles, filled in layout order. onBindViewHolder indexes them by each joined
         * user's position in the list.
         */
        List<TextView> usernameCircles = new ArrayList<>();
        TextView messageView;

        public MultiUserJoinViewHolder(View view) {
            super(view);
            usernameCircles.add((TextView) view.findViewById(R.id.tv_usercircle1));
            usernameCircles.add((TextView) view.findViewById(R.id.tv_usercircle2));
            usernameCircles.add((TextView) view.findViewById(R.id.tv_usercircle3));
            usernameCircles.add((TextView) view.findViewById(R.id.tv_usercircle4));
            usernameCircles.add((TextView) view.findViewById(R.id.tv_usercircle5));
            usernameCircles.add((TextView) view.findViewById(R.id.tv_usercircle6));
            messageView = (TextView) view.findViewById(R.id.chat_message);
        }

    }
}
