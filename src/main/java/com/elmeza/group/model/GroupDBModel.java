/*
 * A plain holder for one group row, with a getter and setter per column and no logic of its own.
 * Values go in and come out exactly as set, and an unset field reads back as null.
 */
package com.elmeza.group.model;

/**
 * A row of group_information as written by the message database; null fields are left unchanged on update.
 */
public class GroupDBModel {

    /**
     * Every field is a String, even the member count, the setting block and the member list, so
     * any parsing into numbers or JSON happens outside this class.
     */
    private String groupId;
    private String groupName;
    private String groupProfile;
    private String groupAvatar;
    /**
     * The member count is text, not a number, and nothing here checks that it parses or that it
     * matches the size of groupMembersInfo.
     */
    private String groupMemberNum;
    private String groupSetting;
    private String groupMembersInfo;
    private String groupCreateTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupProfile() {
        return groupProfile;
    }

    public void setGroupProfile(String groupProfile) {
        this.groupProfile = groupProfile;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGroupMemberNum() {
        return groupMemberNum;
    }

    public void setGroupMemberNum(String groupMemberNum) {
        this.groupMemberNum = groupMemberNum;
    }

    public String getGroupSetting() {
        return groupSetting;
    }

    public void setGroupSetting(String groupSetting) {
        this.groupSetting = groupSetting;
    }

    public String getGroupMembersInfo() {
        return groupMembersInfo;
    }

    public void setGroupMembersInfo(String groupMembersInfo) {
        this.groupMembersInfo = groupMembersInfo;
    }

    public String getGroupCreateTime() {
        return groupCreateTime;
    }

    public void setGroupCreateTime(String groupCreateTime) {
        this.groupCreateTime = groupCreateTime;
    }
}
