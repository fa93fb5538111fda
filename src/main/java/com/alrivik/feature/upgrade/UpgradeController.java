package com.alrivik.feature.upgrade;

import android.content.Context;
import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.HomeToolBarPresenter;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appconfig.AppConfig;
import cf2.UpgradeManager2;
import ze2.UpgradeTipInfo;

/**
 * Checks for a new version of the app. MSG_UPGRADE is the user's (or a page's) request and always
 * checks; a new version is then offered at once. MSG_UPGRADE_AUTO comes from the idle start task
 * and checks at most once a day; a new version found that way is put on the home toolbars as a
 * tip, which HomeToolBarPresenter shows and starts on click.
 */
public class UpgradeController extends BaseController {

    private static final String KEY_LAST_AUTO_CHECK = "upgrade_last_auto_check_time";
    private static final long AUTO_CHECK_INTERVAL = 24L * 60 * 60 * 1000;

    private boolean mChecking;
    private boolean mManualPending;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_UPGRADE) {
            // The JS bridge passes true; any request through this id comes from the user.
            check(true);
        } else if (what == MessageDef.MSG_UPGRADE_AUTO) {
            long now = System.currentTimeMillis();
            long last = AppConfig.getInstance().getLong(KEY_LAST_AUTO_CHECK, 0L);
            if (now - last < AUTO_CHECK_INTERVAL && now >= last) {
                return;
            }
            AppConfig.getInstance().putLong(KEY_LAST_AUTO_CHECK, now);
            check(false);
        }
    }

    private void check(final boolean manual) {
        if (mChecking) {
            mManualPending |= manual;
            return;
        }
        mChecking = true;
        UpgradeManager2.getInstance().checkUpgrade(manual, new ValueCallback<UpgradeTipInfo>() {
            @Override
            public void onReceiveValue(final UpgradeTipInfo info) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> onChecked(manual, info));
            }
        });
    }

    private void onChecked(boolean manual, UpgradeTipInfo info) {
        mChecking = false;
        boolean rerun = mManualPending && !manual;
        mManualPending = false;
        if (rerun) {
            check(true);
            return;
        }
        if (info == null || !info.hasNewVersion()) {
            return;
        }
        if (manual) {
            Context context = getActivity() != null ? getActivity() : getContext();
            if (context != null) {
                UpgradeHelper.showUpgradeTip(context, info, true);
                info.markShown(true);
            }
        } else if (!info.isShown()) {
            offerOnHomeToolbars(info);
        }
    }

    /** Hands the tip to the toolbar of every window stack that shows the home page. */
    private void offerOnHomeToolbars(UpgradeTipInfo info) {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        int count = wm.getWindowStackCount();
        for (int i = 0; i < count; i++) {
            AbsWindow root = wm.getStackRootWindow(i);
            if (root instanceof WebWindow && ((WebWindow) root).isInHomePage()) {
                HomeToolBarPresenter presenter = ((WebWindow) root).getHomeToolBarPresenter();
                if (presenter != null) {
                    presenter.setUpgradeTask(info);
                }
            }
        }
    }
}
