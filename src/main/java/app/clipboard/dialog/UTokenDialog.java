/*
 * Builds the whole token dialog view in code inside its constructor. A rounded gradient panel sits
 * behind a vertical column that holds an image, then either an avatar-and-text row or a single
 * text line depending on the dismissable flag, then a button, all styled from BuilderInfo with
 * hard-coded fallbacks. The image and the button both get handlers that dismiss and run the action
 * listener. A configuration listener later calls applyConfiguration, which refreshes tabletMode
 * and resizes the window through getDialogWidth, while the image height stays as the constructor
 * chose it.
 */
package app.clipboard.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.utoken.bean.BuilderInfo;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import appbase.SwitchUtil;
import codec.StringCrypto;
import glide.GlideRequestManager;
import util.StringUtils2;
import util.DimenUtil;

public class UTokenDialog extends UTokenBaseDialog {
    /**
     * 20dp in pixels, used as the top margin of the content text and of the button.
     */
    private final int verticalSpacing;
    /**
     * 30dp in pixels, used for the side margins of the text and button, the button's horizontal
     * padding and also the button's bottom margin.
     */
    private final int horizontalSpacing;
    /**
     * Read at construction and again on each configuration change; it picks the image height here
     * and the window width in getDialogWidth.
     */
    private boolean tabletMode;

