/*
 * Runnable holding a setting view and a reader section. When run, it asks the view for its
 * interaction bridge and passes the section to that bridge as the tertiary config. The bridge is
 * looked up at run time rather than at construction, so the bridge present when the task runs is
 * the one that receives the section.
 */
package com.norveza.novel.platform.reader;

import android.view.View;

import com.norveza.novel.platform.reader.setting.IGarreMexView;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import app.reader.layout.ReaderSection;

class TraditionalSimplifiedHandler$1$1 implements Runnable {
    final IGarreMexView settingView;

    final ReaderSection settingInfo;

    TraditionalSimplifiedHandler$1$1(View.OnClickListener handler, IGarreMexView settingView, ReaderSection settingInfo)
    {
        this.settingView = settingView;
        this.settingInfo = settingInfo;
    }

    @Override
    public void run()
    {
        // The bridge must be a GarreMexView, or the cast throws ClassCastException.
        SettingBridgeProvider interactionBridge = this.settingView.getInteractionBridge();
        ((GarreMexView) interactionBridge).setTertiaryConfig(this.settingInfo);
    }
}
