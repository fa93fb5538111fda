package com.alrivik.feature.integration.presetword.bean;

/**
 * The locally stored record of the user's action on the search box's preset words, read as JSON
 * once and sent with the next home page CMS request as "pre_words_action".
 */
public class PresetWordLocalRecordData {
    public String updateStr;

    public String getUpdateStr() {
        return updateStr;
    }

    public void setUpdateStr(String updateStr) {
        this.updateStr = updateStr;
    }
}
