/*
 * Window that hosts a topic album feed under a title bar. The constructor reads the page name and
 * title from the params and adds the title bar as a layer. It then adds the feed page below the
 * bar with a matching top margin, passing the same params through. onResume reports a topic-list
 * exposure event tagged with the page name.
 */
package com.uc.application.novel.voice.album;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import app.service.api.EventService;

import java.util.HashMap;

import locator.ServiceLocator;

import lifecycle.DataMap;

/**
 * @ClassName NovelAudioTopicFeedWindow
 * @description 用于加载topic页
 */
public class NovelAudioTopicFeedWindow extends AbsNovelWindow {
    private String pageName;

    public NovelAudioTopicFeedWindow(
            Context context,
            WindowManager2 windowManager,
            DataMap param) {
        super(context, windowManager, param);
        NovelActionBar titleBar = new NovelActionBar(context);
        // Kept only for the exposure event in onResume; the feed page reads the same "page" key
        // from param itself.
        pageName = param.getString("page", (String) null);

        titleBar.setTitle(param.getString("itemTitle", (String) null));
        titleBar.centerTitle();
        titleBar.setLeftBackImageView(ResourceUtil.getDrawable("back.svg"));
        titleBar.setLeftBackArrowVisibility(0);
        titleBar.setLeftBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWindow(true);
            }
        });
        // actionbar offset
        int actionbarOffset = (int) ResourceUtil.getDimension(R.dimen.dp_60);
        addLayer(titleBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, actionbarOffset));

        NovelAudioTopicFeedPage feedLayout = new NovelAudioTopicFeedPage(context, param);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = actionbarOffset;
        addLayer(feedLayout, lp);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this window sends the exposure event again. Unlike
        // the per-row events, this map has no module_index.
        HashMap<String, String> map = new HashMap<>();
        map.put("module_name", pageName);
        map.put("book_type", "himalaya");
        map.put("ev_ct", "kknovel");
        map.put("ev_sub", "kknovel_store");
        EventService eventService = ServiceLocator.get(EventService.class);
        eventService.trackExposure("Page_kknovel_store", "",
                "topic_list_expose", map);
    }
}
