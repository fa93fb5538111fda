/*
 * Holds the settings for one paper scan: a scene name, three switches, the classifier labels, the
 * detector class with its mode ids, and options whose flag drives isPrivacyModeOn. The constructor
 * fills working defaults, so a new instance is usable without any setter: four labels,
 * PreviewRealTimeDetector with the paper detect mode id, and options with the flag off. Setters
 * for the scalar fields and options return this so calls can be chained, while the two sub-config
 * setters return nothing.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.main.detector.PreviewRealTimeDetector;
import com.alrivik.feature.study.main.detector.WalleRealTimeDetector;

import java.util.ArrayList;
import java.util.List;

public class PaperScanConfig {
    private String sceneName;
    private boolean enableScan;
    private boolean enableRealtime;
    /**
     * Filtering starts on, while scan and realtime start off and the scene name starts null.
     */
    private boolean enableFilter = true;
    private ClassifyConfig classifyConfig;
    private DetectorConfig detectorConfig;
    private PaperScanOptions options;

    /**
     * Chainable holder of one boolean, which is false on a new instance.
     */
    public static class PaperScanOptions {
        private boolean flag;

        public PaperScanOptions setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public boolean getFlag() {
            return flag;
        }
    }

    public static class ClassifyConfig {
        /**
         * The field is final but the list is mutable, and getLabels hands out the live list, so
         * callers add or remove labels in place.
         */
        private final List<String> labels = new ArrayList<>();

        public List<String> getLabels() {
            return labels;
        }
    }

    public static class DetectorConfig {
        private Class<? extends WalleRealTimeDetector> detectorClass;
        /**
         * Like the labels, getModeIds returns the live list that the constructor seeds.
         */
        private final List<String> modeIds = new ArrayList<>();

        public Class<? extends WalleRealTimeDetector> getDetectorClass() {
            return detectorClass;
        }

        public void setDetectorClass(Class<? extends WalleRealTimeDetector> detectorClass) {
            this.detectorClass = detectorClass;
        }

        public List<String> getModeIds() {
            return modeIds;
        }
    }

    public PaperScanConfig() {
        classifyConfig = new ClassifyConfig();
        List<String> labels = classifyConfig.getLabels();
        labels.add("certificate_cls");
        labels.add("has_qr_code");
        labels.add("need_search_question");
        labels.add("is_double_page");

        // Replacing this later with setDetectorConfig drops every default set here, including the
        // mode id.
        detectorConfig = new DetectorConfig();
        detectorConfig.setDetectorClass(PreviewRealTimeDetector.class);
        detectorConfig.getModeIds().add(CyleRioWindowManager.PAPER_DETECT_MODE_ID);
        options = new PaperScanOptions();
    }

    /**
     * Keeps the given object itself, so a later setFlag on it changes what isPrivacyModeOn
     * returns.
     */
    public PaperScanConfig setOptions(@NonNull PaperScanOptions options) {
        this.options = options;
        return this;
    }

    public PaperScanOptions getOptions() {
        return options;
    }

    /**
     * The options flag: privacy mode is on for the configs whose options were built with
     * setFlag(true).
     */
    public boolean isPrivacyModeOn() {
        // The null check keeps this false even when options has been set to null.
        return options != null && options.getFlag();
    }

    public PaperScanConfig setSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    public ClassifyConfig getClassifyConfig() {
        return classifyConfig;
    }

    public DetectorConfig getDetectorConfig() {
        return detectorConfig;
    }

    public String getSceneName() {
        return sceneName;
    }

    public PaperScanConfig setEnableScan(boolean enableScan) {
        this.enableScan = enableScan;
        return this;
    }

    public PaperScanConfig setEnableRealtime(boolean enableRealtime) {
        this.enableRealtime = enableRealtime;
        return this;
    }

    public boolean isEnableFilter() {
        return enableFilter;
    }

    public PaperScanConfig setEnableFilter(boolean enableFilter) {
        this.enableFilter = enableFilter;
        return this;
    }

    public boolean isEnableScan() {
        return enableScan;
    }

    public boolean isEnableRealtime() {
        return enableRealtime;
    }

    public void setClassifyConfig(ClassifyConfig classifyConfig) {
        this.classifyConfig = classifyConfig;
    }

    public void setDetectorConfig(DetectorConfig detectorConfig) {
        this.detectorConfig = detectorConfig;
    }
}
