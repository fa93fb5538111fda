/*
 * Shows a non-modal banner dialog at the bottom of the screen with a title, a subtitle, a close
 * icon, a no-remind button and an open button, and closes it on its own after a configurable
 * delay. Each way of closing first records a DismissType: click listeners in the package use
 * setDismissType, the timer uses autoDismiss, and outside touches keep the BLANK_AREA value that
 * onShow resets. onDismiss then passes that value to the BannerCallback. One shared Runnable is
 * the timer: show and showAndScheduleDismiss remove and repost it, and the close paths here remove
 * it before dismissing. Dismissal happens only while the dialog is showing and its context is an
 * Activity that is not finishing.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.base.system.DeviceInfo;
import com.alrivik.base.system.SystemUtil;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import cms.CmsConfig;
import appcontext.AppContextHolder;
import appenv.ScreenInfo;
import util.DimenUtil;

public class TaskCompleteBanner extends ProDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /**
     * The reason passed to onDismissed. BLANK_AREA is both the starting value and the value that
     * is left in place when nothing else records a reason.
     */
    public enum DismissType {
        CLOSE_BTN,
        DO_NOT_DISTURB_BTN,
        BLANK_AREA,
        OPEN,
        AUTO_CLOSE
    }

    /**
     * Optional. Every call site checks it for null, so an unset callback only means no
     * notifications are sent.
     */
    public interface BannerCallback {
        public void onOpenClicked();

        public void onShow();

        public void onDismissed(DismissType type);
    }

    private TextView titleView;
    private TextView subTitleView;
    private TextView noRemindButton;
    private TextView openButton;
    private BannerCallback listener;
    /**
     * Must be written before dismiss() so that onDismiss reports the right reason. onShow resets
     * it, so a reason from an earlier showing does not carry into the next one.
     */
    private DismissType dismissType = DismissType.BLANK_AREA;
    /**
     * Kept so the code can check for a finishing Activity before dismissing. With a context that
     * is not an Activity, none of the dismiss paths in this class close the dialog.
     */
    private Context context;

    public TaskCompleteBanner(Context context) {
        super(context, R.style.dialog_theme);
        openButton = new TextView(getContext());
        this.context = context;
        int maxWidth = ResourceUtil.sMaxWidth;
        // The outer card is 80dp high. With the 8dp top and bottom padding below, the 64dp inner
        // row fills it exactly (80 − 8 − 8 = 64).
        int maxHeight = DimenUtil.dpToPx(80.0F);
        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        FrameLayout container = new FrameLayout(getContext());
        LinearLayout.LayoutParams cardParams = containerParam;
        cardParams.leftMargin = DimenUtil.dpToPx(9.0F);
        cardParams.rightMargin = DimenUtil.dpToPx(9.0F);
        container.setBackgroundDrawable(ResourceUtil.getDrawable("shadow_layer.9.png"));
        int padding = DimenUtil.dpToPx(7.0F);
        container.setPadding(padding, DimenUtil.dpToPx(8.0F), padding, DimenUtil.dpToPx(8.0F));
        setContentView(container, cardParams);
        // 卡片背景布局
        LinearLayout cardLayout = new LinearLayout(getContext());
        cardLayout.setOrientation(LinearLayout.HORIZONTAL);
        cardLayout.setGravity(Gravity.CENTER_VERTICAL);
        int cardHeight = DimenUtil.dpToPx(64.0F);
        FrameLayout.LayoutParams cardBgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
        container.addView(cardLayout, cardBgParams);
        // 关闭按钮
        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageDrawable(ResourceUtil.getTintedDrawable("window-close.svg", "default_gray15"));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(32.0F), DimenUtil.dpToPx(32.0F));
        closeButton.setPadding(DimenUtil.dpToPx(10.0F), DimenUtil.dpToPx(8.0F), DimenUtil.dpToPx(6.0F), DimenUtil.dpToPx(8.0F));
        // The close icon and both buttons use listeners that set a DismissType and then call
        // cancelAndDismiss.
        closeButton.setOnClickListener(new CloseClickListener(this));
        cardLayout.addView(closeButton, closeParams);
        // 标题和子标题布局
        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the text column whatever width the close icon and the two
        // buttons leave. Long text then ellipsizes instead of pushing the buttons out of the row.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        cardLayout.addView(textLayout, textParams);
        // 标题
        TextView titleTextView = new TextView(getContext());
        this.titleView = titleTextView;
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextColor(ResourceUtil.getColor("default_gray"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0F));
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        textLayout.addView(titleTextView);
        // 子标题
        TextView subtitleTextView = new TextView(getContext());
        this.subTitleView = subtitleTextView;
        subtitleTextView.setSingleLine();
        subtitleTextView.setText("");
        // The middle ellipsis keeps both the start and the end of a long subtitle visible, while
        // the title is cut at its end.
        subtitleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        subtitleTextView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(10.0F));
        textLayout.addView(subtitleTextView);
        // 不再提醒按钮
        this.noRemindButton = new TextView(getContext());
        this.noRemindButton.setText("\u4e0d\u518d\u63d0\u793a");
        this.noRemindButton.setGravity(Gravity.CENTER);
        this.noRemindButton.setTextColor(ResourceUtil.getColor("dialog_button_text_default_color"));
        this.noRemindButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11.0F));
        this.noRemindButton.setTypeface(Typeface.DEFAULT_BOLD);
        int cornerRadius = DimenUtil.dpToPx(8.0F);
        this.noRemindButton.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, ResourceUtil.getColor("default_frame_gray")));
        this.noRemindButton.setOnClickListener(new NoRemindClickListener(this));
        this.noRemindButton.setPadding(DimenUtil.dpToPx(10.0F), 0, DimenUtil.dpToPx(10.0F), 0);
        LinearLayout.LayoutParams noRemindParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30.0F));
        noRemindParams.leftMargin = DimenUtil.dpToPx(9.0F);
        cardLayout.addView(this.noRemindButton, noRemindParams);
        // 打开按钮
        this.openButton = new TextView(getContext());
        this.openButton.setText("\u67e5\u770b");
        this.openButton.setGravity(Gravity.CENTER);
        this.openButton.setTextColor(ResourceUtil.getColor("default_white"));
        this.openButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11.0F));
        this.openButton.setTypeface(Typeface.DEFAULT_BOLD);
        int openCornerRadius = DimenUtil.dpToPx(8.0F);
        this.openButton.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(openCornerRadius, openCornerRadius, openCornerRadius, openCornerRadius, ResourceUtil.getColor("default_purpleblue")));
        this.openButton.setOnClickListener(new OpenClickListener(this));
        this.openButton.setPadding(DimenUtil.dpToPx(8.0F), 0, DimenUtil.dpToPx(8.0F), 0);
        LinearLayout.LayoutParams openParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30.0F));
        openParams.leftMargin = DimenUtil.dpToPx(8.0F);
        openParams.rightMargin = DimenUtil.dpToPx(17.0F);
        cardLayout.addView(this.openButton, openParams);
        // 对话框窗口设置
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.SlideFromBottomAnim);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // FLAG_NOT_FOCUSABLE: 当前Window不需要获得焦点
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // FLAG_NOT_TOUCH_MODAL: 设置这个flag意味着，系统会将当前 Window 区域以外的单击事件传递给底层的 Window
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            // FLAG_WATCH_OUTSIDE_TOUCH: 如果有 FLAG_NOT_TOUCH_MODAL 则本条目不生效,否则点击当前 Window 以外区域都将收到 MotionEvent.ACTION_OUTSIDE
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            // 宽度取屏幕宽高中的较小值
            DeviceInfo deviceInfo = SystemUtil.sDeviceInfo;
            int width = deviceInfo.getScreenWidth();
            int height = deviceInfo.getScreenHeight();
            // For example, a 1080×2400 screen gives 1080 px in portrait, and the same screen in
            // landscape (2400×1080) also gives 1080 px.
            windowParams.width = width < height ? width : height;
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.gravity = Gravity.BOTTOM;
            float screenHeight = ScreenInfo.getScreenHeight(AppContextHolder.getContext());
            // The vertical margin is a fraction of the screen height. For example, if 68dp is 204
            // px and the screen is 2400 px high, the margin is 204 / 2400 = 0.085. If the height
            // is not positive, 0.1 is used instead, which also avoids dividing by zero.
            windowParams.verticalMargin = screenHeight > 0.0F ? (float) DimenUtil.dpToPx(68.0F) / screenHeight : 0.1F;
            // Zero dim leaves the content behind the banner at full brightness.
            windowParams.dimAmount = 0.0F;
            window.setAttributes(windowParams);
        }
        // The dialog listens to its own show and dismiss events, which is how onShow's reset and
        // onDismiss's report run.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    /**
     * The same object is posted and removed everywhere, so removing it cancels any countdown that
     * has already been scheduled.
     */
    private final Runnable dismissRunnable = () -> autoDismiss(this);

    /**
     * Called when the timer fires. It sets AUTO_CLOSE even if the banner is no longer showing, but
     * it dismisses only when the banner is showing and the Activity is not finishing.
     */
    public static void autoDismiss(TaskCompleteBanner banner) {
        banner.dismissType = DismissType.AUTO_CLOSE;
        if (banner.isShowing()) {
            Context context = banner.context;
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    banner.dismiss();
                }
            }
        }
    }

    /**
     * These package-level accessors let the click listeners read and write the private fields.
     */
    static BannerCallback getListener(TaskCompleteBanner banner) {
        return banner.listener;
    }

    static void setDismissType(TaskCompleteBanner banner, DismissType type) {
        banner.dismissType = type;
    }

    /**
     * Replaces the rounded background and the text color set in the constructor. The caller's
     * drawable decides the new shape.
     */
    public void setOpenButtonStyle(Drawable background, int textColor) {
        if (this.openButton != null) {
            this.openButton.setBackgroundDrawable(background);
            this.openButton.setTextColor(textColor);
        }
    }

    /**
     * GONE, unlike INVISIBLE, frees the button's width, which the weighted text column then takes.
     */
    public void setNoRemindVisible(boolean visible) {
        if (this.noRemindButton != null) {
            this.noRemindButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports the type recorded most recently, whichever path set it.
        if (this.listener != null) {
            this.listener.onDismissed(dismissType);
        }
    }

    /**
     * Removes the timer first, so a pending auto-close cannot run later and overwrite the recorded
     * reason with AUTO_CLOSE.
     */
    static void cancelAndDismiss(TaskCompleteBanner banner) {
        ThreadManager.removeRunnable(banner.dismissRunnable);
        if (banner.isShowing()) {
            Context context = banner.context;
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    banner.dismiss();
                }
            }
        }
    }

    @Override
    public void onShow(DialogInterface di) {
        // Resetting here means a close with no recorded reason reports BLANK_AREA.
        this.dismissType = DismissType.BLANK_AREA;
        if (this.listener != null) {
            this.listener.onShow();
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A touch outside the banner cancels the timer and dismisses with the reason set on
        // show, then consumes the event.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            ThreadManager.removeRunnable(this.dismissRunnable);
            if (isShowing()) {
                Context currentContext = this.context;
                if (currentContext instanceof Activity) {
                    if (!((Activity) currentContext).isFinishing()) {
                        dismiss();
                    }
                }
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setSubTitle(String subTitle) {
        // Null is ignored, so the previous text stays.
        if (this.subTitleView != null && subTitle != null) {
            this.subTitleView.setText(subTitle);
        }
    }

    public void setTitle(String title) {
        // Null is ignored, so the previous title stays.
        if (this.titleView != null && title != null) {
            this.titleView.setText(title);
        }
    }

    @Override
    public void show() {
        super.show();
        // Removing before posting keeps at most one countdown pending, so showing again restarts
        // it instead of adding a second one. The delay is read from CmsConfig under this key, with
        // 10000 ms given as the fallback argument.
        ThreadManager.removeRunnable(this.dismissRunnable);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, this.dismissRunnable, CmsConfig.getLong("cms_download_complete_banner_dismiss_delay", 10000L));
    }

    public void showAndScheduleDismiss() {
        // Runs the onShow reset and callback directly and starts the same countdown, but does not
        // call super.show().
        this.onShow(this);
        ThreadManager.removeRunnable(this.dismissRunnable);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, this.dismissRunnable, CmsConfig.getLong("cms_download_complete_banner_dismiss_delay", 10000L));
    }

    public void setListener(BannerCallback callback) {
        // Every callback reads this field at the moment it fires, so a listener set after show
        // still receives later events.
        this.listener = callback;
    }
}
