package com.alrivik.feature.study.reorder.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import reorder.ReorderActionListener;
import reorder.ReorderDataProvider;
import reorder.ReorderItem;
import util.DimenUtil;

/**
 * The page grid of the reorder window: three columns of pages the user drags into a new order or
 * deletes (after a confirm dialog). Each drag step and removal is told to the action listener.
 */
public class ReorderView extends FrameLayout implements ReorderItemListener {
    private final RecyclerView recyclerView;
    private final ReorderAdapter adapter;
    private final ReorderActionListener listener;
    private final List<ReorderItem> items = new ArrayList<>();
    private ProDialog2 confirmDialog;

    public ReorderView(@NonNull Context context, List<?> data, ReorderActionListener listener, ReorderDataProvider.Config config) {
        super(context);
        this.listener = listener;
        // Only the pages of the list are shown; anything else in it is skipped.
        if (data != null) {
            for (Object item : data) {
                if (item instanceof ReorderItem) {
                    items.add((ReorderItem) item);
                }
            }
        }
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new ReorderAdapter(items, this);
        // With change animations off, the partial rebinds after a drag or removal do not
        // cross-fade.
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = DimenUtil.dpToPx(9.0F);
        params.leftMargin = margin;
        params.rightMargin = margin;
        addView(recyclerView, params);
        ArrayList<Integer> movedPositions = new ArrayList<>();
        // 15 lets a page be dragged up, down, left and right; swiping is off.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ReorderTouchCallback(this, 15, 0, movedPositions));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    static ReorderActionListener accessMoveListener(ReorderView view) {
        return view.listener;
    }

    static ReorderAdapter accessAdapter(ReorderView view) {
        return view.adapter;
    }

    static RecyclerView accessRecyclerView(ReorderView view) {
        return view.recyclerView;
    }

    @Override
    public void showDeleteDialog(final int position, final @NonNull ReorderItem item) {
        // A request that arrives while the dialog is showing is ignored, so dialogs never stack.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ProDialog2(AppContextHolder.getActivityContext(), false, false);
        confirmDialog.setTitleText(ResourceUtil.getString(R.string.ReorderView_48ab29c1));
        confirmDialog.setMessageText(ResourceUtil.getString(R.string.ReorderView_923786b6));
        confirmDialog.setDialogType(1);
        confirmDialog.setButtonTexts(ResourceUtil.getString(R.string.ReorderView_ac05e664), ResourceUtil.getString(R.string.ReorderView_e24759ac));
        confirmDialog.show();
        confirmDialog.setOnClickListener((dialog, which, extraData) -> {
            int index = items.indexOf(item);
            if (which == ProDialog3.ID_BUTTON_YES && index >= 0) {
                adapter.removeItem(index);
                if (listener != null) {
                    listener.onItemRemoved(item);
                }
            }
            return false;
        });
    }
}
