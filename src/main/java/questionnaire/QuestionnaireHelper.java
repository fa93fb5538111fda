package questionnaire;

import android.text.TextUtils;

import com.alrivik.feature.setting.model.questionnaire.CMSSettingQuestionData;

/**
 * Holds the questionnaire entry of the settings page. The tree names no CMS resource for it, so
 * the entry starts empty and the settings page shows no questionnaire item until data is set.
 */
public class QuestionnaireHelper {

    private static final class SingletonHolder {
        private static final QuestionnaireHelper INSTANCE = new QuestionnaireHelper();
    }

    private volatile CMSSettingQuestionData questionData;

    public static QuestionnaireHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /** The entry's data, or null when there is none. */
    public CMSSettingQuestionData getQuestionData() {
        return questionData;
    }

    /** True only when an entry exists with a questionnaire page to open. */
    public boolean isEnabled() {
        CMSSettingQuestionData data = questionData;
        return data != null && !TextUtils.isEmpty(data.questionnaireUrl);
    }
}
