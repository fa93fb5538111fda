/*
 * Binds a private copy of the rows handed in to two-line rows built in code, and setItems replaces
 * the whole list and redraws it. Failed rows show their message, other rows a percent, and pending
 * rows are dimmed. A click on a row goes to the DocInProgressListPresenter given by setPresenter,
 * so no retry is sent until a presenter is set.
 */
package com.alrivik.feature.cameraasset.document.mainpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.camera.base.ColorUtils2;

import java.util.ArrayList;
import java.util.List;

import dimen.DimenUtil;

/**
 * Rows of the in-progress document task list: the file name and, below it, the progress of a
 * running task or the message of a failed one. Tapping a failed row whose retry has not been sent
 * retries it through the presenter.
 */
public class DocInProgressAdapter extends RecyclerView.Adapter<DocInProgressAdapter.ItemHolder> {
    /**
     * The adapter keeps its own list, so changes to the caller's list show only after setItems.
     */
    private final List<DocInProgressItem> items = new ArrayList<>();
    private DocInProgressListPresenter presenter;

    public DocInProgressAdapter(List<DocInProgressItem> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setPresenter(DocInProgressListPresenter presenter) {
        this.presenter = presenter;
    }

    public void setItems(List<DocInProgressItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // The whole list is redrawn, since rows are replaced without a diff.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        DocInProgressItem item = items.get(position);
        holder.nameView.setText(item.fileName == null ? "" : item.fileName);
        if (item.failed) {
            holder.stateView.setText(item.message == null ? "" : item.message);
            // Failed rows give their message a fixed ARGB text color.
            holder.stateView.setTextColor(0xFFFF594D);
        } else {
            // Progress is clamped for display: 130 shows "100%" and -3 shows "0%".
            holder.stateView.setText(Math.max(0, Math.min(100, item.progress)) + "%");
            holder.stateView.setTextColor(ColorUtils2.withAlpha(0.5f, 0xFF000000));
        }
        // A pending row already has its retry sent, so it is not clickable again.
        if (item.failed && !item.pending && !TextUtils.isEmpty(item.taskId)) {
            // The lambda captures this row's item, so a reused holder gets a new listener for its
            // new row.
            holder.itemView.setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.retryTask(item.taskId, item.fileName);
                }
            });
        } else {
            // Holders are reused, so the listener left by an earlier failed row is removed here.
            // setOnClickListener makes the view clickable even when given null, hence the
            // setClickable(false) that follows.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
        // Set on every bind, because a reused holder would otherwise keep the alpha of its
        // previous row.
        holder.itemView.setAlpha(item.pending ? 0.5f : 1f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView stateView;

        ItemHolder(Context context) {
            // The root is a vertical LinearLayout, 60dp high and as wide as the list.
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(60)));
            nameView = new TextView(context);
            nameView.setTextSize(14);
            nameView.setTextColor(ColorUtils2.withAlpha(0.86f, 0xFF000000));
            nameView.setSingleLine(true);
            // Long names lose their middle, so the start and the extension stay visible.
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            root.addView(nameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            stateView = new TextView(context);
            stateView.setTextSize(11);
            stateView.setSingleLine(true);
            // The state text is cut at its end.
            stateView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams stateLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            stateLp.topMargin = DimenUtil.dpToPx(4);
            root.addView(stateView, stateLp);
        }
    }
}
