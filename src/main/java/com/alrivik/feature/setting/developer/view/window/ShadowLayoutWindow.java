/*
 * Test page that shows the layout_shadow_page_test layout under a title bar; menu clicks are not
 * handled.
 */
package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

public class ShadowLayoutWindow extends BaseTitleBarView {
    public ShadowLayoutWindow(Context context) {
        super(context);
        setBackgroundColor(ResourceUtil.getColor("page_bg_white"));
        titleBar.setTitle("ShadowLayoutWindow");
        // Inflated with no parent, so layout attributes on the layout's root are dropped and
        // addView applies the content layout's defaults.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_shadow_page_test, null);
        contentLayout.addView(contentView);
    }

    @Override
    public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem leftMenuItem) {

    }

    @Override
    public void onRightMenuClick(TitleBar titleBar, View view, TitleBar.RightMenuItem rightMenuItem) {

    }
}
