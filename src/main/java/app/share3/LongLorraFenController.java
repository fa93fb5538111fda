/*
 * Builds a long screenshot for sharing: a header view holding a logo, title and QR code is filled,
 * the current web page is snapshotted, and the two bitmaps are merged and shown in a share dialog.
 * shareLongPicture fills the header, then the logo load (directly or through ShareImageTarget)
 * leads to generateQrCode, which queues captureWebView through ThreadManager.execute. The snapshot
 * reaches a BitmapCallback through BitmapCallback2; composeLongPic merges header and page and
 * posts showLongLorraFenDialog. qrCodeLink and longPicBitmap carry state between these steps.
 * Separately, shareToPlatform and forwardShareResult pass document shares and their file-task
 * results to a DocShareHelper, and three methods relay panel calls to a weakly held ShareHost.
 */
package app.share3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.sgi.SGIWebWindow;
import com.alrivik.feature.searchweb.window.sgi.SgiSearchWindowCallbacks;
import app.searchweb.sgifeed.SgiFeedController;
import com.alrivik.feature.share.LongLorraFenDialog2;
import com.alrivik.feature.share.ShareDialogBase;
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
import com.ucweb.share.inter.ShareAction;

import app.share6.ShareParams;
import app.share6.ShareFileTask;

import glide.GlideRequestManager;

import appcontext.AppContextHolder;

import imaging.BitmapUtil;

import util.StringUtils2;

import java.lang.ref.WeakReference;

import longpiccms.LongPicCmsManager;

import qrshare.QrCodeUtil;

import docshare.DocShareHelper;

import util.DimenUtil;


/**
 * 长图分享
 */
public class LongLorraFenController implements ShareHandler {

    /**
     * Source of the current window, which is read again at each step rather than cached, since the
     * page can change between the asynchronous steps.
     */
    private final WindowManager2 windowManager;
    /**
     * Weak so the controller does not keep the host alive; it stays null with the single-argument
     * constructor, which makes the three host relay methods do nothing.
     */
    private WeakReference<ShareHost> hostRef;
    /**
     * Most recent handler set by shareToPlatform; forwardShareResult acts only while it is a
     * DocShareHelper.
     */
    private ShareAction shareHandler;
    /**
     * Set by shareLongPicture before the logo load starts and read back by ShareImageTarget
     * through getQrCodeLink, so the asynchronous callback encodes the link chosen for the current
     * run.
     */
    private String qrCodeLink;
    /**
     * Merged result of composeLongPic that showLongLorraFenDialog hands to the dialog; each new
     * long-picture run replaces it.
     */
    private Bitmap longPicBitmap;

    public LongLorraFenController(ShareHost host, WindowManager2 windowManager2) {
        this.hostRef = new WeakReference<>(host);
        this.windowManager = windowManager2;
    }

    public LongLorraFenController(WindowManager2 windowManager2) {
        this.windowManager = windowManager2;
    }

    /**
     * Static accessor so ShareImageTarget, a separate class, can read the private link at callback
     * time.
     */
    static String getQrCodeLink(LongLorraFenController controller) {
        return controller.qrCodeLink;
    }

    /**
     * Only a host that is a ShareDialogBase can be dismissed; other hosts and a cleared reference
     * are ignored.
     */
    public void dismissSharePanel() {
        if (hostRef != null && hostRef.get() != null && hostRef.get() instanceof ShareDialogBase) {
            ((ShareDialogBase) hostRef.get()).dismiss();
        }
    }

    public void showSharePanelForHost(ShareParams shareParams, Activity activity, boolean isShowSetResultDlg) {
        if (hostRef != null && hostRef.get() != null) {
            hostRef.get().showSharePanel(shareParams, activity, isShowSetResultDlg);
        }
    }

    public void updateSharePanelStateForHost(ShareParams shareParams, boolean isShareTypeChange) {
        if (hostRef != null && hostRef.get() != null) {
            hostRef.get().updateSharePanelState(shareParams, isShareTypeChange);
        }
    }

    @Override
    public void shareToPlatform(Activity activity, SharePlatform platform, ShareParams shareParams) {
        // A new helper is made per call; keeping it lets later file-task results reach it, and a
        // newer share replaces the older one.
        DocShareHelper task = new DocShareHelper(platform, activity, this.windowManager);
        this.shareHandler = task;
        this.shareHandler.share(shareParams);
    }


