/*
 * Builds an ExitMessage from a push's JSON. It takes the leaving user from its "user" object and
 * otherwise falls back to the "user" inside "extra", which may come either as a nested object or
 * as JSON text. When neither place yields a user, the message is returned with a null user rather
 * than null.
 */
package com.elmeza.group.model.message;

import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.UserData;

/**
 * A member-left-group push (type 10002): the user who left. It is read from "user", or from
 * the "user" of the message's extra block.
 */
public class ExitMessage {

    private UserData user;

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    public static ExitMessage fromJson(JSONObject json) {
        ExitMessage message = new ExitMessage();
        if (json == null) {
            return message;
        }
        JSONObject user = json.getJSONObject("user");
        if (user == null) {
            Object extra = json.get("extra");
            JSONObject extraObject = null;
            if (extra instanceof JSONObject) {
                extraObject = (JSONObject) extra;
            } else if (extra instanceof String) {
                // Text that fails to parse is treated like a missing extra block, so a bad extra
                // never throws out of fromJson.
                try {
                    extraObject = JSONObject.parseObject((String) extra);
                } catch (Exception ignored) {
                    extraObject = null;
                }
            }
            if (extraObject != null) {
                user = extraObject.getJSONObject("user");
            }
        }
        if (user != null) {
            message.setUser(UserData.fromJson(user));
        }
        return message;
    }
}
