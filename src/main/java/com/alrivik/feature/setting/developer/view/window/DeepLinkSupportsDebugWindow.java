/*
 * Builds a vertical form of input, button and result line inside the title bar view's content
 * layout. Each press of the button reads the typed text, passes it to DeeplinkRouter.handle and
 * writes the text followed by the outcome. Menu clicks on the title bar are given no action here.
 */
package com.alrivik.feature.setting.developer.view.window;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import app.request.DeeplinkRouter;

/**
 * Debug page for the "DeepLink路由" item: a deeplink typed in is handed to DeeplinkRouter, and the
 * page shows whether a registered handler took it.
 */
public class DeepLinkSupportsDebugWindow extends BaseTitleBarView {

    public DeepLinkSupportsDebugWindow(Context context) {
        super(context);
        setWindowNickName("DeepLinkSupportsDebugWindow");
        setBackgroundColor(ResourceUtil.getColor("page_bg_white"));
        titleBar.setTitle("DeepLink路由");
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(context);
        input.setHint("deeplink");
        final TextView result = new TextView(context);
        Button open = new Button(context);
        open.setText("打开");
        // The text is read at click time, so whatever was typed last is routed; an empty field is
        // passed as "".
        open.setOnClickListener(v -> {
            String deeplink = input.getText().toString();
            boolean handled = DeeplinkRouter.getInstance().handle(deeplink);
            result.setText(deeplink + (handled ? " : handled" : " : no handler"));
        });
        content.addView(input);
        content.addView(open);
        content.addView(result);
        contentLayout.addView(content);
    }

    /**
     * Left and right title bar menu clicks are left without an action on this page.
     */
    @Override
    public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem leftMenuItem) {

    }

    @Override
    public void onRightMenuClick(TitleBar titleBar, View view, TitleBar.RightMenuItem rightMenuItem) {

    }
}
