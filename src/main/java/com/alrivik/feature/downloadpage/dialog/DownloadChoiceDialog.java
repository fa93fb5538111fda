/*
 * Builds a full-screen download-choice dialog in code: a translucent root fills the window, and a
 * panel sits at the bottom in portrait or on the right edge in landscape. The constructor reads
 * remote button data and app config to decide which rows exist (network warning, auto-transfer
 * checkbox, cloud and fast buttons). It appends those rows to the vertical panel in order through
 * addRow, then applies colors once by running every collected ThemeAware. Callers fill in the
 * action button, its icon and the description through setters after construction. Clicks routed to
 * onClick are forwarded by view id to an optional DownloadDialogCallback, and taps on the backdrop
 * or on one of the three choice buttons also dismiss the dialog.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.collectpanel.view.TextViewWithCheckBox;
import com.alrivik.feature.downloadpage.dialog.cms.CmsDlDialogBtnData;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.IconTextView;
import com.alrivik.ui.widget.auto.theme.ATTextView;
import com.ucweb.common.util.thread.ThreadManager;

import appconfig.AppConfig;
import dlconfig.DlDialogCmsManager;
import m3u8config.CacheConfig;
import util.DimenUtil;
import viewid.IdGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The TextHost methods setText and getText read and write the action button's label.
 */
public class DownloadChoiceDialog extends ProDialog implements TextHost, View.OnClickListener {

    /**
     * These ids are generated once when the class loads and are shared by every instance; onClick
     * tells the backdrop and the three choice buttons apart only by comparing against them.
     */
    public static final int rootId = IdGenerator.generateViewId();

    public static final int containerId = IdGenerator.generateViewId();

    public static final int normalButtonId = IdGenerator.generateViewId();

    public static final int cloudButtonId = IdGenerator.generateViewId();

    public static final int fastButtonId = IdGenerator.generateViewId();


    /**
     * Vertical panel that every row is appended to, top to bottom in the order the constructor
     * adds them; it carries containerId so the close icon can be constrained to its corner.
     */
    public LinearLayout contentLayout;

    protected List<ThemeAware> themedViews;
    protected LinearLayout.LayoutParams defaultParams;

    private IconTextView actionButton;
    private ATTextView descView;

    public interface DownloadDialogCallback {
        /** which is the id of the clicked view (rootId, normalButtonId, cloudButtonId, ...). */
        boolean onDialogClick(DownloadChoiceDialog dialog, int which, Object extra);
    }

    /**
     * Stays null until setCallback is called; onClick checks for null before forwarding.
     */
    protected DownloadDialogCallback callback;

    /**
     * Fixed at construction, so layout, button colors and the description colors all follow the
     * orientation seen at that moment.
     */
    private final boolean landscape;
    /**
     * Null when DlDialogCmsManager has no entry for the key pair; null means the button is shown
     * with built-in texts, while non-null data with visible false hides it.
     */
    private final CmsDlDialogBtnData cloudBtnData;
    private final CmsDlDialogBtnData fastBtnData;
    /**
     * Both stay null when the warning is turned off in AppConfig, which is why every use of the
     * row is null-checked.
     */
    private LinearLayout networkWarningLayout;
    private ATTextView noMoreView;
    /**
     * Null unless the video type is m3u8, the screen is portrait and CacheConfig reports
     * auto-transfer support.
     */
    private TextViewWithCheckBox autoTransferBox;
    private boolean hasLordeRa;

