package com.alrivik.feature.navigation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.alrivik.feature.navigation.addnavigation.SitesNavigationPage;
import com.alrivik.feature.navigation.addnavigation.SitesNavigationPresenter;
import com.alrivik.feature.navigation.folder.FolderLayer;
import com.alrivik.feature.navigation.folder.FolderLauncherViewPresenter;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.ToolPanelNavigator;
import com.alrivik.feature.navigation.model.WidgetDataSource;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.PlusWidget;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.uc.browser.DataService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.navi.IntelligenceNaviHelper;
import app.navigation.lottie.NaviLottieManager;
import appconfig.AppConfig;
import messaging.MessageBus;

/**
 * The navigation of the home page: the grid of site widgets and folders (LauncherView with its
 * LauncherViewPresenter) over the widget store (WidgetDataSource, saved through DataService under
 * "navigation"). Other features add, check, change and remove widgets with the navigation
 * messages (the callers pass positional Object[] and ValueCallbacks, as listed at each message);
 * the grid reports the user's actions back through the callbacks below. The lottie and bubble
 * decorations of widgets are kept by NaviLottieManager.
 */
public class NavigationController extends BaseController implements WindowCallBacks {

    private static final String STORE_MODULE = "navigation";
    private static final String STORE_KEY = "data";
    private static final String STORE_BACKUP_KEY = "data_backup";
    private static final String KEY_HAD_EDIT = "navigation_had_edit";

    private WidgetDataSource mDataSource;
    private LauncherView mLauncherView;
    private LauncherViewPresenter mPresenter;
    private NaviLottieManager mLottieManager;
    private FolderLayer mFolderLayer;
    private FolderLauncherViewPresenter mFolderPresenter;
    private DefaultWindow mAddWindow;
    private SitesNavigationPresenter mAddPresenter;
    private boolean mHomepageVisible;
    private boolean mEditing;
    private boolean mDragging;
    /** The widget whose icon the user is choosing, between the picker and the crop. */
    private WidgetInfo mIconTarget;

    // ---- what the navigation's own classes read ----

    public IDataSource getDataSource() {
        if (mDataSource == null) {
            mDataSource = new WidgetDataSource(loadStore());
        }
        return mDataSource;
    }

    public LauncherViewPresenter getLauncherViewPresenter() {
        return mPresenter;
    }

    public boolean isLauncherViewOnShow() {
        return mLauncherView != null && mHomepageVisible && mLauncherView.isShown();
    }

    public boolean hasFolderWidget() {
        for (WidgetInfo widget : getDataSource().getAllWidgets()) {
            if (widget != null && (widget.isFolder() || widget.getType() == WidgetInfo.TYPE_FOLDER)) {
                return true;
            }
        }
        return false;
    }

    private static ToolPanelNavigator loadStore() {
        try {
            ToolPanelNavigator data = DataService.load(STORE_MODULE, STORE_KEY, ToolPanelNavigator.class);
            if (data != null) {
                return data;
            }
        } catch (DataService.QuakeException e) {
            // The backup below is read instead.
        }
        try {
            return DataService.load(STORE_MODULE, STORE_BACKUP_KEY, ToolPanelNavigator.class);
        } catch (DataService.QuakeException e) {
            return null;
        }
    }

    private NaviLottieManager lottie() {
        if (mLottieManager == null) {
            mLottieManager = new NaviLottieManager(this);
        }
        return mLottieManager;
    }

    private void save() {
        if (mDataSource != null) {
            mDataSource.close();
        }
    }

    private void refresh() {
        if (mPresenter != null) {
            mPresenter.setDataSource(getDataSource());
            mPresenter.refreshAdapter();
        }
    }

    // ---- messages ----

