package cameratab;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.tab.StudyItemCmsData;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;


/**
 * What the study camera's tabs are: the AI question tab, the question-search (study) tabs, the tab
 * that takes several pages in a row; and the switches that go with them.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class CameraTabHelper {

    /** The tree names no remote key for it, so it stays at its default, off. */
    private static volatile boolean leftEntryEnabled = false;

    private CameraTabHelper() {
    }

    /** The AI question (AI VQA) tab. */
    public static boolean isAiTab(@Nullable CameraSubTabID tab) {
        return tab == CameraSubTabID.AI_VQA;
    }

    /** Same as {@link #isAiTab}: the AI VQA sub-tab. */
    public static boolean isAiSubTab(@Nullable CameraSubTabID tab) {
        return isAiTab(tab);
    }

    /** One of the question-search (study) tabs. */
    public static boolean isStudyTab(@Nullable CameraSubTabID tab) {
        return tab != null && tab != CameraSubTabID.UNKNOWN_TAB && "question-search".equals(tab.getTab());
    }

    /** The document scan tab, which takes several pages in a row. */
    public static boolean isMultiTakeTab(@Nullable CameraSubTabID tab) {
        return tab == CameraSubTabID.PAPER_SCAN;
    }

    /** Whether the tip suggesting multi-page capture may show (on unless turned off by CMS). */
    public static boolean isMultiTakeTipsEnabled() {
        return true;
    }

    /** Whether the camera may search questions (not turned off by CMS). */
    public static boolean isStudySearchEnabled() {
        return !StudyTopicTabManager.isQuestionSearchUnable();
    }

    /** Whether the AI VQA tab shows the capture settings button (hidden unless CMS shows it). */
    public static boolean isSettingVisible() {
        return false;
    }

    /** Whether the AI VQA tab enables the menu's left entries (off unless turned on). */
    public static boolean isLeftEntryEnabled() {
        return leftEntryEnabled;
    }

    /**
     * The menu entries ("recent" and "all tools") of the tab: the first CMS entry whose funcIds is
     * empty or holds the tab's unique id, as the menu's actions match it. With no match, the
     * menu's own labels.
     */
    @NonNull
    public static StudyItemCmsData getCmsData(@Nullable CameraSubTabID tab) {
        CMSData<StudyItemCmsData> config = CMSService.getInstance().getDataConfig("cms_study_camera_recently_main_config", StudyItemCmsData.class);
        if (config != null && config.getBizDataList() != null) {
            for (StudyItemCmsData data : config.getBizDataList()) {
                if (TextUtils.isEmpty(data.funcIds)) {
                    return data;
                }
                if (tab != null && data.funcIds.contains(tab.getUniqueTabId())) {
                    return data;
                }
            }
        }
        StudyItemCmsData fallback = new StudyItemCmsData();
        fallback.historyTitle = "\u6700\u8fd1\u626b\u63cf";
        fallback.studyTitle = "\u5168\u90e8\u5de5\u5177";
        return fallback;
    }
}
