/*
 * Builds an abstract preview tile. It stacks a full-size preview image, a hidden delete control at
 * the top-left, crop and replace icon-text buttons at the top-right, and a loading overlay, in
 * that order, so later children draw over earlier ones. The constructor calls the subclass hooks
 * getItemLayoutParam, createPreviewImageView and getIconBtnMargin while it builds these children,
 * then calls initContentViews once they all exist. Because these hooks run from the superclass
 * constructor, a subclass's own field initializers have not run yet when they execute.
 * setPreviewImageCacheId turns a cache id into a file path through CacheManager and passes it to
 * the subclass's loadPreviewImage.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.WindowLoadingView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import util.StringUtils2;
import util.DimenUtil;

public abstract class BaseScreenPreviewItemView extends FrameLayout {
    protected ImageView previewImage;
    protected FrameLayout replaceButton;
    protected FrameLayout cropButton;
    protected FrameLayout deleteContainer;
    protected WindowLoadingView loadingView;

    public BaseScreenPreviewItemView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        // 容器本体
        FrameLayout.LayoutParams previewItemLayoutParam = getItemLayoutParam();
        // The tile's size and margins come from the subclass, and the hook runs before any
        // subclass field is initialized.
        setLayoutParams(previewItemLayoutParam);
        previewImage = createPreviewImageView(context);
        {
            FrameLayout.LayoutParams previewImageParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            previewImageParam.gravity = Gravity.CENTER;
            addView(previewImage, previewImageParam);
            // CENTER_CROP fills the whole tile and trims whatever overflows, so images of any
            // aspect leave no empty bands.
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // 删除按钮
        deleteContainer = new FrameLayout(context);
        // The container is the 24dp icon plus getIconBtnMargin on each side. For example, if
        // dpToPx(24f) is 72 and the margin is 8, the container is 88 by 88 pixels, which enlarges
        // the touch area while the icon stays centered.
        FrameLayout.LayoutParams deleteContainerParam = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(24f) + getIconBtnMargin() * 2, DimenUtil.dpToPx(24f) + getIconBtnMargin() * 2);
        deleteContainerParam.gravity = Gravity.TOP | Gravity.LEFT;
        addView(deleteContainer, deleteContainerParam);
        ImageButton deleteButton = new ImageButton(context);
        FrameLayout.LayoutParams deleteButtonParam = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        deleteButtonParam.gravity = Gravity.CENTER;
        int deletePadding = DimenUtil.dpToPx(4f);
        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The button does not take taps, so touches fall through to deleteContainer, which holds
        // the click listener and the larger hit area.
        deleteButton.setClickable(false);
        deleteButton.setPadding(deletePadding, deletePadding, deletePadding, deletePadding);
        deleteButton.setImageDrawable(ResourceUtil.getDrawable("screen_preview_delete_white.png"));
        int bgRadius = DimenUtil.dpToPx(6f);
        deleteButton.setBackground(ResourceUtil.createRoundedBackground(bgRadius, bgRadius, bgRadius, bgRadius, 0x64333333));
        deleteContainer.addView(deleteButton, deleteButtonParam);
        // The delete control starts hidden.
        deleteContainer.setVisibility(GONE);
        // 修改按钮
        String string = ResourceUtil.getString(R.string.sk_adjust);
        cropButton = new ScreenIconTextBtn(context, string, "screen_preview_crop_white.png");
        ViewGroup.LayoutParams params = cropButton.getLayoutParams();
        // The cast works because ScreenIconTextBtn sets FrameLayout.LayoutParams on itself, and
        // addView without params keeps that object, so the margins and gravity set here are the
        // ones used.
        FrameLayout.LayoutParams param = (LayoutParams) params;
        param.topMargin = DimenUtil.dpToPx(4f);
        param.rightMargin = DimenUtil.dpToPx(14f);

        param.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(cropButton);

        String string1 = ResourceUtil.getString(R.string.sk_replace);
        replaceButton = new ScreenIconTextBtn(context, string1, "screen_preview_replace_white.png");
        ViewGroup.LayoutParams params1 = replaceButton.getLayoutParams();
        FrameLayout.LayoutParams param1 = (LayoutParams) params1;
        param1.topMargin = DimenUtil.dpToPx(4f);
        // The crop button is 54dp wide with a 14dp right margin, so it spans 14dp to 68dp from the
        // right edge. A 76dp margin places replace just left of it with an 8dp gap.
        param1.rightMargin = DimenUtil.dpToPx(76f);

        param1.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(replaceButton);


        // loading
        {
            Context context1 = getContext();
            loadingView = new WindowLoadingView(context1);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            loadingView.setLoadingText(ResourceUtil.getString(R.string.screen_preview_loading_tip));
            loadingView.setBackgroundColor(Color.TRANSPARENT);
            loadingView.setLoadingTextSize(12);
            // INVISIBLE keeps the overlay measured and laid out but not drawn. Being added last,
            // it covers every other child when shown.
            loadingView.setVisibility(View.INVISIBLE);

            addView(loadingView, lp);
        }

        // These calls run after all base children exist, so subclass code can use previewImage,
        // the buttons and loadingView.
        initContentViews();
        initEvent();
    }

    /**
     * Both buttons toggle together, and each one also records the same boolean as its view tag.
     */
    public void setIconShowStatus(boolean show) {
        cropButton.setVisibility(show ? VISIBLE : GONE);
        cropButton.setTag(show);
        replaceButton.setVisibility(show ? VISIBLE : GONE);
        replaceButton.setTag(show);
    }

    private void initEvent() {
        setOnClickListener((view -> {

        }));

        cropButton.setOnClickListener((v) -> {

        });

        deleteContainer.setOnClickListener((v -> {
        }));

        replaceButton.setOnClickListener((view) -> {

        });
    }

    /**
     * A null or empty id returns at once and leaves the current image unchanged. If the entry is
     * missing or is neither entry type, realPath stays null, and the empty check below also
     * returns without loading.
     */
    public void setPreviewImageCacheId(String imgCacheId) {
        if (TextUtils.isEmpty(imgCacheId)) {
            return;
        }

        CacheManager cacheManager = CacheManager.getInstance();
        CacheEntry2 cacheEntry2 = cacheManager.getCache().getEntry(imgCacheId);
        String realPath = null;
        if (cacheEntry2 instanceof CacheEntry2.ImageCacheEntry) {
            realPath = ((CacheEntry2.ImageCacheEntry) cacheEntry2).getPath();
        } else if (cacheEntry2 instanceof CacheEntry2.CacheEntry) {
            realPath = ((CacheEntry2.CacheEntry) cacheEntry2).getPath();
        }
        if (StringUtils2.isEmpty(realPath)) {
            return;
        }

        loadPreviewImage(realPath);
    }

    protected abstract FrameLayout.LayoutParams getItemLayoutParam();

    protected abstract ImageView createPreviewImageView(Context context);

    /**
     * Receives a non-empty file path resolved from the cache.
     */
    protected abstract void loadPreviewImage(String path);

    protected abstract void initContentViews();

    /**
     * The value is in pixels, is added on each side of the 24dp delete icon, and is read during
     * construction.
     */
    protected abstract int getIconBtnMargin();

    public void setPreviewSubItemListener(PreviewSubItemListener listener) {

    }
}
