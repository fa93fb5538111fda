/*
 * Draws a bookshelf cover tile: a cover image, an optional title, and badges for type, listening,
 * change of source and selection, all laid out for a 92dp reference width and shrunk in proportion
 * for narrower tiles. Callers bind a book with setBookData or setBookDataByFlags, which picks the
 * image or placeholder for the BookType and shows or hides each badge. Options set through the
 * setters beforehand take effect at the next bind. Drawable resources live in static fields shared
 * by every instance and are reloaded only when night mode changes, through refreshSkin.
 * refreshSkin runs at construction, at every bind and on skin notifications while the view is
 * attached. Audio types show a small cover over a gradient tinted from the cover's dominant
 * colour, which is cached per URL and applied only if the view has not been rebound in the
 * meantime.
 */
package com.norveza.platform.widgets.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.RoundCornerImageView;

import config.ConfigHelper;

import image.RoundBackground;

import java.util.concurrent.ConcurrentHashMap;

import locator.ServiceLocator;

import app.service.api.AdService;
import app.service.api.TrackerService;

import b60.SkinAware;

import java.util.Map;

public class QuarkBookCoverView extends ConstraintLayout implements SkinAware {

    /**
     * The three audio types HIMALAYA, PODCAST and AI_HISTORY get the small-cover layout. LOCAL,
     * CLOUD_DRIVE and WEB_NOVEL get type badges. The remaining constants get the plain full-cover
     * layout.
     */
    public enum BookType {
        LOCAL, WEB_NOVEL, NORVEZA, CLOUD_DRIVE, HIMALAYA, SHORT_STORY, PODCAST, AI_HISTORY, COMIC_VIDEO
    }

    private final RoundCornerImageView coverImage;
    private final RoundCornerImageView smallCoverImage;
    private final RoundCornerImageView coverForeground;
    private final TextView bookNameView;
    public final ImageView listenIcon;
    private final ImageView leftTopAudioIcon;
    private final ImageView typeIcon;
    private final FrameLayout operateLayout;
    private final ImageView operateIcon;
    private final ImageView selectIcon;

    /**
     * Last scale applied by applyScale. Starting at -1 means the first real scale, which is never
     * negative, always differs and gets applied.
     */
    private float scaleFactor = -1;
    /**
     * Corner radius in dp, converted to pixels by getRadiusPx each time a cover is bound, so a
     * change shows at the next bind.
     */
    private float radius = 2f;

    /**
     * When false, onMeasure stops rescaling, and only setFixedWidth can change the scale.
     */
    private boolean enableScaleContent = true;

    /**
     * Read at bind time to show the select badge and hide the change-source badge.
     * setSelectModeIcon ignores calls while it is false.
     */
    private boolean selectMode;

    /**
     * The three ignore flags hide the matching type badge for LOCAL, CLOUD_DRIVE or WEB_NOVEL
     * books at the next bind.
     */
    private boolean ignoreWebIcon = false;

    private boolean ignoreLocalIcon = false;
    private boolean ignoreCloudIcon = false;

    public QuarkBookCoverView(Context context) {
        this(context, null);
    }

