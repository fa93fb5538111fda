/*
 * Builds a full-screen camera window that shows a captured image for outline translation, with a
 * page indicator, a back button, a loading overlay, an empty bottom panel and a guide overlay. The
 * constructor stacks these layers, loads the current image, then subscribes to the view model,
 * whose values drive what is visible and whether loading runs. The first translation result or
 * result bitmap builds the result presenter, its web page and a re-outline bar, once only. User
 * actions such as back, the switch arrows and re-outline are sent back to the view model as
 * events. The controller receives the web view layout and is told when a server tip ends the
 * result page.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.cameraasset.view.SwitchIndicator;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;

import ia2.OutlineArgs;
import transoutline.BackupDeviceInfo;
import transoutline.ConflictSelectListener;
import translateoutline.ErrorHandler;

import util.StringUtils2;

import translatemodel.TranslateItem;

import dimenutil.DimenUtil;

import cachefile.CacheFileUtils;

import ui.drawable.ShapeDrawables;

import app.camera.contract.PageInfo;

import app.study.camera2.StudyCameraLifecycleListener;

public class TranslateOutlineResultWindow extends AbsWindow implements StudyCameraLifecycleListener, PageInfo {
    private final Activity activity;
    private TransOutlineImageView imageView;
    private CameraLoadingView loadingView;
    private TransOutlineGuideView guideView;
    private FrameLayout reOutlineLayer;
    private FrameLayout reOutlineButton;
    private SwitchIndicator switchIndicator;
    private OutlineEmptyBottomView emptyBottomView;
    private ErrorHandler resultPresenter;
    private BackupDeviceInfo controller;
    private OutlineArgs sourceParams;
    private ConflictSelectListener viewModel;
    private LifecycleOwner lifecycleOwner;

    /**
     * Order matters here: loadOutlineImage uses imageView and switchIndicator from initImageLayer,
     * and the observers touch every layer, so they are registered last; each layer added later
     * draws above the earlier ones, leaving the guide on top.
     */
    public TranslateOutlineResultWindow(Activity activity, final BackupDeviceInfo controller, OutlineArgs sourceParams, ConflictSelectListener viewModel) {
        super(activity);
        setWindowGroup("camera");
        this.activity = activity;
        this.controller = controller;
        this.sourceParams = sourceParams;
        this.viewModel = viewModel;
        lifecycleOwner = controller.getLifecycleOwner();
        setEnableSwipeGesture(false);
        setBackgroundColor(0xfff4f5fa);
        mStatusBarParam.setBgColor(0xfff4f5fa);
        setStatusBarShow(false);
        setWindowStatusBarMode(0);

        initImageLayer(getContext(), viewModel);
        loadOutlineImage(sourceParams.getImagePath(), sourceParams.getRotateAngle());
        initTitleBarLayer();
        initLoadingLayer();
        initEmptyBottomLayer(activity);
        initGuideView();

        addLifeCircleListener();
    }

    // 供点击监听类访问 viewModel
    static ConflictSelectListener getViewModel(TranslateOutlineResultWindow window) {
        return window.viewModel;
    }

    /**
     * Registers observers on the view model, all tied to the controller's lifecycle owner, so each
     * UI change follows a view model value or event rather than a direct call.
     */
    private void addLifeCircleListener() {
        viewModel.getShowEmptyBottom().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bottomVisible) {
                // The empty bottom panel and the result bottom plus re-outline bar take turns:
                // TRUE shows only the panel, FALSE shows only the result parts.
                emptyBottomView.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
                // The result presenter and re-outline layer are built lazily by ensureResultLayer,
                // so they may still be null when this value first changes.
                if (resultPresenter != null) {
                    resultPresenter.getBottomView().setVisibility(bottomVisible ? View.GONE : View.VISIBLE);
                }
                if (reOutlineLayer != null) {
                    reOutlineLayer.setVisibility(bottomVisible ? View.GONE : View.VISIBLE);
                }
                if (bottomVisible) {
                    imageView.resetSelection();
                }
            }
        });
        viewModel.getTranslateResult().observe(lifecycleOwner, new Observer<TranslateItem>() {
            @Override
            public void onChanged(TranslateItem item) {
                // A translate result or a result bitmap can arrive first; either one builds the
                // result layer, and later calls return at once.
                ensureResultLayer();
            }
        });
        viewModel.getResultBitmap().observe(lifecycleOwner, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                ensureResultLayer();
            }
        });
        viewModel.getReOutlineEvent().observeEvent(lifecycleOwner, event -> {
            if (event != null) {
                imageView.resetSelection();
            }
        });
        viewModel.getCurrentImage().observe(lifecycleOwner, pair -> {
            // An empty path is ignored; otherwise the new image is shown and posting TRUE brings
            // back the empty panel, whose observer hides the result parts and clears the
            // selection.
            if (!StringUtils2.isEmpty(pair.first)) {
                loadOutlineImage(pair.first, pair.second);
                viewModel.getShowEmptyBottom().postValue(Boolean.TRUE);
            }
        });
        viewModel.getShowLoading().observe(lifecycleOwner, aBoolean -> {
            // Visibility and animation change together, so a hidden loading view never keeps
            // animating.
            loadingView.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            if (aBoolean) {
                loadingView.startLoading();
            } else {
                loadingView.stopLoading();
            }
        });
        viewModel.getShowGuide().observe(lifecycleOwner, visible -> {
            guideView.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
    }

    private void initGuideView() {
        guideView = new TransOutlineGuideView(activity);
        guideView.setVisibility(View.GONE);
        getLayerContainer().addView(guideView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The parameter named controller receives the view model; the image view and the page
     * indicator share one FrameLayout that is added to the layer container.
     */
    private final void initImageLayer(Context context, ConflictSelectListener controller) {
        imageView = new TransOutlineImageView(context, controller);
        FrameLayout.LayoutParams aParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        aParams.gravity = Gravity.TOP;
        // The 170dp bottom margin matches the height of the empty bottom panel, so the image ends
        // just above it.
        aParams.bottomMargin = DimenUtil.dpToPx(170f);

        switchIndicator = new SwitchIndicator(getContext());
        switchIndicator.setup();
        switchIndicator.getSwitchIndicateView().setTextColor(ColorUtils2.applyAlpha(0.86f, 0xffffffff));
        switchIndicator.setToLeftClickListener(new OutlineLeftClickListener(this));
        switchIndicator.setToRightClickListener(new OutlineRightClickListener(this));
        // The indicator is 92dp wide, centred horizontally and 52dp from the top; being added
        // after the image, it draws over it.
        int width = DimenUtil.dpToPx(92);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = DimenUtil.dpToPx(52);
        ViewGroup viewGroup = new FrameLayout(getContext());
        viewGroup.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(switchIndicator, params);

        getLayerContainer().addView(viewGroup, aParams);
    }

    /**
     * Builds the result presenter, web result page and re-outline bar on first call only; the null
     * check keeps a second presenter from being created when both result observers fire.
     */
    private void ensureResultLayer() {
        if (resultPresenter != null) {
            return;
        }
        final Context context = activity;
        resultPresenter = new ErrorHandler(
                activity, getLayerContainer(),
                sourceParams, viewModel);

        resultPresenter.bind(null, this);
        WebViewResultLayout webLayout = resultPresenter.getWebViewLayout();
        // The controller gets the presenter's web view layout, which may be null; the page load
        // below checks for that.
        controller.setWebViewLayout(webLayout);
        String url = sourceParams.getPageUrl();
        // The result page loads only when the source params carry a URL and the presenter has a
        // web layout.
        if (url != null && resultPresenter.getWebViewLayout() != null) {
            resultPresenter.getWebViewLayout().showLoading();
            resultPresenter.getWebViewLayout()
                    .loadResultPage(url, isServerReturnTip -> {
                        // The callback can run after the layout is gone, so it checks again; a
                        // server tip closes the result and tells the controller, otherwise only
                        // the spinner is hidden.
                        if (resultPresenter.getWebViewLayout() == null) {
                            return;
                        }
                        if (isServerReturnTip) {
                            resultPresenter.getWebViewLayout().onResultClosed();
                            controller.onResultLoaded();
                        } else {
                            resultPresenter.getWebViewLayout().hideLoading();
                        }
                    });
        }

        reOutlineButton = new FrameLayout(context);
        View imageView = new ImageView(context);
        imageView.setBackground(ResourceUtil.getDrawable("trans_refresh_icon.png"));
        // RIGHT_OF needs the icon's id, so one is generated before the text view is placed to its
        // right.
        imageView.setId(View.generateViewId());
        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.TranslateOutlineResultWindow_a1e65046));
        ViewGroup viewGroup = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f));
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // These margins are raw pixels, not dp, unlike the other sizes here.
        lp2.setMargins(0, 0, 4, 0);
        imageView.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp4.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
        textView.setLayoutParams(lp4);
        textView.setTextSize(14f);
        textView.setTextColor(ColorUtils2.applyAlpha(0.86f, 0xff000000));
        viewGroup.addView(imageView);
        viewGroup.addView(textView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        reOutlineButton.addView(viewGroup, params);
        reOutlineButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), DimenUtil.dpToPx(10f), 0xffffffff));
        // The 46dp button plus 8dp top and bottom margins fills the 62dp layer exactly: 46 + 8 + 8
        // = 62.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46f));
        params2.leftMargin = DimenUtil.dpToPx(20f);
        params2.rightMargin = DimenUtil.dpToPx(20f);
        params2.topMargin = DimenUtil.dpToPx(8f);
        params2.bottomMargin = DimenUtil.dpToPx(8f);
        params2.gravity = Gravity.BOTTOM;

        reOutlineLayer = new FrameLayout(getContext());
        reOutlineLayer.setBackgroundColor(0xfff8f8f8);
        reOutlineLayer.addView(reOutlineButton, params2);
        // The bar starts hidden; only a later showEmptyBottom value of FALSE makes it visible.
        reOutlineLayer.setVisibility(View.GONE);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(62f));
        params3.gravity = Gravity.BOTTOM;
        getLayerContainer().addView(reOutlineLayer, params3);

        // The click sends a re-outline event whose observer clears the image selection.
        reOutlineButton.setOnClickListener(view -> viewModel.getReOutlineEvent().send(new CameraEventHub.StudyMainEvent()));
        // The result layer was added after loadingView, so the loading view is raised again to
        // stay on top, and the guide is then raised above it.
        loadingView.bringToFront();
        guideView.bringToFront();
    }

    private void setImage(Bitmap originBitmap) {
        imageView.setOriginBitmap(originBitmap);
    }

    /**
     * The second argument goes to decodeBitmap as its third; the constructor passes the rotate
     * angle and the current-image observer passes the pair's second value. If the cache path is
     * missing or decoding fails, the previous bitmap stays, but the indicator is still updated.
     */
    private void loadOutlineImage(String newImagePath, int index) {
        String filePath = CacheFileUtils.getFilePath(newImagePath);
        if (filePath != null) {
            final Bitmap originBitmap = BitmapLoader.decodeBitmap(filePath, 2000, index);
            if (originBitmap != null) {
                setImage(originBitmap);
            }
        }
        Integer currentIndex = viewModel.getCurrentIndex().getValue();
        int total = viewModel.getImageCount();
        // Converts the zero-based index to one-based; with index 0 of 3 images, current is 1, the
        // left arrow is off and the right arrow is on, and with a single image both are off.
        int current = currentIndex + 1;
        boolean enableLeftArrow = current != 1;
        boolean enableRightArrow = current != total;
        switchIndicator.updateIndicator(current, total, enableLeftArrow, enableRightArrow);
    }

    private void initTitleBarLayer() {
        // A 24dp back icon sits centred in a 32dp rounded box of 60% white, placed 20dp from the
        // left and 47dp from the top.
        int titleBarHeight = DimenUtil.dpToPx(24f);
        int titleBarWidth = DimenUtil.dpToPx(24f);
        FrameLayout.LayoutParams layoutParamsTitle = new FrameLayout.LayoutParams(titleBarHeight, titleBarWidth);

        FrameLayout backIconFather = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.iv_common_back);
        layoutParamsTitle.gravity = Gravity.CENTER;
        backIconFather.addView(imageView, layoutParamsTitle);
        int color = ColorUtils2.applyAlpha(0.6f, Color.parseColor("#FFFFFF"));
        backIconFather.setBackground(ShapeDrawables.createRoundRect(color, 16));
        int iconSize = DimenUtil.dpToPx(32);
        layoutParamsTitle = new FrameLayout.LayoutParams(iconSize, iconSize);
        layoutParamsTitle.leftMargin = DimenUtil.dpToPx(20);
        layoutParamsTitle.topMargin = DimenUtil.dpToPx(47);
        getLayerContainer().addView(backIconFather, layoutParamsTitle);

        // Only the inner 24dp icon takes clicks, not the surrounding box, and it posts a back
        // event with no payload.
        imageView.setOnClickListener(v -> viewModel.getBackEvent().postEvent(null));
    }

    private void initLoadingLayer() {
        loadingView = new CameraLoadingView(getContext(), 2);
        loadingView.setBottomPadding(DimenUtil.dpToPx(120));
        // With delayed hide set, the view may stay briefly after the view model turns loading off.
        loadingView.setDelayHide(true);
        loadingView.setLoadingText(ResourceUtil.getString(R.string.TranslateOutlineResultWindow_ebdd57ce));
        getLayerContainer().addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initEmptyBottomLayer(Context context) {
        // The panel is 170dp high and bottom-aligned, the same height the image layer reserves as
        // its bottom margin.
        emptyBottomView = new OutlineEmptyBottomView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(170f)
        );
        params.gravity = Gravity.BOTTOM;
        getLayerContainer().addView(emptyBottomView, params);
    }

    /**
     * The camera lifecycle callbacks do nothing; the window reacts only through its view model
     * observers.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onStop4() {

    }

    @Override
    public void onCreate2() {

    }

    /**
     * Both page identifiers are fixed strings and do not depend on the current image or result
     * state.
     */
    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    @Override
    public String getPageName() {
        return "page_trans_outline";
    }
}
