/*
 * Shows a dismissible guide card that previews up to three photos from a FileCopyResult, with a
 * subtitle and either a count badge or a looping animation, and passes the result to a
 * GuideViewListener when the sort button is tapped. The constructor inflates the layout, builds
 * the rounded background and wires the sort, cancel and close buttons. setSameCategoryPhotoData
 * then fills the thumbnails and subtitle, and calls showCount for the badge. dismiss either hides
 * the view at once or collapses its height over 250 ms, and the next setSameCategoryPhotoData
 * cancels that collapse and restores height, alpha and visibility. Each method first asks the
 * instrumentation hook, and when the hook reports support for that method's key, its dispatch
 * replaces the method body.
 */
package com.meltabex.homepage.view.main.guide.organize.photo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.ContentUris;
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
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.meltabex.ui.SKRoundCornerImageView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.imagepicker.ImageGridAdapter;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.util.FileCopyDataBean;
import com.alrivik.feature.study.main.util.FileCopyResult;
import com.alrivik.feature.study.main.util.SnifferImageManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.HashMap;
import java.util.List;

import statparams.CommonStatParams;

import util.DimenUtil;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import io.reactivex.Single;

import guidephoto.GuideView;
import guidephoto.GuideViewListener;

import glide.GlideRequestManager;

import appcontext.AppContextHolder;

import ui.drawable.ShapeDrawables;

public class SKOrganizePhotoGuideView extends LinearLayout implements GuideView {
    /**
     * Static hook read at the top of each method. When InstrumentAPI.support accepts it for the
     * method's key, the local body is skipped and the dispatch result is used instead.
     */
    private static transient ISurgeon $surgeonFlag;
    private final FrameLayout contentImageContainer;
    private final FrameLayout countContainer;
    private final TextView subTitleView;
    private final View arrowView;
    private final View contentView;
    /**
     * Last data accepted by setSameCategoryPhotoData. The button handlers read it, including from
     * background threads, and incoming data is compared with it to decide whether the thumbnails
     * are rebuilt.
     */
    private FileCopyResult photoData;
    private GuideViewListener listener;
    /**
     * Collapse animator of the latest animated dismiss. Its end listener acts only while it is
     * still this value, so clearing the field before cancelling stops a cancelled collapse from
     * hiding the view.
     */
    private ValueAnimator dismissAnimator;
    /**
     * Layout height captured before the first animated collapse and restored when new data
     * arrives. It may be a constant such as WRAP_CONTENT rather than a pixel size, and it is
     * restored as it was.
     */
    private int heightBeforeDismiss;
    /**
     * Set once per collapse, so a second animated dismiss does not overwrite heightBeforeDismiss
     * with a partly collapsed height that the animator has already written.
     */
    private boolean heightSaved;

