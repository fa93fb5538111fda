package com.alrivik.feature.video.subtitle;

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of the AI subtitle check of a video: whether AI subtitles and translation are
 * supported, the languages that can be recognised and translated to, and the languages chosen
 * last (the defaults for the next request).
 */
public class VideoTalteTiaCheckData {

    private boolean supportSubtitle;
    private boolean supportAutoSubtitle;
    private boolean supportTranslate;
    private List<String> supportLanguageList = new ArrayList<>();
    private List<String> supportTranslateList = new ArrayList<>();
    private String defaultLang = "";
    private String defaultTranslate = "";

    /** The name shown for a language code (e.g. "en"); an unknown code is shown as it is. */
    public static String getLanguageName(String code) {
        return TalteTiaCheckData.getLanguageName(code);
    }

    public boolean isSupportSubtitle() {
        return supportSubtitle;
    }

    public void setSupportSubtitle(boolean supportSubtitle) {
        this.supportSubtitle = supportSubtitle;
    }

    public boolean isSupportAutoSubtitle() {
        return supportAutoSubtitle;
    }

    public void setSupportAutoSubtitle(boolean supportAutoSubtitle) {
        this.supportAutoSubtitle = supportAutoSubtitle;
    }

    public boolean isSupportTranslate() {
        return supportTranslate;
    }

    public void setSupportTranslate(boolean supportTranslate) {
        this.supportTranslate = supportTranslate;
    }

    public List<String> getSupportLanguageList() {
        return supportLanguageList;
    }

    public void setSupportLanguageList(List<String> list) {
        this.supportLanguageList = list != null ? list : new ArrayList<>();
    }

    public List<String> getSupportTranslateList() {
        return supportTranslateList;
    }

    public void setSupportTranslateList(List<String> list) {
        this.supportTranslateList = list != null ? list : new ArrayList<>();
    }

    /** The recognition language chosen last, or "" when none was chosen yet. */
    public String getDefaultLang() {
        return defaultLang;
    }

    public void setDefaultLanguage(String language) {
        this.defaultLang = language != null ? language : "";
    }

    /** The translation language chosen last, or "". */
    public String getDefaultTranslate() {
        return defaultTranslate;
    }

    public void setDefaultTranslate(String translate) {
        this.defaultTranslate = translate != null ? translate : "";
    }
}
