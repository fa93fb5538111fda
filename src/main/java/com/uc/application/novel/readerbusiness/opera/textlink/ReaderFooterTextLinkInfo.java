/*
 * Holds a footer text link for the reader: the text to show, the URL to open on tap, and a list of
 * position strings. Every getter returns the field as stored, null included.
 */
package com.uc.application.novel.readerbusiness.opera.textlink;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ReaderFooterTextLinkInfo {
    private String text; //文本内容
    private String jumpUrl; //点击跳转
    private List<String> position;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public List<String> getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setPosition(List<String> position) {
        this.position = position;
    }

    public void setText(String text) {
        this.text = text;
    }
}
