package com.alrivik.feature.study.home.tab;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.studytopic.StudyTopicRequest;
import com.alrivik.feature.study.main.studytopic.TopicRequestProvider;
import com.alrivik.feature.study.main.tab.CameraSubTabRequest;
import com.alrivik.feature.study.main.tab.ImageProcessTab;

import study.calculation.CalculationTabEffect;

/**
 * The camera's sub tabs. Each knows the tab it sits under, its sub tab id, the id that tells it
 * from all other sub tabs (used for stats, configs and requests), and the name and icon it is shown
 * with. The tab configuration may move a sub tab to another tab or rename it at run time
 * (see CameraTabConfig.TabItem), so tab, sub tab, shown name and icon can be changed.
 */
public enum CameraSubTabID {
    UNKNOWN_TAB("unknown", "unknown", "unknown"),
    UNIVERSAL("question-search", "common", "common"),
    AI_VQA("ai", "ai_vqa", "ai_vqa"),
    STUDY_TOPIC("question-search", "questionsearch", "questionsearch"),
    STUDY_TOPIC_FLOW("question-search", "questionsearch_flow", "questionsearch_flow"),
    STUDY_TOPIC_WHOLE("question-search", "questionsearch_whole", "questionsearch_whole"),
    STUDY_QUICK_QUESTION("question-search", "quick_question", "quick_question"),
    STUDY_AI_DEEP_QUESTION("question-search", "ai_deep_question", "ai_deep_question"),
    STUDY_TRANSLATION("question-search", "translation", "translation"),
    STUDY_TEXTBOOK_ASSISTANT("question-search", "textbook_assistant", "textbook_assistant"),
    STUDY_ORAL_CALCULATION("question-search", "kousuan", "kousuan"),
    STUDY_ORAL_CALCULATION_DEMO("question-search", "kousuan_demo", "kousuan_demo"),
    WRONG_QUESTION("question-search", "wrong_question", "wrong_question"),
    QUESTION_PRACTICE("question-search", "question_practice", "question_practice"),
    QUESTION_COLLEGE("question-search", "questioncollege", "questioncollege"),
    HOMEWORK_CORRECT("question-search", "homework_correct", "homework_correct"),
    PAPER_CORRECT("question-search", "paper_correct", "paper_correct"),
    ESSAY_CORRECT("question-search", "essay_correct", "essay_correct"),
    AI_CORRECTION("question-search", "ai_correction", "ai_correction"),
    MISTAKE_RECORD("question-search", "mistake_record", "mistake_record"),
    SEARCH_WORD("question-search", "search_word", "search_word"),
    RARE_WORD("question-search", "rare_word", "rare_word"),
    PAPER_SCAN("scan", "scan_document", "scan_document"),
    PAPER("scan", "paper", "paper"),
    SCAN_BOOK("scan", "scan_book", "scan_book"),
    PDF("scan", "pdf", "pdf"),
    WORD("scan", "word", "word"),
    PICTURE_WORD("scan", "picture_word", "picture_word"),
    TABLE("scan", "table", "table"),
    FORMULA("scan", "formula", "formula"),
    WRITE_NOTE("scan", "write_note", "write_note"),
    TEST_PAPER_SCAN("scan", "test_paper_scan", "test_paper_scan"),
    TEST_PAPER_BEAUTY("scan", "test_paper_beauty", "test_paper_beauty"),
    TEST_PAPER_REMOVER_ANSWER("scan", "test_paper_remove_answer", "test_paper_remove_answer"),
    LICENSE_PHOTO("scan", "license_photo", "license_photo"),
    QR_CODE("scan", "qrcode", "qrcode"),
    SCREEN_RECORDER("scan", "screen_recorder", "screen_recorder"),
    ADD_MORE_PIC("scan", "add_more_pic", "add_more_pic"),
    CERTIFICATE("photo", "certificate", "certificate"),
    SELFIE_ADMISSION("photo", "selfie_admission", "selfie_admission"),
    SELFIE_STUB1("photo", "selfie_stub1", "selfie_stub1"),
    SELFIE_STUB2("photo", "selfie_stub2", "selfie_stub2"),
    SELFIE_STUB3("photo", "selfie_stub3", "selfie_stub3"),
    SELFIE_STUB4("photo", "selfie_stub4", "selfie_stub4"),
    POSE_PHOTO("photo", "pose_photo", "pose_photo"),
    PAINT_REMOVE("photo", "paint_remove", "paint_remove"),
    MATTING_IMAGE("photo", "matting_image", "matting_image"),
    RESTORATION("photo", "restoration", "restoration"),
    FACE_SMILE("photo", "face_smile", "face_smile"),
    LINE_DRAW("photo", "line_draw", "line_draw"),
    RELIC_RECOGNITION("tools", "relic_recognition", "relic_recognition"),
    STICK_COUNTING("tools", "stick_counting", "stick_counting"),
    HUMAN_COUNTING("tools", "human_counting", "human_counting"),
    HEALTH("tools", "health", "health"),
    DRUG("tools", "drug", "drug"),
    MNN("tools", "mnn", "mnn");

