package com.alrivik.feature.study.result.prerender;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * What the camera's result page is given when it is shown (pre-rendered or loaded): the
 * search's session (its tab, image, mode and where the query came from), the answer response
 * ({"webview": url, "data": …}) and extra values (the client log, the question count).
 */
public class CameraWebData {

    private Session session;
    private JSONObject response;
    private Map<String, String> extra;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    /** The search the page belongs to. */
    public static class Session {
        private String tabName;
        private String image;
        private String qcMode;
        private String querySource;
        private String queryFrom;

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getQcMode() {
            return qcMode;
        }

        public void setQcMode(String qcMode) {
            this.qcMode = qcMode;
        }

        public String getQuerySource() {
            return querySource;
        }

        public void setQuerySource(String querySource) {
            this.querySource = querySource;
        }

        public String getQueryFrom() {
            return queryFrom;
        }

        public void setQueryFrom(String queryFrom) {
            this.queryFrom = queryFrom;
        }
    }
}
