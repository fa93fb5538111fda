/*
 * Holds one agent role read from a JSON object: fromJson creates the instance and fills its
 * fields, and the getters and two setters expose most of them afterwards. Missing string keys
 * become empty strings rather than null, and missing numeric keys become -1. The character list is
 * set only when the JSON carries a non-empty array, so it may stay null.
 */
package agent.role;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentRole {

    //角色id
    private String roleId;
    //智能体id
    private String agentId;
    //角色名
    private String nickName;
    //角色头像
    private String headPortrait;
    //调起schema
    private String scheme;
    //角色性别
    private int gender;
    //角色性格
    private List<String> characters;
    private int playItemId;
    private String playItemName;

    private int playItemFirstType;
    private int playItemSecondType;
    private int playItemRoleType;

    private String bookFirstCate;
    private String bookSecondCate;

    /**
     * Reads each key with optString or optInt, which do not throw on a missing key; a JSON object
     * with none of these keys still yields an instance whose strings are empty and whose numbers
     * are -1.
     */
    public static AgentRole fromJson(@NonNull JSONObject json) {
        AgentRole agentInfo = new AgentRole();
        agentInfo.roleId = json.optString("roleId");
        agentInfo.agentId = json.optString("agentId");
        agentInfo.nickName = json.optString("nickName");
        agentInfo.headPortrait = json.optString("headPortrait");
        agentInfo.scheme = json.optString("scheme");
        // -1 marks a missing gender, so a 0 in the JSON is kept as a value of its own.
        agentInfo.gender = json.optInt("gender", -1);

        JSONArray characters = json.optJSONArray("characters");
        // An absent or empty array leaves characters null instead of an empty list, so readers
        // must check for null.
        if (characters != null && characters.length() > 0) {
            List<String> characterList = new ArrayList<>();
            for (int index = 0; index < characters.length(); index++) {
                String character = characters.optString(index);
                // Empty entries are dropped, e.g. ["", "calm"] gives ["calm"]; an array of only
                // empty strings yields an empty but non-null list.
                if (!TextUtils.isEmpty(character)) {
                    characterList.add(character);
                }
            }
            agentInfo.characters = characterList;
        }

        // The same -1 fallback covers the play item id and its three type fields below; optInt
        // also falls back when the value cannot be read as a number.
        agentInfo.playItemId = json.optInt("playItemId", -1);
        agentInfo.playItemName = json.optString("playItemName");
        agentInfo.playItemFirstType = json.optInt("playItemFirstType", -1);
        agentInfo.playItemSecondType = json.optInt("playItemSecondType", -1);
        agentInfo.playItemRoleType = json.optInt("playItemRoleType", -1);

        // Both category strings come back empty, not null, when their keys are absent.
        agentInfo.bookFirstCate = json.optString("bookFistCate");
        agentInfo.bookSecondCate = json.optString("bookSecondCate");

        return agentInfo;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getBookFirstCate() {
        return this.bookFirstCate;
    }

    public String getBookSecondCate() {
        return this.bookSecondCate;
    }

    public int getPlayItemFirstType() {
        return this.playItemFirstType;
    }

    public int getPlayItemId() {
        return this.playItemId;
    }

    public String getPlayItemName() {
        return this.playItemName;
    }

    public int getPlayItemSecondType() {
        return this.playItemSecondType;
    }

    public String getHeadPortrait() {
        return this.headPortrait;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getScheme() {
        return this.scheme;
    }

    /**
     * These two setters let a caller replace the parsed agent id and name after fromJson; no other
     * field has a setter.
     */
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // The log labels differ from the field names: nickName prints as roleName and headPortrait
        // as roleAvatarUrl, and gender is quoted like a string.
        return "AgentRole{" +
                "roleId='" + roleId + '\'' +
                ", agentId='" + agentId + '\'' +
                ", roleName='" + nickName + '\'' +
                ", roleAvatarUrl='" + headPortrait + '\'' +
                ", scheme='" + scheme + '\'' +
                ", gender='" + gender + '\'' +
                ", characters=" + characters +
                ", playItemId=" + playItemId +
                ", playItemName='" + playItemName + '\'' +
                ", playItemFirstType=" + playItemFirstType +
                ", playItemSecondType=" + playItemSecondType +
                ", playItemRoleType=" + playItemRoleType +
                ", bookFistCate='" + bookFirstCate + '\'' +
                ", bookSecondCate='" + bookSecondCate + '\'' +
                '}';
    }
}
