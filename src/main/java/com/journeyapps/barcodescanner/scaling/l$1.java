/*
 * Orders preview Sizes so that the one the given scaler scores highest against the fixed desired
 * size comes first, ready for sorting a list of candidate sizes.
 */
package com.journeyapps.barcodescanner.scaling;

import java.util.Comparator;

/**
 * Helper class to order preview sizes
 */
final class l$1 implements Comparator {
    final l val$b;
    final com.journeyapps.barcodescanner.Size val$a;

    l$1(l scaler, com.journeyapps.barcodescanner.Size size) {
        this.val$b = scaler;
        this.val$a = size;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        com.journeyapps.barcodescanner.Size previewSize1 = (com.journeyapps.barcodescanner.Size) o1;
        com.journeyapps.barcodescanner.Size previewSize2 = (com.journeyapps.barcodescanner.Size) o2;

        // Each comparison recomputes both scores, so a sort calls the scaler's scoring method many
        // times.
        float score1 = val$b.a(previewSize1, val$a);
        float score2 = val$b.a(previewSize2, val$a);
        // Descending order
        return Float.compare(score2, score1);
    }
}
