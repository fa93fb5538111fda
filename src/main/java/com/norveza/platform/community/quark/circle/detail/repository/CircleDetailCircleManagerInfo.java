/*
 * Holds the list of CircleManagerPromptInfo prompts; getPromptInfo returns null until a list is
 * set.
 */
package com.norveza.platform.community.quark.circle.detail.repository;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CircleDetailCircleManagerInfo {

    /**
     * 提示信息
     */
    private List<CircleManagerPromptInfo> promptInfo;

    public List<CircleManagerPromptInfo> getPromptInfo() {
        return promptInfo;
    }

    public void setPromptInfo(List<CircleManagerPromptInfo> promptInfo) {
        this.promptInfo = promptInfo;
    }
}
