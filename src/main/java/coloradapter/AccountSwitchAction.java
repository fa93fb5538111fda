/*
 * Shows the color groups as a row of text tabs and keeps at most one group selected. When new
 * groups come, the old selection is kept if an equal group is in the new list; otherwise the first
 * group is selected. Every selection, whether by code or by tap, goes through select, which
 * redraws all tabs and then tells the listener. setSelectedGroup also scrolls to the tab, but only
 * once bindRecyclerView has given it the list view.
 */
package coloradapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.color.model.DravoLioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The color-group tabs of the background-color menu: one tab per group name, the selected one
 * highlighted. Selecting a group (by tap, or first when groups are set) reports it.
 */
public class AccountSwitchAction extends RecyclerView.Adapter<AccountSwitchAction.TabHolder> {

    /** Gets the selected group; userClick is false when the selection was made by code. */
    public interface CMSStoreSingleton {
        void onGroupClick(int position, DravoLioGroup data, boolean userClick);
    }

    private final List<DravoLioGroup> groups = new ArrayList<>();
    private DravoLioGroup selected;
    private CMSStoreSingleton listener;
    private RecyclerView recyclerView;

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnGroupClickListener(CMSStoreSingleton listener) {
        this.listener = listener;
    }

    /** Sets the groups; with none selected yet, the first is selected. */
    public void setGroups(List<DravoLioGroup> list) {
        // Passing in the adapter's own list skips the copy. Otherwise clear would empty that list
        // before addAll copied it into itself, leaving no groups.
        if (list != groups) {
            groups.clear();
            if (list != null) {
                groups.addAll(list);
            }
            // indexOf matches by equals, and the new list's own object is kept so that the ==
            // check in onBindViewHolder finds it. With B selected and new groups [A, B'] equal to
            // B, B' at index 1 becomes the selection. With [A, C], the selection becomes null and
            // A is picked below.
            int index = groups.indexOf(selected);
            selected = index >= 0 ? groups.get(index) : null;
            notifyDataSetChanged();
        }
        // This runs even when the list was not copied, so whenever nothing is selected the first
        // group is reported with userClick false. An empty list leaves the selection null and
        // reports nothing.
        if (selected == null && !groups.isEmpty()) {
            select(0, false);
        }
    }

    /** Selects the group (when it is one of the groups) and scrolls to it. */
    public void setSelectedGroup(DravoLioGroup group) {
        int index = groups.indexOf(group);
        if (index >= 0) {
            select(index, false);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(index);
            }
        }
    }

    /**
     * position must be a valid index into groups. The full redraw clears the old tab's highlight
     * before the listener hears of the new group.
     */
    private void select(int position, boolean userClick) {
        selected = groups.get(position);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onGroupClick(position, selected, userClick);
        }
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tab = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(14);
        // 12dp of side padding in pixels; for example, density 3 gives 36 px on each side.
        int pad = Math.round(12 * density);
        tab.setPadding(pad, 0, pad, 0);
        tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TabHolder(tab);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        DravoLioGroup group = groups.get(position);
        TextView tab = (TextView) holder.itemView;
        tab.setText(group.groupName);
        // The highlight is decided by identity, not equals, which is why setGroups points selected
        // at the list's own element.
        boolean isSelected = group == selected;
        tab.setTextColor(isSelected ? Color.parseColor("#FF222222") : Color.parseColor("#FF999999"));
        tab.getPaint().setFakeBoldText(isSelected);
        tab.setOnClickListener(v -> {
            // The position is read when the tap happens, because the one given at bind time goes
            // stale once the list changes. NO_POSITION means the holder is no longer bound, and
            // the tap is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                select(pos, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static final class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
