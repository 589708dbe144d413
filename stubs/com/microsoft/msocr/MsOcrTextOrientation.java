package com.microsoft.msocr;

/**
 * Stand-in for MsOcrTextOrientation of the native OCR engine (com.microsoft.msocr, native code for Android only):
 * which way up the text stands in the image.
 */
public enum MsOcrTextOrientation {
    MsOcrTextOrientationUp,
    MsOcrTextOrientationRight,
    MsOcrTextOrientationDown,
    MsOcrTextOrientationLeft
}
