/*
 * Builds a full-screen window that shows a preview image and a file name and offers a row of share
 * targets. The constructor inflates the layout and fills it from ShareExportViewModel values. It
 * then observes that view model through lifecycleOwner, so later LiveData changes update the
 * views. Clicks become view model events, or calls on the ShareResultListener passed to
 * setCallback. The caller also calls setShareListContent to add the export rows. Each method first
 * asks InstrumentAPI whether its key is supported; if so, the work is dispatched to $surgeonFlag
 * in place of the local body.
 */
package com.alrivik.feature.study.photoexport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.bririlin.scank.config.ExportPolicyChecker;
import com.bririlin.scank.config.ISKExportPolicy;
import com.meltabex.ui.SKRoundCornerImageView;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dordabex.DordaBexWindowCallback;
import dordabex.ShareResultListener;

import dimen.DimenUtils;

import imageloader.ImageRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stat.PageHost;

import preview.ImagePreviewDialog;

import app.exportui.RenameExportDialog;

import logging.Logger2;

@SuppressLint("ViewConstructor")
public class DordaBexWindow extends AbsWindow implements View.OnClickListener, PageHost {
    /**
     * Static, so it is shared by every instance. Keys "1" to "20" select which method or block is
     * routed to it, and some blocks are dispatched without returning, so later code still runs.
     */
    private static transient ISurgeon $surgeonFlag;
    private ImageView backButton;
    private LinearLayout shareListContainer;
    private TextView gotoRecordButton;
    private TextView finishButton;
    private TextView retakeButton;
    private TextView fileNameView;
    private TextView titleView;
    private View renameButton;
    private SKRoundCornerImageView previewImage;
    private LinearLayout exportContainer;
    private TextView customSizeView;
    private View sizeInfoLayout;
    private TextView sizeInfoText;
    private View autoSaveFolderLayout;
    private FrameLayout finishButtonContainer;
    private FrameLayout retakeButtonContainer;
    private LinearLayout cloudTipContainer;
    private TextView cloudTipText;
    /**
     * The checked and unchecked drawables are swapped on the id-folder check box by its click
     * listener, with the selected state kept in step.
     */
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    /**
     * Collects every export row made by setShareListContent; it only grows, so a second call adds
     * more rows and re-attaches the click listener to the old ones too.
     */
    private final List<View> shareViews = new ArrayList<>();
    private ImageView cloudCheckBox;

    private ImageView topTipIcon;
    private TextView topTipText;
    private LinearLayout topTipContainer;

    private final ShareExportViewModel viewModel;
    private final LifecycleOwner lifecycleOwner;

    /**
     * Stays null until setCallback runs; while it is null, onClick returns at once, so every
     * click, including back and finish, is ignored.
     */
    private ShareResultListener callback;

