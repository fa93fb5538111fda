/*
 * Handles taps on the template list by logging a "layout" event and marking the tapped template
 * selected, then asking the presenter to apply it when the selection is new. Tapping the
 * already-selected template instead re-sends it to the host through notifySpliceChanged, which
 * accepts it because SpliceImageInfo is a SpliceInfo.
 */
package com.veltatix.editor.splice;

import android.view.View;

import app.caption.Analytics;

import com.veltatix.base.third.adpater.BaseQuickAdapter;
import com.veltatix.editor.bean.SpliceImageInfo;

class TemplateItemClickListener implements BaseQuickAdapter.c_2 {

    final SpliceFunctionFragment2 fragment;

    TemplateItemClickListener(SpliceFunctionFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(BaseQuickAdapter adapter, View view, int position) {
        Analytics.logEvent("layout");
        int oldIndex = fragment.templateAdapter.getSelectedPosition();
        fragment.templateAdapter.setSelectedPosition(position);
        if (oldIndex != position) {
            SpliceImageInfo info = fragment.templateAdapter.getItem(position);
            if (info != null) {
                fragment.presenter.applyTemplate(info);
            }
        } else {
            SpliceImageInfo info = fragment.templateAdapter.getItem(oldIndex);
            if (info != null) {
                fragment.notifySpliceChanged(info);
            }
        }
    }
}
