/*
 * Static helpers for the AirShip banner and its web window: screen and bar sizes, banner heights
 * taken from CMS settings or the image size, and whether a URL opens in the AirShip window.
 * shouldInterceptUrl and needOpenAirShipWindow apply the same test. The URL's page_show_type
 * parameter must equal iflow_airship, and its host must be empty or absent from a CMS host block
 * list, which isBlockedHost loads once and caches in a static field. needOpenAirShipWindow also
 * checks the CMS switch and reports each open, whether or not the host is blocked.
 */
package app.airship.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.uc.picturemode.pictureviewer.ui.PictureViewerUtil;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.airship.AirShipBannerData;
import com.alrivik.feature.airship.AirShipSpmBuilder;
import com.alrivik.feature.airship.model.cms.AirShipCmsSettings;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.push.DisplayChecker;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appcontext.AppContextHolder;
import util.DimenUtil;
import util.ScreenUtil;
import util.StringUtils2;

public class AirShipUtils {

    /**
     * A fixed 18dp corner radius, converted to pixels once when the class loads.
     */
    public static final int CORNER_RADIUS;
    /**
     * Null until isBlockedHost first runs, then kept for the life of the process, so later changes
     * to the CMS block list are not picked up.
     */
    private static List<String> blockedHosts;

    static {
        int defaultDimen = ResourceUtil.defaultDimen;
        CORNER_RADIUS = DimenUtil.dpToPx(18.0f);
    }

    public static int getScreenHeight() {
        // When real metrics are required, the height is read from the default display on every
        // call; otherwise the cached ScreenUtil value is returned.
        if (DisplayChecker.needRealMetrics()) {
            final Context context = AppContextHolder.getContext();
            final DisplayMetrics metrics = new DisplayMetrics();
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }
        return ScreenUtil.screenHeight;
    }

    public static int getBottomBarHeight() {
        if (DisplayChecker.needRealMetrics()) {
            return PictureViewerUtil.getBottomBarHeight(AppContextHolder.getContext());
        }
        return ScreenUtil.bottomBarHeight;
    }

    public static int getPercentHeight(AirShipBannerData bannerData) {
        // A banner percent of zero or less falls back to the CMS default, and a negative default
        // is clamped to 0, giving height 0. Example: percent 50 on a 2400px screen gives 2400 *
        // 0.5 = 1200, truncated by the int cast.
        int percent = bannerData.getHeightPercent() > 0 ? bannerData.getHeightPercent() : AirShipCmsSettings.getDefaultHeightPercent();
        if (percent < 0) {
            percent = 0;
        }
        return (int) (getScreenHeight() * (percent / 100f));
    }

    /**
     * 计算本地图片的缩放后高度
     */
    public static int computeScaledHeight(AirShipBannerData bannerData) {
        int scaledImageHeight = 0;
        if (hasValidSize(bannerData)) {
            // Scales the image to the screen width and keeps its aspect ratio: a 540x300 image on
            // a 1080px-wide screen gives ratio 2.0 and height 600. Invalid sizes leave the result
            // at 0.
            float ratio = (float) ScreenUtil.screenWidth / (float) bannerData.getImageInfo().getWidth();
            scaledImageHeight = (int) (bannerData.getImageInfo().getHeight() * ratio);
        }
        return scaledImageHeight;
    }

    /**
     * 服务端可以配置黑名单域名，当前域名与黑名单域名一致时则不执行拦截。
     */
    private static boolean isBlockedHost(String host) {
        // Built only on the first call; an empty split leaves the list empty, so no host counts as
        // blocked.
        if (blockedHosts == null) {
            blockedHosts = new ArrayList<>();

            String urlList = AirShipCmsSettings.getHostBlackList();
            String[] hosts = StringUtils2.split(urlList, "|");
            if (hosts.length > 0) {
                blockedHosts.addAll(Arrays.asList(hosts));
            }
        }

        // Hosts must match a listed entry exactly.
        return blockedHosts.contains(host);
    }

    /**
     * True only for a non-empty URL whose page_show_type is iflow_airship and whose host is empty
     * or not block-listed; unlike needOpenAirShipWindow, it ignores the CMS switch and reports
     * nothing.
     */
    public static boolean shouldInterceptUrl(String url) {
        if (StringUtils2.isEmpty(url)) {
            return false;
        }

        String showType = URLUtil.getParamFromUrl(url, "page_show_type");
        if ("iflow_airship".equals(showType)) {
            String host = URLUtil.getHost(url);
            // An empty host is let through without being looked up.
            if (TextUtils.isEmpty(host) || !isBlockedHost(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断配置数据是否正确，在获取图片前判断正常返回数据的正确性。
     */
    public static boolean hasValidSize(AirShipBannerData bannerData) {
        // Width and height must both be positive, which keeps computeScaledHeight from dividing by
        // a zero width.
        return bannerData.getImageInfo() != null &&
                bannerData.getImageInfo().getWidth() > 0 &&
                bannerData.getImageInfo().getHeight() > 0 &&
                !TextUtils.isEmpty(bannerData.getImageInfo().getUrl());
    }

    /**
     * 在要开启网页窗口时，判断 url 是否包含 airship 的 PrimaryKey，
     * 同时服务端的控制开关也会影响该判断
     *
     * @param params WebWindowParams
     */
    public static boolean needOpenAirShipWindow(Object params) {
        // With AirShip disabled in CMS, nothing is reported.
        if (!AirShipCmsSettings.isAirShipEnabled()) {
            return false;
        }

        String url = null;
        if (params instanceof WebWindowParams) {
            // The URL is read from the params' url. Any other params type leaves it null, so the
            // method returns false.
            url = ((WebWindowParams) params).url;
        }

        if (StringUtils2.isEmpty(url)) {
            return false;
        }
        String showType = URLUtil.getParamFromUrl(url, "page_show_type");
        if ("iflow_airship".equals(showType)) {
            String host = URLUtil.getHost(url);
            // For an allowed host, the open is reported with the blocked flag false before
            // returning true; the casts are sound because url is only set when params is a
            // WebWindowParams.
            if (TextUtils.isEmpty(host) || !isBlockedHost(host)) {
                // 上报 airship 数据
                AirShipSpmBuilder.reportOpen((WebWindowParams) params, false);
                return true;
            }
            ULog.i("AirShipUtils", "needOpenAirShipWebWindow: This host is in back list");
            // A block-listed host is still reported, with the flag true, but the window is not
            // opened.
            AirShipSpmBuilder.reportOpen((WebWindowParams) params, true);
        } else {
            ULog.i("AirShipUtils", "needOpenAirShipWebWindow: not contain an airship PrimaryKey.");
        }
        return false;
    }
}
