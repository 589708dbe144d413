/*
 * Runs offline phrase translation over the engines reached through TranslatorGateway, and keeps
 * every started engine in a static map shared by all callers. translate builds a callable that
 * runs on the io scheduler and passes each phrase through run. run fetches an engine from engine,
 * or has engine start one, then submits the text and polls until the result is ready. engine
 * initializes the gateway API once for each engine kind before it starts anything. attach should
 * come first so that initialization gets the pack folder; detach and setLanguagePacks shut engines
 * down and drop them from the map.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result.AddRequestResponse;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result.ResultStatus;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result.RetrieveResponse;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result.StartEngineResponse;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result.TranslatorGateway;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result.TranslatorResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Offline translation with the installed language packs. A pack pairs English with one language;
 * each direction of a pack runs as one engine of the offline engines (TranslatorGateway). A pair
 * without English goes through English: the source language's pack, then the target's.
 */
public final class TranslationManager {
    private static Context context;
    /**
     * Set once the gateway API for the matching engine kind has initialized and never reset, so
     * detach does not make initialization run again.
     */
    private static boolean apiReady;
    private static boolean quicksandApiReady;
    /**
     * Keyed by pack path, source code and target code, and guarded by the class lock through the
     * synchronized methods.
     */
    private static final Map<String, Engine> engines = new HashMap<>();

    /**
     * Holds what shutdownEngine needs, the kind and the id, plus the pack path that
     * setLanguagePacks compares against.
     */
    private static final class Engine {
        final long id;
        final boolean quicksand;
        final String packPath;

        Engine(long id, boolean quicksand, String packPath) {
            this.id = id;
            this.quicksand = quicksand;
            this.packPath = packPath;
        }
    }

    public static synchronized void attach(Context ctx) {
        // Keeps the application context so that the static field does not hold on to a caller such
        // as an activity.
        context = ctx.getApplicationContext();
    }

    /** Shuts the engines down; the next translation starts them again. */
    public static synchronized void detach() {
        // Shutting down every engine and clearing the map makes later engine calls start fresh
        // ones.
        for (Engine engine : engines.values()) {
            TranslatorGateway.shutdownEngine(engine.quicksand, engine.id);
        }
        engines.clear();
    }

    /** The packs the screen translates with; engines of other packs are shut down. */
    public static synchronized void setLanguagePacks(LocalPack from, LocalPack to) {
        for (Iterator<Engine> it = engines.values().iterator(); it.hasNext(); ) {
            Engine engine = it.next();
            // An engine survives only if its pack path equals the path of a non-null from or to
            // pack; with both null, every engine is shut down.
            if ((from == null || !engine.packPath.equals(from.path)) && (to == null || !engine.packPath.equals(to.path))) {
                TranslatorGateway.shutdownEngine(engine.quicksand, engine.id);
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping over the map's values.
                it.remove();
            }
        }
    }

