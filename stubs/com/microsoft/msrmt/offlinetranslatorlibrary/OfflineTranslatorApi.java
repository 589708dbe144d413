package com.microsoft.msrmt.offlinetranslatorlibrary;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native offline translation engine (com.microsoft.msrmt, a .so for Android only).
 * An engine is the word list an installed language pack holds, read in one direction: the pack
 * file starts with a line naming its two languages (tab-separated), then one entry per line
 * (the word in the first language, a tab, the word in the second). A hotfix file of the same form
 * overrides entries. A request is translated word by word; a word the list lacks stays as it is.
 */
public final class OfflineTranslatorApi {
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}']+");

    private static boolean initialized;
    private static long nextId = 1;
    private static final Map<Long, Map<String, String>> engines = new HashMap<>();
    private static final Map<Long, String> engineErrors = new HashMap<>();
    private static final Map<Long, Long> requestEngines = new HashMap<>();
    private static final Map<Long, TranslationOutput> outputs = new HashMap<>();

    public static synchronized InitializeApiResult InitializeApi(int maxEngines, int maxRequests, int timeoutMs,
                                                                 boolean verbose, boolean async,
                                                                 String quicksandDataFolder, String microsoftDataFolder) {
        if (initialized) {
            return new InitializeApiResult(InitializeApiResult.Status.API_ALREADY_INITIALIZED, "already initialized");
        }
        initialized = true;
        return new InitializeApiResult(InitializeApiResult.Status.OK, null);
    }

    /** Loads the word list; a pack that cannot be read or lacks the pair fails CheckEngine. */
    public static synchronized StartEngineResult StartEngine(String sourceLanguage, String targetLanguage,
                                                             String packPath, String hotfixPath) {
        if (!initialized) {
            return new StartEngineResult(StartEngineResult.Status.API_NOT_INITIALIZED, "api not initialized", -1);
        }
        long id = nextId++;
        Map<String, String> words = new HashMap<>();
        try {
            readWords(packPath, sourceLanguage, targetLanguage, words);
            if (hotfixPath != null) {
                readWords(hotfixPath, sourceLanguage, targetLanguage, words);
            }
            engines.put(id, words);
        } catch (IOException e) {
            engineErrors.put(id, e.getMessage());
        }
        return new StartEngineResult(StartEngineResult.Status.OK, null, id);
    }

    public static synchronized CheckEngineResult CheckEngine(long engineId) {
        if (!initialized) {
            return new CheckEngineResult(CheckEngineResult.Status.API_NOT_INITIALIZED, "api not initialized");
        }
        if (engineErrors.containsKey(engineId)) {
            return new CheckEngineResult(CheckEngineResult.Status.FAILED, engineErrors.get(engineId));
        }
        return engines.containsKey(engineId) ? new CheckEngineResult(CheckEngineResult.Status.OK, null)
                : new CheckEngineResult(CheckEngineResult.Status.UNKNOWN_ENGINE_ID, "unknown engine " + engineId);
    }

    public static synchronized ShutdownEngineResult ShutdownEngine(long engineId) {
        if (!initialized) {
            return new ShutdownEngineResult(ShutdownEngineResult.Status.API_NOT_INITIALIZED, "api not initialized");
        }
        boolean known = engines.remove(engineId) != null | engineErrors.remove(engineId) != null;
        RemoveAllRequests(engineId);
        return known ? new ShutdownEngineResult(ShutdownEngineResult.Status.OK, null)
                : new ShutdownEngineResult(ShutdownEngineResult.Status.UNKNOWN_ENGINE_ID, "unknown engine " + engineId);
    }

    public static synchronized AddRequestResult AddRequestAsync(long engineId, String text) {
        if (!initialized) {
            return new AddRequestResult(AddRequestResult.Status.API_NOT_INITIALIZED, "api not initialized", -1);
        }
        Map<String, String> words = engines.get(engineId);
        if (words == null) {
            return new AddRequestResult(AddRequestResult.Status.UNKNOWN_ENGINE_ID, "unknown engine " + engineId, -1);
        }
        long id = nextId++;
        requestEngines.put(id, engineId);
        outputs.put(id, translate(text, words));
        return new AddRequestResult(AddRequestResult.Status.OK, null, id);
    }

    public static synchronized RetrieveResult RetrieveAsync(long requestId) {
        if (!initialized) {
            return new RetrieveResult(RetrieveResult.Status.API_NOT_INITIALIZED, "api not initialized", new TranslationOutput("", 0));
        }
        TranslationOutput output = outputs.remove(requestId);
        if (output == null) {
            return new RetrieveResult(RetrieveResult.Status.UNKNOWN_REQUEST_ID, "unknown request " + requestId, new TranslationOutput("", 0));
        }
        requestEngines.remove(requestId);
        return new RetrieveResult(RetrieveResult.Status.OK, null, output);
    }

    public static synchronized RemoveAllRequestsResult RemoveAllRequests(long engineId) {
        if (!initialized) {
            return new RemoveAllRequestsResult(RemoveAllRequestsResult.Status.API_NOT_INITIALIZED, "api not initialized");
        }
        for (Iterator<Map.Entry<Long, Long>> it = requestEngines.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, Long> request = it.next();
            if (request.getValue() == engineId) {
                outputs.remove(request.getKey());
                it.remove();
            }
        }
        return new RemoveAllRequestsResult(RemoveAllRequestsResult.Status.OK, null);
    }

    public static synchronized RemoveSingleRequestResult RemoveSingleRequest(long requestId) {
        if (!initialized) {
            return new RemoveSingleRequestResult(RemoveSingleRequestResult.Status.API_NOT_INITIALIZED, "api not initialized");
        }
        outputs.remove(requestId);
        return requestEngines.remove(requestId) != null
                ? new RemoveSingleRequestResult(RemoveSingleRequestResult.Status.OK, null)
                : new RemoveSingleRequestResult(RemoveSingleRequestResult.Status.UNKNOWN_REQUEST_ID, "unknown request " + requestId);
    }

    private static void readWords(String path, String source, String target, Map<String, String> words) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String header = reader.readLine();
            int from = header == null ? -1 : Arrays.asList(header.split("\t")).indexOf(source);
            int to = header == null ? -1 : Arrays.asList(header.split("\t")).indexOf(target);
            if (from < 0 || to < 0) {
                throw new IOException(path + " holds " + header + ", not " + source + " to " + target);
            }
            for (String line; (line = reader.readLine()) != null; ) {
                String[] columns = line.split("\t");
                if (columns.length > Math.max(from, to)) {
                    words.put(columns[from].toLowerCase(), columns[to]);
                }
            }
        }
    }

    private static TranslationOutput translate(String text, Map<String, String> words) {
        StringBuffer out = new StringBuffer();
        int total = 0;
        int known = 0;
        Matcher matcher = WORD.matcher(text);
        while (matcher.find()) {
            String word = matcher.group();
            String translated = words.get(word.toLowerCase());
            total++;
            if (translated == null) {
                translated = word;
            } else {
                known++;
                if (Character.isUpperCase(word.charAt(0)) && !translated.isEmpty()) {
                    translated = Character.toUpperCase(translated.charAt(0)) + translated.substring(1);
                }
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(translated));
        }
        matcher.appendTail(out);
        return new TranslationOutput(out.toString(), total == 0 ? 1.0 : (double) known / total);
    }
}
