package com.fenrorel.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.fenrorel.android.gms.internal.dl;
import com.fenrorel.android.gms.internal.zzdim;
import com.fenrorel.android.gms.internal.zzdiu;

import java.nio.ByteBuffer;

/**
 * A barcode detector is responsible for detecting barcodes in a frame.  The
 * detections are keyed by the hash code of each barcode's field {@code b}.
 */
public final class a_2 extends com.fenrorel.android.gms.vision.b_2<Barcode> {

    /**
     * The actual detector.
     */
    public final dl c;

    /**
     * Not to be used; always throws.
     */
    private a_2() {
        throw new IllegalStateException("Default constructor called");
    }

    /**
     * Creates a new barcode detector.
     */
    private a_2(dl detector) {
        this.c = detector;
    }

    /**
     * The unused byte argument only tells this public constructor apart from the private one.
     */
    public a_2(dl detector, byte ignored) {
        this(detector);
    }

    @Override
    public final SparseArray<Barcode> a(com.fenrorel.android.gms.vision.c_2 frame) {
        // A null frame is rejected before any metadata is built from it.
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }
        zzdiu metadata = zzdiu.a(frame);
        Barcode[] barcodes = null;
        // When the frame holds data in field c, the detector returning null is treated as an
        // error; the byte buffer path has no null check, so a null result there fails when its
        // length is read.
        if (frame.c != null) {
            barcodes = c.a(frame.c, metadata);
            if (barcodes == null) {
                throw new IllegalArgumentException(
                        "Internal barcode detector error; check logcat output.");
            }
        } else {
            ByteBuffer frameData = frame.a();
            barcodes = c.a(frameData, metadata);
        }
        SparseArray<Barcode> detectorResults = new SparseArray<Barcode>(barcodes.length);
        for (Barcode barcode : barcodes) {
            detectorResults.append(barcode.b.hashCode(), barcode);
        }
        return detectorResults;
    }

    @Override
    public final boolean b() {
        return c.b();
    }

    @Override
    public final void a() {
        // The base class is released first and then the underlying detector.
        super.a();
        c.c();
    }

    /**
     * Holds the context and the options for configuring a detector.
     */
    public static final class a_3 {
        public Context a;
        public zzdim b;

        /**
         * @param context The context.
         */
        public a_3(Context context) {
            this.a = context;
            this.b = new zzdim();
        }
    }
}