    /**
     * Translates each phrase offline, on the io scheduler. An interim request (not final) drops what
     * the engines still hold of earlier requests, since only the newest text counts;
     * restartEngines starts the engines afresh first.
     */
    public static Observable<List<String>> translate(final String fromLangCode, final String toLangCode,
                                                     final LocalPack fromLocalPack, final LocalPack toLocalPack,
                                                     final List<String> phrases, final boolean isFinal,
                                                     final boolean restartEngines) {
        // Nothing runs until subscription, and each subscription repeats the whole translation.
        return Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                if (restartEngines) {
                    // detach clears the shared map, so the engines of every pack restart on their
                    // next use, not only the ones this call needs.
                    detach();
                }
                List<String> translations = new ArrayList<>();
                for (String phrase : phrases) {
                    String text = phrase;
                    // Equal codes return the phrase unchanged without touching any engine. For fr
                    // to de, the fr pack turns the text into English and the de pack turns that
                    // into German. From en to de only the second step runs, and from fr to en only
                    // the first.
                    if (!fromLangCode.equals(toLangCode)) {
                        if (!"en".equals(fromLangCode)) {
                            text = run(fromLocalPack, fromLangCode, "en", text, !isFinal);
                        }
                        if (!"en".equals(toLangCode)) {
                            text = run(toLocalPack, "en", toLangCode, text, !isFinal);
                        }
                    }
                    translations.add(text);
                }
                return translations;
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<List<String>> translateOffline(String fromLangCode, String toLangCode,
                                                            LocalPack fromLocalPack, LocalPack toLocalPack,
                                                            List<String> phrases) {
        return translate(fromLangCode, toLangCode, fromLocalPack, toLocalPack, phrases, true, false);
    }

    private static String run(LocalPack pack, String source, String target, String text, boolean dropPending)
            throws IOException, InterruptedException {
        // A missing pack fails the whole Observable with an IOException instead of returning part
        // of the list.
        if (pack == null || pack.path == null) {
            throw new IOException("no offline pack for " + source + " to " + target);
        }
        Engine engine = engine(pack, source, target);
        // Clears the requests still queued on this engine before the new text is added, which
        // happens only for interim text.
        if (dropPending) {
            TranslatorGateway.removeAllRequests(engine.quicksand, engine.id);
        }
        AddRequestResponse added = TranslatorGateway.addRequest(engine.quicksand, engine.id, text);
        if (added.getStatus() != ResultStatus.OK) {
            throw new IOException("request refused: " + added);
        }
        // Polls every 10 ms for as long as the status is PROCESSING; any other status that is not
        // OK ends in an IOException.
        while (true) {
            RetrieveResponse retrieved = TranslatorGateway.retrieve(engine.quicksand, added.requestId);
            if (retrieved.getStatus() == ResultStatus.OK) {
                return retrieved.output.targetText;
            }
            if (retrieved.getStatus() != ResultStatus.PROCESSING) {
                throw new IOException("translation failed: " + retrieved);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Synchronized, so starting an engine, including its wait loop, blocks the other synchronized
     * methods until it finishes; concurrent callers asking for the same key therefore get a single
     * engine.
     */
    private static synchronized Engine engine(LocalPack pack, String source, String target)
            throws IOException, InterruptedException {
        // For pack path packs/fr translating fr to en, the key is packs/fr|fr|en, so each
        // direction of one pack gets its own engine.
        String key = pack.path + "|" + source + "|" + target;
        Engine engine = engines.get(key);
        if (engine != null) {
            return engine;
        }
        // Any pack type other than TYPE_DEFAULT uses the quicksand kind of engine and API.
        boolean quicksand = pack.type != LocalPack.PackType.TYPE_DEFAULT;
        initializeApi(quicksand);
        StartEngineResponse started = TranslatorGateway.startEngine(quicksand, source, target, pack.path, pack.secondaryPath);
        if (started.getStatus() != ResultStatus.OK) {
            throw new IOException("engine not started: " + started);
        }
        TranslatorResult check;
        // Waits in 10 ms steps while the new engine reports PROCESSING.
        while ((check = TranslatorGateway.checkEngine(quicksand, started.engineId)).getStatus() == ResultStatus.PROCESSING) {
            Thread.sleep(10);
        }
        if (check.getStatus() != ResultStatus.OK) {
            // A failed engine is shut down before throwing and is never put in the map, so the
            // next call tries to start it again.
            TranslatorGateway.shutdownEngine(quicksand, started.engineId);
            throw new IOException("engine failed: " + check);
        }
        engine = new Engine(started.engineId, quicksand, pack.path);
        engines.put(key, engine);
        return engine;
    }

    private static void initializeApi(boolean quicksand) throws IOException {
        if (quicksand ? quicksandApiReady : apiReady) {
            return;
        }
        // Without attach, context is null and null folders are passed to initializeApi.
        File packs = context == null ? null : LanguagePackStore.getLanguagePacksDir(context);
        String folder = packs == null ? null : packs.getPath();
        TranslatorResult result = TranslatorGateway.initializeApi(quicksand, folder, folder);
        // API_ALREADY_INITIALIZED also counts as success, and the flag set below skips the gateway
        // call on later starts.
        if (result.getStatus() != ResultStatus.OK && result.getStatus() != ResultStatus.API_ALREADY_INITIALIZED) {
            throw new IOException("offline engine not initialized: " + result);
        }
        if (quicksand) {
            quicksandApiReady = true;
        } else {
            apiReady = true;
        }
    }
}
