package com.microsoft.msocr;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for MsOcrEngine of the native OCR engine (com.microsoft.msocr, native code for Android only).
 * recognizeImage writes the pixels to a temporary PNG, runs Tesseract on it
 * ({@code tesseract <png> stdout -l <model> tsv}, Debian's tesseract-ocr) and maps its blocks,
 * lines and words with their boxes into the engine's result types. The pixels come as the caller
 * lays them out: 4 bytes a pixel, alpha, blue, green, red. Each language is read with its model
 * (MsOcrLanguage names it; Debian's tesseract-ocr-<lang> packages hold them); without a language
 * (or with autodetect) the image is read with English and English is reported.
 * Tesseract reads upright text; textOrientation is kept but does not turn the image. The model
 * folder is not used: Tesseract has its own.
 */
public final class MsOcrEngine {
    public MsOcrLanguage language;
    public MsOcrTextOrientation textOrientation = MsOcrTextOrientation.MsOcrTextOrientationUp;

    public MsOcrEngine(String modelPath) {
    }

    public MsOcrResults recognizeImage(byte[] pixels, int width, int height) throws Exception {
        MsOcrLanguage lang = language == null || language.tesseractModel == null ? MsOcrLanguage.MsOcrLanguageEnglish : language;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int stride = pixels.length / height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                image.setRGB(x, y, (pixels[i + 3] & 0xff) << 16 | (pixels[i + 2] & 0xff) << 8 | (pixels[i + 1] & 0xff));
            }
        }
        File png = File.createTempFile("msocr", ".png");
        try {
            ImageIO.write(image, "png", png);
            Process process = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", lang.tesseractModel, "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            MsOcrResults results = new MsOcrResults(lang);
            Map<String, MsOcrRegion> regions = new HashMap<>();
            Map<String, MsOcrLine> lines = new HashMap<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                reader.readLine(); // level page_num block_num par_num line_num word_num left top width height conf text
                for (String row; (row = reader.readLine()) != null; ) {
                    String[] f = row.split("\t", -1);
                    if (f.length < 12) {
                        continue;
                    }
                    int left = Integer.parseInt(f[6]), top = Integer.parseInt(f[7]);
                    int boxWidth = Integer.parseInt(f[8]), boxHeight = Integer.parseInt(f[9]);
                    String blockKey = f[2], lineKey = f[2] + "/" + f[3] + "/" + f[4];
                    // Level 2 is a block, 4 a line, 5 a word; a block or line joins the results
                    // with its first word that holds text.
                    if ("2".equals(f[0])) {
                        regions.put(blockKey, new MsOcrRegion(left, top, boxWidth, boxHeight));
                    } else if ("4".equals(f[0])) {
                        lines.put(lineKey, new MsOcrLine(left, top, boxWidth, boxHeight));
                    } else if ("5".equals(f[0]) && !f[11].trim().isEmpty()) {
                        MsOcrRegion region = regions.get(blockKey);
                        MsOcrLine line = lines.get(lineKey);
                        if (!results.regions.contains(region)) {
                            results.regions.add(region);
                        }
                        if (!region.lines.contains(line)) {
                            region.lines.add(line);
                        }
                        line.words.add(new MsOcrWord(left, top, boxWidth, boxHeight, Math.round(Float.parseFloat(f[10])), f[11].trim()));
                    }
                }
            }
            if (process.waitFor() != 0) {
                throw new IllegalStateException("tesseract could not read with model " + lang.tesseractModel);
            }
            return results;
        } finally {
            png.delete();
        }
    }

    public void dispose() {
    }
}
