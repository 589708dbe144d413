/*
 * Loads words.tsv once into a shared header row and data rows that every handler reads. handle
 * routes each request by its path suffix and checks the signature for the four text endpoints. It
 * then answers the items one by one, and replies 400 on the first unsupported item or on any
 * runtime failure. The answers come from table lookups with fixed scores, not from a trained
 * model.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the translator's web hosts (the Translator API v3 host and the speak/languages
 * host) on a loopback port in this JVM. Point the app at it with AppPrefs.setServerOverride.
 * <ul>
 * <li>POST translate, detect, transliterate, dictionary/lookup (api-version 3.0, body
 * [{"Text": ...}]): answered from the word list stubs/stubserver/words.tsv; a word it lacks stays
 * as it is. These check the X-MT-Signature header (RequestSigner's "time::HMAC-SHA256(url + '\n' +
 * time)" under {@link #SIGNATURE_KEY}) and answer 401 when it is wrong.</li>
 * <li>POST/GET speak: WAV audio that espeak-ng makes of the posted (or "text" query) text, in the
 * "language" query's voice, female unless gender=male; SSML when the body says so.</li>
 * <li>GET languages: stubs/stubserver/languages.json with an ETag, 304 on a matching
 * If-None-Match.</li>
 * </ul>
 * Every answer carries a Date header. Start: {@link #start()} (its own port), {@link #addTo} (a
 * shared server), or {@code mvn -q compile exec:java -Dexec.mainClass=stubserver.TranslatorStubServer}.
 */
public final class TranslatorStubServer {

    /** The key the app's AppPrefs signs with unless told otherwise. */
    public static final String SIGNATURE_KEY = "translator-client-signing-key";

    private static final Gson GSON = new Gson();
    private static String baseUrl;
    private static String[] columns;
    private static final List<String[]> rows = new ArrayList<>();

