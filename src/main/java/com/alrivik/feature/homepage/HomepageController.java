/*
 * Routes the home page's messages and notifications to the page and its presenter. CREATE_HOMEPAGE
 * builds the page once, lazily, and returns it in the message; every other message is dropped
 * until a page exists. Each notification that reaches a built page gets its specific handling
 * first and is then passed on to both the page and the presenter. onDestroy forgets the page here
 * and in HomePageProxyManager, so the next CREATE_HOMEPAGE builds a new one.
 */
package com.alrivik.feature.homepage;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONObject;

import appconfig.AppConfig;
import messaging.MessageBus;

/**
 * Owns the home page: makes it on CREATE_HOMEPAGE (with its presenter, HomepageController2) and
 * hands the home page messages and notifications to the page and its presenter.
 */
public class HomepageController extends BaseController {

    /**
     * Both are set together in ensureHomePage and cleared together in onDestroy, so mPresenter is
     * non-null whenever mHomePage is, and the presenter calls below rely on that.
     */
    private HomePage mHomePage;
    private HomepageController2 mPresenter;

    @Override
    public void onMessage(int what, Message msg) {
        // The message is the reply slot: the page is written into msg.obj for the sender, or null
        // when there is no activity to build it.
        if (what == MessageDef.CREATE_HOMEPAGE) {
            HomePage page = ensureHomePage();
            if (msg != null) {
                msg.obj = page;
            }
            return;
        }
        // Answers whether a page exists, as a Boolean in msg.obj, without building one.
        if (what == MessageDef.MSG_HOME_PAGE_CREATED) {
            if (msg != null) {
                msg.obj = mHomePage != null;
            }
            return;
        }
        HomePage page = mHomePage;
        if (page == null) {
            return;
        }
        if (what == MessageDef.HOMEPAGE_ADAPTER_NAVI_EDIT_UI) {
            if (msg != null && msg.obj instanceof Bundle) {
                Bundle bundle = (Bundle) msg.obj;
                page.adapterNaviEditUI(bundle.getBoolean("isEditingNavi"), bundle.getInt("editPanelH"));
            }
        } else if (what == MessageDef.SWITCH_HOMEPAGE_LOGO || what == MessageDef.SHOW_DEFAULT_LOGO
                || what == MessageDef.CLOSE_DOODLE) {
            LogoViewWrapper logo = page.getLogoView();
            if (logo != null) {
                logo.clearDoodleLogo();
            }
        } else if (what == MessageDef.OPEN_DOODLE || what == MessageDef.MESSAGE_REFRESH_DOODLE
                || what == MessageDef.MESSAGE_DOODLE_REALTIME_NOTIFY) {
            LogoViewWrapper logo = page.getLogoView();
            if (logo != null) {
                // A View in msg.obj replaces the doodle; without one, the doodle already set is
                // shown again.
                if (msg != null && msg.obj instanceof View) {
                    logo.setDoodleLogo((View) msg.obj);
                }
                logo.showDoodleLogo();
            }
        } else if (what == MessageDef.MSG_HIDE_PRESETWORD) {
            page.clearPresetWord();
        } else if (what == MessageDef.MSG_SHOW_PRESETWORD) {
            if (msg != null && msg.obj instanceof String) {
                page.setPresetWordText((String) msg.obj);
            }
        } else if (what == MessageDef.MSG_HOMEPAGE_PREPARE_TRANSITION) {
            mPresenter.onChatTransitionPrepare();
        } else if (what == MessageDef.MSG_HOMEPAGE_ON_SHOW_WALLPAPER_MENU) {
            mPresenter.resetLayoutFromBar();
        } else if (what == MessageDef.MSG_HOMEPAGE_ON_RECEIVE_MESSAGE) {
            if (msg != null && msg.obj instanceof JSONObject) {
                mPresenter.handleConfigUpdate((JSONObject) msg.obj);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        HomePage page = mHomePage;
        if (page == null) {
            return;
        }
        if (what == NotificationDef.N_THEME_CHANGE) {
            page.onThemeChanged();
        } else if (what == NotificationDef.N_CHANGE_VOICE_AUTO_WAKE_UP) {
            // The current auto wake setting is read when the notification arrives, and is false
            // when unset.
            page.onVoiceAutoChanged(AppConfig.getInstance().getBoolean("setting_auto_wake", false));
        } else if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS
                || what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS
                || what == NotificationDef.N_DEEP_THINK_STATE_CHANGE) {
            mPresenter.refreshSearchBar();
        } else if (what == NotificationDef.N_ON_ENABLE_WALLPAPER
                || what == NotificationDef.N_ON_DISABLE_WALLPAPER
                || what == NotificationDef.N_ON_SETUP_WALLPAPER) {
            mPresenter.resetLayout();
        }
        // Runs for every notification, including the ones handled above, so the page and the
        // presenter also receive those.
        page.onNotification(what, msg);
        mPresenter.onNotification(what, msg);
    }

    @Override
    public void onResume() {
        if (mPresenter != null) {
            mPresenter.onAppResume();
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onHomeDestroy();
        }
        // From here on, outside features get null from the proxy instead of a page that is being
        // torn down.
        HomePageProxyManager.getInstance().release();
        mHomePage = null;
        mPresenter = null;
    }

    private HomePage ensureHomePage() {
        // Without an activity nothing is built, and null is returned.
        if (mHomePage == null && getActivity() != null) {
            HomePage page = new HomePage(getContext(), getWindowManager(), getWindowStackManager());
            HomepageController2 presenter = new HomepageController2(page, getActivity(), getWindowManager());
            page.setPresenter(presenter);
            page.setTouchCallback(presenter);
            // The navigation module builds the home page's launcher view (CREATE_NAVIGATION_VIEW).
            Object navigationView = MessageBus.getInstance().sendMessageSync(MessageDef.CREATE_NAVIGATION_VIEW);
            if (navigationView instanceof View) {
                page.setCameraIconView((View) navigationView);
            }
            // The page is published only after the presenter, the touch callback and the camera
            // icon view are wired, so no feature sees a half-set page. A reply to
            // CREATE_NAVIGATION_VIEW that is not a View leaves the camera icon view unset.
            HomePageProxyManager.getInstance().setHomePage(page);
            mHomePage = page;
            mPresenter = presenter;
        }
        return mHomePage;
    }
}
