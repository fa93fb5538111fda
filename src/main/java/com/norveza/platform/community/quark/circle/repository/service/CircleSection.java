package com.norveza.platform.community.quark.circle.repository.service;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.circle.repository.bean.CircleSectionType;

@Keep
public class CircleSection implements Cloneable {

    private String sectionId;

    private String sectionName;

    @CircleSectionType
    private int sectionType;

    private boolean isSelected;

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getSectionType() {
        return sectionType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSupportSection() {
        return sectionType == 2 ||
                sectionType == 1 ||
                sectionType == 3 ||
                sectionType == 9;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


}
