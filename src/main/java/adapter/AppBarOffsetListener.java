package adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.FilterItemWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The group tab row of a certificate editor menu (hairs, clothes, templates ...): one tab per
 * group, named by its group name. One tab is selected at a time; a tap on another tab selects it,
 * scrolls it into view and tells the select listener, as does a selection made by the menu itself
 * (then flagged as preselected).
 *
 * @param <T> the group type
 */
public class AppBarOffsetListener<T extends FilterItemWrapper<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told about the selected group; {@code preSelected} is true when the menu chose it, not a tap. */
    public interface TemplateSelectListener<T> {
        void onTemplateSelected(int position, T model, boolean preSelected);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#222222");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private final List<T> groups = new ArrayList<>();
    private int selectedPosition = -1;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private TemplateSelectListener<T> listener;

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setTemplateSelectListener(@Nullable TemplateSelectListener<T> listener) {
        this.listener = listener;
    }

    /** Replaces the groups (a null list empties the row); the selection is kept when the group still is there. */
    public void setData(@Nullable List<T> list) {
        T selected = selectedPosition >= 0 && selectedPosition < groups.size() ? groups.get(selectedPosition) : null;
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        selectedPosition = selected != null ? groups.indexOf(selected) : -1;
    }

    public void setGroups(@Nullable List<T> list) {
        setData(list);
    }

    public void setGroupList(@Nullable List<T> list) {
        setData(list);
    }

    /** Selects {@code model}'s tab and tells the listener (as preselected); a group not in the row is ignored. */
    public void selectModel(@Nullable T model) {
        int position = model != null ? groups.indexOf(model) : -1;
        if (position < 0) {
            return;
        }
        select(position, true);
    }

    private void select(int position, boolean preSelected) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
        if (listener != null) {
            listener.onTemplateSelected(position, groups.get(position), preSelected);
        }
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
            select(position, false);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tab = (TextView) holder.itemView;
        tab.setText(groups.get(position).getGroupName());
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
