/*
 * Full-screen result page for word capture. It shows a preview image with word boxes, a back
 * button, a web result panel at the bottom and a loading mask, all added to the layer container in
 * that order during construction. The constructor attaches itself to the presenter, builds the
 * views, then binds view model streams that drive word boxes, focus, labels, check state and
 * loading. User actions on the preview and the back button go back out as view model events or
 * presenter calls. The image can come from the view model bitmap, a fresh load of the origin URL,
 * or the image cache. Most methods first offer the call to the surgeon hook and skip their own
 * body when the hook accepts it.
 */
package com.alrivik.feature.study.main.universal.common;

import report.ResultReporter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.universal.common.widget.PopWebViewController;
import com.alrivik.feature.study.main.universal.result.widget.OnPicChangeListener;
import com.alrivik.feature.study.main.universal.result.widget.preview.UniversalPreviewImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapDecoder;

import camera.jsapi.BasePagePresenter;
import camera.jsapi.PageArguments;
import camera.jsapi.TranslateViewModel;

import dimen.DimenUtils;

import com.alrivik.brivanix.utils.BitmapLoader;

import background.RoundedBackgroundFactory;

import resultview.CommonResultView;

import config.FeatureSwitch;

import appcontext.AppContextHolder;

/**
 * 通用取词结果页窗口
 */
@SuppressLint("ViewConstructor")
public class CommonWordResultWindow extends AbsWindow implements CommonResultView {
    private static transient ISurgeon $surgeonFlag;
    /**
     * This is the same instance the controller gave the presenter, so events posted here reach the
     * presenter side.
     */
    public final TranslateViewModel viewModel;
    protected final PageArguments resultParams;
    protected final Activity activity;
    protected final BasePagePresenter presenter;
    /**
     * Set in addPreviewImageView. The observers and setImage use it without a null check, so it
     * must exist before bindImageData and mayBindViewModel run.
     */
    public UniversalPreviewImageView previewImageView;
    /**
     * Created in the result block of initView and released in onDestroy. It stays null if the hook
     * takes that block.
     */
    private PopWebViewController resultWidget;
    private CameraLoadingView loadingView;
    /**
     * Limits the switchResult restore to the first successful result page load.
     */
    private boolean urlLoaded;
    /**
     * bindImageData runs again on every refresh event, and this flag keeps the bitmap observer
     * from being added more than once.
     */
    private boolean bitmapObserved;

    /**
     * Order matters here. attachView runs before any view is built. mayBindViewModel comes last
     * because its observers write into previewImageView and, through LoadingStateObserver, into
     * loadingView, both created in initView.
     */
    public CommonWordResultWindow(Activity activity, TranslateViewModel viewModel, PageArguments initParams, BasePagePresenter presenter) {
        super(activity);
        this.viewModel = viewModel;
        this.resultParams = initParams;
        this.activity = activity;
        this.presenter = presenter;
        setWindowNickName("common_result");
        setEnableSwipeGesture(false);
        // Opaque black ARGB background behind the preview image.
        setBackgroundColor(0xff000000);
        mStatusBarParam.setMode(-1);
        setStatusBarShow(false);
        setWindowStatusBarMode(1);
        presenter.attachView(this);
        initView();
        mayBindViewModel();
    }

    /**
     * Static, package-level accessor so that LoadingStateObserver can reach the private
     * loadingView.
     */
    static CameraLoadingView getLoadingView(CommonWordResultWindow window) {
        return window.loadingView;
    }

