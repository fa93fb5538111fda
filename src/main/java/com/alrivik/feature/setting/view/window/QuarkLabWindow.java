/*
 * Builds a full-screen lab page: the title bar is hidden and a QuarkLabView is inserted behind the
 * existing children of the frame that holds the content layer. Its footer and back icon get click
 * listeners built around this window. Attach and detach events are forwarded to a
 * QuarkLabPresenter, so setPresenter has to be called before the window is attached. The presenter
 * reaches the lab list through getQuarkLabAdapter, and the ExtendedPageInfo methods supply the
 * page name, spm and extras used for tracking.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.setting.controller.QuarkLabListener;
import com.alrivik.feature.setting.controller.QuarkLabPresenter;
import com.alrivik.feature.setting.view.item.SettingItemView2;
import com.alrivik.feature.setting.view.settingview.quarklab.QuarkLabView;

import logging.Logger2;

import java.util.Map;

import ui.lab.LabAdapter;

import mvp.Presenter;

import app.camera.contract.ExtendedPageInfo;
import app.camera.contract.StrUtil;
import app.camera.contract.TrackParamsBuilder;

public class QuarkLabWindow extends DefaultSettingWindow implements QuarkLabListener, ExtendedPageInfo {
    private QuarkLabView labView;
    private QuarkLabPresenter presenter;
    private Context context;

    public QuarkLabWindow(@NonNull Context context, SettingWindowCallback WCall) {
        super(context, WCall);
        this.context = context;
        mStatusBarParam.setColor(Color.parseColor("#ff2c3346"));
        getTitleBar().getRootLayout().setVisibility(View.GONE);
        labView = new QuarkLabView(getContext());
        // Checks that the content layer's grandparent is a FrameLayout before the cast on the next
        // line relies on it.
        Logger2.check(getContentLayer().getParent().getParent() instanceof FrameLayout);
        ((FrameLayout) getContentLayer().getParent().getParent()).addView(labView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The manager receives this window and handles clicks on the footer view.
        final AiModelConfigManager aiModelConfigManager = new AiModelConfigManager(this);
        labView.getFooterView().setOnClickListener(aiModelConfigManager);
        final MarkdownConfig markdownConfig = new MarkdownConfig(this);
        labView.getBackIconView().setOnClickListener(markdownConfig);
        setWindowNickName("QuarkLabWindow");
    }

    /**
     * Static accessor that lets same-package helpers reach the presenter; it returns null until
     * setPresenter has run.
     */
    static QuarkLabPresenter presenterOf(QuarkLabWindow window) {
        return window.presenter;
    }

    /**
     * Setting item clicks are ignored here, since the lab view wires its own listeners.
     */
    @Override
    public void onSettingItemViewClick(SettingItemView2 view, int id, Object value) {

    }

    @Override
    public Map<String, String> getExtras() {
        // Tracking extras come from the builder with the single value "lab"; a new map is built on
        // every call.
        TrackParamsBuilder builder = TrackParamsBuilder.create();
        builder.withValue("lab");
        return builder.getParams();
    }

    @Override
    public String getPageName() {
        return "Page_lab_homepage";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("lab_homepage");
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is dereferenced without a check, so setPresenter must have run before the
        // window is attached.
        presenter.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onDetachedFromWindow();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The argument must be a QuarkLabPresenter, otherwise the cast throws ClassCastException.
        this.presenter = (QuarkLabPresenter) presenter;
    }

    @Override
    public LabAdapter getQuarkLabAdapter() {
        // Delegates to the lab view, which owns the adapter.
        return labView.getQuarkLabAdapter();
    }
}
