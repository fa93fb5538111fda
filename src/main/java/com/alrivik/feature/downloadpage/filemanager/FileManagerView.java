package com.alrivik.feature.downloadpage.filemanager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.ui.widget.BaseMetaCache;

import app.camera.contract.PageInfo;
import flutter.filemanager.FileManagerView2;
import flutter.filemanager.FlutterFileManagerContract;
import mvp.Presenter;

/**
 * The file manager tab of the download window: it holds the embedded Flutter file manager page
 * once its presenter has had it made, passes the page lifecycle and the back key on to it, and
 * reports the embedded page's name for the page stats.
 */
public class FileManagerView extends FrameLayout implements FlutterFileManagerContract, BaseMetaCache, PageInfo {

    private FileManagerView2 presenter;
    private NewFlutterViewWrapper flutterView;

    public FileManagerView(Context context) {
        super(context);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        if (presenter instanceof FileManagerView2) {
            this.presenter = (FileManagerView2) presenter;
        }
    }

    @Override
    public void showFileManagerDialog() {
        if (presenter != null) {
            presenter.showFileManagerDialog();
        }
    }

    /** The embedded page handles the back key; false while it does not exist yet. */
    @Override
    public boolean handleBackKey() {
        return flutterView != null && flutterView.handleBackKey();
    }

    /** Shows the embedded page at full size and lets it create itself; a repeat is ignored. */
    @Override
    public void attachFlutterView(NewFlutterViewWrapper newFlutterViewWrapper) {
        if (newFlutterViewWrapper == null || newFlutterViewWrapper == flutterView) {
            return;
        }
        if (flutterView != null) {
            removeView(flutterView);
        }
        flutterView = newFlutterViewWrapper;
        if (flutterView.getParent() instanceof ViewGroup) {
            ((ViewGroup) flutterView.getParent()).removeView(flutterView);
        }
        addView(flutterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flutterView.onCreate();
    }

    @Override
    public void onStart() {
        if (flutterView != null) {
            flutterView.onStart();
        }
    }

    @Override
    public void onResume() {
        if (flutterView != null) {
            flutterView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (flutterView != null) {
            flutterView.onPause();
        }
    }

    @Override
    public void onStop() {
        if (flutterView != null) {
            flutterView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (flutterView != null) {
            flutterView.onDestroy();
        }
    }

    /** The embedded page's name; "" before it exists. */
    @Override
    public String getPageName() {
        String name = flutterView != null ? flutterView.getPageName() : null;
        return name != null ? name : "";
    }

    /** The tree gives the file manager tab no spm of its own. */
    @Override
    public String getSpm() {
        return "";
    }
}