    private void mayBindViewModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // Each observer below is tied to the presenter's lifecycle owner, not to the window.
        viewModel.getWordRects().observeEvent(presenter.getLifecycleOwner(), (list) -> {
            previewImageView.setWordRectFData(list);
        });
        viewModel.getWordBoxFocus().observeEvent(presenter.getLifecycleOwner(), (pair) -> {
            previewImageView.setWordBoxFocus(pair.first, pair.second, true);
        });
        viewModel.getHideLabelEvent().observeEvent(presenter.getLifecycleOwner(), (event) -> {
            previewImageView.setLabel(false, null);
        });
        viewModel.getLabelText().observeEvent(presenter.getLifecycleOwner(), (text) -> {
            previewImageView.setLabel(true, text);
        });
        viewModel.getPartUpdate().observeEvent(presenter.getLifecycleOwner(), (partId) -> {
            previewImageView.updatePart(partId);
        });
        // This is plain observe, and it acts only when the second flag is TRUE. In non-translate
        // mode, addPreviewImageView has already set (true, true), so this observer picks up that
        // value and checks every part. The cancel-all listener sets (showAll, false), which is
        // ignored here, so the view's own change is not echoed back into it.
        viewModel.getPairFlagLiveData().observe(presenter.getLifecycleOwner(), (pair) -> {
            if (pair != null && pair.first != null && pair.second == Boolean.TRUE) {
                previewImageView.setAllCheckState(pair.first);
            }
        });
        // The loading flag shows or hides the mask through a separate observer class.
        viewModel.getLoadingState().observeEvent(presenter.getLifecycleOwner(), new LoadingStateObserver(this));
    }

    @Override
    public void onAttach() {

    }

    /**
     * Builds the preview view and connects each of its listeners to either the view model or the
     * presenter. It then adds the view as the first layer, so later layers are added on top of it.
     */
    protected void addPreviewImageView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        previewImageView = new UniversalPreviewImageView(getContext());
        previewImageView.setShowWordBoxRect(true);
        // Translate mode allows only one selected box at a time and draws rounded rectangles.
        // Otherwise every part starts checked by setting (true, true).
        if (resultParams.isTranslateMode()) {
            previewImageView.setSingleSelect(true);
            previewImageView.setDrawRoundRectF(true);
        } else {
            //单个句子处理的多句子结果页，加工整体状态为全选，全部选中
            viewModel.getPairFlagLiveData().setValue(new Pair<>(true, true));
        }
        // Cancel-all writes back with a second value of false, so the pair observer in
        // mayBindViewModel skips it.
        previewImageView.setCancelAllCheckListener((showAll) -> {
            viewModel.getPairFlagLiveData().setValue(new Pair<>(showAll, false));
        });
        previewImageView.setWordBoxFocusChangeListener((focusId) -> {
            presenter.getEditHelper().onFocusChanged(focusId);
        });
        // In translate mode, the focused part's content is posted and reported along with its
        // index and the total box count. For example, the third of five boxes gives index 2 and
        // size 5, and a null focus does nothing. Otherwise, the whole active set and the focused
        // part id (null when there is none) go out as one event.
        previewImageView.setWordBoxCheckedListener((allActivePart, focusPart, flag, focusByUser) -> {
            if (resultParams.isTranslateMode()) {
                if (focusPart != null) {
                    viewModel.getFocusContent().postEvent(focusPart.getContent());
                    ResultReporter.reportFocusPart(resultParams, viewModel.getWordRects().getValue().indexOf(focusPart), viewModel.getWordRects().getValue().size());
                }
            } else {
                viewModel.getCheckedParts().postEvent(new Pair<>(allActivePart, focusPart == null ? null : focusPart.getPartId()));
            }
        });
        // Reselecting a deleted box goes through a confirmation dialog first.
        previewImageView.setOnDeleteBoxReSelectListener(this::showReSelectWarnDialog);
        previewImageView.setQuitEditModeListener(() -> {
            presenter.getEditHelper().quitEditMode();
        });
        FrameLayout.LayoutParams previewImageViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        previewImageViewLp.gravity = Gravity.TOP;
        int statusBarHeight = ResourceUtil.statusBarHeight;
        previewImageViewLp.bottomMargin = DimenUtils.dpToPx(170.0f);
        previewImageView.setOnPicChangeListener(new OnPicChangeListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onPicReset() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                }
            }

            @Override
            public void onPicChanged() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                // Image changes are announced as an event with an empty string. onPicReset has no
                // behaviour beyond the hook.
                viewModel.getPicChangeEvent().send("");
            }
        });
        getLayerContainer().addView(previewImageView, previewImageViewLp);
    }


    /**
     * Sets the preview image from up to two sources, and a later setImage replaces an earlier one.
     * The first is the view model bitmap, or a fresh load of the origin URL when in translate mode
     * with the feature switch on. The second is the cached image for imageCacheId. It also runs
     * again on each refresh image event.
     */
    protected void bindImageData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        Bitmap bitmap = viewModel.getBitmapLiveData().getValue();
        // 加工开始后获取截图结束，使用最新的图片
        if (resultParams != null && resultParams.getOriginUrl() != null && resultParams.isTranslateMode() && FeatureSwitch.isLatestImageEnabled()) {
            // If this load returns null, no image is set at this step, even when the view model
            // held a bitmap.
            bitmap = BitmapLoader.load(resultParams.getOriginUrl(), 2000L);
        }
        if (bitmap != null) {
            setImage(bitmap);
        }
        // Registered only on the first call. On later refreshes, view model bitmap changes still
        // reach setImage through this single observer.
        if (!bitmapObserved) {
            bitmapObserved = true;
            viewModel.getBitmapLiveData().observe(presenter.getLifecycleOwner(), this::setImage);
        }
        // A cache entry that already holds a bitmap is shown directly. Any other entry is decoded
        // from its file path, and a null path skips the cache.
        if (resultParams.getImageCacheId() != null) {
            CacheEntry cacheEntry = CacheManager.getInstance().getStore().get(resultParams.getImageCacheId());
            if (cacheEntry instanceof CacheEntry.ActionRunner) {
                setImage(((CacheEntry.ActionRunner) cacheEntry).getBitmap());
            } else {
                String path = CacheManager.getInstance().getStore().getFilePath(cacheEntry);
                if (path != null) {
                    setImage(BitmapDecoder.decode(path, 2000L, null));
                }
            }
        }
    }

    /**
     * Builds the page in four blocks, each checking its own hook key, then subscribes to refresh
     * events. The loading-result block uses resultWidget, so it must come after the result block.
     */
    protected void initView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The preview comes first because bindImageData calls setImage, which needs
        // previewImageView.
        addPreviewImageView();
        bindImageData();
        //顶部操作栏
        {
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this});
            } else {
                int statusBarHeight = ResourceUtil.statusBarHeight;
                int backBtnSize = DimenUtils.dpToPx(24.0f);
                int backBtnBgSize = DimenUtils.dpToPx(32.0f);
                FrameLayout.LayoutParams backBtnLp = new FrameLayout.LayoutParams(backBtnSize, backBtnSize);
                FrameLayout backBtn = new FrameLayout(getContext());
                ImageView backBtnIcon = new ImageView(getContext());
                backBtnIcon.setImageResource(R.drawable.iv_common_back);
                backBtnLp.gravity = Gravity.CENTER;
                backBtn.addView(backBtnIcon, backBtnLp);
                // White at 0.6 alpha on a rounded background behind the back icon.
                backBtn.setBackground(RoundedBackgroundFactory.create(ColorUtils2.withAlpha(0.6f, Color.parseColor("#FFFFFF")), 16.0f));
                FrameLayout.LayoutParams backBtnBgLp = new FrameLayout.LayoutParams(backBtnBgSize, backBtnBgSize);
                backBtnBgLp.leftMargin = DimenUtils.dpToPx(20.0f);
                backBtnBgLp.topMargin = DimenUtils.dpToPx(47.0f);
                getLayerContainer().addView(backBtn, backBtnBgLp);
                // Only the icon takes the click, not the larger frame around it. The press is
                // posted as a back event on the view model.
                backBtnIcon.setOnClickListener((v) -> {
                    viewModel.getBackEvent().postEvent(null);
                });
            }
        }
        //底部结果
        {
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                surgeon.surgeon$dispatch("7", new Object[]{this});
            } else {
                resultWidget = new PopWebViewController(activity, getLayerContainer(), viewModel, resultParams);
                resultWidget.showLayout(null, this, presenter);
                // The presenter gets the web result layout right after the widget has laid itself
                // out.
                presenter.bindWebContainer(resultWidget.getWebViewResultLayout());
            }
        }
        //加载中状态
        {
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this});
            } else {
                loadingView = new CameraLoadingView(getContext(), 2);
                int statusBarHeight = ResourceUtil.statusBarHeight;
                loadingView.setBottomPadding(DimenUtils.dpToPx(120.0f));
                loadingView.setMaskEnabled(true);
                getLayerContainer().addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        //加载富结果接口
        {
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this});
            } else {
                // getWebViewResultLayout can return null, so every use checks it again, including
                // inside the asynchronous load callback.
                if (resultWidget.getWebViewResultLayout() != null) {
                    resultWidget.getWebViewResultLayout().showLoading();
                }
                String rfUrl = resultParams.getUrl();
                surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "8")) {
                    surgeon.surgeon$dispatch("8", new Object[]{this, rfUrl});
                } else if (rfUrl != null && resultWidget.getWebViewResultLayout() != null) {
                    // On success, the view model is marked finished. onResultClosed then runs at
                    // once if pageReady is already TRUE or in translate mode, and otherwise waits
                    // until pageReady turns TRUE. On failure, only the loading indicator is
                    // hidden.
                    resultWidget.getWebViewResultLayout().loadResultPage(rfUrl, (success) -> {
                        if (resultWidget.getWebViewResultLayout() != null) {
                            if (success) {
                                viewModel.setFinished(true);
                                if (viewModel.getPageReady().getValue() == Boolean.TRUE || resultParams.isTranslateMode()) {
                                    resultWidget.getWebViewResultLayout().onResultClosed();
                                } else {
                                    viewModel.getPageReady().observe(presenter.getLifecycleOwner(), (value) -> {
                                        if (value == Boolean.TRUE) {
                                            if (resultWidget.getWebViewResultLayout() != null) {
                                                resultWidget.getWebViewResultLayout().onResultClosed();
                                            }
                                        }
                                    });
                                }
                                // On the first success only, the button status pair (id, index)
                                // held by the view model is re-sent to switchResult with true. A
                                // null pair skips this.
                                if (!urlLoaded) {
                                    urlLoaded = true;
                                    Pair<String, Integer> state = viewModel.getButtonStatusMessageLiveData().getValue();
                                    if (state != null) {
                                        presenter.switchResult(state.first, state.second, true);
                                    }
                                }
                            } else {
                                resultWidget.getWebViewResultLayout().hideLoading();
                            }
                        }
                    });
                }
            }
        }
        {
            // Each refresh event reruns bindImageData; bitmapObserved prevents another bitmap
            // observer from being added.
            viewModel.getRefreshImageEvent().observeEvent(presenter.getLifecycleOwner(), (event) -> {
                bindImageData();
            });
        }

    }


    /**
     * Asks for confirmation before reselecting a part. On the YES button, the current button
     * status pair (id, tab index) is re-sent to switchResult with false, and then the part is
     * reselected in the preview. Other buttons trigger nothing here.
     */
    protected void showReSelectWarnDialog(String newSelectedPartId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, newSelectedPartId});
            return;
        }
        // The dialog is built on the application context, not on this window's activity.
        CommonTipsDialog dialog = new CommonTipsDialog(AppContextHolder.getContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.CommonWordResultWindow_fdc79c21));
        dialog.setTipsMaxLines(3);
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.CommonWordResultWindow_795ed86d), ResourceUtil.getString(R.string.CommonWordResultWindow_90127d4e));
        dialog.show();
        dialog.setOnClickListener((ITask, id, arg) -> {
            if (id == DialogCommandTarget.YES_BUTTON_ID) {
                Pair<String, Integer> state = viewModel.getButtonStatusMessageLiveData().getValue();
                if (state != null) {
                    String rfId = state.first;
                    int tabIndex = state.second;
                    presenter.switchResult(rfId, tabIndex, false);
                }
                previewImageView.reselectPart(newSelectedPartId);
            }
            return false;
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Releases the web result widget when it was created; otherwise there is nothing to free.
     */
    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        if (resultWidget != null) {
            resultWidget.release();
        }
    }

    /**
     * reset() runs before every setBitmap call. This includes null bitmaps coming from the
     * observer or the decoder, which are passed on as given.
     */
    private void setImage(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, bitmap});
            return;
        }
        previewImageView.reset();
        previewImageView.setBitmap(bitmap);
    }
}
