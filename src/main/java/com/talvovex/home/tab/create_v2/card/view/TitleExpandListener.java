/*
 * Swaps which of the create-title view's two text views is visible when its ExpandableTextLayout
 * changes state, hiding one with Y scale 0 and showing the other with scale 1.
 * onExpandStateChanged swaps in both directions. onExpandClick acts only on expanding, and also
 * reports the expansion to PanelStats with the view's parsed model and callback.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.widget.TextView;

import com.talvovex.base.ExpandableTextLayout;
import com.talvovex.home.ASHomeUtil;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import panel.PanelStats;

public class TitleExpandListener implements ExpandableTextLayout.OnExpandStateListener {
    private static transient ISurgeon $surgeonFlag;
    final ASHomeCreateTitleView titleView;

    TitleExpandListener(ASHomeCreateTitleView outer) {
        this.titleView = outer;
    }

    @Override
    public void onExpandStateChanged(TextView textView, boolean expanded) {
        ISurgeon iSurgeon = $surgeonFlag;
        // When InstrumentAPI supports key "2", the call and its arguments go to the ISurgeon and
        // the swap below is skipped.
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, textView, expanded});
            return;
        }
        if (expanded) {
            ASHomeCreateTitleView.textViewOf(titleView).setScaleY(0);
            ASHomeCreateTitleView.fullTextViewOf(titleView).setScaleY(1);
        } else {
            ASHomeCreateTitleView.textViewOf(titleView).setScaleY(1);
            ASHomeCreateTitleView.fullTextViewOf(titleView).setScaleY(0);
        }
        ASHomeCreateTitleView.textViewOf(titleView).requestLayout();
    }

    @Override
    public void onExpandClick(TextView textView, boolean expanded) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, textView, expanded});
            return;
        }
        // A click that collapses does nothing here; only the expanding click records stats and
        // swaps the views.
        if (expanded) {
            PanelStats.onTitleExpanded(
                    ASHomeUtil.parseOpenParams(ASHomeCreateTitleView.modelOf(titleView)),
                    ASHomeCreateTitleView.callbackOf(titleView)
            );
            ASHomeCreateTitleView.textViewOf(titleView).setScaleY(0);
            ASHomeCreateTitleView.fullTextViewOf(titleView).setScaleY(1);
        }
    }
}
