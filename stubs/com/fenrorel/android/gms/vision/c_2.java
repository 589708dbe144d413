package com.fenrorel.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Stand-in for Play services' vision Frame under its short name: an image given either as a Bitmap
 * (field c) or as grayscale bytes, one per pixel (a()).
 */
public class c_2 {
    public final Bitmap c;
    private final ByteBuffer grayscale;
    private final int width;
    private final int height;

    public c_2(Bitmap bitmap) {
        this.c = bitmap;
        this.grayscale = null;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public c_2(ByteBuffer grayscale, int width, int height) {
        this.c = null;
        this.grayscale = grayscale;
        this.width = width;
        this.height = height;
    }

    /** getGrayscaleImageData: the bytes given, or the bitmap's pixels as luminance. */
    public ByteBuffer a() {
        if (c == null) {
            return grayscale;
        }
        int[] pixels = new int[width * height];
        c.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[pixels.length];
        for (int index = 0; index < pixels.length; index++) {
            int pixel = pixels[index];
            luminance[index] = (byte) ((((pixel >> 16) & 0xFF) * 299 + ((pixel >> 8) & 0xFF) * 587 + (pixel & 0xFF) * 114) / 1000);
        }
        return ByteBuffer.wrap(luminance);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
