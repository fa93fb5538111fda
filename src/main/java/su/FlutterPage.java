package su;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import page.PageItem;

/**
 * A page of the scan home drawn by Flutter: its route (the configured url, else the page id) is
 * the key the Flutter loader opens, and params are handed to the Flutter page with it. Ready once
 * its Flutter view has been created.
 */
public class FlutterPage extends PageItem {

    public final JSONObject params = new JSONObject();
    private boolean ready;

    /** The route the Flutter loader opens for this page. */
    public String getPageKey() {
        return !TextUtils.isEmpty(getUrl()) ? getUrl() : getPageId();
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
