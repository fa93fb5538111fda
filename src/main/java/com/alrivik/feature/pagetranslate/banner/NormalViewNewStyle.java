/*
 * Builds the translate banner row in code. A shadowed card holds a row with a close icon, a
 * rounded button row and a translate button. The button row holds the source name, a swap icon,
 * the target name and an expand icon. The translate button switches between a bold label and a
 * looping Lottie loading bar. The type field records the state that the presenter branches on, and
 * taps reach the owning banner's presenter through the callback. Colours and icons are applied in
 * onThemeChanged, once at build time and again when the banner passes on a theme change.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.LayoutLimitedFrameLayout;
import com.alrivik.ui.widget.ShadowLayout;
import com.alrivik.ui.widget.lottie.LottieWrapperView;

import logging.Logger2;
import logging.LoggerFactory;
import util.DimenUtil;

public class NormalViewNewStyle extends LayoutLimitedFrameLayout implements View.OnClickListener {
    private static final Logger2 logger = LoggerFactory.getLogger(NormalViewNewStyle.class);
    private ShadowLayout shadowLayout;
    private LinearLayout contentLayout;
    private LinearLayout buttonRow;
    private TextView srcLanguageView;
    private TextView tgtLanguageView;
    private ImageView swapIcon;
    private ImageView closeIcon;
    private ImageView expandIcon;
    private ItemView translateItem;
    /**
     * Null until setCallback is called; while it is null, every tap handled by onClick is ignored.
     */
    private NormalViewCallback callback;

    /**
     * Starts as Translate; only setType and showLoading change it, and nothing here redraws when
     * it changes.
     */
    private Type type = Type.Translate;

    /**
     * Marker interface with no methods; onClick casts it to PageTranslateBanner.BannerCallback to
     * reach the banner.
     */
    interface NormalViewCallback {
    }

    public NormalViewNewStyle(Context context) {
        super(context);
        // The ShadowLayout is the visible card, with 12 dp corners, a 4 dp shadow, 15 dp elevation
        // and a translucent black shadow colour.
        shadowLayout = new ShadowLayout(getContext());
        int cornerRadius = DimenUtil.dpToPx(12);
        shadowLayout.setCornerRadius(cornerRadius);
        int shadowSize = DimenUtil.dpToPx(4);
        shadowLayout.setShadowSize(shadowSize);
        int elevation = DimenUtil.dpToPx(15);
        shadowLayout.setShadowElevation(elevation);
        shadowLayout.setShadowColor(0x1a000000);
        // -2 is WRAP_CONTENT, so the card takes its content's width and is centred horizontally in
        // this frame.
        FrameLayout.LayoutParams sparams = new FrameLayout.LayoutParams(-2, -2);
        sparams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(shadowLayout, sparams);
        initViews();
    }

    private void initViews() {
        contentLayout = new LinearLayout(getContext());
        // Swallows clicks on the banner background.
        contentLayout.setOnClickListener(NormalViewNewStyle::ignoreClick);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(49));
        shadowLayout.addView(contentLayout, contentParams);

        closeIcon = new ImageView(getContext());
        closeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The close icon is 16 dp square and sits 10 dp from the left edge; its taps reach
        // onClick.
        closeIcon.setOnClickListener(this);
        int closeIconSize = DimenUtil.dpToPx(16);
        LinearLayout.LayoutParams closeIconParams = new LinearLayout.LayoutParams(closeIconSize, closeIconSize);
        closeIconParams.leftMargin = DimenUtil.dpToPx(10);
        contentLayout.addView(closeIcon, closeIconParams);

        buttonRow = new LinearLayout(getContext());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        // Taps on the swap and expand icons, which have no listeners of their own, fall through to
        // buttonRow and so count as buttonRow taps in onClick.
        buttonRow.setOnClickListener(this);
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(-2, DimenUtil.dpToPx(30));
        buttonRowParams.leftMargin = DimenUtil.dpToPx(10);
        contentLayout.addView(buttonRow, buttonRowParams);

        // Sizes are converted to pixels here and set with COMPLEX_UNIT_PX, so they are not scaled
        // a second time.
        int fontSize = (int) com.alrivik.ui.resource.ResourceUtil.convertDipToPx(getContext(), 12);

        srcLanguageView = new TextView(getContext());
        // Because it has its own listener, a tap on the source name reaches onClick as
        // srcLanguageView rather than as buttonRow.
        srcLanguageView.setOnClickListener(this);
        srcLanguageView.setGravity(Gravity.CENTER);
        srcLanguageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        srcLanguageView.getPaint().setFakeBoldText(true);
        int buttonHeight = (int) com.alrivik.ui.resource.ResourceUtil.convertDipToPx(getContext(), 30);
        LinearLayout.LayoutParams srcParams = new LinearLayout.LayoutParams(-2, buttonHeight);
        srcParams.leftMargin = DimenUtil.dpToPx(8);
        buttonRow.addView(srcLanguageView, srcParams);

        swapIcon = new ImageView(getContext());
        LinearLayout.LayoutParams swapParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        swapParams.leftMargin = (int) com.alrivik.ui.resource.ResourceUtil.convertDipToPx(getContext(), 10);
        swapParams.rightMargin = (int) com.alrivik.ui.resource.ResourceUtil.convertDipToPx(getContext(), 10);
        buttonRow.addView(swapIcon, swapParams);

        tgtLanguageView = new TextView(getContext());
        tgtLanguageView.setOnClickListener(this);
        tgtLanguageView.setGravity(Gravity.CENTER);
        tgtLanguageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        tgtLanguageView.getPaint().setFakeBoldText(true);
        // Only the target name is capped at 6 ems wide; the source name has no width cap.
        tgtLanguageView.setMaxEms(6);
        LinearLayout.LayoutParams tgtParams = new LinearLayout.LayoutParams(-2, buttonHeight);
        tgtParams.rightMargin = DimenUtil.dpToPx(4);
        buttonRow.addView(tgtLanguageView, tgtParams);

        expandIcon = new ImageView(getContext());
        LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(closeIconSize, closeIconSize);
        expandParams.rightMargin = DimenUtil.dpToPx(8);
        buttonRow.addView(expandIcon, expandParams);

        translateItem = new ItemView(getContext());
        // The translate item gets BannerClickListener instead of this, so its taps never pass
        // through onClick.
        translateItem.setOnClickListener(new BannerClickListener(this));
        LinearLayout.LayoutParams translateParams = new LinearLayout.LayoutParams(-2, buttonHeight);
        translateParams.leftMargin = DimenUtil.dpToPx(16);
        translateParams.rightMargin = DimenUtil.dpToPx(16);
        contentLayout.addView(translateItem, translateParams);

        // Applies colours and icons once at build time; PageTranslateBanner.onThemeChanged calls
        // the same method again later.
        onThemeChanged();
    }

    /**
     * Does nothing, but setting it as a listener still makes contentLayout clickable.
     */
    public static void ignoreClick(View v) {
    }

    /**
     * Static accessor for the callback field, for other classes in this package.
     */
    static NormalViewCallback getCallback(NormalViewNewStyle style) {
        return style.callback;
    }

    /**
     * The type is switched to Loading before the animation starts, so onTranslateClick ignores
     * taps until a caller sets another type.
     */
    public void showLoading() {
        setType(Type.Loading);
        translateItem.showLoadingAnim(type);
    }

    /**
     * Leaves the type untouched; callers such as showRestoreState set the new type first.
     */
    public void hideLoading() {
        translateItem.showTextState(type);
    }

    public View getBgView() {
        return contentLayout;
    }

    public Type getType() {
        return type;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            if (srcLanguageView == v) {
                PageTranslateBanner banner = ((PageTranslateBanner.BannerCallback) callback).owner;
                PageTranslateBanner.hideBubble(banner);
                PageTranslateBanner.getPresenter(banner).onClose();
            } else if (tgtLanguageView == v) {
                PageTranslateBanner banner = ((PageTranslateBanner.BannerCallback) callback).owner;
                PageTranslateBanner.hideBubble(banner);
                PageTranslateBanner.getPresenter(banner).onSettingsClick();
            } else if (closeIcon == v) {
                PageTranslateBanner banner = ((PageTranslateBanner.BannerCallback) callback).owner;
                PageTranslateBanner.hideBubble(banner);
                PageTranslateBanner.getPresenter(banner).onShow();
            } else if (buttonRow == v) {
                PageTranslateBanner banner = ((PageTranslateBanner.BannerCallback) callback).owner;
                PageTranslateBanner.hideBubble(banner);
                PageTranslateBanner.getPresenter(banner).onHide();
            }
        }
    }

    public void onThemeChanged() {
        // Colours are looked up by resource name, so each call rereads them for the current theme.
        shadowLayout.setBgColor(com.alrivik.ui.resource.ResourceUtil.getColor("OnPage_Bg_White"));
        shadowLayout.invalidate();
        // The button row gets a new drawable with 8 dp on all four corners, in the grey background
        // colour.
        buttonRow.setBackground(
                ResourceUtil.getRoundedDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                        DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                        ResourceUtil.getColor("OnPage_Bg_Grey1"))
        );
        srcLanguageView.setTextColor(com.alrivik.ui.resource.ResourceUtil.getColor("Text_Black"));
        tgtLanguageView.setTextColor(com.alrivik.ui.resource.ResourceUtil.getColor("Text_Black"));

        translateItem.setThemeColor(type);
        // Icons are reloaded and tinted with a colour filter, so the tint follows the current
        // theme colours.
        swapIcon.setImageDrawable(ResourceUtil.getDrawable("page_translate_swap.png"));
        swapIcon.setColorFilter(ResourceUtil.getColor("Text_Black"));

        closeIcon.setImageDrawable(ResourceUtil.getDrawable("bookmark_banner_close.svg"));
        closeIcon.setColorFilter(ResourceUtil.getColor("Text_Grey3"));
        expandIcon.setImageDrawable(ResourceUtil.getDrawable("page_translate_expand.png"));
        expandIcon.setColorFilter(ResourceUtil.getColor("Text_Grey2"));
    }

    public void setCallback(NormalViewCallback callback) {
        // Replaces any earlier callback; passing null turns off all taps handled by onClick.
        this.callback = callback;
    }

    public void setSrcLanguageText(String text) {
        srcLanguageView.setText(text);
    }

    public void setTgtLanguageText(String text) {
        tgtLanguageView.setText(text);
    }

    /**
     * Reapplies the text colour before setting the text, so a label set after a theme change uses
     * the current colour.
     */
    public void setTranslateText(String text) {
        translateItem.setThemeColor(type);
        translateItem.setText(text);
    }

    /**
     * Only stores the type; the display changes through showLoading, hideLoading and
     * setTranslateText.
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Banner states: Loading while the animation runs, Restore when the button shows the
     * restore-original label, and Translate when it shows the translate label.
     */
    public enum Type {
        Loading,
        Restore,
        Translate
    }

    /**
     * Translate button that stacks a bold label filling the frame and a 56 by 6 dp Lottie loading
     * bar centred over it, showing one at a time.
     */
    private static class ItemView extends FrameLayout {
        private TextView textView;
        private LottieWrapperView lottieView;

        public ItemView(Context context) {
            super(context);
            com.alrivik.ui.resource.ResourceUtil.convertDipToPx(getContext(), 8);

            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) com.alrivik.ui.resource.ResourceUtil.convertDipToPx(getContext(), 14));
            textView.getPaint().setFakeBoldText(true);
            addView(textView, new LayoutParams(-1, -1));

            lottieView = new LottieWrapperView(getContext());
            LayoutParams p = new LayoutParams(DimenUtil.dpToPx(56), DimenUtil.dpToPx(6));
            p.gravity = Gravity.CENTER;
            addView(lottieView, p);
            // The bar starts invisible, stopped and without an image, and is set to loop the
            // horizontal loading animation without end.
            if (lottieView.getVisibility() != INVISIBLE) {
                lottieView.setVisibility(INVISIBLE);
            }
            lottieView.stopPlay();
            lottieView.setImageDrawable(null);
            lottieView.setAnimationPath("lottie/horizontal_loading", true);
            lottieView.setEnableThemeJson(false);
            lottieView.setMaxProgress(1.0f);
            lottieView.setRepeatCount(ValueAnimator.INFINITE);
        }

        public void setThemeColor(Type type) {
            textView.setTextColor(ResourceUtil.getColor("Quark_Blue"));
        }

        public void setText(String text) {
            textView.setText(text);
        }

        /**
         * Visibility is swapped only when the bar is not yet visible, but startPlay is called on
         * every call.
         */
        public void showLoadingAnim(Type type) {
            if (lottieView.getVisibility() != View.VISIBLE) {
                setThemeColor(type);
                // The label is GONE rather than INVISIBLE, so while loading the item is measured
                // by the 56 dp bar alone.
                textView.setVisibility(GONE);
                lottieView.setVisibility(View.VISIBLE);
            }
            lottieView.startPlay(0, 0);
        }

        public void showTextState(NormalViewNewStyle.Type type) {
            setThemeColor(type);
            lottieView.stopPlay();
            // The bar is only INVISIBLE, so it still counts when the item is measured and the item
            // is never narrower than 56 dp.
            lottieView.setVisibility(INVISIBLE);
            textView.setVisibility(View.VISIBLE);
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
