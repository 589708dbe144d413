/*
 * Turns one raw JSON chat event into a typed message object, or null when the event cannot be
 * used. It reads the type field with org.json to choose the target class, then lets Gson map the
 * whole string onto that class. Command-like types are split further on the command field. Unknown
 * types, empty commands and JSON that org.json rejects all give null, so callers must check the
 * result.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoCommandMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoFinalMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoInstantMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoJoinMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoLeaveMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoMessageBase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoPartialMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoParticipantListMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoTranslationMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public final class CapitoMessageParser {
    /**
     * Parses the text twice: once with org.json to read the routing fields, and once with Gson to
     * fill the chosen class.
     */
    public static CapitoMessageBase parseMessage(String message) {
        try {
            Gson gson = new GsonBuilder().create();
            JSONObject obj = new JSONObject(message);
            CapitoMessageBase baseMessage;
            // Type matching ignores case, so "Final" and "final" both give CapitoFinalMessage. A
            // missing type field throws JSONException and the method returns null.
            switch (obj.getString("type").toLowerCase()) {
                case "instant_message":
                    baseMessage = gson.fromJson(message, CapitoInstantMessage.class);
                    break;
                case "partial":
                    baseMessage = gson.fromJson(message, CapitoPartialMessage.class);
                    break;
                case "final":
                    baseMessage = gson.fromJson(message, CapitoFinalMessage.class);
                    break;
                case "translated_message":
                    baseMessage = gson.fromJson(message, CapitoTranslationMessage.class);
                    break;
                case "participant_command":
                case "command":
                case "info":
                    // Parsed before the command is known and used as the result for any command
                    // without a dedicated class.
                    CapitoCommandMessage commandMessage = gson.fromJson(message, CapitoCommandMessage.class);
                    // Also lower-cased, so "JoinSession" gives CapitoJoinMessage. A missing
                    // command field throws JSONException and the method returns null.
                    String command = obj.getString("command").toLowerCase();
                    if (command == null || command.length() <= 0) {
                        return null;
                    }
                    if (command.equals("joinsession")) {
                        baseMessage = gson.fromJson(message, CapitoJoinMessage.class);
                        break;
                    } else if (command.equals("participantlist")) {
                        baseMessage = gson.fromJson(message, CapitoParticipantListMessage.class);
                        break;
                    } else if (command.equals("leavesession")) {
                        baseMessage = gson.fromJson(message, CapitoLeaveMessage.class);
                        break;
                    } else if (command.equalsIgnoreCase("setmute") || command.equalsIgnoreCase("setmuteall") || command.equalsIgnoreCase("ejectparticipant") || command.equalsIgnoreCase("roomexpirationwarning") || command.equalsIgnoreCase("setLockstate") || command.equalsIgnoreCase("DisconnectionSession")) {
                        baseMessage = gson.fromJson(message, CapitoCommandMessage.class);
                        break;
                    } else {
                        baseMessage = commandMessage;
                        break;
                    }
                // An unrecognised type, for example "typing", gives null rather than a generic
                // message.
                default:
                    baseMessage = null;
                    break;
            }
            return baseMessage;
        } catch (JSONException e) {
            e.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder("processMessage: ");
            stringBuilder.append(e.getMessage());
            return null;
        }
    }
}