    public QuarkBookCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuarkBookCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before the views are looked up, because the lines below read the static
        // resource ids it fills in.
        initResources(context);
        LayoutInflater.from(context).inflate(R.layout.novel_bookshelf_cover_view, this);
        coverImage = findViewById(R.id.iv_cover);
        smallCoverImage = findViewById(R.id.iv_small_cover);
        // The small cover used by audio types keeps a fixed 6dp radius, independent of the radius
        // field.
        smallCoverImage.setRadius(DensityUtils.dip2px(getContext(), 6.0f));
        smallCoverImage.setVisibility(View.GONE);
        coverForeground = findViewById(R.id.iv_cover_foreground);
        coverForeground.setImageResource(coverForegroundRes);
        bookNameView = findViewById(R.id.tv_book_name);
        listenIcon = findViewById(R.id.iv_listen);
        listenIcon.setImageResource(listenIconRes);
        leftTopAudioIcon = findViewById(R.id.iv_left_top_audio_icon);
        leftTopAudioIcon.setImageResource(leftTopAudioIconRes);
        typeIcon = findViewById(R.id.iv_type);
        operateLayout = findViewById(R.id.fl_operate);
        operateIcon = findViewById(R.id.iv_operate);
        selectIcon = findViewById(R.id.iv_select);
        // Applies the text colour and colour filters once, so a fresh view matches the current
        // skin before any bind.
        refreshSkin();
    }

    /**
     * Looks a drawable up by name at run time. Android's getIdentifier returns 0 when no such
     * resource exists.
     */
    private static int getDrawableResId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * Neutral grey top-to-bottom gradient shown behind the small cover of audio books until a
     * dominant-colour gradient replaces it.
     */
    private GradientDrawable getDefaultBackgroundDrawable() {
        int startColor = Color.parseColor("#AAAAAA");
        int endColor = Color.parseColor("#777777");
        return SkinHelper.createRoundedGradient(startColor, endColor,
                0, 0, getRadiusPx(), GradientDrawable.Orientation.TOP_BOTTOM);
    }

    private int getRadiusPx() {
        return DensityUtils.dip2px(getContext(), radius);
    }

    /**
     * These statics are shared by all instances. nightMode records the mode they were loaded for,
     * so one reload serves every tile after a day/night switch.
     */
    private static boolean resourcesInitialized = false;
    private static boolean nightMode = false;
    private static int coverForegroundRes;
    private static int listenIconRes;
    private static Drawable defaultCoverDrawable;
    private static Drawable loadingDrawable;
    private static Drawable defaultNovelCoverDrawable;
    private static int localTypeIconRes;
    private static int cloudTypeIconRes;
    private static int webTypeIconRes;
    private static int changeSourceIconRes;
    private static int selectedIconRes;
    private static int unselectedIconRes;
    private static int leftTopAudioIconRes;
    private static int aiTalkIconRes;

    /**
     * 初始化资源，确保每次刷新都拿到正确的资源
     */
    private static void initResources(Context context) {
        // Skips the reload unless this is the first call or the current night mode differs from
        // the one the statics were loaded in.
        if (resourcesInitialized && nightMode == SkinHelper.isNightMode(context)) {
            return;
        }
        // The flag and mode are recorded before loading, so a failure inside the try block does
        // not cause a retry until the mode changes again.
        resourcesInitialized = true;
        nightMode = SkinHelper.isNightMode(context);
        try {
            coverForegroundRes = getDrawableResId(context, "bookshelf_cover_foreground");
            listenIconRes = getDrawableResId(context, "bookshelf_cover_icon_listen");
            defaultCoverDrawable = ConfigHelper.getDrawable("", "bookstore_cover_default");
            loadingDrawable = context.getResources().getDrawable(
                    getDrawableResId(context, "novel_bookshelf_cover_loading"));
            // Placeholder for books that never load a remote image: local, cloud drive and web
            // novels without a cover.
            defaultNovelCoverDrawable = ServiceLocator.get(AdService.class).getDrawable("novel_book_cover_default.png");
            localTypeIconRes = getDrawableResId(context, "bookshelf_cover_icon_type_local");
            cloudTypeIconRes = getDrawableResId(context, "bookshelf_cover_icon_type_clouddrive");
            webTypeIconRes = getDrawableResId(context, "bookshelf_cover_icon_type_web");
            changeSourceIconRes = getDrawableResId(context, "bookshelf_cover_icon_change_source");
            selectedIconRes = getDrawableResId(context, "novel_bookshelf_novel_book_selected");
            unselectedIconRes = getDrawableResId(context, "novel_bookshelf_novel_book_unselected");
            leftTopAudioIconRes = getDrawableResId(context, "bookshelf_cover_icon_left_top_audio");
            aiTalkIconRes = getDrawableResId(context, "history_cover_left_top_ai_talk_icon");
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * Scales every badge's size and margins from their 92dp-design values. For example, if
     * dip2px(92) is 184 and the tile is 138px wide, the scale is 0.75. The 12dp title, 24px at
     * that density, then becomes 18px, and the 17dp top margin, 34px, becomes 25px after the int
     * cast.
     */
    private void applyScale(float scale) {
        // Capped at 1, so tiles wider than the reference width keep the design sizes instead of
        // growing.
        if (scale > 1) {
            scale = 1;
        }
        // Repeated onMeasure passes at the same width return here without touching layout params.
        if (this.scaleFactor == scale) {
            return;
        }
        this.scaleFactor = scale;

        // 书名
        float textSize = DensityUtils.dip2px(getContext(), 12) * Math.min(1, scale);
        // The size is set in raw pixels because the value is already converted and scaled.
        bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ConstraintLayout.LayoutParams bookNameParams = (ConstraintLayout.LayoutParams) bookNameView.getLayoutParams();
        // Each layout-params change must be written back with setLayoutParams so the view requests
        // a new layout.
        bookNameParams.topMargin = (int) (DensityUtils.dip2px(getContext(), 17) * scale);
        bookNameParams.setMarginStart((int) (DensityUtils.dip2px(getContext(), 9) * scale));
        bookNameParams.setMarginEnd((int) (DensityUtils.dip2px(getContext(), 18) * scale));
        bookNameView.setLayoutParams(bookNameParams);

        // 听书
        ConstraintLayout.LayoutParams listenParams = (ConstraintLayout.LayoutParams) listenIcon.getLayoutParams();
        listenParams.width = listenParams.height = (int) (DensityUtils.dip2px(getContext(), 34) * scale);
        listenIcon.setLayoutParams(listenParams);

        // 左上角音频标识
        ConstraintLayout.LayoutParams leftTopAudioParams = (ConstraintLayout.LayoutParams) leftTopAudioIcon.getLayoutParams();
        leftTopAudioParams.width = leftTopAudioParams.height = (int) (DensityUtils.dip2px(getContext(), 16) * scale);
        leftTopAudioParams.topMargin = (int) (DensityUtils.dip2px(getContext(), 6) * scale);
        leftTopAudioParams.setMarginStart((int) (DensityUtils.dip2px(getContext(), 6) * scale));
        leftTopAudioIcon.setLayoutParams(leftTopAudioParams);

        // 小叠摞封面
        ConstraintLayout.LayoutParams smallParams = (ConstraintLayout.LayoutParams) smallCoverImage.getLayoutParams();
        smallParams.bottomMargin = (int) (DensityUtils.dip2px(getContext(), 6) * scale);
        smallParams.setMarginStart((int) (DensityUtils.dip2px(getContext(), 6) * scale));
        smallParams.setMarginEnd((int) (DensityUtils.dip2px(getContext(), 6) * scale));
        smallCoverImage.setLayoutParams(smallParams);

        // 类型标识
        ConstraintLayout.LayoutParams typeIconParams = (ConstraintLayout.LayoutParams) typeIcon.getLayoutParams();
        typeIconParams.width = typeIconParams.height = (int) (DensityUtils.dip2px(getContext(), 10) * scale);
        typeIconParams.setMarginStart((int) (DensityUtils.dip2px(getContext(), 9) * scale));
        typeIconParams.bottomMargin = (int) (DensityUtils.dip2px(getContext(), 9) * scale);
        typeIcon.setLayoutParams(typeIconParams);

        // 换源标识容器
        ConstraintLayout.LayoutParams operateParams = (ConstraintLayout.LayoutParams) operateLayout.getLayoutParams();
        // The change-source container is scaled in both dimensions from 60x30dp, and its icon
        // below from 42x18dp.
        operateParams.width = (int) (DensityUtils.dip2px(getContext(), 60) * scale);
        operateParams.height = (int) (DensityUtils.dip2px(getContext(), 30) * scale);
        operateLayout.setLayoutParams(operateParams);

        // 选择标识
        ConstraintLayout.LayoutParams selectParams = (ConstraintLayout.LayoutParams) selectIcon.getLayoutParams();
        selectParams.width = selectParams.height = (int) (DensityUtils.dip2px(getContext(), 20) * scale);
        selectParams.setMarginEnd((int) (DensityUtils.dip2px(getContext(), 6) * scale));
        selectParams.bottomMargin = (int) (DensityUtils.dip2px(getContext(), 6) * scale);
        selectIcon.setLayoutParams(selectParams);

        // The operate icon sits inside a FrameLayout, so its params are FrameLayout params rather
        // than ConstraintLayout ones.
        FrameLayout.LayoutParams operateIconParams = (FrameLayout.LayoutParams) operateIcon.getLayoutParams();
        operateIconParams.width = (int) (DensityUtils.dip2px(getContext(), 42) * scale);
        operateIconParams.height = (int) (DensityUtils.dip2px(getContext(), 18) * scale);
        operateIcon.setLayoutParams(operateIconParams);
    }

    /**
     * Hidden views use GONE rather than INVISIBLE, so the constraint layout treats them as absent.
     * A null view is ignored.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Exposes the change-source container, so callers can attach their own handling to it.
     */
    public FrameLayout getFlOperate() {
        return operateLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment so a detached tile no longer receives skin callbacks.
        // It pairs with the unregister in onDetachedFromWindow.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Zero means the scale follows the measured width. Any other value stops measure-driven
     * scaling.
     */
    private int fixedWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Scaling happens after super.onMeasure, because it needs the measured width. The changed
        // params take effect on the next layout pass.
        if (fixedWidth == 0 && enableScaleContent) {
            applyScale((float) getMeasuredWidth() / DensityUtils.dip2px(getContext(), 92));
        }
    }

    /**
     * 设置选择模式下的图标
     *
     * @param selected 是否被选中
     */
    public void setSelectModeIcon(boolean selected) {
        // Only changes the icon while select mode is on, so setSelectMode(true) must come before
        // this call to have any effect.
        if (selectMode) {
            int icon = selected ? selectedIconRes : unselectedIconRes;
            selectIcon.setImageResource(icon);
        }
    }

    /**
     * Loads only the cover image and radius. Badges, title and visibility are left as they were.
     */
    public void setCoverInfo(String coverUrl) {
        // FeatureSwitch decides which static placeholder shows while the image loads.
        Drawable placeHolderDrawable = FeatureSwitch.isEnabled() ? defaultCoverDrawable : loadingDrawable;
        int radius = getRadiusPx();
        coverImage.setRadius(radius);
        coverForeground.setRadius(radius);
        ServiceLocator.get(AdService.class).loadImage(getContext(), coverUrl, coverImage, placeHolderDrawable);
    }

    public void setEnableScaleContent(boolean enableScaleContent) {
        this.enableScaleContent = enableScaleContent;
    }

    /**
     * A positive width applies its scale at once. A zero width hands scaling back to onMeasure. A
     * negative width applies no scale and still blocks measure-driven scaling.
     */
    public void setFixedWidth(int width) {
        this.fixedWidth = width;
        if (width > 0) {
            applyScale((float) width / DensityUtils.dip2px(getContext(), 92));
        }
    }

    public void setIgnoreCloudIconVisible(boolean hideCloudIcon) {
        this.ignoreCloudIcon = hideCloudIcon;
    }

    public void setIgnoreLocalIcon(boolean hideLocalIcon) {
        this.ignoreLocalIcon = hideLocalIcon;
    }

    public void setIgnoreWebIcon(boolean hideWebIcon) {
        this.ignoreWebIcon = hideWebIcon;
    }

    /**
     * Affects only the next setCoverInfo or setBookData call, and the radius of gradients they
     * build.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void refreshSkin() {
        // 刷新时也要更新资源（日夜间切换时需要更新资源）
        initResources(getContext());

        // Reapplies only the title colour and colour filters. Badge drawables reloaded by
        // initResources reach the views at the next bind.
        int textColor = getContext().getResources().getColor(R.color.CO25);
        bookNameView.setTextColor(textColor);

        ColorFilter colorFilter = SkinHelper.getContextColorFilter(getContext());
        coverImage.setColorFilter(colorFilter);
        smallCoverImage.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
        listenIcon.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
    }

    /**
     * Static map from cover URL to dominant colour, shared by all tiles. The shown code only ever
     * adds entries, so repeat binds of a URL skip the palette work.
     */
    private static Map<String, Integer> dominantColorCache = new ConcurrentHashMap<>();

    /**
     * Increases on every setBookData call, so a background computed for an earlier bind is not
     * applied after the view has been bound again.
     */
    private int bindGeneration;

    public void setBookData(
            String bookName,
            String coverUrl,
            boolean hasAudio,
            BookType type,
            boolean hasRecommendBook,
            boolean isSelected) {
        boolean isLocalBook = type == BookType.LOCAL;
        boolean isWebBook = type == BookType.WEB_NOVEL;
        boolean isCloudDrive = type == BookType.CLOUD_DRIVE;
        boolean isHimalayaBook = type == BookType.HIMALAYA;
        boolean isPodcasterBook = type == BookType.PODCAST;
        boolean isAiHistoryBook = type == BookType.AI_HISTORY;
        // A web novel counts as having no cover when its URL is empty or is contained in the fixed
        // default-cover address. Such books show the title and the novel placeholder.
        boolean isWebNovelNoCover = isWebBook && (TextUtils.isEmpty(coverUrl) || "https://image.uc.cn/s/uae/g/62/novel/bookshelf_cover_default.png".contains(coverUrl));
        Drawable defaultDrawable;
        String imageUrl;
        // These types pass a null URL, so the loader shows only the novel placeholder and the
        // audio tint path is never reached.
        if (isCloudDrive || isLocalBook || isWebNovelNoCover) {
            defaultDrawable = defaultNovelCoverDrawable;
            imageUrl = null;
        } else {
            defaultDrawable = FeatureSwitch.isEnabled() ? defaultCoverDrawable : loadingDrawable;
            imageUrl = coverUrl;
        }
        // Audio types swap in the small cover and a background gradient in place of the full cover
        // and foreground.
        boolean isAudio = isHimalayaBook || isPodcasterBook || isAiHistoryBook;

        int radius = getRadiusPx();
        coverImage.setRadius(radius);
        coverForeground.setRadius(radius);

        ImageView targetImageView = isAudio ? smallCoverImage : coverImage;

        setViewVisible(coverImage, !isAudio);
        setViewVisible(coverForeground, !isAudio);
        setViewVisible(smallCoverImage, isAudio);
        // Non-audio books clear the background, so a gradient left by an earlier audio bind does
        // not show through.
        setBackground(isAudio ? getDefaultBackgroundDrawable() : null);

        targetImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Token for this bind. The callbacks below compare it with bindGeneration before touching
        // the background.
        int bindToken = ++bindGeneration;
        ServiceLocator.get(AdService.class).loadCached(
                getContext(), imageUrl, targetImageView, defaultDrawable, (drawable, url) -> {
                    // Tinting needs a loaded drawable, an audio type and a non-empty URL to use as
                    // the cache key.
                    if (drawable != null && isAudio && !TextUtils.isEmpty(imageUrl)) {
                        Integer cachedColor = TextUtils.isEmpty(imageUrl) ? null :
                                dominantColorCache.get(imageUrl);
                        if (cachedColor != null) {
                            int dominantColor = cachedColor;
                            float[] hsl = new float[3];
                            ColorUtils.colorToHSL(dominantColor, hsl);
                            // Saturation is forced to 0.1 and lightness to 0.6, then 0.45, keeping
                            // only the hue. For pure red this gives a start of roughly
                            // RGB(163,143,143) and an end of roughly RGB(126,103,103).
                            hsl[1] = 0.1f;
                            hsl[2] = 0.6f;
                            int startColor = ColorUtils.HSLToColor(hsl);
                            hsl = new float[3];
                            ColorUtils.colorToHSL(dominantColor, hsl);
                            hsl[1] = 0.1f;
                            hsl[2] = 0.45f;
                            int endColor = ColorUtils.HSLToColor(hsl);
                            // The gradient is applied through TrackerService.post. The token check
                            // drops it if setBookData ran again since this bind.
                            ServiceLocator.get(TrackerService.class).post(() -> {
                                if (bindToken == bindGeneration) {
                                    setBackground(SkinHelper.createRoundedGradient(startColor, endColor,
                                            0, 0, getRadiusPx(), GradientDrawable.Orientation.TOP_BOTTOM));
                                }
                            });
                        } else {
                            // On a cache miss the drawable is turned into a bitmap and analysed
                            // with Palette. Any failure along the way leaves the grey default
                            // background.
                            ServiceLocator.get(TrackerService.class).postPair(
                                    () -> {
                                        try {
                                            Bitmap bitmap = RoundBackground.toBitmap(drawable);
                                            if (bitmap == null) {
                                                return;
                                            }
                                            // Palette.Builder.generate computes the swatches
                                            // asynchronously and calls back with the result. A
                                            // missing dominant swatch leaves the background
                                            // unchanged.
                                            new Palette.Builder(bitmap).generate(palette -> {
                                                if (palette == null || palette.getDominantSwatch() == null) {
                                                    return;
                                                }
                                                // The colour is stored before use, so the next bind
                                                // of this URL takes the cached branch above.
                                                Integer dominantColor = palette.getDominantSwatch().getRgb();
                                                if (!TextUtils.isEmpty(imageUrl)) {
                                                    dominantColorCache.put(imageUrl, dominantColor);
                                                }
                                                float[] hsl = new float[3];
                                                ColorUtils.colorToHSL(dominantColor, hsl);
                                                hsl[1] = 0.1f;
                                                hsl[2] = 0.6f;
                                                int startColor = ColorUtils.HSLToColor(hsl);
                                                hsl = new float[3];
                                                ColorUtils.colorToHSL(dominantColor, hsl);
                                                hsl[1] = 0.1f;
                                                hsl[2] = 0.45f;
                                                int endColor = ColorUtils.HSLToColor(hsl);
                                                ServiceLocator.get(TrackerService.class).post(() -> {
                                                    if (bindToken == bindGeneration) {
                                                        setBackground(SkinHelper.createRoundedGradient(startColor, endColor,
                                                                0, 0, getRadiusPx(), GradientDrawable.Orientation.TOP_BOTTOM));
                                                    }
                                                });
                                            });
                                        } catch (Throwable ignored) {

                                        }
                                    },
                                    null
                            );
                        }
                    }
                    // A web book whose real cover URL produced no drawable falls back to showing
                    // its title over the placeholder.
                    if (drawable == null && isWebBook && !TextUtils.isEmpty(coverUrl) && !"https://image.uc.cn/s/uae/g/62/novel/bookshelf_cover_default.png".contains(coverUrl)) {
                        setViewVisible(bookNameView, true);
                    }
                });

        bookNameView.setText(bookName);
        // Besides this rule, the load callback above can reveal the title later for a web book
        // whose cover failed.
        setViewVisible(bookNameView, isLocalBook || isWebNovelNoCover || isCloudDrive);

        // Audio types already carry the top-left audio badge, so the listen icon is suppressed for
        // them even when hasAudio is true.
        hasAudio = hasAudio && !isAudio;
        setViewVisible(listenIcon, hasAudio);

        // The type badge's image is set even when an ignore flag hides it, so clearing the flag
        // later only needs a rebind.
        if (isLocalBook) {
            if (!ignoreLocalIcon) {
                typeIcon.setVisibility(View.VISIBLE);
            } else {
                typeIcon.setVisibility(View.GONE);
            }
            typeIcon.setImageResource(localTypeIconRes);
        } else if (isCloudDrive) {
            if (!ignoreCloudIcon) {
                typeIcon.setVisibility(View.VISIBLE);
            } else {
                typeIcon.setVisibility(View.GONE);
            }
            typeIcon.setImageResource(cloudTypeIconRes);
        } else if (isWebBook) {
            if (!ignoreWebIcon) {
                typeIcon.setVisibility(View.VISIBLE);
            } else {
                typeIcon.setVisibility(View.GONE);
            }
            typeIcon.setImageResource(webTypeIconRes);
        } else {
            typeIcon.setVisibility(View.GONE);
        }

        // The change-source badge needs a web book with a recommendation and is always hidden in
        // select mode.
        setViewVisible(operateLayout, !selectMode && isWebBook && hasRecommendBook);
        operateIcon.setImageResource(changeSourceIconRes);

        // Shown for every book while select mode is on. Its checked or unchecked image is chosen
        // by setSelectModeIcon below.
        setViewVisible(selectIcon, selectMode);

        // AI 对话历史的左上角标记和其他不同
        boolean isLeftTopAudio = isHimalayaBook || isPodcasterBook || isAiHistoryBook;
        setViewVisible(leftTopAudioIcon, isLeftTopAudio);
        // AI history uses its own top-left icon, while Himalaya and podcast books share the audio
        // icon.
        if (type == BookType.AI_HISTORY) {
            leftTopAudioIcon.setImageResource(aiTalkIconRes);
        } else if (isHimalayaBook || isPodcasterBook) {
            leftTopAudioIcon.setImageResource(leftTopAudioIconRes);
        }

        // Runs after the visibility updates and picks the select icon only when selectMode is on.
        setSelectModeIcon(isSelected);
        // Reloads the statics if the night mode changed and reapplies colours for the newly bound
        // images.
        refreshSkin();
    }

    /**
     * 根据标志位确定书籍类型后设置数据
     *
     * @param bookName          书名
     * @param coverUrl          封面Url
     * @param hasAudio          是否有听书
     * @param isLocalBook       是否本地书
     * @param isWebBook         是否网络书
     * @param hasRecommendBook  是否是换源
     * @param isSelected        是否选中
     */
    public void setBookDataByFlags(
            String bookName,
            String coverUrl,
            boolean hasAudio,
            boolean isLocalBook,
            boolean isWebBook,
            boolean hasRecommendBook,
            boolean isSelected) {
        // Local takes priority when both flags are set. With neither flag set, the type is NORVEZA.
        BookType type = BookType.NORVEZA;
        if (isLocalBook) {
            type = BookType.LOCAL;
        } else if (isWebBook) {
            type = BookType.WEB_NOVEL;
        }

        // All layout and badge logic lives in setBookData. This method only turns the flags into a
        // BookType.
        setBookData(bookName, coverUrl, hasAudio, type, hasRecommendBook, isSelected);
    }
}
