/*
 * Copies the fields of a Params into a map, turns the map into JSON with Gson, URL-encodes the
 * JSON as UTF-8 and hands a deep link carrying it as qk_params to DeeplinkRouter. The other query
 * values in the link are fixed.
 */
package onlineshare;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.request.DeeplinkRouter;

/**
 * Shares a document online: opens the cloud drive's online share page (flutter) with the
 * document's name, where it comes from and its stat params; with autoUpload the page uploads the
 * file before making the link.
 */
public final class OnlineShareHelper {

    private OnlineShareHelper() {
    }

    /**
     * params must not be null, since its fields are read straight away.
     */
    public static void share(Params params) {
        // Gson leaves out null values by default, so unset string fields and statParams are absent
        // from the JSON; autoUpload is always written, as false when unset.
        Map<String, Object> map = new HashMap<>();
        map.put("entrySource", params.entrySource);
        map.put("type", params.type);
        map.put("fileName", params.fileName);
        map.put("from", params.from);
        map.put("statParams", params.statParams);
        map.put("autoUpload", params.autoUpload);
        map.put("memberLevel", params.memberLevel);
        String qkParams;
        try {
            // Encoding keeps the JSON's braces, quotes and ampersands from breaking the query, for
            // example { becomes %7B.
            qkParams = URLEncoder.encode(new Gson().toJson(map), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached in practice; if it were, nothing
            // would be shared and the caller would not be told.
            return;
        }
        DeeplinkRouter.getInstance().handle("http://www.app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/online_share&qk_params=" + qkParams);
    }

    /** What the online share page gets. */
    public static class Params {
        /**
         * share reads these private fields directly, which its enclosing class allows.
         */
        private String entrySource;
        private String type;
        private String fileName;
        private String from;
        private Map<String, String> statParams;
        private boolean autoUpload;
        private String memberLevel;

        public void setEntrySource(String entrySource) {
            this.entrySource = entrySource;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setStatParams(Map<String, String> statParams) {
            this.statParams = statParams;
        }

        public void setAutoUpload(boolean autoUpload) {
            this.autoUpload = autoUpload;
        }

        public void setMemberLevel(String memberLevel) {
            this.memberLevel = memberLevel;
        }
    }
}
