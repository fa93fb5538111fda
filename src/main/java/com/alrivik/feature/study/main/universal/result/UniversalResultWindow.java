/*
 * Shows a captured image as an interactive result screen: a zoomable preview with word boxes, a
 * crop overlay, web result panels, a back button and a bottom bar, all driven by a shared view
 * model. The constructor adds the child views in a fixed order and then subscribes observers to
 * view-model streams, tied to the controller's lifecycle owner. The page index is the main switch:
 * page 0 shows the crop overlay over the full result bitmap with answer boxes, and page 1 hides it
 * and binds the cropped bitmap with word rectangles. Crop callbacks push the cropped bitmap and
 * matrix values back into the view model. Before each step, the code checks whether the
 * instrumentation hook supports a string key; if it does, the call goes to the hook instead of the
 * default code.
 */
package com.alrivik.feature.study.main.universal.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.universal.result.widget.QRResultToastLayout;
import com.alrivik.feature.study.main.universal.result.widget.UniversalResultBottomLayout;
import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;
import com.alrivik.feature.study.main.universal.result.widget.crop.UniversalResultCropView;
import com.alrivik.feature.study.main.universal.result.widget.preview.UniversalPreviewImageView;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.prodialog.TwoButtonDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appcontext.AppContextHolder;
import crop.CropFinishListener;
import ui.drawable.ShapeDrawables;
import app.study.camera2.StudyCameraLifecycleListener;
import message.MessageBus;
import ocr.OcrTextItem;
import studystate.StudyState;
import cameraparams.CameraParamKeys;
import app.camera.contract.ExtendedPageInfo;
import util.DimenUtil;

/**
 * Window for universal result
 *
 */
@SuppressLint("ViewConstructor")
public class UniversalResultWindow extends AbsWindow implements CropFinishListener, StudyCameraLifecycleListener , ExtendedPageInfo {
    /**
     * Instrumentation hook checked before each replaceable block. When InstrumentAPI.support
     * accepts a key, that block's default code is skipped and the hook receives this window plus
     * any arguments. Each block copies the field into a local first, so the check and the dispatch
     * use the same value. Static, so one value covers every window of this class.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Null until the first share-link message arrives. The share-link observer then creates it,
     * adds it on top of the layer container and reuses it afterwards.
     */
    protected CameraLoadingView loadingView;
    // written and read by the listener classes of this package
    boolean finished;
    /**
     * Created before cropView, because cropView takes this view as its zoom-move target. Observers
     * set its bitmap, word boxes, mask and highlight.
     */
    private UniversalPreviewImageView previewImageView;
    /**
     * Added after previewImageView, so it sits above the preview. Its crop rectangle is read when
     * binding page-1 bitmaps and in both crop callbacks.
     */
    private UniversalResultCropView cropView;
    private final Activity activity;
    /**
     * Supplies the result bitmap, the cache entry, the config values and the stat params used
     * throughout.
     */
    private final CameraResultState.ResultConfigProvider resultData;
    private final UniversalResultViewModel viewModel;
    private final UniversalResultHelper controller;
    /**
     * Created once in hook block "7". Later blocks and observers call it without a null check, so
     * block "7" must run before them. Released in onStop4.
     */
    private BackupActionIconClickListener webManager;

    /**
     * Bound to the looper of the constructing thread. Every page-index change calls
     * removeCallbacksAndMessages(null), so every task queued here, throttled binds and box
     * restores alike, is dropped on a page switch.
     */
    private final Handler handler = new Handler();

    /**
     * Makes sure the bitmap observer for page 1 is registered only once, on the first switch to a
     * non-zero page.
     */
    private boolean hasObserver;
    /**
     * Time in milliseconds of the last bitmap bind to the preview. It throttles rebinds to one per
     * 600 ms on page 0 and one per 300 ms on page 1.
     */
    private long lastBindTime;

    /**
     * Builds the whole view tree and subscribes every observer in one pass. Each subscription uses
     * controller.getLifecycleOwner(), so the observers stop when that owner stops, not when this
     * view detaches.
     */
    public UniversalResultWindow(Activity activity, CameraResultState.ResultConfigProvider resultData,
                                 UniversalResultViewModel viewModel,
                                 UniversalResultHelper controller) {
        super(activity);
        this.activity = activity;
        this.resultData = resultData;
        this.viewModel = viewModel;
        this.controller = controller;
        setWindowNickName("universal_result");
        setWindowGroup("camera");
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.BLACK);
        mStatusBarParam.setStatusBarColor(Color.WHITE);
        setStatusBarShow(false);
        setWindowStatusBarMode(1);