    /**
     * Does nothing until a document share has been started.
     */
    public void forwardShareResult(ShareFileTask shareResult) {
        // Routes the result to the helper kept by the most recent shareToPlatform call.
        ShareAction shareAction = this.shareHandler;
        if (!(shareAction instanceof DocShareHelper)) {
            return;
        }
        ((DocShareHelper) shareAction).updateFileLoadingState(shareResult);
    }


    //长截图分享
    @Override
    public void shareLongPicture(final String source) {
        // Long pictures are only made from page windows, WebWindow or BaseSearchWebWindow; other
        // windows end the call before any toast is shown.
        AbsWindow curWindow = windowManager.getCurrentWindow();
        if (curWindow == null || (!(curWindow instanceof WebWindow) && !(curWindow instanceof BaseSearchWebWindow))) {
            return;
        }

        // An SGIWebWindow whose presenter is an SgiFeedController is also excluded, again before
        // the toast, so no progress toast appears for a run that cannot start.
        boolean homeSgi = false;
        if (this.windowManager != null) {
            AbsWindow curWindow2 = this.windowManager.getCurrentWindow();
            if (curWindow2 instanceof SGIWebWindow) {
                SearchWebPresenter presenter = ((SGIWebWindow) curWindow2).getPresenter();
                if (presenter instanceof SgiSearchWindowCallbacks) {
                    SgiSearchWindowCallbacks callbacks = (SgiSearchWindowCallbacks) presenter;
                    homeSgi = callbacks instanceof SgiFeedController;
                }
            }
        }
        if (homeSgi) {
            return;
        }

        // The progress toast is dismissed in showLongLorraFenDialog, which runs only if merging
        // succeeds.
        ToastManager.getInstance().showLottieToast(ToastLottie.BLINK, ResourceUtil.getString(R.string.text_picture_creating), 5000, 400L);
        // Optional remote configuration; when it or one of its fields is null or empty, that piece
        // falls back to a bundled string or the launcher icon.
        final LongLorraFenCmsData cmsData = LongPicCmsManager.getInstance().getData();
        final View container = View.inflate(AppContextHolder.getContext(), R.layout.long_pic_share_top_layout, null);
        ImageView logoImageView = container.findViewById(R.id.logo_imageView);
        TextView titleView = container.findViewById(R.id.title_textView);

        titleView.setTextColor(ResourceUtil.getColor(R.color.color_222222));
        titleView.setText(cmsData != null && StringUtils2.isNotEmpty(cmsData.title)
                ? cmsData.title
                : ResourceUtil.getString(R.string.text_scan_view_more_content));
        // Stored on the field because the Glide path reads it back later through getQrCodeLink;
        // the fallback branch below passes the same value directly.
        if (cmsData != null && StringUtils2.isNotEmpty(cmsData.qrCodeLink)) {
            this.qrCodeLink = cmsData.qrCodeLink;
        } else {
            this.qrCodeLink = "https://www.browser.example/?ch=kk@product_picshot_share";
        }
        final ImageView qrImageView = container.findViewById(R.id.qrcode_imageView);

        //头部icon加载
        if (cmsData != null && cmsData.getImagePath() != null) {
            ((GlideRequestManager) Glide.with(AppContextHolder.getContext())).load(cmsData.getImagePath()).into(new ShareImageTarget(this, logoImageView, container, qrImageView, source));
        } else {
            // Without a configured image the launcher icon is set synchronously and QR generation
            // starts at once on this thread.
            int resId = R.mipmap.ic_launcher;
            logoImageView.setImageDrawable(ResourceUtil.getDrawable(resId));
            generateQrCode(container, qrImageView, this.qrCodeLink, source);
        }
    }

    /**
     * Entry point for ShareImageTarget into the private generateQrCode, called after the logo has
     * been set or has failed to load.
     */
    static void onQrImageReady(LongLorraFenController controller, View container, ImageView qrImageView, String link, String source) {
        controller.generateQrCode(container, qrImageView, link, source);
    }

    /**
     * Sets the QR image before queuing the capture so the header view already shows it when
     * composeLongPic renders it; if QR creation throws, nothing is queued and no dialog follows.
     */
    private void generateQrCode(final View container, ImageView qrImageView, String qrCodeLink, final String source) {
        try {
            int color = ResourceUtil.sScreenDensity;
            Bitmap bitmap = QrCodeUtil.createLogoQrCode(qrCodeLink, DimenUtil.dpToPx(54f), 0, false);
            qrImageView.setImageBitmap(bitmap);
            ThreadManager.execute(() -> captureWebView(LongLorraFenController.this, container, source));
        } catch (Exception e) {
        }
    }

