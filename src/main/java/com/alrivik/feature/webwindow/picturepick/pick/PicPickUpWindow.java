/*
 * Shows a four-column grid of the images the current web page reports and lets the user select
 * some and export them to PDF. The constructor inflates the layout, wires clicks, builds the
 * MarkdownConfig grid adapter and registers an IImageInfoListener on the page's WebViewImpl, whose
 * add and delete events are posted to the UI thread as AttachmentComponent and BookStatParams
 * tasks. addPageImage and removePageImage store changes in the presenter and then refreshImages
 * reloads the adapter from it. The presenter arrives through setPresenter after construction and
 * is cleared by release, and while it is null those two helpers do nothing. A size-screening
 * switch picks the filtered or the full image list, and its state also goes with the PDF export.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebMenuStats;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cssconfig.CssConfig;
import app.cloudsync.ui.SpacingItemDecoration;
import pickimage.PickImage;
import util.DimenUtil;

class PicPickUpWindow extends AbsWindow implements locator.BaseView, View.OnClickListener {
    private final Context appContext;
    private final WebViewWrapper webViewWrapper;
    private final String currentWebUrl;
    private final String currentWebTitle;
    private final String enterFrom;
    /**
     * Null until setPresenter runs and again after release; every use checks for null except
     * refreshImages, whose callers check first.
     */
    private PicPickUpPresenter presenter;
    private ImageView closeIcon;
    private TextView titleContentText;
    private TextView selectAllText;

    private View selectSizeLayout;
    private TextView selectSizeText;
    private CheckBox selectSizeCheckBox;

    private View alreadySelectLayout;
    private TextView alreadySelectText;

    private View pdfLayout;
    private ImageView pdfIcon;
    private TextView pdfText;

    private View noneLayout;
    private ImageView noneIcon;
    private TextView noneText;

    /**
     * Adapter behind the RecyclerView grid; it holds the shown list and the selection state that
     * isAllSelected, selectAll and unselectAll read and change.
     */
    private MarkdownConfig imageAdapter;
    //小于此尺寸（CSS像素）的图片将被过滤
    private int minImageWidth = 0;
    /**
     * Like minImageWidth, passed as a lower bound when the image listener is registered; both
     * start at zero, meaning not loaded yet.
     */
    private int minImageHeight = 0;
    private IImageInfoListener imageInfoListener;
    /**
     * Replaced wholesale by the list the adapter passes to handleItemClick; it starts empty, so
     * the selected-count text shows zero until the first item tap.
     */
    private List<PickImage> selectedImages = new ArrayList<>();
    /**
     * Mirrors the size switch: it chooses which presenter list refreshImages loads and is passed
     * to the PDF export.
     */
    private boolean screeningChecked = false;
    /**
     * Delayed check that shows the empty-state view; kept in a field so onWindowStateChange can
     * cancel it.
     */
    private Runnable checkEmptyRunnable;

    /**
     * Handles the close icon, the select-all text and the PDF area; clicks on other registered
     * views, such as the layer container, match no branch and do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == closeIcon) {
            ULog.i("PicPickUpWindow", "onClick close");
            if (null != presenter) {
                presenter.clearAll();
            }
        } else if (view == selectAllText) {
            ULog.i("PicPickUpWindow", "onClick all select");
            // 全选文案则全选，全不选文案则取消所有选择
            if (imageAdapter.isAllSelected()) {
                imageAdapter.unselectAll();
            } else {
                imageAdapter.selectAll();
            }
            // The label is chosen after the toggle so it names the next action: when everything is
            // now selected it offers unselect-all, otherwise select-all.
            selectAllText.setText(ResourceUtil.getString(
                    imageAdapter.isAllSelected() ? R.string.pic_pick_up_image_all_unselect : R.string.pic_pick_up_image_all_select));
        } else if (view == pdfLayout) {
            ULog.i("PicPickUpWindow", "onClick PDF");
            // Exports the selection as last reported by handleItemClick, together with the
            // screening state.
            if (null != presenter && null != webViewWrapper) {
                presenter.exportImagesToPdf(appContext, webViewWrapper, selectedImages, screeningChecked);
            }
        }
    }

    /**
     * Title and URL are read once here, so the statistics sent later describe the page as it was
     * when the window opened.
     */
    public PicPickUpWindow(Context context, WebViewWrapper webViewWrapper, String enterFrom) {
        super(context);
        appContext = context;
        this.webViewWrapper = webViewWrapper;

        this.enterFrom = enterFrom;
        currentWebTitle = webViewWrapper.getTitle();
        currentWebUrl = webViewWrapper.getUrl();

        setWindowNickName("PicPickUpWindow");
        setEnableSwipeGesture(false);
        setTransparent(true);
        ViewGroup layerContainer = getLayerContainer();
        // With a non-null root, inflate attaches the layout to the layer container and returns
        // that container, so the findViewById calls below search it.
        View windowView = LayoutInflater.from(context).inflate(R.layout.picture_pick_up_layout, layerContainer);
        closeIcon = windowView.findViewById(R.id.pick_up_title_iv);
        titleContentText = windowView.findViewById(R.id.pick_up_title_content_tv);
        selectAllText = windowView.findViewById(R.id.pick_up_title_all_tv);

        selectSizeLayout = windowView.findViewById(R.id.pick_up_select_size_layout);
        selectSizeText = windowView.findViewById(R.id.pick_up_select_size_tv);
        selectSizeCheckBox = windowView.findViewById(R.id.pick_up_select_size_cb);
        // Switching reloads the grid from the filtered or full list and sends a click event whose
        // total_count always counts the full, unfiltered list; with no presenter or adapter only
        // the flag changes.
        selectSizeCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            ULog.i("PicPickUpWindow", "on check" + isChecked);
            screeningChecked = isChecked;
            if (null != presenter && imageAdapter != null) {
                imageAdapter.setData(presenter.getImageList(isChecked), screeningChecked);
                String webUrl = getCurrentWebUrl();
                String webTitle = getCurrentWebTitle();
                String enterFrom1 = getEnterFrom();
                String total = String.valueOf(presenter.getImageList(false).size());
                String screenResult = isChecked ? "on" : "off";
                HashMap<String, String> params = new HashMap<>();
                params.put("url", webUrl);
                params.put("title", webTitle);
                params.put("enter_from", enterFrom1);
                params.put("total_count", total);
                params.put("screening_state", screenResult);
                StatAgent.clickEvent(WebMenuStats.PIC_PICK_SCREENING, params);
            }
        });

        alreadySelectLayout = windowView.findViewById(R.id.pick_up_already_select_layout);
        alreadySelectText = windowView.findViewById(R.id.pick_up_already_select_tv);
        // selectedImages is still empty here, so the count starts at zero.
        alreadySelectText.setText(String.format(ResourceUtil.getString(R.string.pic_pick_up_already_select_text), selectedImages.size()));

        pdfLayout = windowView.findViewById(R.id.pick_up_pdf_layout);
        pdfIcon = windowView.findViewById(R.id.pick_up_pdf_iv);
        pdfText = windowView.findViewById(R.id.pick_up_pdf_tv);

        noneLayout = windowView.findViewById(R.id.pick_up_none_layout);
        noneIcon = windowView.findViewById(R.id.pick_up_none_iv);
        noneText = windowView.findViewById(R.id.pick_up_none_tv);

        RecyclerView recyclerView = windowView.findViewById(R.id.pick_up_recycleView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(4, DimenUtil.dpToPx(2)));
        recyclerView.setHasFixedSize(true);
        imageAdapter = new MarkdownConfig(webViewWrapper, context);
        recyclerView.setAdapter(imageAdapter);

        //添加事件监听器
        selectAllText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        pdfLayout.setOnClickListener(this);
        layerContainer.setOnClickListener(this);
        // Each item tap hands the adapter's current selection list to handleItemClick.
        imageAdapter.setOnItemClickListener((image, i, selectedList) ->
                handleItemClick(PicPickUpWindow.this, image, i, selectedList));
        // The presenter is still null at this point; the empty check scheduled by getImageInfo
        // does nothing unless setPresenter has run within its 500 ms delay. onThemeChanged comes
        // last because it colors the views found above.
        getImageInfo();
        onThemeChanged();
    }

    /**
     * Registers the image listener on the page's WebViewImpl with the minimum CSS sizes as bounds,
     * then schedules the empty check; without a browser web view only the check is scheduled. The
     * listener and runnable are created once and reused on later calls.
     */
    private void getImageInfo() {
        if (null != webViewWrapper && null != webViewWrapper.getBrowserWebView()) {
            if (minImageWidth == 0) {
                // A nonzero bound is read once and kept; a configured zero is fetched again on
                // every call.
                minImageWidth = CssConfig.getInstance().getInt("u3xr_pic_min_css_w");
            }
            if (minImageHeight == 0) {
                minImageHeight = CssConfig.getInstance().getInt("u3xr_pic_min_css_h");
            }

            if (imageInfoListener == null) {
                // Only additions and deletions do work, each posted to the UI thread with this
                // window and the image data; focus and update events are ignored.
                imageInfoListener = new IImageInfoListener() {
                    @Override
                    public void onFocusImageUpdated(String url) {
                    }

                    @Override
                    public void onImageAdded(String url, String alt, int i, int width, int height) {
                        ThreadManager.post(ThreadManager.THREAD_UI, new AttachmentComponent(PicPickUpWindow.this, url, width, height));
                    }

                    @Override
                    public void onImageDeleted(String url) {
                        ThreadManager.post(ThreadManager.THREAD_UI, new BookStatParams(PicPickUpWindow.this, url));
                    }

                    @Override
                    public void onImageUpdated(String url, int i) {
                    }
                };
            }
            ((WebViewImpl) webViewWrapper.getBrowserWebView()).addImageInfoListener(imageInfoListener, 0, 0, minImageWidth, minImageHeight);
        }

        // Runs 500 ms later on the UI thread and shows the empty view only if the unfiltered list
        // then has no images; refreshImages hides it again once an image arrives.
        if (checkEmptyRunnable == null) {
            checkEmptyRunnable = () -> {
                if (null != presenter && presenter.getImageList(false).size() < 1 && null != noneLayout) {
                    noneLayout.setVisibility(View.VISIBLE);
                }
            };
        }
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, checkEmptyRunnable, 500);
    }

    /**
     * Keeps window state in step with the adapter's selection: the presenter gets the count, the
     * stored selection becomes the given list, and both the count text and the select-all label
     * are redrawn.
     */
    private static void handleItemClick(PicPickUpWindow window, PickImage image, int i, List<PickImage> selectedList) {
        ULog.i("PicPickUpWindow", "onItemClick:" + selectedList.size());
        if (null != window.presenter) {
            window.presenter.setSelectCount(selectedList.size());
        }
        window.selectedImages = selectedList;
        window.alreadySelectText.setText(String.format(ResourceUtil.getString(R.string.pic_pick_up_already_select_text), window.selectedImages.size()));
        window.selectAllText.setText(ResourceUtil.getString(
                window.imageAdapter.isAllSelected() ? R.string.pic_pick_up_image_all_unselect : R.string.pic_pick_up_image_all_select));
    }

    /** A page image was reported: the presenter keeps it and the grid shows the current list. */
    static void addPageImage(PicPickUpWindow window, String url, int width, int height) {
        // Images reported before setPresenter or after release are dropped, not queued.
        if (window.presenter == null) {
            return;
        }
        window.presenter.addImage(new PickImage(url, width, height));
        window.refreshImages();
    }

    /** A page image went away: it leaves the presenter's lists and the grid. */
    static void removePageImage(PicPickUpWindow window, String url) {
        // Same rule as addPageImage: with no presenter the removal is dropped.
        if (window.presenter == null) {
            return;
        }
        window.presenter.removeImage(url);
        window.refreshImages();
    }

    /**
     * Reloads the adapter from the list matching the screening state and hides the empty view once
     * the full list is non-empty. It never shows that view, which is left to the delayed check,
     * and it reads presenter without a null check, so callers must make sure it is set.
     */
    private void refreshImages() {
        if (imageAdapter != null) {
            imageAdapter.setData(presenter.getImageList(screeningChecked), screeningChecked);
        }
        if (noneLayout != null && !presenter.getImageList(false).isEmpty()) {
            noneLayout.setVisibility(View.GONE);
        }
    }

    public String getCurrentWebTitle() {
        return currentWebTitle;
    }

    public String getCurrentWebUrl() {
        return currentWebUrl;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    @Override
    protected void onWindowStateChange(byte b) {
        super.onWindowStateChange(b);
        // On state value 3 the pending empty check is cancelled and dropped, so it cannot touch
        // the view later; a later getImageInfo call would create a new one.
        if (3 == b && null != checkEmptyRunnable) {
            ThreadManager.removeRunnable(checkEmptyRunnable);
            checkEmptyRunnable = null;
        }
    }

    /**
     * Re-applies every color and drawable from ResourceUtil by key; because it runs at the end of
     * the constructor, every view it touches must already be found.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        getLayerContainer().setBackgroundColor(
                ResourceUtil.getColorWithAlpha("default_background_white", 1.0f));

        closeIcon.setImageDrawable(ResourceUtil.getDrawable("pic_pick_close.svg"));
        closeIcon.setColorFilter(ResourceUtil.getColor("default_iconcolor"));

        titleContentText.setTextColor(
                ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f));
        selectAllText.setTextColor(
                ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f));

        final RoundRectDrawable sizeBg = new RoundRectDrawable(DimenUtil.dpToPx(12), ResourceUtil.getColorWithAlpha("default_button_gray", 1.0f));
        selectSizeLayout.setBackground(sizeBg);
        selectSizeText.setTextColor(
                ResourceUtil.getColorWithAlpha("default_assisttext_gray", 1.0f));

        Drawable uncheckedDrawable = ResourceUtil.getDrawable("switch_off_size.svg");
        Drawable checkedDrawable = ResourceUtil.getDrawable("switch_on_size.svg");
        // Order matters: a StateListDrawable uses the first matching entry and the empty state set
        // matches everything, so the checked entry must come first or the switch would always show
        // the off image.
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        listDrawable.addState(new int[]{}, uncheckedDrawable);
        selectSizeCheckBox.setBackground(listDrawable);

        alreadySelectLayout.setBackgroundColor(
                ResourceUtil.getColorWithAlpha("picture_pick_already_select_bg", 1.0f));

        alreadySelectText.setTextColor(
                ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f));

        pdfIcon.setImageDrawable(
                ResourceUtil.getDrawable("pic_to_pdf.svg"));
        pdfIcon.setColorFilter(ResourceUtil.getColor("default_iconcolor"));

        pdfText.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f));

        pdfLayout.setBackgroundColor(ResourceUtil.getColorWithAlpha("picture_pick_combine_bg", 1.0f));

        noneText.setTextColor(
                ResourceUtil.getColorWithAlpha("default_commentstext_gray", 1.0f));
        noneIcon.setImageDrawable(
                ResourceUtil.getDrawable("pic_pick_none_picture.svg"));
    }

    /**
     * The presenter must be a PicPickUpPresenter that also implements WindowCallbacks, or the
     * casts throw; it then receives this window's callbacks.
     */
    @Override
    public void setPresenter(mvp.Presenter presenter) {
        this.presenter = (PicPickUpPresenter) presenter;
        setWindowCallBacks((WindowCallbacks) this.presenter);
    }

    /**
     * Tears down in order: views removed, page listener removed, close statistics sent with the
     * unfiltered total while the presenter is still there, adapter released, then presenter
     * cleared so addPageImage and removePageImage become no-ops.
     */
    public void release() {
        getLayerContainer().removeAllViews();
        if (webViewWrapper != null && webViewWrapper.getBrowserWebView() != null && null != imageInfoListener) {
            ((WebViewImpl) webViewWrapper.getBrowserWebView()).getUCExtension().impl().removeImageInfoListener(imageInfoListener);
            imageInfoListener = null;
        }
        if (null != presenter) {
            String total = "" + presenter.getImageList(false).size();
            HashMap<String, String> params = new HashMap<>();
            params.put("url", currentWebUrl);
            params.put("title", currentWebTitle);
            params.put("enter_from", enterFrom);
            params.put("total_count", total);
            StatAgent.customEvent(WebMenuStats.PIC_PICK_CLOSE, params);
        }
        if (null != imageAdapter) {
            imageAdapter.release();
        }
        presenter = null;
    }
}
