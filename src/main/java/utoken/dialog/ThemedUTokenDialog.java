/*
 * Builds a themed variant of the token dialog. It is a card whose top-rounded gradient background
 * comes from the info's "start-end" color string and holds a full-width cover drawable supplied by
 * the caller. Below that sit either a user message row or a single content line, chosen by the
 * flag, and an action button whose colors may come from the info. On a wide screen the dialog is
 * fixed at 375dp, and a configuration-change listener recomputes that state and resizes the
 * window. The cover and the button both dismiss the dialog through the same listener path.
 */
package utoken.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.utoken.bean.BuilderInfo;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import appbase.ScreenUtils;
import dimen.DimenUtils;
import glide.GlideRequestBuilder;
import util.StringUtils2;
import urlutil.UrlBuilder;

public class ThemedUTokenDialog extends UTokenDialog {

    private final int gapSmall;
    private final int gapLarge;
    /**
     * Not final: set from ScreenUtils at construction, replaced on each configuration change and
     * read by getDialogWidth; the cover height is chosen from it only once, in the constructor.
     */
    private boolean wideScreen;

    public ThemedUTokenDialog(@NonNull Context context, BuilderInfo info, boolean flag, Drawable coverDrawable) {
        super(context, info, flag);
        int resourceState = ResourceUtil.sState;
        gapSmall = DimenUtils.dpToPx(20.0F);
        gapLarge = DimenUtils.dpToPx(30.0F);
        wideScreen = ScreenUtils.isWideScreen();
        // Making the root transparent leaves the gradient layer as the card's visible background.
        setRootBackgroundColor(ResourceUtil.getColorById(R.color.transparent));
        BuilderInfo builderInfo = info;
        FrameLayout contentFrame = new FrameLayout(getContext());
        FrameLayout backgroundLayer = new FrameLayout(getContext());
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(-1, -1);
        // The gradient layer starts 30dp below the frame's top, so the top 30dp of the cover, the
        // first child of the column, sits above the gradient.
        bgParams.topMargin = DimenUtils.dpToPx(30.0F);
        // Fallback gradient colors, kept when the theme color is empty, contains no "-", or fails
        // to parse.
        int startColor = -3907;
        int endColor = -1;
        // background theme color is given as "start-end" integer colors
        try {
            if (StringUtils2.isNotEmpty(builderInfo.getBgThemeColor()) && builderInfo.getBgThemeColor().contains("-")) {
                // Both halves are decimal color ints, split only on a "-" after a digit so a
                // negative color keeps its sign ("-3907--1" gives -3907 and -1). split drops
                // trailing empty strings, so "123-" throws on colors[1]. The catch then keeps the
                // default endColor, but startColor may already hold the parsed value.
                String[] colors = builderInfo.getBgThemeColor().split("(?<=\\d)-");
                if (StringUtils2.isNotEmpty(colors[0])) {
                    startColor = Integer.parseInt(colors[0]);
                }
                if (StringUtils2.isNotEmpty(colors[1])) {
                    endColor = Integer.parseInt(colors[1]);
                }
            }
        } catch (Exception ignored) {
        }
        GradientDrawable gradient = new GradientDrawable();
        float radius = DimenUtils.dpToPx(16.0F);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded.
        gradient.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradient.setColors(new int[]{startColor, endColor});
        backgroundLayer.setBackground(gradient);
        contentFrame.addView(backgroundLayer, bgParams);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView coverImage = new ImageView(getContext());
        LinearLayout.LayoutParams coverParams;
        // A wide screen gets a fixed 170dp cover; otherwise the height is 0.4533 of the screen
        // width, truncated, so a 1080px-wide screen gives 489px.
        if (wideScreen) {
            coverParams = new LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(170.0F));
        } else {
            int coverHeight = (int) (ScreenHelper.INSTANCE.getScreenWidth() * 0.4533333333333333);
            coverParams = new LinearLayout.LayoutParams(-1, coverHeight);
        }
        coverImage.setImageDrawable(coverDrawable);
        column.addView(coverImage, coverParams);
        // The cover image is clickable and runs the same dismiss-then-forward path as the action
        // button.
        coverImage.setOnClickListener(new ShareDialogConfirmClickListener(this));
        boolean fromClipboard = flag;
        int topGap = gapSmall;
        int sideGap = gapLarge;
        // With the flag set, a fixed 210 by 72dp row shows the round avatar and up to two lines of
        // dialog content, with no fallback for empty content; without the flag, one grey line
        // shows the content or a fixed fallback text.
        if (fromClipboard) {
            int fontSize = ResourceUtil.sState;
            int avatarSize = DimenUtils.dpToPx(40.0F);
            LinearLayout messageRow = new LinearLayout(getContext());
            messageRow.setOrientation(LinearLayout.HORIZONTAL);
            messageRow.setGravity(Gravity.CENTER_VERTICAL);
            int rowColor = Color.parseColor("#99FFFFFF");
            messageRow.setBackground(ResourceUtil.createStrokeDrawable(Color.parseColor("#FFEEEEEE"), DimenUtils.dpToPx(1.0F), rowColor, rowColor, DimenUtils.dpToPx(12.0F)));
            ImageView avatarView = new ImageView(getContext());
            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            avatarParams.leftMargin = DimenUtils.dpToPx(16.0F);
            // Unlike in CoverInfoDialog, the default avatar here does not depend on login state;
            // it serves as both the placeholder and the error image.
            Drawable defaultAvatar = ResourceUtil.getDrawable("menu_personal_default_icon.svg");
            String avatarUrl = UrlBuilder.build(builderInfo.getUserAvatarUrl());
            ((GlideRequestBuilder) Glide.with(AppContextHolder.getContext())).load(avatarUrl).transform(new CircleCrop()).placeholder(defaultAvatar).error(defaultAvatar).into(avatarView);
            int avatarRadius = DimenUtils.dpToPx(20.0F);
            // A 20dp radius on the 40dp avatar makes its backdrop a circle.
            avatarView.setBackground(ResourceUtil.createRoundedDrawable(avatarRadius, avatarRadius, avatarRadius, avatarRadius, Color.parseColor("#FF666666")));
            messageRow.addView(avatarView, avatarParams);
            TextView messageText = new TextView(getContext());
            messageText.setText(builderInfo.getDialogContent());
            messageText.setTextColor(Color.parseColor("#FF222222"));
            messageText.setTextSize(0, DimenUtils.dpToPx(14.0F));
            messageText.setMaxLines(2);
            messageText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
            textParams.leftMargin = DimenUtils.dpToPx(12.0F);
            textParams.rightMargin = DimenUtils.dpToPx(16.0F);
            messageRow.addView(messageText, textParams);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(210.0F), DimenUtils.dpToPx(72.0F));
            rowParams.topMargin = DimenUtils.dpToPx(16.0F);
            column.addView(messageRow, rowParams);
        } else {
            String title = StringUtils2.isEmpty(builderInfo.getDialogContent()) ? "来自剪切板复制的内容" : builderInfo.getDialogContent();
            TextView titleView = new TextView(getContext());
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(title);
            titleView.setTextColor(Color.parseColor("#FF999999"));
            titleView.setTextSize(0, DimenUtils.dpToPx(12.0F));
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
            titleParams.topMargin = topGap;
            titleParams.leftMargin = sideGap;
            titleParams.rightMargin = sideGap;
            column.addView(titleView, titleParams);
        }
        TextView actionButton = new TextView(getContext());
        actionButton.setSingleLine();
        actionButton.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTypeface(Typeface.DEFAULT_BOLD);
        actionButton.setText(builderInfo.getButtonTitle());
        actionButton.setPadding(sideGap, 0, sideGap, 0);
        // A set but invalid button text color makes parseColor throw; the catch then applies the
        // same default color as the empty case.
        if (StringUtils2.isNotEmpty(builderInfo.getButtonTextColor())) {
            try {
                actionButton.setTextColor(Color.parseColor(builderInfo.getButtonTextColor()));
            } catch (Exception e) {
                actionButton.setTextColor(Color.parseColor("#FF0D53FF"));
            }
        } else {
            actionButton.setTextColor(Color.parseColor("#FF0D53FF"));
        }
        actionButton.setTextSize(0, DimenUtils.dpToPx(16.0F));
        try {
            int buttonRadius = DimenUtils.dpToPx(12.0F);
            // The whole background build sits inside the try, so an unparseable theme color falls
            // to the catch, which rebuilds the background with the default light color.
            actionButton.setBackground(ResourceUtil.createRoundedDrawable(buttonRadius, buttonRadius, buttonRadius, buttonRadius, StringUtils2.isEmpty(builderInfo.getButtonThemeColor()) ? Color.parseColor("#FFE9EBFF") : Color.parseColor(builderInfo.getButtonThemeColor())));
        } catch (Exception e) {
            int buttonRadius = DimenUtils.dpToPx(12.0F);
            actionButton.setBackground(ResourceUtil.createRoundedDrawable(buttonRadius, buttonRadius, buttonRadius, buttonRadius, Color.parseColor("#FFE9EBFF")));
        }
        ViewGroup.MarginLayoutParams buttonParams = new LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(50.0F));
        // 30dp side and bottom margins and a 20dp gap above, the same spacing as the other
        // dialog's button.
        buttonParams.setMargins(sideGap, topGap, sideGap, sideGap);
        column.addView(actionButton, buttonParams);
        contentFrame.addView(column);
        addNewRow().addView(contentFrame);
        actionButton.setOnClickListener(new ShareDialogCancelClickListener(this));
        // Each configuration change reruns the width calculation for the new screen size.
        setConfigurationChangedListener((newConfig) -> updateWidthForConfig(this, newConfig));
    }

    @Override
    protected int getDialogWidth() {
        // 375dp on wide screens, otherwise whatever width the base dialog computes.
        if (wideScreen) {
            int resourceState = ResourceUtil.sState;
            return DimenUtils.dpToPx(375.0F);
        }
        return super.getDialogWidth();
    }

    public static void updateWidthForConfig(ThemedUTokenDialog dialog, Configuration config) {
        // Here the wide test is screenWidthDp above 550: 600 gives wide and a 375dp window, while
        // 550 or a null config falls back to the base width. The new width takes effect only
        // because the attributes are written back to the window.
        dialog.wideScreen = config != null && config.screenWidthDp > 550;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = dialog.getDialogWidth();
        window.setAttributes(attrs);
    }
}
