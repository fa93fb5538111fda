/*
 * Carries one Boolean click event that QuesBottomMenuView receives and QuestionPracticeTabManager
 * observes.
 */
package com.alrivik.feature.study.main.practice.capture;

import liveevent.ClickCallback;

public class CaptureStateHolder {
    private final ClickCallback<Boolean> captureFlag;

    public CaptureStateHolder() {
        new ClickCallback<Boolean>();
        captureFlag = new ClickCallback<>();
    }

    public ClickCallback<Boolean> getCaptureFlag() {
        return captureFlag;
    }
}
