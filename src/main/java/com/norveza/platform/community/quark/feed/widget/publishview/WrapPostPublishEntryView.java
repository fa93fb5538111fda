/*
 * Container that pairs the publish entry button with its guide bubble, both inflated from one
 * layout. It registers itself as the entry's callback, so each publish click logs a click event.
 * setPublishEntryData shows the entry and lets the guide view decide, from the given status,
 * whether to show the bubble.
 */
package com.norveza.platform.community.quark.feed.widget.publishview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.api.EventService;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.feed.widget.PostPublishEntryView;

import locator.ServiceLocator;
import publishentry.PostPublishEntryCallback;

public class WrapPostPublishEntryView extends androidx.constraintlayout.widget.ConstraintLayout implements PostPublishEntryCallback {

    private CommunityPostPublishGuideView guideView;

    private PostPublishEntryView entryView;

    private final Context context;

    public WrapPostPublishEntryView(@NonNull Context context) {
        this(context, null);
    }

    public WrapPostPublishEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapPostPublishEntryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.qk_wrap_post_publish_entry_view_layout, this);
        guideView = findViewById(R.id.community_post_publish_guide_view);
        entryView = findViewById(R.id.community_post_publish_entry_view);
        // Without this registration the entry's callback stays null, and publish clicks log no
        // event here.
        entryView.setPostPublishEntryCallback(this);
    }

    /**
     * Forwards the source label used in the click parameters and the create-post call.
     */
    public void setFrom(String from) {
        entryView.setFrom(from);
    }

    public void setPublishEntryData(int fromStatus) {
        // The entry is shown whatever the status; only the guide bubble depends on fromStatus.
        entryView.showEntry();
        guideView.setGuideViewData(fromStatus);
    }

    @Override
    public void onPublishClicked() {
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            // The event carries no extra parameters.
            eventService.trackClick("page_community", "page_community", "page_community_create_new_clk", null);
        }
    }

    public void onStop() {
    }
}
