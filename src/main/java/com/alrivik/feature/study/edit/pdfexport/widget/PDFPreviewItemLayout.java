/*
 * Renders one page of the PDF export preview: a white page frame sized to the configured page
 * format, the page image fitted inside it, signatures drawn over the image, a page-count badge and
 * a page-number label. The constructor builds the view stack: an inflated item layout inside a
 * LinearLayout, then a full-size SignLayout, then the badge. Add order sets draw order, so
 * signatures and the badge paint above the image. loadPreview resolves a cache key to a file,
 * sizes the frame and image with computePageLayoutParams and layoutPreviewImage, and decodes the
 * bitmap on a background executor. It sets the bitmap on the main thread, recycling the old one.
 * The page-number helpers and setSignItems2 update the overlays afterwards.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.PDFExportParams;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewPresenter;
import com.alrivik.feature.study.edit.pdfexport.PDFExportViewModel;
import com.alrivik.feature.study.edit.pdfexport.PDFPreviewActions;
import com.alrivik.feature.study.edit.sign.edit.multi.SignBitmapRenderer;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.member.MemberUtils;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ImageSizeUtils;
import com.ucweb.common.util.thread.ThreadManager;
import dimen.DimenUtils;
import background.RoundedBackgroundFactory;
import chain.ImageLoadChain;
import glide.GlideRequestBuilder;
import util.StringUtils2;
import signitem.PDFSignItem;
import appcontext.AppContextHolder;
import device.DisplayInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.List;
import java.util.Locale;

/**
 * pdf预览页面布局
 */
@SuppressLint("ViewConstructor")
public class PDFPreviewItemLayout extends FrameLayout {

    private ImageView previewImage;
    /**
     * Transparent view stacked over the whole item; it draws signatures inside previewImage's
     * current bounds.
     */
    private SignLayout signLayout;
    private TextView pageInfoLabel;
    private TextView pageNumLabel;
    private View extraMarkLayout;
    /**
     * The same list reference is also handed to signLayout, which is what actually draws it.
     */
    private List<PDFSignItem> signItems;
    private final PDFExportViewModel controller;
    private final PDFExportParams previewInfo;

