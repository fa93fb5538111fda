/*
 * Converts a group profile between its JSON map and typed fields. fromJson copies each key named
 * by the constants into a field, toJson writes the fields back under the same keys, and toString
 * is the JSON text of toJson. Settings and members stay as fastjson objects rather than strings,
 * and their getters create an empty container on first read.
 */
package com.elmeza.group.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A group conversation's profile as stored in group_information and exchanged with the Flutter
 * side. The key constants are also the field names the Flutter side lists in an update call to
 * say which fields changed.
 */
public class GroupData {

    /**
     * fromJson and toJson use the same eight keys, so renaming one changes both the input and the
     * output format.
     */
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String NAME = "name";
    public static final String INTRO = "intro";
    public static final String ICON = "icon";
    public static final String USER_COUNT = "user_count";
    public static final String SETTING_MAP = "setting_map";
    public static final String USERS = "users";
    public static final String CREATE_TIME = "create_time";

    private String groupId;
    private String groupName;
    private String intro;
    private String icon;
    /**
     * The member count is kept as received text; it is not derived from members, and the two may
     * disagree.
     */
    private String memberCount;
    private JSONObject setting;
    private JSONArray members;
    private String createTime;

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    /** Never null, so callers can serialize it directly. */
    public JSONObject getSetting() {
        // The lazy default is stored in the field, so after one call to getSetting a later toJson
        // writes an empty object instead of null for setting_map.
        if (setting == null) {
            setting = new JSONObject();
        }
        return setting;
    }

    public void setSetting(JSONObject setting) {
        this.setting = setting;
    }

    /** Never null, so callers can serialize it directly. */
    public JSONArray getMembers() {
        if (members == null) {
            members = new JSONArray();
        }
        return members;
    }

    public void setMembers(JSONArray members) {
        this.members = members;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public static GroupData fromJson(JSONObject json) {
        GroupData data = new GroupData();
        // A null input gives an empty GroupData rather than null, so callers need no null check;
        // every field then reads null except the two lazy containers.
        if (json == null) {
            return data;
        }
        // getString turns a non-string value into its text, so a numeric user_count of 5 is stored
        // as "5"; an absent key leaves the field null.
        data.setGroupId(json.getString(CONVERSATION_ID));
        data.setGroupName(json.getString(NAME));
        data.setIntro(json.getString(INTRO));
        data.setIcon(json.getString(ICON));
        data.setMemberCount(json.getString(USER_COUNT));
        data.setSetting(json.getJSONObject(SETTING_MAP));
        data.setMembers(json.getJSONArray(USERS));
        data.setCreateTime(json.getString(CREATE_TIME));
        return data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put(CONVERSATION_ID, groupId);
        json.put(NAME, groupName);
        json.put(INTRO, intro);
        json.put(ICON, icon);
        json.put(USER_COUNT, memberCount);
        json.put(SETTING_MAP, setting);
        json.put(USERS, members);
        json.put(CREATE_TIME, createTime);
        return json;
    }

    @Override
    public String toString() {
        return toJson().toJSONString();
    }
}
