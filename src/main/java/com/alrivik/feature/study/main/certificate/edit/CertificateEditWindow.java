/*
 * Drives the ID-photo editing screen: it inflates the edit layout, builds a row of tool tabs from
 * a CMS-supplied or default tool group, and pairs each tab with a menu group that only becomes
 * visible while its tab is selected. The window is built in two steps, and the order matters. The
 * constructor creates the views and loading overlays. bindModel must then attach the EditorVModel,
 * fill every menu from the current CertificateModel and wire most remaining click listeners. User
 * choices leave the window as values and events posted on the view model. Rendering calls go to
 * the VolcanoIDPhotoEditor handed in through setPhotoEditor, and most rendering and export methods
 * simply return while that editor is still null. The on...Fail callbacks hop to the UI thread,
 * hide whichever loading overlay was shown for the attempt and put the previous item back as the
 * menu's selection.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleObserver;

import com.bririlin.browser.R;
import com.bririlin.quaramera.biz.idphoto.IDPhotoComposeCallback;
import com.bririlin.quaramera.biz.idphoto.IdPhotoDrawable;
import com.bririlin.quaramera.biz.idphoto.IDPhotoEditor;
import com.bririlin.quaramera.biz.idphoto.IDPhotoEditorNative;
import com.bririlin.quaramera.view.QuarameraLayerView;
import com.alrivik.feature.cameraasset.model.AssetModel;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioGroup;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.color.view.DravoLioMenuView;
import com.alrivik.feature.study.main.certificate.dialog.PurchaseWindowLauncher;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.BeautyParams;
import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.ClothesGroup;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.ColorUtil;
import com.alrivik.feature.study.main.certificate.model.DefaultLiveData;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HairsGroup;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SelfieTemplateGroup;
import com.alrivik.feature.study.main.certificate.model.SelfieToolGroup;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.certificate.model.SmileGroup;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.certificate.view.BeautyEffectMenuView;
import com.alrivik.feature.study.main.certificate.view.CalibMenuView;
import com.alrivik.feature.study.main.certificate.view.ClothesMenuView;
import com.alrivik.feature.study.main.certificate.view.EditSizeMenuView;
import com.alrivik.feature.study.main.certificate.view.FaceFilterEffectMenuView;
import com.alrivik.feature.study.main.certificate.view.FilterEffectMenuView;
import com.alrivik.feature.study.main.certificate.view.HairsMenuView;
import com.alrivik.feature.study.main.certificate.view.ImageTextButton;
import com.alrivik.feature.study.main.certificate.view.MakeUpThirdMenuView;
import com.alrivik.feature.study.main.certificate.view.SelfieLoadingView;
import com.alrivik.feature.study.main.certificate.view.SelfiePaletteView;
import com.alrivik.feature.study.main.certificate.view.SelfieTemplateMenuView;
import com.alrivik.feature.study.main.certificate.view.SizeInfoMenuView;
import com.alrivik.feature.study.main.certificate.view.SmileMenuView;
import com.alrivik.feature.study.main.certificate.view.ThrottledClickListener;
import com.alrivik.feature.study.main.certificate.view.VolcanoFaceFilterEffectMenuView;
import com.alrivik.feature.study.main.certificate.volcano.editor.VolcanoIDPhotoEditor;
import com.alrivik.feature.study.main.certificate.volcano.model.VolcanoComposerNode;
import com.alrivik.feature.study.main.crop.CropRequest;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import listener.SafeClickListener;
import app.certificate.cache.ComposerNodeCache;
import guide.GuideHelper;
import logging.Logger2;
import app.camera.contract.PageInfo;
import stats.AudioPlayer;
import certificate.stats.CertificateStatReporter;
import certificate.stats.CertificateStats;
import stats.CertificateStatsHelper;
import util.StringUtils2;
import util.DimenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The package-private static methods below take the window as an explicit argument, so that other
 * classes in this package holding a window reference can read or set its private fields and call
 * its private helpers. The window also reports itself through PageInfo with a fixed page name and
 * spm.
 */
public class CertificateEditWindow extends AbsWindow implements LifecycleObserver, PageInfo {

    /**
     * Text color of an unselected tool tab; COLOR_PRIMARY_BLUE is the selected tab's text color,
     * and the same blue literal also fills the next and save buttons.
     */
    private static final int COLOR_MASK = Color.parseColor("#db000000");
    private static final int COLOR_PRIMARY_BLUE = Color.parseColor("#0D53FF");
    /**
     * Source of the edit tracker, the context-from value and the pay entry and pay source used by
     * the export and pay paths.
     */
    private CertificateHolder windowParams;
    protected QuarameraLayerView layerView;
    /**
     * Set on the first initPreviewLayer call, so the preview surface is created and added to
     * previewContainer at most once.
     */
    private boolean layerInited;
    private CameraLoadingView secondLoadingView;
    /**
     * Receives the cancel tap from processLoadingView's cancel button; when it is null, that tap
     * does nothing.
     */
    private LoadingCancelListener loadingCallback;
    private SelfieLoadingView selfieLoadingView;
    private CameraLoadingView loadingView;
    private CameraProcessLoadingView processLoadingView;
    private TextView sizeInfoText;
    protected ImageView problemIcon;
    private TextView titleText;
    protected ImageView nextIcon;
    private SelfiePaletteView paletteView;
    protected ImageView cropIcon;
    protected View assetLayout;
    protected View assetNewLayout;
    protected View saveNewButton;
    private View guideline;
    public static final int STATE_NONE = 0;

    protected ImageTextButton btnCalib;
    protected ImageTextButton btnAdjust;
    private FilterEffectMenuView filterEffectMenu;

    /**
     * Assigned only from outside through setPhotoEditor. Until then, rendering, preview and export
     * methods return early, except applyVolcanoEdit, which calls it directly.
     */
    private VolcanoIDPhotoEditor photoEditor;
    private FaceFilterEffectMenuView faceFilterEffectMenu;
    private VolcanoFaceFilterEffectMenuView volcanoFaceFilterMenu;
    private DravoLioMenuView bgToolMenu;
    protected ImageTextButton btnBeauty;
    protected ImageTextButton btnBgColor;
    protected ImageTextButton btnBgTool;
    protected ImageTextButton btnClothes;
    protected ImageTextButton btnFaceBeauty;
    protected ImageTextButton btnFormat;
    protected ImageTextButton btnHair;
    protected ImageTextButton btnSmile;
    protected ImageTextButton btnFilter;
    protected LinearLayout layoutTools;
    /**
     * Fixed-order array of every tool tab field, built in initViews. An entry is null when the
     * tool group has no tab with that id, so every loop over it skips nulls.
     */
    private ImageTextButton[] toolButtons;
    /**
     * Maps each tool tab to the menu group it reveals. Tabs that are absent are null keys, so a
     * single null entry holds whichever group was put last for a missing tab. In the new flow,
     * bindModel remaps the face-beauty tab to newFaceBeautyGroupView.
     */
    private ArrayMap<View, View> toolGroupMap;
    private BeautyEffectMenuView beautyEffectMenu;
    private ClothesMenuView clothesMenu;
    private HairsMenuView hairsMenu;
    private SmileMenuView smileMenu;
    private MakeUpThirdMenuView makeUpMenu;
    private CalibMenuView calibMenu;
    private EditSizeMenuView sizeMenu;
    protected ImageTextButton btnTemplate;
    private SelfieTemplateMenuView templateMenu;
    private FrameLayout previewContainer;
    private View customSizeView;
    private ImageView previewImage;
    private ImageView sizeArrowIcon;
    private ImageView backIcon;
    /**
     * Assigned in bindModel. Menu lambdas and many public methods dereference it without a check,
     * so they rely on bindModel having run first.
     */
    protected EditorVModel editorViewModel;
    private TextView nextNewText;
    private View newFaceBeautyGroupView;
    /**
     * Decides, throughout the window, whether volcanoFaceFilterMenu or faceFilterEffectMenu
     * receives face-beauty state and listeners.
     */
    private boolean isNewFlow; // 是否新版美容流程

    private SizeInfoMenuView sizeInfoMenu;

    /**
     * Created only when GuideHelper allows the export guide; otherwise it stays null, which is why
     * every helper that touches it checks for null first.
     */
    private LottieAnimationViewEx guideLottieView;


    /**
     * Inflates the layout before initViews, because initViews looks up its views by id.
     * selfieLoadingView is added after initViews has added the other overlays, so as the last
     * child of the layer container it draws above all of them.
     */
    public CertificateEditWindow(Context context, CertificateHolder windowParams) {
        super(context);
        this.windowParams = windowParams;
        setWindowGroup("camera");

        mStatusBarParam.setBackgroundColor(Color.parseColor("#F4F5FA"));
        mStatusBarParam.setLightStatusBar(false);

        ViewGroup layerContainer = getLayerContainer();
        LayoutInflater.from(context).inflate(R.layout.camera_certificate_edit, layerContainer, true);
        initViews();

        selfieLoadingView = new SelfieLoadingView(context);
        layerContainer.addView(selfieLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        selfieLoadingView.setTitle(ResourceUtil.getString(R.string.CertificateEditWindow_45f166aa));
        selfieLoadingView.setTips(ResourceUtil.getString(R.string.CertificateEditWindow_2f7b276a), ResourceUtil.getString(R.string.CertificateEditWindow_2b6d40e6));


    }

    /**
     * Runs whenever a loading overlay is shown, and acts only while the guide is visible, so a
     * hidden or never-created guide is left alone.
     */
    private void pauseGuideAnimation() {
        if (guideLottieView != null && guideLottieView.getVisibility() == View.VISIBLE) {
            guideLottieView.pausePlay();
        }
    }

    /**
     * Counterpart of pauseGuideAnimation, called by the hide and finish loading methods so the
     * guide animation plays again once an overlay closes. Like the pause helper, it acts only
     * while the guide is visible.
     */
    private void stopGuideAnimation() {
        if (guideLottieView != null && guideLottieView.getVisibility() == View.VISIBLE) {
            guideLottieView.resumePlay();
        }
    }

    /**
     * Static bridge to postBgGradient, which posts the model to the view model's gradient
     * background value.
     */
    public static void dispatchBgGradient(final CertificateEditWindow window, final GradientBgModel model) {
        window.postBgGradient(model);
    }

    /**
     * Package-level read access to the window's private state; the getters that follow return the
     * live field values and make no copies.
     */
    static CertificateHolder getWindowParams(final CertificateEditWindow window) {
        return window.windowParams;
    }

    static FaceFilterEffectMenuView getFaceFilterEffectMenu(final CertificateEditWindow window) {
        return window.faceFilterEffectMenu;
    }

    static ArrayMap getToolGroupMap(final CertificateEditWindow window) {
        return window.toolGroupMap;
    }

    static VolcanoIDPhotoEditor getPhotoEditor(final CertificateEditWindow window) {
        return window.photoEditor;
    }

    static MakeUpThirdMenuView getMakeUpMenu(final CertificateEditWindow window) {
        return window.makeUpMenu;
    }

    static DravoLioMenuView getBgToolMenu(final CertificateEditWindow window) {
        return window.bgToolMenu;
    }

    static ImageTextButton[] getToolButtons(final CertificateEditWindow window) {
        return window.toolButtons;
    }

    static VolcanoFaceFilterEffectMenuView getVolcanoFaceFilterMenu(final CertificateEditWindow window) {
        return window.volcanoFaceFilterMenu;
    }

    static boolean isNewFlow(final CertificateEditWindow window) {
        return window.isNewFlow;
    }

    /**
     * Installs the renderer. Methods that check photoEditor for null start doing real work from
     * this point on.
     */
    static void setPhotoEditor(final CertificateEditWindow window, final VolcanoIDPhotoEditor editor) {
        window.photoEditor = editor;
    }

    /**
     * Closes the make-up sub-menu. It restores the title bar and tool row, then re-runs the
     * face-beauty tab's click listener, because openMakeUpMenu hid every menu group. The map goes
     * to volcanoFaceFilterMenu, so this applies to the new flow. The confirmed flag is posted
     * last, so observers see the result after the menus have been restored.
     */
    static void applyMakeUpResult(final CertificateEditWindow window, final Map map, final boolean confirmed) {
        window.volcanoFaceFilterMenu.setSkinMakeupItems(map);
        window.setTitleBarVisible(View.VISIBLE);
        window.makeUpMenu.setVisibility(View.GONE);
        window.layoutTools.setVisibility(View.VISIBLE);
        window.btnFaceBeauty.callOnClick();
        window.editorViewModel.getMakeUpAppliedLive().postValue(confirmed);
    }

    /**
     * One call both shows or hides the size detail menu and swaps the title arrow between its up
     * and down images. Both branches tint the arrow black.
     */
    private void setSizeArrowExpanded(final boolean expanded) {
        if (expanded) {
            sizeInfoMenu.show();
            Drawable arrow = ResourceUtil.getDrawable("home_camera_certificate_up_arrow.png");
            arrow.setTint(Color.BLACK);
            sizeArrowIcon.setImageDrawable(arrow);
        } else {
            sizeInfoMenu.hide();
            Drawable arrow = ResourceUtil.getDrawable("home_camera_certificate_down_arrow.png");
            arrow.setTint(Color.BLACK);
            sizeArrowIcon.setImageDrawable(arrow);
        }
    }

    static void updateSizeArrow(final CertificateEditWindow window, final boolean expanded) {
        window.setSizeArrowExpanded(expanded);
    }

    /**
     * Builds the stats map from the new-flow menu's current sub tab and the model's id.
     */
    static void reportBeautyClick(final CertificateEditWindow certificateEditWindow, final FaceBeautyModel model) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("sub_tab", certificateEditWindow.volcanoFaceFilterMenu.getSubTab());
        map.put("beauty_type", model.getId());
        CertificateStatReporter.reportBeautyTypeClick(map);
    }