    private TranslatorStubServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Translator stand-in at " + start());
        Thread.currentThread().join();
    }

    /** Starts the server once; returns its base URL, "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                addTo(server);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "translator-stub");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return baseUrl;
    }

    /** Adds the stand-in's endpoints to a server, e.g. one that several stand-ins share. */
    public static synchronized void addTo(HttpServer server) throws IOException {
        if (columns == null) {
            loadWords();
        }
        for (String path : new String[]{"/translate", "/detect", "/transliterate", "/dictionary/lookup", "/speak", "/languages"}) {
            server.createContext(path, TranslatorStubServer::handle);
        }
    }

    private static File dataFile(String name) {
        return new File(System.getProperty("user.dir"), "stubs/stubserver/" + name);
    }

    private static void loadWords() throws IOException {
        for (String line : Files.readAllLines(dataFile("words.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (columns == null) {
                columns = cells;
            } else {
                rows.add(cells);
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Query parameters such as api-version, textType and includeAlignment are never
            // checked here. The service rejects a missing or wrong api-version and keeps markup
            // intact for textType=html, while this stub handles every text alike as plain words.
            Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if (path.endsWith("/languages")) {
                languages(exchange);
            } else if (path.endsWith("/speak")) {
                speak(exchange, query, body);
            } else if (path.endsWith("/translate") || path.endsWith("/detect")
                    || path.endsWith("/transliterate") || path.endsWith("/dictionary/lookup")) {
                if (!signatureValid(exchange)) {
                    error(exchange, 401, 401000, "The request is not authorized: bad X-MT-Signature.");
                    return;
                }
                // This stub sets no cap on the number of items or on their total length, unlike
                // the service, which enforces both.
                JsonArray texts = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray();
                JsonArray answer = new JsonArray();
                for (JsonElement item : texts) {
                    String text = item.getAsJsonObject().get("Text").getAsString();
                    JsonElement one = path.endsWith("/translate") ? translate(text, first(query, "from"), query.get("to"))
                            : path.endsWith("/detect") ? detect(text)
                            : path.endsWith("/transliterate") ? transliterate(text, first(query, "language"), first(query, "fromScript"), first(query, "toScript"))
                            : lookup(text, first(query, "from"), first(query, "to"));
                    if (one == null) {
                        error(exchange, 400, 400000, "Unsupported language or script.");
                        return;
                    }
                    answer.add(one);
                }
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                error(exchange, 404, 404000, "No such endpoint: " + path);
            }
        } catch (RuntimeException e) {
            error(exchange, 400, 400000, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // ----- signature -----

    static boolean signatureValid(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("X-MT-Signature");
        int split = header == null ? -1 : header.indexOf("::");
        if (split < 0) {
            return false;
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().toString();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNATURE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((url + "\n" + header.substring(0, split)).getBytes(StandardCharsets.UTF_8));
            return MessageDigest.isEqual(expected, Base64.getDecoder().decode(header.substring(split + 2)));
        } catch (Exception e) {
            return false;
        }
    }

    // ----- the word list -----

    private static int column(String name) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isCjk(char c) {
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || Character.getType(c) == Character.NON_SPACING_MARK
                || Character.getType(c) == Character.COMBINING_SPACING_MARK || c == '\'';
    }

    /** The row whose entry in the column is the longest match at the position, or -1. */
    private static int matchAt(String text, int pos, int col, int[] length) {
        int best = -1;
        for (int r = 0; r < rows.size(); r++) {
            String entry = rows.get(r)[col];
            int end = pos + entry.length();
            if (entry.isEmpty() || end > text.length() || (best >= 0 && entry.length() <= length[0])
                    || !text.regionMatches(true, pos, entry, 0, entry.length())) {
                continue;
            }
            boolean cjk = isCjk(entry.charAt(entry.length() - 1));
            if (end < text.length() && !cjk && isWordChar(text.charAt(end)) && !isCjk(text.charAt(end))) {
                continue;
            }
            best = r;
            length[0] = entry.length();
        }
        return best;
    }

    /**
     * Replaces each entry of column "from" found in the text by the row's entry in column "to"
     * (longest first, keeping a leading capital); the rest stays as it is. Returns the text and,
     * in matched[0], how many characters matched.
     */
    private static String replaceWords(String text, int from, int to, int[] matched) {
        StringBuilder out = new StringBuilder();
        boolean lastReplaced = false;
        boolean spaced = !columns[to].equals("ja");
        int pos = 0;
        int[] length = new int[1];
        while (pos < text.length()) {
            int row = matchAt(text, pos, from, length);
            if (row >= 0 && !rows.get(row)[to].isEmpty()) {
                String target = rows.get(row)[to];
                if (Character.isUpperCase(text.charAt(pos)) && !Character.isUpperCase(rows.get(row)[from].charAt(0))) {
                    target = target.substring(0, 1).toUpperCase(Locale.ROOT) + target.substring(1);
                }
                if (lastReplaced && spaced) {
                    out.append(' ');
                }
                out.append(target);
                matched[0] += length[0];
                pos += length[0];
                lastReplaced = true;
            } else {
                int end = pos + 1;
                if (isWordChar(text.charAt(pos)) && !isCjk(text.charAt(pos))) {
                    while (end < text.length() && isWordChar(text.charAt(end)) && !isCjk(text.charAt(end))) {
                        end++;
                    }
                }
                out.append(text, pos, end);
                lastReplaced = false;
                pos = end;
            }
        }
        return out.toString();
    }

    /** The language of the text: the word-list column matching most of it, else by its script. */
    private static String detectCode(String text) {
        String best = null;
        int bestMatched = 0;
        for (int col = 1; col < columns.length; col++) {
            if (columns[col].contains("-")) {
                continue;
            }
            int[] matched = new int[1];
            replaceWords(text, col, col, matched);
            if (matched[0] > bestMatched) {
                best = columns[col];
                bestMatched = matched[0];
            }
        }
        if (best != null) {
            return best;
        }
        for (char c : text.toCharArray()) {
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            if (script == Character.UnicodeScript.CYRILLIC) {
                return "ru";
            } else if (script == Character.UnicodeScript.DEVANAGARI) {
                return "hi";
            } else if (isCjk(c)) {
                return "ja";
            }
        }
        return "en";
    }

    private static JsonObject detect(String text) {
        String code = detectCode(text);
        JsonObject result = new JsonObject();
        result.addProperty("language", code);
        // The score is fixed at 1.0 and translation is always reported as supported. The service's
        // score is instead a confidence between 0 and 1.
        result.addProperty("score", 1.0);
        result.addProperty("isTranslationSupported", true);
        result.addProperty("isTransliterationSupported", column(code + "-Latn") >= 0);
        return result;
    }

    private static JsonObject translate(String text, String from, List<String> toParams) {
        JsonObject result = new JsonObject();
        if (from == null || from.isEmpty()) {
            from = detectCode(text);
            JsonObject detected = new JsonObject();
            detected.addProperty("language", from);
            detected.addProperty("score", 1.0);
            result.add("detectedLanguage", detected);
        }
        JsonArray translations = new JsonArray();
        // With no "to" parameter, this stub answers 200 with an empty translations array, where
        // the service rejects the request as missing its target language.
        for (String toParam : toParams == null ? new ArrayList<String>() : toParams) {
            for (String to : toParam.split(",")) {
                int fromCol = column(from);
                int toCol = column(to);
                if (fromCol < 0 || toCol < 0) {
                    return null;
                }
                JsonObject translation = new JsonObject();
                translation.addProperty("text", replaceWords(text, fromCol, toCol, new int[1]));
                translation.addProperty("to", to);
                translations.add(translation);
            }
        }
        result.add("translations", translations);
        return result;
    }

    /** The text in language "to" by the word list (for the rooms stand-in); as it is for a language the list lacks. */
    static synchronized String translateText(String text, String from, String to) throws IOException {
        if (columns == null) {
            loadWords();
        }
        int fromCol = column(from);
        int toCol = column(to);
        return fromCol < 0 || toCol < 0 ? text : replaceWords(text, fromCol, toCol, new int[1]);
    }

    private static JsonObject transliterate(String text, String language, String fromScript, String toScript) {
        int own = column(language);
        int latin = column(language + "-Latn");
        if (own < 0 || latin < 0 || fromScript == null || toScript == null) {
            return null;
        }
        boolean toLatin = toScript.equalsIgnoreCase("Latn");
        if (toLatin == fromScript.equalsIgnoreCase("Latn")) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("text", replaceWords(text, toLatin ? own : latin, toLatin ? latin : own, new int[1]));
        result.addProperty("script", toScript);
        return result;
    }

    private static JsonObject lookup(String text, String from, String to) {
        int fromCol = column(from);
        int toCol = column(to);
        if (fromCol < 0 || toCol < 0) {
            return null;
        }
        String source = text.trim();
        Map<String, List<String[]>> targets = new LinkedHashMap<>();
        for (String[] row : rows) {
            if (row[fromCol].equalsIgnoreCase(source) && !row[toCol].isEmpty()) {
                targets.computeIfAbsent(row[toCol], k -> new ArrayList<>()).add(row);
            }
        }
        JsonArray translations = new JsonArray();
        for (Map.Entry<String, List<String[]>> target : targets.entrySet()) {
            JsonObject translation = new JsonObject();
            translation.addProperty("normalizedTarget", target.getKey().toLowerCase(Locale.ROOT));
            translation.addProperty("displayTarget", target.getKey());
            translation.addProperty("posTag", target.getValue().get(0)[0]);
            // Confidence is split evenly over the distinct targets, so three targets give about
            // 0.333 each. numExamples, frequencyCount and prefixWord are fixed here, while the
            // service derives them from its data.
            translation.addProperty("confidence", 1.0 / targets.size());
            translation.addProperty("prefixWord", "");
            JsonArray back = new JsonArray();
            for (String[] row : rows) {
                if (row[toCol].equals(target.getKey())) {
                    JsonObject backTranslation = new JsonObject();
                    backTranslation.addProperty("normalizedText", row[fromCol].toLowerCase(Locale.ROOT));
                    backTranslation.addProperty("displayText", row[fromCol]);
                    backTranslation.addProperty("numExamples", 0);
                    backTranslation.addProperty("frequencyCount", 1);
                    back.add(backTranslation);
                }
            }
            translation.add("backTranslations", back);
            translations.add(translation);
        }
        JsonObject result = new JsonObject();
        result.addProperty("normalizedSource", source.toLowerCase(Locale.ROOT));
        result.addProperty("displaySource", source);
        result.add("translations", translations);
        return result;
    }

    // ----- speak and languages -----

    private static void speak(HttpExchange exchange, Map<String, List<String>> query, byte[] body) throws IOException {
        String text = query.containsKey("text") ? first(query, "text") : new String(body, StandardCharsets.UTF_8);
        String language = first(query, "language");
        if (language == null || text.trim().isEmpty()) {
            error(exchange, 400, 400000, "language and text are needed.");
            return;
        }
        String voice = language.split("-")[0].toLowerCase(Locale.ROOT) + ("male".equalsIgnoreCase(first(query, "gender")) ? "" : "+f3");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        File wav = File.createTempFile("speak", ".wav");
        try {
            List<String> command = new ArrayList<>(Arrays.asList("espeak-ng", "-v", voice, "-w", wav.getPath(), "--stdin"));
            if (contentType != null && contentType.contains("ssml")) {
                command.add("-m");
            }
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (OutputStream in = process.getOutputStream()) {
                in.write(text.getBytes(StandardCharsets.UTF_8));
            }
            String log = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            if (process.waitFor() != 0 || wav.length() == 0) {
                error(exchange, 400, 400000, "espeak-ng: " + log.trim());
                return;
            }
            send(exchange, 200, "audio/wav", Files.readAllBytes(wav.toPath()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            wav.delete();
        }
    }

    private static void languages(HttpExchange exchange) throws IOException {
        // The scope query and the Accept-Language header are ignored, and the whole file is served
        // as it is. The service filters the list by scope and localizes the language names.
        byte[] list = Files.readAllBytes(dataFile("languages.json").toPath());
        String eTag;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(list);
            eTag = "\"" + String.format("%040x", new java.math.BigInteger(1, digest)) + "\"";
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("ETag", eTag);
        if (eTag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.getResponseHeaders().set("Date", httpDate());
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", list);
    }

    // ----- HTTP -----

    private static String httpDate() {
        return java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC));
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Date", httpDate());
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
