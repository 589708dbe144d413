/*
 * Mutable record of a pack's path, size, label, version and flags; only isDefault is fixed after
 * construction.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

public final class PendingPack {
    public String path;
    public Long size;
    public boolean quicksand;
    public int version;
    public String label;
    public final boolean isDefault;
    public boolean completed = false;

    public PendingPack(String path, long size, boolean isDefault, String label, boolean quicksand, int version) {
        this.path = path;
        // The long argument is boxed, so size is non-null until it is reassigned.
        this.size = size;
        this.quicksand = quicksand;
        this.version = version;
        this.label = label;
        this.isDefault = isDefault;
    }
}
