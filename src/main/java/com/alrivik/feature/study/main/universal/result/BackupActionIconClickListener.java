package com.alrivik.feature.study.main.universal.result;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

import java.util.List;

/**
 * The web part of the universal result window: the result sheet (identify page and word page in
 * a pager) in a pop layer over the window's layer container. The identify page is the pop web
 * view the recognised result loads into, the word page the one the picked words live in.
 */
public class BackupActionIconClickListener {
    private final Activity activity;
    private final FrameLayout container;
    private final UniversalResultViewModel viewModel;
    private final CameraResultState.ResultConfigProvider resultData;
    private PopWebViewLayer popLayer;
    private WebViewResultViewPager resultPanel;

    public BackupActionIconClickListener(Activity activity, FrameLayout container, UniversalResultViewModel viewModel,
                                         CameraResultState.ResultConfigProvider resultData) {
        this.activity = activity;
        this.container = container;
        this.viewModel = viewModel;
        this.resultData = resultData;
    }

    /** Builds the sheet for {@code window}; a given layer (null for a new one) holds it. */
    public void init(PopWebViewLayer layer, UniversalResultWindow window, UniversalResultHelper helper) {
        popLayer = layer != null ? layer : new PopWebViewLayer(activity, false);
        resultPanel = new WebViewResultViewPager(activity, viewModel, window, helper, resultData);
        resultPanel.setPopWebViewLayer(popLayer);
    }

    /** Lays the sheet into its layer (half the screen high to start with) and the layer over the window. */
    public void setupViews() {
        if (popLayer == null || resultPanel == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = DimenUtil.dpToPx(70.0f);
        popLayer.setContent(resultPanel, lp, false);
        popLayer.setRecyclerMode(true);
        long h0 = PopWebViewLayer.packHeight(2, 0);
        long h1 = PopWebViewLayer.packHeight(1, ResourceUtil.pxToDp(activity.getResources().getDisplayMetrics().heightPixels / 2) + 100);
        long h2 = PopWebViewLayer.packHeight(1, 0);
        popLayer.setStateHeights(h0, h1, h2);
        popLayer.setDragEnable(true);
        popLayer.switchState(1, false);
        ViewParent parent = popLayer.getParent();
        if (parent != container) {
            if (parent != null) {
                ((ViewGroup) parent).removeView(popLayer);
            }
            container.addView(popLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public WebViewResultViewPager getResultPanel() {
        return resultPanel;
    }

    /** The identify page. */
    public WebViewResultLayout getPopWebView() {
        return resultPanel != null ? resultPanel.getIdentifyWebView() : null;
    }

    /** The word page. */
    public WebViewResultLayout getWordWebView() {
        return resultPanel != null ? resultPanel.getWordOCRWebView() : null;
    }

    /** The page the word html goes into: the word page. */
    public WebViewResultLayout getWebView() {
        return getWordWebView();
    }

    /** The recommended tools of the result go to the sheet's recommend bar. */
    public void setKeywords(List<String> keywords) {
        if (resultPanel != null) {
            resultPanel.setRecommendData(keywords);
        }
    }

    /** Drops the words picked on the word page. */
    public void resetWordSelection() {
        WebViewResultLayout wordWebView = getWordWebView();
        if (wordWebView != null) {
            wordWebView.evaluateJavascript("typeof window.resetWordSelection === 'function' && window.resetWordSelection()", null);
        }
    }

    /** Takes the sheet away and frees its pages. */
    public void release() {
        if (popLayer != null) {
            container.removeView(popLayer);
        }
        if (resultPanel != null) {
            resultPanel.destroy();
        }
    }
}
