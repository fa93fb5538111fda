/*
 * Drives one Flutter page for the home screen: it holds the page model, the loader and, once
 * attached, the page view. onPresenterAttached stores the view, load starts an asynchronous load
 * whose result PresenterValueCallback adds to that view, and onPageShown stores the home presenter
 * used when intercepting. Key, pop and display events act on whichever Flutter view the page view
 * currently holds.
 */
package com.meltabex.homepage.view.flutter;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.homepage.HomePresenter;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import flutterloader.FlutterLoader;
import flutterloader.FlutterLoaderImpl;

import locator.BaseView;

import su.FlutterPage;
import flutterpage.AddMorePageData;
import flutterpage.AudioBinderInterface;

import ui.attach.AttachListener;

public class SKDefaultFlutterPagePresenter implements AudioBinderInterface, AttachListener {
    protected final FlutterPage dataModel;
    protected final Context context;
    @Nullable
    protected AddMorePageData pageView;
    protected final FlutterLoader loader;
    private HomePresenter callback;

    public SKDefaultFlutterPagePresenter(Context context, FlutterPage accountModel, FlutterLoader loader) {
        dataModel = accountModel;
        this.loader = loader;
        this.context = context;
    }

    @Override
    public boolean onIntercept(boolean isSwipe) {
        // Only a non-swipe intercept refreshes the current page, which needs onPageShown to have
        // stored the home presenter first; both cases report the event as consumed.
        if (!isSwipe) {
            callback.refreshCurrentPage(null);
        }
        return true;
    }

    public void mergeData(JSONObject data) {
        // Null input leaves the page params unchanged.
        if (data != null) {
            dataModel.params.putAll(data);
        }
    }

    @Override
    public void onPageShown(@NonNull HomePresenter vim) {
        callback = vim;
    }

    @Override
    public void onHandleMessage(int msgId, Message msg) {

    }

    @Override
    public void onReceiveParams(HashMap map) {

    }

    @Override
    public void onDisplayChanged(DisplayMetrics metrics) {
        // Metrics are applied only once the model reports ready, posted through ThreadManager with
        // a 100 ms delay; the cast requires the loader to be a FlutterLoaderImpl.
        if (dataModel.isReady()) {
            SKDefaultFlutterPagePresenter self = this;
            DisplayMetrics newMetrics = metrics;
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    ((FlutterLoaderImpl) loader).applyMetrics(context, dataModel, self.dataModel.getPageKey(), newMetrics);
                }
            }, 100L);
        }
    }

    @Override
    public void onPageResumed() {

    }

    @Override
    public void onPageHidden(HomePresenter vim) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Any key event becomes a back press and is consumed once a Flutter view exists; otherwise
        // false leaves it to the window.
        if (pageView != null && pageView.getFlutterView() != null) {
            pageView.getFlutterView().handleBackKey();
            return true;
        }
        return false;
    }

    @Override
    public void onWindowPop() {
        if (pageView != null && pageView.getFlutterView() != null) {
            // Errors while destroying the Flutter view are swallowed so the window pop still
            // completes.
            try {
                pageView.getFlutterView().onDestroy();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    @CallSuper
    public void onPresenterAttached(BaseView vim) {
        // The attached view must implement AddMorePageData; overriders must call super, because
        // the load callback reads pageView.
        this.pageView = (AddMorePageData) vim;
    }

    /**
     * The result arrives later through PresenterValueCallback, which drops it if
     * onPresenterAttached has not yet set pageView.
     */
    @Override
    public void load(Context context) {
        ((FlutterLoaderImpl) loader).loadAsync(context, dataModel, dataModel.getPageKey(), new PresenterValueCallback(this));
    }
}
