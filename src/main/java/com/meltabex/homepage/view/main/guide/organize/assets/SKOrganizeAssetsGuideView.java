/*
 * Shows a card that offers to organize a group of similar images, with a stacked preview of up to
 * three thumbnails, a count label and sort, cancel and close buttons. The constructor builds the
 * rounded, outlined background and wires the buttons once. setSameCategoryAssetsData then fills
 * the card and makes it visible, and stores the data that the button handlers later read. Sort
 * forwards that data to the listener set through setListener. Cancel and close collapse the card
 * through hide(true) and record a stat event on a background thread.
 */
package com.meltabex.homepage.view.main.guide.organize.assets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import glide.GlideRequestManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.model.SimilarAssetsData;
import com.meltabex.ui.SKRoundCornerImageView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;
import java.util.List;

import statparams.CommonStatParams;

import service.ImagePathService;
import service.ServiceManager;

import ui.drawable.ShapeDrawables;

import util.DimenUtil;

import guideassets.OrganizeAssetsGuideView;
import guideassets.OrganizeAssetsListener;

public class SKOrganizeAssetsGuideView extends LinearLayout implements OrganizeAssetsGuideView {
    /**
     * Receives the stacked thumbnails, and is rebuilt from scratch on every data update.
     */
    private final FrameLayout imageContent;
    /**
     * Holds the single count label, which is also rebuilt on every data update.
     */
    private final FrameLayout countContainer;
    private final TextView subTitle;
    /**
     * The card body. It carries the rounded background and is faded to alpha 0 when hide animates.
     */
    private final View content;

    private OrganizeAssetsListener listener;
    /**
     * Stays null until valid data arrives; each button handler checks it before use.
     */
    private SimilarAssetsData assetsData;

