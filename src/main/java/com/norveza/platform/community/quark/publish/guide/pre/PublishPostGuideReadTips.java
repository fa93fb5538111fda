/*
 * Plain data holder for the publish-post guide's read tips: a title, a text that may contain a
 * ${bookName} placeholder, two button texts, a deep link, a cycle in days, a show count and a read
 * timestamp. It has no logic of its own. PublishPostGuideData forwards cycleDay, showTimes and
 * readTimestamp as its PopGuideData values, and PublishPostGuideCustomView reads the title and
 * text.
 */
package com.norveza.platform.community.quark.publish.guide.pre;

import androidx.annotation.Keep;

@Keep
public class PublishPostGuideReadTips {
    private int cycleDay;
    private String deeplink;
    private String leftButtonText;
    private long readTimestamp;
    private String rightButtonText;
    private int showTimes;
    private String text;

    public int getCycleDay() {
        return cycleDay;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public long getReadTimestamp() {
        return readTimestamp;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Read by PublishPostGuideCustomView, which substitutes a default title when this is empty or
     * null.
     */
    private String title;

    public void setCycleDay(int cycleDay) {
        this.cycleDay = cycleDay;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public void setReadTimestamp(long readTimestamp) {
        this.readTimestamp = readTimestamp;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
