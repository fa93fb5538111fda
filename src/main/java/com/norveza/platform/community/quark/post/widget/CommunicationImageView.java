/*
 * Shows one post image as a rounded, clipped tile with an optional "+N" badge, loading the
 * thumbnail through AdService and following the active skin. setImageInfo ignores null and
 * repeated image ids, can resize the tile to one of three aspect shapes computed from the screen
 * width, then loads with a centered placeholder and switches to center-crop on success. A failed
 * load is reported to ProblemReportApi when that service is available. Skin listeners are
 * registered between attach and detach, and each update restyles the badge background and the
 * image's color filter.
 */
package com.norveza.platform.community.quark.post.widget;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.framework.api.ProblemReportApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Md5Utils;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;

import locator.ServiceLocator;
import util.ScreenUtil;
import app.service.api.AdService;

public class CommunicationImageView extends FrameLayout implements b60.SkinAware {
    private ImageView imageView;

    private TextView countText;

    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available; 95 dp is the smallest tile width used in the fitting math.
     */
    private int minSize = (int) ScreenUtil.dpToPx(getContext(), 95f);

    private ImageInfo imageInfo;

    private boolean fitRectangle;

    /**
     * Gap between tiles in pixels (4 dp), set in every constructor before initView.
     */
    private int spacing;

    public CommunicationImageView(@NonNull Context context) {
        super(context);
        spacing = DensityUtils.dip2px(getContext(), 4f);
        initView(context);
    }

    public CommunicationImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        spacing = DensityUtils.dip2px(getContext(), 4f);
        initView(context);
    }

    public CommunicationImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = DensityUtils.dip2px(getContext(), 4f);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.qk_topic_view_post_image_item, this);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Corner radius is 8 dp; with clipToOutline below, both the image and the badge
                // are clipped to this rounded rectangle.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        DensityUtils.dip2px(context, 8f));
            }
        });
        setClipToOutline(true);
        imageView = findViewById(R.id.image);
        countText = findViewById(R.id.count_text);
    }

    public void setExtraCount(boolean isExtra, int count) {
        if (isExtra) {
            // The count is shown as given, so 3 gives "+3"; false hides the badge without leaving
            // space.
            countText.setText("+" + count);
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        onSkinUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Applies to every inflated child, including the badge, so VISIBLE here can reshow a badge
     * that setExtraCount hid.
     */
    public void setChildrenVisible(int visible) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible);
        }
    }

    /**
     * Read only in setImageInfo, so set it before the image is bound; a repeat call with the same
     * image id does not reapply it.
     */
    public void setFitRectangleShape(boolean fitRectangle) {
        this.fitRectangle = fitRectangle;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        if (imageInfo == null) {
            return;
        }
        // Images compare by id only; the new info is stored before loading starts, so a later call
        // with the same id never reloads.
        if (this.imageInfo != null
                && TextUtils.equals(this.imageInfo.getImgId(), imageInfo.getImgId())) {
            return;
        }
        this.imageInfo = imageInfo;
        String thumbnailImgUrl = imageInfo.getThumbnailUrl();
        int width = imageInfo.getWidth();
        int height = imageInfo.getHeight();
        // A missing dimension becomes 1x1, which the shape test below treats as square.
        if (width == 0 || height == 0) {
            width = 1;
            height = 1;
        }

        if (fitRectangle) {
            // 如果需要适配更大的宽高，计算当前进行一行的item的大小
            int viewWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 40f);
            // Example at density 3 on a 1080 px screen: viewWidth is 1080 - 120 = 960, spacing 12,
            // minSize 285, so (960 + 12) / (285 + 12) = 3 columns and itemWidth = 972 / 3 - 12 =
            // 312.
            int count = Math.max((viewWidth + spacing) / (minSize + spacing), 1);
            int itemWidth = (viewWidth + spacing) / count - spacing;
            // Uses the existing layout params, so the view must already have them when
            // fitRectangle is on.
            ViewGroup.LayoutParams params = getLayoutParams();
            // With itemWidth 312, images 4:3 or wider get 416 x 312, images 3:4 or taller get 312
            // x 416, and anything in between gets 312 x 312.
            if (width >= (height * 4f) / 3f) {
                params.width = itemWidth * 4 / 3;
                params.height = itemWidth;
            } else if (width <= (height * 3f) / 4f) {
                params.width = itemWidth;
                params.height = itemWidth * 4 / 3;
            } else {
                params.width = itemWidth;
                params.height = itemWidth;
            }
            requestLayout();
        }

        AdService adService = ServiceLocator.requireService(AdService.class);
        // Exceptions thrown while setting up or starting the load are swallowed, and imageInfo
        // keeps the new value.
        try {
            // Centered scale suits the placeholder; center-crop is set only once a drawable
            // arrives.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            Drawable placeholder = getResources().getDrawable(R.drawable.topic_image_loading);
            adService.loadCached(getContext(), thumbnailImgUrl, imageView, placeholder, (drawable, message) -> {
                if (drawable == null) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER);

                    // Fetched with getService and skipped when it returns null, so failures go
                    // unreported without the service.
                    ProblemReportApi problemReportApi = ServiceLocator.getService(ProblemReportApi.class);
                    if (problemReportApi != null) {
                        String stackTrace = "图片加载失败";
                        HashMap<String, String> formData = new HashMap<>();
                        formData.put("stackFunc", stackTrace);
                        formData.put("stackHash", Md5Utils.stringMd5(stackTrace, false));
                        // Uses the captured parameter, so the report describes the image this load
                        // was for even if another one was bound since.
                        formData.putAll(imageInfo.toMap());
                        if (!TextUtils.isEmpty(message)) {
                            // Colons and newlines are stripped from the message before it is
                            // added.
                            String noDelimit = message.replaceAll("[:\\n]", "");
                            formData.put("errorMsg", noDelimit);
                        }
                        problemReportApi.report("CLIENT_CAUSE",
                                "COMMUNITY", formData, new Throwable());
                    }
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSkinUpdate() {
        if (countText != null) {
            // The badge background is rebuilt from SkinHelper's round-rect drawable on every skin
            // update.
            Drawable drawable = SkinHelper.createRoundRectDrawable(
                    0x33000000,
                    DensityUtils.dip2px(getContext(), 12f),
                    0,
                    DensityUtils.dip2px(getContext(), 8f),
                    0);
            countText.setBackground(drawable);
        }

        if (imageView != null) {
            // The color filter comes from the context's skin, so the image tint changes with the
            // theme.
            imageView.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
        }
    }
}
