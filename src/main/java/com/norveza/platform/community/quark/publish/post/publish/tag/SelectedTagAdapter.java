/*
 * Shows the tags already picked in the tag search panel as removable chips in a horizontal strip.
 * setTags replaces the list and rebinds every row. Tapping a chip's remove control drops the first
 * tag with that name unless it is fixed, notifies only that row's removal, and then tells the
 * listener.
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
 * 已选话题的适配器。
 */
public class SelectedTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list that getTags returns; SelectTagView passes it on when confirm is tapped.
     */
    private final List<TagInfo> tags = new ArrayList<>();
    private TagSelectListener listener;

    @NonNull
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PublishTagView tagView = new PublishTagView(parent.getContext());
        tagView.getRemoveView().setOnClickListener(v -> {
            TagInfo tagInfo = tagView.getTagInfo();
            if (tagInfo != null && !tagInfo.isFixed()) {
                removeTag(tagInfo);
                if (listener != null) {
                    listener.onTagRemoved(tagInfo);
                }
            }
        });
        // Height fills the strip, width wraps the tag, and the dp_6 right margin spaces the chips
        // apart.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = (int) parent.getContext().getResources().getDimension(R.dimen.dp_6);
        tagView.setLayoutParams(layoutParams);
        return new SelectedTagViewHolder(tagView);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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
        // Unlike EditableTagAdapter.setTags, there is no null check here; SelectTagView always
        // passes a non-null list.
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    public List<TagInfo> getTags() {
        return tags;
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }
    /**
     * Matches by name, and notifyItemRemoved redraws only that row, with later rows shifting left;
     * if no tag matches, nothing changes.
     */
    public void removeTag(TagInfo tagInfo) {
        for (int i = 0; i < tags.size(); i++) {
            if (TextUtils.equals(tags.get(i).getTagName(), tagInfo.getTagName())) {
                tags.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Holds one tag view; binding reads the view straight from itemView.
     */
    private static class SelectedTagViewHolder extends RecyclerView.ViewHolder {

        SelectedTagViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
