package com.meltabex.homepage;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

import java.util.Collections;

import app.home.main.NamedItem;
import bottombar.BottomBarItem;
import locator.ServiceLocator;
import service.AssetImagePathService;
import service.ImagePathService;

/**
 * Opens the scan home window and keeps it: the first home-page message builds the window context,
 * the presenter and the window and pushes the window; later ones hand their page state to the
 * presenter. Account and foreground notifications go on to the presenter while the window lives.
 */
public class SKHomePageController extends BaseController {

    /**
     * What the home presenter asks of its controller: it is ready (first enter), it leaves, or a
     * back key no page took.
     */
    public interface PresenterCallback {
        void onReady();

        void onExit(boolean animated);

        boolean onBackKey(AbsWindow window, int keyCode, KeyEvent event);
    }

    private SKHomePageWindow homeWindow;
    private SKHomePagePresenter presenter;
    /**
     * A page state that arrived before the presenter entered; handed on in onReady.
     */
    private PageState2 pendingState;

    private final PresenterCallback presenterCallback = new PresenterCallback() {
        @Override
        public void onReady() {
            if (pendingState != null && presenter != null) {
                presenter.updateArgs(pendingState);
            }
            pendingState = null;
        }

        @Override
        public void onExit(boolean animated) {
            closeWindow(animated);
        }

        @Override
        public boolean onBackKey(AbsWindow window, int keyCode, KeyEvent event) {
            closeWindow(true);
            return true;
        }
    };

    @Override
    public void onMessage(int what, Message message) {
        // Every id registered for this controller opens or updates the home window. The payload
        // is a PageState2 (page, entry, params) or a HomePageParams (page name, animation).
        Object obj = message != null ? message.obj : null;
        PageState2 state = null;
        boolean animated = true;
        if (obj instanceof PageState2) {
            state = (PageState2) obj;
        } else if (obj instanceof HomePageParams) {
            HomePageParams params = (HomePageParams) obj;
            state = new PageState2();
            state.pageId = params.page;
            animated = params.animate;
        }
        openWindow(state, animated);
    }

    @Override
    public void onNotification(int what, Message message) {
        if (presenter != null) {
            presenter.onNotification(what, message);
        }
    }

    private void openWindow(PageState2 state, boolean animated) {
        if (homeWindow == null) {
            SKHomeWindowContext windowContext = new SKHomeWindowContext();
            // The program holds no source of the scan home's page configuration: the home opens
            // on its one default page, the main (capture) page, with its bottom-bar tab.
            NamedItem mainPage = new NamedItem("main");
            mainPage.setType("main");
            windowContext.getHomePageConfig().setPages(Collections.singletonList(mainPage));
            windowContext.getHomePageConfig().setBottomBarItems(Collections.singletonList(
                    new BottomBarItem(ResourceUtil.getString(R.string.sk_home_tab_main), null, null, null)));
            if (state != null) {
                windowContext.setPageInfo(state);
                if (!TextUtils.isEmpty(state.entry)) {
                    windowContext.putParam("entry", state.entry);
                }
            }
            // The main page's organize guide looks up its thumbnails' local copies through it.
            ServiceLocator.register(ImagePathService.class, new AssetImagePathService());
            presenter = new SKHomePagePresenter(getWindowManager(), windowContext, presenterCallback);
            homeWindow = new SKHomePageWindow(getContext(), windowContext);
            homeWindow.setWindowCallBacks(presenter);
            presenter.bindWindow(homeWindow);
            pendingState = state;
            getWindowManager().pushWindow(homeWindow, animated);
            return;
        }
        if (!getWindowManager().isWindowInCurrentStack(homeWindow)) {
            getWindowManager().pushWindow(homeWindow, animated);
        }
        if (state != null) {
            presenter.updateArgs(state);
        }
        presenter.showWindow(null);
    }

    private void closeWindow(boolean animated) {
        if (homeWindow == null) {
            return;
        }
        AbsWindow window = homeWindow;
        homeWindow = null;
        presenter = null;
        pendingState = null;
        getWindowManager().removeWindow(window, animated);
    }
}
