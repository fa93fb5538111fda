package parser;

import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.UserData;

/**
 * A recall push (type 24): the recalled message's store id, its sender and its status code,
 * read from the push's "recall_msg" object, or from the push itself when it has none.
 */
public class RecallMessageParser {

    private String messageId;
    private UserData sender;
    private int status;

    public String getMessageId() {
        return messageId;
    }

    public UserData getSender() {
        return sender;
    }

    public int getStatus() {
        return status;
    }

    public static RecallMessageParser parse(JSONObject json) {
        RecallMessageParser message = new RecallMessageParser();
        if (json == null) {
            return message;
        }
        JSONObject recall = json.getJSONObject("recall_msg");
        if (recall == null) {
            recall = json;
        }
        message.messageId = recall.getString("store_msg_id");
        message.status = recall.getIntValue("status_code");
        JSONObject user = recall.getJSONObject("send_user");
        if (user != null) {
            message.sender = UserData.fromJson(user);
        }
        return message;
    }
}
