/*
 * Carries a title, a circle id and a circle name for a topic list header. It also holds a
 * hasExposed flag that the constructor leaves false and only setHasExposed changes, so a caller
 * can mark an item once and test it later.
 */
package com.norveza.platform.community.quark.circle.detail.model;

import androidx.annotation.Keep;

@Keep
public class TypeTopicMangerWrapper {

    /**
     * 话题列表标题
     */
    private String title;

    /**
     * 圈子 ID
     */
    private String circleId;

    /**
     * 圈子名称
     */
    private String circleName;

    /**
     * 是否已经曝光过
     */
    private boolean hasExposed;

    public TypeTopicMangerWrapper(String title,
                                  String circleId,
                                  String circleName) {
        this.title = title;
        this.circleId = circleId;
        this.circleName = circleName;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns false until setHasExposed(true) is called on this instance.
     */
    public boolean isHasExposed() {
        return hasExposed;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setHasExposed(boolean hasExposed) {
        this.hasExposed = hasExposed;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
