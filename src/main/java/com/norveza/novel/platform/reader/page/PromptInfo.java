/*
 * Holds the text of a prompt on a custom reader page, empty by default.
 */
package com.norveza.novel.platform.reader.page;

/**
 * 阅读自定义绘制的文字提示（prompt）的数据信息
 */
public class PromptInfo {

    /**
     * 文字内容
     */
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
