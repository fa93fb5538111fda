package com.bririlin.publish.business;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;

import org.json.JSONObject;

import java.util.Map;

import appstatus.AppStatusHelper;

import messaging.MessageBus;

/**
 * Opens the publish pages of the community: the planet publish modal (MSG_OPEN_UGC_PLANET_PUBLISH
 * with the params that PlanetDetailLayout builds), the publish web page and the Lamy page, both
 * given by a URL. An open that arrives while the app is in the background waits until it comes
 * back to the foreground (N_FOREGROUND_CHANGE).
 */
public class QKPublishContentController extends BaseController {

    private static final String KEY_PUBLISH_MODAL_URL = "publish_modal_url";
    private static final String KEY_DETAIL_URL = "detail_url";
    private static final String KEY_PLANET_ID = "planet_id";
    private static final String KEY_PLANET_DETAIL_DATA = "planet_detail_data";
    private static final String KEY_URL = "url";

    private boolean mInBackground;
    /** The URL of an open that arrived in the background; opened on the next foreground. */
    private String mPendingUrl;

    @Override
    public void onMessage(int what, Message msg) {
        if (msg == null) {
            return;
        }
        if (what == MessageDef.MSG_OPEN_UGC_PLANET_PUBLISH) {
            open(buildPlanetPublishUrl(msg.obj));
        } else if (what == MessageDef.MSG_OPEN_PUBLISH_WEBVIEW || what == MessageDef.MSG_OPEN_LAMY_WINDOW) {
            open(urlOf(msg.obj));
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            mInBackground = !AppStatusHelper.isForeground();
            if (!mInBackground && mPendingUrl != null) {
                String url = mPendingUrl;
                mPendingUrl = null;
                open(url);
            }
        }
    }

    private void open(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mInBackground) {
            mPendingUrl = url;
            return;
        }
        WebWindowParams params = new WebWindowParams();
        // The web window reads the URL to load from tabId.
        params.tabId = url;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * The publish modal URL with the planet it publishes to; the detail page and the planet's
     * card data go along so the page can return to the planet after publishing.
     */
    private static String buildPlanetPublishUrl(Object obj) {
        if (!(obj instanceof JSONObject)) {
            return urlOf(obj);
        }
        JSONObject params = (JSONObject) obj;
        String url = params.optString(KEY_PUBLISH_MODAL_URL);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String planetId = params.optString(KEY_PLANET_ID);
        if (!TextUtils.isEmpty(planetId)) {
            url = URLUtil.addParam(url, KEY_PLANET_ID, planetId, true);
        }
        String detailUrl = params.optString(KEY_DETAIL_URL);
        if (!TextUtils.isEmpty(detailUrl)) {
            url = URLUtil.addParam(url, KEY_DETAIL_URL, URLUtil.encode(detailUrl), true);
        }
        JSONObject detailData = params.optJSONObject(KEY_PLANET_DETAIL_DATA);
        if (detailData != null) {
            url = URLUtil.addParam(url, KEY_PLANET_DETAIL_DATA, URLUtil.encode(detailData.toString()), true);
        }
        return url;
    }

    /** A URL given as a String, as a map or JSON with "url", or as web window params. */
    private static String urlOf(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof WebWindowParams) {
            return ((WebWindowParams) obj).tabId;
        } else if (obj instanceof JSONObject) {
            return ((JSONObject) obj).optString(KEY_URL, null);
        } else if (obj instanceof Map) {
            Object url = ((Map<?, ?>) obj).get(KEY_URL);
            return url == null ? null : String.valueOf(url);
        }
        return null;
    }
}
