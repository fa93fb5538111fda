/*
 * Lists filter effects as FilterItemView rows in a RecyclerView and tracks one selected effect.
 * setEffects fills the adapter's own list, while selectByName and row clicks set the selected
 * effect. onBindViewHolder draws each row from that list and marks the selected one, falling back
 * to the first row when nothing has been chosen. A row click reports the position and effect to
 * the ItemSelectListener and then rebinds every row. Each method first offers its call to the
 * static ISurgeon instance, which can answer in place of the body.
 */
package app.certificate.adapter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.view.FilterItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {
    /**
     * When it is set and supports a method's id, it receives that method's arguments and supplies
     * the result, and the method body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private List<FilterEffect> effects = new ArrayList<>();
    /**
     * Matched by identity in onBindViewHolder; null means no explicit choice, and then position 0
     * is drawn as selected.
     */
    private FilterEffect selectedEffect;
    private ItemSelectListener listener;

    public interface ItemSelectListener {
        void onItemSelected(int position, FilterEffect effect);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (RecyclerView.ViewHolder) surgeon.surgeon$dispatch("1", new Object[]{this, parent, viewType});
        }
        FilterItemView itemView = new FilterItemView(parent.getContext());
        RecyclerView.ViewHolder holder = new FilterViewHolder(itemView);
        // The position is read at click time rather than captured at creation, because a recycled
        // holder moves between positions.
        itemView.contentContainer.setOnClickListener(view -> {
            int position = holder.getLayoutPosition();
            // getLayoutPosition gives -1 for a holder that is not laid out, and a stale position
            // can exceed a shrunk list, so both are rejected before indexing.
            if (position < 0 || position >= effects.size()) {
                return;
            }
            selectedEffect = effects.get(position);
            if (listener != null) {
                listener.onItemSelected(position, effects.get(position));
            }
            // A full rebind is used because both the previous row and the new row must update
            // their selected state.
            notifyDataSetChanged();
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, holder, position});
            return;
        }
        FilterItemView itemView = (FilterItemView) holder.itemView;
        // With 4 effects, position 0 is expanded, 3 is compact and 1 to 2 are plain; a single
        // effect gets the expanded layout, because the first check wins.
        if (position == 0) {
            itemView.applyExpandedLayout();
        } else if (position == getItemCount() - 1) {
            itemView.applyCompactLayout();
        } else {
            itemView.applyPlainLayout();
        }

        FilterEffect effect = effects.get(position);
        int radius = DimenUtil.dpToPx(8.0F);
        // The container and title share the effect's color and an 8dp radius; the title gets its
        // own drawable with two corners of radius 0.
        itemView.contentContainer.setBackground(new RoundRectDrawable(radius, effect.getColor()));
        itemView.titleView.setText(effect.getFilterName());
        itemView.titleView.setBackground(new RoundRectDrawable(0, 0, radius, radius, effect.getColor()));

        // An icon given by name takes precedence; the resource id is used only when the name is
        // null or empty.
        if (!TextUtils.isEmpty(effect.getIcon())) {
            itemView.thumbnailView.setImageDrawable(ResourceUtil.getDrawable(effect.getIcon()));
        } else {
            itemView.thumbnailView.setImageDrawable(ResourceUtil.getDrawableById(effect.getIconId()));
        }

        // If selectedEffect is not in the current list, for example after setEffects, then no row
        // is drawn as selected.
        itemView.setSelected((selectedEffect == null && position == 0) || effect == selectedEffect);
    }

    @Override
    public int getItemCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return effects.size();
    }

    public void setEffects(List<FilterEffect> effects) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, effects});
            return;
        }
        // A null list keeps the current contents; otherwise the items are copied into the
        // adapter's own list, so later changes to the caller's list do not reach it.
        if (effects == null) {
            return;
        }
        this.effects.clear();
        this.effects.addAll(effects);
    }

    public void selectByName(String effectName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, effectName});
            return;
        }
        // Matches on getType, and the first match wins; when nothing matches, the previous
        // selection stays, and no rebind is triggered here.
        for (FilterEffect effect : effects) {
            if (TextUtils.equals(effectName, effect.getType())) {
                selectedEffect = effect;
                break;
            }
        }
    }

    public Pair<Integer, FilterEffect> findEffectByName(String effectName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Pair<Integer, FilterEffect>) surgeon.surgeon$dispatch("6", new Object[]{this, effectName});
        }
        // Returns the first effect whose type matches, paired with its index, or null when none
        // matches; TextUtils.equals treats two nulls as equal.
        for (int i = 0; i < effects.size(); i++) {
            FilterEffect effect = effects.get(i);
            if (TextUtils.equals(effectName, effect.getType())) {
                return new Pair<>(i, effect);
            }
        }
        return null;
    }

    public void setListener(ItemSelectListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }
}