    public SKOrganizeAssetsGuideView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.layout_merge_file_guide, this);
        imageContent = findViewById(R.id.ll_image_content);
        countContainer = findViewById(R.id.ll_image_count);
        subTitle = findViewById(R.id.tv_sub_title);

        content = findViewById(R.id.ll_content);
        // Clips the decoded background into a same-sized bitmap with 12dp rounded corners by
        // painting a round rect through a clamped shader of the original.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_merge_guide_bg);
        Paint paint = new Paint();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        RectF rectF = new RectF(0, 0, w, h);
        Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        canvas.drawRoundRect(rectF, ResourceUtil.convertDipToPixels(12), ResourceUtil.convertDipToPixels(12), paint);
        
        // The 1dp mostly transparent black outline uses the same 12dp radius so it follows the
        // clipped bitmap's edge when layered on top of it.
        GradientDrawable stroke = new GradientDrawable();
        stroke.setStroke(DimenUtil.dpToPx(1),
                Color.parseColor("#0A000000"));
        stroke.setCornerRadius(DimenUtil.dpToPx(12));
        
        Drawable[] layers = {
                new BitmapDrawable(roundBitmap),
                stroke
        };
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        content.setBackground(layerDrawable);

        // The cast requires the content view's parent in the inflated layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.topMargin = 0;
        content.setLayoutParams(params);

        TextView btnSort = findViewById(R.id.btn_sort);
        btnSort.setBackground(ShapeDrawables.createRoundRect(0xFF0D53FF, 8));
        // Does nothing until both a listener and enabled data have been supplied.
        btnSort.setOnClickListener(v -> {
            if (listener != null && assetsData != null) {
                listener.onSortClick(assetsData);
            }
        });

        TextView btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setBackground(ShapeDrawables.createRoundRect(0x1A0D53FF, 8));
        btnCancel.setOnClickListener(v -> {
            // The card starts collapsing first, and the stat work is handed to ThreadManager so
            // the click returns at once.
            hide(true);

            ThreadManager.execute(() -> {
                // Reads the field when the task runs, so it sees whatever data is current at that
                // moment.
                if (assetsData != null) {
                    int subFileCnt = assetsData.getSubFileCnt();

                    // Copies the common parameters into a new map so the shared map is not
                    // changed, then adds the entry and the picture count.
                    HashMap<String, String> stat = new HashMap<>(CommonStatParams.getCommonParams());
                    stat.put("entry", "visual");
                    stat.put("picture_number", String.valueOf(subFileCnt));
                    StatAgent.onEvent(StatEvent.ofWithArg(
                            "quark_scan_king", "album_sniffer_cancel_click", StrUtil.concat4("visual", "scan_king", "cancel", "click"), "visual"), stat);
                }
            });
        });

        View close = findViewById(R.id.iv_merge_close);
        close.setOnClickListener(v -> {
            hide(true);
            // Same reporting as cancel, but with the close event name.
            ThreadManager.execute(() -> {
                if (assetsData != null) {
                    int subFileCnt = assetsData.getSubFileCnt();

                    HashMap<String, String> stat = new HashMap<>(CommonStatParams.getCommonParams());
                    stat.put("entry", "visual");
                    stat.put("picture_number", String.valueOf(subFileCnt));
                    StatAgent.onEvent(StatEvent.ofWithArg(
                            "quark_scan_king", "album_sniffer_close_click", StrUtil.concat4("visual", "scan_king", "close", "click"), "visual"), stat);
                }
            });
        });

        View guideArrow = findViewById(R.id.iv_guide_arrow);
        guideArrow.setVisibility(View.GONE);

        View view = findViewById(R.id.main_content);
        view.setPadding(0, DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10));
    }

    /**
     * Loads without disk caching or fade animation. Any exception from Glide is swallowed, so a
     * failed load just leaves the thumbnail empty.
     */
    private void loadImage(ImageView imageView, String url) {
        try {
            ((GlideRequestManager) Glide.with(imageView))
                    .asBitmap()
                    .dontAnimate()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public View getView() {
        // Returns this view itself, so the caller adds it to its own hierarchy.
        return this;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void hide(boolean animate) {
        // Without animation, the card is hidden at once and its height is left untouched.
        if (!animate) {
            setVisibility(View.GONE);
            return;
        }

        // Content vanishes immediately, while the outer view's height shrinks over 250ms from its
        // current measured height to 0.
        content.setAlpha(0);

        // Saves the declared layout height, often a constant such as WRAP_CONTENT, so it can be
        // restored once the card is gone.
        final int originalHeight = getLayoutParams().height;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getHeight(), 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();

                // The cast requires this view's parent to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.height = height;
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restoring the saved height after GONE lets the next setSameCategoryAssetsData
                // show the card at full size instead of at 0.
                setVisibility(View.GONE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.height = originalHeight;
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(250);
        valueAnimator.start();
    }

    @Override
    public void setListener(OrganizeAssetsListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSameCategoryAssetsData(SimilarAssetsData data) {
        // Null or disabled data is ignored, leaving the current visibility and the stored data
        // unchanged.
        if (data == null || !data.isEnable()) {
            return;
        }
        assetsData = data;

        setVisibility(View.VISIBLE);
        // Undoes the alpha 0 left by an earlier animated hide.
        content.setAlpha(1);
        subTitle.setText(String.format(ResourceUtil.getString(R.string.SKOrganizeAssetsGuideView_351a0815), data.getSubFileCnt()));

        List<String> imgs = data.getImagePreviewUrl();
        int subFileCnt = data.getSubFileCnt();

        // imageContent
        {
            imageContent.removeAllViews();
            // The thumbnails grow by 6dp each and move 6dp further from the right, so the largest
            // ends at 74dp. With three images the sizes are 62, 68 and 74dp, the corners are 6, 7
            // and 8dp, and the right margins are 0, 6 and 12dp. With one image it is 74dp with an
            // 8dp corner. With no images nothing is added.
            int showCount = Math.min(imgs.size(), 3);
            int startDp = 74 - 6 * (showCount - 1);
            int startCornerDp = 8 - (showCount - 1);
            int start = DimenUtil.dpToPx(startDp);
            int startCorner = DimenUtil.dpToPx(startCornerDp);
            int rightMargin = 0;
            // Later children are drawn on top in a FrameLayout, so each larger thumbnail covers
            // the smaller ones behind it.
            for (int i = 0; i < Math.min(imgs.size(), 3); i++) {
                FrameLayout frameParent = new FrameLayout(getContext());
                SKRoundCornerImageView img = new SKRoundCornerImageView(getContext());
                img.setBorderEnabled(true);
                img.setBorderColor(0xFFF0F0F0);
                img.setBorderWidth(DimenUtil.dpToPx(1));
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setCornerRadius(startCorner, startCorner);
                frameParent.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // Overlays a translucent dark mask on every thumbnail.
                View viewMask = new View(getContext());
                viewMask.setBackground(ShapeDrawables.createRoundRect(0x33000000, 8));
                frameParent.addView(viewMask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                FrameLayout.LayoutParams flLayoutCount = new FrameLayout.LayoutParams(start, start);
                // Anchors every thumbnail bottom-right, so the margins alone produce the leftward
                // stagger.
                flLayoutCount.gravity = Gravity.END | Gravity.BOTTOM;
                flLayoutCount.rightMargin = rightMargin;
                imageContent.addView(frameParent, flLayoutCount);
                start += DimenUtil.dpToPx(6);
                startCorner += DimenUtil.dpToPx(1);
                rightMargin += DimenUtil.dpToPx(6);

                String url = imgs.get(i);
                // Ask for a local image path first; fall back to the preview url
                JSONObject request = new JSONObject();
                request.put("url", url);
                // The callback captures this iteration's img and url, so each answer loads into
                // its own thumbnail.
                ServiceManager.getService(ImagePathService.class).requestImagePath(request, result -> {
                    if (result == null) {
                        loadImage(img, url);
                        return;
                    }
                    String imagePath = result.getJSONObject("data").getString("imagePath");
                    if (!TextUtils.isEmpty(imagePath)) {
                        loadImage(img, imagePath);
                    } else {
                        loadImage(img, url);
                    }
                });
            }
        }


        // countContainer
        {
            countContainer.removeAllViews();
            TextView textView = new TextView(getContext());
            textView.setTextColor(0xFFFFFFFF);
            textView.setText(String.format(ResourceUtil.getString(R.string.SKOrganizeAssetsGuideView_947b85f2), subFileCnt));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setGravity(Gravity.CENTER);
            // The label is 74dp square, the same as the largest thumbnail size.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(74), DimenUtil.dpToPx(74));
            layoutParams.gravity = Gravity.START;
            // Shifts the label 6dp right only when the count is exactly 2.
            layoutParams.leftMargin = subFileCnt == 2 ? DimenUtil.dpToPx(6) : 0;
            countContainer.addView(textView, layoutParams);
        }
    }
}
