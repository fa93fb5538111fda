/*
 * Holds server-provided settings for the publish-post guide pop-up and exposes them through
 * PopGuideData, taking the interval, show count and read timestamp from the nested read tips.
 * @Keep stops the code shrinker from stripping or renaming the class, which matters when its
 * fields are filled by reflection-based parsing.
 */
package com.norveza.platform.community.quark.publish.guide.pre;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PublishPostGuideData implements PopGuideData {
    private int moduleId;
    private String moduleName;
    /**
     * Starts as an empty list, but the setter can replace it with null.
     */
    private List<Integer> positions = new ArrayList<>();
    private PublishPostGuideReadTips readTips;
    private int norvezaBookIsShow;
    private int webBookIsShow;

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public List<Integer> getPositions() {
        return positions;
    }

    public PublishPostGuideReadTips getReadTips() {
        return readTips;
    }

    public int getNorvezaBookIsShow() {
        return norvezaBookIsShow;
    }

    public int getWebBookIsShow() {
        return webBookIsShow;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPositions(List<Integer> positions) {
        this.positions = positions;
    }

    public void setReadTips(PublishPostGuideReadTips readTips) {
        this.readTips = readTips;
    }

    public void setNorvezaBookIsShow(int norvezaBookIsShow) {
        this.norvezaBookIsShow = norvezaBookIsShow;
    }

    public void setWebBookIsShow(int webBookIsShow) {
        this.webBookIsShow = webBookIsShow;
    }

    @Override
    public int intervalDay() {
        // With no read tips, each PopGuideData value taken from them is 0.
        return readTips != null ? readTips.getCycleDay() : 0;

    }

    @Override
    public int noActionTimes() {
        return readTips != null ? readTips.getShowTimes() : 0;
    }

    @Override
    public long readTimestamp() {
        return readTips != null ? readTips.getReadTimestamp() : 0;
    }

    @Override
    public int norvezaBookIsShow() {
        // Returns the same field as getNorvezaBookIsShow; webBookIsShow likewise mirrors
        // getWebBookIsShow.
        return norvezaBookIsShow;
    }

    @Override
    public int webBookIsShow() {
        return webBookIsShow;
    }
}
