package cameratab;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;


/**
 * What the study camera's tabs are: the AI question tab, the question-search (study) tabs, the tab
 * that takes several pages in a row; and the switches that go with them.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class CameraTabHelper {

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
}
