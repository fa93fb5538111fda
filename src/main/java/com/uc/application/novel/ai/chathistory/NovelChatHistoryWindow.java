/*
 * Builds a full-screen black window with a title bar, holding a back button and a centred title,
 * above a NovelChatHistoryNativePage that loads and shows the chat history. The window reports a
 * custom event on resume and a page event on pause, both keyed by this window's hash code.
 */
package com.uc.application.novel.ai.chathistory;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lifecycle.DataMap;

import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import util.DimenUtil;

import app.service.api.EventService;

import locator.ServiceLocator;

/**
 * AI 伴侣消息记录（聊过的）原生窗口。
 */
public class NovelChatHistoryWindow extends AbsNovelWindow {

    private NovelChatHistoryNativePage chatPage;

    public NovelChatHistoryWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);

        // One height serves as both the title layer's height and the page layer's top margin, so
        // the page starts exactly below the title bar.
        int titleBarHeight = (int) ResourceUtil.getDimension(R.dimen.dp_60);

        // Sets an immersive black status bar with dark mode, matching the black background set
        // next.
        mStatusBarParam.setImmersive(true);
        mStatusBarParam.setStatusBarColor(0xFF000000);
        mStatusBarParam.setDarkMode(true);
        setBackgroundColor(0xFF000000);

        RelativeLayout titleLayout = new RelativeLayout(context);

        ImageView backBtn = new ImageView(context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                DimenUtil.dpToPx(24),
                DimenUtil.dpToPx(24)
        );
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.leftMargin = DimenUtil.dpToPx(20);
        backBtn.setLayoutParams(backParams);
        backBtn.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        backBtn.setColorFilter(Color.WHITE);
        // Tapping back closes the window by calling finishWindow with true.
        backBtn.setOnClickListener(v -> finishWindow(true));
        titleLayout.addView(backBtn);

        TextView titleText = new TextView(context);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(titleTextParams);
        titleText.setText("消息历史");
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTypeface(null, android.graphics.Typeface.BOLD);
        titleLayout.addView(titleText);

        addLayer(titleLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                titleBarHeight
        ));

        // The window's params are passed on to the page, whose constructor starts loading
        // immediately.
        chatPage = new NovelChatHistoryNativePage(context, params);

        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        pageParams.topMargin = titleBarHeight;
        addLayer(chatPage, pageParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The hash code serves as the identifier, the same one onResume reports, so the pause and
        // resume events of one window can be matched.
        ServiceLocator.get(EventService.class).trackPage(
                "page_kknovel_aifun_history",
                String.valueOf(this.hashCode()),
                "page_kknovel_aifun_history",
                null
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, String> map = new HashMap<>();
        // Calls NovelSDKEngine's session service, so the engine must already have a host; the
        // nickname is sent as sq_user_id.
        map.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getNickname());
        map.put("ev_ct", "kknovel");
        String name = "page_kknovel_aifun_history";
        ServiceLocator.get(EventService.class).trackCustom(name, String.valueOf(this.hashCode()), map);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Reapplied after the super call so the background ends up black after any theme change.
        setBackgroundColor(0xFF000000);
    }
}
