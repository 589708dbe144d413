package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data;

/**
 * The offline language packs on this device (only what LocalPack reads, for LanguageChecker).
 */
public final class LanguagePackStore {

    /** The engine code in a pack's file name: its last numeric part, or -1. */
    public static int codeOf(String fileName) {
        String[] parts = fileName.split("\\.");
        for (int i = parts.length - 1; i > 0; i--) {
            if (parts[i].matches("\\d+")) {
                return Integer.parseInt(parts[i]);
            }
        }
        return -1;
    }
}