    /**
     * Requests a page snapshot and wraps the BitmapCallback in BitmapCallback2 so the WebView can
     * deliver the bitmap as a ValueCallback value.
     */
    public static void captureWebView(LongLorraFenController controller, final View container, final String source) {
        final BitmapCallback bitmapCallback = new BitmapCallback(controller, container, source);

        WindowManager2 windowManager = controller.windowManager;
        AbsWindow webWindow = windowManager.getCurrentWindow();
        AbsWindow curWindow = controller.windowManager.getCurrentWindow();

        // Checked again because this runs later than shareLongPicture, so the current window may
        // no longer be a page window; in that case the run stops here.
        if (curWindow == null || (!(curWindow instanceof WebWindow) && !(curWindow instanceof BaseSearchWebWindow))) {
            return;
        }

        BitmapCallback2 webViewCallback = new BitmapCallback2(bitmapCallback);
        WebViewWrapper wrapper = null;
        // The two window types expose their wrapper through different getters; both refer to the
        // current window already checked above.
        if (webWindow instanceof WebWindow) {
            wrapper = ((WebWindow) webWindow).getWebView();
        } else {
            wrapper = ((BaseSearchWebWindow) webWindow).getWebViewWrapper();
        }
        if (wrapper != null) {
            // RGB_565 stores 2 bytes per pixel, half of ARGB_8888, which matters for a full-length
            // page; a null wrapper means no snapshot and no dialog.
            wrapper.captureSnapshot(Bitmap.Config.RGB_565, (BitmapCallback2) webViewCallback);
        }
    }

    /**
     * Renders the header view to a bitmap and stacks it with the page bitmap; a null header, a
     * null page bitmap or a failed merge ends the run without a dialog.
     */
    public static void composeLongPic(LongLorraFenController controller, View container, Bitmap webBitmap, final String source) {
        int width = DeviceInfo3.ScreenUtilHelper.getScreenWidth();
        int resId = ResourceUtil.sScreenDensity;
        int height = DimenUtil.dpToPx(86f);
        // The header is drawn at the full screen width and 86 dp tall.
        Bitmap topBitmap = BitmapUtil.createViewBitmap(container, width, height);

        if (topBitmap != null && webBitmap != null) {
            controller.longPicBitmap = BitmapUtil.mergeBitmaps(topBitmap, webBitmap);
            // Only the merged bitmap is kept, so the header bitmap is recycled right after
            // merging.
            topBitmap.recycle();
            if (controller.longPicBitmap != null) {
                // The dialog step is posted through ThreadManager.post instead of being run here.
                ThreadManager.post(2, () -> showLongLorraFenDialog(controller, source));
            }
        }
    }

    /**
     * Dismisses the progress toast shown by shareLongPicture, then shows one of two dialogs over
     * longPicBitmap.
     */
    public static void showLongLorraFenDialog(LongLorraFenController controller, String source) {
        ToastManager.getInstance().dismiss();
        // Universal style: the panel title and subtitle come from the current window's title and
        // URL, each only when non-empty, and source is not set on the data.
        if (ShareHelper.isUniversalDialogEnabled()) {
            ShareWebLongPicData shareData = new ShareWebLongPicData();
            shareData.panelStyle = 1;
            WindowManager2 windowManager = controller.windowManager;
            if (windowManager.getCurrentWindow() != null) {
                String title = windowManager.getCurrentWindow().getTitle();
                if (StringUtils2.isNotEmpty(title)) {
                    shareData.panelTitle = title;
                }
                String url = windowManager.getCurrentWindow().getUrl();
                if (StringUtils2.isNotEmpty(url)) {
                    shareData.panelSubTitle = url;
                }
            }
            new LongLorraFenDialog2(AppContextHolder.getContext(), controller.longPicBitmap, shareData).show();
        } else {
            // Classic style: a fixed share title plus the caller's source, which statLongLorraFen
            // later reports, using web when it is null.
            ShareWebLongPicData shareData = new ShareWebLongPicData();
            shareData.shareTitle = ResourceUtil.getString(R.string.text_long_screenshot_share);
            shareData.source = source;
            new LongLorraFenDialog(AppContextHolder.getContext(), controller.longPicBitmap, shareData).show();
        }
    }
}