    /**
     * The context must be an Activity because of the cast below, otherwise a ClassCastException is
     * thrown; showLordeRa forces the fast row even when CloudDriveConfig has it off, and videoType
     * is only compared with "m3u8".
     */
    public DownloadChoiceDialog(Context context, boolean showLordeRa, String videoType) {
        super(context, R.style.dialog_theme_translucent_fullscreen);
        // Collects the per-view color appliers so they can all run together at the end, once every
        // view they touch exists.
        List<ThemeAware> themeAwares = new ArrayList<>();
        cloudBtnData = DlDialogCmsManager.getInstance().getBtnData("video", "clouddrive");
        fastBtnData = DlDialogCmsManager.getInstance().getBtnData("video", "fastdown");
        landscape = !DeviceInfo3.screenHelper.isScreenPortrait((Activity) context);
        ConstraintLayout contentRootLayout = new ConstraintLayout(context);
        contentRootLayout.setId(rootId);
        contentRootLayout.setOnClickListener(this);
        defaultParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // When there is no window, dim, animation, flags and sizing are skipped, but the view tree
        // is still built.
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.65f);
            if (landscape) {
                window.setWindowAnimations(R.style.dialog_pushpop_right);
            } else {
                window.setWindowAnimations(R.style.dialog_pushpop);
            }
            // On API 28 and later these flags let the window extend under the status bar; the
            // ScrollView below fits system windows so its content is padded clear of it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            WindowManager.LayoutParams p = window.getAttributes();
            window.setAttributes(p);
        }
        // fillViewport stretches the ConstraintLayout to at least the visible height, so the
        // portrait panel's bottom constraint puts it at the screen bottom when content is short;
        // taller content scrolls instead.
        ScrollView sv = new ScrollView(getContext());
        sv.setFillViewport(true);
        sv.setVerticalScrollBarEnabled(false);
        sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        sv.setFitsSystemWindows(true);
        sv.addView(contentRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The window is sized after setContentView; the root covers the
        // screen and taps outside the panel reach rootId.
        setContentView(sv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (window != null) {
            window.setLayout(-1, -1);
        }
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setId(containerId);
        Drawable bg;
        ConstraintLayout.LayoutParams containerParams;
        // Landscape gives a 375dp-wide, full-height panel constrained to the right edge; portrait
        // gives a full-width, wrap-height panel anchored to the bottom. Each has two corners
        // rounded with mainmenu_bg_radius and its own background color.
        if (landscape) {
            int width = DimenUtil.dpToPx(375f);
            containerParams = new ConstraintLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            containerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            containerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            containerParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            int radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
            bg = ResourceUtil.getRoundRectShapeDrawable(radius, 0, radius, 0, ResourceUtil.getColor("quark_video_duration_bg_color"));
        } else {
            containerParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            containerParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            containerParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            containerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            int radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
            bg = ResourceUtil.getRoundRectShapeDrawable(radius, radius, 0, 0, ResourceUtil.getColor("default_panel_white"));
        }
        contentLayout.setBackground(bg);
        contentRootLayout.addView(contentLayout, containerParams);
        // The panel consumes taps inside it, so they reach onClick as containerId, which is
        // forwarded but does not dismiss, instead of falling through to the root, which would
        // dismiss.
        contentLayout.setOnClickListener(this);
        // The close icon is a child of the root, not the panel, placed by containerId constraints
        // 12dp in from the panel's top-right so it overlays the panel; its clicks go to
        // MarkdownConfig, not onClick.
        ImageView closeIcon = new ImageView(getContext());
        closeIcon.setImageDrawable(landscape
                ? ResourceUtil.getTintedDrawable("download_dialog_close.png", "default_maintext_white")
                : ResourceUtil.getDrawable("download_dialog_close.png"));
        ConstraintLayout.LayoutParams closeParams = new ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24));
        closeParams.topToTop = containerId;
        closeParams.rightToRight = containerId;
        closeParams.rightMargin = DimenUtil.dpToPx(12);
        closeParams.topMargin = DimenUtil.dpToPx(12);
        contentRootLayout.addView(closeIcon, closeParams);
        closeIcon.setOnClickListener(new MarkdownConfig(this));
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.download));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20));
        title.getPaint().setFakeBoldText(true);
        int topPadding = DimenUtil.dpToPx(30);
        // Landscape indents the title 40dp on the left, portrait 30dp; the right padding is 30dp
        // in both.
        int leftPadding = landscape ? DimenUtil.dpToPx(40) : DimenUtil.dpToPx(30);
        title.setPadding(leftPadding, topPadding, DimenUtil.dpToPx(30), DimenUtil.dpToPx(0));
        themeAwares.add(new BookStatParams(this, title));
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER;
        // Passing null makes addRow use the shared defaultParams.
        addRow(Gravity.CENTER_VERTICAL, null).addView(title, titleLayoutParams);
        // The flag defaults to true when unset; tapping noMoreView stores false, so later dialogs
        // skip building this row entirely.
        if (AppConfig.getInstance().getBoolean("download_show_network_warning", true)) {
            networkWarningLayout = new LinearLayout(getContext());
            ATTextView mobileTextView = new ATTextView(getContext());
            mobileTextView.setText(ResourceUtil.getString(R.string.download_dialog_tips));
            mobileTextView.setSingleLine();
            mobileTextView.setEllipsize(TextUtils.TruncateAt.END);
            mobileTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_common_title_desc));
            mobileTextView.setTextColor(ResourceUtil.getColor("default_warning"));
            int padding = DimenUtil.dpToPx(10);
            mobileTextView.setPadding((int) ResourceUtil.getDimension(R.dimen.dialog_common_margin), padding, (int) ResourceUtil.getDimension(R.dimen.dialog_common_margin), padding);
            LinearLayout.LayoutParams mobileTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 gives the tip the leftover width so it ellipsizes first, while noMoreView
            // keeps its own width at the right end.
            mobileTextParams.weight = 1;
            networkWarningLayout.addView(mobileTextView, mobileTextParams);
            noMoreView = new ATTextView(getContext());
            noMoreView.setText(ResourceUtil.getString(R.string.download_dialog_tips_no_more));
            noMoreView.setSingleLine();
            noMoreView.setEllipsize(TextUtils.TruncateAt.END);
            noMoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_common_title_desc));
            noMoreView.setTextColor(ResourceUtil.getColor("default_warning"));
            noMoreView.setPadding(0, padding, (int) ResourceUtil.getDimension(R.dimen.dialog_common_margin), padding);
            LinearLayout.LayoutParams noMoreViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            noMoreViewParams.gravity = Gravity.CENTER_VERTICAL;
            networkWarningLayout.addView(noMoreView, noMoreViewParams);
            noMoreView.setOnClickListener(this);
            int radius = DimenUtil.dpToPx(6);
            // A 6dp-rounded background in the warning color at 5% alpha.
            ShapeDrawable drawable = ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColorWithAlpha("default_warning", 0.05f));
            networkWarningLayout.setBackgroundDrawable(drawable);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
            layoutParams.leftMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
            layoutParams.rightMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_right);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            contentLayout.addView(networkWarningLayout, layoutParams);
        }
        // onClick is not attached here; callers set the listener with setButtonClickListener, so
        // taps on it never reach the callback or dismiss the dialog.
        actionButton = new IconTextView(getContext());
        actionButton.setBGStrokeStyle(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50));
        params.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        params.leftMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
        params.rightMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_right);
        if (landscape) {
            actionButton.setTextColor(ResourceUtil.getColor("default_maintext_white"));
            actionButton.setBGStrokeColor(ResourceUtil.getColor("default_gray"));
        }
        contentLayout.addView(actionButton, params);
        // descView stays empty until setDescription is called.
        FrameLayout tipFrame = new FrameLayout(getContext());
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        params.leftMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left);
        params.rightMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_right);
        contentLayout.addView(tipFrame, params);
        descView = new ATTextView(getContext());
        descView.getPaint().setFakeBoldText(true);
        descView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipFrame.addView(descView, descParams);
        // The checkbox's starting state comes from CacheConfig, not from the value written in
        // setAutoTransferListener.
        if ("m3u8".equals(videoType) && !landscape
                && CacheConfig.isAutoTransferSupported()) {
            autoTransferBox = new TextViewWithCheckBox(getContext(),
                    ResourceUtil.getString(R.string.download_m3u8_auto_transfer_mp4));
            autoTransferBox.setTextSize(ResourceUtil.convertDipToPixels(14));
            autoTransferBox.setSelected(CacheConfig.isAutoTransferEnabled());
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DimenUtil.dpToPx(30), DimenUtil.dpToPx(20), DimenUtil.dpToPx(30), 0);
            contentLayout.addView(autoTransferBox, params);
        }
        // An empty row that only adds 10dp (landscape) or 20dp (portrait) of space above the
        // choice buttons.
        int layoutMarginTop = landscape ? DimenUtil.dpToPx(10f) : DimenUtil.dpToPx(20f);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonRowParams.topMargin = layoutMarginTop;
        addRow(Gravity.CENTER_VERTICAL, buttonRowParams);
        // Shown when no remote data exists or the data marks it visible; the texts fall back to
        // built-in values when the data is null.
        if (cloudBtnData == null || cloudBtnData.visible) {
            FrameLayout btn = new FrameLayout(getContext());
            btn.setId(cloudButtonId);
            btn.setOnClickListener(this);
            btn.setMinimumHeight((int) ResourceUtil.getDimension(R.dimen.dialog_button_height));
            LinearLayout holder = new LinearLayout(getContext());
            holder.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams containerParamsFrame = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            btn.addView(holder, containerParamsFrame);
            LinearLayout.LayoutParams vLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            vLp.gravity = Gravity.CENTER;
            TextView titleView = new TextView(getContext());
            titleView.setSingleLine();
            titleView.setText(getCloudButtonText());
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
            holder.addView(titleView, vLp);
            TextView desView = new TextView(getContext());
            desView.setText(cloudBtnData != null ? cloudBtnData.secondaryText : "存网盘，极速云播不占手机空间");
            desView.setSingleLine();
            desView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.common_subtext_size));
            holder.addView(desView, vLp);
            // WRAP_CONTENT with weight 1 inside a MATCH_PARENT row makes the button fill the row
            // width minus its two margins.
            LinearLayout.LayoutParams fastButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) ResourceUtil.getDimension(R.dimen.dialog_button_height));
            fastButtonParams.weight = 1;
            fastButtonParams.leftMargin = getButtonMarginWithDialog();
            fastButtonParams.rightMargin = getButtonMarginWithDialog();
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top);
            addRow(Gravity.CENTER_VERTICAL, rowParams).addView(btn, fastButtonParams);
            // ClickThrottle receives the button's title, description and background view, to be
            // colored when the appliers run.
            themeAwares.add(new ClickThrottle(this, titleView, desView, btn));
        }
        // hasLordeRa is set whenever fast download is enabled, even if the remote data hides
        // the button. isLordeRaShown reports that condition, not whether the row is visible.
        if (showLordeRa || CloudDriveConfig.isLordeRaEnabled()) {
            if (fastBtnData == null || fastBtnData.visible) {
                FrameLayout btn = new FrameLayout(getContext());
                btn.setId(fastButtonId);
                btn.setOnClickListener(this);
                btn.setMinimumHeight((int) ResourceUtil.getDimension(R.dimen.dialog_button_height));
                LinearLayout holder = new LinearLayout(getContext());
                holder.setOrientation(LinearLayout.VERTICAL);
                FrameLayout.LayoutParams containerParamsFrame = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                btn.addView(holder, containerParamsFrame);
                LinearLayout.LayoutParams vLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                vLp.gravity = Gravity.CENTER;
                TextView titleView = new TextView(getContext());
                titleView.setSingleLine();
                titleView.setText(getFastButtonText());
                titleView.getPaint().setFakeBoldText(true);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
                holder.addView(titleView, vLp);
                TextView desView = new TextView(getContext());
                desView.setText(fastBtnData != null ? fastBtnData.secondaryText : "高速下载至手机，支持边下边播");
                desView.setSingleLine();
                desView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.common_subtext_size));
                holder.addView(desView, vLp);
                // The frame is sized so the button keeps the same box as the other rows while
                // leaving room for the corner icon. For example, with height H and margin m, the
                // frame is H+5dp tall with side margins m−5dp; the button sits 5dp in from left,
                // top and right, so its box is H tall and m in from each side.
                final int adjust = DimenUtil.dpToPx(5);
                LinearLayout.LayoutParams fastButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, adjust + (int) ResourceUtil.getDimension(R.dimen.dialog_button_height));
                fastButtonParams.weight = 1;
                fastButtonParams.leftMargin = getButtonMarginWithDialog() - adjust;
                fastButtonParams.rightMargin = getButtonMarginWithDialog() - adjust;
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Subtracting adjust here cancels the button's 5dp top inset inside the frame, so
                // the gap above this row matches the cloud row.
                rowParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top) - adjust;
                FrameLayout frame = new FrameLayout(getContext());
                FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                containerParam.setMargins(adjust, adjust, adjust, 0);
                frame.addView(btn, containerParam);
                ImageView cornerIcon = new ImageView(getContext());
                cornerIcon.setImageDrawable(ResourceUtil.getImageDrawable("fast_dl_tips_corner2.png"));
                // The 75x20dp corner image sits at the frame's top-right, in the 5dp band above
                // and beside the button, so it overhangs the button's corner.
                FrameLayout.LayoutParams cornerLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(75), DimenUtil.dpToPx(20), Gravity.RIGHT);
                frame.addView(cornerIcon, cornerLp);
                addRow(Gravity.CENTER_VERTICAL, rowParams).addView(frame, fastButtonParams);
                // AttachmentComponent receives this button's views for coloring.
                themeAwares.add(new AttachmentComponent(this, titleView, desView, btn));
            }
            hasLordeRa = true;
        }
        // The normal-download button is always added, as the last row, and is the only one with a
        // bottom margin.
        LinearLayout normalButton = new LinearLayout(getContext());
        normalButton.setId(normalButtonId);
        normalButton.setOrientation(LinearLayout.VERTICAL);
        normalButton.setOnClickListener(this);
        int optPadding = (int) ResourceUtil.getDimension(R.dimen.dialog_common_item_inner_margin);
        normalButton.setMinimumHeight((int) ResourceUtil.getDimension(R.dimen.dialog_button_height));
        normalButton.setPadding(0, optPadding, 0, optPadding);
        normalButton.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams vLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vLp.gravity = Gravity.CENTER;
        TextView normalTitle = new TextView(getContext());
        normalTitle.setSingleLine();
        normalTitle.setText(ResourceUtil.getString(R.string.download_normal));
        normalTitle.getPaint().setFakeBoldText(true);
        normalTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
        normalButton.addView(normalTitle, vLp);
        TextView normalDescView = new TextView(getContext());
        // The description starts empty and is handed to a BackupDevice task run through
        // ThreadManager.execute.
        normalDescView.setText("");
        normalDescView.setSingleLine();
        normalDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.common_subtext_size));
        normalButton.addView(normalDescView, vLp);
        LinearLayout.LayoutParams normalButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) ResourceUtil.getDimension(R.dimen.dialog_button_height));
        normalButtonParams.weight = 1;
        normalButtonParams.leftMargin = getButtonMarginWithDialog();
        normalButtonParams.rightMargin = getButtonMarginWithDialog();
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top);
        rowParams.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
        addRow(Gravity.CENTER_VERTICAL, rowParams).addView(normalButton, normalButtonParams);
        // The normal button is colored directly through applyButtonTheme rather than a separate
        // ThemeAware class.
        themeAwares.add(() -> applyButtonTheme(this, normalTitle, normalDescView, normalButton));
        ThreadManager.execute(new BackupDevice(normalDescView));

        // Each collected applier runs exactly once here, after all rows exist.
        for (ThemeAware themeAware : themeAwares) {
            themeAware.onThemeChanged();
        }
    }

    /**
     * Landscape uses a full-strength background with a 60% alpha pressed state; portrait reverses
     * this, with a 60% alpha base and a full-strength pressed state. StateListDrawable uses the
     * first entry whose states match, so the pressed entry must be added before the empty state
     * set, which matches any state; in the other order the pressed look would never show.
     */
    public static void applyButtonTheme(DownloadChoiceDialog setup, TextView title, TextView desc, View row) {
        int bgColor;
        int pressedBgColor;
        int titleColor;
        int descColor;
        if (setup.landscape) {
            bgColor = ResourceUtil.getColor("default_gray");
            pressedBgColor = ResourceUtil.getColorWithAlpha("default_gray", 0.6f);
            titleColor = ResourceUtil.getColor("default_maintext_white");
            descColor = ResourceUtil.getColorWithAlpha("default_maintext_white", 0.6f);
        } else {
            bgColor = ResourceUtil.getColorWithAlpha("default_button_gray", 0.6f);
            pressedBgColor = ResourceUtil.getColor("default_button_gray");
            titleColor = ResourceUtil.getColor("default_maintext_gray");
            descColor = Color.parseColor("#999999");
        }
        title.setTextColor(titleColor);
        desc.setTextColor(descColor);
        StateListDrawable drawable = new StateListDrawable();
        int btnRadius = DimenUtil.dpToPx(12);
        drawable.addState(new int[]{android.R.attr.state_pressed}, ResourceUtil.getRoundRectShapeDrawable(btnRadius, btnRadius, btnRadius, btnRadius, pressedBgColor));
        drawable.addState(new int[]{}, ResourceUtil.getRoundRectShapeDrawable(btnRadius, btnRadius, btnRadius, btnRadius, bgColor));
        row.setBackgroundDrawable(drawable);
    }

    /**
     * Package-level accessors for helpers outside the class; getAutoTransferBox returns null when
     * no checkbox was built.
     */
    static boolean isLandscape(DownloadChoiceDialog dialog) {
        return dialog.landscape;
    }

    static TextViewWithCheckBox getAutoTransferBox(DownloadChoiceDialog dialog) {
        return dialog.autoTransferBox;
    }

    /**
     * Creates a LinearLayout with default (horizontal) orientation and appends it to the panel's
     * end, so call order decides the vertical order of rows; null params fall back to the shared
     * defaultParams instance.
     */
    private LinearLayout addRow(int gravity, ViewGroup.LayoutParams params) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(gravity);
        if (params == null) {
            params = defaultParams;
        }
        contentLayout.addView(row, params);
        return row;
    }

    public boolean isLordeRaShown() {
        return hasLordeRa;
    }

    public void setButtonText(String buttonText) {
        actionButton.setText(buttonText);
    }

    /**
     * The description is joined to the HTML template before String.format runs, so each '%' in it
     * is doubled first and shown as a plain percent sign.
     */
    public void setDescription(String description) {
        // For example, "Saved 50%" becomes "Saved 50%%" followed by the template, which has three
        // %s slots for String.format to fill.
        String text = description.replace("%", "%%") + (
                "&nbsp;&nbsp;" +
                        "<font color='%s'>\u16c1</font>" +
                        "&nbsp;&nbsp;" +
                        "<font color='%s'>%s</font>"
        );
        // The slots are filled in order: the color of the fixed character between the spaces, the
        // color of the trailing text, and the download_update_dialog_desc string. Colors come from
        // toHexString of the ARGB int with the first two digits dropped, e.g. 0xFF336699 gives
        // "ff336699", then "#336699". Html.fromHtml then turns the font tags and spaces into
        // spans; a null description throws at replace.
        description = String.format(text,
                landscape ? "#333333" : "#" + Integer.toHexString(ResourceUtil.getColor("default_cutting_line")).substring(2),
                "#" + Integer.toHexString(ResourceUtil.getColor(landscape ? "default_maintext_white" : "default_maintext_gray")).substring(2),
                ResourceUtil.getString(R.string.download_update_dialog_desc)
        );
        Spanned spanned = Html.fromHtml(description);
        descView.setText(spanned);
    }

    /**
     * In landscape, LightingColorFilter multiplies each pixel's RGB by 0 (the mul's RGB bytes are
     * zero) and adds the text color, so every pixel takes that color while keeping its own alpha.
     * The filter is set on the drawable passed in.
     */
    public void setButtonIconDrawable(Drawable iconDrawable) {
        if (landscape && iconDrawable != null) {
            iconDrawable.setColorFilter(new LightingColorFilter(0xFF000000,
                    ResourceUtil.getColor("default_maintext_white")));
        }
        actionButton.setBtnIconDrawable(iconDrawable);
    }

    /**
     * Unlike setButtonIconDrawable, no tint is applied here in either orientation.
     */
    public void setButtonIcon(Drawable iconDrawable) {
        actionButton.setIconDrawable(iconDrawable);
    }

    @Override
    public void setText(CharSequence text) {
        actionButton.setText(text);
    }

    @Override
    public void setHint(CharSequence text) {

    }

    /**
     * Returns the label's plain string, so spans in a CharSequence given to setText are dropped.
     */
    @Override
    public String getText() {
        return actionButton.getText().toString();
    }

    /**
     * Replaces any earlier listener; this is the only click handling the action button gets.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    /**
     * Lets callers react to taps on the description text, which onClick does not handle.
     */
    public void setDescriptionClickListener(View.OnClickListener listener) {
        descView.setOnClickListener(listener);
    }

    /**
     * Replaces any earlier callback; passing null stops forwarding in onClick.
     */
    public void setCallback(DownloadDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when no checkbox was built. Both the text and the box toggle the state, which
     * is saved to AppConfig before the optional listener runs, so the listener reads the new
     * isSelected value.
     */
    public void setAutoTransferListener(View.OnClickListener listener) {
        if (autoTransferBox != null) {
            autoTransferBox.setOnClickListener(new TextViewWithCheckBox.OnCheckClickListener() {
                private void toggleAutoTransfer() {
                    autoTransferBox.setSelected(!autoTransferBox.isSelected());
                    AppConfig.getInstance().setBoolean("DOWNLOAD_M3U8_AUTO_TRANSFER_MP4", autoTransferBox.isSelected());
                    if (listener != null) {
                        listener.onClick(autoTransferBox);
                    }
                }
                @Override
                public void onTextClick() {
                    toggleAutoTransfer();
                }
                @Override
                public void onCheckBoxClick() {
                    toggleAutoTransfer();
                }
            });
        }
    }

    /**
     * Takes a View visibility constant; a no-op when the warning row was never built.
     */
    public void setNetworkWarningVisibility(int visibility) {
        if (networkWarningLayout != null) {
            networkWarningLayout.setVisibility(visibility);
        }
    }

    /**
     * The same side margin is used by all three choice buttons; the fast button subtracts its 5dp
     * adjustment from it.
     */
    protected int getButtonMarginWithDialog() {
        return (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_with_dialog);
    }

    /**
     * Remote data wins when present; otherwise the fast label comes from a string resource and the
     * cloud label from a built-in literal.
     */
    public String getFastButtonText() {
        return fastBtnData != null ? fastBtnData.primaryText : ResourceUtil.getString(R.string.download_high_speed);
    }

    public String getCloudButtonText() {
        return cloudBtnData != null ? cloudBtnData.primaryText : "极速流畅播";
    }

    /**
     * Steps run in a fixed order: noMoreView handling, then forwarding, then dismissal. noMoreView
     * has no id set, so the callback receives View.NO_ID for it. The callback runs before dismiss,
     * so it still sees the dialog showing, and its boolean result is not used; dismissal depends
     * only on the id. Panel taps arrive as containerId and are forwarded without closing.
     */
    @Override
    public void onClick(View v) {
        if (v == noMoreView) {
            AppConfig.getInstance().setBoolean("download_show_network_warning", false);
            if (networkWarningLayout != null) {
                networkWarningLayout.setVisibility(View.GONE);
            }
        }
        if (callback != null) {
            // Forward the clicked view id.
            callback.onDialogClick(this, v.getId(), null);
        }
        int viewId = v.getId();
        if (viewId == rootId || viewId == normalButtonId
                || viewId == cloudButtonId || viewId == fastButtonId) {
            dismiss();
        }
    }
}
