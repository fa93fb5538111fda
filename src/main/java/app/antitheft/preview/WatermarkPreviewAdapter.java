/*
 * Shows one preview card per page of an AntiTheftContext: the page image with a watermark overlay
 * and an "n/total" label in the corner. loadContext copies the watermark settings and builds three
 * lists in page order: image paths, asset models and WaterMarkParams. onBindViewHolder stamps the
 * current settings onto the item's params and sizes the card. It then posts bindImage directly
 * when the path is known, or first resolves the path from the asset model on a background
 * executor. bindImage loads the bitmap through Glide and, on the first load, records the scaled
 * size in the params so later binds reuse it. updateContainerSize clears those sizes and rebinds
 * every item.
 */
package app.antitheft.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.feature.cameraasset.model.AssetModel;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.WaterMarkParams;
import com.alrivik.feature.study.edit.antitheftwm.view.ImageLayout;
import com.alrivik.feature.study.edit.antitheftwm.view.WatermarkLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import appcontext.AppContextHolder;
import watermarkpage.PageItem;
import util.DimenUtil;

public class WatermarkPreviewAdapter extends RecyclerView.Adapter {
    /**
     * When InstrumentAPI.support reports a key for this flag, each method that checks it hands its
     * arguments to surgeon$dispatch and returns that result instead of running its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    private AntiTheftContext antiTheftContext;
    /**
     * Image path per page, copied from the page items; its size is the item count. An empty entry
     * means the path must first be resolved from assetModels.
     */
    List<String> labels = new ArrayList();
    /**
     * Shares indexes with labels and may hold null entries, which onBindViewHolder checks before
     * use.
     */
    List<AssetModel> assetModels = new ArrayList();

    /**
     * Measured size of the parent at the last onCreateViewHolder, or the size passed to
     * updateContainerSize; it sizes item 0 and sets the width images are fitted to.
     */
    private int containerHeight;
    /**
     * The watermark settings are copied onto each params in createItem and again on every bind, so
     * a bind picks up the latest values from updateWatermark.
     */
    private String watermarkText;
    private int textColor;
    private int textAlpha;
    private int styleType;
    private int containerWidth;
    /**
     * One entry per page; width and height come from the first loaded bitmap, and 0 marks a size
     * not known yet.
     */
    private List<WaterMarkParams> paramsList;

    /**
     * A FrameLayout card holding an ImageLayout (image view plus WatermarkLayout) and a position
     * label over its top-start corner.
     */
    public static class PreviewHolder extends RecyclerView.ViewHolder {
        private static transient ISurgeon $surgeonFlag;
        private final ImageLayout imageLayout;
        private final TextView labelView;
        /**
         * Width the bitmap is requested at and scaled to; it starts as the parent's measured width
         * and is replaced with containerWidth on each bind.
         */
        private int itemWidth;
        private final ImageView imageView;
        /**
         * Last Glide target, kept so a rebind can clear the earlier request before starting a new
         * one for the reused view.
         */
        private SimpleTarget<Bitmap> imageTarget;

        public PreviewHolder(@NonNull View view, ViewGroup viewGroup) {
            super(view);
            this.itemWidth = viewGroup.getMeasuredWidth();
            viewGroup.getMeasuredHeight();
            Context context = view.getContext();
            FrameLayout frameLayout = (FrameLayout) view;
            frameLayout.setBackgroundColor(Color.parseColor("#F4F5FA"));
            ImageLayout imageLayout = new ImageLayout(context);
            this.imageLayout = imageLayout;
            // The image layout fills the width and takes the image's height.
            frameLayout.addView(imageLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Context context2 = viewGroup.getContext();
            TextView textView = new TextView(context2);
            this.labelView = textView;
            // The label stays hidden until bindImage sets its text.
            textView.setVisibility(View.GONE);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            int themeIndex = ResourceUtil.themeIndex;
            // Rounded 4dp background in translucent dark grey, so the white text stays readable
            // over any image.
            textView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(4.0f), Color.parseColor("#66333333")));
            int horizontalPadding = DimenUtil.dpToPx(6.0f);
            int verticalPadding = DimenUtil.dpToPx(2.0f);
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(DimenUtil.dpToPx(14.0f));
            layoutParams.topMargin = DimenUtil.dpToPx(14.0f);
            frameLayout.addView(textView, layoutParams);
            ImageView imageView = new ImageView(context);
            this.imageView = imageView;
            imageLayout.addImageView(imageView);
            imageLayout.addWatermarkLayout(new WatermarkLayout(context));
        }

