/*
 * Binds a list of FileData items into two kinds of rows for a photo preview: items of type 2105860
 * become bottom thumbnail holders, and all others become middle holders showing the full image.
 * Each bound view carries its FileData as a tag, and the shared attach listener reads that tag
 * back to report the item's index as the selected page. Clicking a bottom holder moves the
 * highlight flag to that item alone, redraws every row so the backgrounds follow, and hands the
 * item to PhotoPreWindow. The uiStyle string picks the bottom layout, corner radius, delete button
 * and highlight background, so it needs to be set before views are created and bound.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.section.LMRecyclerView;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.ucweb.common.util.thread.ThreadManager;

import app.share.GifChecker;
import appcontext.AppContextHolder;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreAdapter extends RecyclerView.Adapter {

    /**
     * Receives the index of each item view as it attaches to the window.
     */
    private LMRecyclerView.PageSelectListener pageListener;
    private Context context;
    private List<FileData> items;
    /**
     * Used only when non-null, and then cast to PhotoPreSelectHandler to reach its window, so any
     * other implementation fails on bottom-item clicks.
     */
    private PreviewSelectListener listener;
    /**
     * Set on every multi_style delete button, whose tag carries that row's FileData.
     */
    private View.OnClickListener clickListener;
    @PhotoPreViewModel.UI_STYLE
    private String uiStyle;
    /**
     * Shared by all rows; attaching a row whose tag is a FileData reports indexOf of that item,
     * which is -1 if the item is no longer in the list.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(@NonNull View v) {
            if (v.getTag() instanceof FileData) {
                FileData data = (FileData) v.getTag();
                // indexOf compares with equals, so when the list holds equal items the first
                // matching index is reported.
                int pos = getItems().indexOf(data);
                if (getPageListener() != null) {
                    getPageListener().onPageSelected(pos);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull View v) {

        }
    };

    public PhotoPreAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    private View.OnClickListener getClickListener() {
        return clickListener;
    }

    private LMRecyclerView.PageSelectListener getPageListener() {
        return pageListener;
    }

    private List getItems() {
        return items;
    }

    private String getUiStyle() {
        return uiStyle;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type decides both the holder class in onCreateViewHolder and the cast in
        // onBindViewHolder, so the two must agree.
        return items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Removing before adding keeps exactly one registration per view, since holders are
        // rebound many times as they recycle.
        holder.itemView.removeOnAttachStateChangeListener(attachListener);
        holder.itemView.addOnAttachStateChangeListener(attachListener);
        if (!items.isEmpty()) {
            if (items.get(position).getItemType() == 2105860) {
                BottomItemViewHolder itemViewHolder = (BottomItemViewHolder) holder;
                itemViewHolder.bind(items.get(position));
                // The lambda captures the bind-time position; notifyDataSetChanged below rebinds
                // every row, so the captured value is refreshed after each click.
                itemViewHolder.itemView.setOnClickListener(v -> {
                    //避免重复点击
                    v.setClickable(false);
                    // Clicks on this view stay disabled until EnableClickRunnable runs on the UI
                    // thread 1000 ms later.
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, new EnableClickRunnable(v), 1000L);
                    // Exactly one item ends up highlighted: clicking position 2 of 4 sets the
                    // flags to false, false, true, false.
                    for (int index = 0; index < items.size(); index++) {
                        items.get(index).setShowHighLighted(index == position);
                    }
                    // The redraw is needed because bind() picks each bottom row's background from
                    // its highlight flag.
                    notifyDataSetChanged();
                    if (listener != null && position < items.size()) {
                        PhotoPreWindow.onPreviewItemSelected(((PhotoPreSelectHandler) listener).window, position, items.get(position));
                    }
                });
            } else {
                MiddleItemViewHolder itemViewHolder = (MiddleItemViewHolder) holder;
                itemViewHolder.bind(items.get(position));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // multi_style gets its own bottom layout; every other style, including null, uses the
        // default one.
        if (viewType == 2105860) {
            if ("multi_style".equals(uiStyle)) {
                return new BottomItemViewHolder(context, parent, R.layout.new_photo_pre_bottom_item);
            }
            return new BottomItemViewHolder(context, parent, R.layout.photo_pre_bottom_item);
        }
        return new MiddleItemViewHolder(context, parent, R.layout.photo_pre_middle_item);
    }

    /**
     * Copies the elements, so later changes to the caller's list are not seen; no change
     * notification is sent, so rows refresh only once the caller notifies.
     */
    public void setItems(List<FileData> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setListener(PreviewSelectListener listener) {
        this.listener = listener;
    }

    public void setPageListener(LMRecyclerView.PageSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Read at view creation and at every bind, so a change reaches existing holders only when they
     * are rebound, and reaches the layout choice only for new holders.
     */
    public void setUiStyle(@PhotoPreViewModel.UI_STYLE String style) {
        this.uiStyle = style;
    }

    /**
     * Shows the full picture: GIF paths go through Glide into a plain ImageView and others through
     * the subsampling view, and the unused view is hidden.
     */
    class MiddleItemViewHolder extends BaseItemViewHolder {
        public MiddleItemViewHolder(Context context, ViewGroup parent, int layoutId) {
            super(context, parent, layoutId);
        }

        @Override
        protected LinearLayout getRootLayout() {
            return itemView.findViewById(R.id.photo_pre_middle_item_root);
        }

        @Override
        protected void bindImage(String path) {
            SubsamplingScaleImageView imageView = itemView.findViewById(R.id.photo_pre_middle_item_img);
            ImageView gifView = itemView.findViewById(R.id.gif_pre_item);
            // An empty path leaves both views as a recycled holder last left them.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // Only the lowercased extension is checked; a GIF named otherwise takes the
            // subsampling route, and if that load fails the fallback below checks the file with
            // GifChecker.
            if (path.toLowerCase().endsWith(".gif")) {
                gifView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                Glide.with(gifView).asGif().load(path).into(new GifTarget(this,gifView));
            } else {
                gifView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setMinimumScaleType(6);
                imageView.setImage(ImageSource.fromPath(path));
                // On a load error the picture moves to gifView: it is animated if GifChecker
                // accepts the file, and otherwise shown as a bitmap decoded by BitmapFactoryUtils.
                imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                    @Override
                    public void onImageLoadError(Exception e) {
                        super.onImageLoadError(e);
                        gifView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        if (GifChecker.isGifFile(path)) {
                            Glide.with(gifView).asGif().load(path).into(new GifTarget(MiddleItemViewHolder.this,gifView));
                        } else {
                            Bitmap bmp = BitmapFactoryUtils.decodeBitmap(path);
                            gifView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        }
    }

    /**
     * Thumbnail row whose look depends on uiStyle: ai_pic gets 4 dp corners, multi_style gets 8 dp
     * corners plus a delete button, and both lose their image margins.
     */
    private class BottomItemViewHolder extends BaseItemViewHolder {

        public BottomItemViewHolder(Context context,ViewGroup parent, int layoutId) {
            super(context,parent,layoutId);
        }

        @Override
        protected LinearLayout getRootLayout() {
            return itemView.findViewById(R.id.photo_pre_bottom_item_root);
        }

        @Override
        protected void bindImage(String path) {
            ImageView target = itemView.findViewById(R.id.photo_pre_bottom_item_img);
            if (target instanceof RoundedImageView
                    && "ai_pic".equals(PhotoPreAdapter.this.getUiStyle())) {
                ((RoundedImageView) target).setCornerRadius(DimenUtil.dpToPx(4.0F));
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
            }
            if (target instanceof RoundedImageView
                    && "multi_style".equals(PhotoPreAdapter.this.getUiStyle())) {
                ((RoundedImageView) target).setCornerRadius(DimenUtil.dpToPx(8.0F));
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
            }
            // Centre-crop applies to every style, not only the two above.
            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if ("multi_style".equals(PhotoPreAdapter.this.getUiStyle())) {
                ImageView imgDel = itemView.findViewById(R.id.photo_pre_bottom_del);
                imgDel.setImageDrawable(ResourceUtil.getDrawableByName("search_page_ic_delete_file.png"));
                imgDel.setOnClickListener(PhotoPreAdapter.this.getClickListener());
                // bind() sets the item tag before calling bindImage, so the delete button receives
                // this row's current FileData.
                imgDel.setTag(itemView.getTag());
            }
            // Thumbnails skip the disk cache, and the request is tied to the application context
            // rather than to this view's lifecycle.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(AppContextHolder.getAppContext()).asBitmap().load(path).apply(options).into(target);
        }
    }

    /**
     * Shared bind logic; subclasses supply the root layout that takes the highlight background,
     * and the image loading.
     */
    private abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private LinearLayout rootLayout;

        public BaseItemViewHolder(Context context, ViewGroup parent, int layoutId) {
            super(LayoutInflater.from(context).inflate(layoutId, parent, false));
            this.context = context;
            // getRootLayout runs from this constructor, so overrides may read itemView, which
            // super() has set, but must not rely on their own subclass fields, which are not yet
            // initialised.
            rootLayout = getRootLayout();
        }

        protected abstract LinearLayout getRootLayout();

        protected abstract void bindImage(String path);

        public void bind(FileData data) {
            // A null item or a layout without the expected root id makes binding a no-op, so the
            // tag and image keep their previous values.
            if (data == null || rootLayout == null) {
                return;
            }
            itemView.setTag(data);
            // The thumbnail wins when present; otherwise the full path is loaded.
            bindImage(TextUtils.isEmpty(data.getThumbnail()) ? data.getFullPath() : data.getThumbnail());
            // Only bottom rows get a background, and unhighlighted rows get null, so a recycled
            // view never keeps an old highlight.
            if (data.getItemType() == 2105860) {
                Drawable drawable = null;
                // When highlighted, aigc and the default style use their own drawables, while
                // ai_pic and multi_style show none.
                if (data.isShowHighLighted()) {
                    if ("ai_pic".equals(PhotoPreAdapter.this.getUiStyle())) {
                        drawable = null;
                    } else if ("aigc".equals(PhotoPreAdapter.this.getUiStyle())) {
                        drawable = ResourceUtil.getDrawable(R.drawable.photo_pre_item_select_aigc_bg);
                    } else if ("multi_style".equals(PhotoPreAdapter.this.getUiStyle())) {
                        drawable = null;
                    } else {
                        drawable = ResourceUtil.getDrawable(R.drawable.photo_pre_item_select_bg);
                    }
                }
                rootLayout.setBackground(drawable);
            }
        }
    }

    /**
     * Declares no methods; the adapter only checks it for null and casts it.
     */
    public interface PreviewSelectListener {
    }
}
