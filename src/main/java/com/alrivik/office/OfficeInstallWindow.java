/*
 * Shows a white window with a full-size loading layer and a waiting message. The layer is created
 * once, on the first showLoading call, and is then reused. showLoading, hideLoading and
 * setLoadingText all act on that one layer. A presenter can be attached through the share-listener
 * interface.
 */
package com.alrivik.office;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import mvp.BasePresenter;
import mvp.BaseShareListener;

public class OfficeInstallWindow extends AbsWindow implements BaseShareListener {
    private OfficeDialogCallback presenter;
    private LoadingView loadingView;

    public OfficeInstallWindow(Context context) {
        super(context);
        this.setWindowNickName("OfficeInstallWindow");
        setBackgroundColor(Color.WHITE);
        // The constructor creates the layer here, so loadingView is non-null before any call to
        // setLoadingText.
        showLoading();
    }

    public void showLoading() {
        if (loadingView == null) {
            // The layer is created and added only once; later calls only make it visible again.
            loadingView = new LoadingView(this.getContext(), "组件安装中，请稍候");
            FrameLayout.LayoutParams loadingViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.addLayer(loadingView, loadingViewLayoutParams);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView == null) {
            // showLoading creates the layer if needed, so dismiss below always has a view to act
            // on.
            showLoading();
        }
        loadingView.dismiss();
    }
    public void setLoadingText(String str) {
        loadingView.setLoadingText(str);
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast throws ClassCastException if the presenter is not an OfficeDialogCallback.
        this.presenter = (OfficeDialogCallback) basePresenter;
    }
}