        /**
         * Static accessors through which the Glide callback below reaches the holder's private
         * fields.
         */
        static ImageLayout getImageLayout(PreviewHolder previewHolder) {
            return previewHolder.imageLayout;
        }

        static ImageView getImageView(PreviewHolder previewHolder) {
            return previewHolder.imageView;
        }

        static int getItemWidth(PreviewHolder previewHolder) {
            return previewHolder.itemWidth;
        }

        static void setItemWidth(PreviewHolder previewHolder, int i) {
            previewHolder.itemWidth = i;
        }

        /**
         * Runs on the UI thread through postBindImage; the label text is computed by the caller at
         * post time.
         */
        public void bindImage(String imagePath, WaterMarkParams waterMarkParams, String positionLabel) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, imagePath, waterMarkParams, positionLabel});
                return;
            }
            this.labelView.setText(positionLabel);
            this.labelView.setVisibility(View.VISIBLE);
            if (this.imageTarget != null) {
                Glide.with(AppContextHolder.getContext()).clear(this.imageTarget);
            }
            // Disk caching is off and the width is pinned to itemWidth; the height passed is
            // Integer.MIN_VALUE, which Glide uses as its original-size marker.
            this.imageTarget = Glide.with(AppContextHolder.getContext()).asBitmap().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(this.itemWidth, Integer.MIN_VALUE)).load(imagePath).into(new SimpleTarget<Bitmap>() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    ISurgeon surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon2, "1")) {
                        surgeon2.surgeon$dispatch("1", new Object[]{this, bitmap, transition});
                        return;
                    }
                    PreviewHolder.getImageView(PreviewHolder.this).setImageBitmap(bitmap);
                    // Without a stored size, fit the bitmap to the item width and remember the result
                    if (waterMarkParams.getWidth() == 0 || waterMarkParams.getHeight() == 0) {
                        // Example: itemWidth 1080 and a 2160x2880 bitmap give scale 0.5, so the
                        // params and the item view become 1080x1440; later binds then take the
                        // saved-size branch in onBindViewHolder.
                        float scale = (PreviewHolder.getItemWidth(PreviewHolder.this) * 1.0f) / bitmap.getWidth();
                        waterMarkParams.setWidth(PreviewHolder.getItemWidth(PreviewHolder.this));
                        waterMarkParams.setHeight((int) (bitmap.getHeight() * scale));
                        ViewGroup.LayoutParams layoutParams = PreviewHolder.this.itemView.getLayoutParams();
                        layoutParams.width = PreviewHolder.getItemWidth(PreviewHolder.this);
                        layoutParams.height = (int) (bitmap.getHeight() * scale);
                        PreviewHolder.this.itemView.setLayoutParams(layoutParams);
                    }
                    // Set after any resize, so the watermark layout receives params that already
                    // carry the final width and height.
                    PreviewHolder.getImageLayout(PreviewHolder.this).setWaterItem(waterMarkParams);
                }
            });
        }
    }

    /**
     * Runs on the ThreadManager executor. It resolves the path from the asset model and stores it
     * on the context's page item; labels is left unchanged, so each later bind resolves the path
     * again. With an empty path nothing is bound.
     */
    private void loadImage(PreviewHolder previewHolder, AssetModel assetModel, WaterMarkParams waterMarkParams, int adapterPosition, String tag) {
        String imagePath = assetModel.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            this.antiTheftContext.getPageItems().get(adapterPosition).setImagePath(imagePath);
            // Skip binding if the holder has been rebound meanwhile
            if (TextUtils.equals(tag, (String) ((RecyclerView.ViewHolder) previewHolder).itemView.getTag())) {
                postBindImage(previewHolder, imagePath, waterMarkParams);
            }
        }
    }

    private void postBindImage(@NonNull final PreviewHolder viewHolder, final String str, final WaterMarkParams waterMarkParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, viewHolder, str, waterMarkParams});
            return;
        }
        // Example: position 2 in a list of 5 gives the label "3/5".
        final int adapterPosition = viewHolder.getAdapterPosition();
        Locale locale = Locale.ENGLISH;
        StringBuilder sb = new StringBuilder();
        sb.append(adapterPosition + 1);
        sb.append("/");
        sb.append(getItemCount());
        final String positionLabel = sb.toString();
        // View.post runs the bind on the UI thread, which is needed because loadImage calls this
        // from a background thread.
        viewHolder.itemView.post(new Runnable() {
            @Override
            public final void run() {
                viewHolder.bindImage(str, waterMarkParams, positionLabel);
            }
        });
    }

    @Override
    public int getItemCount() {
        ISurgeon surgeon = $surgeonFlag;
        // The count follows labels, which loadContext fills one entry per page item.
        return InstrumentAPI.support(surgeon, "7") ? ((Integer) surgeon.surgeon$dispatch("7", new Object[]{this})).intValue() : this.labels.size();
    }

    @Override
    public long getItemId(int i) {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1") ? ((Long) surgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(i)})).longValue() : i;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ISurgeon surgeon = $surgeonFlag;
        boolean support = InstrumentAPI.support(surgeon, "6");
        boolean hasSavedSize = true;
        if (support) {
            surgeon.surgeon$dispatch("6", new Object[]{this, viewHolder, Integer.valueOf(i)});
            return;
        }
        // Positions outside labels are ignored, which also covers paramsList since both lists are
        // filled together.
        if (i >= 0 && i < this.labels.size()) {
            String str = this.labels.get(i);
            List<WaterMarkParams> list = this.paramsList;
            WaterMarkParams waterMarkParams = list.get(i);
            ISurgeon surgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon2, "4")) {
                waterMarkParams = (WaterMarkParams) surgeon2.surgeon$dispatch("4", new Object[]{this, waterMarkParams});
            } else {
                // Overwrites the item's watermark fields with the adapter's current ones, so an
                // updateWatermark call shows up on the next bind.
                waterMarkParams.setTextColor(this.textColor);
                waterMarkParams.setTextAlpha(this.textAlpha);
                waterMarkParams.setStyleType(this.styleType);
                waterMarkParams.setWatermarkText(this.watermarkText);
            }
            // The size counts as known only when both dimensions are positive.
            if (waterMarkParams.getHeight() <= 0 || waterMarkParams.getWidth() <= 0) {
                hasSavedSize = false;
            }
            if (hasSavedSize) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(waterMarkParams.getWidth(), waterMarkParams.getHeight());
                viewHolder.itemView.setLayoutParams(layoutParams);
            } else if (i == 0) {
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(this.containerWidth, this.containerHeight);
                viewHolder.itemView.setLayoutParams(layoutParams2);
            }
            PreviewHolder previewHolder = (PreviewHolder) viewHolder;
            // Uses the latest container width, so a size change from updateContainerSize reaches
            // the image fit.
            PreviewHolder.setItemWidth(previewHolder, this.containerWidth);
            final PreviewHolder previewHolder2 = previewHolder;
            final WaterMarkParams itemParams = waterMarkParams;
            if (!TextUtils.isEmpty(str)) {
                postBindImage(previewHolder2, str, itemParams);
            } else if (this.assetModels.size() > i && this.assetModels.get(i) != null) {
                final AssetModel assetModel = this.assetModels.get(i);
                ISurgeon surgeon3 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon3, "8")) {
                    surgeon3.surgeon$dispatch("8", new Object[]{this, previewHolder2, assetModel, itemParams});
                    return;
                }
                // Position is captured now because loadImage runs later and uses it to index the
                // context's page items.
                final int adapterPosition = previewHolder2.getAdapterPosition();
                if (adapterPosition < 0 || adapterPosition >= getItemCount()) {
                    return;
                }
                // A fresh UUID per bind marks which request the holder currently expects.
                final String uuid = UUID.randomUUID().toString();
                previewHolder2.itemView.setTag(uuid);
                ThreadManager.getExecutor().execute(new Runnable() {
                    @Override
                    public final void run() {
                        loadImage(previewHolder2, assetModel, itemParams, adapterPosition, uuid);
                    }
                });
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (RecyclerView.ViewHolder) surgeon.surgeon$dispatch("5", new Object[]{this, viewGroup, Integer.valueOf(i)});
        }
        // Each new holder re-reads the parent's measured size and starts as a card that fills the
        // parent.
        this.containerWidth = viewGroup.getMeasuredWidth();
        this.containerHeight = viewGroup.getMeasuredHeight();
        FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(this.containerWidth, this.containerHeight));
        return new PreviewHolder(frameLayout, viewGroup);
    }

    /**
     * Builds params carrying only the current watermark settings; width and height are not set
     * here.
     */
    public WaterMarkParams createItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (WaterMarkParams) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        WaterMarkParams waterMarkParams = new WaterMarkParams();
        waterMarkParams.setTextColor(this.textColor);
        waterMarkParams.setTextAlpha(this.textAlpha);
        waterMarkParams.setStyleType(this.styleType);
        waterMarkParams.setWatermarkText(this.watermarkText);
        return waterMarkParams;
    }

    public WaterMarkParams createDefaultItem() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "13") ? (WaterMarkParams) surgeon.surgeon$dispatch("13", new Object[]{this}) : createItem();
    }

    /**
     * Zeroing every stored size makes each item re-measure from its bitmap at the new width;
     * notifyDataSetChanged then rebinds all items.
     */
    public void updateContainerSize(int width, int height, int oldWidth, int oldHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(oldWidth), Integer.valueOf(oldHeight)});
            return;
        }
        for (WaterMarkParams waterMarkParams : this.paramsList) {
            waterMarkParams.setHeight(0);
            waterMarkParams.setWidth(0);
        }
        this.containerHeight = height;
        this.containerWidth = width;
        notifyDataSetChanged();
    }

    /**
     * Must run before any binding or updateContainerSize, since paramsList is only created here.
     * Each call starts a new paramsList and refills labels and assetModels.
     */
    public void loadContext(AntiTheftContext antiTheftContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, antiTheftContext});
            return;
        }
        this.antiTheftContext = antiTheftContext;
        this.watermarkText = antiTheftContext.getWatermarkText();
        this.textColor = this.antiTheftContext.getTextColor();
        this.textAlpha = this.antiTheftContext.getTextAlpha();
        this.styleType = this.antiTheftContext.getStyle().getType();
        this.labels.clear();
        this.assetModels.clear();
        this.paramsList = new ArrayList();
        List<PageItem> pageItems = antiTheftContext.getPageItems();
        // Adds one entry to each of the three lists per page item, in order, so index i names the
        // same page in labels, assetModels and paramsList.
        for (PageItem pageItem : pageItems) {
            this.labels.add(pageItem.getImagePath());
            this.assetModels.add(pageItem.getAssetModel());
            this.paramsList.add(createItem());
        }
    }

    /**
     * Only stores the values; items show them once they are bound again, for example after
     * updateContainerSize.
     */
    public void updateWatermark(String text, int color, int alpha, int style) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, text, Integer.valueOf(color), Integer.valueOf(alpha), Integer.valueOf(style)});
            return;
        }
        this.watermarkText = text;
        this.textColor = color;
        this.textAlpha = alpha;
        this.styleType = style;
    }
}