    /**
     * The controller's setting config value must be non-null when this runs, because
     * computePageLayoutParams reads its page size and direction right away.
     */
    public PDFPreviewItemLayout(@NonNull Context context, PDFExportViewModel controller, PDFExportParams previewInfo) {
        super(context);
        this.controller = controller;
        this.previewInfo = previewInfo;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        // With zero image sizes and no existing params, this gives new MarginLayoutParams sized to
        // the configured page format before any image is known.
        setLayoutParams(computePageLayoutParams(controller.getSettingConfig().getValue(), 0, 0, null, isMarkVisible(previewInfo), 0, 0));
        View view = View.inflate(context, R.layout.item_pdf_preview_layout, layout);

        previewImage = view.findViewById(R.id.iv_preview);

        extraMarkLayout = view.findViewById(R.id.extra_mark_layout);
        View vipMarkLayout = view.findViewById(R.id.ll_default);

        ImageView operationIcon = view.findViewById(R.id.iv_operation);
        View removeMarkLayout = view.findViewById(R.id.ll_remove_mark);
        View viewOutline = view.findViewById(R.id.view_outline);

        ImageView memberIconView = view.findViewById(R.id.item_pdf_vip_icon);
        memberIconView.setImageResource(MemberUtils.getVipIconRes());

        TextView memberTextView = view.findViewById(R.id.item_pdf_vip_tips);
        memberTextView.setText(ResourceUtil.getString(MemberUtils.useAlternateVipTips() ?
                R.string.PDFPreviewItemLayout_c756f0df : R.string.PDFPreviewItemLayout_c575be79));

        int radius = DimenUtils.dpToPx(8);
        int color = Color.parseColor("#EAEFFF");
        removeMarkLayout.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, color));
        RoundedBackgroundFactory.ShapeBuilder builder = new RoundedBackgroundFactory.ShapeBuilder();
        builder.setRadius(4);
        int fillColor = Color.parseColor("#F2F2F2");
        builder.setFillColor(fillColor);
        builder.setStroke(DimenUtils.dpToPx(1), Color.parseColor("#999999"), DimenUtils.dpToPx(3), DimenUtils.dpToPx(3));
        Drawable drawable = builder.build();
        viewOutline.setBackground(drawable);
        // The remove-mark button, the mark layout and the operation icon all run the same two
        // steps: fire the remove-mark event, then record the mark action.
        removeMarkLayout.setOnClickListener(v -> {
            controller.getRemoveMarkEvent().setValue(null);
            PDFPreviewActions.onMarkAction(previewInfo);
        });
        view.findViewById(R.id.ll_quark_mark).setOnClickListener(v -> {
            controller.getRemoveMarkEvent().setValue(null);
            PDFPreviewActions.onMarkAction(previewInfo);
        });
        operationIcon.setOnClickListener(v -> {
            controller.getRemoveMarkEvent().setValue(null);
            PDFPreviewActions.onMarkAction(previewInfo);
        });

        // When an operation mark URL is present, Glide loads it and PreviewImageTarget decides
        // between the icon and the default member layout. When there is none, the icon is made
        // INVISIBLE, so it keeps its space, and the member layout is shown.
        Pair<String, ?> markInfo = PDFExportPreviewPresenter.getOperationMarkInfo();
        if (markInfo != null && !TextUtils.isEmpty(markInfo.first)) {
            ((GlideRequestBuilder) Glide.with(AppContextHolder.getContext())).loadUrl(markInfo.first).into(new PreviewImageTarget(this, operationIcon, vipMarkLayout));
        } else {
            operationIcon.setVisibility(INVISIBLE);
            vipMarkLayout.setVisibility(VISIBLE);
        }

        pageNumLabel = view.findViewById(R.id.page_num_label);
        pageNumLabel.setTextSize(12);
        pageNumLabel.setText("1");
        pageNumLabel.setTextColor(0xff7f7f7f);
        // SignLayout is given previewImage so it can read that view's bounds and drawable in
        // onDraw. It is added after the LinearLayout, so it draws on top of the image.
        signLayout = new SignLayout(context);
        signLayout.setPreviewView(previewImage);
        addView(signLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pageInfoLabel = new TextView(context);

        // The badge is added last with a fixed 20dp height, pinned 20dp from the top-left corner,
        // so it sits above both the image and the signatures.
        int height = DimenUtils.dpToPx(20);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = DimenUtils.dpToPx(20);
        params.topMargin = DimenUtils.dpToPx(20);

        pageInfoLabel.setGravity(Gravity.CENTER);
        pageInfoLabel.setTextColor(Color.WHITE);
        pageInfoLabel.setTextSize(12);
        radius = DimenUtils.dpToPx(4);
        color = 0x77333333;
        pageInfoLabel.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, color));
        pageInfoLabel.setPadding(DimenUtils.dpToPx(6), 0, DimenUtils.dpToPx(6), 0);
        addView(pageInfoLabel, params);
    }

    /**
     * previewImage is a cache key, not a path. If it resolves to no file or image entry with a
     * path, the method returns early and the current image and layout stay as they are.
     */
    public void loadPreview(String previewImage, int left, int right) {
        CacheEntry cacheEntry = CacheManager.getInstance().getCache().getEntry(previewImage);
        String path = null;
        if (cacheEntry instanceof CacheEntry.CacheFileEntry) {
            path = ((CacheEntry.CacheFileEntry) cacheEntry).getPath();
        } else if (cacheEntry instanceof CacheEntry.CacheImageEntry) {
            CacheEntry.CacheImageEntry imageEntry = (CacheEntry.CacheImageEntry) cacheEntry;
            path = imageEntry.getPath();
        }
        if (StringUtils2.isEmpty(path)) {
            return;
        }
        // The frame and image view are resized from the file's pixel size before decoding starts,
        // so the space is already reserved when the bitmap arrives.
        int[] size = ImageSizeUtils.getImageSize(path);
        // This requires the view's own params to be MarginLayoutParams, as set in the constructor,
        // or the cast throws. Those params are changed in place, so the page frame is resized as
        // well as the image.
        layoutPreviewImage((ViewGroup.MarginLayoutParams) getLayoutParams(), controller.getSettingConfig().getValue(), this.previewImage, size[0], size[1], isMarkVisible(previewInfo), left, right);
        this.previewImage.requestLayout();
        // Decoding runs on the background executor and delivery on the main thread. The old bitmap
        // is recycled before the new one is set, and signLayout is invalidated so the signatures
        // redraw against the new image.
        ImageLoadChain.of(path).map(url -> BitmapFactoryUtils.loadBitmap(url, 1500L)).subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false)).observeOn(AndroidSchedulers.mainThread()).subscribe((bitmap) -> {
            clearPreviewImage();
            this.previewImage.setImageBitmap(bitmap);
            this.signLayout.invalidate();
        }, throwable -> {
            // Decoding failed; the current preview is kept as it is.
        });
    }

    /**
     * Returns false for any params, so callers always apply the non-mark margins in
     * computePageLayoutParams.
     */
    public static boolean isMarkVisible(PDFExportParams previewInfo) {
        return false;
    }

    /**
     * Width is the shorter screen side minus 14dp on each side. Height follows the page's aspect
     * ratio, using integer division. Example: 1080 px short side with 14dp = 42px gives width 996;
     * a 210x297 portrait page gives height 297*996/210 = 1408, and landscape gives 210*996/297 =
     * 704. Page width and height must be non-zero.
     */
    @NonNull
    public static ViewGroup.MarginLayoutParams computePageLayoutParams(PDFSettingConfig config, int imageWidth, int imageHeight, @Nullable ViewGroup.MarginLayoutParams layoutParams, boolean showMark, int left, int right) {
        // Passing existing params reuses and changes them in place; only null makes a new
        // MATCH_PARENT x WRAP_CONTENT instance.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (!showMark) {
            int topAndBottom = DimenUtils.dpToPx(7);
            layoutParams.topMargin = (topAndBottom);
            layoutParams.bottomMargin = (topAndBottom);

            int leftAndRight = DimenUtils.dpToPx(14);
            layoutParams.leftMargin = (leftAndRight);
            layoutParams.rightMargin = (leftAndRight);
        }
        int width = 0;
        int height = 0;
        DisplayMetrics metrics = DisplayInfo.displayMetrics;
        int min = Math.min(metrics.widthPixels, metrics.heightPixels);
        width = min - DimenUtils.dpToPx(14) * 2;
        PDFSettingConfig.PageSizeConfig sizeConfig = config.pageSizeConfig;
        int pageWidth = sizeConfig.width;
        int pageHeight = sizeConfig.height;
        int direction = config.direction;
        // Direction values other than 0, 1 and 2 leave height at 0, so the size check below skips
        // them and the params keep their previous width and height.
        switch (direction) {
            // portrait page
            case 0: {
                height = pageHeight * width / pageWidth;
                break;
            }
            // landscape page
            case 2: {
                height = pageWidth * width / pageHeight;
                break;
            }
            // orientation follows the image
            case 1: {
                // In follow-image mode, a wider-than-tall image gets the landscape height and
                // anything else gets portrait. Width and height are set here and the method
                // returns at once; with unknown image sizes it falls back to portrait.
                if (imageWidth > 0 && imageHeight > 0) {
                    if (imageWidth > imageHeight) {
                        height = pageWidth * width / pageHeight;
                    } else {
                        height = pageHeight * width / pageWidth;
                    }
                    layoutParams.width = width;
                    layoutParams.height = height;
                    return layoutParams;
                } else {
                    height = pageHeight * width / pageWidth;
                }
                break;
            }
        }
        if (width > 0 && height > 0) {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        return layoutParams;
    }

    /**
     * Fits the image into the page with its aspect ratio kept and centres it. The page height is
     * first reduced by 68dp for non-members. Example: page 996x1408 at density 3 gives box
     * 996x1204; a 3000x4000 image has ratio 0.75, not above 0.827, so width becomes 3000*1204/4000
     * = 903, giving 903x1204.
     */
    public static void layoutPreviewImage(ViewGroup.MarginLayoutParams pageLayoutParams, PDFSettingConfig config, ImageView image, int imageWidth, int imageHeight, boolean showMark, int left, int right) {
        ViewGroup.MarginLayoutParams params = computePageLayoutParams(config, imageWidth, imageHeight, pageLayoutParams, showMark, left, right);
        int realWidth = params.width;
        int realHeight = params.height;
        if (config != null) {
            realHeight = params.height - ((MemberUtils.isMember() ? 0 : DimenUtils.dpToPx(68)));
        }
        // If the image is relatively wider than the box, width is kept and height scaled down;
        // otherwise height is kept and width scaled down. Either way the image fits entirely
        // inside the box.
        if (imageWidth * 1.0f / imageHeight > realWidth * 1.0f / realHeight) {
            realHeight = (int) (imageHeight * (realWidth * 1.0f / imageWidth));
        } else {
            realWidth = (int) (imageWidth * (realHeight * 1.0f / imageHeight));
        }
        int finalHeight = realHeight;
        int finalWidth = realWidth;
        LayoutParams imageParams = new LayoutParams(finalWidth, finalHeight);
        imageParams.gravity = Gravity.CENTER;
        image.setLayoutParams(imageParams);
    }

    /**
     * Only styles 0 to 3 are handled. Any other value leaves the label's visibility and position
     * unchanged. Each visible style replaces the label's layout params with new ones, all 5dp
     * above the bottom edge.
     */
    public void updatePageNumStyle(PDFSettingConfig config) {
        int style = config.pageNumStyle;
        switch (style) {
            // no page number
            case 0: {
                pageNumLabel.setVisibility(GONE);
                break;
            }
            // bottom left
            case 1: {
                pageNumLabel.setVisibility(VISIBLE);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = DimenUtils.dpToPx(15);
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params.bottomMargin = DimenUtils.dpToPx(5);
                pageNumLabel.setLayoutParams(params);
                break;
            }
            // bottom center
            case 2: {
                pageNumLabel.setVisibility(VISIBLE);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.bottomMargin = DimenUtils.dpToPx(5);
                pageNumLabel.setLayoutParams(params);
                break;
            }
            // bottom right
            case 3: {
                pageNumLabel.setVisibility(VISIBLE);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.rightMargin = DimenUtils.dpToPx(20);
                params.bottomMargin = DimenUtils.dpToPx(5);
                pageNumLabel.setLayoutParams(params);
                break;
            }
        }
    }

    public void setExtraMarkVisible(boolean showMark) {
        if (showMark) {
            extraMarkLayout.setVisibility(GONE);
        } else {
            extraMarkLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * The bitmap is taken before the ImageView drops it, and it is recycled only after the view no
     * longer holds it. This assumes no other view or cache still uses that bitmap.
     */
    public void clearPreviewImage() {
        Bitmap bitmap = null;
        if (previewImage.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
        }
        previewImage.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * pageIndex is zero-based. Example: index 2 of 5 shows the badge as "3/5". A negative index or
     * a single page hides the badge, yet pageNumLabel is still set to index + 1, which gives "0"
     * for index -1.
     */
    public void updatePageNum(int pageIndex, int pageCount) {
        TextView label = pageInfoLabel;
        if (pageIndex < 0 || pageCount == 1) {
            label.setVisibility(GONE);
        } else {
            label.setVisibility(VISIBLE);
            label.setText(String.format(Locale.CHINA, "%d/%d", pageIndex + 1, pageCount));
        }

        pageNumLabel.setText(String.valueOf(pageIndex + 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * signLayout.setSignItems ignores a list it already holds, so the explicit invalidate here is
     * what redraws signatures after that same list has been changed.
     */
    public void setSignItems2(List<PDFSignItem> signItems) {
        this.signItems = signItems;
        signLayout.setSignItems(signItems);
        signLayout.invalidate();
    }

    public static class SignLayout extends View {

        private ImageView previewView;
        private final Rect bounds = new Rect();

        private List<PDFSignItem> signItems;

        /**
         * The renderer gets its bitmaps from SignBitmapCallback, which returns each item's own
         * bitmap.
         */
        private final SignBitmapRenderer renderer = new SignBitmapRenderer(new SignBitmapCallback());

        public SignLayout(Context context) {
            super(context);
        }

        /**
         * Nothing is drawn until the preview has been measured, has a drawable and there are sign
         * items. The bounds Rect is reused across draws, and it holds previewView's position
         * relative to that view's own parent.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (previewView == null || previewView.getMeasuredWidth() <= 0 || previewView.getMeasuredHeight() <= 0) {
                return;
            }
            if (previewView.getDrawable() == null) {
                return;
            }
            if (signItems == null || signItems.size() == 0) {
                return;
            }
            final int offsetX = previewView.getLeft();
            final int offsetY = previewView.getTop();
            bounds.set(offsetX, offsetY, previewView.getRight(), previewView.getBottom());
            renderer.drawSignsInBounds(canvas, signItems, bounds);
        }

        public void setPreviewView(ImageView previewImage) {
            this.previewView = previewImage;
        }

        /**
         * Only stores the list and does not invalidate. The caller has to trigger a redraw, as
         * setSignItems2 does.
         */
        public void setSignItems(List<PDFSignItem> signItems) {
            if (this.signItems == signItems) {
                return;
            }
            this.signItems = signItems;
        }
    }
}
