package spmtrace;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import spmmodel.RouteNode;

/**
 * Builds the tracing info that a web view carries for an SPM route node, so the requests of the
 * page can be tied to the page and to where it was opened from.
 */
public final class SpmTraceUtils {

    private SpmTraceUtils() {
    }

    /**
     * The tracing info of an event on a node: the event id, the node's page and spm, the spm of
     * the node it was opened from and its business URI. Parts the node does not have are left
     * out.
     */
    public static Map<String, String> buildTraceInfo(int eventId, RouteNode node) {
        Map<String, String> info = new HashMap<>();
        info.put("wv_b_spm_event", String.valueOf(eventId));
        if (node == null) {
            return info;
        }
        if (!TextUtils.isEmpty(node.getPage())) {
            info.put("wv_b_spm_page", node.getPage());
        }
        if (!TextUtils.isEmpty(node.getSpm())) {
            info.put("wv_b_spm_cnt", node.getSpm());
        }
        RouteNode parent = node.getParent();
        if (parent != null && !TextUtils.isEmpty(parent.getSpm())) {
            info.put("wv_b_spm_url", parent.getSpm());
        }
        if (!TextUtils.isEmpty(node.getBizUri())) {
            info.put("wv_b_biz_uri", node.getBizUri());
        }
        return info;
    }

    /** Same as {@link #buildTraceInfo}, under the name the chat window calls. */
    public static Map<String, String> buildTracingInfo(int eventId, RouteNode node) {
        return buildTraceInfo(eventId, node);
    }
}
