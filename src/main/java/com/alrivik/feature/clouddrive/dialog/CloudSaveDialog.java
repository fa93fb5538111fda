/*
 * A bottom-anchored or centered dialog that runs a cloud-save flow: a title, an optional VIP
 * header or close link, a tip row, a scrollable body and a main button that doubles as a progress
 * bar. When constructed with saving set and a non-empty task key, it registers a status listener
 * on the shared BackClickListener. That listener drives the bar, animated or stepped, until a
 * success status swaps the bar for a finished label, or a failure status changes the text.
 * dismiss() unregisters the listener, broadcasts a close message and reports a statistics event
 * built from the task's SaveRecord. show() and dismiss() register and unregister the dialog with
 * the app-wide DialogRegistry.
 */
package com.alrivik.feature.clouddrive.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.BookInfoTask;
import com.alrivik.feature.clouddrive.base.CloudVipHeaderView;
import com.alrivik.feature.clouddrive.saveto.BackClickListener;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatKeys;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatHelper;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;
import com.alrivik.ui.widget.IconTextView;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import util.DimenUtil;

import cloudsave.SaveRecord;

import viewid.IdGenerator;
import cms.CmsConfig;
import ui.drawable.ShapeDrawables;
import messaging.MessageBus;
import com.norveza.platform.widgets.CenteredImageSpan;

public class CloudSaveDialog extends BaseProDialog {

    /**
     * Generated once when the class loads, so every instance shares the same main and download
     * button ids, which callers can use to find the buttons.
     */
    public static final int mainButtonId = IdGenerator.generateViewId();
    public static final int downloadButtonId = IdGenerator.generateViewId();

    /**
     * Fixed at construction, and true only when showHistory is set and the CMS switch is on. In
     * that case the VIP header, icon and subtitle views are never created, so each setter that
     * touches them returns early.
     */
    private final boolean complianceUi;

    /**
     * Also fixed at construction. When set, it adds the bottom tip row, drops the bottom margins
     * of the button rows and makes the centered height taller.
     */
    private final boolean complianceTitle;

    private IconTextView headerText;
    private ImageView buttonBackground;
    private ProgressBar progressBar;
    private boolean svip;
    private boolean centered;
    /**
     * True while this dialog tracks a save task; unbindProgress() clears it, which makes the
     * listener ignore later updates.
     */
    private boolean saving;
    private String taskKey;
    /**
     * Set by a success status or by onSaveComplete(). It is never reset, so it stays true even if
     * resetProgress() later runs.
     */
    private boolean saveFinished;
    /**
     * Set only by status 3 and read in dismiss(), where it becomes the first message argument (1
     * for failed, 0 otherwise).
     */
    private boolean saveFailed;
    private ValueAnimator progressAnimator;
    private String successTitle;
    private String successSubtitle;
    private View.OnClickListener clickListener;
    /**
     * Zero until show() runs.
     */
    private long showTime;
    private TextView subtitleView;
    private ImageView iconView;
    private ScrollViewWithMaxHeight scrollView;
    public LinearLayout baseLayout;

    private DialogButton mainButton;

    private DialogButton downloadButton;

    private CloudVipHeaderView vipHeader;

    private TextView closeText;

    /**
     * Starts empty rather than null, so the close statistic gets an empty id when setTaskId() was
     * never called.
     */
    private String taskId = "";