    public UTokenDialog(@NonNull Context context, BuilderInfo info, boolean dismissable, Drawable drawable) {
        super(context, info, dismissable);
        int densityDpi = ResourceUtil.densityDpi;
        this.verticalSpacing = DimenUtil.dpToPx(20.0f);
        this.horizontalSpacing = DimenUtil.dpToPx(30.0f);
        this.tabletMode = SwitchUtil.isTabletMode();
        // The dialog root is transparent, so only the rounded gradient panel shows as the card.
        setRootBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        BuilderInfo builderInfo = this.info;
        FrameLayout rootLayout = new FrameLayout(getContext());
        FrameLayout backgroundView = new FrameLayout(getContext());
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel starts 30dp below the root top while the column starts at the top, so the
        // image's top 30dp rises above the panel.
        backgroundParams.topMargin = DimenUtil.dpToPx(30.0f);
        // These defaults stay when the theme color is missing or has no "-".
        int startColor = -3907;
        int endColor = -1;
        // background theme color comes as "<startColor>-<endColor>"
        try {
            // Each part goes through Integer.parseInt, so it must be a decimal integer. The split
            // is only on a "-" after a digit, so a part keeps its own minus sign: "-3907--1"
            // gives -3907 and -1.
            if (StringUtils2.isNotEmpty(builderInfo.getBgThemeColor()) && builderInfo.getBgThemeColor().contains("-")) {
                String[] colors = builderInfo.getBgThemeColor().split("(?<=\\d)-");
                if (StringUtils2.isNotEmpty(colors[0])) {
                    startColor = Integer.parseInt(colors[0]);
                }
                // Input like "12-" splits into one part, so this index throws and the catch below
                // runs.
                if (StringUtils2.isNotEmpty(colors[1])) {
                    endColor = Integer.parseInt(colors[1]);
                }
            }
        } catch (Exception ignored) {
            // Only endColor is reset; a startColor already parsed before the failure is kept.
            endColor = -1;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        float cornerRadius = DimenUtil.dpToPx(16.0f);
        // Radii come in pairs per corner, starting top-left and going clockwise, so only the two
        // top corners get 16dp and the bottom edge stays square.
        gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColors(new int[]{startColor, endColor});
        backgroundView.setBackground(gradientDrawable);
        rootLayout.addView(backgroundView, backgroundParams);
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(getContext());
        // Tablet mode uses a fixed 170dp; otherwise the height scales with screen width, e.g. a
        // 1080 px wide screen gives (int)(1080 × 0.4533…) = 489 px.
        LinearLayout.LayoutParams imageParams = this.tabletMode ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(170.0f)) : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DeviceInfo3.ScreenUtilHelper.getScreenWidth() * 0.4533333333333333d));
        imageView.setImageDrawable(drawable);
        contentLayout.addView(imageView, imageParams);
        // Tapping the image dismisses the dialog and runs the action listener, the same as the
        // button.
        imageView.setOnClickListener(new DialogActionClickListener(this));
        // With dismissable set, a rounded row shows the user's avatar and up to two lines of
        // content; otherwise one grey line of content shows.
        if (this.dismissable) {
            int rowDensityDpi = ResourceUtil.densityDpi;
            int avatarSize = DimenUtil.dpToPx(40.0f);
            LinearLayout userRow = new LinearLayout(getContext());
            userRow.setOrientation(LinearLayout.HORIZONTAL);
            userRow.setGravity(Gravity.CENTER_VERTICAL);
            int parseColor = Color.parseColor("#99FFFFFF");
            userRow.setBackground(ResourceUtil.getStrokeRoundRectDrawable(Color.parseColor("#FFEEEEEE"), DimenUtil.dpToPx(1.0f), parseColor, parseColor, DimenUtil.dpToPx(12.0f)));
            ImageView avatarView = new ImageView(getContext());
            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            avatarParams.leftMargin = DimenUtil.dpToPx(16.0f);
            // The avatar URL goes through StringCrypto.convert before Glide loads it with a circle
            // crop, and the default icon covers both loading and failure; the request uses the
            // application context, so it is not tied to this dialog's lifecycle.
            Drawable defaultAvatar = ResourceUtil.getDrawable("menu_personal_default_icon.svg");
            ((GlideRequestManager) Glide.with(AppContextHolder.getApplicationContext())).load(StringCrypto.convert(builderInfo.getUserAvatarUrl())).transform(new CircleCrop()).placeholder(defaultAvatar).error(defaultAvatar).into(avatarView);
            int avatarRadius = DimenUtil.dpToPx(20.0f);
            // This grey round background is drawn behind the avatar image and shows through any
            // transparent part of it.
            avatarView.setBackground(ResourceUtil.getRoundedDrawable(avatarRadius, avatarRadius, avatarRadius, avatarRadius, Color.parseColor("#FF666666")));
            userRow.addView(avatarView, avatarParams);
            TextView contentView = new TextView(getContext());
            contentView.setText(builderInfo.getDialogContent());
            contentView.setTextColor(Color.parseColor("#FF222222"));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
            contentView.setMaxLines(2);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.leftMargin = DimenUtil.dpToPx(12.0f);
            contentParams.rightMargin = DimenUtil.dpToPx(16.0f);
            userRow.addView(contentView, contentParams);
            // The row has a fixed 210x72dp size, so long content is cut by the two-line limit and
            // ellipsis instead of growing the row.
            LinearLayout.LayoutParams userRowParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(210.0f), DimenUtil.dpToPx(72.0f));
            userRowParams.topMargin = DimenUtil.dpToPx(16.0f);
            contentLayout.addView(userRow, userRowParams);
        } else {
            // Falls back to a fixed text when StringUtils2.isEmpty reports the content as empty.
            String dialogContent = StringUtils2.isEmpty(builderInfo.getDialogContent()) ? "来自剪切板复制的内容" : builderInfo.getDialogContent();
            TextView contentView = new TextView(getContext());
            contentView.setSingleLine();
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setText(dialogContent);
            contentView.setTextColor(Color.parseColor("#FF999999"));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.topMargin = this.verticalSpacing;
            contentParams.leftMargin = this.horizontalSpacing;
            contentParams.rightMargin = this.horizontalSpacing;
            contentLayout.addView(contentView, contentParams);
        }
        TextView buttonView = new TextView(getContext());
        buttonView.setSingleLine();
        // A title that is too long loses its middle, so its start and end stay visible.
        buttonView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTypeface(Typeface.DEFAULT_BOLD);
        buttonView.setText(builderInfo.getButtonTitle());
        buttonView.setPadding(this.horizontalSpacing, 0, this.horizontalSpacing, 0);
        // A color string that Color.parseColor rejects falls into the catch and gets the same
        // default as a missing one.
        if (StringUtils2.isNotEmpty(builderInfo.getButtonTextColor())) {
            try {
                buttonView.setTextColor(Color.parseColor(builderInfo.getButtonTextColor()));
            } catch (Exception ignored) {
                buttonView.setTextColor(Color.parseColor("#FF0D53FF"));
            }
        } else {
            buttonView.setTextColor(Color.parseColor("#FF0D53FF"));
        }
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16.0f));
        try {
            int buttonRadius = DimenUtil.dpToPx(12.0f);
            // An empty theme color picks the default; a malformed one makes parseColor throw, and
            // the catch rebuilds the same default background.
            buttonView.setBackground(ResourceUtil.getRoundedDrawable(buttonRadius, buttonRadius, buttonRadius, buttonRadius, StringUtils2.isEmpty(builderInfo.getButtonThemeColor()) ? Color.parseColor("#FFE9EBFF") : Color.parseColor(builderInfo.getButtonThemeColor())));
        } catch (Exception ignored) {
            int buttonRadius = DimenUtil.dpToPx(12.0f);
            buttonView.setBackground(ResourceUtil.getRoundedDrawable(buttonRadius, buttonRadius, buttonRadius, buttonRadius, Color.parseColor("#FFE9EBFF")));
        }
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0f));
        // The bottom margin uses horizontalSpacing, so the button sits 30dp above the card's
        // bottom edge and 20dp below the text.
        buttonParams.setMargins(this.horizontalSpacing, this.verticalSpacing, this.horizontalSpacing, this.horizontalSpacing);
        contentLayout.addView(buttonView, buttonParams);
        rootLayout.addView(contentLayout);
        // The assembled root goes into the row that the base dialog's addNewRow returns.
        addNewRow().addView(rootLayout);
        // The image and the button get separate listener instances that behave alike.
        buttonView.setOnClickListener(new DialogSecondaryClickListener(this));
        // This listener keeps tabletMode and the window width current after a configuration
        // change.
        setConfigurationChangedListener(new DialogConfigurationListener(this));
    }

    /**
     * tabletMode must be updated before getDialogWidth is read, because the width depends on it:
     * tablet mode gives 375dp, anything else gives the base width.
     */
    public static void applyConfiguration(UTokenDialog dialog, Configuration configuration) {
        dialog.tabletMode = SwitchUtil.checkTabletMode(configuration);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Only the window attributes change; the view tree built in the constructor is not
        // rebuilt.
        attributes.width = dialog.getDialogWidth();
        window.setAttributes(attributes);
    }

    @Override
    protected int getDialogWidth() {
        // In tablet mode the card is a fixed 375dp wide; otherwise the base dialog decides.
        if (this.tabletMode) {
            int densityDpi = ResourceUtil.densityDpi;
            return DimenUtil.dpToPx(375.0f);
        }
        return super.getDialogWidth();
    }
}
