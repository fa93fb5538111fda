/*
 * Builds and runs a photo picker window for picture-editing tabs. A tips card at the top shows the
 * tab's title, description, sample button and a static or Lottie sample image. A draggable pop
 * layer over it holds the import bar, the folder filter bar and the image grid. The constructor
 * relies on createContentLayout having already created popLayer, because it configures that
 * layer's height range and listener. observeViewModel loads the tab's content model into a
 * LiveData and fills the tips card from it. Lottie files are parsed on a worker thread and applied
 * on the UI thread. The static accessors give same-package helpers access to private views and the
 * guide flag.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.files.FileUtils2;

import camera.tab.CameraTabRegistry;

import cameraparams.CameraParamKeysHolder;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeDrawable;
import com.alrivik.feature.filepicker.camera.image.CameraAlbumContentModel;
import com.alrivik.feature.filepicker.camera.image.PhotoPreStat;
import com.alrivik.feature.filepicker.section.PopViewWrapper;
import com.alrivik.feature.study.edit.addmore.TakeMoreHelper;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.imagepicker.ImagePickerStrings;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.PickerOptions;
import com.alrivik.feature.study.imagepicker.camera.BaseCameraImagePickerWindow;
import com.alrivik.feature.study.imagepicker.camera.CameraPickerTask;
import com.alrivik.feature.study.imagepicker.widget.BgFrameLayout;
import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.gengalcontainer.GenealConfigBean;
import com.alrivik.feature.study.main.gengalcontainer.GenealConfigModel;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import listener.SafeClickListener;

import messaging.MessageManager;

import util.DimenUtil;

import ui.drawable.ShapeDrawables;

import lottieutil.LottieHelper;

@SuppressLint("ViewConstructor")
public class PicEditImagePickerWindow extends BaseCameraImagePickerWindow {

    protected LinearLayout contentLayout;
    protected FrameLayout filterContainer;
    private FrameLayout tipsContainer;
    private ImageView sampleImageView;
    private LottieHelper lottieManager;

    protected TextView titleView;
    protected TextView filterNameView;
    protected LinearLayout filterLayout;
    protected ImageView filterIcon;
    protected ImageView expandArrow;
    private PopWebViewLayer popLayer;

    private TextView labelView;
    private TextView tipsTitleView;
    private TextView tipsDescView;
    private ImageView arrowView;
    private TextView sampleButton;

    /**
     * The last non-null content model from the tab config. The sample button click passes it to
     * loadSampleImage, so it is null until the config arrives.
     */
    private CameraAlbumContentModel sampleModel;
    /**
     * Written and read only through the static setGuideFlag and isGuideFlag accessors.
     */
    private boolean guideFlag;

    public PicEditImagePickerWindow(Context context, @NonNull PickerOptions pickerContext, @NonNull ImagePickerViewModel viewModel) {
        super(context, pickerContext, viewModel);
        setWindowGroup("camera");
        setWindowNickName("PicEditImagePickerWindow");
        getLayerContainer().setClickable(true);
        // Tab statistics are recorded off the calling path before reporting the tab show.
        // Crop-enabled pickers use the tab name for both sub tab and tab type. Otherwise each
        // field falls back to the unique tab id when its own value is empty; for example, an empty
        // getSubTab() records getUniqueTabId() as the sub tab.
        ThreadManager.post(0, () -> {
            if(pickerContext.isCropEnabled()){
                PhotoPreStat.setSubTab(pickerContext.getTabName());
                PhotoPreStat.setTabType(pickerContext.getTabName());
            } else {
                CameraSubTabID tabId = pickerContext.getSubTabId();
                PhotoPreStat.setSubTab(TextUtils.isEmpty(tabId.getSubTab()) ? tabId.getUniqueTabId() : tabId.getSubTab());
                PhotoPreStat.setTabType(TextUtils.isEmpty(tabId.getTab()) ? tabId.getUniqueTabId() : tabId.getTab());
            }
            PhotoPreStat.reportTabShow();
        });

        // Min and max are equal, so the layer starts at one fixed height. That height holds only
        // until the real tips height is known.
        long pop_min_height = PopWebViewLayer.makeHeight(2, 274);
        long pop_max_height = PopWebViewLayer.makeHeight(2, 274);
        popLayer.setHeightRange(0, pop_min_height, pop_max_height);
        popLayer.setDragEnable(true);
        popLayer.setState(1, false);
        popLayer.setPopListener(new PicEditTouchListener(this));
        // Runs after layout, when tipsContainer has a measured size. The tips height in pixels is
        // converted to dp and reduced by 20; for example, 600 px at density 2 gives 300 dp, so the
        // height is 280. Min and max are again equal, so the height stays fixed.
        Runnable postRunnable = () -> {
            // 按提示区的实际高度重新设置弹层高度
            int contentHeight = tipsContainer.getMeasuredHeight();
            long minHeight = PopWebViewLayer.makeHeight(2, ResourceUtil.pxToDp(contentHeight) - 20);
            long maxHeight = PopWebViewLayer.makeHeight(2, ResourceUtil.pxToDp(contentHeight) - 20);
            popLayer.setHeightRange(0, minHeight, maxHeight);
            popLayer.setDragEnable(true);
            popLayer.setState(1, false);
            popLayer.updateLayout();
        };
        // The layout is updated once with the provisional 274 height before queuing postRunnable.
        // The runnable cannot run until a layout pass has happened.
        popLayer.updateLayout();
        popLayer.postAfterLayout(postRunnable);
    }

    @Override
    protected View createContentView() {
        // The tips layout is added first and the pop layer second, so the pop layer is stacked
        // over the tips area in this FrameLayout.
        ViewGroup container = new FrameLayout(getContext());
        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(createTipsLayout(), descParams);
        container.addView(createContentLayout(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    protected View createTitleBar() {
        FrameLayout titleLayout = new FrameLayout(getContext());
        ImageView backImg = new ImageView(getContext());
        int padding = DimenUtil.dpToPx(18F);
        backImg.setPadding(padding, padding, padding, padding);
        // Back finishes picking with the same arguments used after opening the camera window from
        // the add item.
        backImg.setOnClickListener((v) -> {
            viewModel.finishPick(false, true);
        });
        FrameLayout.LayoutParams backImgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backImgParams.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(backImg, backImgParams);
        backImg.setImageDrawable(ResourceUtil.getDrawable("home_ic_window_back_dark.png"));

        titleView = new TextView(getContext());
        // The title starts empty; observeViewModel sets it to the model's title when the tab
        // config arrives.
        titleView.setTextColor(ColorUtils2.withAlpha(0.86F, Color.BLACK));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleLayout.addView(titleView, titleParams);

        return titleLayout;
    }

    protected View createTipsLayout() {
        ConstraintLayout content = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.camera_album_desc_content, null, false);
        // The card is capped at 375 dp wide. It is centred horizontally inside the BgFrameLayout
        // built at the end of this method.
        content.setMaxWidth(DimenUtil.dpToPx(375F));

        content.setBackgroundColor(Color.WHITE);
        labelView = content.findViewById(R.id.tv_label);
        labelView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(4F), Color.parseColor("#ffffff")));
        tipsTitleView = content.findViewById(R.id.tv_tips_title);
        tipsDescView = content.findViewById(R.id.tv_tips_desc);
        arrowView = content.findViewById(R.id.imv_right_arrow);
        arrowView.setImageDrawable(ResourceUtil.getDrawable("home_camera_album_arrow_right_light.png"));
        sampleButton = content.findViewById(R.id.tv_sample);
        // Reads sampleModel at click time, so a click before the config arrives passes null as the
        // model.
        sampleButton.setOnClickListener(v -> {
            String sourceEvent = pickerContext.getSubTabId().getUniqueTabId();
            CameraAlbumContentModel model = sampleModel;
            int maxCount = pickerContext.getMaxCount();
            viewModel.loadSampleImage(sourceEvent, model, maxCount);
        });

        tipsContainer = content.findViewById(R.id.iv_tips);
        // The sample image and the Lottie view are stacked in tipsContainer with the animation on
        // top. Either can be used: the static image for a null model, the animation when a Lottie
        // directory exists.
        sampleImageView = new ImageView(getContext());
        sampleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tipsContainer.addView(sampleImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lottieManager = new LottieHelper(getContext());
        LottieAnimationViewEx animationView = lottieManager.getAnimationView();
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        tipsContainer.addView(animationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Deferred until tipsContainer is laid out. It copies the container's actual pixel size
        // into both children's layout params, pinning them to fixed dimensions instead of
        // MATCH_PARENT.
        tipsContainer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams p = sampleImageView.getLayoutParams();
                p.width = tipsContainer.getWidth();
                p.height = tipsContainer.getHeight();
                sampleImageView.setLayoutParams(p);
                p = animationView.getLayoutParams();
                p.width = tipsContainer.getWidth();
                p.height = tipsContainer.getHeight();
                animationView.setLayoutParams(p);
            }
        });

        BgFrameLayout frameLayout = new BgFrameLayout(getContext());
        frameLayout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        return frameLayout;
    }

    protected View createContentLayout() {

        // popLayer must exist before the constructor body runs, since the constructor configures
        // it right after super returns.
        popLayer = new PopWebViewLayer(getContext(),false);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setBackgroundDrawable(ShapeDrawables.createRoundRect(Color.WHITE, 16F, 16F, 0, 0));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // 导入栏容器
        int importHeight = DimenUtil.dpToPx(54F);
        LinearLayout.LayoutParams importLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, importHeight);
        importLayoutParams.setMargins(DimenUtil.dpToPx(12F), DimenUtil.dpToPx(16F), DimenUtil.dpToPx(12F), 0);
        contentLayout.addView(createImportContainer(), importLayoutParams);

        int filterHeight = DimenUtil.dpToPx(66F);
        LinearLayout.LayoutParams filterLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, filterHeight);
        contentLayout.addView(createFilterBar(), filterLayoutParams);

        RecyclerView contentView = createRecyclerView();
        LinearLayout.LayoutParams contentViewParams = createContentParams();
        contentLayout.addView(contentView, contentViewParams);
        // The grid's add item branches on crop mode. With crop enabled it starts an in-place
        // capture through takeMore. Otherwise it opens the study camera window for the sub tab and
        // finishes this picker. Both paths then post a CameraPickerTask.
        gridAdapter.setOnAddItemClickListener(v -> {
            if (pickerContext.isCropEnabled()) {
                String tab = pickerContext.getTabName();
                takeMore(tab);
            } else {
                CameraSubTabID subTabId = pickerContext.getSubTabId();
                String tab = subTabId.getUniqueTabId();
                takeMorePicEdit(tab);
                viewModel.finishPick(false, true);
            }
            ThreadManager.post(0, new CameraPickerTask());
        });

        PopViewWrapper popWrapper = new PopViewWrapper(getContext());
        FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        popWrapper.addView(contentLayout, popParams);
        // The grid is registered as the scroll view of the wrapper, which is the content of the
        // pop layer in recycler mode.
        popWrapper.setScrollView(contentView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popLayer.setContent(popWrapper, params, true);
        popLayer.setRecyclerMode(true);
        return popLayer;
    }

    private View createImportContainer() {
        ImportBarWithTwoBtnView importBar = new ImportBarWithTwoBtnView(getContext(), 0, true);
        importBar.setBackgroundColor(Color.WHITE);
        importBar.setOnClickListener(new ImportBarClickListener(this));
        // Comparing against Boolean.TRUE treats a null LiveData value as hidden. The values are
        // read once here and are not observed, so later changes do not update the bar.
        boolean leftVisible = viewModel.getWxImportEnabledLiveData().getValue() == Boolean.TRUE;
        boolean rightVisible = viewModel.getFileImportEnabledLiveData().getValue() == Boolean.TRUE;
        importBar.setWechatVisible(leftVisible);
        importBar.setPdfVisible(rightVisible);
        // With both buttons hidden, the whole bar is GONE, and its 54 dp row in contentLayout
        // collapses.
        if (!rightVisible && !leftVisible) {
            importBar.setVisibility(View.GONE);
        }
        return importBar;
    }

    /**
     * Starts extra captures only while the selection is below maxCount; at or above it nothing
     * happens. For example, with maxCount 9 and 8 selected, remainCount is 1 and startTakeMore is
     * used. With 3 selected, remainCount is 6 and startTakeMoreAt is called with start index 3.
     */
    private void takeMore(String tabName) {
        int maxCount = pickerContext.getMaxCount();
        TakeMoreHelper helper = new TakeMoreHelper(0, maxCount, true, false);
        helper.setShowTips(false);
        helper.setShowPreview(false);
        helper.setExtraInfo(tabName);
        int selectedCount = viewModel.getSelectedFileList().size();
        int remainCount = maxCount - selectedCount;
        if (remainCount > 0) {
            PicEditTaskListener callback = new PicEditTaskListener(this);
            if (remainCount == 1) {
                helper.startTakeMore(callback, false);
            } else {
                helper.startTakeMoreAt(null, selectedCount, callback, false);
            }
        }
    }

    /**
     * Opens the study camera window by message, not directly. The config and the optional window
     * params are both derived from the same unique tab id.
     */
    private void takeMorePicEdit(String uniqueTabId) {
        StudyCameraWindowConfig windowConfig = createWindowConfig(uniqueTabId);
        MessageManager.getInstance().sendMessage(MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0,
                new StudyWindowController.OpenParams(windowConfig, createWindowParams(uniqueTabId)));
    }

    /**
     * A tab is single when its general config says so or when it is the restoration tab. A missing
     * config counts as multi-tab unless it is restoration. createWindowParams uses the same test
     * inverted, so the two always agree.
     */
    private StudyCameraWindowConfig createWindowConfig(String uniqueTabId) {
        GenealConfigBean configBean = GenealConfigModel.getInstance().getConfig(uniqueTabId);
        boolean singleTab = configBean != null && configBean.mSingleTab;
        if (TextUtils.equals(uniqueTabId, CameraSubTabID.RESTORATION.getUniqueTabId())) {
            singleTab = true;
        }
        return buildWindowConfig(singleTab, uniqueTabId);
    }

    /**
     * Both branches put the same tab pair and stat params and differ only in the tabs and the
     * qcMode value. A single tab uses one created tab with mode "learn"; otherwise the default
     * tabs are used with mode "normal".
     */
    private StudyCameraWindowConfig buildWindowConfig(boolean singleTab, String uniqueTabId) {
        CameraTabConfig.Builder tabBuilder = new CameraTabConfig.Builder();
        if (singleTab) {
            tabBuilder.setTabs(CameraTabRegistry.createSingleTab(null, uniqueTabId));
            return new StudyCameraWindowConfig.Builder().setTabConfig(tabBuilder.build())
                    .put(CameraParamKeysHolder.KEY_TAB_PAIR, new Pair<>(null, uniqueTabId))
                    .put(CameraParamKeysHolder.KEY_STAT_INFO, PhotoPreStat.buildParams())
                    .put(StudyCameraWindowConfig.qcMode, "learn").build();
        }
        tabBuilder.setTabs(CameraTabRegistry.getDefaultTabs());
        return new StudyCameraWindowConfig.Builder().setTabConfig(tabBuilder.build())
                .put(CameraParamKeysHolder.KEY_TAB_PAIR, new Pair<>(null, uniqueTabId))
                .put(CameraParamKeysHolder.KEY_STAT_INFO, PhotoPreStat.buildParams())
                .put(StudyCameraWindowConfig.qcMode, "normal").build();
    }

    // 只有多 tab 时才带上窗口参数，否则为 null
    private StudyWindowParams createWindowParams(String uniqueTabId) {
        // For example, a tab with no general config that is not restoration gets the multi-tab
        // flag. A tab whose config has mSingleTab set gets null, matching the single-tab branch of
        // buildWindowConfig.
        GenealConfigBean configBean = GenealConfigModel.getInstance().getConfig(uniqueTabId);
        if ((configBean == null || !configBean.mSingleTab)
                && !TextUtils.equals(uniqueTabId, CameraSubTabID.RESTORATION.getUniqueTabId())) {
            return new StudyWindowParams.Builder().put(StudyWindowParams.KEY_MULTI_TAB, Boolean.TRUE).build();
        }
        return null;
    }

    protected View createFilterBar() {
        filterContainer = new FrameLayout(getContext());
        filterContainer.setBackgroundColor(Color.WHITE);

        filterNameView = new TextView(getContext());
        // Starts with the default folder title; setFolderName replaces it when a folder is chosen.
        filterNameView.setText(ImagePickerStrings.DEFAULT_FOLDER_TITLE);
        filterNameView.setTextColor(ColorUtils2.withAlpha(0.86F, Color.BLACK));
        filterNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F);
        filterNameView.setTypeface(Typeface.DEFAULT_BOLD);
        filterNameView.setSingleLine(true);
        // One line of at most about 17 ems, ending in an ellipsis, so long folder names cannot
        // push the filter icon out of the bar.
        filterNameView.setMaxEms(17);
        filterNameView.setEllipsize(TextUtils.TruncateAt.END);

        filterLayout = new LinearLayout(getContext());
        filterLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams filterNameLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterNameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        filterLayout.addView(filterNameView, filterNameLayoutParams);

        filterIcon = new ImageView(getContext());
        filterIcon.setImageResource(R.drawable.ic_image_picker_filter);
        int filterIconSize = DimenUtil.dpToPx(14F);
        LinearLayout.LayoutParams filterIconParams = new LinearLayout.LayoutParams(filterIconSize, filterIconSize);
        filterIconParams.leftMargin = DimenUtil.dpToPx(4F);
        filterIconParams.gravity = Gravity.CENTER_VERTICAL;
        filterLayout.addView(filterIcon, filterIconParams);

        int horizontalPadding = DimenUtil.dpToPx(14F);
        int verticalPadding = DimenUtil.dpToPx(6F);
        filterLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        filterLayout.setBackground(ShapeDrawables.createRoundRect(ColorUtils2.withAlpha(0.03F, Color.BLACK), 8F));
        // Tapping the folder name and icon opens the folder picker through the view model; the
        // expand arrow is handled separately below.
        filterLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                viewModel.openFolderPicker();
            }
        });

        FrameLayout.LayoutParams filterLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        filterLayoutParams.leftMargin = DimenUtil.dpToPx(12F);
        filterContainer.addView(filterLayout, filterLayoutParams);

        expandArrow = new ImageView(getContext());
        FrameLayout.LayoutParams expandArrowParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24F), DimenUtil.dpToPx(24F));
        expandArrowParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        expandArrowParams.setMarginEnd(DimenUtil.dpToPx(12F));
        // The arrow shows the down image when selected and the up image otherwise. Its selected
        // state mirrors which pop-layer state toggleFilterPanel last set.
        ThemeDrawable drawable = new ThemeDrawable();
        drawable.addStateDrawable(new int[]{android.R.attr.state_selected}, ResourceUtil.getDrawable("home_camera_down_arrow.png"));
        drawable.addStateDrawable(new int[0], ResourceUtil.getDrawable("home_camera_up_arrow.png"));
        expandArrow.setImageDrawable(drawable);
        expandArrow.setSelected(false);

        filterContainer.addView(expandArrow, expandArrowParams);
        filterContainer.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12F), DimenUtil.dpToPx(12F), 0, 0, Color.WHITE));
        // Passes the arrow's current selected state, so each click flips the panel. A selected
        // arrow leads to state 1, and an unselected one to state 2.
        expandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPanel(expandArrow.isSelected());
            }
        });

        return filterContainer;
    }

    /**
     * true moves the pop layer to state 1, clears the arrow and reports a retract click. false
     * moves it to state 2, selects the arrow and reports a spread click.
     */
    public void toggleFilterPanel(boolean show) {
        if (show) {
            expandArrow.setSelected(false);
            popLayer.changeState(1, true, false, null);
            PhotoPreStat.reportRetractClick();
        } else {
            expandArrow.setSelected(true);
            popLayer.changeState(2, true, false, null);
            PhotoPreStat.reportSpreadClick();
        }
    }

    @Override
    protected boolean isMultiSelectMode() {
        // Each call also triggers onNextClick before returning true.
        onNextClick();
        return true;
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // A local LiveData filled by the tab config provider. Crop-enabled pickers load the web
        // tab config by tab name; others load by sub tab id and tab name.
        MutableLiveData<CameraAlbumContentModel> liveData = new MutableLiveData<>();
        if (pickerContext.isCropEnabled()) {
            TabStaticConfigProvider.loadWebTabConfig("web", pickerContext.getTabName(), liveData);
        } else {
            TabStaticConfigProvider.loadTabConfig(pickerContext.getSubTabId(), pickerContext.getTabName(), liveData);
        }

        // Observed with observeForever, so the callback has no lifecycle owner and can run more
        // than once if the provider posts again.
        liveData.observeForever((model) -> {
            // With no model, the label and arrow are hidden and the title and description keep
            // their layout defaults. The picker's source is shown as the sample image only when it
            // is a valid URL.
            if (model == null) {
                labelView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                String source = pickerContext.getSource();
                if (URLUtil.isValidUrl(source)) {
                    Glide.with(getContext()).load(source).into(sampleImageView);
                }
                return;
            }
            sampleModel = model;
            String tips = model.getLabel();
            tipsTitleView.setText(model.getTitle());
            titleView.setText(model.getTitle());
            tipsDescView.setText(model.getDesc());
            // An empty label hides labelView. A non-empty one sets its text but does not change
            // its visibility.
            if (TextUtils.isEmpty(tips)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setText(tips);
            }
            // The sample button and its arrow appear only when the model has a sample URL; its
            // presence is the only condition checked here.
            if (!TextUtils.isEmpty(model.getSampleUrl())) {
                sampleButton.setText(model.getBtnTxt());
                sampleButton.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.VISIBLE);
                sampleButton.setText(model.getBtnTxt());
            } else {
                sampleButton.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
            }
            String lottieDir = model.getLottieDir();
            if (!TextUtils.isEmpty(lottieDir)) {
                // Reading, parsing and bitmap decoding run on the work handler. Only setting the
                // composition is posted back to the view's thread.
                ThreadManager.getWorkHandler().post(() -> {
                    String dataPath = lottieDir + File.separator + "data.json";
                    String imagePath = lottieDir + File.separator + "images";
                    String json = null;
                    // A read failure and an empty file both end the load silently, leaving the
                    // static sample image as the only visual.
                    try {
                        json = FileUtils2.readText(new File(dataPath));
                    } catch (IOException ignore) {
                    }
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    // Parsed synchronously because this is already off the UI thread. A null
                    // composition stops the load before any view is touched.
                    LottieComposition result = LottieCompositionFactory.fromJsonStringSync(json, dataPath).getValue();
                    if (result == null) return;
                    lottieManager.getAnimationView().setImageFolderPath(imagePath);
                    // Each image asset gets its bitmap decoded from images/<fileName> under the
                    // Lottie directory. The animation therefore does not have to load frames
                    // itself while playing.
                    for (LottieImageAsset layer : result.getImages().values()) {
                        layer.setBitmap(android.graphics.BitmapFactory.decodeFile(imagePath + File.separator + layer.getFileName()));
                    }
                    post(() -> {
                        lottieManager.getAnimationView().setComposition(result);
                        // Playback starts 200 ms after the composition is set, through
                        // LottiePlayRunnable. The animation then loops without end, as configured
                        // in createTipsLayout.
                        postDelayed(new LottiePlayRunnable(this), 200);
                    });
                });
            }
        });
    }

    @Override
    protected boolean hasFolderItem() {
        // No folder entry is added to the grid; folders are chosen through the filter bar instead.
        return false;
    }

    @Override
    protected void setFolderName(String folderName) {
        // Guarded because the folder name can be set before createFilterBar has created
        // filterNameView.
        if (filterNameView != null) {
            filterNameView.setText(folderName);
        }
    }

    /**
     * Static accessors for same-package helpers such as LottiePlayRunnable, which reads
     * lottieManager through getLottieManager.
     */
    static void setGuideFlag(PicEditImagePickerWindow window, boolean boo) {
        window.guideFlag = boo;
    }

    static boolean isGuideFlag(PicEditImagePickerWindow window) {
        return window.guideFlag;
    }

    static FrameLayout getTipsContainer(PicEditImagePickerWindow window) {
        return window.tipsContainer;
    }

    static LottieHelper getLottieManager(PicEditImagePickerWindow window) {
        return window.lottieManager;
    }

    static ImageView getSampleImageView(PicEditImagePickerWindow window) {
        return window.sampleImageView;
    }
}
