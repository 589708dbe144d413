/*
 * Routes each translator engine call to one of two static OfflineTranslatorApi classes and
 * converts the answer into this package's result types. Every method takes a useQuicksand flag:
 * true calls the quicksandlibrary class and converts through ResultMapper, false calls the
 * offlinetranslatorlibrary class and converts through the result types' own factories, so callers
 * see the same types either way. No state is kept; the engine ID from startEngine and the request
 * ID from addRequest are handed back by the caller, and nothing here records which library issued
 * them.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.result;

import com.microsoft.msrmt.quicksandlibrary.OfflineTranslatorApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.DeviceCapabilities;

/**
 * Proxy/Wrapper/Map for Translator engine API Java method calls
 */

public final class TranslatorGateway {

    /**
     * Both branches pass the same fixed arguments and the two folder paths in the same order; only
     * the library and the conversion differ.
     */
    public static TranslatorResult initializeApi(boolean useQuicksand, final String quicksandDataFolder, final String microsoftDataFolder)
    {
        // The flag selects the quicksand library, otherwise the offline translator library is used
        if(useQuicksand)
            return ResultMapper.mapInitializeApiResult(OfflineTranslatorApi.InitializeApi(
                    1,
                    5,
                    10000,
                    false,
                    true,
                    quicksandDataFolder,
                    microsoftDataFolder));
        else
            return  TranslatorResult.fromInitializeApiResult( com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.InitializeApi(
                    1,
                    5,
                    10000,
                    false,
                    true,
                    quicksandDataFolder,
                    microsoftDataFolder));
    }
    /**
     * Returns "ipu" when DeviceCapabilities.supportsIpuCompile() is true, otherwise "android".
     */
    public static String getPlatformName(){
        if(DeviceCapabilities.supportsIpuCompile())
            return "ipu";
        return "android";
    }

    /**
     * Starts an engine for one direction of a pack; the engine is ready once checkEngine reports OK.
     */
    public static StartEngineResponse startEngine(boolean useQuicksand, String sourceLang, String targetLang, String packPath, String hotfixPath)
    {
        if(useQuicksand){
            return ResultMapper.mapStartEngineResult(OfflineTranslatorApi.StartEngine(sourceLang, targetLang, packPath, hotfixPath));
        }else {
            return StartEngineResponse.fromStartEngineResult( com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.StartEngine(sourceLang, targetLang, packPath, hotfixPath));
        }
    }

    /**
     * A PROCESSING status is passed through as is; this method does not wait or retry.
     */
    public static TranslatorResult checkEngine(boolean useQuicksand, long engineId)
    {
        if(useQuicksand){
            return ResultMapper.mapCheckEngineResult(OfflineTranslatorApi.CheckEngine(engineId));
        }else {
            return TranslatorResult.fromCheckEngineResult( com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.CheckEngine(engineId));
        }
    }

    public static TranslatorResult shutdownEngine(boolean useQuicksand, long engineId)
    {
        if(useQuicksand){
            return ResultMapper.mapShutdownEngineResult(OfflineTranslatorApi.ShutdownEngine(engineId));
        }else {
            return TranslatorResult.fromShutdownEngineResult( com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.ShutdownEngine(engineId));
        }
    }

    /**
     * Pass the requestId from the response to retrieve or removeSingleRequest with the same flag,
     * since each flag value calls a different library.
     */
    public static AddRequestResponse addRequest(boolean useQuicksand, long engineId, String text)
    {
        if(useQuicksand){
            return  ResultMapper.mapAddRequestResult(OfflineTranslatorApi.AddRequestAsync(engineId,text));
        }else {
            return AddRequestResponse.fromAddRequestResult( com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.AddRequestAsync(engineId,text));

        }

    }

    /**
     * Status may be PROCESSING or FAILED while output is still filled, so callers check status
     * before reading output.
     */
    public static RetrieveResponse retrieve(boolean useQuicksand, long requestId)
    {
        if(useQuicksand){
            return  ResultMapper.mapRetrieveResult(OfflineTranslatorApi.RetrieveAsync(requestId));
        }else {
            return RetrieveResponse.fromRetrieveResult( com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.RetrieveAsync(requestId));

        }
    }

    /**
     * Takes an engine ID, unlike removeSingleRequest, which takes a request ID.
     */
    public static TranslatorResult removeAllRequests(boolean useQuicksand, long engineId)
    {

        if(useQuicksand){
            return  ResultMapper.mapRemoveAllRequestsResult(OfflineTranslatorApi.RemoveAllRequests(engineId));
        }else {
            return TranslatorResult.fromRemoveAllRequestsResult( com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.RemoveAllRequests(engineId));

        }
    }

    public static TranslatorResult removeSingleRequest(boolean useQuicksand, long requestId)
    {
        if(useQuicksand){
            return  ResultMapper.mapRemoveSingleRequestResult(OfflineTranslatorApi.RemoveSingleRequest(requestId));
        }else {
            return TranslatorResult.fromRemoveSingleRequestResult( com.microsoft.msrmt.offlinetranslatorlibrary.OfflineTranslatorApi.RemoveSingleRequest(requestId));

        }
    }


}