    @Override
    public void onMessage(int what, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        if (what == MessageDef.CREATE_NAVIGATION_VIEW) {
            View view = createLauncherView();
            if (msg != null) {
                answer(msg, view);
            }
        } else if (what == MessageDef.MSG_ADD_NAVIGATION_WIDGET || what == MessageDef.MSG_ADD_NAVIGATION_WIDGET_FOR_CMS
                || what == MessageDef.MSG_HOMEPAGE_ADD_NAVIGATION) {
            addWidget(obj, what == MessageDef.MSG_ADD_NAVIGATION_WIDGET_FOR_CMS ? WidgetInfo.SOURCE_CMS : WidgetInfo.SOURCE_USER);
        } else if (what == MessageDef.MSG_ADD_CURRENT_PAGE_TO_NAVIGATION) {
            addCurrentPage(obj);
        } else if (what == MessageDef.MSG_CHECK_IF_NAVIGATION_FULL) {
            answer(msg, isFull());
        } else if (what == MessageDef.MSG_CHECK_IF_TARGET_IN_NAVIGATION || what == MessageDef.MSG_CHECK_NAVIGATION) {
            checkTarget(msg);
        } else if (what == MessageDef.MSG_CHECK_IF_URL_AND_TITLE_IN_NAVIGATION
                || what == MessageDef.MSG_CHECK_IF_URL_IN_NAVIGATION_WITH_REG_EXP) {
            checkUrlAndTitle(msg);
        } else if (what == MessageDef.MSG_CHECK_HAS_SOMEONE_NAVIGATION) {
            if (obj instanceof Bundle) {
                Bundle bundle = (Bundle) obj;
                bundle.putBoolean("result", findByBizId(bundle.getString("bizId")) != null);
            } else if (obj instanceof String) {
                answer(msg, findByBizId((String) obj) != null);
            }
        } else if (what == MessageDef.MSG_REMOVE_NAVIGATION_WIDGET || what == MessageDef.MSG_HOMEPAGE_DELETE_NAVIGATION) {
            removeWidget(obj);
        } else if (what == MessageDef.MSG_REMOVE_NAVIGATION_WIDGET_BY_CMSID) {
            if (obj instanceof String) {
                for (WidgetInfo widget : new ArrayList<>(getDataSource().getAllWidgets())) {
                    if (widget != null && TextUtils.equals(widget.getCmsId(), (String) obj)) {
                        removeAndNotify(widget);
                    }
                }
                save();
                refresh();
            }
        } else if (what == MessageDef.MSG_GET_NAVIGATION_URLS) {
            ArrayList<String> urls = new ArrayList<>();
            for (WidgetInfo widget : getDataSource().getAllWidgets()) {
                if (widget != null && !TextUtils.isEmpty(widget.getUrl())) {
                    urls.add(widget.getUrl());
                }
            }
            answer(msg, urls);
        } else if (what == MessageDef.MSG_GET_NAVIGATION_COUNT || what == MessageDef.MSG_STAT_NAVIGATION_COUNT) {
            answer(msg, countWidgets());
        } else if (what == MessageDef.MSG_GET_ALL_NAVIGATION) {
            answer(msg, new ArrayList<>(getDataSource().getAllWidgets()));
        } else if (what == MessageDef.MSG_MODIFY_NAVIGATION) {
            modify(obj);
        } else if (what == MessageDef.MSG_ADD_FOLDER || what == MessageDef.MSG_ADD_FOLDER_FROM_JSON) {
            addFolder(obj);
        } else if (what == MessageDef.MSG_HAD_EDIT_NAVIGATION) {
            AppConfig.getInstance().setBoolean(KEY_HAD_EDIT, true);
            if (obj instanceof WidgetInfo) {
                mIconTarget = (WidgetInfo) obj;
                if (mPresenter != null) {
                    mPresenter.refreshWidget((WidgetInfo) obj);
                }
            }
            save();
        } else if (what == MessageDef.ON_CHOICE_NAVIGATION_ICON_FINISH || what == MessageDef.ON_CROP_NAVIGATION_ICON_FINISH) {
            if (obj instanceof Uri && mIconTarget != null && mDataSource != null) {
                mDataSource.setWidgetIcon(mIconTarget, obj.toString(), mIconTarget.getBackupIconName());
                if (what == MessageDef.ON_CROP_NAVIGATION_ICON_FINISH) {
                    if (mPresenter != null) {
                        mPresenter.refreshWidget(mIconTarget);
                    }
                    mIconTarget = null;
                }
                save();
            }
        } else if (what == MessageDef.MSG_NAVIGATION_RELOAD_DATA || what == MessageDef.MSG_SYNC_NAVIGATION
                || what == MessageDef.MSG_NAVIGATION_CHANGE) {
            mDataSource = new WidgetDataSource(loadStore());
            refresh();
        } else if (what == MessageDef.MSG_UPLOAD_AND_SYNC_NAVIGATION) {
            save();
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SYNC_NAVIGATION);
        } else if (what == MessageDef.MSG_REFRESH_NAVIGATION || what == MessageDef.MSG_REFRESH_EVO_NAVIGATION
                || what == MessageDef.MSG_ONLY_REFRESH_EVO_NAVIGATION_UI || what == MessageDef.MSG_HAD_CHANGED_WALLPAPER
                || what == MessageDef.MSG_NAVI_CATE_DATA_CHANGE || what == MessageDef.MSG_MOVE_HOME_NAVIGATION_BY_CMS
                || what == MessageDef.MSG_APPLY_CMS_NAVIGATION || what == MessageDef.MSG_APPLY_CMS_NU_NAVIGATION
                || what == MessageDef.MSG_INIT_HOME_PAGE_NAVIGATION_CMS_SRC || what == MessageDef.MSG_NAVIGATION_MERGE_OVERFLOW) {
            refresh();
        } else if (what == MessageDef.MSG_NAVIGATION_FIRST_DRAW_FINISH) {
            lottie().checkPlayNaviLottie();
            if (mPresenter != null) {
                mPresenter.showMoreNavigationTipIfNeeded();
            }
        } else if (what == MessageDef.MSG_APPLY_NAVI_LOTTIE) {
            if (obj instanceof Bundle) {
                lottie().addNaviLottie((Bundle) obj);
            }
        } else if (what == MessageDef.MSG_CLEAR_NAVI_LOTTIE) {
            clearLottie(obj);
        } else if (what == MessageDef.MSG_CHECK_NAVIGATION_NAVI_LOTTIE) {
            lottie().checkPlayNaviLottie();
        } else if (what == MessageDef.MSG_APPLY_NAVI_BUBBLE) {
            if (obj instanceof com.alrivik.feature.navigation.navilottie.NaviBubbleData) {
                lottie().configNaviBubble((com.alrivik.feature.navigation.navilottie.NaviBubbleData) obj);
            }
        } else if (what == MessageDef.MSG_SHOW_NAVIGATION_BUBBLE) {
            if (obj instanceof WidgetInfo && mPresenter != null) {
                mPresenter.setHighlightWidget((WidgetInfo) obj);
            }
        } else if (what == MessageDef.MSG_HIDE_NAVIGATION_BUBBLE || what == MessageDef.MSG_DISMISS_HOMEPAGE_MORE_NAVIGATION_TIP) {
            if (mPresenter != null) {
                mPresenter.hideMoreTip();
            }
        } else if (what == MessageDef.MSG_SHOW_RECENT_NAVI_GUIDE_BUBBLE) {
            if (mPresenter != null) {
                mPresenter.showMoreNavigationTipIfNeeded();
            }
        } else if (what == MessageDef.MSG_GO_TO_DEFAULT_STATE || what == MessageDef.HOMEPAGE_ADAPTER_NAVI_EDIT_UI) {
            leaveEditing();
        } else if (what == MessageDef.MSG_OPEN_PLUSNAVI || what == MessageDef.MSG_OPEN_CLOUD_NAVIGATION) {
            openAddNavigation(obj instanceof String ? (String) obj : null);
        } else if (what == MessageDef.CLOSE_ADD_NAVIGATION_VIEW) {
            closeAddNavigation();
        } else if (what == MessageDef.MSG_REFRESH_PLUSNAVI) {
            refresh();
        } else if (what == MessageDef.MSG_OPEN_MORE_NAVI_WINDOW) {
            openAddNavigation(null);
        } else if (what == MessageDef.MSG_EXIT_MORE_NAVI_WINDOW) {
            closeAddNavigation();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_THEME_CHANGE) {
            if (mPresenter != null) {
                mPresenter.onThemeChanged();
            }
        } else if (what == NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED) {
            mHomepageVisible = msg != null && msg.arg1 == View.VISIBLE;
            if (mPresenter != null) {
                if (mHomepageVisible) {
                    mPresenter.onPageResumed();
                } else {
                    mPresenter.onPageHidden();
                }
            }
            if (mHomepageVisible) {
                lottie().checkPlayNaviLottie();
            }
        } else if (what == NotificationDef.N_PAGE_GO_TO_HOME || what == NotificationDef.N_ON_RESUME_MULTI_WINDOW
                || what == NotificationDef.N_ON_FLUTTER_WARMUP_FINISH) {
            lottie().checkPlayNaviLottie();
        } else if (what == NotificationDef.N_ON_CURRENT_WEBWINDOW_VISIBILITY_CHANGED
                || what == NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_WEBPAGE) {
            hideFolderIfExist();
            leaveEditing();
        } else if (what == NotificationDef.N_ON_CLICK_HOMEPAGE_BOTTOM_BLANK_AREA) {
            leaveEditing();
        } else if (what == NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH || what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            mDataSource = new WidgetDataSource(loadStore());
            refresh();
        } else if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            save();
        } else if (what == NotificationDef.N_NAVI_LOTTIE_DISPLAY || what == NotificationDef.N_NAVI_LOTTIE_CLICKED) {
            // Sent by the lottie manager of this navigation; the grid is redrawn for the new state.
            if (mPresenter != null) {
                mPresenter.refreshAdapter();
            }
        }
    }

    // ---- the grid ----

    private View createLauncherView() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        if (mLauncherView == null) {
            mLauncherView = new LauncherView(context, false, false);
            // The home grid needs nothing beyond the shared presenter; the folder grid has its own subclass.
            mPresenter = new LauncherViewPresenter(this, mLauncherView, true) {
            };
            mPresenter.setDataSource(getDataSource());
            mPresenter.attachView(mLauncherView);
            mPresenter.initData();
        }
        return mLauncherView;
    }

    public void handleWidgetClicked(WidgetInfo widget) {
        if (widget == null || TextUtils.isEmpty(widget.getUrl())) {
            return;
        }
        if (mDataSource != null) {
            mDataSource.recordUserState(widget, IDataSource.WidgetUserState.WIDGET_USER_STATE_CLICK);
            mDataSource.close();
        }
        WebWindowParams params = new WebWindowParams();
        // LOAD_URL reads the address from tabId.
        params.tabId = widget.getUrl();
        params.pageTitle = widget.getTitle();
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    public void onWidgetClicked(WidgetInfo widget, View fromWidget) {
        // A drop at the end of a drag is not a click, nor is a tap while editing.
        if (mEditing || mDragging) {
            return;
        }
        handleWidgetClicked(widget);
    }

    public void onRecentClicked(WidgetInfo widget, AbstractWidget fromWidget) {
        handleWidgetClicked(widget);
    }

    public void onRecentLongClicked(WidgetInfo widget, AbstractWidget fromWidget) {
        enterEditView(fromWidget);
    }

    public void onIntelligenceClick(WidgetInfo widget, AbstractWidget fromWidget) {
        handleWidgetClicked(widget);
    }

    public void onWidgetTouchDown(WidgetInfo widget, AbstractWidget fromWidget) {
        if (mDataSource != null && widget != null) {
            mDataSource.setWidgetSelected(widget, true);
        }
    }

    public void onWidgetSelected(WidgetInfo widget) {
        handleWidgetClicked(widget);
    }

    /** A widget picked in edit mode; it is the one whose icon the picker may change next. */
    public void onWidgetSelected(AbstractWidget fromWidget) {
        Object tag = fromWidget == null ? null : fromWidget.getTag();
        if (tag instanceof WidgetInfo) {
            mIconTarget = (WidgetInfo) tag;
            if (mDataSource != null) {
                mDataSource.setWidgetSelected(mIconTarget, true);
            }
        }
    }

    public void onLottiePlayEnd(WidgetInfo widget) {
        lottie().onLottiePlayEnd(getDataSource(), widget);
    }

    public void onDeleteWidget(WidgetInfo widget) {
        if (widget == null) {
            return;
        }
        if (mDataSource != null) {
            mDataSource.recordUserState(widget, IDataSource.WidgetUserState.WIDGET_USER_STATE_DELETE);
        }
        save();
    }

    public void enterEditView(View fromWidget) {
        mEditing = true;
        if (mDataSource != null) {
            mDataSource.setEditMode(true);
        }
    }

    private void leaveEditing() {
        if (!mEditing) {
            return;
        }
        mEditing = false;
        if (mDataSource != null) {
            mDataSource.setEditMode(false);
        }
        if (mPresenter != null) {
            mPresenter.resetView();
        }
        save();
    }

    public void onEnterDragState() {
        mDragging = true;
    }

    public void onQuitDragState() {
        mDragging = false;
        save();
    }

    public void onClickPlusWidget(WidgetInfo draggedWidget, PlusWidget target, int targetIndex) {
        if (draggedWidget == null) {
            openAddNavigation(null);
        }
    }

    public void onFolderClicked(WidgetInfo folder, AbstractWidget fromWidget) {
        showFolder(folder);
    }

    public void onAiToolFolderClicked(WidgetInfo folder, AbstractWidget fromWidget) {
        showFolder(folder);
    }

    private void showFolder(WidgetInfo folder) {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (folder == null || wm == null || context == null) {
            return;
        }
        hideFolderIfExist();
        AbsWindow current = wm.getCurrentWindow();
        if (!(current instanceof WebWindow)) {
            return;
        }
        List<WidgetInfo> children = getDataSource().getChildWidgets(folder.getWidgetId());
        mFolderLayer = new FolderLayer(context, children, false);
        mFolderPresenter = new FolderLauncherViewPresenter(this, mFolderLayer.getLauncherView(), folder, null);
        mFolderLayer.setPresenter(mFolderPresenter);
        mFolderPresenter.setDataSource(getDataSource());
        ((WebWindow) current).addTopLayer(mFolderLayer);
        mFolderPresenter.onFolderShow();
    }

    public void hideFolderIfExist() {
        if (mFolderLayer == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mFolderLayer.getParent();
        if (parent != null) {
            parent.removeView(mFolderLayer);
        }
        mFolderLayer = null;
        mFolderPresenter = null;
        refresh();
    }

    // ---- the store ----

    private int countWidgets() {
        int count = 0;
        for (WidgetInfo widget : getDataSource().getAllWidgets()) {
            if (widget != null && (widget.getType() == WidgetInfo.TYPE_NAVIGATION_WIDGET
                    || widget.getType() == WidgetInfo.TYPE_FOLDER || widget.getType() == WidgetInfo.TYPE_EVO_WIDGET)) {
                count++;
            }
        }
        return count;
    }

    private boolean isFull() {
        return countWidgets() >= IntelligenceNaviHelper.getMaxNaviCount();
    }

    private WidgetInfo findByBizId(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return null;
        }
        for (WidgetInfo widget : getDataSource().getAllWidgets()) {
            if (widget != null && TextUtils.equals(widget.getBizId(), bizId)) {
                return widget;
            }
        }
        return null;
    }

    /** Object[]{title, url, iconUrl, ValueCallback&lt;Boolean&gt; added, source} (the last two optional). */
    @SuppressWarnings("unchecked")
    private void addWidget(Object obj, int defaultSource) {
        if (!(obj instanceof Object[])) {
            return;
        }
        Object[] args = (Object[]) obj;
        String title = arg(args, 0);
        String url = arg(args, 1);
        String iconUrl = arg(args, 2);
        ValueCallback<Boolean> callback = args.length > 3 && args[3] instanceof ValueCallback
                ? (ValueCallback<Boolean>) args[3] : null;
        int source = args.length > 4 && args[4] instanceof Integer ? (Integer) args[4] : defaultSource;
        boolean added = false;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !isFull()
                && getDataSource().findWidgetByUrl(url) == null) {
            WidgetInfo widget = getDataSource().createWidget(title, url, iconUrl, null, source, null, false, true);
            if (widget != null) {
                added = true;
                save();
                if (mPresenter != null) {
                    mPresenter.onWidgetAdded(widget);
                }
            }
        }
        if (callback != null) {
            callback.onReceiveValue(added);
        }
    }

    private void addCurrentPage(Object obj) {
        WindowManager2 wm = getWindowManager();
        AbsWindow current = wm == null ? null : wm.getCurrentWindow();
        if (!(current instanceof WebWindow)) {
            return;
        }
        WebWindow web = (WebWindow) current;
        addWidget(new Object[]{web.getTitle(), web.getUrl(), null, obj instanceof ValueCallback ? obj : null,
                WidgetInfo.SOURCE_MENU}, WidgetInfo.SOURCE_MENU);
    }

    /** Object[]{url, ValueCallback&lt;Boolean&gt;}: whether the url is in navigation. */
    @SuppressWarnings("unchecked")
    private void checkTarget(Message msg) {
        Object obj = msg == null ? null : msg.obj;
        if (obj instanceof Object[]) {
            Object[] args = (Object[]) obj;
            String url = arg(args, 0);
            boolean found = !TextUtils.isEmpty(url) && getDataSource().findWidgetByUrl(url) != null;
            if (args.length > 1 && args[1] instanceof ValueCallback) {
                ((ValueCallback<Boolean>) args[1]).onReceiveValue(found);
            }
        } else if (obj instanceof String) {
            msg.obj = getDataSource().findWidgetByUrl((String) obj) != null;
        }
    }

    /**
     * Object[]{url, title, isRegExp, ValueCallback&lt;Integer&gt;, bizId}: 1 when the url (or the
     * pattern, or the bizId) is in navigation, 2 when the title is, 0 otherwise.
     */
    @SuppressWarnings("unchecked")
    private void checkUrlAndTitle(Message msg) {
        Object obj = msg == null ? null : msg.obj;
        if (!(obj instanceof Object[])) {
            return;
        }
        Object[] args = (Object[]) obj;
        String url = arg(args, 0);
        String title = arg(args, 1);
        boolean regExp = args.length > 2 && Boolean.TRUE.equals(args[2]);
        String bizId = arg(args, 4);
        int result = 0;
        Pattern pattern = null;
        if (regExp && !TextUtils.isEmpty(url)) {
            try {
                pattern = Pattern.compile(url);
            } catch (PatternSyntaxException e) {
                pattern = null;
            }
        }
        for (WidgetInfo widget : getDataSource().getAllWidgets()) {
            if (widget == null) {
                continue;
            }
            String widgetUrl = widget.getUrl();
            boolean urlMatch = !TextUtils.isEmpty(widgetUrl) && (pattern != null
                    ? pattern.matcher(widgetUrl).find() : TextUtils.equals(widgetUrl, url));
            if (urlMatch || (!TextUtils.isEmpty(bizId) && TextUtils.equals(bizId, widget.getBizId()))) {
                result = 1;
                break;
            }
            if (!TextUtils.isEmpty(title) && TextUtils.equals(title, widget.getTitle())) {
                result = 2;
            }
        }
        if (args.length > 3 && args[3] instanceof ValueCallback) {
            ((ValueCallback<Integer>) args[3]).onReceiveValue(result);
        }
    }

    /** A url, a WidgetInfo, or Object[]{url, bizId, addType, dataId, mid, source}. */
    private void removeWidget(Object obj) {
        WidgetInfo widget = null;
        if (obj instanceof WidgetInfo) {
            widget = (WidgetInfo) obj;
        } else if (obj instanceof String) {
            widget = getDataSource().findWidgetByUrl((String) obj);
        } else if (obj instanceof Object[]) {
            Object[] args = (Object[]) obj;
            String bizId = arg(args, 1);
            widget = findByBizId(bizId);
            if (widget == null && !TextUtils.isEmpty(arg(args, 0))) {
                widget = getDataSource().findWidgetByUrl(arg(args, 0));
            }
        }
        if (widget != null) {
            removeAndNotify(widget);
            save();
            refresh();
        }
    }

    private void removeAndNotify(WidgetInfo widget) {
        getDataSource().removeWidget(widget);
        if (mPresenter != null) {
            mPresenter.deleteWidget(widget);
        }
    }

    /**
     * Object[]{originBizId, originTitle, originUrl, originUrlRegex, title, url, icon, bizId,
     * cloudDisabled, ValueCallback&lt;Boolean&gt;, dataId, mid}: the first widget matching the
     * origin takes the new values.
     */
    @SuppressWarnings("unchecked")
    private void modify(Object obj) {
        if (!(obj instanceof Object[])) {
            return;
        }
        Object[] args = (Object[]) obj;
        ValueCallback<Boolean> callback = args.length > 9 && args[9] instanceof ValueCallback
                ? (ValueCallback<Boolean>) args[9] : null;
        String originBizId = arg(args, 0);
        String originTitle = arg(args, 1);
        String originUrl = arg(args, 2);
        String originRegex = arg(args, 3);
        Pattern pattern = null;
        if (!TextUtils.isEmpty(originRegex)) {
            try {
                pattern = Pattern.compile(originRegex);
            } catch (PatternSyntaxException e) {
                pattern = null;
            }
        }
        WidgetInfo match = null;
        for (WidgetInfo widget : getDataSource().getAllWidgets()) {
            if (widget == null) {
                continue;
            }
            if ((!TextUtils.isEmpty(originBizId) && TextUtils.equals(originBizId, widget.getBizId()))
                    || (!TextUtils.isEmpty(originUrl) && TextUtils.equals(originUrl, widget.getUrl()))
                    || (pattern != null && widget.getUrl() != null && pattern.matcher(widget.getUrl()).find())
                    || (!TextUtils.isEmpty(originTitle) && TextUtils.equals(originTitle, widget.getTitle()))) {
                match = widget;
                break;
            }
        }
        if (match == null) {
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return;
        }
        String title = arg(args, 4);
        String url = arg(args, 5);
        String icon = arg(args, 6);
        String bizId = arg(args, 7);
        mDataSource.updateWidgetInfo(match, TextUtils.isEmpty(title) ? match.getTitle() : title,
                TextUtils.isEmpty(url) ? match.getUrl() : url);
        if (!TextUtils.isEmpty(icon)) {
            mDataSource.setWidgetIcon(match, icon, match.getBackupIconName());
        }
        if (!TextUtils.isEmpty(bizId)) {
            match.setBizId(bizId);
        }
        if (args.length > 8 && args[8] instanceof Boolean) {
            match.setDisableCloud((Boolean) args[8]);
        }
        save();
        if (mPresenter != null) {
            mPresenter.refreshWidget(match);
        }
        if (callback != null) {
            callback.onReceiveValue(true);
        }
    }

    /** Object[]{title, List&lt;WidgetInfo&gt; children, ValueCallback&lt;Boolean&gt;}. */
    @SuppressWarnings("unchecked")
    private void addFolder(Object obj) {
        if (!(obj instanceof Object[])) {
            return;
        }
        Object[] args = (Object[]) obj;
        String title = arg(args, 0);
        List<WidgetInfo> children = new ArrayList<>();
        if (args.length > 1 && args[1] instanceof List) {
            for (Object item : (List<Object>) args[1]) {
                if (item instanceof WidgetInfo) {
                    children.add((WidgetInfo) item);
                }
            }
        }
        ValueCallback<Boolean> callback = args.length > 2 && args[2] instanceof ValueCallback
                ? (ValueCallback<Boolean>) args[2] : null;
        boolean added = false;
        if (!TextUtils.isEmpty(title) && !isFull()) {
            WidgetInfo folder = getDataSource().createFolder(children, countWidgets(), title, null, true);
            added = folder != null;
            if (added) {
                save();
                refresh();
            }
        }
        if (callback != null) {
            callback.onReceiveValue(added);
        }
    }

    private void clearLottie(Object obj) {
        if (obj instanceof Object[]) {
            Object[] args = (Object[]) obj;
            lottie().clearUnmatchedLottie(asStringList(args.length > 0 ? args[0] : null),
                    asStringList(args.length > 1 ? args[1] : null));
        } else {
            lottie().clearUnmatchedLottie(asStringList(obj), null);
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String> asStringList(Object obj) {
        if (obj instanceof ArrayList) {
            return (ArrayList<String>) obj;
        }
        return null;
    }

    private static String arg(Object[] args, int index) {
        return args.length > index && args[index] != null ? String.valueOf(args[index]) : null;
    }

    @SuppressWarnings("unchecked")
    private static void answer(Message msg, Object value) {
        if (msg == null) {
            return;
        }
        if (msg.obj instanceof ValueCallback) {
            ((ValueCallback<Object>) msg.obj).onReceiveValue(value);
        } else {
            msg.obj = value;
        }
    }

    // ---- the page that adds sites ----

    private void openAddNavigation(String deeplink) {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null || (mAddWindow != null && wm.isWindowInCurrentStack(mAddWindow))) {
            return;
        }
        SitesNavigationPage page = new SitesNavigationPage(context);
        mAddPresenter = new SitesNavigationPresenter(page, deeplink);
        page.setPresenter(mAddPresenter);
        mAddWindow = new DefaultWindow(context);
        mAddWindow.setContentView(page);
        mAddWindow.setWindowCallBacks(this);
        wm.pushWindow(mAddWindow, true);
    }

    private void closeAddNavigation() {
        WindowManager2 wm = getWindowManager();
        if (mAddWindow != null && wm != null) {
            wm.popWindowFromCurrentStack(mAddWindow, true);
        }
        mAddWindow = null;
        mAddPresenter = null;
        refresh();
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && window == mAddWindow) {
            if (event.getAction() == KeyEvent.ACTION_UP
                    && (mAddPresenter == null || !mAddPresenter.handleKeyBack())) {
                closeAddNavigation();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        closeAddNavigation();
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
    }
}
