/*
 * Top-bar search button that shows a centered 24dp search icon resolved for dark mode. On tap it
 * posts a message on the message bus asking to enter the search page from the web, carrying an
 * empty query and fixed window and style parameters.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import compass.url.CompassDarkModeHelper;

import com.uc.compass.base.ResUtil;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import messaging.MessageBus;

public class SearchWidget extends CompassWidgetView {
    public SearchWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);

        ImageView shareIcon = new ImageView(getContext());
        Drawable icon = CompassDarkModeHelper.resolveBackground("actionbar_search.svg", pageInfo);
        shareIcon.setImageDrawable(icon);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                ResUtil.dp2pxI(24), ResUtil.dp2pxI(24)
        );
        imageLayoutParams.gravity = Gravity.CENTER;
        addView(shareIcon, imageLayoutParams);
        setupTap(shareIcon);
    }

    @Override
    protected void performAction(JSONObject payload) {
        SearchPageController.SearchActionParam param = new SearchPageController.SearchActionParam();
        // The query is reset to an empty string on every tap, so no page text is carried into the
        // search page.
        param.setQuery("");
        param.setWindowMode(1).putParam("TOOLBAR_STYLE", "1").putParam("BACK_BTN_STYLE", "0");
        // Both int arguments are 0, and everything the receiver gets for this request travels in
        // param.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_WEB, 0, 0, param);
    }
}
