/*
 * Static helpers for the recent feature: the enabled check, a date helper and the cycle length, a
 * rounded background drawable, URL opening through MessageCenter in normal or incognito mode, and
 * conversion of RecentSource lists into RecentItem lists.
 */
package com.alrivik.feature.recent;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import cx1.RecentConfigManager;
import dx1.RecentItem;
import dx1.RecentSource;
import collection.CollectionUtil;
import privacy.PrivacyModeManager;
import fv2.PreferenceStore;
import messaging.MessageCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecentHelper {

    /**
     * Both must hold: the config's enableRecent flag, treated as false while no config is loaded,
     * and the user setting, which defaults to false.
     */
    public static boolean isRecentEnabled() {
        RecentConfigCmsData config = RecentConfigManager.getInstance().getConfig();
        boolean cmsEnabled = config != null ? config.enableRecent : false;
        return cmsEnabled && PreferenceStore.getInstance().getBoolean("setting_recent_navi_setting", false);
    }

    /**
     * Returns local midnight of the day that lies days back from now. Example: 0 gives today at
     * 00:00:00.000, 1 gives yesterday's midnight, and a negative value moves into the future.
     */
    public static Date getStartOfDay(int days) {
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Falls back to 30 when there is no config or its recentCycle is zero or negative.
     */
    public static int getRecentCycle() {
        RecentConfigCmsData config = RecentConfigManager.getInstance().getConfig();
        int recentCycle = 30;
        if (config != null && config.recentCycle > 0) {
            recentCycle = config.recentCycle;
        }
        return recentCycle;
    }

    public static Drawable createRoundRectDrawable(int r, int color) {
        // The eight values are the x and y radius of each of the four corners; the null inset and
        // inner radii make it a filled shape.
        float[] rs = {r, r, r, r, r, r, r, r};
        RoundRectShape rr = new RoundRectShape(rs, null, null);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(rr);
        mShapeDrawable.getPaint().setColor(color);
        mShapeDrawable.getPaint().setAntiAlias(true);
        return mShapeDrawable;
    }

    /**
     * A null or empty URL is ignored; otherwise the load is tagged as coming from the recent
     * feature and forces a reload.
     */
    public static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.loadFromWhere = WebWindowParams.LOAD_FROM_RECENT;
        params.url = url;
        params.needReload = true;
        MessageCenter.getInstance().post(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * The toast appears only when incognito was off, but enableIncognito is called either way
     * before the open-and-load message is dispatched.
     */
    public static void openUrlInIncognito(String url) {
        if (!PrivacyModeManager.getInstance().isIncognitoEnabled()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_enable_browser_incognito_tip), 0);
        }
        PrivacyModeManager.getInstance().enableIncognito();
        final WebWindowParams params = new WebWindowParams();
        params.url = url;
        MessageCenter.getInstance().dispatch(MessageDef.OPEN_MULTI_WINDOW_PAGE_AND_LOADURL, 0, 0, params);
    }

    /**
     * Always returns a new list: empty when sources is empty, otherwise one RecentItem per source
     * in the same order.
     */
    public static List<RecentItem> toRecentItems(List<? extends RecentSource> sources) {
        ArrayList<RecentItem> items = new ArrayList<>();
        if (!CollectionUtil.isEmpty(sources)) {
            for (RecentSource source : sources) {
                items.add(RecentItem.from(source));
            }
        }
        return items;
    }

}
