/*
 * Builds a "long picture" of the current web page and opens a share dialog for it. generateLongPic
 * inflates a header view with a title, a logo and a QR code. It takes these from CMS data, or uses
 * defaults when the data is missing. The logo is set either directly or through a Glide
 * LongPicImageTarget; both paths then enter loadQrCode. loadQrCode draws the QR bitmap and, on a
 * background thread, asks the current window's WebView for a page capture. composeLongPic merges
 * the captured header with the page bitmap and posts showShareDialog. The share callbacks are
 * passed to a weakly held presenter, and startShare keeps the latest ShareSessionHandler so
 * results can be sent back to it.
 */
package app.share.longpic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.sgi.SGIWebWindow;
import com.alrivik.feature.searchweb.window.sgi.SgiPresenter;
import com.alrivik.feature.share.BaseShareDialog;
import com.alrivik.feature.share.ShareDialog;
import com.alrivik.feature.share.cms.LongLorraFenCmsData;
import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastLottie;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareCallback;

import util.StringUtils2;

import dimen.DimenUtils;

import java.lang.ref.WeakReference;

import qrshare.QrCodeUtil;

import sharemodel.ShareContent;
import sharemodel.ShareResult;

import bitmaputil.BitmapUtils;

import longpiccms.LongPicCmsManager;

import appcontext.AppContextHolder;

import glide.GlideRequestBuilder;

import screenshot.LongScreenshotDialog;

import sharesession.ShareSessionHandler;

public class LongLorraFenController implements LongLorraFenHandler {
    /**
     * Merged header-plus-page image written by composeLongPic and read by showShareDialog. Each
     * compose replaces it; nothing here recycles the previous value.
     */
    private Bitmap longPicBitmap;
    /**
     * Link encoded in the header QR code, set by generateLongPic. LongPicImageTarget reads it back
     * through getQrLink.
     */
    private String qrCodeLink;
    /**
     * Held weakly so this controller does not keep the presenter alive. It stays null with the
     * one-argument constructor, and then onReset, onShareChannel and onShareToggle do nothing.
     */
    private WeakReference<ShareActionListener> presenterRef;
    private final WindowManager2 windowManager;
    /**
     * Set by startShare. dispatchShareResult forwards results only while this is a
     * ShareSessionHandler, so results that arrive before any share are dropped.
     */
    private ShareCallback shareHandler;