    private String tab;
    private String subTab;
    private final String uniqueTabId;
    private String showName;
    private int icon;

    CameraSubTabID(String tab, String subTab, String uniqueTabId) {
        this.tab = tab;
        this.subTab = subTab;
        this.uniqueTabId = uniqueTabId;
    }

    /** The id of the tab this sub tab sits under. */
    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /** The sub tab's id within its tab, as the tab configuration names it. */
    public String getSubTab() {
        return subTab;
    }

    public void setSubTab(String subTab) {
        this.subTab = subTab;
    }

    /** The id that tells this sub tab from all others; it never changes. */
    public String getUniqueTabId() {
        return uniqueTabId;
    }

    /** The name the tab configuration shows; the sub tab id when none was set. */
    public String getShowName() {
        return TextUtils.isEmpty(showName) ? subTab : showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /** The icon resource of the sub tab; 0 when none was set. */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /** The sub tab with the unique id (or, failing that, the sub tab id); null when none has it. */
    @Nullable
    public static CameraSubTabID get(@Nullable String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (CameraSubTabID value : values()) {
            if (id.equals(value.uniqueTabId)) {
                return value;
            }
        }
        for (CameraSubTabID value : values()) {
            if (id.equals(value.subTab)) {
                return value;
            }
        }
        return null;
    }

    /**
     * The sub tab named by a sub tab id, preferring one under the given tab; the fallback when the
     * id names none.
     */
    @Nullable
    public static CameraSubTabID get(@Nullable String tab, @Nullable String subTab, @Nullable CameraSubTabID fallback) {
        if (TextUtils.isEmpty(subTab)) {
            return fallback;
        }
        if (!TextUtils.isEmpty(tab)) {
            for (CameraSubTabID value : values()) {
                if (tab.equals(value.tab) && (subTab.equals(value.subTab) || subTab.equals(value.uniqueTabId))) {
                    return value;
                }
            }
        }
        CameraSubTabID found = get(subTab);
        return found != null ? found : fallback;
    }

    /**
     * The request builder of a sub tab in a mode: the question search and oral calculation tabs have
     * their own; every other sub tab sends its image with its id and mode.
     */
    @NonNull
    public static CameraSubTabRequest getProvider(@NonNull CameraSubTabID subTabId, @Nullable String mode) {
        switch (subTabId) {
            case STUDY_TOPIC:
                return new TopicRequestProvider(mode);
            case STUDY_TOPIC_FLOW:
                return new StudyTopicRequest(mode);
            case STUDY_ORAL_CALCULATION:
            case STUDY_ORAL_CALCULATION_DEMO:
                return new CalculationTabEffect(subTabId, mode);
            default:
                return new ImageProcessTab(subTabId, mode);
        }
    }
}
