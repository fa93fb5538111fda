/*
 * Builds a bottom-anchored popup banner in code from a BannerBuilder's fields. The banner is a
 * rounded card with a close icon on the left and up to two right-aligned buttons. It also has a
 * title, an optional checkbox and subtitle under the title, and, for dark banners only, a pointer
 * arrow beneath the card. The dark flag picks sizes, margins, drawables and default colors
 * throughout. Clicks go to the inherited callback: the close icon records CLOSE_BTN before
 * dismissing, the buttons dismiss and then notify, and the checkbox keeps the checked field
 * current. WebPopupsBannerBuilder turns a smaller config into a BannerBuilder and builds the same
 * banner.
 */
package com.alrivik.feature.webwindow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.ui.ViewHelper;

import util.StringUtils2;
import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class WebPopupsBanner extends BasePopupBanner {
    private TextView titleView;
    private TextView primaryButton;
    private TextView secondaryButton;
    private ImageView closeButton;
    private AppCompatCheckBox checkBox;
    private TextView subtitleView;
    private ImageView arrowView;
    /**
     * Mirrors the checkbox state; it is seeded from checkedByDefault and then updated by the
     * checked-change listener.
     */
    private boolean checked;

    public String getSchemeUrl() {
        return null;
    }

    /**
     * Returns the last recorded checkbox state, which still holds checkedByDefault when
     * showCheckBox is false and the box is gone.
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Copies every builder setting into locals, then creates the views in a fixed order, because
     * later RelativeLayout rules use ids generated for earlier views. The primary button comes
     * before the secondary, the secondary before the title, and the title before the checkbox,
     * subtitle and arrow. Listeners are attached last.
     */
    public WebPopupsBanner(@NonNull Context context, BannerBuilder builder) {
        super(context, builder);
        final int primaryColor = ResourceUtil.primaryColor;
        // Side margin shared by fixed-height light banners and dark banners.
        final int edgeGap = DimenUtil.dpToPxI(20.0f);
        String title = builder.title;
        String subtitle = builder.subtitle;
        String primaryText = builder.primaryText;
        String secondaryText = builder.secondaryText;
        boolean isDark = builder.dark;
        int arrowMargin = builder.arrowOffset;
        int primaryBtnBgDark = builder.primaryBgColorDark;
        int primaryBtnBgLight = builder.primaryBgColorLight;
        int secondaryBtnBgDark = builder.secondaryBgColorDark;
        int secondaryBtnBgLight = builder.secondaryBgColorLight;
        int primaryTextDark = builder.primaryTextColorDark;
        int primaryTextLight = builder.primaryTextColorLight;
        int secondaryTextDark = builder.secondaryTextColorDark;
        int secondaryTextLight = builder.secondaryTextColorLight;
        int bgColor = builder.backgroundColor;
        boolean showCheckBox = builder.showCheckBox;

        // The inherited container fills the width and sits at the bottom; the branch below sets
        // its height and margins.
        FrameLayout.LayoutParams outerLinearLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        outerLinearLayoutParams.gravity = Gravity.BOTTOM;
        RelativeLayout layout = container;
        if (!isDark) {
            // fixedHeight is read only for light banners. A height of 0 or less falls back to
            // 64dp, the default height of the light inner layout.
            if (builder.fixedHeight) {
                int height = builder.height;
                outerLinearLayoutParams.height = height > 0 ? height : DimenUtil.dpToPxI(64.0f);
                outerLinearLayoutParams.leftMargin = edgeGap;
                outerLinearLayoutParams.rightMargin = edgeGap;
            } else {
                // 80dp is the default 64dp card plus the 8dp top and bottom padding set below,
                // which frames the card inside the shadow nine-patch.
                outerLinearLayoutParams.height = DimenUtil.dpToPxI(80.0f);
                outerLinearLayoutParams.bottomMargin = DimenUtil.dpToPxI(8.0f);
                layout.setBackgroundDrawable(ResourceUtil.getDrawable("shadow_layer.9.png"));
                int p = DimenUtil.dpToPxI(7.0f);
                int p2 = DimenUtil.dpToPxI(8.0f);
                layout.setPadding(p, p2, p, p2);
                outerLinearLayoutParams.leftMargin = DimenUtil.dpToPxI(13.0f);
                outerLinearLayoutParams.rightMargin = DimenUtil.dpToPxI(13.0f);
            }
        } else {
            // The 64dp height matches the 58dp default dark card plus the 6dp arrow; the arrow's
            // 1dp negative margin makes it overlap the card.
            layout.setVisibility(GONE);
            outerLinearLayoutParams.height = DimenUtil.dpToPxI(64.0f);
            outerLinearLayoutParams.leftMargin = edgeGap;
            outerLinearLayoutParams.rightMargin = edgeGap;
            outerLinearLayoutParams.bottomMargin = DimenUtil.dpToPxI(47.0f);
        }
        addView(layout, outerLinearLayoutParams);

        // This inner card holds every child view; its generated id anchors the arrow's BELOW rule.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        int rBanner = View.generateViewId();
        relativeLayout.setId(rBanner);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the container's height, this check ignores fixedHeight: any positive builder
        // height sizes the card, and 0 or less gives 58dp dark or 64dp light.
        int height = builder.height;
        if (height <= 0) {
            height = isDark ? DimenUtil.dpToPxI(58.0f) : DimenUtil.dpToPxI(64.0f);
        }
        lp.height = height;
        if (isDark) {
            // A backgroundColor of 0, the builder default, selects the theme color, so the value 0
            // itself cannot be passed as a background; dark corners use a 12dp radius and light
            // corners 10dp.
            relativeLayout.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPxI(12.0f), DimenUtil.dpToPxI(12.0f), DimenUtil.dpToPxI(12.0f), DimenUtil.dpToPxI(12.0f), bgColor != 0 ? bgColor : ResourceUtil.getColor("popups_view_bg_FF0D53FF")));
        } else {
            relativeLayout.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPxI(10.0f), DimenUtil.dpToPxI(10.0f), DimenUtil.dpToPxI(10.0f), DimenUtil.dpToPxI(10.0f), bgColor != 0 ? bgColor : ResourceUtil.getColor("default_background_white")));
        }
        layout.addView(relativeLayout, lp);

        closeButton = new ImageView(getContext());
        // The 16dp icon sits 12dp from the left, so its right edge lies 28dp in; the title and
        // checkbox start at 35dp to clear it.
        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPxI(16.0f), DimenUtil.dpToPxI(16.0f));
        closeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonLayoutParams.leftMargin = DimenUtil.dpToPxI(12.0f);
        String drawableName = isDark ? "popups_close_white.png" : "popups_close_gray.png";
        closeButton.setImageDrawable(ResourceUtil.getDrawable(drawableName));
        if (!isDark) {
            closeButton.setColorFilter(ResourceUtil.getColor("default_maintext_gray"));
        }
        // A closeIconColor other than 0 overrides both the white dark icon and the gray light
        // tint.
        int closeIconColor = builder.closeIconColor;
        if (closeIconColor != Color.TRANSPARENT) {
            closeButton.setColorFilter(closeIconColor);
        }
        relativeLayout.addView(closeButton, closeButtonLayoutParams);

        primaryButton = new TextView(getContext());
        int primaryBtnId = View.generateViewId();
        primaryButton.setId(primaryBtnId);
        RelativeLayout.LayoutParams primaryButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(30.0f));
        primaryButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        primaryButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        primaryButtonLayoutParams.rightMargin = DimenUtil.dpToPxI(10.0f);
        primaryButton.setTextColor(isDark ? primaryTextDark : primaryTextLight);
        primaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11.0f));
        primaryButton.setSingleLine(true);
        // INVISIBLE rather than GONE keeps the button in layout, still 32dp wide from its 16dp
        // side padding.
        if (TextUtils.isEmpty(primaryText)) {
            primaryButton.setVisibility(INVISIBLE);
        } else {
            primaryButton.setText(primaryText);
            primaryButton.setVisibility(VISIBLE);
        }
        primaryButton.setEllipsize(TextUtils.TruncateAt.END);
        primaryButton.setGravity(Gravity.CENTER_VERTICAL);
        primaryButton.setPadding(DimenUtil.dpToPxI(16.0f), 0, DimenUtil.dpToPxI(16.0f), 0);
        if (isDark) {
            primaryButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), primaryBtnBgDark));
        } else {
            primaryButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), primaryBtnBgLight));
        }
        relativeLayout.addView(primaryButton, primaryButtonLayoutParams);

        secondaryButton = new TextView(getContext());
        int secondaryBtnId = View.generateViewId();
        secondaryButton.setId(secondaryBtnId);
        RelativeLayout.LayoutParams secondaryButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(30.0f));
        secondaryButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Without primary text, the secondary button takes the right edge itself instead of
        // sitting left of the invisible primary button.
        if (TextUtils.isEmpty(primaryText)) {
            secondaryButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            secondaryButtonLayoutParams.addRule(RelativeLayout.LEFT_OF, primaryButton.getId());
        }
        secondaryButtonLayoutParams.rightMargin = DimenUtil.dpToPxI(10.0f);
        secondaryButton.setTextColor(isDark ? secondaryTextDark : secondaryTextLight);
        secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11.0f));
        secondaryButton.setSingleLine(true);
        if (TextUtils.isEmpty(secondaryText)) {
            secondaryButton.setVisibility(INVISIBLE);
        } else {
            secondaryButton.setVisibility(VISIBLE);
            secondaryButton.setText(secondaryText);
        }
        secondaryButton.setEllipsize(TextUtils.TruncateAt.END);
        secondaryButton.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is added only when there is text, so an empty secondary button claims almost no
        // width from the title beside it.
        if (!TextUtils.isEmpty(secondaryText)) {
            secondaryButton.setPadding(DimenUtil.dpToPxI(16.0f), 0, DimenUtil.dpToPxI(16.0f), 0);
        }
        if (isDark) {
            secondaryButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), secondaryBtnBgDark));
        } else {
            secondaryButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(8.0f), secondaryBtnBgLight));
        }
        relativeLayout.addView(secondaryButton, secondaryButtonLayoutParams);
        titleView = new TextView(getContext());
        int rTitle = View.generateViewId();
        titleView.setId(rTitle);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12.0f));
        titleView.setText(title);
        titleView.setGravity(Gravity.START);
        // Color.TRANSPARENT, the builder default, means the theme title color; any other value is
        // used as given.
        int titleColor = builder.titleColor;
        if (titleColor == Color.TRANSPARENT) {
            titleView.setTextColor(ResourceUtil.getColor(isDark ? "popups_view_title_ffffff" : "sniff_banner_saveto_title_color"));
        } else {
            titleView.setTextColor(titleColor);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dpToPxI(35.0f);
        // The title spans from the parent's left edge to the secondary button and is cut with an
        // ellipsis when too long.
        layoutParams.addRule(RelativeLayout.LEFT_OF, secondaryButton.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // With a subtitle, the title is pinned near the top (11dp dark, 15dp light) to leave room
        // for the second line; otherwise it is centered vertically.
        if (StringUtils2.isNotEmpty(subtitle)) {
            layoutParams.topMargin = DimenUtil.dpToPxI(isDark ? 11.0f : 15.0f);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        relativeLayout.addView(titleView, layoutParams);

        checkBox = new AppCompatCheckBox(getContext());
        // Removing the default button drawable leaves the state-list background below as the
        // checkbox's only image.
        checkBox.setButtonDrawable(null);
        // Gray icons are used only for light banners outside night mode; dark banners and night
        // mode get the white set.
        String checkedOnName = !isDark && !ResourceUtil.isNightMode() ? "popups_check_gray_select.png" : "popups_check_white_on.png";
        String checkedOffName = !isDark && !ResourceUtil.isNightMode() ? "popups_check_gray.png" : "popups_check_white_off.png";
        Drawable checkedOnDrawable = ResourceUtil.getDrawable(checkedOnName);
        Drawable checkedOffDrawable = ResourceUtil.getDrawable(checkedOffName);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the checked entry must come
        // before the empty-state entry, which matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedOnDrawable);
        stateListDrawable.addState(new int[]{}, checkedOffDrawable);
        checkBox.setBackground(stateListDrawable);
        int checkboxId = View.generateViewId();
        checkBox.setId(checkboxId);
        RelativeLayout.LayoutParams checkboxLayout = new RelativeLayout.LayoutParams(DimenUtil.dpToPxI(12.0f), DimenUtil.dpToPxI(12.0f));
        checkboxLayout.leftMargin = DimenUtil.dpToPxI(35.0f);
        checkboxLayout.addRule(RelativeLayout.BELOW, rTitle);
        checkboxLayout.topMargin = DimenUtil.dpToPxI(5.0f);
        relativeLayout.addView(checkBox, checkboxLayout);
        // The checked-change listener is attached only at the end of the constructor, so this
        // initial value does not reach the callback; the checked field is set directly.
        checkBox.setChecked(builder.checkedByDefault);
        checked = builder.checkedByDefault;
        // The padding must have exactly four values, passed to expandTouchArea in array order;
        // null or any other length leaves the touch area unchanged.
        int[] pd = builder.checkBoxPadding;
        if (pd != null && pd.length == 4) {
            ViewHelper.expandTouchArea(checkBox, pd[0], pd[1], pd[2], pd[3]);
        }
        checkBox.setVisibility(showCheckBox ? VISIBLE : GONE);

        if (StringUtils2.isNotEmpty(subtitle)) {
            subtitleView = new TextView(getContext());
            RelativeLayout.LayoutParams subtitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Beside a checkbox, the subtitle starts 4dp to its right and stops at the secondary
            // button; without one, it lines up with the title's left edge.
            if (showCheckBox) {
                subtitleLayoutParams.addRule(RelativeLayout.RIGHT_OF, checkboxId);
                subtitleLayoutParams.addRule(RelativeLayout.LEFT_OF, secondaryBtnId);
                subtitleLayoutParams.leftMargin = DimenUtil.dpToPxI(4.0f);
            } else {
                subtitleLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, rTitle);
            }
            subtitleLayoutParams.addRule(RelativeLayout.BELOW, rTitle);
            subtitleLayoutParams.topMargin = DimenUtil.dpToPxI(4.0f);
            subtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            subtitleView.setSingleLine(true);
            subtitleView.setText(subtitle);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(10.0f));
            int subtitleColor = builder.subtitleColor;
            // As with the title, Color.TRANSPARENT selects white for dark banners and the comments
            // gray for light ones.
            if (subtitleColor == Color.TRANSPARENT) {
                subtitleView.setTextColor(isDark ? ResourceUtil.getColor("popups_view_title_ffffff")
                        : ResourceUtil.getColor("default_commentstext_gray"));
            } else {
                subtitleView.setTextColor(subtitleColor);
            }
            relativeLayout.addView(subtitleView, subtitleLayoutParams);
        }

        // The arrow hangs below the card, shifted right by the builder's arrowOffset in pixels.
        if (isDark) {
            arrowView = new ImageView(getContext());
            int rArrow = View.generateViewId();
            arrowView.setId(rArrow);
            RelativeLayout.LayoutParams arrowLayout = new RelativeLayout.LayoutParams(DimenUtil.dpToPxI(12.0f), DimenUtil.dpToPxI(6.0f));
            arrowLayout.addRule(RelativeLayout.BELOW, rBanner);
            arrowLayout.leftMargin = arrowMargin;
            arrowLayout.topMargin = -DimenUtil.dpToPxI(1.0f);
            arrowView.setImageDrawable(ResourceUtil.getDrawable("popups_arrow.png"));
            // The arrow is tinted only for a non-zero backgroundColor; with the default, the card
            // takes the theme color while the arrow keeps its drawable's own color.
            if (bgColor != Color.TRANSPARENT) {
                arrowView.setColorFilter(bgColor);
            }
            layout.addView(arrowView, arrowLayout);
        }

        // Consume clicks on the banner background.
        container.setOnClickListener(v -> {
        });
        // The callback is read at click time, so one assigned after construction still gets
        // events; dismissType is set before dismiss so dismiss handling can see the reason.
        closeButton.setOnClickListener(v -> {
            PopBannerClickListener callback = this.callback;
            if (callback != null) {
                callback.onClose();
            }
            dismissType = DismissType.CLOSE_BTN;
            dismiss();
        });
        // The buttons dismiss before notifying and leave dismissType unchanged.
        primaryButton.setOnClickListener(v -> {
            dismiss();
            PopBannerClickListener callback = this.callback;
            if (callback != null) {
                callback.onPrimaryButtonClick();
            }
        });
        secondaryButton.setOnClickListener(v -> {
            dismiss();
            PopBannerClickListener callback = this.callback;
            if (callback != null) {
                callback.onSecondaryButtonClick();
            }
        });
        // The field is updated before the callback runs, so isChecked already returns the new
        // value inside onCheckedChanged.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checked = isChecked;
            PopBannerClickListener callback = this.callback;
            if (callback != null) {
                callback.onCheckedChanged(isChecked);
            }
        });
    }

    /**
     * Configures a banner through public mutable fields. The color defaults are looked up from
     * ResourceUtil when the builder is created, so they follow the theme at that moment rather
     * than when the banner is built.
     */
    public static class BannerBuilder extends PopBannerBuilder {
        public String title;
        public String subtitle;
        /**
         * Color.TRANSPARENT in either text color field means use the theme default color.
         */
        public int titleColor = Color.TRANSPARENT;
        public int subtitleColor = Color.TRANSPARENT;
        public String primaryText;
        public String secondaryText;
        public int primaryBgColorDark = ResourceUtil.getColor("popups_view_title_ffffff");
        public int primaryBgColorLight = ResourceUtil.getColor("default_purpleblue");
        public int secondaryBgColorDark = ResourceUtil.getColorWithAlpha("popups_view_F4F4F4", 0.3f);
        public int secondaryBgColorLight = ResourceUtil.getColor("default_frame_gray");
        public int primaryTextColorDark = ResourceUtil.getColor("popups_view_bg_FF0D53FF");
        public int primaryTextColorLight = ResourceUtil.getColor("white_constant");
        public int secondaryTextColorDark = ResourceUtil.getColor("popups_view_title_ffffff");
        public int secondaryTextColorLight = ResourceUtil.getColor("default_maintext_gray");
        public boolean checkedByDefault = false;
        public boolean showCheckBox = true;
        /**
         * The default expands the touch area by 5dp on each side, in the order expandTouchArea
         * takes.
         */
        public int[] checkBoxPadding = new int[]{DimenUtil.dpToPxI(5.0f), DimenUtil.dpToPxI(5.0f), DimenUtil.dpToPxI(5.0f), DimenUtil.dpToPxI(5.0f)};
        /**
         * A value of 0 or less selects the per-mode default height.
         */
        public int height = 0;

        /**
         * 0 selects the theme background and leaves the dark arrow untinted.
         */
        public int backgroundColor;
        /**
         * 0 keeps the icon's default color.
         */
        public int closeIconColor = 0;
        public boolean fixedHeight;

        /**
         * Each call builds a new banner from the fields as they stand at that moment.
         */
        @Override
        public BasePopupBanner createBanner(Context context) {
            return new WebPopupsBanner(context, this);
        }

        /**
         * These overrides store the value on the inherited field and return the same builder so
         * calls can be chained.
         */
        @Override
        public PopBannerBuilder setArrowOffset(int arrowOffset) {
            this.arrowOffset = arrowOffset;
            return this;
        }

        @Override
        public PopBannerBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        @Override
        public PopBannerBuilder setDark(boolean isDark) {
            dark = isDark;
            return this;
        }

        @Override
        public PopBannerBuilder attachToolbar(SmartToolboxToolbar toolbar) {
            return null;
        }
    }

    /**
     * A pop banner config for callers that hold banner configs as {@link PopupBannerBase}: a title,
     * a subtitle and one right-hand button. It builds the same banner as a {@link BannerBuilder}
     * whose primary button carries the right-hand text, without the checkbox; with closeVisible
     * false the banner has no close button.
     */
    public static class WebPopupsBannerBuilder extends PopupBannerBase {
        public String title;
        public String subtitle;
        public String rightText;
        /** 0 keeps the default button background. */
        public int rightBgColor;
        public int backgroundColor;
        public boolean closeVisible = true;

        /**
         * The fields are copied onto a new BannerBuilder, so only cancelable is carried over from
         * the inherited settings; dark, arrow offset and the rest keep the new builder's values.
         */
        @Override
        public BasePopupBanner createBanner(Context context) {
            BannerBuilder builder = new BannerBuilder();
            builder.title = title;
            builder.subtitle = subtitle;
            builder.primaryText = rightText;
            if (rightBgColor != 0) {
                builder.primaryBgColorDark = rightBgColor;
                builder.primaryBgColorLight = rightBgColor;
            }
            builder.backgroundColor = backgroundColor;
            builder.cancelable = cancelable;
            builder.showCheckBox = false;
            WebPopupsBanner banner = new WebPopupsBanner(context, builder);
            // The close button is hidden after construction and set to GONE, so it takes no space;
            // the title keeps its 35dp left margin.
            if (!closeVisible && banner.closeButton != null) {
                banner.closeButton.setVisibility(View.GONE);
            }
            return banner;
        }
    }

    /**
     * Reasons a banner was dismissed; within this class only CLOSE_BTN is assigned, by the close
     * icon.
     */
    public enum DismissType {
        CLOSE_BTN,
        CLOSE_DEFAULT,
        TIME_END
    }

}
