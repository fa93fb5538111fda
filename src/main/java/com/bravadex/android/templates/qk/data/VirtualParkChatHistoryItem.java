package com.bravadex.android.templates.qk.data;

import java.io.Serializable;

/**
 * One agent the user chatted with: its id, nickname and the time of the last chat (ms).
 */
public class VirtualParkChatHistoryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String agentId;
    private String nickName;
    private long updateTime;

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
