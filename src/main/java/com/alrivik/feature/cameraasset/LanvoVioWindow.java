/*
 * Builds and drives a document editing screen: the constructor inflates one layout into the
 * window's layer container, styles every button, attaches click and touch listeners, and stacks
 * loading and error overlays on top. ImageTextButtons are gathered into two lists, toolbarButtons
 * and bottomButtons, and the grid-mode handlers use those lists to enable or disable buttons as a
 * group. Private handlers take state values such as Booleans, an Integer index, loading text or a
 * document item, and switch bars, overlays and icons between visible, hidden and dimmed. The
 * handlers share the fast-export flag, the compare flag and one reusable hideLoadingTask, and they
 * read views that only the constructor assigns, so the constructor must finish before any handler
 * runs.
 */
package com.alrivik.feature.cameraasset;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.bririlin.scank.ScankHolder;
import com.bririlin.scank.feature.asset.model.AssetDocItem;
import com.alrivik.feature.cameraasset.model.LanvoVioModel;
import com.alrivik.feature.cameraasset.util.AssetDocTypeUtil;
import com.alrivik.feature.cameraasset.util.RightButtonType;
import com.alrivik.feature.cameraasset.view.SwitchIndicator;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.DialogDismissTask;
import com.alrivik.feature.study.main.certificate.taobaoprint.CloudPrintConfig;
import com.alrivik.feature.study.main.certificate.view.ImageTextButton;
import com.alrivik.feature.study.main.certificate.view.IndicatorClickWrapper;
import com.alrivik.feature.study.result.ResultSession;
import com.alrivik.feature.tinyapp.ad.widget.RoundCornerImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import dialog.BindProgressDialog;

import dimen.DimenUtils;

import background.RoundedBackgroundFactory;

import stat.DeviceNameInfo;
import stat.StoreBundle;

/**
 * Window hosting the editing screen; besides building its views it answers the page-host queries
 * (page name, spm) and applies or resets the navigation bar style.
 */
