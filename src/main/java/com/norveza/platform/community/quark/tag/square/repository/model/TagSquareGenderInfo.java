/*
 * Gender option for the tag square: an integer key limited to the TagSquareGenderType values and
 * the text shown for it. The expand view matches a saved key against these keys to label its
 * collapsed state.
 */
package com.norveza.platform.community.quark.tag.square.repository.model;

import androidx.annotation.Keep;

@Keep
public class TagSquareGenderInfo {
    
    // 性别类型
    @TagSquareGenderType
    private int key;
    // key对应的文案
    private String value;

    @TagSquareGenderType
    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(@TagSquareGenderType int key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
