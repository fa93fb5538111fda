/*
 * Offers a paste entry in a context menu when a web view is long-pressed, and pastes clipboard
 * text when the entry is chosen. attach must run before any long press, since it stores the
 * wrapper and sets up both listeners. onLongClick builds the menu from the hit test result.
 * onContextMenuItemClick reacts to the paste item id.
 */
package webview.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.uc.webview.internal.interfaces.IWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;

import contextmenu.ContextMenu;
import com.ui.edittext.ContextMenuListener;
import contextmenu.ContextMenuManager;

import app.clipboard.ClipboardHelper;

public class WebViewContextMenuHandler implements View.OnLongClickListener, ContextMenuListener {
    private final Context context;
    /**
     * Null until attach is called. Until then, long presses and item clicks do nothing.
     */
    private WebViewWrapper webViewWrapper;

    public WebViewContextMenuHandler(Context context2) {
        this.context = context2;
    }

    public void attach(WebViewWrapper webViewWrapper2) {
        this.webViewWrapper = webViewWrapper2;
        // The plain view long-click listener just consumes the event, while this handler is
        // registered through the wrapper's own long-click hook.
        webViewWrapper2.setOnLongClickListener(new EmptyLongClickListener());
        this.webViewWrapper.setLongClickListener(this);
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object obj) {
        // Clicks are handled only for item id 20019, the paste entry added in onLongClick. The
        // clipboard is read again at click time.
        if ((obj instanceof WebView.HitTestResult) && contextMenuItem.getItemId() == 20019) {
            String text = ClipboardHelper.getInstance().getText();
            WebViewWrapper webViewWrapper2 = this.webViewWrapper;
            if (webViewWrapper2 != null) {
                webViewWrapper2.pasteText(text);
            }
        }
    }

    @Override
    public void onContextMenuShow() {
    }

    /**
     * Always returns true, so the long press counts as handled even when no menu appears.
     */
    @Override
    public boolean onLongClick(View view) {
        WebViewWrapper webViewWrapper2 = this.webViewWrapper;
        if (webViewWrapper2 != null) {
            WebView.HitTestResult hitTestResult = webViewWrapper2.getHitTestResult();
            if (hitTestResult != null) {
                ContextMenuManager instance = ContextMenuManager.getInstance();
                Context context2 = this.context;
                ContextMenu createMenu = instance.createMenu(context2);
                if (createMenu != null) {
                    // The menu from createMenu is cleared first, so no items from an earlier press
                    // remain.
                    createMenu.clear();
                    int type = hitTestResult.getType();
                    IWebView.IHitTestResult innerResult = hitTestResult.innerResult();
                    // The paste item is added only for type 9 with an IEnhancedHitTestResult inner
                    // result, and only when the clipboard holds text.
                    if ((innerResult instanceof IEnhancedHitTestResult ? (IEnhancedHitTestResult) innerResult : null) != null
                            && type == 9) {
                        if (!TextUtils.isEmpty(ClipboardHelper.getInstance().getText())) {
                            createMenu.addItem(ResourceUtil.getString(R.string.context_menu_webview_paste), 20019);
                        }
                    }
                    // An empty menu is never shown. The hit test result is stored on the menu
                    // before showing it.
                    if (createMenu.getCount() > 0) {
                        createMenu.setHitTestResult(hitTestResult);
                        ContextMenuManager.getInstance().show(context2, this);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Consumes every long click without acting on it.
     */
    static class EmptyLongClickListener implements View.OnLongClickListener {
        public EmptyLongClickListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }
}
