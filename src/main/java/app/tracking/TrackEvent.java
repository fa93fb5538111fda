/*
 * Tracking event built on ItemKey. It adds a page name, event id, extra argument, timestamp and a
 * parameter map, which may instead arrive as JSON text. As a CEP event it always reports the UT
 * source type. The Builder copies its fields through the setters and sets paramsJson to null, so a
 * built event holds its parameters only as a map. getParams parses paramsJson into a map on first
 * use when no map is set, and keeps the result. toJsonObject flattens the inherited label, code
 * and name together with the parameters into one JSON object.
 */
package app.tracking;

import android.text.TextUtils;

import cepevent.CepEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.cep.event.source.EventSourceType;

import java.util.Map;

public class TrackEvent extends ItemKey implements CepEvent {
    /**
     * Read only by getParams, and only while params is null.
     */
    private String paramsJson;
    private Map<String, String> params;
    private long timestamp;
    private String pageName;
    private String eventId;
    private String arg2;

    @Override
    public EventSourceType getSourceType() {
        return EventSourceType.UT;
    }

    public TrackEvent() {
    }


    /**
     * Fields left unset stay null. The ItemKey setters then turn a null name or label into "".
     */
    public static class Builder {
        private int code;
        private String label;
        private String name;
        private long timestamp;
        private String pageName;
        private String eventId;
        private String arg2;
        private Map<String, String> params;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public TrackEvent build() {
            TrackEvent ev = new TrackEvent();
            ev.setCode(this.code);
            ev.setName(this.name);
            ev.setLabel(this.label);
            ev.setPageName(this.pageName);
            ev.setEventId(this.eventId);
            ev.setArg2(this.arg2);
            ev.setTimestamp(this.timestamp);
            // Clearing the JSON text makes getParams return the builder's map unchanged, even when
            // that map is null.
            ev.setParamsJson(null);
            ev.setParams(this.params);
            return ev;
        }

        public Builder withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder withCode(int code) {
            this.code = code;
            return this;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder withPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder withEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder withArg2(String arg2) {
            this.arg2 = arg2;
            return this;
        }
    }

    public String getParamsJson() {
        return this.paramsJson;
    }

    public Map<String, String> getParams() {
        try {
            // Parsing happens only when the text is non-empty and no map is set, and the result is
            // kept in params. If parsing throws, params stays null, so each later call parses
            // again.
            if (!TextUtils.isEmpty(this.paramsJson) && this.params == null) {
                this.params = JSON.parseObject(this.paramsJson, Map.class);
            }
        } catch (Exception e) {
        }
        return this.params;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getPageName() {
        return this.pageName;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getArg2() {
        return this.arg2;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        // The "pageName" key holds the label, not the pageName field. "eventId" holds the code as
        // text (2101 becomes "2101"), and "arg1" holds the name. The pageName, eventId, arg2 and
        // timestamp fields are not written.
        object.put("pageName", getLabel());
        object.put("eventId", String.valueOf(getCode()));
        object.put("arg1", getName());
        Map<String, String> paramMap = getParams();
        if (!(paramMap == null || paramMap.isEmpty())) {
            // Parameters are added last, so a parameter named "pageName", "eventId" or "arg1"
            // replaces the value set above.
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        }
        return object;
    }

}
