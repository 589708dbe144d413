/*
 * Immutable description of a pack's code, name and id, and whether it is quicksand or IPU; only
 * code in this package can construct it.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

public final class PackInfo {

    public final String code;
    public final String name;
    public final long id;
    public final boolean isQuicksand;
    public final boolean isIpu;

    PackInfo(final String code, final String name, final long id, final boolean isQuicksand, final boolean isIpu) {
        this.code = code;
        this.name = name;
        this.id = id;
        this.isQuicksand = isQuicksand;
        this.isIpu = isIpu;
    }

    @Override
    public final String toString() {
        // Gives, for example, "PackInfo code en, name English, id 7, isQuicksand true, isIpu
        // false".
        return String.format("%s code %s, name %s, id %d, isQuicksand %b, isIpu %b",
                getClass().getSimpleName(), code, name, id, isQuicksand, isIpu);
    }

    public final boolean isQuicksandOrIpu() { return this.isQuicksand || this.isIpu; }
}
