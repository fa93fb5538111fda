/*
 * Hosts a pull-up result sheet with two web pages, an identify page at index 0 and a word page at
 * index 1, in a ViewPager, plus an optional recommendation bar above the sheet. Tab clicks, the
 * page change listener and view model events all funnel into selectTab, which stores the page
 * index in the view model; getCurrentWebView later reads that index back. Vertical drags move the
 * sheet through translationY, and the remaining visible height is pushed into the word page's web
 * view height by syncWordWebScroll. Touch routing between the sheet, the drag helper and the web
 * views is decided in interceptTouchEvent and onInterceptTouch, using per-gesture flags that
 * ACTION_DOWN resets.
 */
package com.alrivik.feature.study.main.universal.result.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.universal.result.RecommendItemHelper;
import com.alrivik.feature.study.main.universal.result.UniversalResultContent;
import com.alrivik.feature.study.main.universal.result.UniversalResultHelper;
import com.alrivik.feature.study.main.universal.result.UniversalResultStats;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.alrivik.feature.study.main.universal.result.UniversalResultWindow;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.model.SettingFlags;
import com.alrivik.popwebview.PopLayerContent;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

import cms.CmsConfig;
import dimens.DimenUtil;
import app.util.AppContext;
import drag.DragHelper;
import ui.drawable.ShapeDrawables;
import cameraparams.CameraParamKeysHolder;

@SuppressLint("ViewConstructor")
public class WebViewResultViewPager extends FrameLayout implements PopLayerContent, UniversalResultContent {
    /**
     * Holds exactly two layouts in page order, identify first and word second; the adapter, the
     * index getters and getCurrentWebView all index into this list.
     */
    private final List<WebViewResultLayout> webViewLayouts = new ArrayList<>();
    private final UniversalResultViewModel viewModel;
    private final CameraResultState.ResultConfigProvider resultConfigProvider;
    private View rootView;
    private View containerView;
    private TextView universalTab;
    private TextView wordTab;
    private View universalIndicator;
    private View wordIndicator;
    private View dragHandle;
    private ViewPager webViewPager;
    private View recommendLayout;
    private TextView recommendTipsText;
    private LinearLayout recommendContent;
    private FrameLayout singleIconContainer;
    private ImageView singleIcon;
    private List<String> recommendData;
    private PopWebViewLayer popWebViewLayer;
    private boolean ocrReady = false;
    private final DragHelper dragHelper;
    /**
     * Raw screen Y of the latest ACTION_DOWN, recorded in dispatchTouchEvent and handed to
     * DragHelper as the drag offset.
     */
    public float rawTouchY;
    /**
     * Set when the current gesture went down outside the word web view area, so the rest of that
     * gesture is not claimed for the web view.
     */
    private boolean touchDownHandled;
    /**
     * True from a down outside the word web area until the gesture ends or a drag starts; while
     * drag is disabled it blocks syncWordWebScroll so the MATCH_PARENT height set on down is kept.
     */
    private boolean pendingScroll;
    /**
     * Set once the current gesture is claimed for the word web view, so later events of that
     * gesture are claimed without recomputing the hit area.
     */
    private boolean touchInWebArea;
    /**
     * Last translation that triggered a height sync; zero means none yet, which also disables the
     * downward clamp in setTranslationY.
     */
    private float lastTranslationY;

