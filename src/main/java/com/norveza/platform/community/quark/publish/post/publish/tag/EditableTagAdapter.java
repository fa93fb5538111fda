/*
 * Keeps an ordered list of chosen tags and shows each one as a chip with a remove control in a
 * RecyclerView. The list grows through setTags or addTag and shrinks through removeTag or
 * clearTags, and each change calls notifyDataSetChanged so every row rebinds. Tapping a chip's
 * remove control drops that tag by name unless it is fixed, then reports it through the listener.
 * The caller therefore learns of a removal only after the adapter has already updated itself.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 可编辑的话题的适配器
 */
public class EditableTagAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own backing list, and getTags hands out this same list, so a caller that
     * changes it must call a notify method itself.
     */
    private final List<TagInfo> tags = new ArrayList<>();
    private TagSelectListener listener;

    @NonNull
    @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PublishTagView tagView = new PublishTagView(parent.getContext());
        // The handler is set once per created view and reads the tag at click time, so it stays
        // correct after the view is rebound to another tag.
        tagView.getRemoveView().setOnClickListener(v -> {
            TagInfo tagInfo = tagView.getTagInfo();
            // A null tag means the view was never bound; fixed tags cannot be removed from here.
            if (tagInfo != null && !tagInfo.isFixed()) {
                removeTag(tagInfo);
                if (listener != null) {
                    listener.onTagRemoved(tagInfo);
                }
            }
        });
        // Each chip gets the fixed dp_26 height while its width wraps the text, and the dp_6 right
        // margin spaces the chips apart.
        int height = (int) parent.getContext().getResources().getDimension(R.dimen.dp_26);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                height);
        layoutParams.rightMargin = (int) parent.getContext().getResources().getDimension(R.dimen.dp_6);
        tagView.setLayoutParams(layoutParams);
        return new EditableTagViewHolder(tagView);
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TagInfo tagInfo = tags.get(position);
        PublishTagView tagView = (PublishTagView) holder.itemView;
        tagView.setTagInfo(tagInfo);
    }

    @Override public int getItemCount() {
        return tags.size();
    }

    /**
     * 批量更新已选择话题
     */
    public void setTags(List<TagInfo> tags) {
        this.tags.clear();
        // A null or empty argument leaves the list empty instead of failing.
        if (tags != null && tags.size() > 0) {
            this.tags.addAll(tags);
        }

        notifyDataSetChanged();
    }

    public List<TagInfo> getTags() {
        return tags;
    }

    /**
     * Appends one chosen tag to the end of the list.
     */
    public void addTag(TagInfo tagInfo) {
        tags.add(tagInfo);
        notifyDataSetChanged();
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Matches by tag name, not object identity, and removes only the first match; a name not in
     * the list changes nothing and sends no notification.
     */
    public void removeTag(TagInfo tagInfo) {
        for (int i = 0; i < tags.size(); i++) {
            if (TextUtils.equals(tags.get(i).getTagName(), tagInfo.getTagName())) {
                tags.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void clearTags() {
        tags.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as one non-fixed tag is found; an empty list gives false.
     */
    public boolean hasRemovableTags() {
        for (TagInfo tagInfo : tags) {
            if (!tagInfo.isFixed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds one tag view; binding reads the view straight from itemView.
     */
    private static class EditableTagViewHolder extends RecyclerView.ViewHolder {

        EditableTagViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
