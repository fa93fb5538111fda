package com.uc.compass.page.model;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.base.ShadowOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The swiper of a page: its tab items, the bar (native or web, top or bottom, with its height,
 * overlap and shadow), the initial index, and how pages are preloaded and kept.
 */
public class CompassSwiperInfo {
    public List<CompassTabInfo.TabItem> items = new ArrayList<>();
    public String barUrl;
    /** "top" or "bottom". */
    public String barPosition;
    public boolean nativeBar;
    public int height;
    public int overlap;
    public int shadowTop;
    public int shadowBottom;
    public int initialIndex;
    public int offscreenPage;
    public boolean cacheIndex;
    public boolean preload;
    public boolean scrollable = true;

    public List<CompassTabInfo.TabItem> getItems() {
        return items;
    }

    public void setItems(List<CompassTabInfo.TabItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public boolean isBottomBar() {
        return !"top".equals(barPosition);
    }

    public boolean isNativeBar() {
        return nativeBar;
    }

    /** The shadow of the bar, or null when it casts none. */
    public ShadowOption getShadowOption() {
        return shadowTop > 0 || shadowBottom > 0 ? new ShadowOption(shadowTop, shadowBottom) : null;
    }

    /** Resolves the bar URL and the items' relative URLs against the container's URL and numbers the items. */
    public void compile(String baseUrl) {
        Uri base = TextUtils.isEmpty(baseUrl) ? null : Uri.parse(baseUrl);
        barUrl = resolve(base, barUrl);
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            CompassTabInfo.TabItem item = items.get(i);
            if (item != null) {
                item.index = i;
                item.url = resolve(base, item.url);
            }
        }
    }

    private static String resolve(Uri base, String url) {
        if (base == null || TextUtils.isEmpty(url) || Uri.parse(url).isAbsolute() || base.getScheme() == null) {
            return url;
        }
        if (url.startsWith("//")) {
            return base.getScheme() + ":" + url;
        }
        String authority = base.getScheme() + "://" + base.getEncodedAuthority();
        if (url.startsWith("/")) {
            return authority + url;
        }
        String path = base.getEncodedPath() == null ? "/" : base.getEncodedPath();
        int slash = path.lastIndexOf('/');
        return authority + (slash >= 0 ? path.substring(0, slash + 1) : "/") + url;
    }
}