    public SKOrganizePhotoGuideView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_merge_file_guide, this);

        contentImageContainer = findViewById(R.id.ll_image_content);
        countContainer = findViewById(R.id.ll_image_count);
        subTitleView = findViewById(R.id.tv_sub_title);
        arrowView = findViewById(R.id.iv_guide_arrow);
        contentView = findViewById(R.id.ll_content);

        Drawable bgDrawable;
        ISurgeon surgeon = $surgeonFlag;
        // With key 5 supported, the hook supplies the background; otherwise it is built from the
        // resource image below.
        if (InstrumentAPI.support(surgeon, "5")) {
            bgDrawable = (Drawable) surgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            // Copies the decoded image into an ARGB_8888 bitmap of the same size through a clamped
            // shader. Only a rounded rect with 12dp corners is painted, so the corners stay
            // transparent.
            Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_merge_guide_bg);
            Paint paint = new Paint();
            float w = sourceBitmap.getWidth();
            float h = sourceBitmap.getHeight();
            RectF roundRect = new RectF(0, 0, w, h);
            float borderRadius = ResourceUtil.dpToPx(12);
            Bitmap roundBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundBitmap);
            BitmapShader bitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
            canvas.drawRoundRect(roundRect, borderRadius, borderRadius, paint);

            // Layered above the rounded bitmap: a 1dp stroke with matching 12dp corners and no
            // fill, so the bitmap shows through inside the border.
            GradientDrawable backgroundRectDrawable = new GradientDrawable();
            backgroundRectDrawable.setStroke(DimenUtil.dpToPx(1f), Color.parseColor("#0A000000"));
            backgroundRectDrawable.setCornerRadius(DimenUtil.dpToPx(12));
            bgDrawable = new LayerDrawable(new Drawable[]{new BitmapDrawable(roundBitmap), backgroundRectDrawable});
        }
        contentView.setBackground(bgDrawable);
        TextView sortButton = findViewById(R.id.btn_sort);
        Drawable digsDrawable = ShapeDrawables.createRoundRect(0xFF0D53FF, 8);
        sortButton.setBackground(digsDrawable);
        // Does nothing until both a listener and data have been set.
        sortButton.setOnClickListener(v -> {
            if (listener != null && photoData != null) {
                listener.onSortClick(photoData);
            }
        });

        TextView cancelButton = findViewById(R.id.btn_cancel);
        Drawable cancelDigsDrawable = ShapeDrawables.createRoundRect(0x1A0D53FF, 8);
        cancelButton.setBackground(cancelDigsDrawable);
        // Collapses the card with animation, then logs a cancel event off the main thread, with
        // the number of files as picture_number. Nothing is logged if no data with a file list has
        // been set.
        cancelButton.setOnClickListener(v -> {
            dismiss(true);
            ThreadManager.runInBackground(() -> {
                if (photoData != null && photoData.getFileList() != null) {
                    int size = photoData.getFileList().size();
                    HashMap<String, String> statPairs = new HashMap<String, String>(CommonStatParams.getCommonParams());
                    statPairs.put("entry", "visual");
                    statPairs.put("picture_number", String.valueOf(size));
                    StatAgent.onEvent(StatEvent.ofWithArg("quark_scan_king", "asset_consolidation_cancel_click",
                        StrUtil.concat4("visual", "scan_king", "cancel", "click"), "visual"), statPairs);
                }
            });
        });

        // Same flow as cancel, but logs a close event.
        findViewById(R.id.iv_merge_close).setOnClickListener(v -> {
            dismiss(true);
            ThreadManager.runInBackground(() -> {
                if (photoData != null && photoData.getFileList() != null) {
                    int size = photoData.getFileList().size();
                    HashMap<String, String> statPairs = new HashMap<String, String>(CommonStatParams.getCommonParams());
                    statPairs.put("entry", "visual");
                    statPairs.put("picture_number", String.valueOf(size));
                    StatAgent.onEvent(StatEvent.ofWithArg("quark_scan_king", "asset_consolidation_close_click",
                            StrUtil.concat4("visual", "scan_king", "close", "click"), "visual"), statPairs);
                }
            });
        });
    }

    @Override
    public void setSameCategoryPhotoData(FileCopyResult photoData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, photoData});
            return;
        }
        // Null data or a null file list is ignored. The current content, visibility and stored
        // data are left untouched.
        if (photoData == null || photoData.getFileList() == null) {
            return;
        }
        // dismiss(true) zeroes these alphas and the height and hides the view, so new data
        // restores them.
        if (dismissAnimator != null) {
            // The field is nulled before cancel because cancel also fires onAnimationEnd. The
            // identity check there then skips hiding the view and clearing the sniffer images.
            ValueAnimator running = dismissAnimator;
            dismissAnimator = null;
            running.cancel();
        }
        if (heightSaved) {
            heightSaved = false;
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = heightBeforeDismiss;
            setLayoutParams(lp);
        }
        setVisibility(View.VISIBLE);
        contentView.setAlpha(1f);
        arrowView.setAlpha(1f);

        // When all files are selected, the subtitle is formatted with the full file count;
        // otherwise it is a fixed string.
        if (photoData.isAllSelected()) {
            subTitleView.setText(String.format(
                    ResourceUtil.getString(R.string.SKOrganizePhotoGuideView_48bb6203), photoData.getFileList().size()));
        } else {
            subTitleView.setText(ResourceUtil.getString(R.string.SKOrganizePhotoGuideView_5a3cbea4));
        }
        // Thumbnails are rebuilt in every case except one: the previous data was not all-selected
        // and the new data is. In that case only the badge is refreshed and the old thumbnails
        // stay. The first call always rebuilds, because there is no previous data.
        if (this.photoData == null || this.photoData.isAllSelected() || !photoData.isAllSelected()) {
            ISurgeon listSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(listSurgeon, "2")) {
                listSurgeon.surgeon$dispatch("2", new Object[]{this, photoData});
            } else {
                List<FileCopyDataBean> imageList = photoData.getFileList();
                ViewGroup imageContainer = contentImageContainer;
                imageContainer.removeAllViews();
                // Sizes in pixels: fewer images start larger, each further image grows by 6dp
                int extraWidth = DimenUtil.dpToPx(74 - (Math.min(imageList.size(), 3) - 1) * 6);
                int padding = DimenUtil.dpToPx(8 - (Math.min(imageList.size(), 3) - 1));
                int horizontalMargin = 0;
                // Worked sizes: with 3 images, the boxes are 62, 68 and 74dp, with radii 6, 7 and
                // 8dp and right margins 0, 6 and 12dp. With 2 images they are 68 and 74dp; a
                // single image is 74dp with an 8dp radius. Later, larger boxes are added after the
                // earlier ones, so they draw on top. All are anchored bottom-end. The increments
                // are added in pixels, so rounding can differ slightly from the dp figures.
                for (int i = 0; i < Math.min(imageList.size(), 3); i++) {
                    ViewGroup imageGroup = new FrameLayout(getContext());
                    ImageView iv = new SKRoundCornerImageView(getContext());
                    ((SKRoundCornerImageView) iv).setBorderEnabled(true);
                    ((SKRoundCornerImageView) iv).setBorderColor(0xFFF0F0F0);
                    ((SKRoundCornerImageView) iv).setBorderWidth(DimenUtil.dpToPx(1));
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ((SKRoundCornerImageView) iv).setRadius(padding, padding);
                    imageGroup.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // A translucent dark overlay with 8dp corners covers each thumbnail.
                    View mask = new View(getContext());
                    Drawable maskDrawable = ShapeDrawables.createRoundRect(0x33000000, 8);
                    mask.setBackground(maskDrawable);
                    imageGroup.addView(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(extraWidth, extraWidth);
                    layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                    layoutParams.rightMargin = horizontalMargin;
                    imageContainer.addView(imageGroup, layoutParams);

                    horizontalMargin += DimenUtil.dpToPx(6);
                    extraWidth += DimenUtil.dpToPx(6);
                    padding += DimenUtil.dpToPx(1);
                    FileCopyDataBean imageData = imageList.get(i);
                    ISurgeon imageSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(imageSurgeon, "4")) {
                        imageSurgeon.surgeon$dispatch("4", new Object[]{this, iv, imageData});
                    } else {
                        // With key 4 unsupported, the image comes either from the system thumbnail
                        // path or from Glide by its full path.
                        if (ImageGridAdapter.useSystemThumbnail()) {
                            int bitmapWidth = ResourceUtil.screenWidth;
                            long bitmapHeight = DimenUtil.dpToPx(100);

                            // The tag records the path this view expects, and the subscriber
                            // applies a bitmap only while the tag still equals that path.
                            iv.setTag(imageData.getFullPath());
                            Single.just(imageData)
                                    .map(fileCopyDataBean -> {
                                        ContentResolver contentResolver = AppContextHolder.getContentResolver();
                                        Bitmap bitmap = null;
                                        try {
                                            // On Android Q and later, with a resolver, this
                                            // requests a square thumbnail by media id, sized 100dp
                                            // in pixels on each side. Otherwise it uses the older
                                            // MINI_KIND call. Any exception leaves bitmap null and
                                            // falls through to the decode below.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && contentResolver != null) {
                                                bitmap = contentResolver.loadThumbnail(
                                                        ContentUris.withAppendedId(
                                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                fileCopyDataBean.getId()),
                                                        new Size((int) bitmapHeight, (int) bitmapHeight),
                                                        null);
                                            } else {
                                                bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                                        contentResolver,
                                                        fileCopyDataBean.getId(),
                                                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        if (bitmap == null) {
                                            // Because the conditional operator binds more loosely
                                            // than &&, fastDecode is true for a null path.
                                            // Otherwise it is true unless the path ends in .gif or
                                            // .png, in any letter case.
                                            boolean fastDecode = imageData.getFullPath() == null ? true : !imageData.getFullPath().toLowerCase().endsWith(".gif")
                                                    && !imageData.getFullPath().toLowerCase().endsWith(".png");
                                            bitmap = BitmapFactoryUtils.decodeSampledBitmap(
                                                    fileCopyDataBean.getFullPath(), bitmapHeight, fastDecode);
                                        }
                                        // If map returns null, RxJava signals an error instead.
                                        // That error reaches the empty error handler, so the view
                                        // stays blank.
                                        return bitmap;
                                    })
                                    .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(bitmap -> {
                                        if (iv.getTag() != null && iv.getTag().equals(imageData.getFullPath())) {
                                            iv.setImageBitmap(bitmap);
                                        }
                                    }, throwable -> {
                                    });
                        } else {
                            // Glide loads by full path with the disk cache disabled.
                            GlideRequestManager requestManager = (GlideRequestManager) Glide.with(iv);
                            requestManager.loadPath(imageData.getFullPath())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(iv);
                        }
                    }
                }
                // The badge receives the full file count, not the capped three thumbnails.
                showCount(photoData, imageList.size());
            }
        } else {
            // The existing thumbnails are kept; only the badge is redrawn, now in its all-selected
            // form.
            showCount(photoData, photoData.getFileList().size());
        }
        // Stored last, so the check above compared the incoming data against the previous data.
        this.photoData = photoData;
    }

    /**
     * Replaces the badge in countContainer. With all files selected, it shows white 12dp centered
     * text formatted with count in a 74dp box. Otherwise it shows a looping animation, 16dp and
     * centered in a 74dp frame. Either badge is offset 6dp from the start only when count is
     * exactly 2; every other count keeps a zero margin.
     */
    private void showCount(FileCopyResult photoData, int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, photoData, Integer.valueOf(count)});
            return;
        }
        // Clearing first ensures repeated calls never stack badges.
        countContainer.removeAllViews();
        if (photoData.isAllSelected()) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            textView.setText(String.format(ResourceUtil.getString(R.string.SKOrganizePhotoGuideView_8b905881), count));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(74), DimenUtil.dpToPx(74));
            layoutParams.gravity = Gravity.START;
            layoutParams.leftMargin = 0;
            if (count == 2) {
                layoutParams.leftMargin = DimenUtil.dpToPx(6);
            }
            countContainer.addView(textView, layoutParams);
        } else {
            LottieAnimationView mLottieView = new LottieAnimationViewEx(getContext());
            mLottieView.setRepeatMode(LottieDrawable.RESTART);
            mLottieView.setRepeatCount(LottieDrawable.INFINITE);
            // Loaded from the app's assets and repeated without end while the view exists.
            mLottieView.setAnimation("lottie/camera/sniffer/data.json");
            mLottieView.playAnimation();
            int screenWidth = ResourceUtil.screenWidth;

            FrameLayout frameLayout2 = new FrameLayout(getContext());
            frameLayout2.addView(mLottieView, new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), Gravity.CENTER));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(74), DimenUtil.dpToPx(74));
            layoutParams.leftMargin = 0;
            if (count == 2) {
                layoutParams.leftMargin = DimenUtil.dpToPx(6);
            }

            countContainer.addView(frameLayout2, layoutParams);
        }
    }

    @NonNull
    @Override
    public View getView() {
        // With key 6 unsupported, the card is its own view.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (View) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this;
    }

    @Override
    public void setListener(GuideViewListener l) {
        // Replaces any earlier listener; null is stored as given and turns sort taps into no-ops.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, l});
            return;
        }
        listener = l;
    }

    @Override
    public void dismiss(boolean anim) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, Boolean.valueOf(anim)});
            return;
        }
        // Without animation, the view is hidden at once and the sniffer images are cleared. Height
        // is neither saved nor changed, so only visibility needs restoring later.
        if (!anim) {
            setVisibility(View.GONE);
            SnifferImageManager.getInstance().clear();
        } else {
            // Content and arrow disappear immediately; only the height is animated.
            contentView.setAlpha(0);
            arrowView.setAlpha(0);
            if (!heightSaved) {
                heightBeforeDismiss = getLayoutParams().height;
                heightSaved = true;
            }
            // Animates from the current measured height down to 0. For example, a 300px card
            // shrinks through the intermediate heights to 0 over 250 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(getHeight(), 0);
            dismissAnimator = valueAnimator;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this, animation});
                        return;
                    }
                    int h = (int) animation.getAnimatedValue();
                    // The cast requires the parent to give this view FrameLayout.LayoutParams; any
                    // other type throws ClassCastException on the first frame.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) SKOrganizePhotoGuideView.this.getLayoutParams();
                    layoutParams.height = h;
                    SKOrganizePhotoGuideView.this.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onAnimationEnd(Animator animation) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this, animation});
                        return;
                    }
                    // Ends from animators that were replaced by a later dismiss, or cancelled by
                    // setSameCategoryPhotoData, are ignored. This keeps newly shown content
                    // visible.
                    if (animation != dismissAnimator) {
                        return;
                    }
                    dismissAnimator = null;
                    // Only a collapse that completes as the current animator hides the view and
                    // clears the sniffer images, matching the non-animated path.
                    setVisibility(View.GONE);
                    SnifferImageManager.getInstance().clear();
                }
            });
            valueAnimator.setDuration(250L);
            valueAnimator.start();
        }
    }
}
