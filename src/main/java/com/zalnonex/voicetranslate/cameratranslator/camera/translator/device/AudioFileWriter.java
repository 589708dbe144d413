/*
 * Records audio to a WAV file. The constructor creates a timestamped file in a per-conversation
 * folder under the primary download directory, writes a WAV header for the sample rate and keeps
 * the open streams in static fields. The static writeAudio appends bytes to the most recently
 * opened stream, and closeFiles closes both streams, so all callers share one output.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.device;

import android.content.Context;

import com.microsoft.androidhelperlibrary.utility.FileUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AudioFileWriter writes audio data to PCM/Wavefile.
 */
public class AudioFileWriter {
    private static final String TAG = "b";
    /**
     * Set only when the file is newly created. If the path already exists, it keeps its earlier
     * value.
     */
    private static String currentFilePath;
    private static FileOutputStream fileStream;
    private static DataOutputStream dataStream;

    /**
     * Constructor
     */
    public AudioFileWriter(Context context, int sampleRate, String conversationId) {
        // Opening file
        File dirFile;
        // When this is null, this constructor opens nothing and leaves the static streams as they
        // were.
        dirFile = FileUtil.getPrimaryDownloadDirectory(context);
        if (null != dirFile) {
            final File finalFile = new File(dirFile.getPath() +
                    File.separator + conversationId);
            if (!finalFile.exists()) {
                finalFile.mkdirs();
            }
            try {
                SimpleDateFormat formatter = new
                        SimpleDateFormat("MM-dd-yyyy_HHmmss", Locale.US);
                // The name carries month, day, year and time to the second, so two writers for one
                // conversation within the same second get the same path.
                String dirName = formatter.format(new Date(System.currentTimeMillis()));
                String audioFilePath = finalFile.getPath() + File.separator + "Audio"
                        + "_" + dirName + ".wav";
                File audioFile = new File(audioFilePath);
                if (!audioFile.exists()) {
                    if (audioFile.createNewFile()) {
                        currentFilePath = audioFile.getAbsolutePath();
                    }
                }

                // Opened even when the file already existed. Without append mode the stream
                // truncates it, so the header lands at the start.
                fileStream = new FileOutputStream(audioFile);
                dataStream = new DataOutputStream(fileStream);
                byte[] headerBytes = TranslatorUtils.createWavHeader(sampleRate);
                dataStream.write(headerBytes);
            } catch (IOException ioe) {
                // Ignored
            }
        }
    }

    /**
     * Function to write speech data to file in PCM format
     *
     * @param data byte speech data
     */
    public static void writeAudio(byte[] data) {
        try {
            // Nothing is written if no stream was opened, for example when the download
            // directory is null.
            if (null == dataStream) {
                return;
            }
            dataStream.write(data);
            // Flushing after each chunk passes the bytes on to the file stream right away.
            dataStream.flush();
        } catch (IOException ioe) {
            // Ignored
        }
    }

    /**
     * Function to close open file stream.
     */
    public static void closeFiles() {
        try {
            if (null != fileStream) {
                fileStream.close();
            }

        } catch (IOException ioe) {
            // Ignored
        }

        // Closed in its own try so a failure closing fileStream does not skip this step.
        try {
            if (null != dataStream) {
                dataStream.close();
            }

        } catch (IOException ioe) {
            // Ignored
        }
    }

}
