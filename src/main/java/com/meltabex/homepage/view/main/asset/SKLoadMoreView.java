/*
 * FrameLayout footer holding one centred 20 by 20 dp ProgressBar whose visibility follows a
 * load-more flag: VISIBLE when the flag is enabled and GONE when it is disabled. The flag starts
 * false, so a new footer shows no spinner until setEnableLoadMore(true) is called. The getter and
 * setter first defer to the static ISurgeon when it supports their key string.
 */
package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

public class SKLoadMoreView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    private final ProgressBar progressBar;
    private boolean loadMoreEnabled = false;

    public SKLoadMoreView(@NonNull Context context) {
        super(context);
        this.progressBar = new ProgressBar(context);
        int dimenScale = ResourceUtil.dimenScale;
        // With a wrap_content height, the 4 dp padding plus the 20 dp margins and the 20 dp bar
        // give 4+20+20+20+4 = 68 dp in total.
        setPadding(0, DimenUtil.dpToPx(4.0F), 0, DimenUtil.dpToPx(4.0F));
        // 居中显示小的转圈加载动画,动画宽高为20,上下间距20
        LayoutParams p = new LayoutParams(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(20.0F));
        p.gravity = Gravity.CENTER;
        p.topMargin = DimenUtil.dpToPx(20.0F);
        p.bottomMargin = DimenUtil.dpToPx(20.0F);
        addView(progressBar, p);
        // Applies the initial flag here, so the constructor and the setter use the same visibility
        // rule.
        progressBar.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
    }

    public boolean isEnableLoadMore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return loadMoreEnabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // When the dispatch is supported it replaces the setter entirely, and neither the flag
            // nor the bar changes.
            surgeon.surgeon$dispatch("1", new Object[]{this, enabled});
            return;
        }
        loadMoreEnabled = enabled;
        // GONE rather than INVISIBLE lets a wrap_content footer collapse to its 8 dp of padding
        // when disabled.
        progressBar.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
    }
}
