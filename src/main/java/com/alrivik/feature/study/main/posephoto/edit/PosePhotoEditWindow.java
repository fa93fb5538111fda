/*
 * Shows the pose-photo editing screen: a rendered photo preview, a background palette tab, a
 * filter tab, back and finish buttons, and two loading overlays. The constructor inflates the
 * layout and wires the static views. bindModel must then be called with an EditorVModel, because
 * the filter listener, the button handlers and the render methods all read editorModel.
 * initPreview adds the render surface, and the renderer field is set only through the static
 * setRenderer. Palette, filter and button events become values posted on the model or direct calls
 * to the renderer, and the overlays are switched on the UI thread.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleObserver;

import com.bririlin.browser.R;
import com.bririlin.quaramera.biz.idphoto.IdPhotoDrawable;
import com.bririlin.quaramera.biz.idphoto.IdPhotoRenderer;
import com.bririlin.quaramera.view.QuarameraLayerView;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.certificate.dialog.WebPreviewDialog;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.CertificateRenderParams;
import com.alrivik.feature.study.main.certificate.model.CertificateState;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.view.FilterEffectMenuView;
import com.alrivik.feature.study.main.certificate.view.ImageTextButton;
import com.alrivik.feature.study.main.certificate.view.SafeClickListener;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.member.MemberUtils;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;
import com.alrivik.feature.study.main.posephoto.view.GradientPaletteView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtils;

import java.util.List;

import stat.PageHost;
import photosource.IdPhotoSource;
import poseui.PoseUiHelper;
import posetrack.PoseEditTracker;

public class PosePhotoEditWindow extends AbsWindow implements LifecycleObserver, PageHost {

    /**
     * Shared click handler for the two tab buttons. It marks only the clicked button as selected
     * and shows only that button's panel from tabGroupMap, hiding the other. Subclasses then add
     * their own reaction in onTabSelected. Every entry of tabButtons needs a group in tabGroupMap,
     * or the visibility call hits null.
     */
    public abstract class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            for (ImageTextButton button : tabButtons) {
                // This is an identity comparison. For a click on filterButton, bgButton gets
                // selected=false and group_bg becomes GONE, while filterButton gets selected=true
                // and group_filter becomes VISIBLE.
                boolean selected = button == v;
                View group = tabGroupMap.get(button);
                if (selected) {
                    button.setSelected(true);
                    group.setVisibility(View.VISIBLE);
                } else {
                    button.setSelected(false);
                    group.setVisibility(View.GONE);
                }
            }

            // The state is read after the loop, so it is true for a click on either tab button. A
            // view that is not in tabButtons keeps whatever selected state it already had.
            onTabSelected(v.isSelected());
        }

        public abstract void onTabSelected(boolean selected);
    }

    /**
     * ARGB value with alpha 0xDB over black. It is the unselected style color of both tab buttons,
     * while SELECTED_COLOR is their selected style color.
     */
    private static final int MASK_COLOR = Color.parseColor("#DB000000");
    private static final int SELECTED_COLOR = Color.parseColor("#535EFF");
    /**
     * Null until bindModel runs. The filter listener, the button handlers and the render methods
     * dereference it.
     */
    private EditorVModel editorModel;
    /**
     * Assigned only through setRenderer and null until then. renderPhoto, updateRenderParams and
     * applyFilterEffect check for null, but resetRender, onImagesSaved and onBgModelChanged need
     * it already set.
     */
    private IdPhotoRenderer renderer;
    private ImageTextButton bgButton;
    private ImageTextButton filterButton;
    private ImageTextButton[] tabButtons;
    private FrameLayout previewContainer;
    private ImageView backButton;
    private ImageView nextButton;
    private CameraLoadingView loadingView;
    private FilterEffectMenuView filterMenu;
    private GradientPaletteView colorPalette;
    private CameraLoadingView enhanceLoadingView;
    /**
     * Maps each tab button to the panel it shows. It is filled in initView alongside tabButtons
     * and read by TabClickListener.
     */
    private ArrayMap<View, View> tabGroupMap;
    private QuarameraLayerView layerView;
    /**
     * Guards initPreview so the surface view is created and added only once.
     */
    private boolean previewAttached;

    public PosePhotoEditWindow(Context context) {
        super(context);
        setWindowGroup("camera");
        mStatusBarParam.setStatusBarColor(Color.parseColor("#F4F5FA"));
        // The layout is inflated into the layer container before initView, because initView looks
        // up these child views. showLoading then starts the main overlay and replaces the loading
        // text set in initView.
        LayoutInflater.from(context).inflate(R.layout.camera_pose_photo_edit, getLayerContainer(), true);
        initView();
        showLoading();
    }

    private void initView() {
        previewContainer = findViewById(R.id.fl_container_preview);

        bgButton = findViewById(R.id.btn_bg);
        bgButton.setIcons(
                ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_bg_normal),
                ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_bg_selected)
        );
        bgButton.setText(ResourceUtil.getString(R.string.PosePhotoEditWindow_6ff72c0f));
        bgButton.setNormalStyle(MASK_COLOR, 12);
        bgButton.setSelectedStyle(SELECTED_COLOR, 12);
        bgButton.setOnClickListener(new BgTabClickListener(this));

        filterButton = findViewById(R.id.btn_filter);
        filterButton.setIcons(
                ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_filter_normal),
                ResourceUtil.getDrawable(R.drawable.home_camera_ic_select_filter_selected)
        );
        filterButton.setText(ResourceUtil.getString(R.string.PosePhotoEditWindow_7d7669f2));
        filterButton.setNormalStyle(MASK_COLOR, 12);
        filterButton.setSelectedStyle(SELECTED_COLOR, 12);
        filterButton.setOnClickListener(new FilterTabClickListener(this));

        // tabButtons and tabGroupMap must list the same buttons, because TabClickListener walks
        // the array and looks up each entry in the map.
        tabButtons = new ImageTextButton[]{bgButton, filterButton};
        View bgGroup = findViewById(R.id.group_bg);
        View filterGroup = findViewById(R.id.group_filter);
        tabGroupMap = new ArrayMap<>();
        tabGroupMap.put(bgButton, bgGroup);
        tabGroupMap.put(filterButton, filterGroup);

        filterMenu = findViewById(R.id.filter_effect_menu);
        // The "origin" effect turns the strength seekbar off, and any other type turns it on. The
        // effect is then posted to the model, so editorModel must already be bound when a filter
        // is picked.
        filterMenu.setFilterListener((index, filterEffect) -> {
            if (TextUtils.equals(filterEffect.getType(), "origin")) {
                filterMenu.setSeekbarEnable(false);
            } else {
                filterMenu.setSeekbarEnable(true);
            }
            editorModel.getFilterEffectLive().postValue(filterEffect);
        });

        filterMenu.setEffectValueChangeListener(new PosePhotoFilterEffectListener(this));


        // 底色选择
        colorPalette = findViewById(R.id.palette_view);

        // 返回、完成
        nextButton = findViewById(R.id.tv_next);
        // 20dp converted to pixels and used for all four corners of the finish button's
        // background.
        int cornerRadius = DimenUtils.dpToPx(20.0F);
        nextButton.setBackground(ResourceUtil.createRoundBackground(
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, Color.parseColor("#0D53FF")));
        nextButton.setImageDrawable(ResourceUtil.getAssetDrawable("camera_finish.png", 320));
        backButton = findViewById(R.id.iv_back);
        backButton.setBackground(new RoundRectDrawable(DimenUtils.dpToPx(16.0F), Color.WHITE));
        backButton.setImageDrawable(ResourceUtil.getAssetDrawable("camera_paper_edit_back.png"));

        ((TextView) findViewById(R.id.tv_title)).setText(ResourceUtil.getString(R.string.PosePhotoEditWindow_17f2e742));

        PoseUiHelper.attach(this, bgButton, filterButton, bgGroup, filterGroup, filterMenu, colorPalette);

        // 加载动画
        loadingView = new CameraLoadingView(getContext());
        loadingView.setLoadingText(ResourceUtil.getString(R.string.PosePhotoEditWindow_de2e79c1));
        loadingView.setVisibility(View.INVISIBLE);
        // The overlay stays INVISIBLE until loading starts.
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 增强loading
        enhanceLoadingView = new CameraLoadingView(getContext(), 2);
        enhanceLoadingView.setLoadingText(ResourceUtil.getString(R.string.PosePhotoEditWindow_2580805a));
        enhanceLoadingView.setEnabled(true);
        enhanceLoadingView.startAnimation();
        enhanceLoadingView.setVisibility(View.INVISIBLE);
        // Like loadingView, this overlay is added after the inflated layout, so both overlays are
        // later children that draw over the editing UI.
        getLayerContainer().addView(enhanceLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns one of two fixed packed ints, chosen by MemberUtils.isVip().
     */
    private static final int getVipTipColor() {
        if (MemberUtils.isVip()) {
            return -8500141;
        }
        return -14401893;
    }

    @Override
    public boolean isEnableSwipeGesture() {
        return false;
    }

    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
    }

    /**
     * Binds the window to a model and wires the remaining listeners. The state and render-params
     * values must already be non-null, because both are dereferenced. The background starts at the
     * default gradient's start color, which is set on the render params, the palette and the
     * model's int state so that all three agree. Calling this again registers another
     * BooleanObserver and replaces the click listeners.
     */
    public void bindModel(EditorVModel vModel) {
        this.editorModel = vModel;
        CertificateState stateModel = editorModel.getStateData().getValue();
        PhotoSizeModel model = editorModel.getPhotoSize();
        CertificateRenderParams params = editorModel.getRenderParamsData().getValue();
        int bgColor = GradientBgModel.getDefault().getStartColor();
        params.setBgColor(bgColor);
        colorPalette.selectByColor(bgColor);
        editorModel.getIntStates().postValue(bgColor);
        // A state without a filter maps to the "origin" key, the same type the filter listener
        // treats as no effect, with the seekbar off.
        String key = stateModel.hasFilter() ? stateModel.getFilterEffect().getType() : "origin";
        filterMenu.applyEffects(editorModel.getCertificateState().getValue(), key);
        // Only the button's selected flag changes here; the panels' visibility is changed by
        // TabClickListener.
        bgButton.setSelected(true);
        filterMenu.setNotifyProgressImmediately(true);
        CertificateParams result = new CertificateParams();
        stateModel.fillParams(result);
        result.setSizeInfo(model.getSizeInfo());
        result.setBgColor(params.getBgColor());
        result.setFilterEffect(stateModel.getFilterEffect());
        result.setClothesModel(stateModel.getClothesModel());
        result.setBeautyParams(params.getBeautyParams());

        PoseEditTracker.trackFilterTabSelected(editorModel);

        // 返回按钮的监听
        backButton.setOnClickListener(new SafeClickListener(v -> {
            // The back action is sent as a null value on the image task events.
            editorModel.getImageTaskEvents().postValue(null);
        }));
        // 完成按钮的监听
        nextButton.setOnClickListener(new SafeClickListener(v -> {
            // Finishing always requests a JPEG export of type LOCAL, delivered with setValue
            // rather than postValue as the other model updates are.
            final Pair<IExportManager.ExportResultType, IExportManager.ExportType> exportParam = new Pair<>(IExportManager.ExportResultType.JPEG, IExportManager.ExportType.LOCAL);
            editorModel.getExportResultEvents().setValue(exportParam);
        }));

        // 底色选择回调
        colorPalette.setOnColorSelectedListener(new PosePhotoEditCallback(this));

        // BooleanObserver forwards to onFlagChanged, which does nothing with the flag.
        editorModel.getFlagEvents().addObserver(new BooleanObserver());
    }

    public static void onFlagChanged(Boolean flag) {
        // 不做处理
    }

    /**
     * Applies a palette choice to the current photo. Sources that are not an IdPhotoSource are
     * skipped, including a null source, since instanceof is false for null. Otherwise the source
     * stores the model and the renderer receives the model's drawable, so the renderer must be
     * set.
     */
    public static void onBgModelChanged(PosePhotoEditWindow window, GradientBgModel gradientBgModel) {
        final CertificateState model = window.editorModel.getStateData().getValue();
        if (!(model.getPhotoSource() instanceof IdPhotoSource)) {
            return;
        }
        ((IdPhotoSource) model.getPhotoSource()).setBgModel(gradientBgModel);
        IdPhotoDrawable drawable = gradientBgModel.getIdPhotoDrawable();
        window.renderer.setDrawable(drawable);
    }

    /**
     * Creates the render surface once, opaque with a white background. On API level N_MR1 and
     * below, the surface is placed in the media-overlay Z order. It is inserted as the first child
     * of previewContainer and then gets a PosePhotoRenderListener as its state callback.
     */
    public void initPreview() {
        if (previewAttached) return;
        previewAttached = true;
        layerView = new QuarameraLayerView(getContext(), 0);
        layerView.getHolder().setFormat(PixelFormat.OPAQUE);
        layerView.setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            layerView.setZOrderMediaOverlay(true);
        }
        previewContainer.addView(layerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setSurfaceCallback();
    }

    private void setSurfaceCallback() {
        layerView.setStateCallback(new PosePhotoRenderListener(this));
    }

    /**
     * Feeds the current photo and crop to the renderer, then reapplies the size and filter through
     * updateRenderParams. The photo source is cast to IdPhotoSource without a check, so any other
     * source type throws ClassCastException. With no renderer, nothing is sent.
     */
    public void renderPhoto() {
        final CertificateState stateModel = editorModel.getStateData().getValue();
        IdPhotoSource photoSource = (IdPhotoSource) stateModel.getPhotoSource();
        photoSource.getPhotoView().getDrawable();
        int[] photoSize = {1800, 1200};

        PhotoSizeModel sizeModel = editorModel.getPhotoSize();
        CertificateRenderParams params = editorModel.getRenderParamsData().getValue();
        if (renderer != null) {
            renderer.setPhotoData(stateModel.getPhotoWidth(), stateModel.getPhotoHeight(),
                    sizeModel.getAspectRatio(), stateModel.getRotation(), photoSize,
                    photoSource.getPhotoView().getIdPhotoDrawable(),
                    0.0F, params.getCropX(), params.getCropY(), params.getCropScale(),
                    0.0F);
            updateRenderParams(stateModel, stateModel.getFilterEffect());
        }
    }

    /**
     * Pushes the state's width, height and rotation, plus the size model's aspect ratio, to the
     * renderer. It does nothing when there is no renderer or no photo size model. A null filter
     * skips the filter step; a non-null filter goes through applyFilterEffect.
     */
    public void updateRenderParams(CertificateState state, @Nullable FilterEffect filterEffect) {
        if (renderer == null) {
            return;
        }
        PhotoSizeModel sizeModel = editorModel.getPhotoSize();
        if (sizeModel == null) {
            return;
        }
        renderer.updatePhotoSize(state.getPhotoWidth(), state.getPhotoHeight(),
                sizeModel.getAspectRatio(), state.getRotation());
        if (filterEffect != null) {
            applyFilterEffect(filterEffect);
        }
    }

    /**
     * Re-sends the current crop (x, y, scale) with the filter's value as the last argument. It
     * returns early when the render params or the filter are missing.
     */
    public void applyFilterEffect(FilterEffect filter) {
        CertificateRenderParams renderData = editorModel.getRenderParamsData().getValue();
        if (renderData == null || filter == null) return;
        if (renderer != null) {
            renderer.updateCrop(0.0f, renderData.getCropX(), renderData.getCropY(),
                    renderData.getCropScale(), filter.getFilterValue());
        }
    }

    /**
     * Makes the same updateCrop call as applyFilterEffect, with 0.0 in place of the filter value.
     * The renderer is not checked for null here.
     */
    public void resetRender() {
        CertificateRenderParams renderData = editorModel.getRenderParamsData().getValue();
        if (renderData != null) {
            renderer.updateCrop(0.0f, renderData.getCropX(), renderData.getCropY(),
                    renderData.getCropScale(), 0.0f);
        }
    }

    /**
     * Runs after saving. It hides the bottom bar, turns off swiping and shows loading, then resets
     * the state before starting an async render. The render's PosePhotoExportCallback receives the
     * model's certificate state.
     */
    @UiThread
    public void onImagesSaved(List<String> picPaths) {
        PoseUiHelper.setBottomBarVisibility(View.GONE);
        PoseUiHelper.setSwipeEnabled(false);

        showLoading();

        final CertificateState state = editorModel.getStateData().getValue();
        state.reset();
        renderer.renderAsync(new PosePhotoExportCallback(this, editorModel.getCertificateState().getValue()), true);

    }

    /**
     * Can be called from any thread, because the view work goes through
     * ThreadManager.runOnUiThread. The loading text is set again on each call.
     */
    public void showLoading() {
        ThreadManager.runOnUiThread(() -> {
            loadingView.setLoadingText(ResourceUtil.getString(R.string.PosePhotoEditWindow_1d740b74));
            loadingView.startLoading();
        });
    }

    public void hideLoading() {
        ThreadManager.runOnUiThread(() -> {
            loadingView.stopLoading();
        });
    }

    /**
     * Stops both overlays, not only the enhance overlay.
     */
    public void hideEnhanceLoading() {
        ThreadManager.runOnUiThread(() -> {
            loadingView.stopLoading();
            enhanceLoadingView.stopLoading();
        });
    }

    public void showEnhanceLoading(String msg) {
        ThreadManager.runOnUiThread(() -> {
            enhanceLoadingView.startLoading();
        });
    }

    /**
     * On the UI thread, the enhance overlay is hidden only when right is true. The filter menu
     * always goes back to oldEffect's type, so oldEffect must be non-null.
     */
    public void onEnhanceFail(FilterEffect oldEffect, boolean right) {
        ThreadManager.runOnUiThread(() -> {
            if (right) {
                hideEnhanceLoading();
            }
            filterMenu.selectFilter(oldEffect.getType());
        });
    }

    /**
     * Posted through ThreadManager rather than run directly. It hides the loading overlay first,
     * then opens the VIP purchase panel with show and refreshes the VIP state.
     */
    public void openPayDialog(boolean show) {
        ThreadManager.post(2, () -> {
            hideLoading();
            MemberUtils.openVipPanel(CameraVipPurchasePanelManager.VIP_TYPE.VIP, show);
            PoseUiHelper.refreshVipState();
        });
    }

    private void showWebPreview(String url) {
        hideLoading();
        WebPreviewDialog.show(url);
        PoseUiHelper.refreshVipState();
    }

    /**
     * Page identifiers reported through PageHost.
     */
    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    @Override
    public String getPageName() {
        return "page_pose_photo";
    }

    /**
     * Package-level accessors let the tab listeners and callbacks in this package reach private
     * fields. setRenderer is the only place the renderer field is assigned.
     */
    static ArrayMap getTabGroupMap(PosePhotoEditWindow window) {
        return window.tabGroupMap;
    }

    static EditorVModel getEditorModel(PosePhotoEditWindow window) {
        return window.editorModel;
    }

    static ImageTextButton[] getTabButtons(PosePhotoEditWindow window) {
        return window.tabButtons;
    }

    static QuarameraLayerView getLayerView(PosePhotoEditWindow window) {
        return window.layerView;
    }

    static IdPhotoRenderer getRenderer(PosePhotoEditWindow window) {
        return window.renderer;
    }

    static void setRenderer(PosePhotoEditWindow window, IdPhotoRenderer renderer) {
        window.renderer = renderer;
    }
}
