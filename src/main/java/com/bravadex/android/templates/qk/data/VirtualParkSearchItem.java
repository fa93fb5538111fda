/*
 * Serializable bean for one search result, an agent id and a nickname, both stored and returned as
 * given with no checks.
 */
package com.bravadex.android.templates.qk.data;

import java.io.Serializable;

/**
 * One agent found by a search: its id and nickname.
 */
public class VirtualParkSearchItem implements Serializable {

    /**
     * A fixed serial version id keeps serialized items readable as long as the two fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String agentId;
    private String nickName;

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
}
