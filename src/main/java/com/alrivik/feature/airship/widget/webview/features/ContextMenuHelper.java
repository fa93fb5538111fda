/*
 * Builds a long-press menu from the web view's hit test and acts on the item chosen. showMenu
 * sorts the pressed element and fills the shared menu info with item ids. It also stores the hit's
 * extra string, which the manager later hands back to onContextMenuItemClick. Saving runs
 * saveImage, then fileNameOf, then fetchImage: the name is fixed on the calling thread, the
 * download runs on a worker, and the outcome bundle comes back on the UI thread.
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.ui.edittext.ContextMenuItem;
import com.ui.edittext.ContextMenuListener;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.clipboard.ClipboardHelper;
import contextmenu.ContextMenuInfo;
import contextmenu.ContextMenuManager;
import messaging.MessageBus;

/**
 * The long-press menu of the airship web view: a link can be opened in a new window or copied; a
 * picture can be saved to the download folder (and listed with the downloads). The picture is
 * fetched off the main thread and the outcome goes to ContextMenuHelper$1. (The QR / picture
 * search callback ContextMenuHelper$3 needs the picture search, which the tree lacks.)
 */
public class ContextMenuHelper implements ContextMenuListener {

    /**
     * showMenu adds these ids and onContextMenuItemClick matches them, so they must stay distinct
     * and the same in both places.
     */
    static final int ITEM_OPEN_NEW_WINDOW = 1;
    static final int ITEM_COPY_LINK = 2;
    static final int ITEM_SAVE_IMAGE = 3;

    /**
     * Used for both the connect and the read timeout, so a stalled server can hold a worker for up
     * to 30 s at each stage.
     */
    private static final int TIMEOUT_MS = 30000;

    private final AirShipWebViewHost host;

    public ContextMenuHelper(AirShipWebViewHost host) {
        this.host = host;
    }

    /**
     * Shows the menu for what was pressed in the web view. Nothing pressed that the menu knows (no
     * link, no picture) shows nothing.
     */
    public void showMenu(Context context, WebViewWrapper webView, Object userData) {
        if (webView == null) {
            return;
        }
        WebView.HitTestResult result = webView.getHitTestResult();
        // Every item acts on the extra string, so a hit without one cannot be used.
        if (result == null || TextUtils.isEmpty(result.getExtra())) {
            return;
        }
        int type = result.getType();
        // An image inside a link passes both tests, so it gets all three items: open, copy and
        // save.
        boolean isLink = type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        boolean isImage = type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        if (!isLink && !isImage) {
            return;
        }
        ContextMenuManager manager = ContextMenuManager.getInstance();
        ContextMenuInfo menuInfo = manager.getMenuInfo(context);
        // The menu info comes from a shared manager and may still hold items from an earlier menu,
        // hence the clear before adding.
        menuInfo.clear();
        if (isLink) {
            menuInfo.addItem(ResourceUtil.getString(R.string.context_menu_webview_open_new_window), ITEM_OPEN_NEW_WINDOW);
            menuInfo.addItem(ResourceUtil.getString(R.string.context_menu_webview_copy_link), ITEM_COPY_LINK);
        }
        if (isImage) {
            menuInfo.addItem(ResourceUtil.getString(R.string.context_menu_webview_save_image), ITEM_SAVE_IMAGE);
        }
        menuInfo.setHitTestResult(result);
        // The userData argument of showMenu is not used; the string handed back on click is this
        // extra.
        menuInfo.setUserData(result.getExtra());
        manager.show(context, this);
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object userData) {
        // Any user data that is not a String is ignored, and that includes null.
        if (item == null || !(userData instanceof String)) {
            return;
        }
        String url = (String) userData;
        switch (item.getItemId()) {
            case ITEM_OPEN_NEW_WINDOW:
                WebWindowParams params = new WebWindowParams();
                params.tabId = url;
                params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
                params.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                break;
            case ITEM_COPY_LINK:
                ClipboardHelper.getInstance().setText(url);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.context_menu_webview_copy_link_toast_text), Toast.LENGTH_SHORT);
                break;
            case ITEM_SAVE_IMAGE:
                saveImage(url);
                break;
            default:
                break;
        }
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    /** Saves the picture to the download folder; $1 lists it with the downloads and toasts. */
    void saveImage(String imgUrl) {
        String path = PathConfig.getPublicDownloadPath();
        // The callback is built with the url and the folder; the chosen file name reaches it
        // inside the result bundle.
        fetchImage(imgUrl, path, fileNameOf(imgUrl), new ContextMenuHelper$1(this, imgUrl, path));
    }

    private static String fileNameOf(String imgUrl) {
        // A url ending in /img/cat.png gives cat.png. getName then drops any directory part left
        // in the decoded segment, so the file lands directly in the download folder.
        String name = Uri.parse(imgUrl).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        // A name with no dot, such as photos from /photos/, or the parent name .., is replaced by
        // img_ plus the current milliseconds and .jpg.
        if (TextUtils.isEmpty(name) || !name.contains(".") || "..".equals(name)) {
            name = "img_" + System.currentTimeMillis() + ".jpg";
        }
        return name;
    }

    /**
     * Fetches the picture into dir/fileName on a worker thread; the callback gets, on the main
     * thread, a bundle with "succeed" and "saved_file_name".
     */
    private static void fetchImage(String imgUrl, String dir, String fileName, ValueCallback<Bundle> callback) {
        ThreadManager.execute(() -> {
            boolean succeed = false;
            HttpURLConnection connection = null;
            try {
                File folder = new File(dir);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                connection = (HttpURLConnection) new URL(imgUrl).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Any status other than 200 skips the copy, so succeed stays false and no file is
                // written.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    File target = new File(folder, fileName);
                    try (InputStream in = connection.getInputStream();
                            OutputStream out = new FileOutputStream(target)) {
                        byte[] chunk = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream; until then the loop copies up
                        // to 8192 bytes per pass.
                        while ((n = in.read(chunk)) > 0) {
                            out.write(chunk, 0, n);
                        }
                    } catch (Exception e) {
                        // A copy that fails midway deletes the partial file, then rethrows so the
                        // outer catch reports failure.
                        target.delete();
                        throw e;
                    }
                    succeed = true;
                }
            } catch (Exception e) {
                succeed = false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("succeed", succeed);
            bundle.putString("saved_file_name", fileName);
            // The bundle is built after the finally, so the callback runs once per fetch on the UI
            // thread, whether the fetch succeeded or failed.
            ThreadManager.runOnUiThread(() -> callback.onReceiveValue(bundle));
        });
    }
}