    public WebViewResultViewPager(@NonNull Activity context, UniversalResultViewModel viewModel, UniversalResultWindow window, UniversalResultHelper resultHelper, CameraResultState.ResultConfigProvider resultConfigProvider) {
        super(context);
        this.viewModel = viewModel;
        this.resultConfigProvider = resultConfigProvider;
        rootView = View.inflate(context, R.layout.layout_universal_pop_result, null);
        containerView = rootView.findViewById(R.id.container);
        universalTab = rootView.findViewById(R.id.tv_tab_universal);
        wordTab = rootView.findViewById(R.id.tv_tab_word);
        universalIndicator = rootView.findViewById(R.id.line_univsersal);
        wordIndicator = rootView.findViewById(R.id.line_word);
        dragHandle = rootView.findViewById(R.id.ll_top_drag);
        universalIndicator.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#0D53FF"), 2.0f));
        wordIndicator.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#0D53FF"), 2.0f));
        // Identify page, created with the URL chosen for the current mode; its retry goes through
        // the view model so that the observer registered in bindHelper handles it.
        WebViewResultLayout layout1 = new WebViewResultLayout(getContext(), getIdentifyHtmlUrl(), window.getLayerContainer(), false, -1, DimenUtil.dpToPx(68.0f), this::getTopOffset);
        layout1.setOnRetryLoadListener(this::retryLoadWebView);
        webViewLayouts.add(layout1);
        // Word page; copied text from it becomes the search query in the view model.
        WebViewResultLayout layout3 = new WebViewResultLayout(getContext(), getWordHtmlUrl(), window.getLayerContainer(), true, -1, 0, this::getTopOffset);
        layout3.setCopyValueCallBack(text -> viewModel.getSearchQuery().setValue(text));
        webViewLayouts.add(layout3);
        webViewPager = rootView.findViewById(R.id.webview_paper);
        webViewPager.setAdapter(new WebViewPagerAdapter());
        webViewPager.setOnPageChangeListener(new ToolPanelNavigator(this));
        webViewPager.setCurrentItem(0);
        // Called directly because setting item 0 on a fresh pager does not raise a page-selected
        // event, and getCurrentWebView needs a page index in the view model.
        selectTab(0);
        universalTab.setOnClickListener(v -> webViewPager.setCurrentItem(0));
        wordTab.setOnClickListener(v -> webViewPager.setCurrentItem(1));
        // A detail text of "1" switches the pager to the word page; the page change listener then
        // selects the tab.
        viewModel.getDetailText().observeDataForever(translationData -> {
            if ("1".equals(translationData)) {
                webViewPager.setCurrentItem(1);
            }
        });
        containerView.setBackground(createRoundedDrawable(DimenUtil.dpToPx(24.0f)));

        initRecommendLayout();

        addView(rootView);
        // A change in result count can change whether the word web view should be sized, so the
        // height is resynced.
        viewModel.getItemsCountLiveData().observe(resultHelper.getLifecycleOwner(), resultSize -> syncWordWebScroll());

        DragHelper.DragCallback callback = new DragHelper.DragCallback() {
            @Override
            public void onDragStart() {
                resultHelper.getDragStats().reportDragStart();
                // Hides the word page's free-copy menu so it does not stay over content while the
                // sheet moves.
                getWordOCRWebView().hideFreeCopyMenu();
                // Clears a pending scroll so the sync below is not blocked by a gesture that has
                // turned into a drag.
                pendingScroll = false;
                syncWordWebScroll();
            }

            @Override
            public void onDragEnd() {
                resultHelper.getDragStats().reportDragEnd();
                syncWordWebScroll();
            }

            @Override
            public float getDragOffset() {
                return rawTouchY;
            }

            @Override
            public void setTranslationY(float translationY) {
                // Calls FrameLayout's setter directly, so drag-driven moves bypass this class's
                // override, its downward clamp and its word lookup update.
                WebViewResultViewPager.super.setTranslationY(translationY);
            }
        };
        dragHelper = new DragHelper(context, this, callback);
    }

    /**
     * Resizes the word web view to the sheet's visible content height, only while the word page is
     * shown and there is at least one result. When drag is disabled, a pending scroll from the
     * current gesture suppresses the resize so the full-height web view stays until the gesture
     * ends.
     */
    private void syncWordWebScroll() {
        final Integer resultSize = viewModel.getItemsCountLiveData().getValue();
        if ((DragHelper.isDragEnabled() || !pendingScroll)
                && resultSize != null && resultSize > 0
                && webViewPager.getCurrentItem() == 1) {
            final float layerHeight = computeWordSheetTop(getTranslationY());
            getWordOCRWebView().setWebViewHeight((int) layerHeight);
        }
    }


