/*
 * Drives the discovery navigation panel and its lottie icon model from messages and notifications.
 * An open message builds a panel view and presenter, shows the panel, and binds data read from the
 * CMS model singleton; repeat opens are ignored while the panel is shown. Home, web window
 * visibility and check-lottie events all schedule a debounced refresh of the lottie model. Lottie
 * display and click notifications are forwarded to that model with ids read from the message
 * bundle.
 */
package com.alrivik.feature.discoverynavigation;

import android.os.Bundle;
import android.os.Message;

import com.alrivik.feature.discoverynavigation.lottienavicms.ChoiceNaviLottieCMSModel;
import com.alrivik.feature.discoverynavigation.model.DiscoveryNaviCmsModel;
import com.alrivik.feature.discoverynavigation.view.DiscoveryNavigationPanelView;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;
import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import ui.discoverynavi.DiscoveryNavigationPresenterImpl;

import logging.Logger2;

public class DiscoveryNavigationController extends AbstractController {

    private DiscoveryNavigationPresenterImpl mDiscoveryNavigationPresenter;
    private ChoiceNaviLottieCMSModel mChoiceLottieNaiIconModel;

    /**
     * Kept as one instance so that removeRunnable can cancel an earlier pending post of it.
     */
    private Runnable mCheckNaviLottieRunnable = () -> getChoiceLottieNaiIconModel().refresh();

    public DiscoveryNavigationController() {
        // Calls getInstance on the CMS model singleton so the model exists before the first panel
        // open.
        DiscoveryNaviCmsModel.getInstance();
    }

    /**
     * The model is created lazily on first use, whether that use is a refresh or a lottie
     * notification.
     */
    private ChoiceNaviLottieCMSModel getChoiceLottieNaiIconModel() {
        if (mChoiceLottieNaiIconModel == null) {
            mChoiceLottieNaiIconModel = new ChoiceNaviLottieCMSModel();
        }
        return mChoiceLottieNaiIconModel;
    }

    private DiscoveryNavigationPresenterImpl getDiscoveryNavigationPresenter() {
        return mDiscoveryNavigationPresenter;
    }

    private boolean isShowingDiscoveryNavigationView() {
        return getDiscoveryNavigationPresenter() != null && getDiscoveryNavigationPresenter().isPanelShown();
    }

    private void loadData() {
        DiscoveryNavigationData data = DiscoveryNaviCmsModel.getInstance().getNavigationData();
        onDataLoad(data);
    }

    /**
     * Assumes the presenter exists; this method is only reached from showDiscoveryNavigationView
     * after the presenter is assigned.
     */
    private void onDataLoad(final DiscoveryNavigationData dataList) {
        mDiscoveryNavigationPresenter.bindData(dataList);
    }

    private void postCheckNaviLottieIfNeed() {
        // Cancelling first makes bursts collapse: events at 0, 100 and 250 ms lead to a single
        // refresh at 550 ms on the UI thread.
        ThreadManager.removeRunnable(mCheckNaviLottieRunnable);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, mCheckNaviLottieRunnable, 300L);
    }

    private void showDiscoveryNavigationView() {
        // Prevents a second panel while one is shown; once the panel is closed, the next open
        // replaces the presenter.
        if (isShowingDiscoveryNavigationView()) {
            return;
        }

        // 界面
        DiscoveryNavigationPanelView discoveryNavigationPanelView = new DiscoveryNavigationPanelView(getContext(), true);

        // presenter
        mDiscoveryNavigationPresenter = new DiscoveryNavigationPresenterImpl(
                getEnv().getWindowManager(),
                discoveryNavigationPanelView
        );

        discoveryNavigationPanelView.setPresenter(getDiscoveryNavigationPresenter());
        getDiscoveryNavigationPresenter().setNaviSource("jingxuan");
        getDiscoveryNavigationPresenter().showPanel();

        // 加载数据
        loadData();

        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onNotification(int msg, Message arg) {
        if (NotificationDef.N_PAGE_GO_TO_HOME == msg) {
            postCheckNaviLottieIfNeed();
        } else if (msg == NotificationDef.N_ON_CURRENT_WEBWINDOW_VISIBILITY_CHANGED) {
            postCheckNaviLottieIfNeed();
        } else if (msg == NotificationDef.N_NAVI_LOTTIE_DISPLAY) {
            // The assertion states that display events carry a Bundle holding lottie_id.
            Logger2.assertTrue(arg.obj instanceof Bundle);
            String lottieId = ((Bundle) arg.obj).getString("lottie_id");
            getChoiceLottieNaiIconModel().onLottieDisplayed(lottieId);
        } else if (msg == NotificationDef.N_NAVI_LOTTIE_CLICKED) {
            // Click events are cast without a check, so they must carry a Bundle with lottie_id
            // and navi_url.
            Bundle bundle = (Bundle) arg.obj;
            String lottieId = bundle.getString("lottie_id");
            String lottieUrl = bundle.getString("navi_url");
            getChoiceLottieNaiIconModel().onLottieClicked(lottieId, lottieUrl);
        }
    }

    @Override
    public void onMessage(int msg, Message arg) {
        if (MessageDef.MSG_OPEN_DISCOVERY_NAVIGATION == msg) {
            showDiscoveryNavigationView();
        } else if (MessageDef.MSG_INIT_DISCOVERY_NAVI_CMS == msg) {

        } else if (MessageDef.MSG_CHECK_NAVI_LOTTIE == msg) {
            postCheckNaviLottieIfNeed();
        }
    }
}
