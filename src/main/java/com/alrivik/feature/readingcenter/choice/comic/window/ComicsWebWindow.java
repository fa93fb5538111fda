package com.alrivik.feature.readingcenter.choice.comic.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.readingcenter.choice.comic.cms.ComicModeNoticeCmsData;
import com.alrivik.feature.readingcenter.choice.comic.net.ComicsResp;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import app.camera.contract.PageInfo;
import app.comic.dialog.AutoBookshelfDialog;
import app.comics.ComicsWindowCallback;
import app.request.DeeplinkRouter;
import comicsnet.AssetBatchRunnable;
import comicsstat.ComicsStat;
import cms.CmsConfig;
import messaging.MessageBus;
import comicsnotice.ComicModeNoticeManager;

@SuppressLint("ViewConstructor")
public class ComicsWebWindow extends AbsWindow implements WindowCallbacks, PageInfo {
    private final WindowManager2 windowManager;
    private ComicsReaderPage readerPage;
    private ComicsResp comicsResp;

    public ComicsWebWindow(Context context, WindowManager2 windowManager, Bundle args) {
        super(context);
        this.windowManager = windowManager;
        setWindowCallBacks(this);
        setEnableSwipeGesture(false);
        readerPage = new ComicsReaderPage(getContext(), this, args == null ? "0" : args.getString("bookId"));
        addLayer(readerPage);
        onThemeChanged();
        if (args != null) {
            readerPage.loadComicsUrl(args.getString("comicsUrl"));
        }
        readerPage.setBottomBarClickListener(new ComicsWindowCallback(this));
        ComicsStat.register(this);
        // 预加载数据
        if (args != null) {
            String bookId = args.getString("bookId");
            AssetBatchRunnable.load(bookId, args.getString("chapterId"), new ComicsLoadCallback(this, bookId));
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // CMS配置 && 阅读器正常打开 && 已获取到书籍数据，展示加入书架弹框
        final boolean autoAddToShelf = (CmsConfig.getBoolean("cms_comics_auto_add_bookshelf_config", true));
        if (comicsResp != null && readerPage.isLoadPageSuccess() && autoAddToShelf) {
            // 展示加入书架弹窗
            ComicModeNoticeCmsData data = ComicModeNoticeManager.getInstance().getNoticeData();
            AutoBookshelfDialog dialog = new AutoBookshelfDialog(getContext(), data);
            dialog.setCallback(new AutoBookshelfDialog.Callback2() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // 跳转书架
                    openBookshelf(ComicsWebWindow.this);
                    // 打点
                    StatAgent.onClick(ComicsStat.CLICK_ADD_SHELF_CONFIRM);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    // 退出窗口
                    windowManager.exitWindow(immediately);
                    // 打点
                    StatAgent.onClick(ComicsStat.CLICK_ADD_SHELF_CANCEL);
                }
            });
            dialog.show();
            // 打点
            StatAgent.onExposure(ComicsStat.SHOW_ADD_SHELF_DIALOG);
        } else {
            windowManager.exitWindow(immediately);
        }
    }

    public static void dispatchBottomBarAction(ComicsWebWindow window, int action) {
        window.handleBottomBarAction(action);
    }

    ComicsReaderPage getReaderPage() {
        return readerPage;
    }

    void setComicsResp(ComicsResp resp) {
        comicsResp = resp;
    }

    private void handleBottomBarAction(int type) {
        switch (type) {
            case 0:
                if (comicsResp != null) {
                    openPageLink(comicsResp.bookDetailUrl);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_net_error), 1);
                }
                // 打点
                StatAgent.onClick(ComicsStat.CLICK_BOOK_DETAIL);
                break;
            case 2:
                if (comicsResp != null) {
                    openPageLink(comicsResp.nextChapterUrl);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_net_error), 1);
                }
                // 打点
                StatAgent.onClick(ComicsStat.CLICK_NEXT_CHAPTER);
                break;
            case 1:
                BaseBundle bundle = new Bundle();
                bundle.putInt("index", 0);
                MessageBus.getInstance().sendMessage(MessageDef.OPEN_READING_HUB, 0, 0, bundle);
                // 打点
                StatAgent.onClick(ComicsStat.CLICK_READING_HUB);
                break;
            default:
                break;
        }
    }

    private void openPageLink(String url) {
        String target = "qklink://www.browser.example/b20b84fd735a8dd3f7541129bacc4e9a?action=tinyapp&appId=YOUR_APP_ID&uc_ext_param=entry%3dcomics_channel&page="
                + url;
        WebWindowParams params = new WebWindowParams();
        params.tabId = URLUtil.normalizeUrl(target);
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        ComicsStat.reportPageOpen();
    }

    @Override
    public View onGetViewBehind(View top) {
        return windowManager.getViewAt(windowManager.getCurrentIndex());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        readerPage.onThemeChanged();
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public String getSpm() {
        return "";
    }

    @Override
    public String getPageName() {
        return "Page_comics_reader";
    }

    private void openBookshelf(ComicsWebWindow comicsWebWindow) {
        String page = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "bookshelf", null);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(page);
        comicsWebWindow.windowManager.exitWindow(true);
    }

}
