/*
 * Holds the five display strings for one guide card. PublishSuccessGuideView.setContent copies
 * them into its title, subtitle, item name, content and button views. @Keep keeps the class and
 * its members through code shrinking.
 */
package com.norveza.platform.community.quark.publish.guide.success.modifyuserinfo;

import androidx.annotation.Keep;

@Keep
public class PublishSuccessGuide {

    private String title;
    private String tipsPrefix;
    private String itemName;
    private String content;
    private String buttonText;

    public String getButtonText() {
        return buttonText;
    }

    public String getContent() {
        return content;
    }

    public String getItemName() {
        return itemName;
    }

    public String getTipsPrefix() {
        return tipsPrefix;
    }

    public String getTitle() {
        return title;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setTipsPrefix(String tipsPrefix) {
        this.tipsPrefix = tipsPrefix;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds JSON-shaped text by string concatenation. A null field comes out as quoted text, for
     * example "title":"null".
     */
    @Override
    public String toString() {
        return "{" +
                "\"title\":\"" + title + "\"" +
                ",\"tipsPrefix\":\"" + tipsPrefix + "\"" +
                ",\"itemName\":\"" + itemName + "\"" +
                ",\"content\":\"" + content + "\"" +
                ",\"buttonText\":\"" + buttonText + "\"" +
                "}";
    }
}
