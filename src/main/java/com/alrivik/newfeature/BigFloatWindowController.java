/*
 * When MSG_INIT_BIG_FLOAT_CMS arrives, the CMS JSON is read and an item picked on a worker thread,
 * and the picture dialog is then built on the UI thread. The SharedPreferences file
 * "big_float_window" holds one show count per item key: pickItem reads it to enforce the limit,
 * and show adds one after each display. Items are tried in array order and the first that
 * qualifies wins.
 */
package com.alrivik.newfeature;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alrivik.feature.setting.developer.customize.CmsDebugPage;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.cms.model.CmsDataModel;
import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import messaging.MessageManager;

/**
 * The big float window: a full-screen picture that CMS ("cms_big_float_window") puts over the app
 * when asked (MSG_INIT_BIG_FLOAT_CMS). Each item shows at most its max_show_times (once when
 * unset), only inside its time window, and a tap opens its link. The developer switch
 * BigFloatWindowState.enabled lifts the count limit.
 */
public class BigFloatWindowController extends AbstractController {

    static final String RES_CODE = "cms_big_float_window";
    private static final String PREFS_NAME = "big_float_window";

    /**
     * Set before any work starts, so later messages to this controller do nothing, even when no
     * item was found or the dialog could not be shown.
     */
    private boolean handled;

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_INIT_BIG_FLOAT_CMS || handled) {
            return;
        }
        handled = true;
        ThreadManager.execute(() -> {
            JSONObject item = pickItem();
            if (item != null) {
                ThreadManager.runOnUiThread(() -> show(item));
            }
        });
    }

    /** The first item that is inside its time window and has shows left, or null. */
    private JSONObject pickItem() {
        String content = CmsDataModel.getInstance().getData(RES_CODE);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONArray data = new JSONObject(content).optJSONArray("data");
            if (data == null) {
                return null;
            }
            // A start_time or end_time of 0 (or missing) leaves that side open; both bounds are
            // inclusive, so with end_time 1000 an item still shows at now = 1000 but is skipped at
            // 1001.
            long now = System.currentTimeMillis();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null || TextUtils.isEmpty(item.optString("img_url"))) {
                    continue;
                }
                long start = item.optLong("start_time", 0L);
                long end = item.optLong("end_time", 0L);
                if ((start > 0 && now < start) || (end > 0 && now > end)) {
                    continue;
                }
                // A max_show_times of 0 or less counts as 1; with max_show_times 3 and a stored
                // count of 3, 3 < 3 fails and the next item is tried.
                if (CmsDebugPage.BigFloatWindowState.enabled
                        || shownCount(keyOf(item)) < Math.max(1, item.optInt("max_show_times", 1))) {
                    return item;
                }
            }
        } catch (Exception e) {
            // Only the JSONObject constructor can throw here; malformed CMS content means nothing
            // is shown.
            return null;
        }
        return null;
    }

    /**
     * Items with the same id share one count; without an id the image URL is the key.
     */
    private static String keyOf(JSONObject item) {
        String id = item.optString("id");
        return TextUtils.isEmpty(id) ? item.optString("img_url") : id;
    }

    private SharedPreferences prefs() {
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private int shownCount(String key) {
        SharedPreferences prefs = prefs();
        // With no context, MAX_VALUE fails every count check, so nothing shows unless the debug
        // switch is on.
        return prefs == null ? Integer.MAX_VALUE : prefs.getInt(key, 0);
    }

    private void show(JSONObject item) {
        Activity activity = getActivity();
        // Nothing is shown or counted when the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(item.optString("img_url")).into(image);
        String link = item.optString("link_url");
        image.setOnClickListener(v -> {
            dialog.dismiss();
            if (!TextUtils.isEmpty(link)) {
                WebWindowParams params = new WebWindowParams();
                params.tabId = link;
                MessageManager.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            }
        });
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A tap outside closes the dialog without opening the link.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The count goes up as soon as the dialog is shown, whether or not the picture is tapped.
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            String key = keyOf(item);
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        }
    }
}
