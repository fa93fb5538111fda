/*
 * Click handler for the publish entry view. On a qualifying click it builds the request parameters
 * and passes them, with a PublishCheckCallback, to PrePublishManager.checkLoginAndShow.
 */
package com.norveza.platform.community.quark.feed.widget;

import android.content.Context;
import android.view.View;

import com.norveza.platform.community.quark.publish.pre.PrePublishManager;
import com.norveza.platform.framework.util.ClickUtils;

import java.util.HashMap;

class EntryClickListener implements View.OnClickListener {
    final PostPublishEntryView entryView;
    final Context context;

    EntryClickListener(PostPublishEntryView entryView, Context context) {
        this.entryView = entryView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The rest of the handler runs only when ClickUtils.isFastClickView returns true for this
        // view.
        if (ClickUtils.isFastClickView(v)) {
            HashMap<String, Object> params = new HashMap<>();
            // The entry's from value is read at click time, so a setFrom call made after
            // construction still takes effect.
            params.put("from", this.entryView.from);
            params.put("type", 3);
            PublishCheckCallback continueCallback = new PublishCheckCallback(this
            );
            PrePublishManager.checkLoginAndShow(this.context, params, continueCallback);
        }
    }
}
