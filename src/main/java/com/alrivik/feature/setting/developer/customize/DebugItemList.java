package com.alrivik.feature.setting.developer.customize;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines the video developer tools collect while running, shown in a list by the developer menu
 * ({@link ItemAdapter}).
 */
final class DebugItemList {
    static final DebugItemList INSTANCE = new DebugItemList();

    private final List<String> items = new ArrayList<>();

    private DebugItemList() {
    }

    synchronized void add(String line) {
        items.add(line);
    }

    synchronized List<String> snapshot() {
        return new ArrayList<>(items);
    }

    /**
     * One text row per line: the given lines, or the collected ones when null; maxLines limits
     * each row; a click on a row goes to the listener (if any).
     */
    static final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> lines;
        private final int maxLines;
        private final View.OnClickListener listener;

        ItemAdapter(List<String> lines, int maxLines, View.OnClickListener listener) {
            this.lines = lines != null ? lines : INSTANCE.snapshot();
            this.maxLines = maxLines;
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setMaxLines(maxLines);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(lines.get(position));
            textView.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }
}
