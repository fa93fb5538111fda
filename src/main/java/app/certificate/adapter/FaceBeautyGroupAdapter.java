package app.certificate.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row of the beauty groups (beauty, skin, makeup, reshape ...). One tab is selected at a
 * time, the first one to begin with; a tap on another tab selects it, scrolls it into view and
 * tells the group listener, with the group that was selected before.
 */
public class FaceBeautyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told about the newly selected group; {@code previous} is the one selected before (may be null). */
    public interface OnGroupSelectedListener {
        void onGroupSelected(int position, FaceBeautyGroup group, FaceBeautyGroup previous);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#222222");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final List<FaceBeautyGroup> groups = new ArrayList<>();
    private int selectedPosition;
    private RecyclerView recyclerView;
    private OnGroupSelectedListener listener;

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

    /** Replaces the groups and selects the first one; a null list empties the row. */
    public void setData(List<FaceBeautyGroup> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public FaceBeautyGroup getSelectedGroup() {
        return selectedPosition >= 0 && selectedPosition < groups.size() ? groups.get(selectedPosition) : null;
    }

    /** The key of the selected group, or "" when there is none. */
    public String getSelectedKey() {
        FaceBeautyGroup group = getSelectedGroup();
        return group == null || group.key == null ? "" : group.key;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tab = new TextView(parent.getContext());
        tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tab) {
        };
        tab.setOnClickListener(v -> {
            int position = holder.getLayoutPosition();
            if (position < 0 || position >= groups.size() || position == selectedPosition) {
                return;
            }
            FaceBeautyGroup previous = getSelectedGroup();
            selectedPosition = position;
            notifyDataSetChanged();
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(position);
            }
            if (listener != null) {
                listener.onGroupSelected(position, groups.get(position), previous);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tab = (TextView) holder.itemView;
        FaceBeautyGroup group = groups.get(position);
        tab.setText(TextUtils.isEmpty(group.name) ? group.key : group.name);
        boolean selected = position == selectedPosition;
        tab.setSelected(selected);
        tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