    /**
     * Finds the recommendation bar views, starts the bar hidden and wires its close button; the
     * bar is shown again only by setRecommendData.
     */
    private void initRecommendLayout() {
        recommendLayout = rootView.findViewById(R.id.ll_recommend);
        View deleteImg = rootView.findViewById(R.id.iv_delete);
        recommendTipsText = rootView.findViewById(R.id.tv_recommend_tips);
        recommendContent = rootView.findViewById(R.id.ll_recommend_content);
        singleIconContainer = rootView.findViewById(R.id.lt_single_icon);
        singleIcon = rootView.findViewById(R.id.iv_single_icon);
        hideRecommendView();
        deleteImg.setOnClickListener(v -> {
            animateRecommendView(false);
            // Stats are reported off the UI thread with the first and second recommendation keys
            // and the item count; with one item the second key is taken from an empty string.
            ThreadManager.execute(() -> {
                if (recommendData != null && recommendData.size() > 0) {
                    String firstItem = RecommendItemHelper.getRecommendKey(recommendData.get(0));
                    String secondItem = RecommendItemHelper.getRecommendKey(recommendData.size() == 1 ? "" : recommendData.get(1));
                    String totalCount = String.valueOf(recommendData.size());
                    UniversalResultStats.reportSugToolOffClick(
                            resultConfigProvider,
                            viewModel, totalCount, firstItem, secondItem);
                }
            });
        });
        // A new answer item slides the recommendation bar away.
        viewModel.getAnswerItem().observeDataForever(studyEvent -> {
            animateRecommendView(false);
        });
    }

