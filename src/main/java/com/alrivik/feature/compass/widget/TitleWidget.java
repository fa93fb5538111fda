/*
 * Title text widget for the Compass top bar: a bold 16dp TextView whose color depends on the
 * page's top-bar scene and dark mode. It offers two ways to set the text. performUpdate replaces
 * the title only when the update carries non-empty text, while setAttributeSet always writes
 * whatever the attribute holds.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import compass.url.CompassDarkModeHelper;

import com.alibaba.fastjson.JSON;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;
import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONObject;

/**
 * 标题展示 widget
 */
public class TitleWidget extends CompassWidgetView {

    TextView titleView;

    public TitleWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);
        this.titleView = new TextView(getContext());
        // The color is picked once at construction, and nothing in this class recolors the title
        // later.
        titleView.setTextColor(getColorByScene());
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(this.titleView,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
    }

    private int getColorByScene() {
        final CompassPageInfo info = pageInfo;
        String topbarScene = info.topBar != null ? info.topBar.scene : null;
        boolean isTopbarclean = TextUtils.isEmpty(topbarScene);

        // Only a page with no top-bar scene and dark mode enabled gets the themed resource color.
        // Every other case, including a page that has a scene while in dark mode, uses the fixed
        // dark gray 0xff222222.
        boolean isLightMode = isTopbarclean && CompassDarkModeHelper.isDarkModeEnabled(info);
        return isLightMode ? ResourceUtil.getColor("default_maintext_gray") : 0xff222222;
    }

    @Override
    protected void performUpdate(JSONObject extra) {
        if (extra == null) return;
        // optString returns an empty string for a missing key, so an absent "text" leaves the
        // current title in place.
        String title = extra.optString("text");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void setAttributeSet(@NonNull String attribute) {
        com.alibaba.fastjson.JSONObject map = JSON.parseObject(attribute);
        // When parsing yields null, the current text is left unchanged.
        if (map == null) return;
        String title = map.getString("text");
        // Unlike performUpdate this always sets text: a missing or empty "text" key clears
        // the title.
        titleView.setText(title);
    }
}
