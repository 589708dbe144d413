package com.microsoft.msrmt.quicksandlibrary;

/**
 * Stand-in for the native quicksand translation engine (com.microsoft.msrmt, a .so for Android
 * only). It translates as the offline translator stand-in does, with the word list the installed
 * pack holds, and reports in this library's result types. This JVM has no IPU to compile for.
 */
public final class OfflineTranslatorApi {
    private static boolean initialized;

    public static synchronized InitializeApiResult InitializeApi(int maxEngines, int maxRequests, int timeoutMs,
                                                                 boolean verbose, boolean async,
                                                                 String quicksandDataFolder, String microsoftDataFolder) {
        if (initialized) {
            return new InitializeApiResult(InitializeApiResult.Status.API_ALREADY_INITIALIZED, "already initialized");
        }
        initialized = true;
        com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.
                InitializeApi(maxEngines, maxRequests, timeoutMs, verbose, async, quicksandDataFolder, microsoftDataFolder);
        return new InitializeApiResult(InitializeApiResult.Status.OK, null);
    }

    public static StartEngineResult StartEngine(String sourceLanguage, String targetLanguage, String packPath, String hotfixPath) {
        com.microsoft.msrmt.offlinetranslatorlibrary.StartEngineResult r =
                com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.
                StartEngine(sourceLanguage, targetLanguage, packPath, hotfixPath);
        return new StartEngineResult(StartEngineResult.Status.valueOf(r.getStatus().name()), r.getErrorMessage(), r.getEngineId());
    }

    public static CheckEngineResult CheckEngine(long engineId) {
        com.microsoft.msrmt.offlinetranslatorlibrary.CheckEngineResult r = com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.
                CheckEngine(engineId);
        return new CheckEngineResult(CheckEngineResult.Status.valueOf(r.getStatus().name()), r.getErrorMessage());
    }

    public static ShutdownEngineResult ShutdownEngine(long engineId) {
        com.microsoft.msrmt.offlinetranslatorlibrary.ShutdownEngineResult r = com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.
                ShutdownEngine(engineId);
        return new ShutdownEngineResult(ShutdownEngineResult.Status.valueOf(r.getStatus().name()), r.getErrorMessage());
    }

    public static AddRequestResult AddRequestAsync(long engineId, String text) {
        com.microsoft.msrmt.offlinetranslatorlibrary.AddRequestResult r = com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.
                AddRequestAsync(engineId, text);
        return new AddRequestResult(AddRequestResult.Status.valueOf(r.getStatus().name()), r.getErrorMessage(), r.getRequestId());
    }

    public static RetrieveResult RetrieveAsync(long requestId) {
        com.microsoft.msrmt.offlinetranslatorlibrary.RetrieveResult r = com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.
                RetrieveAsync(requestId);
        TranslationOutput output = new TranslationOutput(r.getOutput().getTargetText(), r.getOutput().getModelScore());
        return new RetrieveResult(RetrieveResult.Status.valueOf(r.getStatus().name()), r.getErrorMessage(), output);
    }

    public static RemoveAllRequestsResult RemoveAllRequests(long engineId) {
        com.microsoft.msrmt.offlinetranslatorlibrary.RemoveAllRequestsResult r = com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.
                RemoveAllRequests(engineId);
        return new RemoveAllRequestsResult(RemoveAllRequestsResult.Status.valueOf(r.getStatus().name()), r.getErrorMessage());
    }

    public static RemoveSingleRequestResult RemoveSingleRequest(long requestId) {
        com.microsoft.msrmt.offlinetranslatorlibrary.RemoveSingleRequestResult r = com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.
                RemoveSingleRequest(requestId);
        return new RemoveSingleRequestResult(RemoveSingleRequestResult.Status.valueOf(r.getStatus().name()), r.getErrorMessage());
    }

    /** The IPU (NPU) driver version; none on this JVM. */
    public static String GetIpuVersion() {
        return "";
    }

    public static boolean SupportsCompile() {
        return false;
    }

    /** Compiling a model for the IPU needs the IPU's compiler, which this JVM lacks. */
    public static boolean CompileModel(String prototxtPath, String modelPath, String outputPath) {
        return false;
    }

    /** Whether a compiled model is there to load. */
    public static boolean VerifyModel(String compiledModelPath) {
        return new java.io.File(compiledModelPath).length() > 0;
    }
}
