package com.norveza.platform.community.quark.circle.detail.repository;

import androidx.annotation.Keep;

/**
 * One prompt of a circle's manager info: which prompt it is (for example "circleFeedBack") and its
 * count.
 */
@Keep
public class CircleManagerPromptInfo {
    private String key;
    private int num;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
