/*
 * Shows recommended tags minus those already selected. It keeps the full recommendation list and a
 * set of selected tag names, and rebuildVisibleTags derives visibleTags from both after every
 * change, so selection is matched by name. Tapping an item logs a click event with the tag name
 * and passes the tag to the select listener. getTagAt reads from the filtered list, so positions
 * refer to what is on screen, not to allTags.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.post.bean.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import locator.ServiceLocator;
import app.service.api.EventService;

public class RecommendTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Full list as last given to setAllTags; it is never bound directly.
     */
    private final List<TagInfo> allTags = new ArrayList<>();
    /**
     * Names of tags chosen elsewhere; because it is a set, adding the same name twice has no
     * further effect.
     */
    private final Set<String> selectedNames = new HashSet<>();
    /**
     * Derived from allTags and selectedNames, written only by rebuildVisibleTags and clearAll, and
     * backing both getItemCount and binding.
     */
    private final List<TagInfo> visibleTags = new ArrayList<>();
    private TagSelectListener selectListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PublishRecommendTagItemView view = new PublishRecommendTagItemView(parent.getContext());
        view.setOnClickListener(v -> {
            TagInfo tagInfo = view.getTagInfo();
            // The event is logged only when the view carries a tag, but the listener is still
            // called, possibly with null.
            if (tagInfo != null) {
                // 点击推荐话题
                String tag = tagInfo.getTagName();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("tag_name", tag);
                ServiceLocator.getService(EventService.class).trackClick("page_new_post", "page_new_post",
                        "page_new_post_recom_tag_clk", extra);
            }
            if (selectListener != null) {
                selectListener.onTagChosen(tagInfo);
            }
        });
        // Width wraps the tag, and height fills the list's row.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecommendTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagInfo tagInfo = visibleTags.get(position);
        PublishRecommendTagItemView view = (PublishRecommendTagItemView) holder.itemView;
        view.setData(tagInfo);
    }

    @Override
    public int getItemCount() {
        return visibleTags.size();
    }

    public void setAllTags(List<TagInfo> allTags) {
        this.allTags.clear();
        if (allTags != null && allTags.size() > 0) {
            this.allTags.addAll(allTags);
        }
        rebuildVisibleTags();
    }

    /**
     * Example: with allTags A, B, C, adding B leaves A and C visible, and removeSelected with B
     * brings B back in its original place.
     */
    public void addSelected(TagInfo tagInfo) {
        selectedNames.add(tagInfo.getTagName());
        rebuildVisibleTags();
    }

    public void removeSelected(TagInfo tagInfo) {
        selectedNames.remove(tagInfo.getTagName());
        rebuildVisibleTags();
    }

    /**
     * Replaces the whole selection; null or empty clears it, so every recommended tag shows.
     */
    public void setSelectedTags(List<TagInfo> selectedTags) {
        selectedNames.clear();
        if (selectedTags != null && selectedTags.size() > 0) {
            for (TagInfo tagInfo : selectedTags) {
                selectedNames.add(tagInfo.getTagName());
            }
        }
        rebuildVisibleTags();
    }

    public List<TagInfo> getVisibleTags() {
        return visibleTags;
    }

    public void setSelectListener(TagSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Keeps the order of allTags, so visible items never move relative to one another, and each
     * rebuild notifies the whole list.
     */
    private void rebuildVisibleTags() {
        visibleTags.clear();
        for (TagInfo tagInfo : allTags) {
            if (!selectedNames.contains(tagInfo.getTagName())) {
                visibleTags.add(tagInfo);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setAllTags with null, this also forgets the selected names.
     */
    public void clearAll() {
        allTags.clear();
        visibleTags.clear();
        selectedNames.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public TagInfo getTagAt(int dragFromPosition) {
        if (dragFromPosition < 0 || dragFromPosition >= visibleTags.size()) {
            return null;
        }
        return visibleTags.get(dragFromPosition);
    }

    /**
     * Holds one tag view; binding reads the view straight from itemView.
     */
    private static class RecommendTagViewHolder extends RecyclerView.ViewHolder {

        RecommendTagViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