    /**
     * Slides the recommendation bar between 84dp below its place and its place over 300 ms; a hide
     * ends by making the bar GONE and collapsing the layout offsets, so the bar stays laid out
     * while sliding out.
     */
    private void animateRecommendView(boolean show) {
        float from = show ? DimenUtil.dpToPx(84.0f) : 0f;
        float to = show ? 0f : DimenUtil.dpToPx(84.0f);
        ObjectAnimator translation = ObjectAnimator.ofFloat(recommendLayout, View.TRANSLATION_Y, from, to);
        translation.setDuration(300);
        translation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) {
                    hideRecommendView();
                }
            }
        });
        translation.start();
    }

    /**
     * Returns the height left for the word web view: view height minus translation, minus the drag
     * top offset when drag is enabled, minus 60dp for a visible recommendation bar, minus 68dp for
     * the word lookup tips when lookup is on and drag is disabled, minus the drag handle. Example
     * at density 3: 2000 - 500 - 180 - 204 - 90 = 1026 px.
     */
    private float computeWordSheetTop(float translationY) {
        float layerHeight = getHeight() - translationY - (DragHelper.isDragEnabled() ? dragHelper.getDragTopOffset() : 0);
        final boolean hasOCRTips = viewModel.getWordLookupEnabled().getValue() == Boolean.TRUE && !DragHelper.isDragEnabled();
        final int recommendHeight = recommendLayout.getVisibility() == View.VISIBLE ? DimenUtil.dpToPx(60.0f) : 0;
        layerHeight -= recommendHeight;
        layerHeight -= (hasOCRTips ? DimenUtil.dpToPx(68.0f) : 0);
        layerHeight -= dragHandle.getHeight();
        return layerHeight;
    }

    /**
     * Collapsing the offsets here keeps the container margins in step with the bar's visibility,
     * since computeWordSheetTop, getTopOffset and the touch checks all read that visibility.
     */
    private void hideRecommendView() {
        recommendLayout.setVisibility(GONE);
        recommendLayout.setBackgroundColor(Color.TRANSPARENT);
        updateLayoutOffsets(false);
    }

    /**
     * Builds a white shape whose top-left and top-right corners use the radius while the bottom
     * corners stay square; the radii array holds x,y pairs for top-left, top-right, bottom-right
     * and bottom-left.
     */
    public static Drawable createRoundedDrawable(float radius) {
        float[] outerRadii = new float[]{radius, radius, radius, radius,
                0, 0, 0, 0};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);

        Paint paint = drawable.getPaint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        return drawable;
    }

    /** Lets the page change listener select the tab of the page shown. */
    static void selectTab(WebViewResultViewPager pager, int index) {
        pager.selectTab(index);
    }

    /**
     * Stores the index in the view model before styling, since getCurrentWebView reads it. Index 0
     * or 1 brightens that tab to 86% black and shows its indicator, dims the other to 60%; any
     * other index only updates the stored value. Showing the word page also resyncs its web view
     * height.
     */
    private void selectTab(int index) {
        viewModel.getPageIndex().setValue(index);
        if (index == 0) {
            universalTab.setTextColor(ColorUtils2.withAlpha(0.86f, Color.BLACK));
            wordTab.setTextColor(ColorUtils2.withAlpha(0.6f, Color.BLACK));
            universalIndicator.setVisibility(View.VISIBLE);
            wordIndicator.setVisibility(View.GONE);
        } else if (index == 1) {
            universalTab.setTextColor(ColorUtils2.withAlpha(0.6f, Color.BLACK));
            wordTab.setTextColor(ColorUtils2.withAlpha(0.86f, Color.BLACK));
            universalIndicator.setVisibility(View.GONE);
            wordIndicator.setVisibility(View.VISIBLE);
        }
        if (index == 1) {
            syncWordWebScroll();
        }
    }

    /**
     * Applies one of two layouts: expanded when the recommendation bar is shown, with a 60dp
     * container margin, a 40dp sheet margin and a 210dp touch offset, or collapsed with 0, 100dp
     * and 150dp. The pop layer offsets are rebuilt too; the screen offset is half the display
     * height in dp plus 65 or 35.
     */
    private void updateLayoutOffsets(boolean expand) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerView.getLayoutParams();
        // Both layout params can be null before the view is attached, and in that case that part
        // of the update is skipped.
        if (params != null) {
            params.topMargin = expand ? DimenUtil.dpToPx(60.0f) : 0;
            containerView.setLayoutParams(params);
        }
        FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (currentParams != null) {
            currentParams.topMargin = DimenUtil.dpToPx(expand ? 40.0f : 100.0f);
            setLayoutParams(currentParams);
        }
        if (popWebViewLayer != null && popWebViewLayer.getTouchHandler() != null) {
            popWebViewLayer.getTouchHandler()
                    .setTouchOffset(DimenUtil.dpToPx(expand ? 210.0f : 150.0f));
            long offset_image = PopWebViewLayer.encodeOffset(2,
                    expand ? 60 : 0);
            long offset_screen = PopWebViewLayer.encodeOffset(1,
                    ResourceUtil.pxToDp(AppContext.getDisplayMetrics().heightPixels / 2) + (expand ? 65 : 35));
            long offset_pic = PopWebViewLayer.encodeOffset(1, 0);
            popWebViewLayer.setOffsets(offset_image, offset_screen, offset_pic);
        }
    }

    /**
     * Sends an empty web view item; bindHelper's observer turns it into reloadCurrentWebView.
     */
    private void retryLoadWebView(Void value) {
        viewModel.getWebViewItem().sendData(null);
    }


    /**
     * In goods mode the URL comes from CMS with a settings flag as fallback; otherwise a fixed URL
     * is used.
     */
    public static String getIdentifyHtmlUrl() {
        if (UniversalResultHelper.isGoodsMode()) {
            return CmsConfig.getCmsString("cms_universal_goods_html_url", SettingFlags.getStringValue("camera_universal_goods_url", "https://vt.app.example/blm/app-lens-460/result?uc_biz_str=OPT%3aNIGHT_MODE_MASK%400&webCompass=true"));
        }
        return "https://search.app.example/api/rest?format=json";
    }

    /**
     * The CMS value wins; without one, the publish environment uses its own URL and other
     * environments use the settings flag value.
     */
    public static String getWordHtmlUrl() {
        String defaultUrl = SettingFlags.getStringValue("camera_universal_word_url", "https://vt.app.example/blm/app-lens-460/word?uc_biz_str=OPT%3aNIGHT_MODE_MASK%400&webCompass=true");
        String cmsUrl = CmsConfig.getCmsString("cms_universal_word_html_url",
                CameraDevSettings.isPubEnv() ? "https://pub-vt.app.example/blm/app-lens-460/word?uc_biz_str=OPT%3aNIGHT_MODE_MASK%400&webCompass=true" : defaultUrl);
        return cmsUrl;
    }

    /** The retry of a page goes through the view model's web view item: it reloads the page shown. */
    public void bindHelper(UniversalResultHelper helper) {
        viewModel.getWebViewItem().observeData(helper.getLifecycleOwner(), event -> reloadCurrentWebView());
    }

    /**
     * Selects the tab directly as well, because setCurrentItem on the page already shown raises no
     * page-selected event.
     */
    public void showWordPage() {
        webViewPager.setCurrentItem(1);
        selectTab(1);
    }

    @Override
    public int onInterceptTouch(MotionEvent e) {
        if (webViewPager.getCurrentItem() == 1) {
            return 0;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            float top = e.getY();
            top -= getTranslationY();
            top -= lp.topMargin;
            top -= recommendLayout.getVisibility() == VISIBLE ? DimenUtil.dpToPx(60.0f) : 0;
            float dragHandleHeight = dragHandle.getHeight();
            if (top < dragHandleHeight) {
                return 0;
            }
        }
        return getCurrentWebView().getPageScrollY(e);
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return null;
    }

    @Override
    public void destroy() {
        for (WebViewResultLayout layout : webViewLayouts) {
            layout.destroy();
        }
    }

    @Override
    public void reloadCurrentWebView() {
        getCurrentWebView().resetScroll();
    }

    @Override
    public boolean consumeTouchEvent(MotionEvent e) {
        return false;
    }

    @NonNull
    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public boolean isDisableDrag() {
        return false;
    }

    @Override
    public boolean interceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            touchDownHandled = false;
            touchInWebArea = false;
        }
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pendingScroll) {
                pendingScroll = false;
                syncWordWebScroll();
            }
        }
        if (webViewPager.getCurrentItem() == 1) {
            Integer resultCount = viewModel.getItemsCountLiveData().getValue();
            if (resultCount != null && resultCount != 0) {
                if (touchDownHandled) {
                    return false;
                }
                if (touchInWebArea) {
                    return true;
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
                if (lp != null) {
                    float top = e.getY();
                    top -= getTranslationY();
                    top -= lp.topMargin;
                    top -= recommendLayout.getVisibility() == VISIBLE ? DimenUtil.dpToPx(60.0f) : 0;
                    // Falls back to 300dp when the word page has no web view yet.
                    float webViewHeight = DimenUtil.dpToPx(300.0f);
                    View webView = getWordOCRWebView().getWebView();
                    if (webView != null) {
                        webViewHeight = webView.getHeight();
                    }
                    float offsetY = dragHandle.getHeight();
                    // touches inside the word web view area are kept for the web view
                    if (top > offsetY && top < offsetY + webViewHeight) {
                        touchInWebArea = true;
                        return true;
                    } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDownHandled = true;
                        // The first outside down of a gesture sets the pending scroll; with drag
                        // disabled the word web view is also stretched to MATCH_PARENT until the
                        // gesture ends.
                        if (!pendingScroll) {
                            pendingScroll = true;
                            if (!DragHelper.isDragEnabled()) {
                                Integer currentCount = viewModel.getItemsCountLiveData().getValue();
                                if (currentCount != null && currentCount > 0 && webViewPager.getCurrentItem() == 1) {
                                    getWordOCRWebView().setWebViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isWebViewReady() {
        return getCurrentWebView().isWebViewReady();
    }

    @Override
    public int getJSDispatcherID() {
        return getCurrentWebView().getJSDispatcherID();
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            rawTouchY = e.getRawY();
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Passes the layer to both pages; updateLayoutOffsets also needs it stored here to adjust its
     * touch handler.
     */
    public void setPopWebViewLayer(PopWebViewLayer popWebViewLayer) {
        this.popWebViewLayer = popWebViewLayer;
        for (WebViewResultLayout webViewResultLayout : webViewLayouts) {
            webViewResultLayout.setPopWebViewLayer(popWebViewLayer);
        }
    }

    /**
     * Shows the recommendation bar for the given items. Null, empty or unchanged lists are
     * ignored, and when scanning is hidden by config the scan item is removed from the caller's
     * list. One item shows its icon, tip and a full-label button; several show a common tip and up
     * to two icon buttons. The bar then slides in.
     */
    public void setRecommendData(List<String> recommendData) {
        if (recommendData == null || recommendData.isEmpty()) {
            return;
        }
        if (isSame(this.recommendData, recommendData)) {
            return;
        }
        Boolean isHideScan = resultConfigProvider.getConfigValue(CameraParamKeysHolder.hideScanDocument, false);
        if (isHideScan == Boolean.TRUE) {
            recommendData.remove("scan_document");
            if (recommendData.isEmpty()) {
                return;
            }
        }
        this.recommendData = recommendData;
        final boolean singleItem = recommendData.size() == 1;
        // With one item and no icon resource the method returns with the list already stored, so
        // the bar stays as it was.
        if (singleItem) {
            Integer resId = RecommendItemHelper.getRecommendIconRes(recommendData.get(0));
            if (resId == null) {
                return;
            }
            singleIcon.setImageResource(resId);
            singleIconContainer.setVisibility(VISIBLE);
            singleIconContainer.setBackground(ShapeDrawables.createRoundRect(Color.WHITE, 16.0f));
            recommendTipsText.setText(RecommendItemHelper.getTipText(recommendData.get(0)));
        } else {
            singleIconContainer.setVisibility(GONE);
            recommendTipsText.setText(ResourceUtil.getString(R.string.WebViewResultViewPager_ba0cdd78));
        }
        recommendLayout.setVisibility(VISIBLE);
        updateLayoutOffsets(true);

        final Drawable d = ShapeDrawables.createGradient(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new float[]{16, 16, 0, 0},
                ColorUtils2.withAlpha(0.90f, Color.parseColor("#222222")),
                ColorUtils2.withAlpha(0.90f, Color.parseColor("#666666")));
        recommendLayout.setBackground(d);
        // At most two buttons are added; items without an icon are skipped and do not count toward
        // the two.
        recommendContent.removeAllViews();
        for (String recommendItem : recommendData) {
            if (recommendContent.getChildCount() == 2) {
                break;
            }
            Integer resId = RecommendItemHelper.getRecommendIconRes(recommendItem);
            if (resId == null) {
                continue;
            }
            View itemView = null;
            if (singleItem) {
                itemView = createButton(recommendItem);
            } else {
                itemView = createIcon(recommendItem, resId);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    DimenUtil.dpToPx(singleItem ? 28.0f : 32.0f));
            lp.leftMargin = DimenUtil.dpToPx(8.0f);
            lp.rightMargin = DimenUtil.dpToPx(8.0f);

            recommendContent.addView(itemView, lp);
        }
        animateRecommendView(true);
    }

    /**
     * Builds a 24dp icon plus short label on a white rounded background; a click sends the item
     * through the view model's error message channel.
     */
    private View createIcon(String recommendItem, int resId) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f)));
        TextView textView = new TextView(getContext());
        textView.setText(RecommendItemHelper.getShortLabel(recommendItem));
        textView.setTextColor(Color.parseColor("#DB000000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
        LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLP.leftMargin = DimenUtil.dpToPx(4.0f);
        linearLayout.addView(textView, textViewLP);
        linearLayout.setPadding(DimenUtil.dpToPx(10.0f), 0, DimenUtil.dpToPx(10.0f), 0);
        linearLayout.setBackground(ShapeDrawables.createRoundRect(Color.WHITE, 6.0f));
        linearLayout.setOnClickListener(v -> {
            viewModel.getErrorMessage().sendData(recommendItem);
        });
        return linearLayout;
    }

    /**
     * Same look as createIcon but text only with the full label, used when the bar holds a single
     * item.
     */
    private View createButton(String recommendItem) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(getContext());
        textView.setText(RecommendItemHelper.getFullLabel(recommendItem));
        textView.setTextColor(Color.parseColor("#DB000000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));

        LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLP.leftMargin = DimenUtil.dpToPx(4.0f);
        linearLayout.addView(textView, textViewLP);
        linearLayout.setPadding(DimenUtil.dpToPx(10.0f), 0, DimenUtil.dpToPx(10.0f), 0);
        linearLayout.setBackground(ShapeDrawables.createRoundRect(Color.WHITE, 6.0f));
        linearLayout.setOnClickListener(v -> {
            viewModel.getErrorMessage().sendData(recommendItem);
        });
        return linearLayout;
    }

    /**
     * Compares in order with TextUtils.equals; a null first list counts as different, and the
     * second list must not be null.
     */
    private static boolean isSame(List<String> list1, List<String> list2) {
        if (list1 == null || list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!TextUtils.equals(list1.get(i), list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public float getTranslationY() {
        return super.getTranslationY();
    }

    @Override
    public void setTranslationY(float translationY) {
        if (!DragHelper.isDragEnabled()) {
            // ignore
        } else if (lastTranslationY != 0 && translationY > lastTranslationY) {
            float layerHeight = computeWordSheetTop(translationY);
            if (layerHeight < DimenUtil.dpToPx(80.0f)) {
                return;
            }
        }
        super.setTranslationY(translationY);
        final float position = getHeight() - translationY;
        float threshold = DimenUtil.dpToPx(recommendLayout.getVisibility() == View.VISIBLE ? 220.0f : 160.0f);
        final boolean disableSearch = viewModel.getWordLookupEnabled().getValue() != Boolean.valueOf(position > threshold);
        viewModel.getWordLookupEnabled().setValue(position > threshold ? true : false);
        if (disableSearch || Math.abs(lastTranslationY - translationY) > 1) {
            lastTranslationY = translationY;
            syncWordWebScroll();
        }
    }

    /**
     * Returns the sheet top on screen as top margin plus translation, plus 80dp while the bar is
     * visible; the pages receive it as a supplier and read it when they need it.
     */
    public float getTopOffset() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        float offset = recommendLayout.getVisibility() == View.VISIBLE ? DimenUtil.dpToPx(80.0f) : 0;
        return lp != null ? (int) (lp.topMargin + getTranslationY() + offset) : (int) getTranslationY() + offset;
    }

    /**
     * Logs when the list is short but still reads index 0.
     */
    public WebViewResultLayout getIdentifyWebView() {
        if (webViewLayouts.size() < 2) {
            Logger2.error("mWebViewResultList size error");
        }
        return webViewLayouts.get(0);
    }

    public WebViewResultLayout getWordOCRWebView() {
        if (webViewLayouts.size() < 2) {
            Logger2.error("mWebViewResultList size error");
        }
        return webViewLayouts.get(1);
    }


    /**
     * Follows the page index stored by selectTab and returns null while none has been stored.
     */
    public WebViewResultLayout getCurrentWebView() {
        Integer pageIndex = viewModel.getPageIndex().getValue();
        return pageIndex == null ? null : webViewLayouts.get(pageIndex);
    }

    /**
     * Serves the two prebuilt layouts instead of creating pages, so pages keep their state when
     * the pager drops and restores them.
     */
    public class WebViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return webViewLayouts.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Positions 2 and above have no layout in this list and are ignored.
            if (position >= 2) {
                return;
            }
            container.removeView(webViewLayouts.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WebViewResultLayout webView = webViewLayouts.get(position);
            // Removing first keeps addView from failing when the pager re-instantiates a layout
            // that is still attached.
            container.removeView(webView);
            container.addView(webView);
            return webView;
        }
    }
}
