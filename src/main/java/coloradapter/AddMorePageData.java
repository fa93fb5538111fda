/*
 * Shows color models as a row of round gradient swatches, 36dp wide with 12dp between them, and
 * rings the selected one. A swatch counts as selected when its start and end colors match the
 * selection, so an equal-colored model from elsewhere also marks it. setItems and setSelectedItem
 * only change state; the caller has to notify the adapter before the row shows the change. A tap
 * sets the selection, redraws every swatch and reports the position and model.
 */
package coloradapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The color swatches of the background-color menu: one round swatch per color (a gradient from its
 * start to its end color), the selected one ringed. A tap selects the swatch and reports it.
 */
public class AddMorePageData extends RecyclerView.Adapter<AddMorePageData.SwatchHolder> {

    /** Gets the tapped swatch. */
    public interface HorizontalItemHolder {
        void onItemClick(int position, DravoLioModel data);
    }

    private final List<DravoLioModel> items = new ArrayList<>();
    private DravoLioModel selected;
    private HorizontalItemHolder listener;

    public void setOnItemClickListener(HorizontalItemHolder listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents without notifying; call notifyDataSetChanged after this (and after
     * setSelectedItem) for the row to redraw.
     */
    public void setItems(List<DravoLioModel> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setSelectedItem(DravoLioModel item) {
        selected = item;
    }

    @NonNull
    @Override
    public SwatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        // Density 2, for example, gives a 72 px square with a 24 px end margin.
        int size = Math.round(36 * density);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMarginEnd(Math.round(12 * density));
        view.setLayoutParams(lp);
        return new SwatchHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SwatchHolder holder, int position) {
        DravoLioModel model = items.get(position);
        GradientDrawable swatch = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{model.getStartColor(), model.getEndColor()});
        swatch.setShape(GradientDrawable.OVAL);
        // Matching is by the two colors, so every item whose start and end colors equal the
        // selection's is ringed. A null selection rings none.
        boolean isSelected = selected != null && selected.getStartColor() == model.getStartColor()
                && selected.getEndColor() == model.getEndColor();
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        // A selected swatch gets a 3dp ring in the highlight color, any other a faint 1dp outline;
        // at density 2 these are 6 px and 2 px.
        swatch.setStroke(Math.round((isSelected ? 3 : 1) * density), isSelected ? Color.parseColor("#FF0D53FF") : Color.parseColor("#1A000000"));
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens; a holder that is no longer bound reports
            // nothing.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            DravoLioModel data = items.get(pos);
            selected = data;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(pos, data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
