/*
 * Handles a tap on a CMS item by calling BottomBarImpl.onCmsItemClick first and only then hiding
 * the first bubble, so the click handler runs while the bubble is still in its old state.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class CmsClickHideListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final StudyBottomConfigCmsData cmsConfig;
    final BottomBarImpl bottomBar;

    CmsClickHideListener(BottomBarImpl bottomBar, StudyBottomConfigCmsData cmsConfig) {
        this.bottomBar = bottomBar;
        this.cmsConfig = cmsConfig;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook supports key "1", it receives this listener and the view, and both steps
        // below are skipped.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        BottomBarImpl.onCmsItemClick(bottomBar, v, cmsConfig);
        // 点击之后，强行隐藏Bubble
        if (BottomBarImpl.getFirstBubble(bottomBar).getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE, so the bubble keeps its space in the layout.
            BottomBarImpl.getFirstBubble(bottomBar).setVisibility(View.INVISIBLE);
        }
    }
}
