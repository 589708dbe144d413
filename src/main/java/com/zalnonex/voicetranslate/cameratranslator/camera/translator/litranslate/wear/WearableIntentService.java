/*
 * Handles intents on the IntentService worker thread, dispatching on the action string. The
 * history and configuration actions fetch data items for a URI from HistoryRepository and keep the
 * item with the newest timestamp. They hand it to HistoryRepository to store or validate, then
 * report through an abstract callback. The capability action stores a chosen node id in
 * AppSettings, and the local-node action passes a node value to HistoryRepository and reports
 * through onLocalNodeIdResult. Each of these actions gets the apiClient from getApiClient, which
 * builds it once and reuses it until onDestroy disconnects it.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.wear;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.NodeUtils;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.AppSettings;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.WearDataSync;
import com.fenrorel.android.gms.common.api.f;
import com.fenrorel.android.gms.wearable.g;
import com.fenrorel.android.gms.wearable.i;
import com.fenrorel.android.gms.wearable.m;
import com.fenrorel.android.gms.wearable.n;
import com.fenrorel.android.gms.wearable.p;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class WearableIntentService extends IntentService {
    private static final String workerName = "a";

    private f apiClient;

    public WearableIntentService() {
        super(workerName);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored, and no callback fires.
        if (intent != null) {
            boolean result = false;
            String aParam = null;

            final String action = intent.getAction();
            switch (action) {
                case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.AbstractGetFromWearableIntentService.action.GET_ALL_DATA":
                    throw new UnsupportedOperationException("Not yet implemented");
                case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.AbstractGetFromWearableIntentService.action.GET_HISTORY":
                    handleGetHistory();
                    break;
                case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.AbstractGetFromWearableIntentService.action.GET_CONFIGURATION":
                    handleGetConfiguration();
                    break;
                case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.AbstractGetFromWearableIntentService.action.GET_CAPABILITY": {
                    final f client = getApiClient();
                    if (client != null) {
                        final com.fenrorel.android.gms.wearable.a_2.a_3 capabilityResults =
                                (com.fenrorel.android.gms.wearable.a_2.a_3) p.b
                                        .a(client, getString(R.string.capability_translation_processing))
                                        .a(TimeUnit.SECONDS);

                        // A node is picked only when the a().b() status check passes and b() is
                        // non-null; NodeUtils.pickBestNodeId chooses among the returned set.
                        if (capabilityResults.a().b() && capabilityResults.b() != null) {
                            Set<m> aSet = capabilityResults.b().b();
                            if (aSet != null) {
                                aParam = NodeUtils.pickBestNodeId(aSet);
                            }
                        }
                    }
                    // Runs even when no node was found, in which case null is passed.
                    AppSettings.setCapableNodeId(this, aParam);
                    break;
                }
                case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.AbstractGetFromWearableIntentService.action.GET_LOCAL_NODE_ID": {
                    final f client = getApiClient();
                    if (client != null) {
                        n.b_2 nodeResult = (n.b_2) p.d.a(client).a(TimeUnit.SECONDS);
                        if (nodeResult.a().b()) {
                            m aNode = nodeResult.b();
                            if (aNode != null) {
                                HistoryRepository.setDefaultLangCode(this, aNode.a());
                                result = true;
                            }
                        }
                    }
                    // Called in every case, with false when the client is missing, the status
                    // check fails or no node is returned.
                    onLocalNodeIdResult(result);
                    break;
                }
                default:
                    throw new UnsupportedOperationException("Not yet implemented");
            }
        }
    }

    /**
     * Always reports through onConfigurationResult: false when the client is missing or the status
     * check fails, otherwise whatever isValidInput returns for the newest map, which is null if no
     * item qualified.
     */
    private void handleGetConfiguration() {
        final f client = getApiClient();
        boolean result = false;
        if (null != client) {
            Uri uri = HistoryRepository.getConfigurationsUri();
            i results = (i) p.a.a(client, uri).a(TimeUnit.SECONDS);
            Map<String, String> aMap = null;
            g dataItem;
            long newTime;
            // Starts at 0, so items with a timestamp of 0 or less are never chosen.
            long oldTime = 0;
            if (results.b.b()) {
                Iterator<g> iterator = results.iterator();
                // Keep the configuration from the newest data item
                while (iterator.hasNext()) {
                    dataItem = iterator.next();
                    newTime = WearDataSync.readTimestamp(dataItem);
                    // An item replaces the pick only if it is strictly newer and readable. With
                    // timestamps 5, 9, 7 where item 9 yields null, item 5 is taken, 9 is skipped
                    // and 7 wins; equal timestamps keep the earlier item.
                    if (newTime > oldTime) {
                        Map<String, String> newMap = WearDataSync.readConfigurations(dataItem.a());
                        if (newMap != null) {
                            oldTime = newTime;
                            aMap = newMap;
                        }
                    }
                }
                result = HistoryRepository.isValidInput(this, aMap);
            }
            // Called after iteration whether or not the status check passed.
            results.f_();
        }
        onConfigurationResult(result);
    }

    /**
     * Uses the same newest-item selection as handleGetConfiguration, applied to history JSON;
     * saveHistoryJson decides the result and receives null when no item qualified.
     */
    private void handleGetHistory() {
        final f client = getApiClient();
        boolean result = false;
        if (client != null) {
            Uri uri = HistoryRepository.getHistoryUri();
            i results = (i) p.a.a(client, uri).a(TimeUnit.SECONDS);
            String json = null;
            g dataItem;
            long newTime;
            long oldTime = 0;
            if (results.b.b()) {
                Iterator<g> iterator = results.iterator();
                // Keep the history from the newest data item
                while (iterator.hasNext()) {
                    dataItem = iterator.next();
                    newTime = WearDataSync.readTimestamp(dataItem);
                    if (newTime > oldTime) {
                        String newJson = WearDataSync.readHistory(dataItem);
                        if (newJson != null) {
                            oldTime = newTime;
                            json = newJson;
                        }
                    }
                }
                result = HistoryRepository.saveHistoryJson(this, json);
            }
            results.f_();
        }
        onHistoryResult(result);
    }

    @Override
    public void onDestroy() {
        // Disconnects the client shared by every intent this service instance handled.
        if (this.apiClient != null) {
            this.apiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Each result callback runs on the IntentService worker thread, from inside onHandleIntent.
     */
    public abstract void onLocalNodeIdResult(boolean result);

    public abstract void onConfigurationResult(boolean result);

    public abstract void onHistoryResult(boolean result);

    /**
     * The availability check must return 0, otherwise null is returned and nothing is cached, so
     * the next intent checks again. Once built, the client is kept. If d() reports false,
     * a(TimeUnit.SECONDS) is called once and d() is checked again, and null is returned if it is
     * still false.
     */
    private f getApiClient() {
        if (this.apiClient == null) {
            if (com.fenrorel.android.gms.common.b_2.a().a(this) != 0) {
                return null;
            }
            this.apiClient = new f.a_2(this).a(p.f).a();
        }
        if (!this.apiClient.d()) {
            this.apiClient.a(TimeUnit.SECONDS);
        }
        if (!this.apiClient.d()) {
            return null;
        }
        return this.apiClient;
    }
}