        // Recolours the navigation bar with dark icons. onStop4 restores it.
        NavigationBarManager.getInstance().setNavigationBarColor(activity, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);
        ISurgeon surgeon = $surgeonFlag;
        // When key "1" is supported, the hook takes over all setup. Otherwise the steps below run
        // in order, and each one can be replaced on its own key.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // Registering here is what delivers onStop4 and the other lifecycle calls to this
            // window.
            controller.registerLifecycleListener(this);
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
            } else {
                Context context = getContext();
                previewImageView = new UniversalPreviewImageView(context);
                previewImageView.setCropFinishListener(this);
                // The preview reports view-bound changes to UniversalResultWindowHolder, which
                // receives this window.
                previewImageView.setViewBoundChangeListener(new UniversalResultWindowHolder(this));
                // Writes Pair(b, FALSE). The pair-flag observer ignores any pair whose second
                // value is not TRUE, so this records the state without pushing it back into
                // setAllCheckState.
                previewImageView.setCancelAllCheckListener(b -> {
                    viewModel.getPairFlagLiveData().setValue(new Pair<>(b, Boolean.FALSE));
                });
                previewImageView.setWordBoxFocusChangeListener(positionDesc -> {
                    viewModel.getPageTitle().sendData(positionDesc);
                });
                // A box checked by code, not by hand, resets the web word selection and reports
                // the click on a background thread. A manual click on page 0, or on an unset page
                // index, with a single solo box sends "1" to detailText. When the page then
                // switches to 1, that value is consumed in place of select-all.
                previewImageView.setWordBoxCheckedListener(((list, soloRectF, doPreview, triggerByManualClick) -> {
                    if (!triggerByManualClick) {
                        webManager.resetWordSelection();
                        ThreadManager.execute(
                            () -> UniversalResultStats.reportGoodsResultTextClick(resultData, viewModel));
                    } else {
                        Integer integer = viewModel.getPageIndex().getValue();
                        if (integer == null || integer == 0) {
                            if (soloRectF != null) {
                                viewModel.getDetailText().sendData("1");
                            }
                        }
                        // Publishes the checked items together with the solo box's text, or null
                        // when there is no solo box.
                        viewModel.getSelectionEvents().sendData(
                            new Pair<>(list, soloRectF == null ? null : soloRectF.getText()));
                        if (doPreview) {
                            ThreadManager.execute(
                                    () -> UniversalResultStats.reportOcrResultTextClick(resultData, viewModel));
                        }
                    }
                }));
                previewImageView.setOnPicChangeListener(new KeyboardScene(this));
                // Deleting a box and reselecting goes through a confirmation dialog first. The box
                // is reselected only after the yes button.
                previewImageView.setOnDeleteBoxReSelectListener(input -> showReSelectWarnDialog(input));
                previewImageView.setQuitEditModeListener(() -> viewModel.getContentItem().sendData(null));
                // The preview fills the layer but leaves 170 dp at the bottom. The crop view uses
                // identical params, so crop rectangles in view coordinates line up with the
                // preview.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.TOP;
                layoutParams.bottomMargin = DimenUtil.dpToPx(170.0F);
                getLayerContainer().addView(previewImageView, layoutParams);
            }
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this});
            } else {
                // Gets previewImageView as its zoom-move target. Like the preview, it reports crop
                // finish to this window's onCropFinished.
                cropView = new UniversalResultCropView(getContext());
                cropView.setIZoomMoveImageView(previewImageView);
                cropView.setOnPicChangeListener(new TabConfigEntry(this));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.TOP;
                layoutParams.bottomMargin = DimenUtil.dpToPx(170.0F);
                getLayerContainer().addView(cropView, layoutParams);
                cropView.setCropFinishListener(this);
            }
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this});
            } else {
                // Draws a 24 dp back icon centred in a 32 dp rounded box filled at 60% white
                // alpha, placed 20 dp from the left and 47 dp from the top. A tap sends a null
                // item event.
                int bottomEdge = DimenUtil.dpToPx(24.0F);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bottomEdge, bottomEdge);
                FrameLayout btnParent = new FrameLayout(getContext());
                ImageView backButton = new ImageView(getContext());
                backButton.setImageResource(R.drawable.iv_common_back);
                layoutParams.gravity = Gravity.CENTER;
                btnParent.addView(backButton, layoutParams);
                btnParent.setBackground(ShapeDrawables.createRoundRect(ColorUtils2.applyAlpha(0.6f, Color.parseColor("#FFFFFF")), 16.0F));
                bottomEdge = DimenUtil.dpToPx(32.0F);
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(bottomEdge, bottomEdge);
                layoutParams1.leftMargin = DimenUtil.dpToPx(20.0F);
                layoutParams1.topMargin = DimenUtil.dpToPx(47.0F);
                getLayerContainer().addView(btnParent, layoutParams1);
                backButton.setOnClickListener(v -> {
                    viewModel.getItemEvents().sendData(null);
                });
            }
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                surgeon.surgeon$dispatch("7", new Object[]{this});
            } else {
                // Creates the manager only when absent. It then initialises it, binds the result
                // panel to the controller and registers both web views for lifecycle calls.
                if (webManager == null) {
                    FrameLayout frameLayout = getLayerContainer();
                    webManager = new BackupActionIconClickListener(activity, frameLayout, viewModel, resultData);
                    webManager.init(null, this, controller);
                    webManager.getResultPanel().bindHelper(controller);
                    controller.registerLifecycleListener(webManager.getPopWebView());
                    controller.registerLifecycleListener(webManager.getWordWebView());

                }
            }
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "8")) {
                surgeon.surgeon$dispatch("8", new Object[]{this});
            } else {
                ResultLifecycleOwner lifecycleOwner = controller.getLifecycleOwner();
                // A 68 dp bar pinned to the bottom, inside the 170 dp the preview and crop views
                // leave free.
                UniversalResultBottomLayout bottomLayout = new UniversalResultBottomLayout(activity, viewModel, resultData, lifecycleOwner);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(68.0F));
                layoutParams.gravity = Gravity.BOTTOM;
                getLayerContainer().addView(bottomLayout, layoutParams);
            }
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "13")) {
                surgeon.surgeon$dispatch("13", new Object[]{this});
            } else {
                // Calls webManager without a null check, so this relies on block "7" having
                // created it.
                webManager.setupViews();
            }

            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "12")) {
                surgeon.surgeon$dispatch("12", new Object[]{this});
            } else {
                // Wires the word web view only if one exists. TRUE on hasWebResult hides it at
                // once, FALSE shows it after 50 ms, and null does nothing.
                if (webManager.getWordWebView() != null) {
                    viewModel.getHasWebResult().observeData(controller.getLifecycleOwner(), b -> {
                        if (webManager == null || webManager.getWordWebView() == null) {
                            return;
                        }
                        if (b == Boolean.TRUE) {
                            webManager.getWordWebView().hide();
                        } else if (b == Boolean.FALSE) {
                            // Checks the view again when the delay ends, because it may be gone by
                            // then.
                            webManager.getWordWebView().postDelayed(() -> {
                                if (webManager.getWordWebView() != null) {
                                    webManager.getWordWebView().show();
                                }
                            }, 50);
                        }
                    });

                    viewModel.getOcrText().observeData(controller.getLifecycleOwner(),
                            new WordHtmlObserver(this));
                    // If the web content was not preloaded, pushes the word page URL into ocrText.
                    // The WordHtmlObserver registered just above then receives it.
                    if (!UniversalResultHelper.isWebContentPreloaded()) {
                        viewModel.getOcrText().updateData(WebViewResultViewPager.getWordHtmlUrl());
                    }
                }
            }
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "9")) {
                surgeon.surgeon$dispatch("9", new Object[]{this});
            } else {
                // Each dictionary item re-applies the result bitmap. applyResultBitmap does
                // nothing while page 1 is showing.
                viewModel.getDictionaryItem().observeData(controller.getLifecycleOwner(), n -> {
                    applyResultBitmap(resultData);
                });
                // With the identify page on, its URL is pushed into recognizedText unless already
                // preloaded, and the observer below loads it. With it off, the loading flag is set
                // true instead.
                if (UniversalResultHelper.isIdentifyPageEnabled()) {
                    if (!UniversalResultHelper.isWebContentPreloaded()) {
                        viewModel.getRecognizedText().updateData(WebViewResultViewPager.getIdentifyHtmlUrl());
                    }
                } else {
                    viewModel.getLoadingVisible().setValue(true);
                }
                // Loads the pop web view's result page for each non-null value. Success marks the
                // view model finished and shows the pop view; failure hides it.
                viewModel.getRecognizedText().observeData(controller.getLifecycleOwner(), recommendQueryId -> {
                    if (recommendQueryId == null) {
                        return;
                    }
                    ISurgeon iSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon, "11")) {
                        iSurgeon.surgeon$dispatch("11", new Object[]{UniversalResultWindow.this, recommendQueryId});
                        return;
                    }
                    // The start time is captured before loading, so the reported cost covers the
                    // whole page load. For example, a start at 1000 ms and a callback at 1450 ms
                    // report 450.
                    final long currentTimeMillis = System.currentTimeMillis();
                    if (webManager.getPopWebView() != null) {
                        webManager.getPopWebView().loadResultPage(recommendQueryId,
                                success -> {
                                    if (success) {
                                        viewModel.setFinished(true);
                                        // If loading is already visible, the pop view is shown
                                        // now. Otherwise an extra observer shows it as soon as
                                        // loadingVisible turns TRUE.
                                        if (viewModel.getLoadingVisible().getValue() == Boolean.TRUE) {
                                            refreshPopWebView();
                                        } else {
                                            viewModel.getLoadingVisible().observe(controller.getLifecycleOwner(), visible -> {
                                                if (visible == Boolean.TRUE) {
                                                    refreshPopWebView();
                                                }
                                            });
                                        }
                                        // Records the result only when a study state exists. The
                                        // business key defaults to "default" and the source to
                                        // "shoot".
                                        StudyState state = viewModel.getStateLiveData().getValue();
                                        if (state != null) {
                                            String business = resultData.getConfigValue(CameraParamKeys.KEY_BUSINESS, "default");
                                            String sourceFromParam = resultData.getConfigValue(
                                                CameraParamKeys.KEY_SOURCE_FROM,
                                                "shoot");
                                            controller.getResultRecorder().record(state, business, sourceFromParam, viewModel.getEntryTitle(), resultData.getStatParams());
                                        }
                                        ThreadManager.execute(() -> {
                                            long cost = System.currentTimeMillis() - currentTimeMillis;
                                            UniversalResultStats.reportGoodsTime(resultData, viewModel, recommendQueryId, cost);
                                        });
                                    } else {
                                        resetPopWebView();
                                    }
                                });
                    }
                });
                // A new image item hides the pop web view until a fresh result page loads.
                viewModel.getImageItem().observeData(controller.getLifecycleOwner(), network -> {
                    resetPopWebView();
                });
                viewModel.getCropRect().observeData(controller.getLifecycleOwner(), rectF -> {
                    // Hands each crop rectangle from the view model to the crop view as its
                    // starting crop.
                    cropView.setInitCrop(rectF);
                });
                // Shows a toast layout at the selection rectangle's centre. The hook receives
                // title, text and rectangle on key "10".
                viewModel.getSelectionState().observeData(controller.getLifecycleOwner(), state -> {
                    if (state == null) {
                        return;
                    }
                    ISurgeon iSurgeon = $surgeonFlag;
                    boolean support = InstrumentAPI.support(iSurgeon, "10");
                    String title = state.title;
                    String pg = state.text;
                    RectF rectF = state.rect;
                    if (support) {
                        iSurgeon.surgeon$dispatch("10", new Object[]{UniversalResultWindow.this, title, pg, rectF});
                    } else {
                        QRResultToastLayout layout = new QRResultToastLayout(getContext(), viewModel);
                        layout.setData(title, pg);
                        // The rectangle centre is used as a fraction of the real preview size.
                        // With centerY 0.5 and a real height of 1000 px, topMargin is 500 px minus
                        // 16 dp, capped at 280 dp. With centerX 0.5, real width 800 and view width
                        // 1000, leftMargin is 400 + 100 - 100 dp. Horizontal letterboxing is
                        // added; vertical offset is not.
                        float x = rectF.centerX();
                        float y = rectF.centerY();
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = Math.min((int) (y * previewImageView.getRealPreviewHeight() - DimenUtil.dpToPx(16.0F)), DimenUtil.dpToPx(280.0F));
                        layoutParams.leftMargin = (int) (x * previewImageView.getRealPreviewWidth() + (previewImageView.getWidth() - previewImageView.getRealPreviewWidth()) / 2.0F - DimenUtil.dpToPx(100.0F));
                        getLayerContainer().addView(layout, layoutParams);
                    }
                });
                // Null lists are ignored; the keywords still go to the manager when the list is
                // empty. Stats report only a non-empty list: ["a","b","c"] gives count "3" and the
                // keys for "a" and "b". A one-item list uses "" as its second word.
                viewModel.getKeywordList().observeData(controller.getLifecycleOwner(), list -> {
                    if (list == null) {
                        return;
                    }
                    webManager.setKeywords(list);
                    ThreadManager.execute(() -> {
                        if (list.size() > 0) {
                            String word1 = list.get(0);
                            word1 = RecommendItemHelper.getRecommendKey(word1);
                            String word2 = list.size() == 1 ? "" : list.get(1);
                            word2 = RecommendItemHelper.getRecommendKey(word2);
                            String count = String.valueOf(list.size());
                            UniversalResultStats.reportSugToolShow(resultData, viewModel, count, word1, word2);
                        }
                    });
                });
                // Word rectangles apply only on page 1 and only after 300 ms. Because the handler
                // is cleared on every page switch, a switch away before then cancels them.
                viewModel.getPageEvents().observeData(controller.getLifecycleOwner(), rectFList -> {
                    Integer index = viewModel.getPageIndex().getValue();
                    if (index == null || index != 1 || rectFList == null) {
                        return;
                    }
                    handler.postDelayed(() -> {
                        previewImageView.setWordRectFData(rectFList);
                        previewImageView.setShowWordBoxRect(true);
                    }, 300);
                });
                // Answer boxes apply only on page 0. They are all unchecked first, so earlier
                // selections do not show through.
                viewModel.getAnswerSections().observeData(controller.getLifecycleOwner(), answerList -> {
                    Integer index = viewModel.getPageIndex().getValue();
                    if (index == null || index != 0 || answerList == null) {
                        return;
                    }
                    for (OcrTextItem item : answerList) {
                        item.setChecked(false);
                    }
                    previewImageView.setWordBoxItems(answerList, false);
                    previewImageView.setShowWordBoxRect(true);
                });
                // Acts only on pairs whose second value is TRUE, such as the (true, true) sent
                // when entering page 1. Selecting all while a word is selected first re-sends the
                // current word selection from the button-status pair.
                viewModel.getPairFlagLiveData().observe(controller.getLifecycleOwner(), checkState -> {
                    if (checkState == null || checkState.first == null || checkState.second != Boolean.TRUE) {
                        return;
                    }
                    if (checkState.first == true && previewImageView.hasSelectedWord()) {
                        Pair<String, Integer> position = viewModel.getButtonStatusMessageLiveData().getValue();
                        if (position != null) {
                            String word = position.first;
                            int pointIndex = position.second;
                            controller.updateWordSelection(word, pointIndex, false);
                        }
                    }
                    previewImageView.setAllCheckState(checkState.first);
                });
                // A result item clears the preview mask. A result text event sets the mask with
                // the given URL.
                viewModel.getItemEvents4Result().observeData(controller.getLifecycleOwner(), t -> {
                    previewImageView.setMaskState(false, null);
                });
                viewModel.getTextEvents4Result().observeData(controller.getLifecycleOwner(), url -> {
                    previewImageView.setMaskState(true, url);
                });
                viewModel.getTextEvents().observeData(controller.getLifecycleOwner(), text -> previewImageView.highlightWord(text));
                Runnable cropViewDelay = () -> {
                    cropView.setVisibility(VISIBLE);
                };
                // Reacts to each page switch. It stops pending crop-view work, fades the crop view
                // in over 600 ms on page 0 or hides it otherwise, and clears the mask on page 0.
                // Entering page 1 either consumes a pending detailText value or requests
                // select-all.
                viewModel.getPageIndex().observe(controller.getLifecycleOwner(), index -> {
                    cropView.removeCallbacks(cropViewDelay);
                    cropView.animate().cancel();
                    boolean needUpdate = false;
                    if (index == 0) {
                        cropView.setAlpha(0);
                        cropView.setVisibility(VISIBLE);
                        cropView.animate().alpha(1).setDuration(600).start();
                    } else {
                        cropView.setVisibility(GONE);
                    }
                    Pair<Boolean, Boolean> checkState = viewModel.getPairFlagLiveData().getValue();
                    if (index == 0) {
                        previewImageView.setMaskState(false, null);
                    }
                    if (index == 1) {
                        if (viewModel.getDetailText().peekData() != null) {
                            viewModel.getDetailText().sendData(null);
                        } else {
                            viewModel.getPairFlagLiveData().setValue(new Pair<>(true, true));
                        }
                    }
                    // Word boxes are hidden on every switch. The delayed task at the end shows
                    // them again for the new page.
                    previewImageView.setShowWordBoxRect(false);
                    int currentIndex = index;
                    ISurgeon iSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon, "16")) {
                        iSurgeon.surgeon$dispatch("16",
                                new Object[]{UniversalResultWindow.this, index});
                    } else {
                        // Drops every pending bind and box restore from the previous page before
                        // scheduling new ones.
                        handler.removeCallbacksAndMessages(null);
                        previewImageView.resetBoxState();
                        // Page 0 rebinds at once if the last bind was more than 600 ms ago;
                        // otherwise it waits 600 ms. For example, a bind 200 ms ago defers the
                        // bitmap, and needUpdate then delays the box restore to 500 ms.
                        if (currentIndex == 0) {
                            long duration = System.currentTimeMillis() - lastBindTime;
                            if (duration > 600) {
                                applyResultBitmap(resultData);
                                lastBindTime = System.currentTimeMillis();
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyResultBitmap(resultData);
                                        lastBindTime = System.currentTimeMillis();
                                    }
                                }, 600);
                                needUpdate = true;
                            }
                        } else {
                            // On page 1, the bitmap and crop rectangle are captured now. Nothing
                            // binds while the bitmap is null or the controller reports the preview
                            // paused. Binds are throttled to one per 300 ms, and the last argument
                            // says whether answer sections exist.
                            Bitmap bitmap = viewModel.getBitmapLiveData().getValue();
                            RectF cropRectF = cropView.getViewCropRectF();
                            if (bitmap != null && !controller.isPreviewPaused()) {
                                long duration = System.currentTimeMillis() - lastBindTime;
                                if (duration > 300) {
                                    lastBindTime = System.currentTimeMillis();
                                    List<OcrTextItem> answer = viewModel.getAnswerSections().peekData();
                                    previewImageView.bindCropBitmap(bitmap, cropRectF, answer != null && !answer.isEmpty());
                                } else {
                                    handler.postDelayed(() -> {
                                        lastBindTime = System.currentTimeMillis();
                                        List<OcrTextItem> answer = viewModel.getAnswerSections().peekData();
                                        previewImageView.bindCropBitmap(bitmap, cropRectF, answer != null && !answer.isEmpty());
                                    }, 300);
                                    needUpdate = true;
                                }
                            }

                            // Registered once. The crop rectangle it binds with is read from the
                            // crop view each time a bitmap arrives.
                            if (!hasObserver) {
                                // Binds each later bitmap only while the page index is 1 and the
                                // bitmap is non-null. It reads the crop rectangle fresh and stamps
                                // lastBindTime.
                                hasObserver = true;
                                viewModel.getBitmapLiveData().observe(controller.getLifecycleOwner(), bmp -> {
                                    Integer i2 = viewModel.getPageIndex().getValue();
                                    if (i2 != null && i2 == 1 && bmp != null) {
                                        lastBindTime = System.currentTimeMillis();
                                        List<OcrTextItem> answer = viewModel.getAnswerSections().peekData();
                                        previewImageView.bindCropBitmap(bmp, cropView.getViewCropRectF(),
                                                answer != null && !answer.isEmpty());
                                    }
                                });
                            }
                        }
                        // Restores the boxes for the page captured in currentIndex: unchecked
                        // answer items on page 0, word rectangles on page 1. The delay is 500 ms
                        // when a bitmap bind was deferred, otherwise 300 ms.
                        handler.postDelayed(() -> {
                            List<OcrTextItem> rectFList = viewModel.getPageEvents().peekData();
                            List<OcrTextItem> answerList = viewModel.getAnswerSections().peekData();
                            if (currentIndex == 0 && answerList != null) {
                                for (OcrTextItem item : answerList) {
                                    item.setChecked(false);
                                }
                                previewImageView.setWordBoxItems(answerList, false);
                                previewImageView.setShowWordBoxRect(true);
                            } else if (currentIndex == 1 && rectFList != null) {
                                previewImageView.setWordRectFData(rectFList);
                                previewImageView.setShowWordBoxRect(true);
                            }
                        }, needUpdate ? 500 : 300);
                    }
                });
                // Reads the web page's selected text through getWordText, guarded so a missing
                // function yields false. The JSON-encoded result is unquoted, and its escaped "\n"
                // pairs become real newlines. Empty text shows a toast; otherwise it becomes the
                // search query.
                viewModel.getTranslatedItem().observeData(controller.getLifecycleOwner(), network -> {
                    if (webManager.getWordWebView() == null) {
                        return;
                    }
                    webManager.getWordWebView().evaluateJavascript("typeof window.getWordText === 'function' && window.getWordText()", word -> {
                        word = trimQuotes(word);
                        if (TextUtils.isEmpty(word)) {
                            ToastManager.getInstance().showToast(
                                ResourceUtil.getString(R.string.UniversalResultWindow_f6381b49), Toast.LENGTH_SHORT);
                            return;
                        }
                        word = word.replaceAll("\\\\n", "\n");
                        viewModel.getSearchQuery().setValue(word);
                        UniversalResultStats.reportOcrCopyClick(resultData, viewModel);
                    });
                });
                // Extracts the text the same way as the translated-item path. It then sends a
                // search-page click message carrying the text as scene, with sourceType 2.
                viewModel.getHighlightItem().observeData(controller.getLifecycleOwner(), network -> {
                    if (webManager.getWordWebView() == null) {
                        return;
                    }
                    webManager.getWordWebView().evaluateJavascript("typeof window.getWordText === 'function' && window.getWordText()", word -> {
                        word = trimQuotes(word);
                        if (TextUtils.isEmpty(word)) {
                            ToastManager.getInstance().showToast(
                                ResourceUtil.getString(R.string.UniversalResultWindow_96fb8aa6), Toast.LENGTH_SHORT);
                            return;
                        }
                        word = word.replaceAll("\\\\n", "\n");
                        WebWindowParams params = new WebWindowParams();
                        params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_19;
                        params.scene = word;
                        params.sourceType = 2;
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH, 0, 0, params);
                        UniversalResultStats.reportOcrSearchClick(resultData, viewModel);
                    });
                });
                // Reads the page's word HTML, decodes it, and publishes it to sourceUrl. An empty
                // result shows a toast instead.
                viewModel.getMaskItem().observeData(controller.getLifecycleOwner(), network -> {
                    if (webManager.getWordWebView() == null) {
                        return;
                    }
                    String js = "typeof window.getWordHtml === 'function' && window.getWordHtml()";
                    webManager.getWordWebView().evaluateJavascript(js, source -> {
                        String result = null;
                        ISurgeon iSurgeon = $surgeonFlag;
                        if (InstrumentAPI.support(iSurgeon, "20")) {
                            result = (String) iSurgeon.surgeon$dispatch("20",
                                    new Object[]{UniversalResultWindow.this, source});
                        } else {
                            Pattern p = Pattern.compile("\\\\u(\\p{XDigit}{4})");
                            Matcher matcher = p.matcher(source);
                            char ch;
                            StringBuffer sb = new StringBuffer(source.length());
                            while (matcher.find()) {
                                ch = (char) Integer.parseInt(matcher.group(1), 16);
                                matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
                            }
                            matcher.appendTail(sb);
                            source = sb.toString();
                            source = source.replaceAll("\\\\", "").trim();
                            result = trimQuotes(source);
                        }
                        if (TextUtils.isEmpty(result)) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.UniversalResultWindow_d5233558), Toast.LENGTH_SHORT);
                            return;
                        }
                        viewModel.getSourceUrl().updateData(result);
                        UniversalResultStats.reportExpWordClick(resultData, viewModel);
                    });
                });
                // A null message dismisses the loading view; any other message shows it with that
                // text. The view starts transparent and invisible and covers the whole layer.
                viewModel.getShareLink().observeData(controller.getLifecycleOwner(), msg -> {
                    if (loadingView == null) {
                        loadingView = new CameraLoadingView(getContext());
                        loadingView.setMaskColor(Color.TRANSPARENT);
                        loadingView.setVisibility(View.INVISIBLE);
                        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    if (msg == null) {
                        loadingView.dismissLoading();
                    } else {
                        loadingView.setLoadingText(msg);
                        loadingView.showLoading();
                    }
                });
                viewModel.getThumbnailItem().observeData(controller.getLifecycleOwner(),
                        new ThumbnailObserver(this));
            }
        }
        // Reports the result show on a background thread. It runs even when hook "1" took over the
        // setup.
        ThreadManager.execute(() -> UniversalResultStats.reportGoodsResultShow(resultData, viewModel));
    }

    /**
     * Does nothing on page 1, where the cropped bitmap is shown instead. Otherwise the preview
     * gets the first available source: the result bitmap item if present and not recycled, then a
     * cache entry that is itself a bitmap item, then a bitmap decoded from the cache entry's image
     * path on the calling thread. With none of these, the preview keeps its bitmap.
     */
    private void applyResultBitmap(CameraResultState.ResultConfigProvider resultProvider) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            iSurgeon.surgeon$dispatch("17", new Object[]{this, resultProvider});
            return;
        }
        Integer index = viewModel.getPageIndex().getValue();
        if (index != null && index == 1) {
            return;
        }
        CacheEntry.BitmapCacheItem resultItem = resultProvider.getResultBitmapItem();
        CacheEntry cacheEntry = resultProvider.getCacheEntry();
        if (resultItem != null && resultItem.getBitmap() != null && !resultItem.getBitmap().isRecycled()) {
            previewImageView.setBitmap(resultItem.getBitmap());
        } else if (cacheEntry instanceof CacheEntry.BitmapCacheItem) {
            previewImageView.setBitmap(((CacheEntry.BitmapCacheItem) cacheEntry).getBitmap());
        } else if (cacheEntry != null) {
            CacheEntry ce = cacheEntry;
            String filePath = ce.getImagePath();
            CacheEntry.BitmapCacheItem newItem = new CacheEntry.BitmapCacheItem();
            newItem.setBitmap(BitmapFactoryUtils.decodeBitmap(filePath));
            previewImageView.setBitmap(newItem.getBitmap());
        }
    }

    /**
     * Removes the first double quote and, by working on the reversed string, the last one,
     * wherever they sit, then trims. For example, "\"abc\"" becomes abc and " x\"y" becomes xy.
     * Null stays null, and an empty string stays empty.
     */
    private String trimQuotes(String source) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "21")) {
            return (String) iSurgeon.surgeon$dispatch("21",
                    new Object[]{UniversalResultWindow.this, source});
        }
        if (source == null) {
            return null;
        }
        String result = source;
        if (source.length() > 0) {
            result = source.replaceFirst("\"", "");
            result = new StringBuffer(result).reverse().toString();
            result = result.replaceFirst("\"", "");
            result = new StringBuffer(result).reverse().toString();
        }
        result = result.trim();
        return result;
    }

    /**
     * Shows the pop web view if it exists. Used once its result page has loaded and the loading
     * flag is TRUE.
     */
    private void refreshPopWebView () {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            iSurgeon.surgeon$dispatch("14", new Object[]{UniversalResultWindow.this});
        } else {
            if (webManager.getPopWebView() != null) {
                webManager.getPopWebView().show();
            }
        }
    }

    /**
     * Hides the pop web view if it exists. Used on a failed load and on each new image item.
     */
    private void resetPopWebView () {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            iSurgeon.surgeon$dispatch("15", new Object[]{UniversalResultWindow.this});
        } else {
            if (webManager.getPopWebView() != null) {
                webManager.getPopWebView().hide();
            }
        }
    }

    /**
     * Package-level entry point that recomputes the crop area and redraws the crop view.
     */
    void refreshCropViewState() {
        cropView.updateCropArea();
        cropView.invalidate();
    }

    /**
     * Asks for confirmation before reselecting a deleted box. The dialog is built on the activity
     * from AppContextHolder, not on this window's activity.
     */
    private void showReSelectWarnDialog(String input) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            iSurgeon.surgeon$dispatch("18", new Object[]{UniversalResultWindow.this, input});
            return;
        }
        TwoButtonDialog dialog = new TwoButtonDialog(AppContextHolder.getCurrentActivity(), false, false);
        dialog.setDialogTitle(ResourceUtil.getString(R.string.UniversalResultWindow_034df4c7));
        // 3 is the value of Gravity.LEFT.
        dialog.setContentGravity(3);
        dialog.setDialogType(6);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.UniversalResultWindow_a68a1461),
                ResourceUtil.getString(R.string.UniversalResultWindow_bdf8dbcb));
        dialog.show();
        // The listener is attached after show(). On the yes button it re-sends the current word
        // selection, if one is stored, and then reselects the box.
        dialog.setOnClickListener((dialogHandle, buttonId, extra) -> {
            if (buttonId == IProDialog.ID_BUTTON_YES) {
                Pair<String, Integer> position = viewModel.getButtonStatusMessageLiveData().getValue();
                if (position != null) {
                    String word = position.first;
                    int pointIndex = position.second;
                    controller.updateWordSelection(word, pointIndex, false);
                }
                previewImageView.reSelectBox(input);
            }
            return false;
        });
    }

    /**
     * Of the four lifecycle callbacks here, only onStop4 does any work.
     */
    @Override
    public void onCreate2() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Undoes the navigation bar colour set in the constructor and releases the web manager, unless
     * hook "19" handles it.
     */
    @Override
    public void onStop4() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            iSurgeon.surgeon$dispatch("19", new Object[]{UniversalResultWindow.this});
        } else {
            NavigationBarManager.getInstance().restoreNavigationBar(activity);

            if (webManager != null) {
                webManager.release();
            }
        }
    }

    /**
     * Supplies the common stat params for this page, built from resultData and the view model.
     */
    @Override
    public Map<String, String> getExtras() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "22")) {
            return (Map<String, String>) iSurgeon.surgeon$dispatch("22", new Object[]{UniversalResultWindow.this});
        }
        return UniversalResultStats.buildCommonParams(resultData, viewModel);
    }

    @Override
    public String getPageName() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "24")) {
            return (String) iSurgeon.surgeon$dispatch("24", new Object[]{UniversalResultWindow.this});
        }
        return "page_visual_result";
    }

    @Override
    public String getSpm() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "23")) {
            return (String) iSurgeon.surgeon$dispatch("23", new Object[]{UniversalResultWindow.this});
        }
        return "visual.common_result.goods_result.show";
    }

    /**
     * Ignored on page 1. Otherwise it crops the preview to the crop view's rectangle and publishes
     * the bitmap; a null crop is dropped without a message.
     */
    @Override
    public void onCropFinished() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{UniversalResultWindow.this});
        } else {
            Integer index = viewModel.getPageIndex().getValue();
            if (index != null && index == 1) {
                return;
            }
            RectF cropRectF = cropView.getViewCropRectF();
            Bitmap bitmap = previewImageView.getCropBitmap(cropRectF);
            if (bitmap == null) {
                return;
            }
            viewModel.getResultBitmap().sendData(bitmap);
        }
    }

    /**
     * Ignored on page 1. Otherwise it publishes the preview's crop result for the current crop
     * rectangle to matrixValues.
     */
    @Override
    public void onCropUpdated() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{UniversalResultWindow.this});
        } else {
            Integer index = viewModel.getPageIndex().getValue();
            if (index != null && index == 1) {
                return;
            }
            RectF cropRectF = cropView.getViewCropRectF();
            viewModel.getMatrixValues().sendData(previewImageView.getCropResult(cropRectF));
        }
    }

    /** The viewModel of universalResultWindow; for the helper classes that work on it. */
    static UniversalResultViewModel getViewModel(UniversalResultWindow owner) {
        return owner.viewModel;
    }

    /** The resultData of universalResultWindow; for the helper classes that work on it. */
    static CameraResultState.ResultConfigProvider getResultData(UniversalResultWindow owner) {
        return owner.resultData;
    }

    /** The webManager of universalResultWindow; for the helper classes that work on it. */
    static BackupActionIconClickListener getWebManager(UniversalResultWindow owner) {
        return owner.webManager;
    }
}
