/*
 * Data shape for a consume-feedback payload that fastjson maps field by field using the @JSONField
 * names. Those names are the snake_case keys, so Java names such as reqTime and ucId differ from
 * the wire keys. @Keep on the outer class and on both nested classes stops code shrinking from
 * removing or renaming the fields that reflection-based serialization depends on. One object
 * carries a single ParamsBean with string request attributes plus a list of ActionsBean entries.
 */
package com.alrivik.feature.integration.feedback;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class IntegrateCardConsumeFeedbackBeen {
    @JSONField(name = "params")
    public ParamsBean params;
    @JSONField(name = "uid")
    public String uid;
    @JSONField(name = "user_type")
    public String user_type;
    @JSONField(name = "business")
    public String business;
    @JSONField(name = "source")
    public String source;
    @JSONField(name = "actions")
    public List<ActionsBean> actions;

    @Keep
    public static class ParamsBean {
        @JSONField(name = "ver")
        public String ver;
        @JSONField(name = "prd")
        public String prd;
        @JSONField(name = "bidf")
        public String bidf;
        @JSONField(name = "req_time")
        public String reqTime;
        @JSONField(name = "fr")
        public String fr;
        @JSONField(name = "rom")
        public String rom;
        @JSONField(name = "ucid")
        public String ucId;
        @JSONField(name = "sver")
        public String sver;
    }

    @Keep
    public static class ActionsBean {
        @JSONField(name = "action_type")
        public String actionType;
        @JSONField(name = "action_item")
        public String actionItem;
        @JSONField(name = "action_content")
        public String actionContent;
        /**
         * Unlike the other fields, which are all strings, this one is a primitive long, so it
         * serializes as a number and defaults to 0 when unset.
         */
        @JSONField(name = "action_time")
        public long actionTime;
    }
}
