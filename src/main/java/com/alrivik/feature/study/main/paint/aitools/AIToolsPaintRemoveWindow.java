package com.alrivik.feature.study.main.paint.aitools;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.study.main.paint.BasePaintRemoveWindow;
import com.alrivik.feature.study.main.paint.PaintRemoveUtils;
import com.alrivik.feature.study.main.paint.PaintRemoveWindowPresenter;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.widget.FreeCountRemindLayout;
import com.alrivik.feature.study.main.paint.widget.PaintBottomLayout;
import com.alrivik.feature.study.main.paint.widget.PaintToolBarLayout;
import com.alrivik.feature.study.main.paint.widget.SVIPPayRemindLayout;
import com.bririlin.browser.R;

import paint.OpenWindowParams;

/**
 * The paint remove window opened from the AI tools: the same canvas, undo/redo and remove flow as
 * the normal window (BasePaintRemoveWindow and its presenter), with the top bar (close, crop,
 * share), the tips line naming the chosen remover, the member and free-count reminders, and the
 * bottom brush panel. The AI tools entry has no automatic-detection guide, so that guide stays
 * hidden.
 */
public class AIToolsPaintRemoveWindow extends BasePaintRemoveWindow {

    private static final int BACKGROUND = Color.parseColor("#F4F5FA");

    public AIToolsPaintRemoveWindow(Activity activity, OpenWindowParams params,
                                    PaintRemoveWindowPresenter presenter, PaintViewModel viewModel) {
        super(activity, params, presenter, viewModel);
        setWindowStatusBarMode(0);
        setBackgroundColor(BACKGROUND);
        mStatusBarParam.setColor(BACKGROUND);
        mStatusBarParam.setLightStatusBar(true);
    }

    @Override
    protected void initTopLayout(FrameLayout topLayout) {
        PaintToolBarLayout toolBar = new PaintToolBarLayout(getContext());
        toolBar.bindData(viewModel, statContext, editController.getPelteZaOwner());
        topLayout.addView(toolBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initContentLayout(View content) {
        final TextView tipsView = content.findViewById(R.id.tv_paint_tips);
        if (tipsView == null) {
            return;
        }
        // The tips line names the remover the user works with; one without a label clears it.
        viewModel.getDefaultTypeLive().observe(editController.getPelteZaOwner(),
                remover -> tipsView.setText(PaintRemoveUtils.getRemoverLabels().get(remover)));
    }

    @Override
    protected void initToolbar(View content) {
        SVIPPayRemindLayout payRemindLayout = content.findViewById(R.id.ll_pay_toast);
        if (payRemindLayout != null) {
            payRemindLayout.bindData(viewModel, statContext, editController);
        }
        FreeCountRemindLayout freeCountRemindLayout = content.findViewById(R.id.ll_free_count);
        if (freeCountRemindLayout != null) {
            freeCountRemindLayout.bindData(viewModel, statContext, editController);
        }
    }

    @Override
    protected void initBottomLayout(FrameLayout bottomLayout) {
        PaintBottomLayout panel = new PaintBottomLayout(getContext());
        panel.bindData(viewModel, statContext, editController.getPelteZaOwner());
        bottomLayout.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initCameraLayer(View content) {
        View autoCheckedGuide = content.findViewById(R.id.iv_auto_checked_guide);
        if (autoCheckedGuide != null) {
            autoCheckedGuide.setVisibility(View.GONE);
        }
    }
}