    /**
     * Both viewModel and lifecycleOwner are checked for null before they are stored, because every
     * observer registered below needs them.
     */
    public DordaBexWindow(Context context, ShareExportViewModel viewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        setWindowGroup("camera");
        Logger2.checkNotNull(lifecycleOwner);
        this.lifecycleOwner = lifecycleOwner;
        Logger2.checkNotNull(viewModel);
        this.viewModel = viewModel;

        // Block "1" sets window-level appearance: no swipe gesture, a white background and a white
        // status bar. The status bar colour is replaced again at the end of the constructor.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        } else {
            setEnableSwipeGesture(false);
            setBackgroundColor(Color.WHITE);
            mStatusBarParam.setBgColor(Color.WHITE);
            setWindowStatusBarMode(0);
        }

        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        } else {
            // The layout is inflated with a null parent and then added to the layer container at
            // full size.
            View contentView = View.inflate(getContext(), R.layout.sk_camera_photo_share_export_window, null);
            // MATCH_PARENT on both axes makes the inflated content fill the layer container.
            getLayerContainer().addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            backButton = contentView.findViewById(R.id.shareexport_window_back_btn);
            titleView = contentView.findViewById(R.id.shareexport_window_title);
            previewImage = contentView.findViewById(R.id.shareexport_window_image);
            // Both corner radii are 12dp, the same radius as the export container background set
            // in onThemeChanged.
            previewImage.setCornerRadius(DimenUtils.dpToPx(12.0F), DimenUtils.dpToPx(12.0F));
            fileNameView = contentView.findViewById(R.id.shareexport_window_filename);
            renameButton = contentView.findViewById(R.id.shareexport_window_file_rename_iv);
            gotoRecordButton = contentView.findViewById(R.id.shareexport_goto_record_btn);

            exportContainer = contentView.findViewById(R.id.camera_shareexport_container);
            shareListContainer = contentView.findViewById(R.id.camera_share_list_container);

            finishButton = contentView.findViewById(R.id.shareexport_window_finish_btn);
            finishButtonContainer = contentView.findViewById(R.id.shareexport_window_finish_btn_container);

            autoSaveFolderLayout = contentView.findViewById(R.id.auto_save_id_folder_ll);
            // Tapping the folder row only raises an event; the check box inside it has its own
            // listener.
            autoSaveFolderLayout.setOnClickListener(v -> {
                viewModel.getAutoSaveFolderClick().setEvent(true);
            });
            ImageView checkBox = contentView.findViewById(R.id.id_folder_check_box);
            uncheckedDrawable = ResourceUtil.getDrawableByName("edit_window_apply_all_filter_not_selected.png");
            // The tint is applied to the drawable instance returned by ResourceUtil, and that same
            // instance is shown whenever the box is unchecked.
            uncheckedDrawable.setTint(Color.parseColor("#F2F2F2"));
            checkedDrawable = ResourceUtil.getDrawableById(R.drawable.sk_save_id_folder_checked);
            checkBox.setImageDrawable(checkedDrawable);
            // The box starts selected, matching the checked drawable set just above, so the first
            // click unchecks it.
            checkBox.setSelected(true);
            checkBox.setOnClickListener(v -> {
                if (!checkBox.isSelected()) {
                    checkBox.setSelected(true);
                    checkBox.setImageDrawable(checkedDrawable);
                } else {
                    checkBox.setSelected(false);
                    checkBox.setImageDrawable(uncheckedDrawable);
                }
                // postValue is used, so observers of autoSaveToIdFolder see the new state after
                // the main thread handles the post, not during this click.
                viewModel.getAutoSaveToIdFolder().postValue(checkBox.isSelected());
            });

            sizeInfoLayout = contentView.findViewById(R.id.layout_size_info);
            sizeInfoText = contentView.findViewById(R.id.tv_size_info);
            customSizeView = contentView.findViewById(R.id.tv_custom_size);

            retakeButton = contentView.findViewById(R.id.shareexport_window_retake_btn);
            retakeButtonContainer = contentView.findViewById(R.id.shareexport_window_retake_btn_container);
            cloudTipContainer = contentView.findViewById(R.id.shareexport_window_cloud_tip_container);
            cloudCheckBox = contentView.findViewById(R.id.shareexport_window_cloud_check_box);

            topTipIcon = contentView.findViewById(R.id.shareexport_toptip_icon);
            topTipText = contentView.findViewById(R.id.shareexport_toptip_text);
            topTipContainer = contentView.findViewById(R.id.shareexport_toptip_container);

            cloudTipText = contentView.findViewById(R.id.shareexport_window_cloud_tip_text);
        }

        // Must run after block "2", because onThemeChanged dereferences backButton,
        // finishButtonContainer, exportContainer and other views found there; calling it earlier
        // would throw a NullPointerException.
        onThemeChanged();

        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        } else {
            fileNameView.setText(viewModel.getFileName().getValue());
            // Caps the name width at the screen width minus 130dp. For example, if dpToPx(130)
            // returns 390 on a 1080-pixel-wide screen, the name may be at most 690 pixels wide.
            fileNameView.setMaxWidth(ScreenHelper.sInstance.getScreenWidth() - DimenUtils.dpToPx(130.0F));
            loadPreviewImage();

            renameButton.setVisibility(viewModel.isRenameEnabled() ? View.VISIBLE : View.GONE);

            // Size info shows only when the value is Boolean.TRUE; a null or false value hides the
            // whole layout, and the custom size view inside it is then left as the layout defines
            // it.
            if (viewModel.getShowSizeInfo().getValue() == Boolean.TRUE) {
                sizeInfoLayout.setVisibility(View.VISIBLE);
                if (InstrumentAPI.support($surgeonFlag, "18")) {
                    $surgeonFlag.surgeon$dispatch("18", new Object[]{this});
                } else {
                    sizeInfoText.setText(viewModel.getSizeInfoText().getValue());
                }
                if (viewModel.getShowCustomSize().getValue() == Boolean.TRUE) {
                    customSizeView.setVisibility(View.VISIBLE);
                } else {
                    customSizeView.setVisibility(View.GONE);
                }
            } else {
                sizeInfoLayout.setVisibility(View.GONE);
            }

            if (!viewModel.getShowCloudTip().getValue()) {
                cloudTipContainer.setVisibility(View.GONE);
            } else {
                cloudTipContainer.setVisibility(View.VISIBLE);
            }
            // The initial check box image is chosen here once; the observer near the end of the
            // constructor repeats the same choice on each later change.
            cloudCheckBox.setImageDrawable(viewModel.getCloudSaveChecked().getValue()
                    ? ResourceUtil.getDrawableWithDensity("edit_window_apply_all_filter_selected.png", 320)
                    : ResourceUtil.getDrawableWithDensity("edit_window_apply_all_filter_not_selected.png", 320));
            // Only the "eraser" and "certificate" tabs change the title; any other tab keeps the
            // layout's default. "certificate" also changes the cloud tip text and pulls the export
            // container up to an 8dp top margin, but only when its layout params are FrameLayout
            // params.
            switch (viewModel.getCameraTab()) {
                case "eraser":
                    titleView.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_pic));
                    break;
                case "certificate":
                    titleView.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_selfie));
                    cloudTipText.setText(ResourceUtil.getString(R.string.camera_share_export_window_selfie_cloud));
                    if (exportContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) exportContainer.getLayoutParams()).topMargin = DimenUtils.dpToPx(8.0F);
                    }
                    break;
                default:
                    break;
            }

            // For these four tabs the retake button and its container are both hidden, so neither
            // the button nor its clickable container remains on screen.
            switch (viewModel.getCameraTab()) {
                case "watermark":
                case "passerby":
                case "eraserall":
                case "photo_hd":
                    retakeButton.setVisibility(View.GONE);
                    retakeButtonContainer.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // This block runs after the tab switch above, so in incognito mode its title replaces
            // any title that switch set. The go-to-record button is hidden, and the top tip is
            // shown unless the view model reports it hidden.
            if (viewModel.getIncognitoMode().getValue()) {
                topTipContainer.setVisibility(viewModel.isTopTipHidden() ? View.GONE : View.VISIBLE);
                gotoRecordButton.setVisibility(View.GONE);
                topTipIcon.setImageDrawable(ResourceUtil.getDrawableWithDensity("menu_incognito_enabled.png", 320));
                topTipIcon.setColorFilter(-13421773);
                topTipText.setText(ResourceUtil.getString(R.string.ShareExportWindow_5ce00b47));
                titleView.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_8b5ccc89));
            } else {
                topTipContainer.setVisibility(View.GONE);
            }
        }

        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
        } else {
            // Every view gets the same listener, and onClick tells them apart by identity or by
            // tag.
            backButton.setOnClickListener(this);
            titleView.setOnClickListener(this);
            renameButton.setOnClickListener(this);
            finishButtonContainer.setOnClickListener(this);
            customSizeView.setOnClickListener(this);
            previewImage.setOnClickListener(this);
            // Empty or null names are ignored, so the view keeps the last non-empty name.
            viewModel.getFileName().observe(lifecycleOwner, s -> {
                if (!TextUtils.isEmpty(s)) {
                    fileNameView.setText(s);
                }
            });
            // The new value itself is not used; loadPreviewImage reads the URL and the fallback
            // URL again from the view model.
            viewModel.getImageUrl().observe(lifecycleOwner, s -> {
                if (!TextUtils.isEmpty(s)) {
                    loadPreviewImage();
                }
            });

            // Showing or hiding the folder row also sets autoSaveToIdFolder to the same flag, so a
            // hidden row means no auto-save. For example, false hides the row and stores false.
            viewModel.getShowAutoSaveFolder().observe(lifecycleOwner, aBoolean -> {
                autoSaveFolderLayout.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                viewModel.getAutoSaveToIdFolder().setValue(aBoolean);
            });

            retakeButtonContainer.setOnClickListener(this);
            gotoRecordButton.setOnClickListener(this);
            cloudTipContainer.setOnClickListener(this);

            // The lambda argument is not used; the image is picked from the current LiveData
            // value, which gives the same result.
            viewModel.getCloudSaveChecked().observe(lifecycleOwner, aBoolean -> cloudCheckBox.setImageDrawable(viewModel.getCloudSaveChecked().getValue()
                    ? ResourceUtil.getDrawableWithDensity("edit_window_apply_all_filter_selected.png", 320)
                    : ResourceUtil.getDrawableWithDensity("edit_window_apply_all_filter_not_selected.png", 320)));
        }
        // This replaces the white status bar colour set at the start of the constructor, because
        // it runs last.
        mStatusBarParam.setBgColor(-723462);
    }

    /**
     * Picks the primary image URL, or the fallback when the primary is null or empty. For example,
     * url "" with fallback "b" loads "b". When the chosen value is null, nothing is requested and
     * the preview keeps its current content.
     */
    private void loadPreviewImage() {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this});
            return;
        }

        final String url = viewModel.getImageUrl().getValue();
        // fallback
        final String fallbackUrl = viewModel.getFallbackImageUrl().getValue();

        String loadUrl = !TextUtils.isEmpty(url) ? url : fallbackUrl;
        if (loadUrl != null) {
            ((ImageRequests) Glide.with(getContext())).loadUrl(loadUrl).withListener(new RequestListener<Drawable>() {
                // The anonymous listener has its own static $surgeonFlag with its own keys "1" and
                // "2", separate from the window's keys.
                private static transient ISurgeon $surgeonFlag;

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (InstrumentAPI.support($surgeonFlag, "1")) {
                        return ((Boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, e, model, target, Boolean.valueOf(isFirstResource)})).booleanValue();
                    }
                    // On any load failure the fallback URL is loaded into the preview through
                    // ExportImageHelper, even when the failed request was already the fallback.
                    // Returning false leaves Glide's own failure handling in place.
                    com.alrivik.feature.study.edit.export.ExportImageHelper.loadImage(fallbackUrl, previewImage, false);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable d, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (InstrumentAPI.support($surgeonFlag, "2")) {
                        return ((Boolean) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, d, model, target, dataSource, Boolean.valueOf(isFirstResource)})).booleanValue();
                    }
                    // A positive measured width means layout has already happened, so the drawable
                    // is passed on at once. Otherwise a layout change listener built from this
                    // listener and the drawable is added to handle it later. Both paths return
                    // false so Glide still sets the drawable on previewImage.
                    if (previewImage.getMeasuredWidth() > 0) {
                        applyPreviewDrawable(d);
                        return false;
                    }
                    previewImage.addOnLayoutChangeListener(new AiFullscreenDetectedResult(this, d));
                    return false;
                }

            }).withDefaultOptions()
                    .into(previewImage);
        }
    }

    private void applyPreviewDrawable(Drawable drawable) {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            $surgeonFlag.surgeon$dispatch("14", new Object[]{this, drawable});
        }
    }

    public void setCallback(ShareResultListener callback) {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            $surgeonFlag.surgeon$dispatch("17", new Object[]{this, callback});
            return;
        }
        this.callback = callback;
    }

    /**
     * Static helper that posts a rename event only when the name differs from the current file
     * name. TextUtils.equals treats two nulls as equal. For example, current "scan_01" and name
     * "scan_01" posts nothing, and "scan_02" posts "scan_02". The file name itself is not changed
     * here.
     */
    public static void postFileName(DordaBexWindow window, String name) {
        if (!TextUtils.equals(window.viewModel.getFileName().getValue(), name)) {
            window.viewModel.getRenameEvent().postValue(name);
        }
    }

    private boolean measureEnabled = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
        } else if (measureEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Rebuilds the rounded white backgrounds and the compound drawables on every run. It is called
     * once from the constructor, so all views it touches must already be assigned.
     */
    @Override
    public void onThemeChanged() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        super.onThemeChanged();
        backButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(16.0F), Color.WHITE));
        backButton.setImageDrawable(ResourceUtil.getDrawableWithDensity("camera_back.png", 320));

        finishButtonContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(8.0F), Color.WHITE));

        exportContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(12.0F), DimenUtils.dpToPx(12.0F), DimenUtils.dpToPx(12.0F), DimenUtils.dpToPx(12.0F), Color.WHITE));

        Drawable rename = ResourceUtil.getDrawableWithDensity("camera_takepic.png", 320);
        rename.setBounds(0, 0, DimenUtils.dpToPx(20.0F), DimenUtils.dpToPx(20.0F));
        autoSaveFolderLayout.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(12.0F), Color.WHITE));

        customSizeView.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(DimenUtils.dpToPx(4.0F), DimenUtils.dpToPx(4.0F),
                DimenUtils.dpToPx(4.0F), DimenUtils.dpToPx(4.0F), 0x08000000));
        retakeButtonContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(8.0F), Color.WHITE));

        Drawable rightArrow = ResourceUtil.getDrawableById(R.drawable.camera_shareexport_right_arrow);
        rightArrow.setBounds(0, 0, DimenUtils.dpToPx(16.0F), DimenUtils.dpToPx(16.0F));
        // setCompoundDrawables draws each drawable at its existing bounds, which is why setBounds
        // is called first; without it the arrow would have empty bounds and would not show.
        gotoRecordButton.setCompoundDrawables(null, null, rightArrow, null);

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.sk_share_export_add_more_icon);
        drawable.setBounds(0, 0, DimenUtils.dpToPx(22.0F), DimenUtils.dpToPx(22.0F));
        // The drawable sits to the left of the text, at 22dp square and with 8dp padding; the
        // finish button below gets the same treatment with its own icon.
        retakeButton.setCompoundDrawables(drawable, null, null, null);
        retakeButton.setCompoundDrawablePadding(DimenUtils.dpToPx(8.0F));

        Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.sk_share_export_back_home_icon);
        drawable2.setBounds(0, 0, DimenUtils.dpToPx(22.0F), DimenUtils.dpToPx(22.0F));
        finishButton.setCompoundDrawables(drawable2, null, null, null);
        finishButton.setCompoundDrawablePadding(DimenUtils.dpToPx(8.0F));
    }

    @Override
    public void onClick(View v) {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this, v});
            return;
        }
        if (callback == null) {
            return;
        }
        // Checks run in this order: identity for rename and cloud tip, then the export row tag,
        // then the remaining views by identity. A view matches at most one branch.
        if (v == renameButton) {
            // The dialog receives the current file name as its starting text, and its result goes
            // back through DordaBexWindowCallback.
            RenameExportDialog dialog = new RenameExportDialog(getContext(), viewModel.getFileName().getValue());
            // The dialog's result comes back through a DordaBexWindowCallback holding this window.
            // onDialogCancel is called right after show() returns, without waiting for the dialog.
            dialog.setCallback(new DordaBexWindowCallback(this));
            dialog.show();
            if (callback != null) {
                callback.onDialogCancel();
            }
        } else if (v == cloudTipContainer) {
            viewModel.getCloudTipClick().postEvent(null);
        } else if (v.getTag() instanceof IExportManager.ExportResultType) {
            IExportManager.ExportResultType exportType = (IExportManager.ExportResultType) v.getTag();
            boolean hasPermission = true;
            // Policy is checked again at click time, not only when the rows were built, so a
            // denied action does nothing even if its row is on screen. Types other than WeChat and
            // link sharing skip the policy check.
            if (InstrumentAPI.support($surgeonFlag, "8")) {
                hasPermission = ((Boolean) $surgeonFlag.surgeon$dispatch("8", new Object[]{this, exportType})).booleanValue();
            } else if (isWeChatShareType(exportType)) {
                hasPermission = ExportPolicyChecker.canShare(ISKExportPolicy.Scene.PHOTO_EXPORT, ISKExportPolicy.Action.WECHAT_SHARE);
            } else if (exportType == IExportManager.ExportResultType.SHARE_LINK) {
                hasPermission = ExportPolicyChecker.canShare(ISKExportPolicy.Scene.PHOTO_EXPORT, ISKExportPolicy.Action.LINK_SHARE);
            }
            if (!hasPermission) {
                return;
            }
            // Each listed type is forwarded with ExportType.LOCAL. A tagged type not in this list
            // is dropped without a callback.
            switch (exportType) {
                case SHARE_WX:
                case SHARE_QQ:
                case SHARE_DING_TALK:
                case SHARE_SMS:
                case SHARE_LINK:
                case SHARE_MINIPROGRAM:
                case CERT_CLOUD_PRINT:
                case SHARE_OS:
                case SHARE_MORE:
                    callback.onShareSelected(new Pair<>(exportType, IExportManager.ExportType.LOCAL));
                    break;
                default:
                    break;
            }
        } else if (v == backButton) {
            viewModel.getBackClick().postEvent(null);
        } else if (v == finishButtonContainer) {
            // Finish posts a close event and then sets a finish event with a fresh Object.
            // Go-to-record below uses the same two-step pattern with its own event.
            viewModel.getCloseWindow().postEvent(null);
            viewModel.getFinishClick().setEvent(new Object());
        } else if (v == customSizeView) {
            viewModel.getCustomSizeClick().postEvent(true);
        } else if (v == previewImage) {
            // The preview opens only for a non-empty primary URL. The fallback URL is not shown
            // here even if it is what the preview is currently displaying.
            if (InstrumentAPI.support($surgeonFlag, "16")) {
                $surgeonFlag.surgeon$dispatch("16", new Object[]{this});
            } else {
                String url = viewModel.getImageUrl().getValue();
                if (!TextUtils.isEmpty(url)) {
                    ImagePreviewDialog dialog = new ImagePreviewDialog(getContext());
                    dialog.setImageUrls(Arrays.asList(url), 0);
                    dialog.show();
                }
            }
        } else if (v == retakeButtonContainer) {
            viewModel.getRetakeClick().postEvent(null);
        } else if (v == gotoRecordButton) {
            viewModel.getCloseWindow().postEvent(null);
            viewModel.getGotoRecordClick().setEvent(new Object());
        }
    }

    /**
     * Inflates one export row with attachToRoot false, tags it with its type for onClick, and adds
     * it to the container itself. The caller only needs the returned view for its own list.
     */
    private View createShareExportDialogExportItem(IExportManager.ExportResultType type, LinearLayout container) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            return (View) $surgeonFlag.surgeon$dispatch("10", new Object[]{this, type, container});
        }
        View exportItem = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_export_item, container, false);
        exportItem.setTag(type);
        AppCompatImageView exportIcon = exportItem.findViewById(R.id.export_icon);
        TextView exportText = exportItem.findViewById(R.id.export_text);
        exportText.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));

        // A format tag badge is shown only when the config has an item for this camera tab and
        // type with non-empty text; otherwise the badge keeps its layout visibility.
        final ExportFormatTagConfig.ExportFormatTagConfigItem exportFormatTagItem = ShareExportConstants.getExportFormatTagItem(viewModel.getCameraTab(), type);
        if (exportFormatTagItem != null && !TextUtils.isEmpty(exportFormatTagItem.getTagText())) {
            TextView exportTag = exportItem.findViewById(R.id.export_tag);
            exportTag.setTextColor(-13858586);
            exportTag.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(4.0F), -3283719));
            exportTag.setText(exportFormatTagItem.getTagText());
            exportTag.setVisibility(View.VISIBLE);
        }

        // Types without a case here, such as SHARE_WX's neighbours SHARE_QQ or SHARE_SMS, keep the
        // icon and text from the item layout. SHARE_WX and SHARE_MINIPROGRAM share one icon and
        // label.
        switch (type) {
            case SHARE_LINK:
                exportIcon.setImageResource(R.drawable.share_link_big);
                exportText.setText(ResourceUtil.getString(R.string.PhotoShareExportWindow_8c5b3a19));
                break;
            case SHARE_WX:
            case SHARE_MINIPROGRAM:
                exportIcon.setImageResource(R.drawable.export_wx_image);
                exportText.setText(ResourceUtil.getString(R.string.DordaBexWindow_688bd553));
                break;
            case SHARE_OS:
                exportIcon.setImageResource(R.drawable.export_share_os);
                exportText.setText(ResourceUtil.getString(R.string.camera_export_share_os));
                break;
            case SHARE_MORE:
                exportIcon.setImageResource(R.drawable.share_more_big);
                exportText.setText(ResourceUtil.getString(R.string.DordaBexWindow_e86d6204));
                break;
            case CERT_CLOUD_PRINT:
                exportIcon.setImageResource(R.drawable.share_window_cert_cloud_print);
                exportText.setText(ResourceUtil.getString(R.string.DordaBexWindow_7a897374));
                break;
            default:
                break;
        }
        container.addView(exportItem);
        return exportItem;
    }

    /**
     * Groups the two types that fall under the WECHAT_SHARE policy action; onClick and
     * setShareListContent both use this grouping.
     */
    private boolean isWeChatShareType(IExportManager.ExportResultType exportType) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("9", new Object[]{this, exportType})).booleanValue();
        }
        return exportType == IExportManager.ExportResultType.SHARE_WX || exportType == IExportManager.ExportResultType.SHARE_MINIPROGRAM;
    }

    /**
     * Builds rows in the order given, leaving out types whose policy check fails. WeChat types
     * need WECHAT_SHARE, SHARE_LINK needs LINK_SHARE, and all others pass. For example, [SHARE_WX,
     * SHARE_OS] with WeChat sharing denied yields a single SHARE_OS row.
     */
    public void setShareListContent(List<IExportManager.ExportResultType> types) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, types});
            return;
        }
        ArrayList<View> mainList = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            IExportManager.ExportResultType type = types.get(i);
            if (InstrumentAPI.support($surgeonFlag, "7") ? ((Boolean) $surgeonFlag.surgeon$dispatch("7", new Object[]{this, type})).booleanValue() : isWeChatShareType(type) ? ExportPolicyChecker.canShare(ISKExportPolicy.Scene.PHOTO_EXPORT, ISKExportPolicy.Action.WECHAT_SHARE) : type == IExportManager.ExportResultType.SHARE_LINK ? ExportPolicyChecker.canShare(ISKExportPolicy.Scene.PHOTO_EXPORT, ISKExportPolicy.Action.LINK_SHARE) : true) {
                mainList.add(createShareExportDialogExportItem(type, shareListContainer));
            }
        }
        // Rows are already in shareListContainer at this point; this only records them so they can
        // get the click listener.
        shareViews.addAll(mainList);
        for (View shareView : shareViews) {
            shareView.setOnClickListener(this);
        }
    }

    /**
     * Returns a fixed identifier for PageHost; getPageName below works the same way with its own
     * fixed name.
     */
    @Override // pagestat.PageHost
    public String getSpm() {
        if (InstrumentAPI.support($surgeonFlag, "19")) {
            return (String) $surgeonFlag.surgeon$dispatch("19", new Object[]{this});
        }
        return "visual.scan_king";
    }

    @Override // pagestat.PageHost
    public String getPageName() {
        if (InstrumentAPI.support($surgeonFlag, "20")) {
            return (String) $surgeonFlag.surgeon$dispatch("20", new Object[]{this});
        }
        return "page_photo_share";
    }
}
