/*
 * Lists tag search results as full-width rows and hands a tapped result to the listener. setResult
 * replaces the rows with the tag list of a SearchTagResult, and clearResults empties them; both
 * rebind the whole list.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.SearchTagResult;
import com.norveza.platform.community.quark.post.bean.TagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题搜索结果列表的适配器。
 */
public class SearchResultTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<TagInfo> results = new ArrayList<>();
    private TagSelectListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SearchResultTagView view = new SearchResultTagView(parent.getContext());
        // The tag is read only when a listener is set, and the listener receives the result of
        // copy() rather than the object bound in the row.
        view.setOnClickListener(v -> {
            if (listener != null) {
                TagInfo tagInfo = view.getTagInfo();
                listener.onTagChosen(tagInfo.copy());
            }
        });
        int height = (int) parent.getContext().getResources().getDimension(R.dimen.dp_46);
        // Full width with a fixed 46dp row height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(layoutParams);
        return new SearchResultTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TagInfo tagInfo = results.get(position);
        SearchResultTagView view = (SearchResultTagView) holder.itemView;
        view.setTagInfo(tagInfo);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * 填充搜索结果数据
     */
    public void setResult(SearchTagResult result) {
        // result must not be null; a null tag list leaves the rows empty.
        List<TagInfo> newList = result.getTagList();
        results.clear();
        if (newList != null) {
            results.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 清空列表
     */
    public void clearResults() {
        results.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds one tag view; binding reads the view straight from itemView.
     */
    private static class SearchResultTagViewHolder extends RecyclerView.ViewHolder {

        SearchResultTagViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
