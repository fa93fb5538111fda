/*
 * Holds one classifier verdict: a main type key, its probability and, for certificate results, the
 * certificate kind as a subtype set after construction.
 */
package com.alrivik.feature.study.main.detector.classify;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClassifyModel {

    /**
     * Keys of the detector's result map; the annotation itself is kept only in source, and only
     * the string constants are used at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MainType {

        String OCR = "need_ocr";
        String DOUBLE_PAGE = "is_double_page";
        String QR_CODE = "has_qr_code";
        String STUDY_QUESTION = "need_search_question";
        String SCENE_CLS = "scene_cls";
        String HAS_TABLE = "has_table";
        String CERTIFICATE_CLS = "certificate_cls";
    }

    private String mainType;
    private double probability;
    /**
     * Null until setSubType is called; ClassifyResultParser sets it only for certificate_cls
     * results.
     */
    private String subType;

    public ClassifyModel(String mainType, double probability) {
        this.mainType = mainType;
        this.probability = probability;
    }

    public String getMainType() {
        return mainType;
    }

    public double getProbability() {
        return probability;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        return "ClassifyModel{" + "mainType='" + mainType + '\''
            + ", probability=" + probability
            + ", subType='" + subType + '\'' + '}';
    }
}
