package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.ocr;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.File;

/** File helpers of the camera screen: the OCR engine's model folder and a stored image's size. */
final class ImageDimensions {

    /** The folder the OCR engine keeps its models in, made on first use; null if it can't be made. */
    static String getModelPath(Context context) {
        File folder = new File(context.getFilesDir(), "ocr");
        // An existing folder is kept as is. mkdirs returns false when creation fails or a plain
        // file has that name, and the method then returns null.
        return folder.isDirectory() || folder.mkdirs() ? folder.getAbsolutePath() : null;
    }

    /** Width and height of the image file, read from its header without decoding the pixels. */
    static Pair<Integer, Integer> read(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds it returns null and fills only the bounds. An unreadable file
        // leaves both sizes at -1.
        BitmapFactory.decodeFile(imagePath, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }
}
