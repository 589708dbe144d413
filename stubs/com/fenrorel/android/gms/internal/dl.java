package com.fenrorel.android.gms.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.fenrorel.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;

/**
 * Stand-in for Play services' native barcode detector: decodes the frame with ZXing and reports
 * each barcode found (its format as Barcode's format bits, its text as raw and display value, value
 * format TEXT, and its corner points), keeping only the formats the options ask for.
 */
public final class dl {
    private static final int VALUE_FORMAT_TEXT = 7;

    private final zzdim options;
    private boolean released;

    public dl(Context context, zzdim options) {
        this.options = options;
    }

    public Barcode[] a(Bitmap bitmap, zzdiu metadata) {
        int[] pixels = new int[metadata.width * metadata.height];
        bitmap.getPixels(pixels, 0, metadata.width, 0, 0, metadata.width, metadata.height);
        return decode(new RGBLuminanceSource(metadata.width, metadata.height, pixels));
    }

    public Barcode[] a(ByteBuffer grayscale, zzdiu metadata) {
        byte[] luminance = new byte[grayscale.remaining()];
        grayscale.duplicate().get(luminance);
        return decode(new PlanarYUVLuminanceSource(luminance, metadata.width, metadata.height, 0, 0,
                metadata.width, metadata.height, false));
    }

    public boolean b() {
        return !released;
    }

    public void c() {
        released = true;
    }

    /**
     * This returns at most one barcode per frame, because MultiFormatReader.decode yields a single
     * result, whereas Play services' detector can report several barcodes found in one frame.
     */
    private Barcode[] decode(LuminanceSource source) {
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return new Barcode[0];
        }
        int format = formatBit(result.getBarcodeFormat());
        if (options.formats != 0 && (options.formats & format) == 0) {
            return new Barcode[0];
        }
        // ZXing's result points are finder-pattern centres or the ends of a 1D scan line, and
        // their count varies by format. They are not the four clockwise corner points that Play
        // services reports for a barcode.
        ResultPoint[] resultPoints = result.getResultPoints();
        Point[] corners = new Point[resultPoints == null ? 0 : resultPoints.length];
        for (int index = 0; index < corners.length; index++) {
            corners[index] = new Point((int) resultPoints[index].getX(), (int) resultPoints[index].getY());
        }
        return new Barcode[]{new Barcode(format, result.getText(), result.getText(), VALUE_FORMAT_TEXT, corners,
                null, null, null, null, null, null, null, null, null)};
    }

    private static int formatBit(com.google.zxing.BarcodeFormat format) {
        switch (format) {
            case CODE_128:
                return 1;
            case CODE_39:
                return 2;
            case CODE_93:
                return 4;
            case CODABAR:
                return 8;
            case DATA_MATRIX:
                return 16;
            case EAN_13:
                return 32;
            case EAN_8:
                return 64;
            case ITF:
                return 128;
            case QR_CODE:
                return 256;
            case UPC_A:
                return 512;
            case UPC_E:
                return 1024;
            case PDF_417:
                return 2048;
            case AZTEC:
                return 4096;
            default:
                return 0;
        }
    }
}
