package com.alrivik.feature.setting.model.questionnaire;

import androidx.annotation.Keep;

/**
 * CMS config of the settings page's questionnaire entry: the entry's title and the questionnaire
 * page it opens.
 */
@Keep
public class CMSSettingQuestionData {

    public String title;
    public String questionnaireUrl;
}
