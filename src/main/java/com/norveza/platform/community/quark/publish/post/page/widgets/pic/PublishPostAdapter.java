/*
 * Backs the post editor's picture grid. It is a RecyclerView adapter whose item list holds the
 * chosen ImageInfo objects, followed by one add tile while room remains. setImages rebuilds that
 * list and refreshes the grid. Picture tiles remove themselves through setImages and report
 * retries, and the add tile reports clicks. Drag moves are applied directly to the list through an
 * ItemTouchHelper that the adapter attaches itself. Each change is reported to the single Listener
 * when one is set.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.pic;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;

import itemtouch.ItemDragCallback;
import click.PositionClickListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class PublishPostAdapter extends RecyclerView.Adapter implements ItemDragCallback.OnItemMoveListener {

    /**
     * A mixed list: ImageInfo entries first, then at most one AddPicItem at the end. Because of
     * this order, an image's adapter position equals its index in getImages().
     */
    private List<Object> items = new ArrayList<>();

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        public void onAddClick();

        public void onDataChanged();

        public void onImageMoved(int fromPosition, int toPosition);

        public void onImageRemoved(ImageInfo imageInfo);

        public void onImageRetry(ImageInfo imageInfo);
    }

    /**
     * Builds a new list on each call by filtering items, so changing the result does not touch the
     * adapter.
     */
    public List<ImageInfo> getImages() {
        List<ImageInfo> images = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof ImageInfo) {
                images.add((ImageInfo) item);
            }
        }
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        // 数量发生变化回调
        List<ImageInfo> imageInfos = getImages();
        // imageInfos is a separate copy. The size test below calls getImages() again, so it
        // compares the current image count with the incoming one.
        imageInfos.clear();
        // onDataChanged fires only when the count differs, and before items is replaced. For
        // example, 3 current and 2 incoming fires it, while swapping in the same number of
        // different images fires nothing.
        if (getImages().size() != images.size()) {
            if (listener != null) {
                listener.onDataChanged();
            }
        }

        items.clear();
        imageInfos.addAll(images);
        items.addAll(images);

        // 增加添加按钮
        if (images.size() < 9) {
            // With fewer than 9 images the add tile is appended. In the new community style it is
            // always appended, even for an empty list; otherwise only once at least one image
            // exists, so an empty old-style grid has zero items.
            if (CommunityUtils.isNewCommunityStyle()) {
                items.add(new AddPicItem());
            } else if (images.size() > 0) {
                items.add(new AddPicItem());
            }
        }

        // A full refresh is used because both the images and the presence of the add tile may have
        // changed.
        notifyDataSetChanged();
    }

    /**
     * Static entry point typed to return kotlin Unit; it always returns null. It removes the first
     * equal entry, rebuilds through setImages (which may fire onDataChanged) and then reports
     * onImageRemoved.
     */
    public static Unit removeImage(PublishPostAdapter adapter, ImageInfo imageInfo) {
        List<ImageInfo> imageInfos = new ArrayList<>(adapter.getImages());
        imageInfos.remove(imageInfo);
        adapter.setImages(imageInfos);
        if (adapter.listener != null) {
            adapter.listener.onImageRemoved(imageInfo);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof AddPicItem) {
            return 1;
        } else {
            return 2;
        }
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        if (viewType == 2) { // 普通图片
            PublishPostPicItemView imageView = new PublishPostPicItemView(parent.getContext());
            imageView.setCallback(new PublishPostPicItemView.PicItemCallback() {
                @Override
                public void onRemove(ImageInfo imageInfo) {
                    // Same order as removeImage: the list is rebuilt through setImages first, then
                    // onImageRemoved is reported.
                    List<ImageInfo> imageInfos = new ArrayList<>();
                    imageInfos.addAll(getImages());
                    imageInfos.remove(imageInfo);
                    setImages(imageInfos);
                    if (listener != null) {
                        listener.onImageRemoved(imageInfo);
                    }
                }

                @Override
                public void onRetry(ImageInfo imageInfo) {
                    if (listener != null) {
                        listener.onImageRetry(imageInfo);
                    }
                }
            });
            PicViewHolder viewHolder = new PicViewHolder(imageView);
            viewHolder.picItemView = imageView;
            return viewHolder;
        } else if (viewType == 1) { // 添加图片
            PublishPostAddPicItemView imageView = new PublishPostAddPicItemView(parent.getContext());
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddClick();
                }
            });
            return new AddPicViewHolder(imageView);
        }
        // Reached only for a view type other than 1 or 2, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PicViewHolder) {
            PicViewHolder picViewHolder = (PicViewHolder) holder;
            picViewHolder.picItemView.bindData((ImageInfo) items.get(position), "publish_post");
            // PositionClickListener receives the position as it stands at this bind.
            picViewHolder.picItemView.setOnClickListener(new PositionClickListener(this, position));
        }
    }

    @Override
    public boolean onItemMove(@NonNull @NotNull RecyclerView.ViewHolder src, @NonNull @NotNull RecyclerView.ViewHolder dst, int srcPosition, int targetPosition) {
        // Only picture-to-picture moves are accepted, so the add tile can neither be dragged nor
        // used as a drop target and stays last. The removed item is reinserted at the target
        // index; for example, moving 0 to 2 in [A,B,C,add] gives [B,C,A,add].
        if (src instanceof PicViewHolder && dst instanceof PicViewHolder) {
            items.add(targetPosition, items.remove(srcPosition));
            notifyItemMoved(srcPosition, targetPosition);
            if (listener != null) {
                listener.onImageMoved(srcPosition, targetPosition);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull @NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ItemDragCallback callback = new ItemDragCallback();
        callback.setOnItemMoveListener(this);
        // A new ItemTouchHelper is created every time the adapter is attached to a RecyclerView.
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {
        /**
         * Assigned right after construction in onCreateViewHolder and read by onBindViewHolder.
         */
        public PublishPostPicItemView picItemView;

        public PicViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class AddPicViewHolder extends RecyclerView.ViewHolder {

        public AddPicViewHolder(View itemView) {
            super(itemView);
        }
    }
}