    // status 0 and 1: in progress, 2: success, 3: failure
    private final BackClickListener.SaveStatusListener progressListener = (key, url, progress, status, autoPlay, animate) -> {
        // Updates belonging to other tasks, or arriving after unbindProgress(), are dropped. Any
        // running animation is stopped before a new one starts, so two animators never write the
        // bar at once.
        if (saving && taskKey.equals(key)) {
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator.removeAllUpdateListeners();
            }
            // The start is whatever the bar shows now, possibly a value an interrupted animation
            // left mid-way, so a new animation continues from there instead of jumping.
            int start = progressBar.getProgress(), end = progress;
            // Animation is used only for statuses 0 to 2, only when progress moves forward and
            // only when the caller asks for it. A backward or equal value, or animate false,
            // applies the value at once.
            boolean smooth = ((status == 0
                    || status == 1)
                    || status == 2)
                    && (progress - start) > 0
                    && animate;
            if (smooth) {
                progressAnimator = ValueAnimator.ofInt(start, end);
                // The duration scales with the distance. With the default of 20 ms per point,
                // moving from 40 to 70 takes 30 × 20 = 600 ms.
                progressAnimator.setDuration((end - start) * CmsConfig.getLong("cloud_save_video_progress_animation_duration", 20L));
            }
            if (status == 0
                    || status == 1) {
                progressBar.setVisibility(View.VISIBLE);
                // Clearing the button drawable lets the progress bar, placed behind it at index 0,
                // show through.
                buttonBackground.setImageDrawable(null);
                if (smooth) {
                    progressAnimator.addUpdateListener(animator -> updateProgress((int) animator.getAnimatedValue()));
                    progressAnimator.start();
                } else {
                    updateProgress(end);
                }
            } else if (status == 2) {
                saveFinished = true;
                if (smooth) {
                    progressBar.setVisibility(View.VISIBLE);
                    buttonBackground.setImageDrawable(null);
                    progressAnimator.addUpdateListener(animator -> {
                        int progress1 = (int) animator.getAnimatedValue();
                        updateProgress(progress1);
                        // Completion waits for the animated value to reach 100, so the success
                        // label appears only after the bar has visibly filled.
                        if (progress1 == 100) {
                            onSaveComplete(autoPlay);
                        }
                    });
                    progressAnimator.start();
                } else {
                    onSaveComplete(autoPlay);
                }
            } else if (status == 3) {
                // Only the button text changes here. The bar stays as it was and the listener
                // stays registered.
                saveFailed = true;
                mainButton.setText(ResourceUtil.getString(R.string.cloud_save_fail));
            } else {
                // Any status outside 0 to 3 hides the bar and restores the plain button
                // background, leaving the current label.
                progressBar.setVisibility(View.GONE);
                mainButton.setVisibility(View.VISIBLE);
                buttonBackground.setImageDrawable(createButtonBackground());
            }
        }
    };

    /**
     * The rows are added in this order: VIP header (unless complianceUi), title bar, tip bar or
     * close link, the inflated scroll body, the main button row, the optional download row and the
     * optional compliance tip row.
     */
    public CloudSaveDialog(Context context, String title, boolean svip, boolean centered,
                           String taskKey, boolean saving, boolean light, boolean showHistory, boolean fromVideo) {
        super(context);

        this.svip = svip;
        this.centered = centered;

        // One listener serves both the VIP header and the close text. fromVideo selects which
        // close statistic handleClose() records.
        clickListener = v -> handleClose(fromVideo);

        // Centering only changes the window gravity here. getDialogWidth() and getDialogHeight()
        // supply the fixed centered size.
        if (centered) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        this.taskKey = taskKey;
        this.saving = saving;
        // The download button appears only when showHistory and fromVideo are both true and the
        // CMS switch is on.
        boolean sniffCompliance = showHistory && fromVideo && CmsConfig.getBoolean("cms_sniff_compliance_switch", false);
        complianceUi = showHistory && CmsConfig.getBoolean("cms_cloud_save_compliance_uichange_enable", false);
        complianceTitle = CmsConfig.getBoolean("cms_cloud_save_toast_compliance_title_enable", false);

        if (!complianceUi) {
            vipHeader = new CloudVipHeaderView(mContext, true, clickListener);
            DialogCommandTarget row = addNewRow();
            row.addView(vipHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPxI(40.0F)));
            mThemeChangeableWidgets.add(vipHeader);
        }

        LinearLayout titleBar = new LinearLayout(mContext);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setPadding(DimenUtil.dpToPxI(30.0F), DimenUtil.dpToPxI(20.0F), 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addNewRow().addView(titleBar, layoutParams);

        TextView titleView = new TextView(mContext);
        titleView.setId(ProDialog3.ID_TITLE);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(20.0F));
        titleView.getPaint().setFakeBoldText(true);
        mThemeChangeableWidgets.add(new AbsProDialog.TextViewThemer(titleView, "default_maintext_gray"));
        titleBar.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Compliance mode replaces the VIP header and tip bar with a right-aligned close text. The
        // weighted zero-width spacer view pushes that text to the far right of the title bar.
        if (complianceUi) {
            View view = new View(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            titleBar.addView(view);
            closeText = new TextView(mContext);
            closeText.setText("关闭");
            closeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(12.0F));
            closeText.setTextColor(ResourceUtil.getColor("Text_Grey3"));
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.rightMargin = DimenUtil.dpToPxI(30.0F);
            layoutParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            titleBar.addView(closeText, layoutParams1);
            closeText.setClickable(true);
            closeText.setOnClickListener(clickListener);
        } else {
            LinearLayout tipBar = new LinearLayout(mContext);
            tipBar.setGravity(Gravity.CENTER_VERTICAL);
            tipBar.setPadding(DimenUtil.dpToPxI(30.0F), 0, DimenUtil.dpToPxI(30.0F), 0);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DimenUtil.dpToPxI(8.0F);
            DialogCommandTarget row = addNewRow();
            row.addView(tipBar, layoutParams);

            iconView = new ImageView(mContext);
            int width = DimenUtil.dpToPxI(35.0F);
            int height = DimenUtil.dpToPxI(17.0F);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width, height);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            iconParams.rightMargin = DimenUtil.dpToPxI(3.0F);
            tipBar.addView(iconView, iconParams);
            iconView.setVisibility(View.GONE);

            subtitleView = new TextView(getContext());
            subtitleView.setTextColor(ResourceUtil.getColor("cloud_dialog_sub_title_desc_text_color"));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(14f));
            subtitleView.setSingleLine();
            subtitleView.setVisibility(View.GONE);
            height = DimenUtil.dpToPxI(20.0F);
            LinearLayout.LayoutParams videoTipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            videoTipParams.gravity = Gravity.CENTER_VERTICAL;
            tipBar.addView(subtitleView, videoTipParams);
        }

        // The body layout is chosen by night mode once, at construction. Switching theme later
        // does not re-inflate it.
        View baseView = getLayoutInflater().inflate(ResourceUtil.isNightMode() ?
                R.layout.base_dialog_night : R.layout.base_dialog_normal, null);
        baseLayout = baseView.findViewById(R.id.base_ll);
        scrollView = baseView.findViewById(R.id.base_sv);
        // Capping the scroll view at half the screen height keeps long content from pushing the
        // buttons off screen.
        scrollView.setMaxHeight(DeviceInfo3.ScreenUtilHelper.getScreenHeight() / 2);
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        DialogCommandTarget row = addNewRow();
        row.addView(baseView);

        headerText = new IconTextView(getContext());
        headerText.setIconVisible(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DimenUtil.dpToPxI(50.0F)));
        layoutParams.topMargin = (int) (ResourceUtil.getDimension(R.dimen.common_dialog_margin_top));
        baseLayout.addView(headerText, layoutParams);

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.weight = 1;
        buttonLayoutParams.leftMargin = getButtonMarginWithDialog();
        buttonLayoutParams.rightMargin = getButtonMarginWithDialog();
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin is kept only when neither the download row nor the compliance tip row
        // follows, because those rows supply the final spacing.
        if ((!sniffCompliance) && (!complianceTitle)) {
            layoutParams.bottomMargin = (int) (ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom));
        }
        layoutParams.topMargin = (int) (ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top));
        FrameLayout frameLayout = new FrameLayout(getContext());
        row = addNewRow(Gravity.CENTER_VERTICAL, layoutParams);
        row.addView(frameLayout, buttonLayoutParams);

        // Children of the frame are stacked in this order: background image, optional mask, main
        // button, then optional label. The progress bar, when created, is inserted beneath all of
        // them.
        buttonBackground = new ImageView(getContext());
        buttonBackground.setImageDrawable(createButtonBackground());
        frameLayout.addView(buttonBackground);
        // The mask sits 10 dp from the right edge of the button. The label image added later sits
        // at the frame's top-left.
        if (light) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(ResourceUtil.getDrawableByName("cloud_save_dialog_btn_mask.png"));
            int width = DimenUtil.dpToPxI(164.0F);
            int height = DimenUtil.dpToPxI(47.0F);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
            flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            flp.rightMargin = DimenUtil.dpToPxI(10.0F);
            frameLayout.addView(imageView, flp);
        }
        mainButton = new DialogButton(getContext());
        mainButton.setId(mainButtonId);
        mainButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
        mainButton.setBackgroundDrawable(null);
        mainButton.setPadding(0, 0, 0, 0);
        mainButton.setGravity(Gravity.CENTER);
        mainButton.setTextColor(ResourceUtil.getColor(svip ? "clouddrive_svip_button_text_color" : "clouddrive_normal_button_text_color"));
        frameLayout.addView(mainButton);

        // The bar and listener exist only in this case. Otherwise progressBar stays null, and
        // updateProgress(), resetProgress() and onSaveComplete() do nothing to the bar.
        if (saving && !TextUtils.isEmpty(taskKey)) {
            buttonBackground.setImageDrawable(null);
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            progressBar.setMax(100);
            // Index 0 puts the bar behind the button text, so the label stays readable on top of
            // the fill.
            frameLayout.addView(progressBar, 0, flp);
            BackClickListener.getInstance().addStatusListener(progressListener);

            // Seeding from the stored record shows the task's current percentage at once instead
            // of 0, for example 45 when the task is already halfway.
            SaveRecord displayRecord = BackClickListener.getInstance().getRecord(taskKey);
            if (displayRecord != null) {
                progressBar.setProgressDrawable(getProgressDrawable(displayRecord.progress >= 98));
                progressBar.setProgress(displayRecord.progress);
                mainButton.setText("正在云收藏" + displayRecord.progress + "%");
            } else {
                progressBar.setProgressDrawable(getProgressDrawable(false));
                mainButton.setText("正在云收藏" + 0 + "%");
            }
        }
        // This label image is added after the main button, so it is drawn over it.
        if (light) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(ResourceUtil.getDrawableByName("cloud_saveto_dialog_btn_label.png"));
            int width = DimenUtil.dpToPxI(48.0F);
            int height = DimenUtil.dpToPxI(18.0F);
            frameLayout.addView(imageView, new FrameLayout.LayoutParams(width, height));
        }

        // The second row repeats the main row's weight and margins, with a grey background and
        // black text.
        if (sniffCompliance) {
            buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.weight = 1;
            buttonLayoutParams.leftMargin = getButtonMarginWithDialog();
            buttonLayoutParams.rightMargin = getButtonMarginWithDialog();
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (!complianceTitle) {
                layoutParams.bottomMargin = (int) (ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom));
            }
            layoutParams.topMargin = (int) (ResourceUtil.getDimension(R.dimen.dialog_button_padding_vertical));
            frameLayout = new FrameLayout(getContext());
            frameLayout.setBackgroundColor(ResourceUtil.getColor("Button_Grey"));
            addNewRow(Gravity.CENTER_VERTICAL, layoutParams).addView(frameLayout, buttonLayoutParams);

            downloadButton = new DialogButton(getContext());
            downloadButton.setId(downloadButtonId);
            downloadButton.setText("下载");
            downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
            downloadButton.setPadding(0, 0, 0, 0);
            downloadButton.setGravity(Gravity.CENTER);
            downloadButton.setTextColor(ResourceUtil.getColor("Text_Black"));
            frameLayout.addView(downloadButton);
        }
        // The tip is single-line with an end ellipsis, so long text is truncated rather than
        // wrapped.
        if (complianceTitle) {
            FrameLayout frame = new FrameLayout(getContext());
            TextView tip = new TextView(getContext());
            tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(11.0F));
            tip.setTextColor(ResourceUtil.getColor("Icon_Grey"));
            tip.setSingleLine();
            tip.setEllipsize(TextUtils.TruncateAt.END);
            tip.setText(ResourceUtil.getString(R.string.text_sniff_save_dialog_bottom_tip));
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.CENTER_HORIZONTAL;
            frame.addView(tip, fl);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.leftMargin = DimenUtil.dpToPxI(30.0F);
            linearParams.rightMargin = DimenUtil.dpToPxI(30.0F);
            linearParams.bottomMargin = DimenUtil.dpToPxI(30.0F);
            linearParams.topMargin = DimenUtil.dpToPxI(14.0F);
            addNewRow(Gravity.CENTER_HORIZONTAL, linearParams).addView(frame);
        }
        // Bottom corners are rounded only for the centered form.
        setBottomRadiusEnable(centered);
    }

    /**
     * SVIP gets a three-stop diagonal gradient with a 2 px stroke and 12 dp corners. Other users
     * get a solid rounded rectangle.
     */
    private Drawable createButtonBackground() {
        Drawable ret;
        if (svip) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL,
                    new int[]{0xFFFFD585, 0xFFFFFAE0, 0xFFFFEBB8});
            gradientDrawable.setCornerRadius(DimenUtil.dpToPxI(12.0F));
            gradientDrawable.setStroke(2, 0xFFffda8a);
            ret = gradientDrawable;
        } else {
            ret = ShapeDrawables.createRoundRect(0xFF0D53FF, 12);
        }
        return ret;
    }

    /**
     * Below 98 the unfinished drawable is used, and from 98 up the finished variant, chosen
     * separately for SVIP and normal styles.
     */
    private Drawable getProgressDrawable(boolean finished) {
        if (!finished) {
            return ResourceUtil.getDrawable(svip ? R.drawable.saveto_progressbar_svip_left_corner : R.drawable.saveto_progressbar_normal_left_corner);
        } else {
            return ResourceUtil.getDrawable(svip ? R.drawable.saveto_progressbar_svip_left_right_corner : R.drawable.saveto_progressbar_normal_left_right_corner);
        }
    }

    /**
     * The drawable, bar value and label always move together, so at 98% and above the finished
     * corner style appears before the bar reaches 100.
     */
    private void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(getProgressDrawable(progress >= 98));
            progressBar.setProgress(progress);
            mainButton.setText("正在云收藏" + progress + "%");
        }
    }

    /**
     * The title, action flag and SSVIP flag all come from the shared CloudDriveDialogConfig header
     * config.
     */
    public void bindVipHeader() {
        if (complianceUi) {
            return;
        }
        CloudDriveDialogConfig.HeaderConfig config = CloudDriveDialogConfig.getHeaderConfig();
        vipHeader.updateHeader(config.title, config.hasAction, config.isSsvip);
    }

    /**
     * Measured from show(). If called before show(), showTime is 0 and the result is the current
     * epoch time in milliseconds.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - showTime;
    }

    /**
     * This can run only once per dialog because it clears saving. Listeners are removed before
     * cancel so that no pending update fires during cancellation.
     */
    public void unbindProgress() {
        if (saving) {
            saving = false;
            BackClickListener.getInstance().removeStatusListener(progressListener);
            if (progressAnimator != null) {
                progressAnimator.removeAllUpdateListeners();
                progressAnimator.cancel();
            }
        }
    }

    public boolean isFinished()  {
        return saveFinished;
    }

    /**
     * Unlike isFinished(), this returns false once unbindProgress() has cleared saving, even if
     * the save succeeded.
     */
    public boolean isSaveComplete() {
        return saving && saveFinished;
    }

    public void setHeaderText(String text) {
        this.headerText.setText(text);
    }

    public void refreshButtonBackground() {
        buttonBackground.setImageDrawable(createButtonBackground());
    }

    /**
     * 一个按钮里展示两行文本，各自设置字号
     *
     * @param title    标题
     * @param subTitle 副标题
     */
    public void setTwoLineButtonText(String title, String subTitle, int titleTextSize, int subTitleTextSize) {
        // The title and subtitle are joined by a newline. With title "Play" (length 4) and
        // subtitle "Now", the full text is "Play\nNow" (length 8): title spans cover 0 to 4, and
        // subtitle spans cover 5 to 8, skipping the newline.
        String fullText = title + '\n' + subTitle;
        SpannableString textSpan = new SpannableString(fullText);
        // A size of 0 or less skips the size span, so that line keeps the button's own text size.
        if (titleTextSize > 0) {
            textSpan.setSpan(new AbsoluteSizeSpan(titleTextSize), 0, title.length(), 0);
        }
        int color = svip ? ResourceUtil.getColor("clouddrive_svip_button_text_color") : Color.WHITE;
        textSpan.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
        if (subTitleTextSize > 0) {
            textSpan.setSpan(new AbsoluteSizeSpan(subTitleTextSize), title.length() + 1, fullText.length(), 0);
        }
        // The subtitle uses the title color at 80% alpha.
        color = ResourceUtil.applyAlpha(color, 0.80f);
        textSpan.setSpan(new ForegroundColorSpan(color), title.length() + 1, fullText.length(), 0);
        // The default typeface is applied to the subtitle only on Android P and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textSpan.setSpan(BookInfoTask.createTypefaceSpan(Typeface.DEFAULT), title.length() + 1, fullText.length(), 0);
        }
        mainButton.setText(textSpan);
    }

    public void setButtonLabel(String text) {
        if (mainButton != null) {
            mainButton.setText(text);
        }
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        if (complianceUi) {
            return;
        }
        vipHeader.setOnClickListener(listener);
    }

    public void setMainButtonClickListener(View.OnClickListener listener) {
        mainButton.setOnClickListener(listener);
    }

    public void setDownloadClickListener(View.OnClickListener listener) {
        if (downloadButton != null) {
            downloadButton.setOnClickListener(listener);
        }
    }

    public void setSuccessTips(String title, String subTitle) {
        successTitle = title;
        successSubtitle = subTitle;
    }

    /**
     * This shows the bar again at 0 without re-registering the listener or clearing saveFinished.
     */
    public void resetProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            buttonBackground.setImageDrawable(null);
            updateProgress(0);
        }
    }

    public void setTaskId(String id) {
        taskId = id;
    }

    /**
     * The icon stays hidden until a caller shows it. The drawable is looked up by resource name.
     */
    public void setIconImage(boolean show, String resId) {
        if (complianceUi) {
            return;
        }
        iconView.setVisibility(show ? View.VISIBLE : View.GONE);
        iconView.setImageDrawable(ResourceUtil.getDrawableByName(resId));
    }

    public void setSubtitle(String text) {
        if (complianceUi) {
            return;
        }
        subtitleView.setText(text);
    }

    public void setSubtitleColor(int color) {
        if (complianceUi) {
            return;
        }
        subtitleView.setTextColor(color);
    }

    public void setSubtitleVisibility(int visibility) {
        if (complianceUi) {
            return;
        }
        subtitleView.setVisibility(visibility);
    }

    /**
     * It records either the sniffer close statistic for the current taskId or the general close
     * event, then dismisses, which runs the cleanup in dismiss().
     */
    private void handleClose(boolean fromSniff) {
        if (fromSniff) {
            SnifferStatHelper.statSaveDialogClose(taskId);
        } else {
            StatAgent.onEvent(SnifferStatKeys.SAVE_DIALOG_CLOSE);
        }
        dismiss();
    }

    /**
     * Without a progress bar, only the flag is set and the button text stays unchanged.
     */
    public void onSaveComplete(boolean autoPlay) {
        saveFinished = true;
        if (progressBar != null) {
            updateProgress(100);
            progressBar.setProgressDrawable(getProgressDrawable(true));
            progressBar.setVisibility(View.GONE);
            if (autoPlay) {
                // The first of the two leading spaces is replaced by the 20 × 14 dp check icon.
                // The second space separates the icon from the text.
                SpannableString placeholder = new SpannableString("  " + ResourceUtil.getString(R.string.cloud_save_can_play_tip3));
                Drawable drawable = ResourceUtil.getDrawable(svip ? R.drawable.save_to_complete_svip : R.drawable.save_to_complete);
                drawable.setBounds(0, 0, DimenUtil.dpToPxI(20.0F), DimenUtil.dpToPxI(14.0F));
                CenteredImageSpan span = new CenteredImageSpan(drawable);
                placeholder.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mainButton.setText(placeholder);
                mainButton.setGravity(Gravity.CENTER);
                mainButton.setIncludeFontPadding(false);
                buttonBackground.setImageDrawable(createButtonBackground());
                // When both success tips were set through setSuccessTips(), the two-line text
                // replaces the icon label just built.
                if (!TextUtils.isEmpty(successTitle) && !TextUtils.isEmpty(successSubtitle)) {
                    setTwoLineButtonText(successTitle, successSubtitle, 0, DimenUtil.dpToPxI(9.0F));
                }
            } else {
                buttonBackground.setImageDrawable(createButtonBackground());
                // A subtitle size of 0 leaves the first line at the button's text size, while the
                // second line is 9 dp.
                String title = ResourceUtil.getString(R.string.cloud_save_success_tip6);
                setButtonLabel(title);
                setTwoLineButtonText(title, ResourceUtil.getString(R.string.cloud_save_success_tip4), 0, DimenUtil.dpToPxI(9.0F));
            }
        }
    }

    @Override
    public void dismiss() {
        // Cleanup runs on every dismiss, including those triggered by handleClose().
        super.dismiss();
        BackClickListener.getInstance().removeStatusListener(progressListener);
        // The message carries 1 for failure and 0 otherwise, with the task key attached so
        // receivers can match the task.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CLOSE_CLOUD_DRIVE_DIALOG, saveFailed ? 1 : 0, 0, taskKey);
        SaveRecord record = BackClickListener.getInstance().getRecord(taskKey);
        if (record != null) {
            HashMap<String, String> stats = CloudDriveStats.getCommonParams();
            stats.putAll(record.statParams);
            stats.put("task_id", record.taskId);
            // The wait time is taken against elapsedRealtime, so the record's startTime must use
            // that same clock.
            stats.put("wait_time", String.valueOf(SystemClock.elapsedRealtime() - record.startTime));
            stats.put("progress", String.valueOf(record.progress));
            stats.put("status", String.valueOf(record.status));
            StatAgent.onCustomEvent("cloud_saveto_progress_dialog_dismiss", stats);
        }
        // This balances the registration made in show().
        com.alrivik.util.DialogRegistry.INSTANCE.unregister(this);
    }

    @Override
    protected ViewGroup.LayoutParams getContainerLayoutLayoutParams() {
        // This reads the CMS switch directly, without the showHistory condition that complianceUi
        // also requires.
        if (CmsConfig.getBoolean("cms_cloud_save_compliance_uichange_enable", false)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            return layoutParams;
        }
        return super.getContainerLayoutLayoutParams();
    }

    @Override
    protected int getDialogHeight() {
        // A centered dialog has a fixed height: 305 dp with the compliance tip row, otherwise 276
        // dp.
        if (centered) {
            if (complianceTitle) {
                return DimenUtil.dpToPxI(305.0F);
            } else {
                return DimenUtil.dpToPxI(276.0F);
            }
        }
        return super.getDialogHeight();
    }

    @Override
    protected int getDialogWidth() {
        // A centered dialog is fixed at 375 dp wide. Otherwise the base class width is used.
        if (centered) {
            return DimenUtil.dpToPxI(375.0F);
        }
        return super.getDialogWidth();
    }

    @Override
    public void show() {
        super.show();
        // The timestamp is taken after the window is shown, so getElapsedTime() measures visible
        // time.
        showTime = System.currentTimeMillis();
        com.alrivik.util.DialogRegistry.INSTANCE.register(this);
    }
}
