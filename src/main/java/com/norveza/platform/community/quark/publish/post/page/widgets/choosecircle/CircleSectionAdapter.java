/*
 * RecyclerView adapter that shows a circle's custom sections as rounded chips. setCircleInfo swaps
 * in the circle's section list, and each bind styles a chip from that section's own selected flag.
 * A tap toggles the tapped section, clears every other one, redraws all rows and then tells the
 * listener. Selection lives in the CircleSection objects themselves, so anyone else holding the
 * same list sees it too.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.service.CircleSection;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CircleSectionAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty. After setCircleInfo it holds whatever list getCustomSections returned.
     */
    private List<CircleSection> sections = new ArrayList();

    private Context context;

    private SectionSelectListener selectListener;

    public CircleSectionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * A null circle only empties the current list; otherwise the field points at the circle's
     * sections. Either way every row is redrawn.
     */
    public void setCircleInfo(CircleInfo circleInfo, boolean editMode) {
        sections.clear();
        if (circleInfo != null) {
            sections = circleInfo.getCustomSections();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        TextView nameTv = ((SectionViewHolder) holder).nameView;
        CircleSection section = sections.get(position);

        // A null entry is skipped, so that row gets no text, style or click handler from this
        // bind.
        if (section != null) {
            nameTv.setText(section.getSectionName());
            boolean selected = section.isSelected();
            Context context = this.context;
            boolean isSelected = selected;
            int dp8 = DensityUtils.dpToPx(context, 8.0F);
            // Both backgrounds use an 8 dp radius on all four corners: CO10_35 when selected, CO8
            // otherwise. Colors are read on every bind, so a full rebind after a skin change picks
            // up the new ones.
            ShapeDrawable itemSelBg = SkinHelper.createRoundRectDrawable(context.getResources().getColor(R.color.CO10_35), dp8, dp8, dp8, dp8);
            ShapeDrawable itemUnSelBg = SkinHelper.createRoundRectDrawable(context.getResources().getColor(R.color.CO8), dp8, dp8, dp8, dp8);
            nameTv.setBackground(isSelected ? itemSelBg : itemUnSelBg);
            int textColor = context.getResources().getColor(selected ? R.color.CO10 : R.color.CO2);
            nameTv.setTextColor(textColor);
            nameTv.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            int padding8 = DensityUtils.dpToPx(context, 8.0F);
            int padding4 = DensityUtils.dpToPx(context, 4.0F);
            nameTv.setPadding(padding8, padding4, padding8, padding4);

            // Sections are matched by identity. Tapping the selected chip clears it and leaves
            // none selected. Example: with A selected and B not, tapping B clears A and selects B;
            // tapping B again leaves nothing selected.
            nameTv.setOnClickListener(v -> {
                for (CircleSection sec : sections) {
                    if (sec == section) {
                        if (sec.isSelected()) {
                            sec.setSelected(false);
                        } else {
                            sec.setSelected(true);
                        }
                    } else {
                        sec.setSelected(false);
                    }

                }
                // A full refresh is needed because a tap can change rows other than the tapped
                // one.
                notifyDataSetChanged();
                if (selectListener != null) {
                    // The position is the one captured at bind time, and the listener runs after
                    // the flags are updated.
                    selectListener.sectionSelect(section, position, v);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.qk_circle_section_itemview, parent, false);
        SectionViewHolder holder = new SectionViewHolder(view);
        // nameView is filled in here, after construction, so onBindViewHolder relies on holders
        // made by this method.
        holder.nameView = view.findViewById(R.id.circle_section_name);

        return holder;
    }


    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public SectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setSelectListener(SectionSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Called after a chip tap, once selection flags have changed, with the section, its bind-time
     * position and the tapped view.
     */
    public interface SectionSelectListener {
        void sectionSelect(CircleSection section, int index, View view);
    }

}
