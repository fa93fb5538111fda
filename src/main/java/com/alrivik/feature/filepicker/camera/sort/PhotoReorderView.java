/*
 * Shows a list of FileData as a three-column grid of reorderable cells and handles delete requests
 * from those cells. The list goes to PhotoReorderAdapter, and an ItemTouchHelper driven by
 * PhotoReorderTouchCallback is attached to the grid. showDeleteDialog removes from the view's own
 * list reference, tells the adapter to remove the position and then notifies the
 * ReorderDataListener. Static accessors give classes in the package the adapter, recycler and data
 * listener.
 */
package com.alrivik.feature.filepicker.camera.sort;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bririlin.browser.R;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

public class PhotoReorderView extends FrameLayout implements PhotoReorderItemListener {
    private RecyclerView recyclerView;
    private PhotoReorderAdapter adapter;
    private ProDialog2 confirmDialog;
    private ReorderDataListener dataChangeListener;
    private List<FileData> files;

    public PhotoReorderView(@NonNull Context context, @NonNull List<FileData> files) {
        super(context);
        this.files = files;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new PhotoReorderAdapter(files, this);
        // Change animations are turned off, so a rebound cell redraws in place without a
        // cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int densityDpi = ResourceUtil.densityDpi;
        // These 9dp margins, together with each cell's 4dp margins, add up to the 42dp that
        // PhotoReorderItemView subtracts when it sizes cells.
        int margin = DimenUtil.dpToPx(9.0F);
        params.leftMargin = margin;
        params.rightMargin = margin;
        addView(recyclerView, params);
        ArrayList<Integer> targetList = new ArrayList<>();
        // Attaching the helper gives the grid drag and swipe handling through
        // PhotoReorderTouchCallback; targetList starts empty.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new PhotoReorderTouchCallback(this, 15, 0, targetList));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    static PhotoReorderAdapter getAdapter(PhotoReorderView view) {
        return view.adapter;
    }

    static ReorderDataListener getDataChangeListener(PhotoReorderView view) {
        return view.dataChangeListener;
    }

    static RecyclerView getRecyclerView(PhotoReorderView view) {
        return view.recyclerView;
    }

    /**
     * A second call while a dialog is showing is ignored. On the YES button, and only if fileData
     * was still in files, the adapter removes the position and the listener, if set, gets the
     * file. The position is captured at call time, so it must still match fileData when the user
     * confirms.
     */
    public void showDeleteDialog(final int position, final @NonNull FileData fileData) {
        if (confirmDialog != null && confirmDialog.isShowing()) return;
        confirmDialog = new ProDialog2(AppContextHolder.getActivityContext(), false, false);
        confirmDialog.setTitleText(ResourceUtil.getString(R.string.ReorderView_48ab29c1));
        confirmDialog.setMessageText(ResourceUtil.getString(R.string.ReorderView_923786b6));
        confirmDialog.setDialogType(1);
        confirmDialog.setButtonTexts(ResourceUtil.getString(R.string.ReorderView_ac05e664), ResourceUtil.getString(R.string.ReorderView_e24759ac));
        confirmDialog.show();
        confirmDialog.setOnClickListener((dialog, which, extraData) -> {
            if (which == ProDialog3.ID_BUTTON_YES && files.remove(fileData)) {
                adapter.removeItem(position);
                if (dataChangeListener != null) dataChangeListener.onItemRemoved(fileData);
            }
            return false;
        });
    }

    /**
     * Replaces the list that later deletions remove from and hands the same list to the adapter.
     */
    public void updateFiles(List<FileData> files) {
        this.files = files;
        adapter.setItems(files);
    }

    public void setDataChangeListener(ReorderDataListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }
}
