/*
 * Supplies the practice page limit from the CMS parameter cd_question_practice_max_count, with 500
 * as the default, and caches it in a static field.
 */
package com.alrivik.feature.study.main.practice.capture;

import com.uc.sdk.cms.CMSService;

import util.StringUtils2;

public class QuestionPracticeConfig {
    private static int maxCount = -1;
    public static int getMaxCount() {
        // -1 marks "not yet read". A configured value of -1 would be read again on every call.
        if (maxCount == -1) {
            maxCount = StringUtils2.parseIntOrDefault(
                    CMSService.getInstance().getParamConfig("cd_question_practice_max_count", null), 500);
        }
        return maxCount;
    }
}
