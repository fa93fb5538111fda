/*
 * Holds one int, -1 until set; setValue returns this for chaining.
 */
package com.norveza.platform.widgets.emoji;

/**
 * 尺寸配置
 */
public class SizeConfig {

    private int value = -1;

    public int getValue() {
        return value;
    }

    public SizeConfig setValue(int value) {
        this.value = value;
        return this;
    }
}
