/*
 * Background widget for a Compass page. The constructor gives it a default fill only when the page
 * has no top-bar scene. setAttributeSet later recolors it from a JSON attribute whose color is
 * either a "#"-prefixed hex string or a resource color name.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import compass.url.CompassDarkModeHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;
import com.alrivik.ui.resource.ResourceUtil;

public class QuarkBackgroundWidget extends CompassWidgetView {

    public QuarkBackgroundWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);
        // default background color
        final CompassPageInfo info = pageInfo;
        // A missing topBar counts the same as an empty scene, and both get the default fill: white
        // in normal mode and the themed resource color in dark mode.
        String topbarScene = info.topBar != null ? info.topBar.scene : null;
        boolean isTopbarclean = TextUtils.isEmpty(topbarScene);
        if (isTopbarclean) {
            setBackgroundColor(CompassDarkModeHelper.isDarkModeEnabled(info)
                    ? ResourceUtil.getColor("default_background_white") : Color.WHITE);
        }
    }

    // set background color
    @Override
    public void setAttributeSet(@NonNull String attribute) {
        JSONObject map = JSON.parseObject(attribute);
        if (map == null) return;
        String color = map.getString("color");
        if (TextUtils.isEmpty(color)) return;

        // Hex strings go through Color.parseColor. A malformed one such as "#12" throws
        // IllegalArgumentException, and the current background is kept.
        if (color.startsWith("#")) {
            try {
                setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                return;
            }
        } else {
            // Any other string is looked up as a resource name. A result of 0 counts as not found
            // and leaves the background unchanged, so a resource color whose value is 0 cannot be
            // applied this way.
            if (ResourceUtil.getColor(color) != 0)
                setBackgroundColor(ResourceUtil.getColor(color));
        }
    }
}