    public static void applySkinMakeup(final CertificateEditWindow window, final FaceBeautyModel model) {
        window.selectSkinMakeup(model);
    }

    private static final int getVipTipColor() {
        if (MemberManager2.isVip()) {
            return -8500141;
        }
        return -14401893;
    }

    /**
     * Tags the model with the "skin_makeup" category before posting it, paired with false, to the
     * face-beauty value.
     */
    private void selectSkinMakeup(final FaceBeautyModel faceModel) {
        faceModel.setCategory("skin_makeup");
        editorViewModel.getFaceBeautyPairLive().postValue(new Pair<FaceBeautyModel, Boolean>(faceModel, false));
    }

    private void postBgGradient(final GradientBgModel gradientBgModel) {
        editorViewModel.getGradientBgLive().postValue(gradientBgModel);
    }

    private void resetClothesToOrigin() {
        clothesMenu.selectItem(ClothesModel.ClothesModelFactory.createOrigin());
        clothesMenu.refreshCompareState();
    }

    private void resetHairToOrigin() {
        hairsMenu.selectItem(HairModel.HairModelProvider.createOriginModel());
        hairsMenu.refreshCompareState();
    }

    /**
     * Stops AudioPlayer when a pay dialog is dismissed. The dialog argument is not read.
     */
    private static void dismissPayDialog(final DialogInterface dialogInterface) {
        AudioPlayer.stop();
    }

    public static void onPayDialogDismiss(final DialogInterface dialogInterface) {
        dismissPayDialog(dialogInterface);
    }

    private void openPurchaseFromPager(final String s) {
        hideLoading();
        PurchaseWindowLauncher.open(s);
        CertificateStats.reportExportImgCost();
    }

    private void showCalibTipInternal() {
        throw null;
    }

    private static boolean onHairTipTouch(final View view, final MotionEvent motionEvent) {
        view.setVisibility(View.GONE);
        SettingFlags.setBoolean("has_show_hair_flag", true);
        CertificateStatReporter.reportIntroBubbleClick();
        return false;
    }

    private void toggleSizeInfo() {
        // Expands when the detail is currently GONE and collapses otherwise.
        final boolean b = this.sizeInfoMenu.getVisibility() == View.GONE;
        this.setSizeArrowExpanded(b);
    }

    /**
     * Every show and hide method that follows wraps its work in runOnUiThread, so callers on
     * worker threads may call them directly.
     */
    public void hideCropLoading() {
        ThreadManager.runOnUiThread(() -> {
            CertificateEditWindow.this.loadingView.dismiss();
        });
    }

    /**
     * Dismisses both loadingView and secondLoadingView, so it closes the overlay opened by
     * showEnhanceLoading or by showLoading. Most on...Fail callbacks call it.
     */
    public void hideEnhanceLoading() {
        ThreadManager.runOnUiThread(() -> {
            CertificateEditWindow.this.loadingView.dismiss();
            CertificateEditWindow.this.secondLoadingView.dismiss();
            CertificateEditWindow.this.stopGuideAnimation();

        });
    }

    public void hideLoading() {
        ThreadManager.runOnUiThread(() -> {
            CertificateEditWindow.this.loadingView.dismiss();
            CertificateEditWindow.this.stopGuideAnimation();
        });
    }

    /**
     * Returns without calling exportCallback when the editor, the certificate state or the photo
     * size is missing, so a caller waiting on the callback gets no result in that case.
     */
    public void exportIdPhoto(final List<String> list, final boolean b, final VolcanoIDPhotoEditor.ExportCallback exportCallback) {
        final CertificateModel certificateModel = editorViewModel.getCertificateState().getValue();
        final PhotoSizeModel photoSize = editorViewModel.getPhotoSize();
        if (photoEditor == null || certificateModel == null || photoSize == null) {
            return;
        }
        photoEditor.exportWithTypes(certificateModel.getCutoutBitmap(), certificateModel.getResultBitmap(),
                photoSize.getIdPhotoModel(),
                certificateModel.getCropBox(),
                list, b,
                exportCallback);
    }

