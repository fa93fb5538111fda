/*
 * Holds the editable basic details of a circle as a plain bean: its cover URL, introduction,
 * member nickname and name. Each of the four has the same set of fields: a value, an int status, a
 * reason string and an editable flag. The class only stores and returns them, with no checks and
 * no logic linking them.
 */
package com.norveza.platform.community.quark.circle.manager.circleinfo.data.model;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming the class and its members, which matters if
 * the fields are read or written by name through reflection.
 */
@Keep
public class CircleFundamentalInfo {

    /**
     * Per-field value, status and reason strings; the reasons are plain strings with no link to
     * the editable flags below.
     */
    private String coverUrl;
    private String coverUrlNoEditableReason;
    private int coverUrlStatus;
    private String introduction;
    private String introductionNoEditableReason;
    private int introductionStatus;
    private String memberNick;
    private String memberNickNoEditableReason;
    private int memberNickStatus;
    private String name;
    private String nameNoEditableReason;
    private int nameStatus;

    /**
     * Editable flags default to false until a setter sets them, so an object built with no data
     * reports every field as not editable.
     */
    private boolean coverUrlEditable;
    private boolean introductionEditable;
    private boolean memberNickEditable;
    private boolean nameEditable;

    /**
     * Getters return fields as stored: unset strings come back null and unset statuses come back
     * as 0.
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverUrlNoEditableReason() {
        return coverUrlNoEditableReason;
    }

    public int getCoverUrlStatus() {
        return coverUrlStatus;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIntroductionNoEditableReason() {
        return introductionNoEditableReason;
    }

    public int getIntroductionStatus() {
        return introductionStatus;
    }

    public String getMemberNick() {
        return memberNick;
    }

    public String getMemberNickNoEditableReason() {
        return memberNickNoEditableReason;
    }

    public int getMemberNickStatus() {
        return memberNickStatus;
    }

    public String getName() {
        return name;
    }

    public String getNameNoEditableReason() {
        return nameNoEditableReason;
    }

    public int getNameStatus() {
        return nameStatus;
    }

    public boolean isCoverUrlEditable() {
        return coverUrlEditable;
    }

    public boolean isIntroductionEditable() {
        return introductionEditable;
    }

    public boolean isMemberNickEditable() {
        return memberNickEditable;
    }

    public boolean isNameEditable() {
        return nameEditable;
    }

    /**
     * Setters assign without validation, so a caller can mark a field editable and still give it a
     * reason why it is not; keeping flag, status and reason consistent is up to the caller.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverUrlEditable(boolean coverUrlEditable) {
        this.coverUrlEditable = coverUrlEditable;
    }

    public void setCoverUrlNoEditableReason(String coverUrlNoEditableReason) {
        this.coverUrlNoEditableReason = coverUrlNoEditableReason;
    }

    public void setCoverUrlStatus(int coverUrlStatus) {
        this.coverUrlStatus = coverUrlStatus;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIntroductionEditable(boolean introductionEditable) {
        this.introductionEditable = introductionEditable;
    }

    public void setIntroductionNoEditableReason(String introductionNoEditableReason) {
        this.introductionNoEditableReason = introductionNoEditableReason;
    }

    public void setIntroductionStatus(int introductionStatus) {
        this.introductionStatus = introductionStatus;
    }

    public void setMemberNick(String memberNick) {
        this.memberNick = memberNick;
    }

    public void setMemberNickEditable(boolean memberNickEditable) {
        this.memberNickEditable = memberNickEditable;
    }

    public void setMemberNickNoEditableReason(String memberNickNoEditableReason) {
        this.memberNickNoEditableReason = memberNickNoEditableReason;
    }

    public void setMemberNickStatus(int memberNickStatus) {
        this.memberNickStatus = memberNickStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEditable(boolean nameEditable) {
        this.nameEditable = nameEditable;
    }

    public void setNameNoEditableReason(String nameNoEditableReason) {
        this.nameNoEditableReason = nameNoEditableReason;
    }

    public void setNameStatus(int nameStatus) {
        this.nameStatus = nameStatus;
    }
}