    public LongLorraFenController(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    public LongLorraFenController(ShareActionListener presenter, WindowManager2 windowManager) {
        this.presenterRef = new WeakReference<>(presenter);
        this.windowManager = windowManager;
    }

    /**
     * Draws a 54 dp QR bitmap into the header and only then schedules the page capture, so the
     * header already shows the QR code when composeLongPic captures it later. Any exception is
     * swallowed and ends the flow: no capture runs and no dialog opens.
     */
    private void loadQrCode(View topView, ImageView qrImageView, String qrLink, String webUrl) {
        try {
            // value unused; the field is only read
            int resourceState = ResourceUtil.sState;
            Bitmap qrBitmap = QrCodeUtil.createLogoQrCode(qrLink, DimenUtils.dpToPx(54.0f), 0, false);
            qrImageView.setImageBitmap(qrBitmap);
            ThreadManager.execute(() -> loadWebBitmap(this, topView, webUrl));
        } catch (Exception e) {
        }
    }

    /**
     * Runs on a ThreadManager worker. It captures the current window's page only when that window
     * is a WebWindow or a BaseSearchWebWindow with a non-null WebView wrapper; otherwise it
     * returns silently. The bitmap reaches a StoreBundle, which holds this controller, the header
     * view and the page URL, through BitmapCallbackAdapter's cast.
     */
    public static void loadWebBitmap(LongLorraFenController controller, View topView, String webUrl) {
        StoreBundle callback = new StoreBundle(controller, topView, webUrl);
        WindowManager2 windowManager = controller.windowManager;
        AbsWindow topWindow = windowManager.getCurrentWindow();
        AbsWindow currentWindow = windowManager.getCurrentWindow();
        if (currentWindow == null) {
            return;
        }
        if ((currentWindow instanceof WebWindow) || (currentWindow instanceof BaseSearchWebWindow)) {
            WebViewWrapper webViewWrapper = null;
            if (topWindow instanceof WebWindow) {
                webViewWrapper = ((WebWindow) topWindow).getWebView();
            } else {
                webViewWrapper = ((BaseSearchWebWindow) topWindow).getWebViewWrapper();
            }
            if (webViewWrapper != null) {
                // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
                // memory of a long page capture but drops the alpha channel.
                webViewWrapper.captureBitmap(Bitmap.Config.RGB_565, new BitmapCallbackAdapter(callback));
            }
        }
    }

    /**
     * Renders the header view at screen width by 86 dp and merges it with the captured page
     * content. It returns without showing anything if either bitmap is null, and posts the dialog
     * only when the merge gives a non-null image.
     */
    public static void composeLongPic(LongLorraFenController controller, View topView, Bitmap content, String webUrl) {
        int width = ScreenHelper.instance.getScreenWidth();
        // value unused; the field is only read
        int resourceState = ResourceUtil.sState;
        int height = DimenUtils.dpToPx(86.0f);
        Bitmap topImage = BitmapUtils.captureView(topView, width, height);
        if (topImage == null || content == null) {
            return;
        }
        controller.longPicBitmap = BitmapUtils.mergeBitmaps(topImage, content);
        // The header bitmap is freed as soon as the merge returns; nothing after this point reads
        // topImage.
        topImage.recycle();
        if (controller.longPicBitmap != null) {
            ThreadManager.post(2, () -> showShareDialog(controller, webUrl));
        }
    }

    /**
     * First dismisses the progress toast that generateLongPic showed. It then opens either the new
     * ShareDialog, with the current window's title and URL as panel title and subtitle, or the
     * older LongScreenshotDialog. Both get longPicBitmap.
     */
    public static void showShareDialog(LongLorraFenController controller, String webUrl) {
        ToastManager.getInstance().dismiss();
        if (ShareActions.useNewShareDialog()) {
            ShareWebLongPicData data = new ShareWebLongPicData();
            data.panelStyle = 1;
            WindowManager2 wm = controller.windowManager;
            if (wm.getCurrentWindow() != null) {
                String title = wm.getCurrentWindow().getTitle();
                // The title and subtitle are copied only when non-empty, so ShareWebLongPicData
                // keeps its own defaults otherwise.
                if (StringUtils2.isNotEmpty(title)) {
                    data.panelTitle = title;
                }
                String subtitle = wm.getCurrentWindow().getUrl();
                if (StringUtils2.isNotEmpty(subtitle)) {
                    data.panelSubTitle = subtitle;
                }
            }
            new ShareDialog(AppContextHolder.getContext(), controller.longPicBitmap, data).show();
        } else {
            new LongScreenshotDialog(AppContextHolder.getContext(), null, ResourceUtil.getString(R.string.text_long_screenshot_share), true, controller.longPicBitmap, "", webUrl).show();
        }
    }

    /**
     * Static access to private state for LongPicImageTarget, which lives in a separate class in
     * this package.
     */
    static String getQrLink(LongLorraFenController controller) {
        return controller.qrCodeLink;
    }

    static void loadQrCodeWith(LongLorraFenController controller, View topView, ImageView qrImageView, String qrLink, String webUrl) {
        controller.loadQrCode(topView, qrImageView, qrLink, webUrl);
    }

    /**
     * Dismisses the presenter only when it is still reachable and is a BaseShareDialog; other
     * presenter types are left open.
     */
    public void onReset() {
        WeakReference<ShareActionListener> ref = this.presenterRef;
        if (ref != null && ref.get() != null) {
            ShareActionListener listener = ref.get();
            if (listener instanceof BaseShareDialog) {
                ((BaseShareDialog) listener).dismiss();
            }
        }
    }

    /**
     * Passes the call to the presenter unchanged; it is dropped if the presenter was never given
     * or has been garbage collected.
     */
    public void onShareChannel(ShareContent shareData, Activity activity, boolean useMoreMenu) {
        WeakReference<ShareActionListener> ref = this.presenterRef;
        if (ref != null && ref.get() != null) {
            ShareActionListener listener = ref.get();
            listener.onShareSelected(shareData, activity, useMoreMenu);
        }
    }

    public void onShareToggle(ShareContent shareData, boolean isForward) {
        WeakReference<ShareActionListener> ref = this.presenterRef;
        if (ref != null && ref.get() != null) {
            ShareActionListener listener = ref.get();
            listener.onShareStateChanged(shareData, isForward);
        }
    }

    public void dispatchShareResult(ShareResult result) {
        ShareCallback handler = this.shareHandler;
        if (!(handler instanceof ShareSessionHandler)) return;
        ((ShareSessionHandler) handler).dispatchResult(result);
    }

    /**
     * Entry point of the flow. It leaves without feedback unless the current window is a WebWindow
     * or a BaseSearchWebWindow, or when an SGI presenter reports that it is busy. It then shows
     * the "creating" Lottie toast, inflates a detached header, fills the title and QR link from
     * CMS data with built-in fallbacks, and continues through loadQrCode, either at once or after
     * the Glide logo load.
     */
    @Override
    public void generateLongPic(String webUrl) {
        AbsWindow topWindow = this.windowManager.getCurrentWindow();
        if (topWindow == null) {
            return;
        }
        if ((!(topWindow instanceof WebWindow)) && (!(topWindow instanceof BaseSearchWebWindow))) {
            return;
        }
        // Despite its name, a true value only makes the method return early; no toast is shown for
        // it.
        boolean showBusyToast = false;
        WindowManager2 wm = this.windowManager;
        if (wm != null) {
            AbsWindow current = wm.getCurrentWindow();
            if (current instanceof SGIWebWindow) {
                SearchWebPresenter presenter = ((SGIWebWindow) current).getPresenter();
                if (presenter instanceof SgiPresenter) {
                    showBusyToast = ((SgiPresenter) presenter).isSgiBusy();
                }
            }
        }
        if (showBusyToast) {
            return;
        }
        ToastManager.getInstance().showLottieToast(ToastLottie.BLINK, ResourceUtil.getString(R.string.text_picture_creating), 5000, 400L);
        LongLorraFenCmsData cmsData = LongPicCmsManager.getInstance().getData();
        View topView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.long_pic_share_top_layout, null);
        ImageView logoImageView = topView.findViewById(R.id.logo_imageView);
        TextView titleTextView = topView.findViewById(R.id.title_textView);
        titleTextView.setTextColor(ResourceUtil.getColor(R.color.color_222222));
        // The CMS title is used only when the data exists and the title is non-empty; otherwise
        // the default string resource is shown.
        titleTextView.setText((cmsData == null || !StringUtils2.isNotEmpty(cmsData.title)) ? ResourceUtil.getString(R.string.text_scan_view_more_content) : cmsData.title);
        String qrLink = (cmsData == null || !StringUtils2.isNotEmpty(cmsData.qrCodeLink)) ? "https://www.browser.example/?ch=kk@product_picshot_share" : cmsData.qrCodeLink;
        this.qrCodeLink = qrLink;
        ImageView qrImageView = topView.findViewById(R.id.qrcode_imageView);
        // Without a CMS image path the launcher icon becomes the logo and the flow goes straight
        // to the QR step. With a path, LongPicImageTarget continues the flow on both success and
        // failure.
        if (cmsData == null || cmsData.getImagePath() == null) {
            logoImageView.setImageDrawable(ResourceUtil.getDrawable(R.mipmap.ic_launcher));
            loadQrCode(topView, qrImageView, qrLink, webUrl);
        } else {
            GlideRequestBuilder requestBuilder = (GlideRequestBuilder) Glide.with(AppContextHolder.getContext());
            requestBuilder.load(cmsData.getImagePath()).into(new LongPicImageTarget(this, logoImageView, topView, qrImageView, webUrl));
        }
    }

    /**
     * Each call makes a new ShareSessionHandler and replaces the stored one, so
     * dispatchShareResult always reaches the most recent session.
     */
    @Override
    public void startShare(Activity activity, SharePlatform platform, ShareContent data) {
        ShareSessionHandler handler = new ShareSessionHandler(platform, activity, this.windowManager);
        this.shareHandler = handler;
        handler.start(data);
    }
}