    public void hideCalibMenu() {
        if (calibMenu != null) {
            calibMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Closes every overlay that showProcessLoading or the enhance path may have opened. The
     * progress is stopped before the view is dismissed.
     */
    public void hideProcessLoading() {
        ThreadManager.runOnUiThread(() -> {
            CertificateEditWindow.this.loadingView.dismiss();
            CertificateEditWindow.this.secondLoadingView.dismiss();
            CertificateEditWindow.this.processLoadingView.stopProgress();
            CertificateEditWindow.this.processLoadingView.dismiss();
            CertificateEditWindow.this.stopGuideAnimation();

        });
    }

    /**
     * Closes the selfie overlay immediately; finishProgressLoading closes it with a fade instead.
     */
    public void hideProgressLoading() {
        ThreadManager.runOnUiThread(() -> {
            CertificateEditWindow.this.selfieLoadingView.dismiss();
            CertificateEditWindow.this.stopGuideAnimation();
        });
    }

    /**
     * Undoes the result-preview state. It drops the static ImageView that ensurePreviewImage laid
     * over the editor surface, so the surface shows again, and restores the editing chrome that
     * showResultView hid. Clearing the bitmap before dropping the reference releases the image
     * from the view.
     */
    public void resetPreview() {
        if (previewImage != null) {
            previewContainer.removeView(previewImage);
            previewImage.setVisibility(View.GONE);
            previewImage.setImageBitmap(null);
            previewImage = null;
            previewContainer.postInvalidate();
        }
        guideline.setVisibility(View.VISIBLE);
        problemIcon.setVisibility(View.VISIBLE);
        cropIcon.setVisibility(View.VISIBLE);
        customSizeView.setVisibility(View.VISIBLE);
        sizeInfoText.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the tab named by the view model's beauty mode. With no mode, the face-beauty tab is
     * only marked selected, without a click, so no menu group changes. Without that tab, the first
     * child of the tool row is selected and clicked. A mode whose tab is missing also falls
     * through to the first child: for example, mode "imageHair" with no hair tab in the tool group
     * leaves btnHair null and ends at the last block.
     */
    protected void selectDefaultTool() {
        final String value = this.editorViewModel.getBeautyModeLive().getValue();
        if (TextUtils.isEmpty((CharSequence)value)) {
            if (this.btnFaceBeauty != null) {
                this.btnFaceBeauty.setSelected(true);
            }
            else if (this.layoutTools.getChildCount() > 0) {
                final View child = this.layoutTools.getChildAt(0);
                child.setSelected(true);
                child.callOnClick();
            }
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageBeauty") && this.btnBeauty != null) {
            this.btnBeauty.setSelected(true);
            this.btnBeauty.callOnClick();
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageBgColor") && this.btnBgColor != null) {
            this.btnBgColor.setSelected(true);
            this.btnBgColor.callOnClick();
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageClothes") && this.btnClothes != null) {
            this.btnClothes.setSelected(true);
            this.btnClothes.callOnClick();
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageFilter") && this.btnFilter != null) {
            this.btnFilter.setSelected(true);
            this.btnFilter.callOnClick();
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageFormat") && this.btnFormat != null) {
            this.btnFormat.setSelected(true);
            this.btnFormat.callOnClick();
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageSmile") && this.btnSmile != null) {
            this.btnSmile.setSelected(true);
            this.btnSmile.callOnClick();
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageHair") && this.btnHair != null) {
            this.btnHair.setSelected(true);
            this.btnHair.callOnClick();
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageCalib") && this.btnCalib != null) {
            this.btnCalib.setSelected(true);
            this.btnCalib.callOnClick();
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageTemplate") && this.btnTemplate != null) {
            this.btnTemplate.setSelected(true);
            this.btnTemplate.callOnClick();
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageFaceBeauty") && this.btnFaceBeauty != null) {
            this.btnFaceBeauty.setSelected(true);
            this.btnFaceBeauty.callOnClick();
            return;
        }
        if (TextUtils.equals((CharSequence)value, "imageBgTool") && this.btnBgTool != null) {
            this.btnBgTool.setSelected(true);
            this.btnBgTool.callOnClick();
            return;
        }
        if (this.layoutTools.getChildCount() > 0) {
            final View child2 = this.layoutTools.getChildAt(0);
            child2.setSelected(true);
            child2.callOnClick();
        }
    }

    /**
     * The order matters here. createToolButtons must run first, because it assigns the btn fields
     * that the listener wiring, toolButtons and toolGroupMap all read. The loading overlays are
     * added to the layer container here, above the inflated layout.
     */
    protected void initViews() {

        sizeInfoMenu = findViewById(R.id.layout_size_detail);
        // A touch anywhere on the size detail collapses it. Returning false leaves the event to
        // the detail's own handling.
        sizeInfoMenu.setOnTouchListener((v, event) -> {
            setSizeArrowExpanded(false);
            return false;
        });
        cropIcon = findViewById(R.id.iv_crop);
        int density = ResourceUtil.density;
        cropIcon.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16f), Color.WHITE));
        cropIcon.setImageResource(R.drawable.home_camera_ic_selfie_crop);

        previewContainer = findViewById(R.id.fl_container_preview);

        layoutTools = findViewById(R.id.layout_tools);
        createToolButtons();

        // Each tab gets its listener only if the tool group produced it, hence the null checks.
        if (btnFormat != null) {
            btnFormat.setOnClickListener(new FormatButtonListener(this));
        }
        if (btnBeauty != null) {
            btnBeauty.setOnClickListener(new BeautyButtonListener(this));
        }
        if (btnBgColor != null) {
            btnBgColor.setOnClickListener(new BgColorButtonListener(this));
        }
        if (btnClothes != null) {
            btnClothes.setOnClickListener(new ClothesButtonListener(this));
        }
        if (btnTemplate != null) {
            btnTemplate.setOnClickListener(new TemplateButtonListener(this));
        }
        if (btnFaceBeauty != null) {
            btnFaceBeauty.setOnClickListener(new FaceBeautyButtonListener(this));
        }
        if (btnBgTool != null) {
            btnBgTool.setOnClickListener(new EditorCallbackSave(this));
        }
        if (this.btnFilter != null) {
            this.btnFilter.setOnClickListener(new EditPanelListener(this));
        }
        if (this.btnHair != null) {
            this.btnHair.setOnClickListener(new HairButtonListener(this));
        }
        if (this.btnSmile != null) {
            this.btnSmile.setOnClickListener(new SmileButtonListener(this));
        }
        if (this.btnCalib != null) {
            this.btnCalib.setOnClickListener(new CalibButtonListener(this));
        }
        if (this.btnAdjust != null) {
            this.btnAdjust.setOnClickListener(new EditorCallbackOrigin(this));
        }
        // Same eleven tabs, in a fixed order, that toolGroupMap maps to groups. btnAdjust is in
        // neither, and ToolButtonClickListener returns for it before reaching either.
        this.toolButtons = new ImageTextButton[] { this.btnFormat, this.btnFilter, this.btnBeauty, this.btnBgColor, this.btnClothes, this.btnHair, this.btnSmile, this.btnCalib, this.btnTemplate, this.btnFaceBeauty, this.btnBgTool };

        final View bgMenu = this.findViewById(R.id.group_bg);
        final View beautyMenu = this.findViewById(R.id.group_effect);
        final View sizeMenu = this.findViewById(R.id.group_size);
        final View filterMenu = this.findViewById(R.id.group_filter);
        final View clothesMenu = this.findViewById(R.id.group_clothes);
        final View templateMenu = this.findViewById(R.id.group_templates);
        final View hairMenu = this.findViewById(R.id.group_hair);
        final View smileMenu = this.findViewById(R.id.group_smile);
        final View calibMenu = this.findViewById(R.id.group_calib);
        final View faceBeautyMenu = this.findViewById(R.id.group_face_beauty);
        this.newFaceBeautyGroupView = this.findViewById(R.id.new_group_face_beauty);
        final View bgToolMenu = this.findViewById(R.id.group_bg_tool);
        (this.toolGroupMap = new ArrayMap<View, View>()).put(this.btnHair, hairMenu);
        this.toolGroupMap.put(this.btnFormat, sizeMenu);
        this.toolGroupMap.put(this.btnBeauty, beautyMenu);
        this.toolGroupMap.put(this.btnBgColor, bgMenu);
        this.toolGroupMap.put(this.btnFilter, filterMenu);
        this.toolGroupMap.put(this.btnClothes, clothesMenu);
        this.toolGroupMap.put(this.btnTemplate, templateMenu);
        this.toolGroupMap.put(this.btnSmile, smileMenu);
        this.toolGroupMap.put(this.btnCalib, calibMenu);
        this.toolGroupMap.put(this.btnFaceBeauty, faceBeautyMenu);
        this.toolGroupMap.put(this.btnBgTool, bgToolMenu);

        this.clothesMenu = findViewById(R.id.rv_clothes_list);
        // Each list menu posts the picked item to its own view-model value, cast down from the
        // listener's general filter type. The effect-value listeners handle intensity changes
        // separately.
        this.clothesMenu.setListener((p0, filter) -> editorViewModel.getClothesLive().postValue((ClothesModel)filter));
        this.clothesMenu.setEffectValueChangeListener(new ClothesMenuListener(this));

        this.hairsMenu = findViewById(R.id.rv_hair_list);
        this.hairsMenu.setListener((p0, filter) -> editorViewModel.getHairLive().postValue((HairModel) filter));
        this.hairsMenu.setEffectValueChangeListener(new HairMenuListener(this));

        this.templateMenu = findViewById(R.id.rv_template_list);
        this.templateMenu.setListener((p0, filter) -> editorViewModel.getTemplateLive().postValue((TemplateModel) filter));
        this.templateMenu.setEffectValueChangeListener(new TemplateMenuListener(this));

        this.smileMenu = findViewById(R.id.rv_smile_list);
        this.smileMenu.setListener((p0, filter) -> editorViewModel.getSmileLive().postValue((SmileModel) filter));
        this.smileMenu.setEffectValueChangeListener(new SmileMenuListener(this));

        this.calibMenu = findViewById(R.id.rv_calib_list);
        this.calibMenu.setListener(new CalibFilterListener(this));

        this.filterEffectMenu = findViewById(R.id.filter_effect_menu);
        // The seekbar is disabled while the "origin" filter is chosen and enabled for any other.
        // Unlike the list menus above, the chosen effect is stored with setValue rather than
        // postValue.
        this.filterEffectMenu.setFilterListener((p0, effect) -> {
            if (TextUtils.equals(effect.getId(), "origin")) {
                filterEffectMenu.setSeekbarEnable(false);
            }
            else {
                filterEffectMenu.setSeekbarEnable(true);
            }
            editorViewModel.getFilterEffectLive().setValue(effect);
        });
        this.filterEffectMenu.setEffectValueChangeListener(new FilterEffectListener(this));

        this.volcanoFaceFilterMenu = findViewById(R.id.new_face_beauty_menu);
        this.faceFilterEffectMenu = findViewById(R.id.face_beauty_menu);
        this.makeUpMenu = findViewById(R.id.face_beauty_third_menu);
        (this.bgToolMenu = findViewById(R.id.bg_tool_menu)).setItemClickListener(new ColorPickListener(this));

        this.sizeMenu = findViewById(R.id.rv_size_list);
        // The size list is filled here from the static registry. bindModel only picks the selected
        // entry.
        this.sizeMenu.setData(PhotoSizeModel.PhotoSizeRegistry.getSizeGroups());
        this.paletteView = findViewById(R.id.palette_view);
        this.beautyEffectMenu = findViewById(R.id.beauty_effect_menu);

        nextIcon = findViewById(R.id.tv_next);
        // The same radius on all four corners gives the next button a fully rounded blue
        // background.
        int r = DimenUtil.dpToPx(20f);

        ShapeDrawable drawable = ResourceUtil.createRoundShape(r,r,r,r, Color.parseColor("#0D53FF"));
        nextIcon.setBackground(drawable);
        // Decodes the finish icon at a fixed density of 320 dpi.
        Drawable nextImage = ResourceUtil.getDrawableWithDpi("camera_finish.png", 320);
        nextIcon.setImageDrawable(nextImage);

        backIcon = findViewById(R.id.iv_back);
        backIcon.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16f), Color.WHITE));
        backIcon.setImageDrawable(ResourceUtil.getDrawable("camera_paper_edit_back.png"));

        problemIcon = findViewById(R.id.iv_problem);
        problemIcon.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16f), Color.WHITE));
        problemIcon.setImageDrawable(ResourceUtil.getDrawable("ic_camera_selfie_problem.png"));

        sizeInfoText = findViewById(R.id.tv_size_info);

        guideline = findViewById(R.id.guideline2);
        nextNewText = findViewById(R.id.tv_next_new);

        sizeArrowIcon = findViewById(R.id.iv_title_expand);
        Drawable image = ResourceUtil.getDrawable("home_camera_certificate_down_arrow.png");
        image.setTint(Color.BLACK);
        sizeArrowIcon.setImageDrawable(image);
        // The arrow and the title both toggle the same size detail.
        sizeArrowIcon.setOnClickListener(v -> toggleSizeInfo());

        titleText = findViewById(R.id.tv_title);
        titleText.setOnClickListener(v -> toggleSizeInfo());

        // Starts INVISIBLE; showLoading and showCropLoading set their own text each time before
        // showing it. It leaves 120 dp of bottom padding.
        loadingView = new CameraLoadingView(this.getContext());
        this.loadingView.setBottomPadding(DimenUtil.dpToPx(120.0f));
        loadingView.setLoadingText(ResourceUtil.getString(R.string.CertificateEditWindow_6e15c7f5));
        loadingView.setMaskEnabled(true);
        loadingView.setVisibility(View.INVISIBLE);
        getLayerContainer().addView(loadingView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Variant 2 of the loading view, shown by showEnhanceLoading. Its mask is white with alpha
        // 0x99, about 60% opaque, so the photo stays dimly visible underneath.
        secondLoadingView = new CameraLoadingView(this.getContext(), 2);
        this.secondLoadingView.setVisibility(View.INVISIBLE);
        this.secondLoadingView.setBottomPadding(DimenUtil.dpToPx(100.0f));
        this.secondLoadingView.setMaskEnabled(true);
        this.secondLoadingView.setMaskColor(0x99FFFFFF);
        getLayerContainer().addView((View)this.secondLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Percentage progress view, out of 100. With a zero delay, the cancel control is offered
        // at once, and a cancel tap is passed on to loadingCallback.
        this.processLoadingView = new CameraProcessLoadingView(this.getContext());
        this.processLoadingView.setVisibility(View.INVISIBLE);
        this.processLoadingView.setProgressPercentMode(true);
        this.processLoadingView.setProgressMax(100);
        this.processLoadingView.setEnableCancel(true);
        this.processLoadingView.setShowCancelDelayMillis(0);
        this.processLoadingView.setBottomPadding(DimenUtil.dpToPx(40.0f));
        this.processLoadingView.setLoadingText(ResourceUtil.getString(R.string.certificate_progress_loading));
        this.processLoadingView.setOnCancelListener(v -> {
            if (CertificateEditWindow.this.loadingCallback != null) {
                CertificateEditWindow.this.loadingCallback.cancel();
            }
        });
        getLayerContainer().addView((View)this.processLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        assetLayout = findViewById(R.id.ll_asset);
        assetNewLayout = findViewById(R.id.ll_asset_new);
        saveNewButton = findViewById(R.id.tv_save_new);

        int r2 = DimenUtil.dpToPx(20f);
        ShapeDrawable drawable2 = ResourceUtil.createRoundShape(r2,r2,r2,r2, Color.parseColor("#0D53FF"));
        saveNewButton.setBackground(drawable2);
        // The new-layout save button and the older save button below both post the same ready
        // event.
        saveNewButton.setOnClickListener(v -> editorViewModel.getReadyEvents().postEvent(Boolean.TRUE));

        View editView = findViewById(R.id.tv_edit);
        // Disabling the view on the first touch keeps later events of that gesture from reaching
        // this listener, so one touch posts one preview event. Returning false lets the view
        // handle the event as usual.
        editView.setOnTouchListener((view, event) -> {
            editorViewModel.getPreviewEvents().postEvent(Boolean.TRUE);
            assetLayout.setVisibility(View.GONE);
            editView.setEnabled(false);
            return false;
        });
        View saveView = findViewById(R.id.tv_save);
        int rSave = DimenUtil.dpToPx(20f);
        saveView.setBackground(ResourceUtil.createRoundShape(rSave,rSave,rSave,rSave, Color.parseColor("#0D53FF")));
        saveView.setOnClickListener(v -> {
            editorViewModel.getReadyEvents().postEvent(Boolean.TRUE);
        });
        customSizeView = findViewById(R.id.tv_custom_size);
        customSizeView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(4f), Color.parseColor("#0F000000")));
        // Opens the custom size editor by setting the view model's visible flag, then reports the
        // click.
        customSizeView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                editorViewModel.getVisibleLive().setValue(true);
                CertificateStatReporter.reportSizeMakeButtonClick();
            }
        });

        // Runs last, so the guide is added above the loading overlays added earlier in this
        // method.
        initGuideAnimation(getContext());
    }


    /**
     * Shows the export guide at most once. After GuideHelper approves, the guide is marked shown
     * as soon as it is added, so later windows skip it. It is a 40 dp square pinned to the
     * bottom-right corner, 34 dp from the bottom and 36 dp from the right, with a repeat count of
     * -1 so it keeps replaying.
     */
    protected void initGuideAnimation(Context context) {
        if (!GuideHelper.shouldShowExportGuide()) {
            return;
        }
        int density = ResourceUtil.density;
        int gWidth = DimenUtil.dpToPx(40);
        int gHeight = DimenUtil.dpToPx(40);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(gWidth, gHeight);
        params2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params2.bottomMargin = DimenUtil.dpToPx(34);
        params2.rightMargin = DimenUtil.dpToPx(36);
        guideLottieView = new LottieAnimationViewEx(context);
        guideLottieView.setAnimation("lottie/scan_nu_export_guide/data.json");
        guideLottieView.setRepeatCount(-1);
        guideLottieView.setVisibility(View.VISIBLE);
        guideLottieView.startPlay();
        getLayerContainer().addView(guideLottieView, params2);

        GuideHelper.markExportGuideShown();

    }

    /**
     * Routes the model to whichever face-beauty menu the current flow uses; setDefaultFilterType
     * and applyFaceBeautyGroup route the same way.
     */
    public void applyFaceBeautyModel(final FaceBeautyModel faceBeautyModel) {
        if (this.isNewFlow) {
            this.volcanoFaceFilterMenu.setCurrentBeautyModel(faceBeautyModel);
        }
        else {
            this.faceFilterEffectMenu.setCurrentBeautyModel(faceBeautyModel);
        }
    }

    /**
     * Adds the editor surface at index 0, beneath any preview ImageView that ensurePreviewImage
     * adds later. The surface's background color matches the status bar color. Media-overlay Z
     * order is turned on only for API levels up to N_MR1.
     */
    public void initPreviewLayer() {
        if (this.layerInited) {
            return;
        }
        this.layerInited = true;
        (this.layerView = new QuarameraLayerView(this.getContext(), 0)).getHolder().setFormat(-1);
        this.layerView.setScreenEmptyBackgroundColor(Color.parseColor("#F4F5FA"));
        this.layerView.setBackgroundColor(Color.parseColor("#F4F5FA"));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            this.layerView.setZOrderMediaOverlay(true);
        }
        this.previewContainer.addView(layerView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.layerView.setStateCallback(new VolcanoEditorListener(this));
    }

    public void setDefaultFilterType(final String filterType) {
        if (this.isNewFlow) {
            this.volcanoFaceFilterMenu.setDefaultFilterType(filterType);
        }
        else {
            this.faceFilterEffectMenu.setDefaultFilterType(filterType);
        }
    }

    /**
     * Failure callback: once the enhance overlay is hidden, the background tool menu reselects the
     * given model, normally the one in effect before the failed change.
     */
    public void onBgColorChangeFail(final DravoLioModel colorModel) {
        ThreadManager.runOnUiThread(() -> {
            CertificateEditWindow.this.hideEnhanceLoading();
            bgToolMenu.selectMatchingModel(colorModel);
        });
    }

    public void applyFaceBeautyGroup(final FaceBeautyGroup faceBeautyGroup) {
        if (this.isNewFlow) {
            this.volcanoFaceFilterMenu.updateSkinBeautyCurrent(faceBeautyGroup);
        }
        else {
            this.faceFilterEffectMenu.updateSkinBeautyCurrent(faceBeautyGroup);
        }
    }

    /**
     * Reverts the palette to the gradient's start color, the same color applyBgGradient feeds to
     * setBgColor.
     */
    public void onBgFilterChangeFail(final GradientBgModel gradientBgModel) {
        ThreadManager.runOnUiThread(() -> {
            CertificateEditWindow.this.hideEnhanceLoading();
            CertificateEditWindow.this.paletteView.selectColor(gradientBgModel.getStartColor());
        });
    }

    /**
     * Updates the title text on every call. When the size menu asks for focus and the mode is
     * already "imageFormat", it re-runs the format tab's listener, because setting an unchanged
     * mode would not reopen the tab. Any other mode is switched to "imageFormat" instead. The size
     * is selected in the menu last, in every case.
     */
    public void onSizeChanged(final PhotoSizeModel photoSizeModel) {
        this.updateSizeText(photoSizeModel);
        if (this.sizeMenu.shouldFocus(photoSizeModel)) {
            if (TextUtils.equals((CharSequence)"imageFormat", (CharSequence)this.editorViewModel.getBeautyModeLive().getValue())) {
                if (this.btnFormat != null) {
                    this.btnFormat.callOnClick();
                }
            }
            else {
                this.editorViewModel.getBeautyModeLive().setValue("imageFormat");
            }
        }
        this.sizeMenu.setSelectedSize(photoSizeModel);
    }

    /**
     * The flag picks which overlay the failed attempt used: true hides the progress overlay, false
     * hides the enhance overlays. Either way, the clothes menu then reselects the given item. Hair
     * and template failures follow the same pattern.
     */
    public void onClothesChangeFail(final ClothesModel clothesModel, final boolean b) {
        ThreadManager.runOnUiThread(()->{
            if (b) {
                CertificateEditWindow.this.hideProcessLoading();
            }
            else {
                CertificateEditWindow.this.hideEnhanceLoading();
            }
            clothesMenu.selectItem(clothesModel);
        });
    }

    /**
     * Returns true when the make-up menu was open and its edits were committed, so the caller can
     * treat the event as handled. It returns false and does nothing otherwise.
     */
    public boolean closeMakeUpMenuIfShown() {
        if (makeUpMenu.getVisibility() == View.VISIBLE) {
            makeUpMenu.commitEdits();
            return true;
        }
        return false;
    }

    /**
     * Switches the window into its result state. It shows the asset layouts, replaces the title,
     * hides the size text, guideline, crop, problem and custom-size controls, and deselects every
     * tab and hides its group. The group lookup assumes each present tab was mapped in initViews.
     * resetPreview reverses the chrome part.
     */
    public void showResultView(String title) {
        assetLayout.setVisibility(View.VISIBLE);
        if (assetNewLayout != null) {
            assetNewLayout.setVisibility(View.VISIBLE);
        }
        if (saveNewButton != null) {
            saveNewButton.setVisibility(View.VISIBLE);
        }
        View tvNext = findViewById(R.id.tv_next_new);
        if (tvNext != null) {
            tvNext.setVisibility(View.GONE);
        }
        titleText.setText(title);
        sizeInfoText.setVisibility(View.GONE);
        guideline.setVisibility(View.GONE);
        problemIcon.setVisibility(View.GONE);
        cropIcon.setVisibility(View.GONE);
        customSizeView.setVisibility(View.GONE);

        for (final ImageTextButton button : this.toolButtons) {
            if (button != null) {
                button.setSelected(false);
                this.toolGroupMap.get(button).setVisibility(View.GONE);
            }
        }
    }

    public void showCropLoading() {
        ThreadManager.runOnUiThread(() -> {
            CertificateEditWindow.this.loadingView.setLoadingText(ResourceUtil.getString(R.string.CertificateEditWindow_bacf8eaf));
            CertificateEditWindow.this.loadingView.show();
        });
    }

    public void onEmoCalibFail(final EmoCalibFilter emoCalibFilter) {
        ThreadManager.runOnUiThread(() -> {
            CertificateEditWindow.this.hideEnhanceLoading();
            calibMenu.setEmoSelected(emoCalibFilter);
        });
    }

    /**
     * Shows the lighter second overlay. The guide animation is paused while it is up.
     */
    public void showEnhanceLoading(String text) {
        ThreadManager.runOnUiThread(()->{
            secondLoadingView.show();
            pauseGuideAnimation();
        });
    }

    public void refreshState() {
    }

    public void showLoading() {
        ThreadManager.runOnUiThread(()->{
            loadingView.setLoadingText(ResourceUtil.getString(R.string.CertificateEditWindow_a1b138c0));
            loadingView.show();
            pauseGuideAnimation();
        });
    }

    public void onFaceBeautyChangeFail(final FaceBeautyModel faceModel) {
        ThreadManager.runOnUiThread(()-> {
            CertificateEditWindow.this.hideEnhanceLoading();
            if (CertificateEditWindow.this.isNewFlow) {
                volcanoFaceFilterMenu.setCurrentBeautyModel(faceModel);
            }
            else {
                faceFilterEffectMenu.setCurrentBeautyModel(faceModel);
            }
        });
    }

    /**
     * Opens the full-screen make-up sub-menu for one item. The sub tab is read once and captured,
     * so the stats reported on close and confirm use the tab that was active at opening. Both
     * callbacks apply the edited models to the sub-menu, with false on close and true on confirm,
     * before applyMakeUpResult restores the normal layout. Hiding the title bar uses INVISIBLE, so
     * its space stays reserved, while the tool row and every group are set to GONE.
     */
    public void openMakeUpMenu(final FaceBeautyModel m) {
        if (CmsFeatureSwitch.isCertificateTraceEnabled()) {
            if (this.windowParams.getEditTracker() != null && m != null) {
                this.windowParams.getEditTracker().onBeautySelected(m.name);
            }
        }
        final String subTab = this.volcanoFaceFilterMenu.getSubTab();
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("subtab_type", subTab);
        map.put("beauty_type", m.getId());
        CertificateStatReporter.reportAdvPageShow(map);
        this.setTitleBarVisible(View.INVISIBLE);
        this.makeUpMenu.setSubTab(subTab);
        this.makeUpMenu.onToolItemClick(m, subTab);
        this.makeUpMenu.setCallback(new MakeUpThirdMenuView.ThirdMenuCallback() {
            @Override
            public void onClose(final Map<String, FaceBeautyModel> map3) {
                CertificateEditWindow.this.makeUpMenu.applyThirdModels(false);
                applyMakeUpResult(CertificateEditWindow.this, map3, false);
                final HashMap<String, String> map4 = new HashMap<String, String>();
                map4.put("beauty_status", CertificateEditWindow.this.makeUpMenu.getBeautyStatus());
                map4.put("subtab_type", subTab);
                CertificateStatReporter.reportAdvPageExit(map4);
            }

            @Override
            public void onConfirm(final Map<String, FaceBeautyModel> map2) {
                CertificateEditWindow.this.makeUpMenu.applyThirdModels(true);
                applyMakeUpResult(CertificateEditWindow.this, map2, true);
                final HashMap<String, String> map3 = new HashMap<String, String>();
                map3.put("beauty_status", CertificateEditWindow.this.makeUpMenu.getBeautyStatus());
                map3.put("subtab_type", subTab);
                CertificateStatReporter.reportAdvPageSave(map3);
            }
        });
        this.makeUpMenu.setVisibility(View.VISIBLE);
        for (final View view : this.toolGroupMap.values()) {
            view.setVisibility(View.GONE);
        }
        this.layoutTools.setVisibility(View.GONE);
    }

    public void resetCalibMenu() {
        if (calibMenu!=null) {
            calibMenu.hidePoseTip();
        }
    }

    /**
     * Retouch failures restore the menu's skin-beauty model, whereas onFaceBeautyChangeFail
     * restores the current beauty model.
     */
    public void onFaceReTouchFail(final FaceBeautyModel faceModel) {
        ThreadManager.runOnUiThread(()-> {
            CertificateEditWindow.this.hideEnhanceLoading();
            if (CertificateEditWindow.this.isNewFlow) {
                volcanoFaceFilterMenu.setSkinBeautyModel(faceModel);
            }
            else {
                faceFilterEffectMenu.setSkinBeautyModel(faceModel);
            }
        });
    }

    /**
     * Starts the progress animation together with the show and forces the view visible, since
     * initViews created it INVISIBLE.
     */
    public void showProcessLoading() {
        ThreadManager.runOnUiThread(()-> {
            CertificateEditWindow.this.processLoadingView.show();
            CertificateEditWindow.this.processLoadingView.startProgress();
            CertificateEditWindow.this.processLoadingView.setVisibility(View.VISIBLE);
            CertificateEditWindow.this.pauseGuideAnimation();
        });
    }

    public void onGazaCalibFail(final GazeCalibFilter gazeCalibFilter) {
        ThreadManager.runOnUiThread(()->{
            hideEnhanceLoading();
            calibMenu.setGazeSelected(gazeCalibFilter);
        });
    }

    /**
     * A recycled bitmap is ignored completely and no overlay appears. The flag and the 2000 ms
     * delay go to the overlay's delayed message.
     */
    public void showProgressLoading(final Bitmap bitmap, final boolean b) {
        ThreadManager.runOnUiThread(()->{
            if (bitmap.isRecycled()) {
                return;
            }
            selfieLoadingView.setMessageDelay(b, 2000L);
            selfieLoadingView.show();
            selfieLoadingView.setPreviewBitmap(bitmap);
            pauseGuideAnimation();
        });
    }

    public void onHairChangeFail(final HairModel hairModel, final boolean b) {
        ThreadManager.runOnUiThread(()->{
            if (b) {
                hideProcessLoading();
            }
            else {
                hideEnhanceLoading();
            }
            hairsMenu.selectItem(hairModel);
        });
    }

    public void onHeadCalibFail(final HeadRatioCalibFilter headRatioCalibFilter) {
        ThreadManager.runOnUiThread(()->{
            hideEnhanceLoading();
            calibMenu.setHeadSelected(headRatioCalibFilter);
        });
    }

    /**
     * Rebuilds the editor state from scratch using the cutout and result bitmaps, the size model,
     * the crop box, a fixed default pixel pair, a background drawable built from the stored color
     * and the stored smooth, thin and white values. applyEditState then reapplies the flip and the
     * filter. resetPreview runs even when there is no certificate model, so the surface is
     * uncovered either way.
     */
    public void refreshIdPhoto() {
        if (photoEditor == null) {
            return;
        }
        int[] defaultPhotoSize = { 1800, 1200 };
        PhotoSizeModel photoSize = editorViewModel.getPhotoSize();

        CertificateModel certificateModel = editorViewModel.getCertificateState().getValue();
        BeautyParams beautyParams = editorViewModel.getImageStates().getValue();
        if (certificateModel != null) {
            photoEditor.setup(certificateModel.getCutoutBitmap(),
                    certificateModel.getResultBitmap(),
                    photoSize.getIdPhotoModel(),
                    certificateModel.getCropBox(),
                    defaultPhotoSize,
                    new IdPhotoDrawable(beautyParams.getSkinType()),
                    0, beautyParams.getSmoothValue(), beautyParams.getThinValue(), beautyParams.getWhiteValue(), 0);
            applyEditState(certificateModel, certificateModel.getFilterEffect());
        }
        this.resetPreview();
    }

    public void onPoseCalibFail(final PoseCalibFilter poseCalibFilter) {
        ThreadManager.runOnUiThread(()->{
            hideEnhanceLoading();
            calibMenu.setPoseSelected(poseCalibFilter);
        });
    }

    /**
     * Applies a plain background color to the editor and stores it through setSkinType, the same
     * field that bindModel reads to preselect the palette and that refreshIdPhoto turns back into
     * a drawable. The color is then posted to the int state for observers.
     */
    public void setBgColor(final int color) {
        BeautyParams beautyParams = editorViewModel.getImageStates().getValue();
        if (photoEditor != null) {
            photoEditor.setBackground(new IdPhotoDrawable(color));
        }
        if (beautyParams != null) {
            beautyParams.setSkinType(color);
        }
        editorViewModel.getIntStates().postValue(color);
    }

    public void onQualifyCalibFail(final QualifyCalibFilter qualifyCalibFilter) {
        ThreadManager.runOnUiThread(()->{
            hideEnhanceLoading();
            calibMenu.setQualificationSelected(qualifyCalibFilter);
        });
    }

    /**
     * Node-based export with the same silent early return as exportIdPhoto.
     */
    public void exportVolcanoNode(final VolcanoComposerNode volcanoComposerNode, final boolean b, final VolcanoIDPhotoEditor.ExportCallback exportCallback) {
        final CertificateModel certificateModel = editorViewModel.getCertificateState().getValue();
        final PhotoSizeModel photoSize = editorViewModel.getPhotoSize();
        if (photoEditor == null || certificateModel == null || photoSize == null) {
            return;
        }
        photoEditor.exportWithNode(certificateModel.getCutoutBitmap(), certificateModel.getResultBitmap(), photoSize.getIdPhotoModel(), certificateModel.getCropBox(), volcanoComposerNode, b, exportCallback);
    }


    /**
     * The first int picks which beauty value changes: 3 is smooth, 2 is thin, 1 is white, and any
     * other value is only logged. The second int is a percentage clamped to 0..1: 35 gives 0.35,
     * 150 gives 1.0 and -20 gives 0.0. When no state exists yet, a fresh BeautyParams is created
     * and posted, so the state becomes non-null. All values are re-sent together with the effect's
     * filter value, or 0 without an effect.
     */
    public void setFilterIntensity(final FilterEffect filterEffect, final int n, final int n2) {
        if (this.photoEditor == null) {
            return;
        }
        final DefaultLiveData<BeautyParams> imageStates = this.editorViewModel.getImageStates();
        BeautyParams beautyParams;
        if ((beautyParams = imageStates.getValue()) == null) {
            beautyParams = new BeautyParams();
        }
        float whiteValue = beautyParams.getWhiteValue();
        float smoothValue = beautyParams.getSmoothValue();
        float thinValue = beautyParams.getThinValue();
        final float h = filterEffect != null ? filterEffect.getFilterValue() : 0.0f;
        final float n3 = Math.max(0.0f, Math.min(1.0f, n2 / 100.0f));
        switch (n) {
            default: {
                Logger2.e("not support now");
                break;
            }
            case 3: {
                smoothValue = n3;
                beautyParams.setSmoothValue(n3);
                break;
            }
            case 2: {
                thinValue = n3;
                beautyParams.setThinValue(n3);
                break;
            }
            case 1: {
                whiteValue = n3;
                beautyParams.setWhiteValue(n3);
                break;
            }
        }
        imageStates.postValue(beautyParams);
        this.photoEditor.setBeautyParams(0.0f, smoothValue, thinValue, whiteValue, h);
    }

    /**
     * Ignores null or recycled bitmaps. Otherwise it restarts the selfie overlay's progress before
     * swapping in the new preview.
     */
    public void updateLoadingBitmap(final Bitmap bitmap) {
        ThreadManager.runOnUiThread(() -> {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            selfieLoadingView.resetProgress();
            selfieLoadingView.setPreviewBitmap(bitmap);
        });
    }

    public void refreshPhotoEffect(final CertificateModel certificateModel) {
        this.applyEditState(certificateModel, certificateModel.getFilterEffect());
    }

    /**
     * Adds a fresh preview ImageView over the surface, then shows the bitmap, or clears the view
     * when the bitmap is null or recycled.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        ensurePreviewImage();
        if (bitmap != null && !bitmap.isRecycled()) {
            previewImage.setImageBitmap(bitmap);
        } else {
            previewImage.setImageBitmap(null);
        }
    }

    /**
     * Along with the new size, it re-posts the background tool menu's current selection, so
     * observers of that value run again after a size change.
     */
    public void applySize(PhotoSizeModel model, DefaultLiveData<PhotoSizeModel> photoSizeState) {
        photoSizeState.postValue(model);
        updateSizeText(model);
        editorViewModel.getDravoLioLive().postValue(bgToolMenu.getSelectedItem());
    }

    /**
     * The update order matters. The image is updated first, then the flip is reapplied, because
     * loadedLive holds the flag that setFlip writes, and the filter is pushed last. A null filter
     * keeps whatever filter the editor already has.
     */
    public void applyEditState(CertificateModel certificateModel, @Nullable FilterEffect filterEffect) {
        if (photoEditor == null) {
            return;
        }
        PhotoSizeModel photoSize = editorViewModel.getPhotoSize();
        if (photoSize == null) {
            return;
        }
        photoEditor.updateImage(certificateModel.getCutoutBitmap(),
                certificateModel.getResultBitmap(),
                photoSize.getIdPhotoModel(),
                certificateModel.getCropBox());
        Boolean loadedValue = editorViewModel.getLoadedLive().getValue();
        if (Boolean.TRUE.equals(loadedValue)) {
            photoEditor.setDirection(IDPhotoEditorNative.DIRECTION.FLIP_Y);
        }
        if (filterEffect != null) {
            applyFilterEffect(filterEffect);
        }
    }

    public void setPreviewAsset(AssetModel assetModel) {
        ensurePreviewImage();
        assetModel.loadImageInto(previewImage);
    }

    public void onSmileChangeFail(final SmileModel smileModel) {
        ThreadManager.runOnUiThread(()->{
            hideEnhanceLoading();
            smileMenu.selectModel(smileModel);
        });
    }

    /**
     * Only the gradient's start color reaches the editor, through setBgColor. A null gradient just
     * refreshes the image.
     */
    public void applyBgGradient(final CertificateModel certificateModel, @Nullable final GradientBgModel gradientBgModel) {
        if (photoEditor == null) {
            return;
        }
        final PhotoSizeModel photoSize = editorViewModel.getPhotoSize();
        if (photoSize == null) {
            return;
        }
        photoEditor.updateImage(certificateModel.getCutoutBitmap(), certificateModel.getResultBitmap(), photoSize.getIdPhotoModel(), certificateModel.getCropBox());
        if (gradientBgModel != null) {
            this.setBgColor(gradientBgModel.getStartColor());
        }
    }

    /**
     * Preconditions: initViews has run, and the view model already holds a photo size, beauty
     * params and a certificate model, since all three are dereferenced without checks. The flow
     * flag is stored first because every branch below reads it.
     */
    public void bindModel(final EditorVModel editorViewModel, final boolean isNewFlow) {
        this.isNewFlow = isNewFlow;
        this.editorViewModel = editorViewModel;
        if (isNewFlow) {
            this.toolGroupMap.put(this.btnFaceBeauty, this.newFaceBeautyGroupView);
        }
        {
            final PhotoSizeModel photoSize = this.editorViewModel.getPhotoSize();
            this.sizeMenu.setSelectedSize(photoSize);
            this.sizeInfoMenu.setSizeInfo(photoSize);
            final BeautyParams beautyParams = this.editorViewModel.getImageStates().getValue();
            this.paletteView.selectColor(beautyParams.getSkinType());

            final CertificateModel certificateModel = this.editorViewModel.getCertificateState().getValue();
            this.beautyEffectMenu.applyEffectValues(beautyParams);

            // The model's own filter is preselected only when auto filter is on or processing is
            // in progress; otherwise "origin" is shown as chosen.
            this.filterEffectMenu.applyEffects(certificateModel,
                    (certificateModel.isAutoFilter() || editorViewModel.isInProgress()) ? certificateModel.getFilterEffect().getId() : "origin");
            final ClothesModel clothesModel = certificateModel.getClothesModel();
            final List<ClothesGroup> loadClothesGroups = ClothesModel.ClothesModelFactory.loadClothesGroups();
            this.clothesMenu.addGroups(loadClothesGroups, clothesModel);
            final TemplateModel templateModel = certificateModel.getTemplateModel();
            final List<SelfieTemplateGroup> groupList = TemplateModel.TemplateModelFactory.loadTemplateGroups();
            this.templateMenu.setTemplateGroups(groupList, templateModel);

            // Each of the five new-flow groups is filled the same way. Saved items are copied into
            // a fresh factory group, and the first item with a level above 0 becomes the focused
            // id, falling back to the first saved item. For example, saved levels A=0, B=2, C=1
            // focus B. An empty or missing group gets a fresh factory group focused on its first
            // item.
            if (this.isNewFlow) {
                final FaceBeautyModel faceBeautyModel = certificateModel.getFaceBeautyModel();
                if (faceBeautyModel != null && !StringUtils2.isEmpty((CharSequence)faceBeautyModel.getId())) {
                    this.volcanoFaceFilterMenu.setBeautyGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createFilterGroup(this.isNewFlow), faceBeautyModel.getId());
                    this.applyFaceBeautyModel(faceBeautyModel);
                }
                else {
                    this.volcanoFaceFilterMenu.setBeautyGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createFilterGroup(this.isNewFlow), "origin");
                }

                // Node ids are collected once, in cache order, and passed with the nodes to every
                // group setter below.
                final List<VolcanoComposerNode> nodes = ComposerNodeCache.getInstance().getNodes();
                final ArrayList<String> list2 = new ArrayList<String>();
                for (final VolcanoComposerNode volcanoComposerNode : nodes) {
                    list2.add(volcanoComposerNode.id);
                }

                // 美颜
                final FaceBeautyGroup beautyGroup = certificateModel.getBeautyGroup();
                if (beautyGroup != null && beautyGroup.list != null && !beautyGroup.list.isEmpty()) {
                    final FaceBeautyGroup faceBeautyGroup = FaceBeautyGroup.FaceBeautyGroupFactory.createBeautyGroup(this.isNewFlow);
                    BaseFilter beautyFilter = null;
                    for (final FaceBeautyModel faceBeautyModel2 : beautyGroup.list) {
                        if (faceBeautyModel2 != null) {
                            faceBeautyGroup.updateItem(faceBeautyModel2);

                            if (faceBeautyModel2.level > 0 && beautyFilter == null) {
                                beautyFilter = faceBeautyModel2;
                            }
                        }
                    }
                    if (beautyFilter == null) {
                        beautyFilter = beautyGroup.list.get(0);
                    }
                    this.volcanoFaceFilterMenu.setSkinBeautyGroup(faceBeautyGroup,
                            beautyFilter.getId(),
                            nodes,
                            list2);
                    this.applyFaceBeautyGroup(beautyGroup);
                } else {
                    this.volcanoFaceFilterMenu.setSkinBeautyGroup(
                            FaceBeautyGroup.FaceBeautyGroupFactory.createBeautyGroup(this.isNewFlow),
                            FaceBeautyGroup.FaceBeautyGroupFactory.createBeautyGroup(this.isNewFlow).list.get(0).getId(),
                            nodes,
                            list2);
                }

                // 美妆
                final FaceBeautyGroup retouchGroup = certificateModel.getRetouchGroup();
                // Make-up items get no focused id. The filled group's models are also cached in
                // makeUpMenu as its defaults.
                if (retouchGroup != null && retouchGroup.list != null && !retouchGroup.list.isEmpty()) {
                    final FaceBeautyGroup beautyBrandMakeupGroup = FaceBeautyGroup.FaceBeautyGroupFactory.createMakeupGroup();
                    for (final FaceBeautyModel faceBeautyModel3 : retouchGroup.list) {
                        if (faceBeautyModel3 != null) {
                            beautyBrandMakeupGroup.updateItem(faceBeautyModel3);
                        }
                    }
                    this.volcanoFaceFilterMenu.setSkinMakeupGroup(beautyBrandMakeupGroup, nodes, list2);
                    this.makeUpMenu.cacheDefaultModels(beautyBrandMakeupGroup.getModelList());
                    this.volcanoFaceFilterMenu.updateSkinMakeupCurrent(retouchGroup);
                } else {
                    this.volcanoFaceFilterMenu.setSkinMakeupGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createMakeupGroup(), nodes, list2);
                }

                // 瘦脸
                final FaceBeautyGroup slimGroup = certificateModel.getSlimGroup();
                if (slimGroup != null && slimGroup.list != null && !slimGroup.list.isEmpty()) {
                    final FaceBeautyGroup slimFaceGroup = FaceBeautyGroup.FaceBeautyGroupFactory.createSlimGroup();
                    BaseFilter slimFilter = null;
                    for (final FaceBeautyModel faceBeautyModel4 : slimGroup.list) {
                        if (faceBeautyModel4 != null) {
                            slimFaceGroup.updateItem(faceBeautyModel4);
                            if (faceBeautyModel4.level > 0 && slimFilter == null) {
                                slimFilter = faceBeautyModel4;
                            }
                        }
                    }
                    if (slimFilter == null) {
                        slimFilter = slimGroup.list.get(0);
                    }
                    this.volcanoFaceFilterMenu.setFaceReshapeGroup(slimFaceGroup,
                            slimFilter.getId(), nodes, list2);
                    this.volcanoFaceFilterMenu.updateFaceReshapeCurrent(slimGroup);
                } else {
                    this.volcanoFaceFilterMenu.setFaceReshapeGroup(
                            FaceBeautyGroup.FaceBeautyGroupFactory.createSlimGroup(),
                            FaceBeautyGroup.FaceBeautyGroupFactory.createSlimGroup().list.get(0).getId(),
                            nodes, list2);
                }

                // 大眼
                final FaceBeautyGroup eyeGroup = certificateModel.getEyeGroup();
                if (eyeGroup != null && eyeGroup.list != null && !eyeGroup.list.isEmpty()) {
                    final FaceBeautyGroup faceEyeGroup = FaceBeautyGroup.FaceBeautyGroupFactory.createEyeGroup();
                    BaseFilter eyeFilter = null;
                    for (final FaceBeautyModel faceBeautyModel5 : eyeGroup.list) {
                        if (faceBeautyModel5 != null) {
                            faceEyeGroup.updateItem(faceBeautyModel5);
                            if (faceBeautyModel5.level > 0 && eyeFilter == null) {
                                eyeFilter = faceBeautyModel5;
                            }
                        }
                    }
                    if (eyeFilter == null) {
                        eyeFilter = eyeGroup.list.get(0);
                    }
                    this.volcanoFaceFilterMenu.setFiveSensesGroup(faceEyeGroup,
                            eyeFilter.getId(), nodes, list2);
                    this.volcanoFaceFilterMenu.updateFiveSensesCurrent(eyeGroup);
                } else {
                    this.volcanoFaceFilterMenu.setFiveSensesGroup(
                            FaceBeautyGroup.FaceBeautyGroupFactory.createEyeGroup(),
                            FaceBeautyGroup.FaceBeautyGroupFactory.createEyeGroup().list.get(0).getId(), nodes, list2);
                }

                // 唇彩
                final FaceBeautyGroup lipGroup = certificateModel.getLipGroup();
                if (lipGroup != null && lipGroup.list != null && !lipGroup.list.isEmpty()) {
                    final FaceBeautyGroup lbGroup = FaceBeautyGroup.FaceBeautyGroupFactory.createLipGroup();
                    BaseFilter lipFilter = null;
                    for (final FaceBeautyModel faceBeautyModel6 : lipGroup.list) {
                        if (faceBeautyModel6 != null) {
                            lbGroup.updateItem(faceBeautyModel6);
                            if (faceBeautyModel6.level > 0 && lipFilter == null) {
                                lipFilter = faceBeautyModel6;
                            }
                        }
                    }
                    if (lipFilter == null) {
                        lipFilter = lipGroup.list.get(0);
                    }
                    this.volcanoFaceFilterMenu.setHueGroup(lbGroup,
                            lipFilter.getId(), nodes, list2);
                    this.volcanoFaceFilterMenu.updateHueCurrent(lipGroup);
                } else {
                    this.volcanoFaceFilterMenu.setHueGroup(
                            FaceBeautyGroup.FaceBeautyGroupFactory.createLipGroup(),
                            FaceBeautyGroup.FaceBeautyGroupFactory.createLipGroup().list.get(0).getId(), nodes, list2);
                }
            } else {
                // The old flow fills only the filter and beauty groups of faceFilterEffectMenu,
                // using the same level rule to pick the focused item.
                BaseFilter baseFilter3 = null;
                if (certificateModel.getFaceBeautyModel() != null && !StringUtils2.isEmpty((CharSequence)certificateModel.getFaceBeautyModel().getId())) {
                    this.faceFilterEffectMenu.setBeautyGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createFilterGroup(this.isNewFlow), certificateModel.getFaceBeautyModel().getId());
                    this.applyFaceBeautyModel(certificateModel.getFaceBeautyModel());
                }
                else {
                    this.faceFilterEffectMenu.setBeautyGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createFilterGroup(this.isNewFlow), "origin");
                }
                if (certificateModel.getBeautyGroup() != null && certificateModel.getBeautyGroup().list != null && !certificateModel.getBeautyGroup().list.isEmpty()) {
                    final FaceBeautyGroup faceModelSet2 = FaceBeautyGroup.FaceBeautyGroupFactory.createBeautyGroup(this.isNewFlow);
                    for (final FaceBeautyModel faceBeautyModel7 : certificateModel.getBeautyGroup().list) {
                        if (faceBeautyModel7 != null) {
                            faceModelSet2.updateItem(faceBeautyModel7);
                            if (faceBeautyModel7.level > 0 && baseFilter3 == null) {
                                baseFilter3 = faceBeautyModel7;
                            }
                        }
                    }
                    if (baseFilter3 == null) {
                        baseFilter3 = certificateModel.getBeautyGroup().list.get(0);
                    }
                    this.faceFilterEffectMenu.setBeautyGroup(faceModelSet2,
                            baseFilter3.getId());
                    this.applyFaceBeautyGroup(certificateModel.getBeautyGroup());
                }
                else {
                    this.faceFilterEffectMenu.setBeautyGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createBeautyGroup(this.isNewFlow), FaceBeautyGroup.FaceBeautyGroupFactory.createBeautyGroup(this.isNewFlow).list.get(0).getId());
                }
            }

            final DravoLioModel dravoLioModel = certificateModel.getDravoLioModel();
            this.bgToolMenu.setGroupsAndSelection(DravoLioGroup.GroupLookup.getGroupList(), dravoLioModel);
            final HairModel hairModel = certificateModel.getHairModel();
            final List<HairsGroup> loadHairGroups = HairModel.HairModelProvider.loadHairGroups();
            this.hairsMenu.setHairsGroups(loadHairGroups, hairModel);
            final SmileModel smileModel = certificateModel.getSmileModel();
            final List<SmileGroup> groupList2 = SmileModel.SmileModelFactory.loadSmileGroups();
            this.smileMenu.setGroups(groupList2, smileModel);
            // The calibration menu receives Factory.copy results of all five calibration models
            // held by the certificate.
            this.calibMenu.bindModels(
                    PoseCalibFilter.Factory.copy(certificateModel.getPoseCalibModel()),
                    GazeCalibFilter.Factory.copy(certificateModel.getGazeCalibModel()),
                    EmoCalibFilter.Factory.copy(certificateModel.getEmoCalibModel()),
                    QualifyCalibFilter.Factory.copy(certificateModel.getQualifyCalibModel()),
                    HeadRatioCalibFilter.Factory.copy(certificateModel.getHeadRatioCalib()));
            // A new CertificateParams replaces any earlier one on the model. It records the size
            // info, the background color name, the filter, the clothes, the beauty values as a map
            // and the composer node list.
            final CertificateParams params = new CertificateParams();
            certificateModel.setParams(params);
            params.setSizeInfo(photoSize.getSizeInfo());
            params.setBgColor(beautyParams.getSkinTypeName());
            params.setFilterEffect(certificateModel.getFilterEffect());
            params.setClothesModel(certificateModel.getClothesModel());
            params.setBeautyParams(beautyParams.toParamMap());
            // When the keep-path switch is off, each node's path is blanked before the list is
            // stored.
            if (CmsFeatureSwitch.isKeepComposePathEnabled()) {
                params.setComposeNodeList(ComposerNodeCache.getInstance().getNodes());
            }
            else {
                final List<VolcanoComposerNode> nodes2 = ComposerNodeCache.getInstance().getNodes();
                for (final VolcanoComposerNode volcanoComposerNode2 : nodes2) {
                    if (volcanoComposerNode2 != null) {
                        volcanoComposerNode2.path = "";
                    }
                }
                params.setComposeNodeList(nodes2);
            }
            this.updateSizeText(photoSize);
            // Runs after every menu is filled, so the default tab opens onto populated content.
            this.selectDefaultTool();
            filterEffectMenu.setNotifyProgressImmediately(true);
        }
        // Face-beauty and make-up listeners are attached only after the menus above are filled,
        // and only to the menus of the active flow.
        if (isNewFlow) {
            volcanoFaceFilterMenu.setListener(new FaceBeautyEditListener(this));
            makeUpMenu.setSelectedListener(new SelectedListenerImpl(this));
            makeUpMenu.setEffectValueChangeListener(new EffectValueChangeListenerImpl(this));
        } else {
            faceFilterEffectMenu.setListener(new FaceBeautyEditListener(this));
        }
        cropIcon.setOnClickListener(v -> {
            CertificateStatReporter.reportCropTabClick();
            editorViewModel.getCropEvents().postEvent(new CropRequest());
        });
        // The problem and back buttons are throttled. Next uses an explicit 1000 ms throttle and
        // posts a JPEG export to local storage.
        problemIcon.setOnClickListener(new ThrottledClickListener(v -> {
            CertificateStatsHelper.onProblemClick();
            CertificateStatReporter.reportSelfieFeedbackClick();
        }));
        backIcon.setOnClickListener(new ThrottledClickListener(v -> editorViewModel.getImageTaskEvents().postEvent(null)));
        nextIcon.setOnClickListener(new ThrottledClickListener(1000L, v -> editorViewModel.getExportResultEvents().postEvent(new Pair<>(ExportResultType.JPEG, ExportType.LOCAL))));
        sizeMenu.setListener(new SizeListener(this));
        paletteView.setOnColorSelectedListener(new WelleVex2WidgetManager(this));
        beautyEffectMenu.setEffectValueChangeListener(new BeautyEffectListener(this));
        CertificateStatReporter.reportNewPhotoEditShow();
    }

    public void onTemplateChangeFail(final TemplateModel templateModel, final boolean b) {
        ThreadManager.runOnUiThread(()->{
            if (b) {
                hideProcessLoading();
            }
            else {
                hideEnhanceLoading();
            }
            templateMenu.selectItem(templateModel);
        });
    }

    /**
     * Sets the title to the size's display name and formats the size text with a fixed Chinese
     * locale from four numbers: width and height, then pixel width and pixel height.
     */
    public void updateSizeText(final PhotoSizeModel photoSizeModel) {
        final SizeInfo sizeInfo = photoSizeModel.getSizeInfo();
        this.titleText.setText((CharSequence)photoSizeModel.getDisplayName());
        this.sizeInfoText.setText((CharSequence)String.format(Locale.CHINESE, ResourceUtil.getString(R.string.CertificateEditWindow_d8d788b1), sizeInfo.getWidth(), sizeInfo.getHeight(), sizeInfo.getPxWidth(), sizeInfo.getPxHeight()));
        this.sizeInfoMenu.setSizeInfo(photoSizeModel);
    }

    public IDPhotoEditor getIDPhotoEditor() {
        return photoEditor;
    }

    @Override
    public String getPageName() {
        return "page_certificate_edit";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    /**
     * Default export with the same silent early return as the other export methods.
     */
    public void exportPhoto(final VolcanoIDPhotoEditor.ExportCallback exportCallback) {
        final CertificateModel certificateModel = editorViewModel.getCertificateState().getValue();
        final PhotoSizeModel photoSize = editorViewModel.getPhotoSize();
        if (photoEditor == null || certificateModel == null || photoSize == null) {
            return;
        }
        photoEditor.exportDefault(certificateModel.getCutoutBitmap(), certificateModel.getResultBitmap(), photoSize.getIdPhotoModel(), certificateModel.getCropBox(), exportCallback);
    }

    /**
     * Swipe gestures are disabled for this window.
     */
    @Override
    public boolean isEnableSwipeGesture() {
        return false;
    }

    /**
     * Merges the stored beauty values with the given filter's value into one editor call. It does
     * nothing when any of the three inputs is missing.
     */
    public void applyFilterEffect(final FilterEffect filterEffect) {
        final BeautyParams beautyParams = editorViewModel.getImageStates().getValue();
        if (beautyParams == null || filterEffect == null || photoEditor == null) {
            return;
        }
        this.photoEditor.setBeautyParams(0, beautyParams.getSmoothValue(), beautyParams.getThinValue(), beautyParams.getWhiteValue(), filterEffect.getFilterValue());
    }

    /**
     * Always creates a new ImageView with 20 dp margins on every side and adds it to the end of
     * previewContainer, above the surface at index 0. The field then points at the newest view.
     */
    protected void ensurePreviewImage() {
        previewImage = new ImageView(getContext());
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.MarginLayoutParams layoutParams = new FrameLayout.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int density = ResourceUtil.density;
        layoutParams.topMargin = DimenUtil.dpToPx(20f);
        layoutParams.leftMargin = DimenUtil.dpToPx(20f);
        layoutParams.rightMargin = DimenUtil.dpToPx(20f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(20f);
        previewContainer.addView(previewImage, layoutParams);
    }

    public void onTemplateOriginReset() {
        ThreadManager.runOnUiThread(()->{
            templateMenu.selectItem(TemplateModel.TemplateModelFactory.createOrigin());
            templateMenu.refreshCompareState();
        });
    }

    /**
     * Syncs the clothes and hair menus to the parts carried by the applied template, then
     * refreshes both menus' compare state.
     */
    public void onTemplateChangeSuccess(final TemplateModel templateModel) {
        ThreadManager.post(2, () -> {
            clothesMenu.selectItem(templateModel.clothesModel);
            hairsMenu.selectItem(templateModel.hairModel);
            clothesMenu.refreshCompareState();
            hairsMenu.refreshCompareState();
        });
    }

    /**
     * Loads the tool group from CMS, falling back to the default group. Each tab becomes an
     * ImageTextButton added to the tool row in list order, with a 20 dp start margin. Downloaded
     * icons are used only when both the normal and selected files exist; otherwise default icons
     * are looked up by tab id. A tab id matching no case is still added but gets no field, so it
     * has no listener or group. If an id repeats, the later button replaces the field.
     */
    protected void createToolButtons() {
        SelfieToolGroup remoteToolGroup = SelfieToolGroup.ToolGroupFactory.loadFromCms();
        if (remoteToolGroup == null) {
            remoteToolGroup = SelfieToolGroup.ToolGroupFactory.loadDefault();
        }
        for (SelfieToolGroup.Item tabItem : remoteToolGroup.getTabList()) {
            ImageTextButton tabButton = new ImageTextButton(getContext(), 1);
            tabButton.setNormalTextStyle(COLOR_MASK, 12);
            tabButton.setSelectedTextStyle(COLOR_PRIMARY_BLUE, 12);
            tabButton.setText(tabItem.getTabName());

            File normalFile = SelfieToolGroup.ToolGroupFactory.getIconFile(tabItem.getNormalIcon());
            File selectedFile = SelfieToolGroup.ToolGroupFactory.getIconFile(tabItem.getSelectedIcon());

            if (normalFile != null && selectedFile != null) {
                tabButton.setIcons(Drawable.createFromPath(normalFile.getAbsolutePath()),
                        Drawable.createFromPath(selectedFile.getAbsolutePath()));
            } else {
                Drawable[] stateDrawable = SelfieToolGroup.ToolGroupFactory.getDefaultIcons(tabItem.getTabId());
                if (stateDrawable != null) {
                    tabButton.setIcons(stateDrawable[0], stateDrawable[1]);
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int density = ResourceUtil.density;
            params.setMarginStart(DimenUtil.dpToPx(20f));
            layoutTools.addView(tabButton, params);

            switch (tabItem.getTabId()) {
                case "imageFormat":
                    btnFormat = tabButton;
                    break;
                case "imageFilter":
                    btnFilter = tabButton;
                    break;
                case "imageClothes":
                    btnClothes = tabButton;
                    break;
                case "imageSmile":
                    btnSmile = tabButton;
                    break;
                case "imageBgColor":
                    btnBgColor = tabButton;
                    break;
                case "imageFaceBeauty":
                    btnFaceBeauty = tabButton;
                    break;
                case "imageTemplate":
                    btnTemplate = tabButton;
                    break;
                case "imageBeauty":
                    btnBeauty = tabButton;
                    break;
                case "imageCalib":
                    btnCalib = tabButton;
                    CertificateStatReporter.reportCorrectionTypeShow();
                    break;
                case "imageBgTool":
                    btnBgTool = tabButton;
                    break;
                case "imageHair":
                    btnHair = tabButton;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards to onEnhanceFail with true, which hides the enhance overlays and marks the effect
     * as selected in the filter menu.
     */
    public void onFilterEffectSelected(final FilterEffect filterEffect) {
        onEnhanceFail(filterEffect, true);
    }

    /**
     * Sends zero for smooth, thin and white so the preview shows the filter alone, unlike
     * setFilterPreview, which keeps the stored values.
     */
    public void setFilterEffectPreview(final FilterEffect filterEffect) {
        final IDPhotoEditor photoEditor = this.photoEditor;
        if (photoEditor != null) {
            photoEditor.setBeautyParams(0,
                    0, 0, 0,
                    filterEffect != null ? filterEffect.getFilterValue() : 0);
        }
    }

    /**
     * Hides the enhance overlays only when the flag is true; the filter menu reselects the
     * effect's id in both cases.
     */
    public void onEnhanceFail(final FilterEffect filterEffect, final boolean b) {
        ThreadManager.runOnUiThread(()->{
            if (b) {
                hideEnhanceLoading();
            }
            filterEffectMenu.selectFilter(filterEffect.getId());
        });
    }

    @Override
    protected void onWindowStateChange(final byte b) {
        super.onWindowStateChange(b);
    }

    /**
     * Keeps the stored beauty values and sends a filter value of 0.
     */
    public void refreshFilterPreview() {
        final BeautyParams beautyParams = editorViewModel.getImageStates().getValue();
        if (beautyParams != null) {
            final IDPhotoEditor photoEditor = this.photoEditor;
            if (photoEditor != null) {
                photoEditor.setBeautyParams(0, beautyParams.getSmoothValue(), beautyParams.getThinValue(), beautyParams.getWhiteValue(), 0);
            }
        }
    }

    public void dismissSelfieLoading() {
        if (selfieLoadingView != null) {
            selfieLoadingView.dismiss();
        }
    }

    public void hideGuideAnimation() {
        if (guideLottieView != null) {
            guideLottieView.setVisibility(View.GONE);
        }
    }

    public void setFilterPreview(final FilterEffect filterEffect) {
        final BeautyParams beautyParams = editorViewModel.getImageStates().getValue();
        if (beautyParams != null) {
            final IDPhotoEditor photoEditor = this.photoEditor;
            if (photoEditor != null) {
                photoEditor.setBeautyParams(0, beautyParams.getSmoothValue(), beautyParams.getThinValue(), beautyParams.getWhiteValue(),
                        filterEffect != null ? filterEffect.getFilterValue() : 0);
            }
        }
    }

    /**
     * Exports the requested types. The certificate state must be non-null here, and its export
     * params are released before any task starts. "origin" and "format" are exported directly;
     * "format" also learns whether "print" was requested. The four "format_" colors are collected
     * as pairs and composed in one batch. A single counter, starting at the number of requested
     * types, is handed to every callback and compose runnable.
     */
    @UiThread
    public void exportPrintSheet(final List<String> list) {
        CertificateStats.markStepStart(8);
        CertificateStats.reportExportFromMem(false);
        this.showLoading();
        final CertificateModel certificateModel = this.editorViewModel.getCertificateState().getValue();
        certificateModel.releaseExportParams();
        final AtomicInteger leftTaskCount = new AtomicInteger(list.size());
        final ArrayList<Pair<String, Integer>> bitmapParamsList = new ArrayList<Pair<String, Integer>>();
        // Second reference to the same pair list, read from inside the compose callback below.
        final List<Pair<String, Integer>> list2 = bitmapParamsList;
        final boolean requirePrintSheet = list.contains("print");
        for (final String s : list) {
            if (this.photoEditor != null) {
                final CertificateModel nowCertificateModel = this.editorViewModel.getCertificateState().getValue();
                switch (s) {
                    case "origin": {
                        this.photoEditor.exportImage(new OriginExportCallback(this, nowCertificateModel, leftTaskCount), true);
                        break;
                    }
                    case "format": {
                        this.photoEditor.exportImage(new FormatExportCallback(this, nowCertificateModel, leftTaskCount, requirePrintSheet), false);
                        break;
                    }
                }
            }
            switch (s) {
                case "format_white": {
                    bitmapParamsList.add(new Pair<>(s, ColorUtil.WHITE));
                    break;
                }
                case "format_blue": {
                    bitmapParamsList.add(new Pair<>(s, ColorUtil.BLUE));
                    break;
                }
                case "format_grey": {
                    bitmapParamsList.add(new Pair<>(s, ColorUtil.GREY));
                    break;
                }
                case "format_red": {
                    bitmapParamsList.add(new Pair<>(s, ColorUtil.RED));
                    break;
                }
            }
        }
        // With no editor, none of the direct exports could start, so the loading overlay opened
        // above is closed here.
        if (this.photoEditor == null) {
            this.hideLoading();
            return;
        }
        if (bitmapParamsList.isEmpty()) {
            return;
        }
        // Background drawables are built in the same order as the pairs, so bitmaps[i] in the
        // result lines up with the type at index i of list2.
        final IdPhotoDrawable[] array = new IdPhotoDrawable[bitmapParamsList.size()];
        for (int i = 0; i < bitmapParamsList.size(); ++i) {
            array[i] = new IdPhotoDrawable(bitmapParamsList.get(i).second);
        }
        this.photoEditor.composeBackgrounds(new IDPhotoComposeCallback() {
            public void onResult(final boolean b, final Bitmap[] bitmaps) {
                // On failure, the loading overlay is closed and a toast is shown. When tracing is
                // enabled and a tracker exists, the failure is reported with code -100, the
                // context-from value and the compose JSON.
                if (!b) {
                    CertificateEditWindow.this.hideLoading();
                    ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CertificateEditWindow_f0fd7401), 1);
                    if (CmsFeatureSwitch.isCertificateTraceEnabled() && CertificateEditWindow.this.windowParams.getEditTracker() != null) {
                        final HashMap<String, String> extraParamMap = new HashMap<String, String>();
                        extraParamMap.put("contextFrom", CertificateEditWindow.this.windowParams.getContextFrom());
                        extraParamMap.put("composeNodeList", certificateModel.getComposeJson());
                        CertificateEditWindow.this.windowParams.getEditTracker().onExportResult(false, null, extraParamMap, -100, "IDPhotoEditor\u5bfc\u51fa\u5931\u8d25");
                    }
                    return;
                }
                // Each composed bitmap is finished on the background executor, one runnable per
                // color type.
                for (int i = 0; i < list2.size(); ++i) {
                    ThreadManager.getExecutor().execute(new ComposeTaskRunnable(CertificateEditWindow.this, certificateModel, bitmaps[i], list2.get(i).first, leftTaskCount));
                }
            }
        }, array);
    }

    /**
     * Posted through ThreadManager, so it can be called from any thread. It closes the loading
     * overlay before opening the pay dialog with the entry and source from windowParams.
     */
    public void openPayDialogRequest(final boolean b, final String s) {
        ThreadManager.post(2, () -> {
            CertificateEditWindow.this.hideLoading();
            MemberManager2.showPayDialog(windowParams.getPayEntry(), b, s, windowParams.getPaySource(), new PayDialogDismissListener());
            CertificateStats.reportExportImgCost();
        });
    }

    public void finishProgressLoading() {
        ThreadManager.runOnUiThread(()->{
            selfieLoadingView.hideWithFade();
            stopGuideAnimation();
        });
    }

    /**
     * Opens the format tab by selecting it and running its listener; it does nothing when that tab
     * is absent.
     */
    public void selectDefaultButton() {
        final ImageTextButton btnFormat = this.btnFormat;
        if (btnFormat != null) {
            btnFormat.setSelected(true);
            this.btnFormat.callOnClick();
        }
    }

    public void setFlipState(final boolean flip) {
        this.setFlip(flip);
    }

    public void applyVolcanoEdit() {
        photoEditor.applyEdit();
    }

    /**
     * Records the flip in loadedLive, so applyEditState reapplies it after each image update, then
     * sets the editor direction to FLIP_Y or NO.
     */
    public void setFlip(final boolean b) {
        if (photoEditor == null) {
            return;
        }
        editorViewModel.getLoadedLive().postValue(b);
        photoEditor.setDirection(b ? IDPhotoEditorNative.DIRECTION.FLIP_Y : IDPhotoEditorNative.DIRECTION.NO);
    }

    public void setLoadingCallback(LoadingCancelListener loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    /**
     * Toggles the six title-bar views together. openMakeUpMenu passes INVISIBLE and
     * applyMakeUpResult passes VISIBLE.
     */
    public void setTitleBarVisible(final int visibility) {
        backIcon.setVisibility(visibility);
        titleText.setVisibility(visibility);
        sizeInfoText.setVisibility(visibility);
        sizeArrowIcon.setVisibility(visibility);
        customSizeView.setVisibility(visibility);
        nextNewText.setVisibility(visibility);
    }

    /**
     * Implemented by the owner of a long-running process; cancel runs when the user taps cancel on
     * processLoadingView.
     */
    public interface LoadingCancelListener
    {
        void cancel();
    }

    /**
     * Shows the menu group of the clicked tool button and hides the others;
     * the adjust button only reports its own selection state.
     */
    public abstract class ToolButtonClickListener implements View.OnClickListener
    {
        /**
         * Any tap other than the format tab collapses the size detail. The loop then selects and
         * shows only the tapped tab's group. For example, tapping hair selects it, shows the hair
         * group, hides the other ten groups and calls onToolSelected(true). A view outside
         * toolButtons hides every group and passes its own selection state.
         */
        @Override
        public void onClick(final View view) {
            final ImageTextButton adjustButton = CertificateEditWindow.this.btnAdjust;
            if (view == adjustButton && adjustButton != null) {
                this.onToolSelected(view.isSelected());
                return;
            }
            if (view != CertificateEditWindow.this.btnFormat) {
                CertificateEditWindow.this.setSizeArrowExpanded(false);
            }
            for (final ImageTextButton button : CertificateEditWindow.this.toolButtons) {
                if (button != null) {
                    final boolean b = button == view;
                    final View view2 = CertificateEditWindow.this.toolGroupMap.get(button);
                    if (b) {
                        button.setSelected(true);
                        view2.setVisibility(View.VISIBLE);
                    }
                    else {
                        button.setSelected(false);
                        view2.setVisibility(View.GONE);
                    }
                }
            }
            this.onToolSelected(view.isSelected());
        }

        /**
         * Hook for subclasses. It receives the clicked view's selection state after the groups
         * have been updated, or the adjust button's current state when that button is the one
         * clicked.
         */
        public abstract void onToolSelected(final boolean p0);
    }
}
