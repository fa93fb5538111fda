/*
 * Parses a role record from a JSON object in fromJson and exposes it through getters; afterwards
 * only agentId and nickName can change, through their setters. Missing string keys become empty
 * strings and missing or non-numeric number keys become -1, so callers test for "" or -1 rather
 * than null. The characters list differs: it stays null unless the JSON carries a non-empty array.
 * toString renders every field on one line for logging.
 */
package app.agent;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentRole {
    private String roleId;
    private String agentId;
    private String nickName;
    private String headPortrait;
    private String scheme;
    private int gender;
    /**
     * Null when the JSON has no characters array or an empty one; otherwise it holds only the
     * non-empty entries in array order, so it is an empty list if every entry was blank.
     */
    private List<String> characters;
    private int playItemId;
    private String playItemName;
    private int playItemFirstType;
    private int playItemSecondType;
    private int playItemRoleType;
    private String bookFirstCate;
    private String bookSecondCate;

    public static AgentRole fromJson(@NonNull JSONObject o) {
        AgentRole agentRole = new AgentRole();
        agentRole.roleId = o.optString("roleId");
        agentRole.agentId = o.optString("agentId");
        agentRole.nickName = o.optString("nickName");
        agentRole.headPortrait = o.optString("headPortrait");
        agentRole.scheme = o.optString("scheme");
        // -1 marks a missing or non-numeric gender, as with the play item ints below.
        agentRole.gender = o.optInt("gender", -1);
        JSONArray agentRoleAttributesArray = o.optJSONArray("characters");
        if (agentRoleAttributesArray != null && agentRoleAttributesArray.length() > 0) {
            List<String> characters = new ArrayList<>();
            for (int i = 0; i < agentRoleAttributesArray.length(); i++) {
                String character = agentRoleAttributesArray.optString(i);
                // Empty entries are dropped, so ["a", "", "b"] yields [a, b].
                if (!TextUtils.isEmpty(character)) {
                    characters.add(character);
                }
            }
            agentRole.characters = characters;
        }
        agentRole.playItemId = o.optInt("playItemId", -1);
        agentRole.playItemName = o.optString("playItemName");
        agentRole.playItemFirstType = o.optInt("playItemFirstType", -1);
        agentRole.playItemSecondType = o.optInt("playItemSecondType", -1);
        agentRole.playItemRoleType = o.optInt("playItemRoleType", -1);
        // The key read is bookFistCate, so a payload that sends bookFirstCate leaves this field as
        // an empty string.
        agentRole.bookFirstCate = o.optString("bookFistCate");
        agentRole.bookSecondCate = o.optString("bookSecondCate");
        return agentRole;
    }

    @Override
    public String toString() {
        // Labels differ from the field names: nickName prints as roleName, headPortrait as
        // roleAvatarUrl and bookFirstCate as bookFistCate.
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

    public String getAgentId() {
        return agentId;
    }

    public String getBookFirstCate() {
        return bookFirstCate;
    }

    public String getBookSecondCate() {
        return bookSecondCate;
    }

    public int getPlayItemFirstType() {
        return playItemFirstType;
    }

    public int getPlayItemId() {
        return playItemId;
    }

    public String getPlayItemName() {
        return playItemName;
    }

    public int getPlayItemSecondType() {
        return playItemSecondType;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getScheme() {
        return scheme;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
