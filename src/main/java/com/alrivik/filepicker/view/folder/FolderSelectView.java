/*
 * Builds its folder rows in code and slides the whole frame up and down with translationY, hiding
 * it at minus the parent's height. setFolders fills the private adapter with a copy of the
 * folders. A row tap runs onFolderClicked, which tells the folder listener and then closes the
 * list. open and close set opened first and then pass the new value to resultCallback. reset hides
 * the list without a callback, and release drops the folders and both listeners.
 */
package com.alrivik.filepicker.view.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.filepicker.model.FileFolder;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * The folder list of a photo picker: it slides down from above its container when opened and back
 * up when closed; a tap on a folder picks it and closes the list. resultCallback hears whether
 * the list is open after each change.
 */
public class FolderSelectView extends FrameLayout {

    /** Hears the folder picked. */
    public interface OnFolderSelectListener {
        void onFolderSelect(FileFolder folder);
    }

    private static final long ANIM_DURATION = 250L;

    private final RecyclerView recyclerView;
    private final FolderAdapter adapter = new FolderAdapter();
    private OnFolderSelectListener folderSelectListener;
    @SuppressWarnings("rawtypes")
    private ValueCallback resultCallback;
    /**
     * Holds the state the list is heading to, not where the animation is: open sets it true and
     * close sets it false before any sliding starts.
     */
    private boolean opened;

    public FolderSelectView(@NonNull Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap outside the rows closes the list.
        setOnClickListener(v -> close(true));
        onThemeChanged();
    }

    public void setFolders(List<FileFolder> folders) {
        adapter.setFolders(folders);
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.folderSelectListener = listener;
    }

    /** Hears, as a Boolean, whether the list is open after each change. */
    @SuppressWarnings("rawtypes")
    public ValueCallback getResultCallback() {
        return resultCallback;
    }

    @SuppressWarnings("rawtypes")
    public void setResultCallback(ValueCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public boolean isOpened() {
        return opened;
    }

    /** Opens the list when closed, closes it when open. */
    public void toggle() {
        if (opened) {
            close(true);
        } else {
            open();
        }
    }

    private void open() {
        opened = true;
        setVisibility(View.VISIBLE);
        // A view resting at 0 is first moved fully above, so it slides down from there; e.g. with
        // a parent 800 px high it jumps to -800 and animates to 0 over 250 ms. A view caught
        // mid-close, so not at 0, slides down from where it is.
        float hidden = -hiddenOffset();
        if (getTranslationY() == 0f) {
            setTranslationY(hidden);
        }
        animate().cancel();
        // Clearing the listener stops an interrupted close from hiding the view when its animation
        // ends.
        animate().translationY(0f).setDuration(ANIM_DURATION).setListener(null).start();
        notifyResult();
    }

    private void close(boolean animate) {
        // A list that is already closed and hidden returns here and sends no callback. A list
        // still sliding shut is visible, so it gets past this check and is closed again.
        if (!opened && getVisibility() != View.VISIBLE) {
            return;
        }
        opened = false;
        animate().cancel();
        float hidden = -hiddenOffset();
        if (!animate) {
            setTranslationY(hidden);
            setVisibility(View.GONE);
        } else {
            animate().translationY(hidden).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // opened is checked again because an open that starts during the slide sets it
                    // to true, and then the view must stay visible.
                    if (!opened) {
                        setVisibility(View.GONE);
                    }
                }
            }).start();
        }
        notifyResult();
    }

    /**
     * Uses the parent's height so the list is pushed fully out of its container. It falls back to
     * the view's own height when there is no parent, or when the parent has not been laid out yet
     * and reports 0.
     */
    private float hiddenOffset() {
        View parent = (View) getParent();
        int height = parent != null ? parent.getHeight() : getHeight();
        return height > 0 ? height : getHeight();
    }

    @SuppressWarnings("unchecked")
    private void notifyResult() {
        if (resultCallback != null) {
            // The boolean is autoboxed to a Boolean for the raw callback.
            resultCallback.onReceiveValue(opened);
        }
    }

    /** Closes the list at once, without telling anyone. */
    public void reset() {
        opened = false;
        animate().cancel();
        setTranslationY(-hiddenOffset());
        setVisibility(View.GONE);
    }

    public void onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        // Rebinding every row makes bind read the theme colours again.
        adapter.notifyDataSetChanged();
    }

    /** Drops the folders and listeners. */
    public void release() {
        animate().cancel();
        // A null list empties the adapter.
        adapter.setFolders(null);
        folderSelectListener = null;
        resultCallback = null;
    }

    private void onFolderClicked(FileFolder folder) {
        // The listener runs first, while opened is still true; close then reports false.
        if (folderSelectListener != null) {
            folderSelectListener.onFolderSelect(folder);
        }
        close(true);
    }

    private final class FolderAdapter extends RecyclerView.Adapter<FolderHolder> {
        private final List<FileFolder> folders = new ArrayList<>();

        /**
         * The adapter keeps its own copy of the list, so later changes to the caller's list only
         * show after another setFolders call.
         */
        void setFolders(List<FileFolder> list) {
            folders.clear();
            if (list != null) {
                folders.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FolderHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
            FileFolder folder = folders.get(position);
            holder.bind(folder);
            // The click handler keeps the folder bound here, not the position.
            holder.itemView.setOnClickListener(v -> onFolderClicked(folder));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }

    private static final class FolderHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView countView;

        FolderHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DimenUtil.dpToPx(16f);
            row.setPadding(padding, 0, padding, 0);
            // Each row is the full width and 56 dp high.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(56f)));
            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(15f));
            nameView.setSingleLine(true);
            // Cuts long names in the middle, so both the start and the end of the folder name stay
            // visible.
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            countView = new TextView(context);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13f));
            row.addView(countView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(FileFolder folder) {
            nameView.setText(folder.getName());
            nameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            // The count is the number of files in the folder, or 0 when the list is null.
            int size = folder.getFiles() == null ? 0 : folder.getFiles().size();
            countView.setText(String.valueOf(size));
            countView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        }
    }
}
