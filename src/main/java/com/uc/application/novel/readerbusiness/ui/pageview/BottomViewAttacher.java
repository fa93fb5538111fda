/*
 * Acts as the host callback for the pay page's lifecycle-bound content. When that content hands
 * over its view, the view is stored on the owning page and added as a full-width strip pinned to
 * the bottom. Outside full-screen mode, a bottom margin equal to the reader's header plus footer
 * height keeps the strip clear of those bars.
 */
package com.uc.application.novel.readerbusiness.ui.pageview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.ReaderParams;
import com.alrivik.ui.resource.ResourceUtil;

import lifecycle.LifecycleViewHolder;

import util.DimenUtil;

class BottomViewAttacher implements LifecycleViewHolder.UiCallback {

    final DalmeRiaPayPageView pageView;

    BottomViewAttacher(DalmeRiaPayPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onDispose() {

    }

    @Override
    public void onViewAttached(@NonNull View view) {
        // Stored on the page so that each later onBindView can re-apply the bottom margin if the
        // reader's full-screen mode has changed since this first attach.
        pageView.bottomView = view;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        if (!pageView.getReaderParams().getReader().isFullScreen()) {
            float headerHeight = 0f;
            float footerHeight = 0f;
            ReaderParams readerParams = pageView.getReaderParams().getReader().getReaderParams();
            if (readerParams != null) {
                headerHeight = readerParams.getHeaderHeight();
                footerHeight = readerParams.getFooterHeight();
            }
            int dimenBase = ResourceUtil.dimenBase;
            lp.setMargins(0, 0, 0, DimenUtil.dp2px(headerHeight + footerHeight));
        } else {
            lp.setMargins(0, 0, 0, 0);
        }
        pageView.addView(view, lp);
    }
}
