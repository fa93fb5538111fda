/*
 * Builds and drives a bottom or centred dialog that offers a cloud save and, when one is already
 * running, turns its main button into a live progress bar. The constructor lays out rows on the
 * base dialog and, when saving with a task id, registers a progress listener with SaveToManager2.
 * Progress callbacks go through applyProgress, which either animates the bar with a ValueAnimator
 * or sets it at once. Both paths end in showSaveComplete, which swaps the bar for a completion
 * label. dismiss unregisters the listener, cancels the animator and reports the final task state.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.TypefaceSpans;
import com.alrivik.feature.clouddrive.base.CloudVipHeaderView;
import com.alrivik.feature.clouddrive.saveto.SaveToManager2;
import com.alrivik.feature.clouddrive.sniffer.ConflictSelectListener;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatDefs;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;
import com.alrivik.ui.widget.IconTextView;
import com.ucweb.common.util.msg.MessageDef;

import savetask.ActionClickListener;

import dimen.DimenUtils;
import cms.CmsConfig;
import background.RoundedBackgroundFactory;
import viewid.IdGenerator;
import com.norveza.platform.widgets.CenteredImageSpan;
import message.MessageCenter;
import com.alrivik.util.DialogTracker;

import java.util.HashMap;

/**
 * Several views exist only in some layouts. With complianceUi set, vipHeader, sourceIcon and
 * subtitleView stay null, and closeText is created instead. secondaryButton exists only when the
 * WeChat compliance switch is on, and progressBar only when the dialog opens while saving a task.
 * That is why the public setters guard on these flags or on null.
 */
public class SnifferDialog extends BaseProDialog {
    /**
     * The ids are generated once per class load and shared by every instance, so callers can match
     * clicks against them.
     */
    public static final int primaryButtonId = IdGenerator.generateId();
    public static final int secondaryButtonId = IdGenerator.generateId();
    /**
     * Set only when the caller allows compliance and the CMS ui-change flag is on; it removes the
     * VIP header and subtitle row and adds a text close link.
     */
    private final boolean complianceUi;
    /**
     * Read from CMS alone, without the enableCompliance argument; it adds a bottom tip row and
     * changes margins and the centred height.
     */
    private final boolean complianceToastTitle;
    private boolean vip;
    private boolean centered;
    public LinearLayout contentLayout;
    private ScrollViewWithMaxHeight scrollView;
    private CloudVipHeaderView vipHeader;
    private TextView closeText;
    private IconTextView titleView;
    private ImageView saveIcon;
    private DialogButton primaryButton;
    private DialogButton secondaryButton;
    private ImageView sourceIcon;
    private TextView subtitleView;
    private ProgressBar progressBar;
    private ValueAnimator progressAnimator;
    /**
     * Starts empty rather than null, so the WeChat close report gets a string even if
     * setSourcePath is never called.
     */
    private String sourcePath = "";
    private String taskId;
    /**
     * Once stopListening clears this, progress callbacks are ignored and isSaveSucceeded can no
     * longer report true.
     */
    private boolean saving;
    /**
     * Set by a state 2 callback or by showSaveComplete, and cleared only by resetProgress.
     */
    private boolean saveDone;
    private boolean playable;
    private boolean saveFailed;
    private long startTime;
    private String completeTip;
    private String completeSubTip;
    /**
     * The target of the last applyProgress call, not the value shown; used to avoid restarting an
     * animation that already heads to the same value.
     */
    private int currentProgress;

    /**
     * Receives progress for every save task, so it filters on taskId. It is only registered when
     * taskId is non-empty, so the equals call has a receiver.
     */
    private final SaveToManager2.ProgressListener progressListener = new SaveToManager2.ProgressListener() {
        @Override
        public void onProgress(String requestId, String uniqueKey, int progress, int state, boolean supportPlay, boolean animate) {
            if (saving && taskId.equals(requestId)) {
                applyProgress(progress, state, supportPlay, animate);
            }
        }
    };
    /**
     * Shared by the VIP header and the compliance close link. It reports the close through
     * ConflictSelectListener for WeChat sources and as a stat click otherwise, then dismisses.
     */
    private View.OnClickListener clickListener;

