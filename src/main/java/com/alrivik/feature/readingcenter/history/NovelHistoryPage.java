/*
 * Hosts the history tab, showing either an embedded Flutter view or a NativeNovelHistoryPage,
 * chosen once per instance from HistoryPageConfig. The content is built on the first
 * setSelectedState call. The Flutter view is requested over the message bus and arrives later
 * through attachFlutterView. setSelectedState, onAttachedToWindow and attachFlutterView all end
 * with the same notifyFlutterCreate then onPageHide pair, while onDetachedFromWindow calls
 * onPageShow then onPageDestroy. A book-shelf event whose key is deleteHistory clears all reading
 * history.
 */
package com.alrivik.feature.readingcenter.history;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.novelsdk.kmp.history.data.HistoryDataManager;
import com.uc.application.novel.bookshelf.base.AccountExitAction;
import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.BookShelfEvent;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.history.QKNovelReadHistoryModel;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import historyconfig.HistoryPageConfig;
import messaging.MessageBus;
import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

public class NovelHistoryPage extends FrameLayout implements NovelTabView, AccountExitAction {


    /**
     * Set by attachFlutterView and cleared by onPageDestroy; it stays null until the creation
     * callback arrives, and on the native path.
     */
    private NewFlutterViewWrapper flutterWrapper;
    private NativeNovelHistoryPage nativePage;
    /**
     * Guards the one-time content build in setSelectedState.
     */
    private boolean initialized = false;
    /**
     * Set by onPageDestroy; a Flutter view delivered afterwards is destroyed instead of attached.
     */
    private boolean destroyed = false;
    /**
     * Read from the config once at construction, so a later config change does not switch an
     * existing page.
     */
    private final boolean useFlutter = !HistoryPageConfig.INSTANCE.useNativePage();
    private NovelTabInfo tabInfo;

    private final LifecycleDispatcher actionDispatcher;

    public NovelHistoryPage(Context context, NovelTabInfo tabInfo) {
        super(context);
        this.tabInfo = tabInfo;
        // Registers this page as a listener of its own dispatcher, which callers obtain through
        // getActionDispatcher.
        actionDispatcher = new LifecycleDispatcher();
        actionDispatcher.addListener(this);
    }


    /**
     * Target of the asynchronous Flutter creation callback. It adds the wrapper at full size, then
     * makes the same create-then-onPageHide calls as onAttachedToWindow. A wrapper that arrives
     * after the page is attached therefore gets the same calls as one present at attach time. A
     * wrapper that arrives after onPageDestroy is destroyed instead of added.
     */
    static void attachFlutterView(NovelHistoryPage page, NewFlutterViewWrapper wrapper) {
        if (page.destroyed) {
            if (wrapper != null) {
                wrapper.onDestroy();
            }
            return;
        }
        page.flutterWrapper = wrapper;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        page.addView(page.flutterWrapper, layoutParams);
        page.notifyFlutterCreate();
        page.onPageHide();
    }

    private void notifyFlutterCreate() {
        if (this.flutterWrapper != null) {
            this.flutterWrapper.onCreate();
        }
    }

    /**
     * The selected flag is not read: the first call builds the content, and every later call only
     * runs onPageHide.
     */
    @Override
    public void setSelectedState(boolean selected) {
        if (!initialized) {
            initialized = true;
            if (useFlutter) {
                // The callback may run after this page is detached or destroyed, a case
                // attachFlutterView checks through the destroyed flag.
                HashMap<String, Object> params = new HashMap<>();
                params.put("deeplink", "http://www.reader.example?qk_tech=flutter&qk_biz=novel&qk_module=bookhostory&qk_params=%7B%22mode%22%3A%22internal%22%2C%22flutter_view_mode%22%3A%7B%22background_color%22%3A%22%2300000000%22%7D%7D");
                params.put("callback", new ValueCallback<NewFlutterViewWrapper>() {
                    @Override
                    public void onReceiveValue(NewFlutterViewWrapper flutterWrapper) {
                        attachFlutterView(NovelHistoryPage.this, flutterWrapper);
                    }
                });
                MessageBus.getInstance().postMessage(MessageDef.MSG_CREATE_EMBEDED_FLUTTER_VIEW, 0, 0, params);
            } else {
                // The page hosted in the tab gets no type filter and no forced dark mode.
                nativePage = new NativeNovelHistoryPage(this, null, false);
                if (nativePage.getParent() == null) {
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    this.addView(nativePage, layoutParams);
                }
                // flutterWrapper is still null on this path, so only onPageHide takes effect,
                // making the native page diff its data.
                notifyFlutterCreate();
                onPageHide();
            }
        } else {
            onPageHide();
        }
    }

    @Override
    public void updateRects(int screenHeight, Map<String, Rect> rects) {
    }

    @Override
    public void updateSectionRects(String section, List rects) {

    }

    @Override
    public void setContentMarginTop(int marginTop) {

    }

    @Override
    public void refresh() {

    }

    /**
     * Pauses and stops the Flutter view and calls the native page's onShow; it is also reached
     * through onPageResume2 and on detach.
     */
    @Override
    public void onPageShow() {
        if (flutterWrapper != null) {
            flutterWrapper.onPause();
        }
        if (flutterWrapper != null) {
            flutterWrapper.onStop();
        }
        if (nativePage != null) {
            nativePage.onShow();
        }
    }

    @Override
    public void onPageHide() {
        if (flutterWrapper != null) {
            flutterWrapper.onResume();
        }
        if (nativePage != null) {
            nativePage.diffData();
        }
    }

    /**
     * Only the Flutter view is torn down; the native page is left as it is.
     */
    @Override
    public void onPageDestroy() {
        destroyed = true;
        if (flutterWrapper != null) {
            flutterWrapper.onDestroy();
            flutterWrapper = null;
        }
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void onEvent(@NonNull BookShelfEvent event) {
        // An event that is not a BookKey keeps this key and so never matches deleteHistory.
        String key = "";
        if (event instanceof BookKey) {
            BookKey key1 = (BookKey) event;
            key = key1.getKey();
        }
        if (TextUtils.equals(key, "deleteHistory")) {
            // Clears the stored model, refreshes the shared data manager, broadcasts a global JS
            // event, and then empties the native list if one exists.
            QKNovelReadHistoryModel.getInstance().clearAll();
            HistoryDataManager.refresh();
            Map<String, Object> param1 = new HashMap<>();
            param1.put("event_name", "QKEVT_NOVEL_CLEAR_ALL_HISTORY");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, param1);
            if (nativePage != null) {
                nativePage.clearHistory();
            }
        }
    }

    public LifecycleDispatcher getActionDispatcher() {
        return actionDispatcher;
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPageResume2() {
        onPageShow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        notifyFlutterCreate();
        onPageHide();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onPageShow runs first so the Flutter view is paused and stopped before it is destroyed
        // and dropped.
        onPageShow();
        onPageDestroy();
    }
}
