/*
 * Compiles the folder's two .model files into .cambricon files with OfflineTranslatorApi, using
 * its single .prototxt for both. Each model is checked to be non-empty, compiled beside itself,
 * verified and deleted, and the .prototxt is deleted only after both succeed. The first failure
 * ends the run and returns its integer code, with 0 meaning every step passed.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.data;

import com.microsoft.msrmt.quicksandlibrary.OfflineTranslatorApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.ElapsedTimer;

import java.io.File;
import java.io.FilenameFilter;

public class ModelCompiler {

    private static final String logTag = ModelCompiler.class.getSimpleName();

    /**
     * Each filter matches on the name's suffix alone, case-sensitively, and ignores the directory
     * argument.
     */
    static final FilenameFilter prototxtFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            return name.endsWith(".prototxt");
        }
    };

    static final FilenameFilter modelFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            return name.endsWith(".model");
        }
    };

    static final FilenameFilter cambriconFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            return name.endsWith(".cambricon");
        }
    };

    /**
     * A file counts as ready only if it exists and holds at least one byte, so an empty file
     * fails.
     */
    private static boolean isFileReady(String file){
        File f = new File(file);

        if (f.exists() && f.length() >= 1) {
            return true;
        }

        return false;
    }

    // Returns 0 on success; a failure for a model is reported as 100 per model position plus its error code.
    public static int compileModels(String modelFolder) {
        ElapsedTimer totalTimer = new ElapsedTimer();

        File folder = new File(modelFolder);

        String[] possiblePListFile = folder.list(prototxtFilter);
        // Folder checks run before any compile: 50 for anything but one .prototxt, 51 for anything
        // but two .model files.
        if(possiblePListFile.length != 1){
            return 50;
        }

        String[] possibleModelFile = folder.list(modelFilter);
        if(possibleModelFile.length != 2){

            return 51;
        }

        String plistPath = modelFolder + File.separator + possiblePListFile[0];

        // Starts at 100 and gains 100 after each successful model, so a verify failure (55) on the
        // second model returns 100 + 100 + 55 = 255.
        int totalError = 100;
        for(String someModel : possibleModelFile){

            String modelPath = modelFolder + File.separator + someModel;
            // For enc.model this yields enc.cambricon in the same folder; every occurrence of
            // .model in the name is replaced.
            String cambPath = modelFolder + File.separator + someModel.replace(".model",".cambricon");
            int compileError = 0;

            // The .prototxt is rechecked for each model, so if it is empty the first model fails
            // with 100 + 52 = 152.
            if(!isFileReady(plistPath)){
                compileError = 52;
            } else if(!isFileReady(modelPath)){
                compileError = 53;
            } else {
                ElapsedTimer compileTimer = new ElapsedTimer();
                boolean compiled = OfflineTranslatorApi.CompileModel(plistPath, modelPath, cambPath);
                if (!compiled) {
                    compileError =  54;
                } else {
                    ElapsedTimer checkTimer = new ElapsedTimer();
                    boolean verified = OfflineTranslatorApi.VerifyModel(cambPath);
                    if (!verified) {
                        compileError = 55;
                    } else {
                        // The source model is removed only after its compiled file verifies, so on
                        // any earlier failure it stays in place.
                        File modelToDelete = new File(modelPath);
                        if (!modelToDelete.delete()) {
                            compileError = 56;
                        }
                    }
                }
            }

            if (compileError != 0){
                totalError += compileError;
                return totalError;
            }else
                totalError+= 100;
        }

        File modelToDelete = new File(plistPath);
        if (!modelToDelete.delete()) {
            return 80;
        }

        return 0;

    }
}