public class LanvoVioWindow extends AbsWindow implements LifecycleObserver, BindProgressDialog, page.PageHost {
    /**
     * Set to 0 in the static initializer below rather than inline.
     */
    public static final int DEFAULT_FLAG;
    /**
     * Once true, onDocItemChanged keeps the fast-export bubble hidden; onFastExportDismissed and
     * the first enabled undo state set it, and nothing shown here resets it.
     */
    private boolean fastExportDismissed;
    private final Activity activity;
    private View filterBar;
    private View certificatesBar;
    private View exportMoreBar;
    private ImageView backButton;
    private View fastExportDocLayout;
    private TextView exportDocText;
    private View newAddTips;
    private View redoUndoLayout;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private View largeImageLayout;
    private RecyclerView gridImageList;
    private TextView titleView;
    /**
     * Gate for the compare touch listener; it stays false until onUndoEnabledChanged receives
     * TRUE.
     */
    private boolean compareReady = false;
    private ImageTextButton pageManagerButton;
    private ImageTextButton rotationButton;
    private ImageTextButton cropButton;
    private FrameLayout wipeWriteLayout;
    private View tipsView;
    private ImageTextButton wipeWriteButton;
    private ImageTextButton topicRegroupButton;
    private ImageTextButton pdfSettingButton;
    private ImageTextButton convertWordButton;
    private View compareLayout;
    private ImageView compareIcon;
    private SwitchIndicator pagerIndicator;
    private RecyclerView sampleList;
    private CameraLoadingView loadingView;
    private CameraLoadingView textLoadingView;
    private LoadErrorLayout loadErrorLayout;
    /**
     * Image-editing tools that onGridModeChanged disables while grid mode is on.
     */
    private final List<ImageTextButton> toolbarButtons = new ArrayList<>();
    /**
     * Superset list: the addAll near the end of the toolbar setup copies every toolbar button into
     * it, so those buttons belong to both lists.
     */
    private final List<ImageTextButton> bottomButtons = new ArrayList<>();

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Order matters: the status and navigation bar styles are set first, then the layout is
     * inflated, and only after that can the findViewById lookups succeed.
     */
    public LanvoVioWindow(Activity activity, ResultSession session) {
        super(activity);
        this.activity = activity;
        mStatusBarParam.setStatusBarColor(Color.parseColor("#F4F5FA"));
        NavigationBarManager.getInstance().setNavigationBarStyle(activity, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);
        setWindowStatusBarMode(0);
        FrameLayout container = getLayerContainer();
        // attachToRoot is true, so the inflated views become children of the layer container,
        // which is where the later findViewById calls look for them.
        LayoutInflater.from(getContext()).inflate(R.layout.camera_asset_edit, container, true);

        filterBar = findViewById(R.id.ll_filter_bar);
        certificatesBar = findViewById(R.id.ll_certificates_bar);
        exportMoreBar = findViewById(R.id.ll_export_more);

        backButton = findViewById(R.id.iv_back);
        // Converts density-independent units to pixels; on a density-2.0 screen 16dp gives a 32px
        // corner radius for the white round back button.
        int cornersRadius = DimenUtils.dpToPx(16f);
        backButton.setBackground(new RoundRectDrawable(cornersRadius, Color.WHITE));
        backButton.setImageDrawable(ResourceUtil.getDrawable("camera_paper_edit_back.png"));
        backButton.setOnClickListener(v -> {
            throw null;
        });

        fastExportDocLayout = findViewById(R.id.ll_fast_export_doc);
        int bubbleRadius = DimenUtils.dpToPx(6f);
        fastExportDocLayout.setBackground(new RoundRectDrawable(bubbleRadius, Color.WHITE));
        View exportDocBtn = findViewById(R.id.btn_export_doc);
        int bubbleBtnRadius = DimenUtils.dpToPx(8f);
        int bubbleBtnBgColor = Color.parseColor("#0F0D53FF");
        exportDocBtn.setBackground(new RoundRectDrawable(bubbleBtnRadius, bubbleBtnBgColor));
        // The click logic lives in a separate listener class that receives this window.
        exportDocBtn.setOnClickListener(new ExportDocClickListener(this));
        View closeExportDocBtn = findViewById(R.id.iv_close_export_doc);
        // Closing only hides the bubble and reports it; fastExportDismissed stays false, so a
        // later onDocItemChanged with a non-null item makes the bubble visible again.
        closeExportDocBtn.setOnClickListener(v -> {
            fastExportDocLayout.setVisibility(View.GONE);
            StoreBundle.onCloseFastExport();
        });

        newAddTips = findViewById(R.id.new_add_tips);

        redoUndoLayout = findViewById(R.id.asset_edit_redo_undo_lt);

        undoIcon = findViewById(R.id.asset_edit_undo_iv);
        findViewById(R.id.asset_edit_undo_fl).setOnClickListener(v -> {
            throw null;
        });
        redoIcon = findViewById(R.id.asset_edit_redo_iv);
        findViewById(R.id.asset_edit_redo_fl).setOnClickListener(v -> {
            throw null;
        });

        titleView = findViewById(R.id.tv_title);
        ImageView reNameBtn = findViewById(R.id.re_name);
        reNameBtn.setOnClickListener(new RenameClickListener(this));

        // Every ImageTextButton below gets the same layout style, a dark text colour at size 11,
        // an icon and a string; which list it joins decides whether grid mode disables it.
        ImageTextButton continueBtn = findViewById(R.id.btn_continue_add);
        continueBtn.setImageResource(R.drawable.icon_continue_add);
        continueBtn.setText(ResourceUtil.getString(R.string.LanvoVioWindow_4b91b072));
        continueBtn.setLayoutStyle(1, 1);
        continueBtn.setTextStyle(Color.parseColor("#222222"), 11);
        continueBtn.setOnClickListener(v -> {
            throw null;
        });
        // Joins bottomButtons only, so grid mode does not treat it as a toolbar tool.
        bottomButtons.add(continueBtn);

        pageManagerButton = findViewById(R.id.btn_page_manager);
        pageManagerButton.setImageResource(R.drawable.icon_detail_page_manager);
        pageManagerButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_4712a733));
        pageManagerButton.setLayoutStyle(1, 1);
        pageManagerButton.setTextStyle(Color.parseColor("#222222"), 11);
        pageManagerButton.setOnClickListener(v -> {
            throw null;
        });
        bottomButtons.add(pageManagerButton);

        rotationButton = findViewById(R.id.btn_rotation);
        rotationButton.setIconDrawable(ResourceUtil.getDrawable("edit_window_smear_erase.png"), null);
        rotationButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_8b6f20a1));
        rotationButton.setLayoutStyle(1, 1);
        rotationButton.setTextStyle(Color.parseColor("#222222"), 11);
        rotationButton.setOnClickListener(v -> {
            throw null;
        });
        toolbarButtons.add(rotationButton);

        cropButton = findViewById(R.id.btn_crop);
        cropButton.setIconDrawable(ResourceUtil.getDrawable("icon_crop.png"), null);
        cropButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_41539493));
        cropButton.setLayoutStyle(1, 1);
        cropButton.setTextStyle(Color.parseColor("#222222"), 11);
        cropButton.setOnClickListener(v -> {
            throw null;
        });
        toolbarButtons.add(cropButton);

        ImageTextButton textBtn = findViewById(R.id.btn_text);
        textBtn.setLayoutStyle(1, 1);
        textBtn.setTextStyle(Color.parseColor("#222222"), 11);
        textBtn.setImageResource(R.drawable.toolbar_inset_text);
        textBtn.setText(ResourceUtil.getString(R.string.LanvoVioWindow_d1971f27));
        textBtn.setOnClickListener(v -> {
            throw null;
        });
        toolbarButtons.add(textBtn);

        ImageTextButton docFilterBtn = findViewById(R.id.btn_doc_filter);
        docFilterBtn.setLayoutStyle(1, 1);
        docFilterBtn.setImageResource(R.drawable.toolbar_doc_filter);
        docFilterBtn.setTextStyle(Color.parseColor("#222222"), 11);
        docFilterBtn.setText(ResourceUtil.getString(R.string.LanvoVioWindow_752d463b));
        docFilterBtn.setOnClickListener(v -> {
            throw null;
        });
        toolbarButtons.add(docFilterBtn);

        wipeWriteLayout = findViewById(R.id.wipe_write_layout);
        tipsView = findViewById(R.id.tips_view);
        wipeWriteButton = findViewById(R.id.btn_wipe_write);
        wipeWriteButton.setLayoutStyle(1, 1);
        wipeWriteButton.setImageResource(R.drawable.edit_window_toolbar_handwrite_remove);
        wipeWriteButton.setTextStyle(Color.parseColor("#222222"), 11);
        wipeWriteButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_62c697d8));
        wipeWriteButton.setOnClickListener(v -> {
            throw null;
        });
        toolbarButtons.add(wipeWriteButton);

        topicRegroupButton = findViewById(R.id.btn_topic_regroup);
        topicRegroupButton.setLayoutStyle(1, 1);
        topicRegroupButton.setImageResource(R.drawable.icon_topic_regroup);
        topicRegroupButton.setTextStyle(Color.parseColor("#222222"), 11);
        topicRegroupButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_fabdac69));
        // Uses a dedicated listener class that receives this window, unlike the inline lambdas
        // around it.
        topicRegroupButton.setOnClickListener(new TopicRegroupClickListener(this));
        bottomButtons.add(topicRegroupButton);

        ImageTextButton waterMarkButton = findViewById(R.id.btn_water_mark);
        waterMarkButton.setLayoutStyle(1, 1);
        waterMarkButton.setImageResource(R.drawable.toolbar_watermark);
        waterMarkButton.setTextStyle(Color.parseColor("#222222"), 11);
        waterMarkButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_c79b7347));
        waterMarkButton.setOnClickListener(v -> {
            throw null;
        });
        bottomButtons.add(waterMarkButton);

        ImageTextButton handwriteButton = findViewById(R.id.btn_handwrite);
        handwriteButton.setLayoutStyle(1, 1);
        handwriteButton.setImageResource(R.drawable.icon_detail_sign);
        handwriteButton.setTextStyle(Color.parseColor("#222222"), 11);
        handwriteButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_5745598f));
        handwriteButton.setOnClickListener(v -> {
            throw null;
        });
        bottomButtons.add(handwriteButton);

        ImageTextButton graffitiBtn = findViewById(R.id.btn_graffiti);
        graffitiBtn.setImageResource(R.drawable.toolbar_handwrite);
        graffitiBtn.setLayoutStyle(1, 1);
        graffitiBtn.setText(ResourceUtil.getString(R.string.LanvoVioWindow_7ac8b670));
        graffitiBtn.setTextStyle(Color.parseColor("#222222"), 11);
        graffitiBtn.setOnClickListener(v -> {
            throw null;
        });
        toolbarButtons.add(graffitiBtn);

        ImageTextButton mosaicBtn = findViewById(R.id.btn_mosaic);
        mosaicBtn.setLayoutStyle(1, 1);
        mosaicBtn.setTextStyle(Color.parseColor("#222222"), 11);
        mosaicBtn.setImageResource(R.drawable.toolbar_mosaic);
        mosaicBtn.setText(ResourceUtil.getString(R.string.AssetEditWindow_9cb4a4e6));
        mosaicBtn.setOnClickListener(v -> {
            throw null;
        });
        toolbarButtons.add(mosaicBtn);
        // Copies the seven toolbar buttons added so far (rotation, crop, text, doc filter, wipe
        // write, graffiti, mosaic) after the five bottom-only ones, giving 12 entries; a toolbar
        // button added after this line would not be in bottomButtons.
        bottomButtons.addAll(toolbarButtons);

        // Added after the copy, so it is a bottom-only button; bottomButtons ends with 15 entries
        // once the PDF and Word buttons are added.
        ImageTextButton extractWordButton = findViewById(R.id.btn_extract_word);
        extractWordButton.setLayoutStyle(1, 1);
        extractWordButton.setTextStyle(Color.parseColor("#222222"), 11);
        extractWordButton.setImageDrawable(ResourceUtil.getDrawable("screen_preview_word_rec.png"));
        extractWordButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_15dc326c));
        extractWordButton.setOnClickListener(v -> {
            throw null;
        });
        bottomButtons.add(extractWordButton);

        pdfSettingButton = findViewById(R.id.btn_pdf_setting);
        pdfSettingButton.setLayoutStyle(1, 1);
        pdfSettingButton.setTextStyle(Color.parseColor("#222222"), 11);
        pdfSettingButton.setImageResource(R.drawable.icon_detail_pdf_setting);
        pdfSettingButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_29ef8366));
        pdfSettingButton.setOnClickListener(v -> {
            throw null;
        });
        bottomButtons.add(pdfSettingButton);

        convertWordButton = findViewById(R.id.btn_convert_word);
        convertWordButton.setLayoutStyle(1, 1);
        convertWordButton.setTextStyle(Color.parseColor("#222222"), 11);
        // Starts hidden but is still added to bottomButtons, so group enabling also reaches it.
        convertWordButton.setVisibility(View.GONE);
        convertWordButton.setImageResource(R.drawable.icon_asset_word_black);
        convertWordButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_1b3cb40b));
        convertWordButton.setOnClickListener(v -> {
            throw null;
        });
        bottomButtons.add(convertWordButton);

        compareLayout = findViewById(R.id.asset_edit_compare_fl);
        compareLayout.setBackground(RoundedBackgroundFactory.create(Color.WHITE, 4f));
        compareIcon = findViewById(R.id.asset_edit_compare_iv);
        // Returning false while compareReady is false leaves the touch unconsumed. Once ready, the
        // listener consumes the gesture: press and release/cancel have their own branches, and any
        // other action such as a move returns true so the view keeps receiving the gesture.
        compareLayout.setOnTouchListener((v, event) -> {
            if (!compareReady) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                throw null;
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                throw null;
            }
            return true;
        });

        RecyclerView imgList = findViewById(R.id.rv_img_list);
        // Keeps up to three off-screen item views cached so nearby pages rebind without being
        // recreated.
        imgList.setItemViewCacheSize(3);

        pagerIndicator = findViewById(R.id.pager_indicator);
        View.OnClickListener leftListener = v -> {
            throw null;
        };
        // Both arrows pass their listeners through IndicatorClickWrapper instead of attaching them
        // directly.
        pagerIndicator.setToLeftClickListener(new IndicatorClickWrapper(leftListener));
        View.OnClickListener rightListener = v -> {
            throw null;
        };
        pagerIndicator.setToRightClickListener(new IndicatorClickWrapper(rightListener));
        sampleList = findViewById(R.id.rv_sample);
        Context context = getContext();
        RecyclerView.LayoutManager layoutManager;
        // Horizontal and not reversed, so sample items scroll left to right.
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        sampleList.setLayoutManager(layoutManager);
        int corner16 = DimenUtils.dpToPx(16f);
        sampleList.setBackground(new RoundRectDrawable(corner16, Color.WHITE));


        // The overlays are added after the inflated content, so in the FrameLayout they draw above
        // it; -1 is MATCH_PARENT and makes each one cover the whole window. The plain loader
        // starts INVISIBLE and keeps its layout space, while the text loader and error layout
        // start GONE.
        loadingView = new CameraLoadingView(getContext(), 2);
        loadingView.applyStyle();
        loadingView.setVisibility(View.INVISIBLE);
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(-1, -1));
        textLoadingView = new CameraLoadingView(getContext());
        textLoadingView.setVisibility(View.GONE);
        getLayerContainer().addView(textLoadingView, new FrameLayout.LayoutParams(-1, -1));
        loadErrorLayout = new LoadErrorLayout(getContext());
        loadErrorLayout.setVisibility(View.GONE);
        getLayerContainer().addView(loadErrorLayout, new FrameLayout.LayoutParams(-1, -1));
        loadErrorLayout.setOnRetryClickListener(v -> {
            throw null;
        });

        TextView exportBtn = findViewById(R.id.btn_export);
        // The export button and the detail-more view below get mirrored corner radii (16,0,0,16
        // against 0,16,16,0) on their backgrounds.
        exportBtn.setBackground(RoundedBackgroundFactory.create(0x120D53FF, 16, 0, 0, 16));
        exportBtn.setOnClickListener(v -> {
            throw null;
        });

        View detailMore = findViewById(R.id.detail_more);
        detailMore.setBackground(RoundedBackgroundFactory.create(Color.WHITE, 0, 16, 16, 0));
        detailMore.setOnClickListener(new DetailMoreClickListener(this));

        exportDocText = findViewById(R.id.tv_export_doc);

        RoundCornerImageView tipImage = findViewById(R.id.iv_tip_image);
        int dp4 = DimenUtils.dpToPx(4f);
        // Gives the tip image the same 4dp radius on both axes.
        tipImage.setRadius(dp4, dp4);

        // The certificate-bar buttons below are not added to either list, so grid-mode enabling
        // never changes them.
        ImageTextButton certificateCrop = findViewById(R.id.btn_certificate_crop);
        certificateCrop.setLayoutStyle(1, 1);
        certificateCrop.setTextStyle(Color.parseColor("#222222"), 11);
        certificateCrop.setIconDrawable(ResourceUtil.getDrawable("icon_crop.png"), null);
        certificateCrop.setText(ResourceUtil.getString(R.string.LanvoVioWindow_b143c2cf));
        certificateCrop.setOnClickListener(v -> {
            throw null;
        });
        ImageTextButton certificatePaint = findViewById(R.id.btn_certificate_paint);
        certificatePaint.setLayoutStyle(1, 1);
        certificatePaint.setTextStyle(Color.parseColor("#222222"), 11);
        certificatePaint.setIconDrawable(ResourceUtil.getDrawable("edit_window_smear_erase.png"), null);
        certificatePaint.setText(ResourceUtil.getString(R.string.LanvoVioWindow_678ded02));
        certificatePaint.setOnClickListener(v -> {
            throw null;
        });
        ImageTextButton changeSize = findViewById(R.id.btn_change_size);
        changeSize.setLayoutStyle(1, 1);
        changeSize.setTextStyle(Color.parseColor("#222222"), 11);
        changeSize.setImageResource(R.drawable.icon_change_size);
        changeSize.setText(ResourceUtil.getString(R.string.LanvoVioWindow_8979baba));
        changeSize.setOnClickListener(v -> {
            throw null;
        });
        ImageTextButton changeBg = findViewById(R.id.btn_change_bg);
        changeBg.setLayoutStyle(1, 1);
        changeBg.setTextStyle(Color.parseColor("#222222"), 11);
        changeBg.setImageResource(R.drawable.icon_change_bg);
        changeBg.setText(ResourceUtil.getString(R.string.LanvoVioWindow_1112e759));
        changeBg.setOnClickListener(v -> {
            throw null;
        });
        ImageTextButton aiTruingBtn = findViewById(R.id.btn_ai_truing);
        aiTruingBtn.setLayoutStyle(1, 1);
        aiTruingBtn.setTextStyle(Color.parseColor("#222222"), 11);
        aiTruingBtn.setImageResource(R.drawable.icon_ai_truing);
        aiTruingBtn.setText(ResourceUtil.getString(R.string.LanvoVioWindow_3388d684));
        aiTruingBtn.setOnClickListener(v -> {
            throw null;
        });
        ImageTextButton aiFullscreenBtn = findViewById(R.id.btn_ai_fullscreen);
        aiFullscreenBtn.setLayoutStyle(1, 1);
        aiFullscreenBtn.setTextStyle(Color.parseColor("#222222"), 11);
        aiFullscreenBtn.setImageResource(R.drawable.icon_ai_truing);
        aiFullscreenBtn.setText(ResourceUtil.getString(R.string.LanvoVioWindow_340a6044));
        aiFullscreenBtn.setOnClickListener(v -> {
            throw null;
        });

        // The cloud print button is styled and made visible only when the config check passes;
        // otherwise it keeps the state defined in the layout.
        if (CloudPrintConfig.isCloudPrintEnabled()) {
            ImageTextButton cloudPrintButton = findViewById(R.id.btn_taobao_cloud_print);
            cloudPrintButton.setLayoutStyle(1, 1);
            cloudPrintButton.setTextStyle(Color.parseColor("#222222"), 11);
            cloudPrintButton.setImageResource(R.drawable.asset_taobao_cloud_print);
            cloudPrintButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_1b9a46d9));
            cloudPrintButton.setVisibility(View.VISIBLE);
            cloudPrintButton.setOnClickListener(v -> {
                throw null;
            });
        }
        largeImageLayout = findViewById(R.id.ll_large_image);
        gridImageList = findViewById(R.id.rv_grid_image);
    }

    /**
     * Three cases. Null cancels any pending hideLoadingTask and posts a task that dismisses both
     * loaders. An empty string cancels the pending task and queues it again with zero delay, which
     * shows the plain loader. Non-empty text switches at once, on the calling thread, to the text
     * loader with that message.
     */
    private void onLoadingTextChanged(String text) {
        Runnable hideAction = hideLoadingTask;
        if (text == null) {
            // Removing first stops a queued hideLoadingTask from showing the plain loader again
            // after both loaders have been dismissed.
            ThreadManager.removeRunnable(hideAction);
            ThreadManager.post(2, () -> {
                loadingView.dismissLoading();
                textLoadingView.dismissLoading();
            });
        } else if (TextUtils.isEmpty(text)) {
            // Remove-then-post keeps at most one copy of the task queued, even if empty text
            // arrives repeatedly.
            ThreadManager.removeRunnable(hideAction);
            ThreadManager.postDelayed(2, hideAction, 0L);
        } else {
            // This branch does not cancel a queued hideLoadingTask; if one is still pending it
            // will later dismiss the text loader and show the plain one.
            loadErrorLayout.setVisibility(View.GONE);
            loadingView.dismissLoading();
            textLoadingView.setLoadingText(text);
            textLoadingView.showLoading();
        }
    }

    /**
     * The dismiss reason is not read; every failure ends in the same state: both loaders dismissed
     * and the error layout visible.
     */
    private void onLoadingFailed(DialogDismissTask.DismissReason reason) {
        // Cancelling first keeps a queued hideLoadingTask from hiding the error layout right after
        // this runs.
        ThreadManager.removeRunnable(hideLoadingTask);
        ThreadManager.post(2, () -> {
            loadingView.dismissLoading();
            textLoadingView.dismissLoading();
            loadErrorLayout.setVisibility(View.VISIBLE);
        });
    }

    // Hides the error view, shows the plain loading view and dismisses the text loading view.
    private final Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            // One final instance is shared so that ThreadManager.removeRunnable and postDelayed
            // receive the same object; a new Runnable could not be cancelled through this field.
            loadErrorLayout.setVisibility(View.GONE);
            loadingView.showLoading();
            textLoadingView.dismissLoading();
        }
    };

    /**
     * The identity check against Boolean.TRUE holds for autoboxed true values; null and false are
     * both treated as disabled and dim the icon.
     */
    private void onUndoEnabledChanged(Boolean enabled) {
        if (enabled == Boolean.TRUE) {
            undoIcon.setColorFilter(null);
        } else {
            ColorMatrix matrix = new ColorMatrix();
            // Halves red, green and blue and scales alpha to 0.2; a pixel (200,100,50,255) becomes
            // (100,50,25,51).
            matrix.setScale(0.5f, 0.5f, 0.5f, 0.2f);
            undoIcon.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        if (enabled != Boolean.TRUE) {
            throw null;
        }
        // Reached only when enabled is TRUE: this arms the compare touch listener and clears any
        // tint on the compare icon.
        compareReady = true;
        compareLayout.setClickable(true);
        compareIcon.setColorFilter(null);
        // Runs only the first time undo becomes enabled; setting the flag keeps later
        // onDocItemChanged calls from showing the fast-export bubble again.
        if (!fastExportDismissed && enabled == Boolean.TRUE) {
            fastExportDismissed = true;
            fastExportDocLayout.setVisibility(View.GONE);
            throw null;
        }
    }

    /**
     * Same dimming rule as undo: TRUE clears the filter, while null or false applies the
     * half-brightness, 20%-alpha matrix.
     */
    private void onRedoEnabledChanged(Boolean enabled) {
        if (enabled == Boolean.TRUE) {
            redoIcon.setColorFilter(null);
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setScale(0.5f, 0.5f, 0.5f, 0.2f);
            redoIcon.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    private void onCompareStateChanged(Boolean compare) {
        throw null;
    }

    /**
     * Null counts as not certificate mode. Entering certificate mode hides the sample list, but
     * leaving it does not show the list again; only the two bars swap.
     */
    private void onCertificateModeChanged(Boolean certificateMode) {
        if (Boolean.TRUE == certificateMode) {
            certificatesBar.setVisibility(View.VISIBLE);
            filterBar.setVisibility(View.GONE);
            sampleList.setVisibility(View.GONE);
        } else {
            certificatesBar.setVisibility(View.GONE);
            filterBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check comes before unboxing, so a null index does nothing; only index 1 hides the
     * sample list and page manager button, and other indexes leave them as they are.
     */
    private void onPagerIndexChanged(Integer index) {
        if (index != null && index == 1) {
            sampleList.setVisibility(View.GONE);
            pageManagerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Null is treated like false, so the large image layout stays visible; grid mode swaps it for
     * the grid list and sets toolbarEnabled to false for every toolbar button.
     */
    private void onGridModeChanged(Boolean gridMode) {
        largeImageLayout.setVisibility(gridMode == Boolean.TRUE ? View.GONE : View.VISIBLE);
        gridImageList.setVisibility(gridMode == Boolean.TRUE ? View.VISIBLE : View.GONE);
        boolean toolbarEnabled = gridMode != Boolean.TRUE;
        for (ImageTextButton button : toolbarButtons) {
            button.setEnabled(toolbarEnabled);
            button.getImageView();
            throw null;
        }
        if (gridMode == Boolean.TRUE) {
            throw null;
        }
    }

    private void onSampleClick(int position) {
        throw null;
    }

    /**
     * Thin static wrappers that pass a fixed true or false to StoreBundle.onSwitchPage.
     */
    private static void enableStoreFlag() {
        StoreBundle.onSwitchPage(true);
    }

    private static void disableStoreFlag() {
        StoreBundle.onSwitchPage(false);
    }

    /**
     * Despite its name, the parameter is passed straight through as each bottom button's enabled
     * state.
     */
    private void setBottomButtonsEnabled(boolean gridMode) {
        for (ImageTextButton button : bottomButtons) {
            button.setEnabled(gridMode);
            button.getImageView();
            throw null;
        }
    }

    private static void clearStoreBundle() {
        StoreBundle.onShowEndButton();
    }

    /**
     * The bubble is visible only when the item is non-null and fastExportDismissed is false. The
     * label text and the StoreBundle report still run for a non-null item after dismissal; for
     * example, a dismissed flag with a Word item updates hidden text and still calls
     * onShowFastExport.
     */
    private void onDocItemChanged(AssetDocItem assetDocItem) {
        fastExportDocLayout.setVisibility(assetDocItem == null || fastExportDismissed ? View.GONE : View.VISIBLE);
        if (assetDocItem != null) {
            String docType = AssetDocTypeUtil.getTypeLabel(assetDocItem.getFileType());
            // The localized template is filled with the type label that AssetDocTypeUtil derives
            // from the file type.
            exportDocText.setText(String.format(ResourceUtil.getString(R.string.LanvoVioWindow_226f99d9), docType));
            StoreBundle.onShowFastExport(docType);
        }
    }

    /**
     * Makes the dismissal lasting, unlike the close button in the constructor, which only hides
     * the view.
     */
    private void onFastExportDismissed(AssetDocItem exportDoc) {
        fastExportDismissed = true;
        fastExportDocLayout.setVisibility(View.GONE);
    }

    private void deleteItem(int index, LanvoVioModel model) {
        throw null;
    }

    /**
     * TextUtils.equals handles null, so two null names count as equal; only a real change goes
     * past this check.
     */
    private void onFileNameChanged(String oldName, String newName) {
        if (!TextUtils.equals(oldName, newName)) {
            throw null;
        }
    }

    /**
     * Public entry point for setting the title; it only changes the text view.
     */
    public void setFileName(String name) {
        titleView.setText(name);
    }

    /**
     * A null type returns before any view changes. Otherwise the word/excel button and its shadow
     * are shown, and the text and icon are chosen by type: ID_CARD uses the certificate folder,
     * EXCEL and WORD their own icons, SAVE_PDF the PDF icon, and any other value, SAVE_IMAGE
     * included, the save-image icon.
     */
    private void setEndButtonLayout(RightButtonType type) {
        if (type == null) {
            return;
        }
        ImageTextButton wordExcelButton = findViewById(R.id.btn_word_excel);
        View rightShadow = findViewById(R.id.ll_paper_export_old_style_left_shadow);

        RightButtonType certificateType = RightButtonType.ID_CARD;

        if (type == certificateType) {
            ScankHolder.getInstance().getDelegate();
        }
        wordExcelButton.setVisibility(View.VISIBLE);
        rightShadow.setVisibility(View.VISIBLE);
        wordExcelButton.setLayoutStyle(1, 1);
        // The text colour is set to a blue value here, unlike the dark text on the other buttons.
        wordExcelButton.setTextStyle(Color.parseColor("#0D53FF"), 11);
        if (type != certificateType) {
            if (type != RightButtonType.EXCEL) {
                if (type == RightButtonType.WORD) {
                    wordExcelButton.setText(ResourceUtil.getString(R.string.AssetEditWindow_21c3e3ea));
                    wordExcelButton.setImageResource(R.drawable.icon_detail_word);
                } else if (type == RightButtonType.SAVE_PDF) {
                    wordExcelButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_f22451c0));
                    wordExcelButton.setImageResource(R.drawable.icon_save_pdf);
                } else {
                    wordExcelButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_266b4afb));
                    wordExcelButton.setImageResource(R.drawable.icon_save_image);
                }
            } else {
                wordExcelButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_104d14ce));
                wordExcelButton.setImageResource(R.drawable.icon_detail_excel);
            }
        } else {
            wordExcelButton.setText(ResourceUtil.getString(R.string.LanvoVioWindow_90ebde28));
            wordExcelButton.setImageResource(R.drawable.icon_certificate_folder);
        }
        // The lambda captures this call's type, and each call replaces the previous listener. On
        // click it first posts a DeviceNameInfo task to queue 2, then branches on the captured
        // type.
        wordExcelButton.setOnClickListener(v -> {

            ThreadManager.post(2, new DeviceNameInfo());
            if (type == RightButtonType.ID_CARD) {
                throw null;
            }
            if (type == RightButtonType.EXCEL) {
                throw null;
            }
            if (type == RightButtonType.WORD) {
                throw null;
            }
            if (type == RightButtonType.SAVE_IMAGE) {
                throw null;
            }
            if (type == RightButtonType.SAVE_PDF) {
                throw null;
            }
        });
        throw null;
    }

    /**
     * Reverses the navigation bar style that the constructor and applyNavigationBarStyle set.
     */
    @Override
    public void restoreNavigationBar() {
        NavigationBarManager.getInstance().resetNavigationBarStyle(activity);
    }

    /**
     * Fixed identifiers returned to the page host; neither depends on window state.
     */
    @Override
    public String getPageName() {
        return "page_asset_edit";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    @Override
    public void onPageStart() {
        throw null;
    }

    @Override
    public void onPageExit() {

    }

    /**
     * Reports false, so this window does not take part in the swipe gesture.
     */
    @Override
    public boolean isEnableSwipeGesture() {
        return false;
    }

    /**
     * Applies the same colour and dark icon mode as the constructor, so the style can be restored
     * after restoreNavigationBar resets it.
     */
    @Override
    public void applyNavigationBarStyle() {
        NavigationBarManager.getInstance().setNavigationBarStyle(activity, Color.parseColor("#F4F4F4"), NaviBarIconMode.DARK);
    }
}
