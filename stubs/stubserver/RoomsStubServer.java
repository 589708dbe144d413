package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the conversation rooms host (dev.microsofttranslator.com/capito) on a loopback
 * port in this JVM.
 * <ul>
 * <li>POST capito/room?nickname=&amp;language=[&amp;voice=][&amp;roomid=]: without roomid it
 * creates a room (the X-MT-Signature must be right, as for the translator), with it joins that
 * room. Answers {"token", "roomId"}, else {"code", "message"}: 400026 without nickname or language,
 * 400027 for an unknown room, 400028 for a nickname the room already has, 401000 for a bad
 * signature.</li>
 * <li>DELETE capito/room?token=: leaves; the others hear LeaveSession, and the host leaving ends the
 * room and closes everyone's connection.</li>
 * <li>WebSocket capito/translate?token=: the participant's live connection. On opening it gets the
 * ParticipantList and the others hear JoinSession. A typed message (instant_message) goes to
 * everyone as it is and then as a translated_message holding it in every language of the room,
 * translated with the translator stand-in's word list. Audio frames get no answer (there is no
 * speech recogniser here). A connection that drops tells the others DisconnectionSession.</li>
 * </ul>
 * The JDK server cannot hand a connection over, so {@link #listenInFrontOf} puts a loopback
 * listener before it that takes the WebSocket upgrades and passes every other connection through.
 */
public final class RoomsStubServer {

    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String[] AVATARS = {"#E57373", "#64B5F6", "#81C784", "#FFB74D", "#BA68C8", "#4DB6AC"};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Room> rooms = new HashMap<>();
    private static final Map<String, Member> members = new HashMap<>();

    private static final class Room {
        final String id;
        final List<Member> members = new ArrayList<>();
        int joins;

        Room(String id) {
            this.id = id;
        }
    }

    private static final class Member {
        String token;
        String nickname;
        String language;
        String avatar;
        boolean host;
        boolean voice;
        Room room;
        Socket socket;
    }

    private RoomsStubServer() {
    }

    /** Adds the room calls to a server, e.g. the one the stand-ins share. */
    public static void addTo(HttpServer server) {
        server.createContext("/capito/room", RoomsStubServer::room);
    }

    /**
     * Listens on a loopback port of its own: WebSocket upgrades are taken here, every other
     * connection goes through to the server. Returns the port.
     */
    public static int listenInFrontOf(HttpServer server) throws IOException {
        ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        int port = server.getAddress().getPort();
        daemon(() -> {
            try {
                while (true) {
                    Socket client = listener.accept();
                    daemon(() -> serve(client, port));
                }
            } catch (IOException e) {
                // the listener closed
            }
        });
        return listener.getLocalPort();
    }

    // ----- rooms -----

    private static void room(HttpExchange exchange) throws IOException {
        try {
            Map<String, List<String>> query = TranslatorStubServer.parseQuery(exchange.getRequestURI().getRawQuery());
            if ("DELETE".equals(exchange.getRequestMethod())) {
                Member member;
                synchronized (RoomsStubServer.class) {
                    member = members.get(TranslatorStubServer.first(query, "token"));
                }
                if (member == null) {
                    reply(exchange, 404, error(404000, "No session has this token."));
                } else {
                    leave(member);
                    exchange.sendResponseHeaders(204, -1);
                }
                return;
            }
            String nickname = TranslatorStubServer.first(query, "nickname");
            String language = TranslatorStubServer.first(query, "language");
            String roomId = TranslatorStubServer.first(query, "roomid");
            if (nickname == null || nickname.isEmpty() || language == null || language.isEmpty()) {
                reply(exchange, 400, error(400026, "nickname and language are needed."));
                return;
            }
            if (roomId == null && !TranslatorStubServer.signatureValid(exchange)) {
                reply(exchange, 401, error(401000, "The request is not authorized: bad X-MT-Signature."));
                return;
            }
            JsonObject answer;
            int status = 200;
            synchronized (RoomsStubServer.class) {
                Room room = roomId == null ? newRoom() : rooms.get(roomId.toUpperCase(Locale.ROOT));
                if (room == null) {
                    answer = error(400027, "There is no conversation with this code.");
                    status = 400;
                } else if (hasNickname(room, nickname)) {
                    answer = error(400028, "The conversation already has someone of this name.");
                    status = 400;
                } else {
                    Member member = new Member();
                    member.token = UUID.randomUUID().toString();
                    member.nickname = nickname;
                    member.language = language;
                    member.voice = TranslatorStubServer.first(query, "voice") != null;
                    member.host = roomId == null;
                    member.avatar = AVATARS[room.joins++ % AVATARS.length];
                    member.room = room;
                    room.members.add(member);
                    members.put(member.token, member);
                    answer = new JsonObject();
                    answer.addProperty("token", member.token);
                    answer.addProperty("roomId", room.id);
                }
            }
            reply(exchange, status, answer);
        } finally {
            exchange.close();
        }
    }

    private static Room newRoom() {
        String id;
        do {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                code.append(CODE_LETTERS.charAt(RANDOM.nextInt(CODE_LETTERS.length())));
            }
            id = code.toString();
        } while (rooms.containsKey(id));
        Room room = new Room(id);
        rooms.put(id, room);
        return room;
    }

    private static boolean hasNickname(Room room, String nickname) {
        for (Member member : room.members) {
            if (member.nickname.equalsIgnoreCase(nickname)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject participant(Member member) {
        JsonObject participant = new JsonObject();
        participant.addProperty("nickname", member.nickname);
        participant.addProperty("avatar", member.avatar);
        participant.addProperty("locale", member.language);
        participant.addProperty("ishost", member.host);
        participant.addProperty("ismuted", false);
        participant.addProperty("usetts", member.voice);
        return participant;
    }

    private static JsonObject info(String command, JsonObject body) {
        body.addProperty("type", "info");
        body.addProperty("command", command);
        return body;
    }

    private static synchronized void connected(Member member, Socket socket) {
        member.socket = socket;
        JsonArray list = new JsonArray();
        for (Member other : member.room.members) {
            if (other.socket != null) {
                list.add(participant(other));
            }
        }
        JsonObject participants = new JsonObject();
        participants.add("participants", list);
        send(member, info("ParticipantList", participants));
        JsonObject join = info("JoinSession", participant(member));
        for (Member other : member.room.members) {
            if (other != member) {
                send(other, join);
            }
        }
    }

    private static void received(Member member, String text) throws IOException {
        JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
        if (!frame.has("type") || !"instant_message".equalsIgnoreCase(frame.get("type").getAsString())) {
            return;
        }
        String original = frame.get("originalText").getAsString();
        JsonObject instant = new JsonObject();
        instant.addProperty("type", "instant_message");
        instant.addProperty("nickname", member.nickname);
        instant.addProperty("originalText", original);
        instant.addProperty("avatarColor", member.avatar);
        JsonObject translated = new JsonObject();
        translated.addProperty("type", "translated_message");
        translated.addProperty("nickname", member.nickname);
        translated.addProperty("language", member.language);
        translated.addProperty("originalText", original);
        JsonArray translations = new JsonArray();
        Set<String> languages = new LinkedHashSet<>();
        synchronized (RoomsStubServer.class) {
            for (Member other : member.room.members) {
                languages.add(other.language);
            }
        }
        for (String language : languages) {
            JsonObject translation = new JsonObject();
            translation.addProperty("lang", language);
            translation.addProperty("translation", TranslatorStubServer.translateText(original, member.language, language));
            translations.add(translation);
        }
        translated.add("translations", translations);
        synchronized (RoomsStubServer.class) {
            for (Member other : member.room.members) {
                send(other, instant);
                send(other, translated);
            }
        }
    }

    private static synchronized void disconnected(Member member, Socket socket) {
        if (member.socket != socket) {
            return;
        }
        member.socket = null;
        if (members.containsKey(member.token)) {
            JsonObject notice = new JsonObject();
            notice.addProperty("nickname", member.nickname);
            for (Member other : member.room.members) {
                send(other, info("DisconnectionSession", notice));
            }
        }
    }

    private static synchronized void leave(Member member) {
        members.remove(member.token);
        member.room.members.remove(member);
        JsonObject notice = new JsonObject();
        notice.addProperty("nickname", member.nickname);
        notice.addProperty("ishost", member.host);
        for (Member other : member.room.members) {
            send(other, info("LeaveSession", notice));
        }
        if (member.host) {
            rooms.remove(member.room.id);
            for (Member other : member.room.members) {
                members.remove(other.token);
                frame(other.socket, 8, new byte[]{0x03, (byte) 0xE8});
            }
            member.room.members.clear();
        }
    }

    // ----- HTTP -----

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ----- the front listener and WebSocket (RFC 6455) -----

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "rooms-stub");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket client, int port) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    throw new IOException("connection closed");
                }
                head.write(b);
            }
            String request = head.toString(StandardCharsets.ISO_8859_1);
            if (request.toLowerCase(Locale.ROOT).contains("\nupgrade: websocket")) {
                webSocket(client, request);
                return;
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
            server.getOutputStream().write(head.toByteArray());
            daemon(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // either side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private static void webSocket(Socket socket, String request) throws IOException {
        String target = request.split(" ", 3)[1];
        Map<String, List<String>> query = TranslatorStubServer.parseQuery(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null);
        String key = null;
        for (String line : request.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("sec-websocket-key:")) {
                key = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        Member member;
        synchronized (RoomsStubServer.class) {
            member = members.get(TranslatorStubServer.first(query, "token"));
        }
        OutputStream out = socket.getOutputStream();
        if (member == null || key == null || !target.startsWith("/capito/translate")) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            socket.close();
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        connected(member, socket);
        InputStream in = socket.getInputStream();
        try {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int messageOpcode = 0;
            for (int first; (first = in.read()) >= 0; ) {
                int second = readByte(in);
                long length = second & 0x7f;
                if (length >= 126) {
                    int bytes = length == 126 ? 2 : 8;
                    length = 0;
                    for (int i = 0; i < bytes; i++) {
                        length = (length << 8) | readByte(in);
                    }
                }
                byte[] mask = (second & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) length);
                for (int i = 0; mask != null && i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = first & 0x0f;
                if (opcode == 8) {
                    frame(socket, 8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    break;
                } else if (opcode == 9) {
                    frame(socket, 10, payload);
                } else if (opcode != 10) {
                    messageOpcode = opcode == 0 ? messageOpcode : opcode;
                    message.write(payload);
                    if ((first & 0x80) != 0) {
                        if (messageOpcode == 1) {
                            received(member, message.toString(StandardCharsets.UTF_8));
                        }
                        message.reset();
                    }
                }
            }
        } finally {
            disconnected(member, socket);
            close(socket);
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("connection closed");
        }
        return b;
    }

    private static void send(Member member, JsonObject message) {
        frame(member.socket, 1, message.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes one unmasked frame; a connection that is gone is skipped. */
    private static void frame(Socket socket, int opcode, byte[] payload) {
        if (socket == null) {
            return;
        }
        synchronized (socket) {
            try {
                OutputStream out = socket.getOutputStream();
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(0x80 | opcode);
                if (payload.length < 126) {
                    frame.write(payload.length);
                } else if (payload.length < 65536) {
                    frame.write(126);
                    frame.write(payload.length >> 8);
                    frame.write(payload.length & 0xff);
                } else {
                    frame.write(127);
                    for (int shift = 56; shift >= 0; shift -= 8) {
                        frame.write((int) ((long) payload.length >> shift) & 0xff);
                    }
                }
                frame.write(payload);
                out.write(frame.toByteArray());
                out.flush();
            } catch (IOException e) {
                // the participant's connection is gone
            }
        }
    }
}
