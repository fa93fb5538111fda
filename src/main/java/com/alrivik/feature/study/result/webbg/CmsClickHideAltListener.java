/*
 * Runs a CMS item click through BottomBarImpl.onCmsItemClick, then hides the bottom bar's second
 * bubble if it is showing.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class CmsClickHideAltListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final StudyBottomConfigCmsData cmsConfig;
    final BottomBarImpl bottomBar;

    CmsClickHideAltListener(BottomBarImpl bottomBar, StudyBottomConfigCmsData cmsConfig) {
        this.bottomBar = bottomBar;
        this.cmsConfig = cmsConfig;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        // With hook support for key "1", the click goes to the hook, and the bubble is left as it
        // is.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        BottomBarImpl.onCmsItemClick(bottomBar, v, cmsConfig);
        if (BottomBarImpl.getSecondBubble(bottomBar).getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the bubble's layout space; a bubble that is already GONE stays GONE,
            // since only VISIBLE is changed.
            BottomBarImpl.getSecondBubble(bottomBar).setVisibility(View.INVISIBLE);
        }
    }
}
