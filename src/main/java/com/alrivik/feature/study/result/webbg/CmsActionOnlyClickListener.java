/*
 * Passes a tap on a CMS item straight to BottomBarImpl.onCmsItemClick with the view and its
 * config, and leaves both bubbles alone, unlike the hiding listeners.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class CmsActionOnlyClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final StudyBottomConfigCmsData cmsConfig;
    final BottomBarImpl bottomBar;

    CmsActionOnlyClickListener(BottomBarImpl bottomBar, StudyBottomConfigCmsData cmsConfig) {
        this.bottomBar = bottomBar;
        this.cmsConfig = cmsConfig;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        // A hook that supports key "1" handles the click in place of onCmsItemClick.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        BottomBarImpl.onCmsItemClick(bottomBar, v, cmsConfig);
    }
}
