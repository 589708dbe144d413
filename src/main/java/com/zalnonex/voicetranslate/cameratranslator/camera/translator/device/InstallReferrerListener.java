/*
 * Package-private holder of two final install-referrer callbacks; both bodies are empty, so
 * disconnections and every setup response code are ignored.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

final class InstallReferrerListener {

    public final void onInstallReferrerServiceDisconnected() {
    }

    public final void onInstallReferrerSetupFinished(int responseCode) {
    }
}
