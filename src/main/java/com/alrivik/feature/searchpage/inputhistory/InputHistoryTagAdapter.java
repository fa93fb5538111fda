/*
 * Binds the history tags with two view types: a bean without an item gets an empty zero-size View,
 * and every other bean gets a QkEvoInputHistoryTagView. Edit mode is held here and reaches the
 * tags by rebinding the whole range. Each bind sets the tag's text, theme and edit state, and
 * attaches listeners that forward the bound bean, along with a source string, to the presenter.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import search.inputhistory.HistoryItem;

/**
 * Tags of the input history panel. The list is the panel's own list (the view changes it and then
 * notifies), ending with a selected placeholder bean without item, which takes no room. A tap
 * opens an entry, a long press asks for delete mode, and in edit mode each tag's delete button
 * removes it.
 */
public class InputHistoryTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TAG = 0;
    private static final int TYPE_PLACEHOLDER = 1;
    /**
     * Source strings sent with clicks and deletes; InputHistoryPresenter writes them to its debug
     * log.
     */
    private static final String SOURCE_TAG = "tag";
    private static final String SOURCE_DELETE = "delete_btn";

    /**
     * The panel's own list, kept by reference and not copied, so the owner must notify after
     * changing it.
     */
    private final List<InputHistoryTagBean> tagList;
    private InputHistoryView2 presenter;
    private boolean editMode = false;
    /** The tag last held down; cleared by {@link #resetState()} or when it is removed. */
    private InputHistoryTagBean pressedBean;

    public InputHistoryTagAdapter(List<InputHistoryTagBean> tagList) {
        this.tagList = tagList;
    }

    public void setPresenter(InputHistoryView2 presenter) {
        this.presenter = presenter;
    }

    public void enterEditMode() {
        if (!editMode) {
            editMode = true;
            // Rebinding the whole range is what applies the new edit state to every tag, since
            // onBindViewHolder calls setEditMode.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public void exitEditMode() {
        if (editMode) {
            editMode = false;
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void resetState() {
        pressedBean = null;
    }

    public void removeItem(InputHistoryTagBean bean) {
        // Only forgets the pressed bean; removing the bean from the list is left to the owner.
        if (bean == pressedBean) {
            pressedBean = null;
        }
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return tagList.get(position).getItem() == null ? TYPE_PLACEHOLDER : TYPE_TAG;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PLACEHOLDER) {
            View empty = new View(parent.getContext());
            // Zero-by-zero layout params make the placeholder take no room in the list.
            empty.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            return new RecyclerView.ViewHolder(empty) { };
        }
        QkEvoInputHistoryTagView tagView = new QkEvoInputHistoryTagView(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = util.DimenUtil.dp(10.0F);
        lp.topMargin = util.DimenUtil.dp(8.0F);
        tagView.setLayoutParams(lp);
        return new TagHolder(tagView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholders have nothing to bind.
        if (!(holder instanceof TagHolder)) {
            return;
        }
        final InputHistoryTagBean bean = tagList.get(position);
        QkEvoInputHistoryTagView tagView = ((TagHolder) holder).tagView;
        HistoryItem item = bean.getItem();
        tagView.setText(item.getQuery());
        // The theme is reapplied on every bind, so recycled tags pick up a theme change.
        tagView.onThemeChanged();
        tagView.setEditMode(editMode);
        // The listeners are recreated on each bind and capture this bean, so a recycled tag
        // reports the bean it currently shows.
        tagView.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.onTagClick(bean, SOURCE_TAG);
            }
        });
        tagView.setOnLongClickListener(v -> {
            pressedBean = bean;
            if (presenter != null) {
                presenter.onTagSelected(bean);
            }
            // Returning true consumes the long press, so the tap listener does not fire as well.
            return true;
        });
        tagView.getDeleteBtn().setOnClickListener(v -> {
            if (presenter != null) {
                presenter.onTagDelete(bean, SOURCE_DELETE);
            }
        });
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final QkEvoInputHistoryTagView tagView;

        TagHolder(QkEvoInputHistoryTagView itemView) {
            super(itemView);
            tagView = itemView;
        }
    }
}
