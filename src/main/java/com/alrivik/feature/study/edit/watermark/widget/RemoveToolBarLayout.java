/*
 * Builds the top bar of the remove screen from layout_remove_toolbar. It holds a back control that
 * fires the view model's exit event, a title taken from the scan parameters, and a badge shown
 * only when those parameters report pending.
 */
package com.alrivik.feature.study.edit.watermark.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.watermark.RemoveMarkViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import listener.SafeClickListener;

import app.scan2.ScanParams;

@SuppressLint("ViewConstructor")
public class RemoveToolBarLayout extends RelativeLayout {
    // Hot-patch hook set by the Surgeon framework.
    private static transient ISurgeon $surgeonFlag;

    public RemoveToolBarLayout(@NonNull Context context, RemoveMarkViewModel viewModel, ScanParams scanParams) {
        super(context);
        // Inflating with this as the root attaches the layout to this view, so contentView is the
        // bar itself and the lookups below search its children.
        View contentView = View.inflate(context, R.layout.layout_remove_toolbar, this);
        ImageView backView = contentView.findViewById(R.id.iv_back);
        backView.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        contentView.findViewById(R.id.ll_back).setOnClickListener(new SafeClickListener() {
            // The anonymous listener has its own hook field, so its key "1" is separate from the
            // outer class's key "1".
            private static transient ISurgeon $surgeonFlag;

            @Override
            protected void onSafeClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, v});
                    return;
                }
                // Posting null is enough: observers of the exit event react to the fact that it
                // fired, not to a value.
                viewModel.getExitEvent().setValue(null);
            }
        });
        TextView textView = contentView.findViewById(R.id.tv_title);
        textView.setText(scanParams.getTitle());
        scanParams.isPending();
        ImageView svipView = contentView.findViewById(R.id.iv_svip);
        // The iv_svip badge is visible only while isPending() returns true; otherwise it takes no
        // space.
        svipView.setVisibility(scanParams.isPending() ? View.VISIBLE : View.GONE);
    }

    public void setRemoveEnabled(boolean enabled) {
        // Only a hot patch can handle this.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, enabled});
        }
    }
}