    public SnifferDialog(Context context, String title, boolean svip, boolean center, String taskId, boolean saving, boolean hasIcon, boolean enableCompliance, boolean isWechat) {
        super(context);
        vip = svip;
        this.centered = center;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWechat) {
                    ConflictSelectListener.reportClose(sourcePath);
                } else {
                    StatAgent.statClick(SnifferStatDefs.DIALOG_CLOSE);
                }
                dismiss();
            }
        };

        // Centring moves the window gravity to the middle. getDialogWidth and getDialogHeight then
        // return fixed sizes, and the bottom corners are rounded at the end of the constructor.
        if (center) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }

        this.taskId = taskId;
        this.saving = saving;
        // Needs all three: the caller flag, a WeChat source and the CMS switch. Only this case
        // adds the secondary button row.
        boolean inCompliance = (enableCompliance && isWechat && CmsConfig.getBoolean("cms_sniff_compliance_switch", false));
        this.complianceUi = enableCompliance && CmsConfig.getBoolean("cms_cloud_save_compliance_uichange_enable", false);
        this.complianceToastTitle = CmsConfig.getBoolean("cms_cloud_save_toast_compliance_title_enable", false);
        // The header is a theme-changeable widget, so it follows night-mode switches; with
        // complianceUi it is never created.
        if (!complianceUi) {
            vipHeader = new CloudVipHeaderView(mContext, true, clickListener);
            addNewRow().addView(vipHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(40)));
            mThemeChangeableWidgets.add(vipHeader);
        }

        LinearLayout titleLayout = new LinearLayout(mContext);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setPadding(DimenUtils.dpToPx(30), DimenUtils.dpToPx(20), 0, 0);
        addNewRow().addView(titleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(mContext);
        // The title text reuses the dialog command target's close id.
        textView.setId(DialogCommandTarget.CLOSE_BUTTON_ID);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(20));
        textView.getPaint().setFakeBoldText(true);
        mThemeChangeableWidgets.add(new AbsProDialog.TextViewThemer(textView, "default_maintext_gray"));
        titleLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // A zero-width view with weight 1 fills the row, pushing the close link against the right
        // margin.
        if (complianceUi) {
            View spaceView = new View(mContext);
            spaceView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            titleLayout.addView(spaceView);

            closeText = new TextView(mContext);
            closeText.setText("关闭");
            closeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12));
            closeText.setTextColor(ResourceUtil.getColor("Text_Grey3"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DimenUtils.dpToPx(30);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            titleLayout.addView(closeText, params);
            closeText.setClickable(true);
            closeText.setOnClickListener(clickListener);

        } else {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setPadding(DimenUtils.dpToPx(30), 0, DimenUtils.dpToPx(30), 0);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.topMargin = DimenUtils.dpToPx(8);
            addNewRow().addView(linearLayout, linearLayoutParams);

            sourceIcon = new ImageView(mContext);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(35), DimenUtils.dpToPx(17));
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            iconParams.rightMargin = DimenUtils.dpToPx(3);
            linearLayout.addView(sourceIcon, iconParams);
            sourceIcon.setVisibility(View.GONE);

            subtitleView = new TextView(getContext());
            subtitleView.setTextColor(ResourceUtil.getColor("cloud_dialog_sub_title_desc_text_color"));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14));
            subtitleView.setSingleLine();
            subtitleView.setVisibility(View.GONE);
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(20));
            subtitleParams.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.addView(subtitleView, subtitleParams);
        }

        // Night mode is read once here, so the inflated content layout does not switch if the mode
        // changes while the dialog is open.
        View contentView = getLayoutInflater().inflate(ResourceUtil.isNightMode() ?
                R.layout.base_dialog_night : R.layout.base_dialog_normal, null);
        contentLayout = contentView.findViewById(R.id.base_ll);
        scrollView = contentView.findViewById(R.id.base_sv);
        // Capped at half the screen height so long content scrolls instead of pushing the buttons
        // off screen.
        scrollView.setMaxHeight(ScreenHelper.INSTANCE.getScreenHeight() / 2);
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        addNewRow().addView(contentView);

        titleView = new IconTextView(getContext());
        titleView.setIconVisible(IconTextView.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50));
        layoutParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_top);
        contentLayout.addView(titleView, layoutParams);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.weight = 1;
        contentParams.leftMargin = getButtonMarginWithDialog();
        contentParams.rightMargin = getButtonMarginWithDialog();
        LinearLayout.LayoutParams layoutRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin is dropped when another row follows: the secondary button row or the
        // bottom tip.
        if (!inCompliance && !complianceToastTitle) {
            layoutRowParams.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
        }
        layoutRowParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_inner_margin_top);

        FrameLayout buttonRoot = new FrameLayout(getContext());
        // buttonRoot stacks its children in add order: background image, optional mask, text
        // button, optional label. The progress bar, when present, is inserted at index 0 beneath
        // them.
        addNewRow(Gravity.CENTER_VERTICAL, layoutRowParams).addView(buttonRoot, contentParams);

        // saveIcon is the button's coloured background. It is cleared whenever the progress bar
        // should show through and restored when the save finishes or stops.
        saveIcon = new ImageView(getContext());
        saveIcon.setImageDrawable(createBackgroundDrawable());
        buttonRoot.addView(saveIcon);

        if (hasIcon) {
            ImageView maskIcon = new ImageView(getContext());
            maskIcon.setImageDrawable(ResourceUtil.getDrawableByName("cloud_save_dialog_btn_mask.png"));
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(DimenUtils.dpToPx(164), DimenUtils.dpToPx(47));
            fl.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            fl.rightMargin = DimenUtils.dpToPx(10);
            buttonRoot.addView(maskIcon, fl);
        }

        primaryButton = new DialogButton(getContext());
        primaryButton.setId(primaryButtonId);
        primaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
        primaryButton.setBackgroundDrawable(null);
        primaryButton.setPadding(0, 0, 0, 0);
        primaryButton.setGravity(Gravity.CENTER);
        primaryButton.setTextColor(ResourceUtil.getColor(svip ?
                "clouddrive_svip_button_text_color" : "clouddrive_normal_button_text_color"));
        buttonRoot.addView(primaryButton);

        // Only an in-flight save with a task id gets a progress bar. Without it, applyProgress and
        // the listener are never wired up and the button stays static.
        if (saving && !TextUtils.isEmpty(taskId)) {
            saveIcon.setImageDrawable(null);

            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            progressBar.setMax(100);
            // Index 0 puts the bar behind the button text, so the label reads over the filling
            // bar.
            buttonRoot.addView(progressBar, 0, layoutParams2);
            SaveToManager2.getInstance().addProgressListener(progressListener);
            // If the manager already tracks the task, the bar starts at its current progress. For
            // example, a task at 45 shows 45 with the left-rounded drawable.
            ActionClickListener clickListener = SaveToManager2.getInstance().getTask(taskId);
            if (clickListener != null) {
                updateProgress(clickListener.progress);
            } else {
                // No tracked task yet, so the bar starts empty with the left-rounded drawable and
                // a 0% label.
                progressBar.setProgressDrawable(createProgressDrawable(false));
                primaryButton.setText("正在云收藏0%");
            }
        }

        if (hasIcon) {
            ImageView labelIcon = new ImageView(getContext());
            labelIcon.setImageDrawable(ResourceUtil.getDrawableByName("cloud_saveto_dialog_btn_label.png"));
            buttonRoot.addView(labelIcon, new FrameLayout.LayoutParams(DimenUtils.dpToPx(48), DimenUtils.dpToPx(18)));
        }

        if (inCompliance) {
            LinearLayout.LayoutParams secondaryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            secondaryParams.weight = 1;
            secondaryParams.leftMargin = getButtonMarginWithDialog();
            secondaryParams.rightMargin = getButtonMarginWithDialog();
            LinearLayout.LayoutParams secondaryRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Same margin rule as the primary row: the bottom tip row supplies its own spacing
            // when present.
            if (!complianceToastTitle) {
                secondaryRowParams.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom);
            }
            secondaryRowParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_vertical);

            FrameLayout buttonRoot2 = new FrameLayout(getContext());
            buttonRoot2.setBackgroundColor(ResourceUtil.getColor("Button_Grey"));
            addNewRow(Gravity.CENTER_VERTICAL, secondaryRowParams).addView(buttonRoot2, secondaryParams);

            secondaryButton = new DialogButton(getContext());
            secondaryButton.setId(secondaryButtonId);
            secondaryButton.setText("下载");
            secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.dialog_button_text_size));
            secondaryButton.setPadding(0, 0, 0, 0);
            secondaryButton.setGravity(Gravity.CENTER);
            secondaryButton.setTextColor(ResourceUtil.getColor("Text_Black"));
            buttonRoot2.addView(secondaryButton);
        }

        // The tip row carries its own 30 dp bottom margin, replacing the button rows' bottom
        // margin dropped above.
        if (complianceToastTitle) {
            FrameLayout bottomLayout = new FrameLayout(getContext());

            TextView bottomText = new TextView(getContext());
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(11));
            bottomText.setTextColor(ResourceUtil.getColor("Icon_Grey"));
            bottomText.setSingleLine();
            bottomText.setEllipsize(TextUtils.TruncateAt.END);
            bottomText.setText(ResourceUtil.getString(R.string.text_sniff_save_dialog_bottom_tip));
            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
            bottomLayout.addView(bottomText, layoutParams3);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.leftMargin = DimenUtils.dpToPx(30);
            layoutParams2.rightMargin = DimenUtils.dpToPx(30);
            layoutParams2.bottomMargin = DimenUtils.dpToPx(30);
            layoutParams2.topMargin = DimenUtils.dpToPx(14);
            addNewRow(Gravity.CENTER_HORIZONTAL, layoutParams2).addView(bottomLayout);
        }

        // Only the centred dialog rounds its bottom corners; the bottom-sheet form sits flush with
        // the screen edge.
        setBottomRadiusEnable(center);
    }

    /**
     * Reads the CMS flag directly rather than complianceUi. With the flag on, the container is
     * vertically centred even when the caller passed enableCompliance as false.
     */
    @Override
    protected ViewGroup.LayoutParams getContainerLayoutLayoutParams() {
        if (CmsConfig.getBoolean("cms_cloud_save_compliance_uichange_enable", false)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            return layoutParams;
        }
        return super.getContainerLayoutLayoutParams();
    }

    /**
     * Centred height is fixed: 305 dp with the bottom tip row, 276 dp without. Otherwise the base
     * dialog decides.
     */
    @Override
    protected int getDialogHeight() {
        if (centered) {
            return complianceToastTitle ? DimenUtils.dpToPx(305) : DimenUtils.dpToPx(276);
        } else {
            return super.getDialogHeight();
        }
    }

    @Override
    protected int getDialogWidth() {
        if (centered) {
            return DimenUtils.dpToPx(375);
        } else {
            return super.getDialogWidth();
        }
    }

    /**
     * Update listeners are detached before cancelling, so no late frame can call updateProgress or
     * showSaveComplete on a replaced animator.
     */
    private void cancelAnimator() {
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * A fresh drawable is built on each call. VIP gets a three-stop diagonal gradient with 12 dp
     * corners and a 2 px stroke; others get a solid rounded shape from the factory.
     */
    private Drawable createBackgroundDrawable() {
        GradientDrawable gradientDrawable;
        if (vip) {
            int radius = DimenUtils.dpToPx(12);

            int[] radius_color = {-10875, -1312, -5192};
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, radius_color);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(2, Color.parseColor("#FFFFDA8A"));
        } else {
            gradientDrawable = RoundedBackgroundFactory.create(Color.parseColor("#FF0D53FF"), 12);
        }
        return gradientDrawable;
    }

    /**
     * Chooses the bar shape. Below the end only the left corners are rounded; at or near full the
     * right corners are rounded too, so the bar matches the button outline.
     */
    private Drawable createProgressDrawable(boolean all) {
        if (!all) {
            return ResourceUtil.getDrawable(vip ? R.drawable.saveto_progressbar_svip_left_corner
                    : R.drawable.saveto_progressbar_normal_left_corner);
        } else {
            return ResourceUtil.getDrawable(vip ? R.drawable.saveto_progressbar_svip_left_right_corner
                    : R.drawable.saveto_progressbar_normal_left_right_corner);
        }
    }

    /**
     * Without a progress bar only the flags change and the button text is left as it is.
     */
    private void showSaveComplete(boolean playable) {
        saveDone = true;
        this.playable = playable;
        if (progressBar != null) {
            // Forces 100 with fully rounded corners before hiding the bar, so a later reveal would
            // not show a partial fill.
            updateProgress(100);
            progressBar.setProgressDrawable(createProgressDrawable(true));
            progressBar.setVisibility(View.GONE);

            if (playable) {
                // The two leading spaces give index 0 for the image span and a gap before the tip
                // text.
                SpannableString spannableString = new SpannableString("  " + ResourceUtil.getString(R.string.cloud_save_can_play_tip3));
                Drawable drawable = ResourceUtil.getDrawable(vip ?
                        R.drawable.save_to_complete_svip :
                        R.drawable.save_to_complete);

                drawable.setBounds(0, 0, DimenUtils.dpToPx(20), DimenUtils.dpToPx(14));
                CenteredImageSpan drawableSpan = new CenteredImageSpan(drawable);
                spannableString.setSpan(drawableSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                primaryButton.setText(spannableString);
                primaryButton.setGravity(Gravity.CENTER);
                primaryButton.setIncludeFontPadding(false);
                saveIcon.setImageDrawable(createBackgroundDrawable());
                // Caller-supplied tips from setCompleteTips replace the icon label, but only when
                // both are non-empty.
                if (!TextUtils.isEmpty(completeTip) && !TextUtils.isEmpty(completeSubTip)) {
                    setPrimaryButtonSpannedText(completeTip, completeSubTip, 0, DimenUtils.dpToPx(9));
                }
            } else {
                // Not playable: the success tip becomes the first line and the second string a
                // smaller sub-line.
                saveIcon.setImageDrawable(createBackgroundDrawable());
                String tip = ResourceUtil.getString(R.string.cloud_save_success_tip6);
                setPrimaryButtonText(tip);
                setPrimaryButtonSpannedText(tip, ResourceUtil.getString(R.string.cloud_save_success_tip4), 0, DimenUtils.dpToPx(9));
            }
        }
    }

    /**
     * At 98 or more the fully rounded drawable is used, so a bar at 97 shows square right edges
     * and one at 98 does not.
     */
    private void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(createProgressDrawable(progress >= 98));
            progressBar.setProgress(progress);
            primaryButton.setText("正在云收藏" + progress + "%");
        }
    }

    /**
     * Called from the progress listener and from finishSave. Both paths run only when progressBar
     * exists, so it is read without a null check.
     */
    private void applyProgress(int progress, int state, boolean playable, boolean animate) {
        // states 0 to 2 mean the save is running or done (2), state 3 means it failed
        boolean show = (state == 0
                || state == 1
                || state == 2);
        // Completion forces the target to 100 whatever value the callback carried, and records
        // playability for showSaveComplete.
        if (state == 2) {
            saveDone = true;
            this.playable = playable;
            progress = 100;
        }

        // A repeated callback for the target already being animated is dropped; restarting would
        // reset the animation to the current frame.
        if (show && progressAnimator != null && progressAnimator.isStarted() && currentProgress == progress) {
            return;
        }

        cancelAnimator();

        currentProgress = progress;
        // The animation starts from what the bar shows, not from currentProgress, so an
        // interrupted animation continues from its visible point.
        int displayed = progressBar.getProgress();
        final int delta = progress - displayed;
        // Only forward, animated, live states animate. Backward moves, animate=false and failure
        // states are applied immediately below.
        if (show && delta > 0 && animate) {
            progressBar.setVisibility(View.VISIBLE);
            saveIcon.setImageDrawable(null);
            progressAnimator = ValueAnimator.ofInt(displayed, progress);
            // The duration scales with the distance. With the CMS default of 20 ms per step,
            // moving from 40 to 70 takes 30 × 20 = 600 ms.
            progressAnimator.setDuration(CmsConfig.getLong("cloud_save_video_progress_animation_duration", 20) * delta);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    updateProgress(value);
                    // Completion waits for the frame that reaches 100, so the finish label appears
                    // only after the bar visibly fills.
                    if (saveDone && value == 100) {
                        showSaveComplete(SnifferDialog.this.playable);
                    }
                }
            });
            progressAnimator.start();
        } else {
            // For state 2 without animation, the label switches at once through showSaveComplete.
            if (show) {
                if (state == 2) {
                    showSaveComplete(this.playable);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    saveIcon.setImageDrawable(null);
                    updateProgress(progress);
                }
            } else {
                // Failure keeps the bar as it was and only swaps the text. saveFailed is passed as
                // 1 in the close message sent by dismiss.
                if (state == 3) {
                    saveFailed = true;
                    primaryButton.setText(ResourceUtil.getString(R.string.cloud_save_fail));
                } else {
                    progressBar.setVisibility(View.GONE);
                    primaryButton.setVisibility(View.VISIBLE);
                    saveIcon.setImageDrawable(createBackgroundDrawable());
                }
            }
        }
    }

    /**
     * Pulls the current header config each time it is called; with complianceUi there is no header
     * to update.
     */
    public void refreshVipHeader() {
        if (complianceUi) {
            return;
        }
        CloudDriveDialogConfig.Config config = CloudDriveDialogConfig.getVipHeaderConfig();
        vipHeader.updateHeader(config.title, config.hasAction, config.isSsvip);
    }

    /**
     * Measured from show(). Before show, startTime is 0, so this returns the current wall-clock
     * millis.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Runs only once. Clearing saving makes the listener ignore later callbacks, even if one is
     * already queued.
     */
    public void stopListening() {
        if (saving) {
            saving = false;
            SaveToManager2.getInstance().removeProgressListener(progressListener);
            cancelAnimator();
        }
    }

    public boolean isSaveDone() {
        return saveDone;
    }

    /**
     * Requires the dialog to still be listening, so it returns false after stopListening even when
     * the save finished.
     */
    public boolean isSaveSucceeded() {
        return saving && saveDone;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void refreshProgressIcon() {
        saveIcon.setImageDrawable(createBackgroundDrawable());
    }

    /**
     * Builds "text\nsubText". For text "Saved" and sub "Open", the main spans cover 0 to 5 and the
     * sub spans cover 6 to 10, skipping the newline. A size of 0 or less keeps the button's own
     * size for that part.
     */
    public void setPrimaryButtonSpannedText(String text, String subText, int textSize, int subSize) {
        String textAll = text + "\n" + subText;
        SpannableString spannableString = new SpannableString(textAll);
        // showSaveComplete passes 0 here, so the first line keeps the button's configured text
        // size.
        if (textSize > 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
            spannableString.setSpan(sizeSpan, 0, text.length(), 0);
        }
        int normalColor = Color.WHITE;
        if (vip) {
            normalColor = ResourceUtil.getColor("clouddrive_svip_button_text_color");
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(normalColor);
        spannableString.setSpan(colorSpan, 0, text.length(), 0);
        if (subSize > 0) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(subSize);
            spannableString.setSpan(sizeSpan, text.length() + 1, textAll.length(), 0);
        }

        // The sub-line uses the same colour at 0.8 alpha, so it reads as secondary to the first
        // line.
        int alphaColor = ResourceUtil.applyAlpha(normalColor, (float) 0.8);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(alphaColor);
        spannableString.setSpan(colorSpan1, text.length() + 1, textAll.length(), 0);

        // The typeface span object is created only on API 28 and above; earlier versions keep the
        // button's inherited typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Object typefaceSpans = TypefaceSpans.create(Typeface.DEFAULT);
            spannableString.setSpan(typefaceSpans, text.length() + 1, textAll.length(), 0);
        }

        primaryButton.setText(spannableString);
    }

    public void setPrimaryButtonText(String text) {
        if (primaryButton != null) {
            primaryButton.setText(text);
        }
    }

    public void setHeaderClickListener(View.OnClickListener onClickListener) {
        if (!complianceUi) {
            vipHeader.setOnClickListener(onClickListener);
        }
    }

    public void setPrimaryClickListener(View.OnClickListener onClickListener) {
        primaryButton.setOnClickListener(onClickListener);
    }

    public void setSecondaryClickListener(View.OnClickListener onClickListener) {
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Stored for showSaveComplete's playable branch; only used when both strings are non-empty at
     * completion time.
     */
    public void setCompleteTips(String completeTip, String completeSubTip) {
        this.completeTip = completeTip;
        this.completeSubTip = completeSubTip;
    }

    /**
     * Returns the bar to 0% and clears the done, playable and failed flags. saving and the
     * listener registration are left unchanged.
     */
    public void resetProgress() {
        if (progressBar != null) {
            cancelAnimator();
            saveDone = false;
            playable = false;
            saveFailed = false;
            currentProgress = 0;
            progressBar.setVisibility(View.VISIBLE);
            saveIcon.setImageDrawable(null);
            updateProgress(0);
        }
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Drawable loaded by resource name. With complianceUi the source row does not exist and the
     * call is ignored.
     */
    public void setSourceIcon(boolean visible, String path) {
        if (complianceUi) {
            return;
        }
        sourceIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        sourceIcon.setImageDrawable(ResourceUtil.getDrawableByName(path));
    }

    public void setSubtitle(String subtitle) {
        if (complianceUi) {
            return;
        }
        subtitleView.setText(subtitle);
    }

    public void setSubtitleColor(int color) {
        if (complianceUi) {
            return;
        }
        subtitleView.setTextColor(color);
    }

    /**
     * Cleanup runs after the base dismiss. Removing the listener again is harmless when
     * stopListening already removed it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        cancelAnimator();
        SaveToManager2.getInstance().removeProgressListener(progressListener);

        // Close message: arg1 is 1 for a failed save and 0 otherwise, with taskId as the object.
        int fail = saveFailed ? 1 : 0;
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_CLOSE_CLOUD_DRIVE_DIALOG, fail, 0, taskId);

        // Stats are sent only while the manager still tracks the task, merging its own stat params
        // with progress, status and wait time.
        ActionClickListener clickListener = SaveToManager2.getInstance().getTask(taskId);
        if (clickListener != null) {
            HashMap<String, String> params = CloudDriveStats.createBaseParams();
            params.putAll(clickListener.statParams);
            params.put("task_id", clickListener.taskId);
            // wait_time subtracts the task's startTime from SystemClock.elapsedRealtime, so the
            // task must record its start on that clock.
            params.put("wait_time", String.valueOf(SystemClock.elapsedRealtime() - clickListener.startTime));
            params.put("progress", String.valueOf(clickListener.progress));
            params.put("status", String.valueOf(clickListener.status));
            StatAgent.statEvent("cloud_saveto_progress_dialog_dismiss", params);
        }
        DialogTracker.INSTANCE.onDialogDismiss(this);
    }

    public void setSubtitleVisibility(int gone) {
        if (complianceUi) {
            return;
        }
        subtitleView.setVisibility(gone);
    }

    /**
     * When the bar is visible, showing and below 100, it animates to completion. From 60 that is
     * 40 steps, 800 ms at the default rate. Otherwise the completed state is shown at once.
     */
    public void finishSave(boolean playable) {
        if (saving && progressBar != null && isShowing() && progressBar.getVisibility() == View.VISIBLE
                && progressBar.getProgress() < 100) {
            applyProgress(100, 2, playable, true);
        } else {
            showSaveComplete(playable);
        }
    }

    /**
     * startTime is stamped after the base show, so getElapsedTime counts from when the dialog is
     * displayed.
     */
    @Override
    public void show() {
        super.show();
        startTime = System.currentTimeMillis();
        DialogTracker.INSTANCE.onDialogShow(this);
    }
}
