/*
 * Shows file history thumbnails in a single row, with as many cells as fit on the screen width.
 * getItemCount recomputes the column count each time it is called, and binding reads that count
 * back to size margins and to place a half-dark "more" mask on the last cell of a full row. Each
 * cell is itemSize tall and widened by the item's aspect ratio. Glide loads the file url with a
 * crossfade, a center crop and rounded corners, and ImageLoadListener retries failures through the
 * item's access url. Items with status "18" show an error icon instead of loading.
 */
package history.aitool.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FileHistoryImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only by getItemCount and read back through getColumnCount. It is 0 until the first
     * count.
     */
    private int columnCount;
    private List<SearchFileHistoryItem> items = new ArrayList<>();
    /**
     * Pixel sizes filled once by the static block when the class loads. They do not follow later
     * density changes.
     */
    private static final int cornerRadius;
    private static final int itemSize;

    public FileHistoryImageAdapter() {
        // Ids come from getItemId, which returns the position, so an id names a slot rather than
        // an item.
        setHasStableIds(true);
    }

    public int getItemCount() {
        int screenWidth = ScreenHelper.INSTANCE.getScreenWidth();
        int dpWidth = ResourceUtil.screenDensity;
        // Number of thumbnails that fit into one row
        columnCount = (screenWidth - dimen.DimenUtils.dpToPx(34.0F)) / dimen.DimenUtils.dpToPx(42.0F);
        List<SearchFileHistoryItem> list = items;
        // A null list counts as empty; otherwise the count is capped at one row.
        return list != null ? Math.min(list.size(), columnCount) : 0;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_img_search_item, parent, false);
        return new ImageViewHolder(view);
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty payload list makes the overload below run the full size and margin pass.
        onBindViewHolder(holder, position, new ArrayList());
    }

    public void setItems(List<SearchFileHistoryItem> newItems) {
        // Equal lists, compared element by element, leave the adapter untouched and skip the full
        // rebind.
        if (Objects.deepEquals(items, newItems)) return;
        items = newItems;
        notifyDataSetChanged();
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position, @NotNull List payloads) {
        ImageViewHolder holder = (ImageViewHolder) rawHolder;
        SearchFileHistoryItem item = null;
        // A position past the list leaves item null. The layout pass still runs, and binding stops
        // at the null check.
        if (FileHistoryImageAdapter.this.items.size() > position) {
            item = FileHistoryImageAdapter.this.items.get(position);
        }

        // A first payload of 1 keeps the current layout params. An empty list or any other first
        // value recomputes them.
        if (payloads.isEmpty() || (Integer) payloads.get(0) != 1) {
            int width = itemSize;
            // Worked case: if itemSize is 108px and the aspect ratio is 1.5, the cell is 162px
            // wide. A null or non-positive ratio keeps the cell square.
            if (item != null && item.getAspectRatio() != null && item.getAspectRatio() > 0.0F) {
                width = (int) ((float) itemSize * item.getAspectRatio());
            }

            ViewGroup.MarginLayoutParams marginLayoutParams = new RecyclerView.LayoutParams(width, itemSize);
            int rightMargin;
            // The last counted cell gets no right margin; every other cell keeps a 6dp gap. This
            // call recomputes columnCount.
            if (position == FileHistoryImageAdapter.this.getItemCount() - 1) {
                rightMargin = 0;
            } else {
                int dpWidth = ResourceUtil.screenDensity;
                rightMargin = dimen.DimenUtils.dpToPx(6.0F);
            }
            marginLayoutParams.rightMargin = rightMargin;
            holder.rootView.setLayoutParams(marginLayoutParams);
        }

        if (item == null) return;

        // Holders are recycled, so both image views are hidden first and only the branch below
        // shows one.
        holder.errorView.setVisibility(View.GONE);
        ImageView iconView = holder.iconView;
        iconView.setVisibility(View.GONE);
        int size = getItemSize();
        if (item.getAspectRatio() != null && item.getAspectRatio() > 0.0F) {
            size = (int) ((float) FileHistoryImageAdapter.this.getItemSize() * item.getAspectRatio());
        }

        if ("18".equals(item.getStatus())) {
            ImageView errorView = holder.errorView;
            errorView.setVisibility(View.VISIBLE);
            errorView.setImageDrawable(ResourceUtil.getDrawable("history_img_search_error.png"));
            errorView.setColorFilter(ResourceUtil.getColor("Text_Grey3"));
        } else {
            iconView.setVisibility(View.VISIBLE);
            // The tag is the file url from the last successful load, set by ImageLoadListener. A
            // matching url skips the request, while failed or unfinished loads are requested
            // again. The override uses the aspect-scaled width and the square height.
            if (!(iconView.getTag() instanceof String) || !TextUtils.equals((CharSequence) iconView.getTag(), item.getFileUrl())) {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(appcontext.AppContextHolder.getContext())
                        .load(item.getFileUrl()).override(size, FileHistoryImageAdapter.this.getItemSize()))
                        .transition(DrawableTransitionOptions.withCrossFade(150)))
                        .transform(new CenterCrop(), new RoundedCorners(FileHistoryImageAdapter.this.getCornerRadius())))
                        .listener(new ImageLoadListener(holder, item))
                        .apply(((RequestOptions)(new RequestOptions())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).priority(Priority.IMMEDIATE)).into(iconView);
            }
        }

        ConstraintLayout maskLayout = holder.maskLayout;
        maskLayout.setVisibility(View.GONE);
        // getItemCount is min(size, columnCount), so equality means the row is full. The mask then
        // goes on the last column, for example position 6 of 7.
        if (FileHistoryImageAdapter.this.getItemCount() == FileHistoryImageAdapter.this.getColumnCount(FileHistoryImageAdapter.this) && position == FileHistoryImageAdapter.this.getColumnCount(FileHistoryImageAdapter.this) - 1) {
            maskLayout.setVisibility(View.VISIBLE);
            int radius = FileHistoryImageAdapter.this.getCornerRadius();
            maskLayout.setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColorWithAlpha(Color.parseColor("#FF000000"), 0.5F)));
            Drawable drawable = ResourceUtil.getDrawable("history_img_search_more.png");
            ImageView iconMaskView = holder.moreView;
            iconMaskView.setImageDrawable(drawable);
            iconMaskView.setColorFilter(ResourceUtil.getColor("White_Constant"));
        }

        // Every bound cell gets the rounded grey background, which shows behind or in place of the
        // image.
        int radius = FileHistoryImageAdapter.this.getCornerRadius();
        ShapeDrawable drawable = ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey"));
        holder.rootView.setBackground(drawable);
    }

    /**
     * Looks up the root, thumbnail, error, mask and "more" views once, when the holder is created.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView moreView;
        public ConstraintLayout maskLayout;
        public ImageView iconView;
        public ImageView errorView;

        /**
         * Shared with both Glide listeners. It shows the error icon but leaves iconView's
         * visibility to the caller.
         */
        static void showError(ImageViewHolder viewholder) {
            ImageView errorView = viewholder.errorView;
            errorView.setVisibility(View.VISIBLE);
            errorView.setImageDrawable(ResourceUtil.getDrawable("history_img_search_error.png"));
            errorView.setColorFilter(ResourceUtil.getColor("Text_Grey3"));
        }

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.icon_imageView);
            moreView = itemView.findViewById(R.id.iv_mask);
            maskLayout = itemView.findViewById(R.id.cl_mask);
            errorView = itemView.findViewById(R.id.iv_error);
        }
    }

    /**
     * Static accessors that let the listener classes read the adapter's sizes.
     */
    static int getColumnCount(FileHistoryImageAdapter adapter) {
        return adapter.columnCount;
    }

    static int getItemSize() {
        return itemSize;
    }

    static int getCornerRadius() {
        return cornerRadius;
    }

    static {
        int dpWidth = ResourceUtil.screenDensity;
        // 3dp corners and 36dp cells, converted to pixels.
        cornerRadius = dimen.DimenUtils.dpToPx(3.0F);
        itemSize = dimen.DimenUtils.dpToPx(36.0F);
    }
}
