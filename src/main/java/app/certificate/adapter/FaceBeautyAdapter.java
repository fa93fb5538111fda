/*
 * Binds beauty models to item views that show a name, an optional icon, a selection highlight and
 * an adjusted badge. setData fills the rows, and applyIntensities pushes stored intensities into
 * each group's child list. Binding then reads those intensities to decide whether a row counts as
 * adjusted. A tap records the row as the selected model, tells the listener and rebinds every row,
 * so the highlight follows the selection, which is matched by id rather than by object.
 */
package app.certificate.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.view.MultiSelectBeautyItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import appcontext.AppContextHolder;
import app.certificate.adapter.BeautyFilterAdapter.BeautyFilterItemListener;
import image.BitmapLoader;
import log.LogUtil;
import util.StringUtils2;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceBeautyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<FaceBeautyModel> models = new ArrayList<>();
    /**
     * Last tapped model; binding compares it by id, so a model with the same id from a later
     * setData still shows as selected.
     */
    private FaceBeautyModel selectedModel;
    /**
     * When false, binding skips setSelected and leaves each view's selected state as it was.
     */
    private boolean selectionEnabled = true;
    private BeautyFilterItemListener listener;

    @Override
    public int getItemCount() {
        return models.size();
    }

    public FaceBeautyModel getSelectedModel() {
        return selectedModel;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MultiSelectBeautyItemView currentView = (MultiSelectBeautyItemView) holder.itemView;
        // First and last rows get their own margins; with a single row only the first-row margin
        // applies.
        if (position == 0) {
            currentView.applyFirstMargin();
        } else if (position == getItemCount() - 1) {
            currentView.applyLastMargin();
        } else {
            currentView.applyMiddleMargin();
        }
        FaceBeautyModel model = models.get(position);
        int itemBgColor = ResourceUtil.backgroundColor;
        int radius = DimenUtil.dp2px(8f);
        int bgColor = Color.parseColor("#FFFFFF");
        currentView.containerView.setBackground(new RoundRectDrawable(radius, bgColor));
        currentView.labelView.setText(model.name);
        // Local icons use the context-based loader and remote ones the options loader, both scaled
        // to 56dp; with an empty path no bitmap is set here.
        if (!StringUtils2.isEmpty(model.iconPath)) {
            if (model.isLocal) {
                currentView.iconView.setImageBitmap(BitmapLoader.loadBitmap(AppContextHolder.getContext(), model.iconPath, DimenUtil.dp2px(56f)));
            } else {
                currentView.iconView.setImageBitmap(BitmapLoader.loadBitmapWithOptions(model.iconPath, DimenUtil.dp2px(56f), null, false));
            }
        }

        boolean isSelected = selectedModel != null
                && StringUtils2.isEqual(model.getId(), selectedModel.getId());
        if (selectionEnabled) {
            currentView.setSelected(isSelected);
        }

        // A group with children is adjusted when any child is; a model lacking a resource key or
        // resource uses its level; otherwise its own intensity decides.
        boolean isAdjustStatus;
        if (model.list != null && !model.list.isEmpty()) {
            isAdjustStatus = isIntensityAdjusted(model.list);
        } else if (TextUtils.isEmpty(model.resourceKey) || TextUtils.isEmpty(model.resource)) {
            isAdjustStatus = model.level > 0;
        } else {
            // Two-way sliders treat 0.5 and -1 as unadjusted, so 0.3 or 0.8 count as adjusted;
            // other sliders count only above 0.
            if ("two-way".equals(model.sliderType)) {
                isAdjustStatus = model.intensity != -1.0f && model.intensity != 0.5d;
            } else {
                isAdjustStatus = model.intensity > 0.0f;
            }
        }

        currentView.setAdjustedStatus(isAdjustStatus);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The flag is true when more than five models are loaded at the moment this holder is
        // created; holders built earlier keep their value.
        MultiSelectBeautyItemView itemView = new MultiSelectBeautyItemView(
                parent.getContext(),
                models.size() > 5);
        BeautyViewHolder viewHolder = new BeautyViewHolder(itemView);
        itemView.containerView.setOnClickListener(v -> {
            // The position is read and range-checked at click time, since the row may have moved
            // or the list shrunk since creation.
            int layoutPosition = viewHolder.getLayoutPosition();
            if (layoutPosition >= 0 && layoutPosition < models.size()) {
                selectedModel = models.get(layoutPosition);
                if (listener != null) {
                    FaceBeautyModel model = selectedModel;
                    // onItemClick fires before onSelectionChanged, both with the newly selected
                    // model.
                    listener.onItemClick(layoutPosition, model);
                    listener.onSelectionChanged(selectedModel);
                }
                LogUtil.log("VolcanoMultiBeautyAdapter onItemClick: " + selectedModel);
                notifyDataSetChanged();
            }
        });
        return viewHolder;
    }

    public void selectModel(FaceBeautyModel model) {

    }

    public void selectById(String id) {

    }

    public void setData(List<FaceBeautyModel> list) {
        LogUtil.log("VolcanoMultiBeautyAdapter setData: " + list);
        // A null list leaves the current rows unchanged; no change notification is sent here.
        if (list == null) return;
        models.clear();
        models.addAll(list);
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }

    public void setOnItemSelectedListener(BeautyFilterItemListener listener) {
        this.listener = listener;
    }

    /**
     * For each group, the map entry under the group's id names which child keeps its intensity;
     * groups without an entry have every child reset to -1. Each group's child list must be
     * non-null, and rows are not rebound here.
     */
    public void applyIntensities(Map<String, FaceBeautyModel> intensityMap) {
        for (FaceBeautyModel groupModel : models) {
            String id = groupModel.getId();
            if (intensityMap.containsKey(id)) {
                FaceBeautyModel selectedItem = intensityMap.get(id);
                applyIntensity(selectedItem, groupModel.list);
            } else {
                applyIntensity(null, groupModel.list);
            }
        }

    }

    // Copies the intensity onto the item with the same id; every other item is reset to -1.
    private void applyIntensity(FaceBeautyModel selectedModel, List<FaceBeautyModel> models) {
        for (FaceBeautyModel model : models) {
            if (selectedModel == null || !TextUtils.equals(model.getId(), selectedModel.getId())) {
                model.intensity = -1.0f;
            } else {
                model.intensity = selectedModel.intensity;
            }

        }
    }

    // Two-way sliders count as adjusted when away from 0.5 and not -1, others when above 0.
    private boolean isIntensityAdjusted(List<FaceBeautyModel> models) {
        for (FaceBeautyModel model : models) {
            // The child with id origin is skipped, so selecting it never makes the group count as
            // adjusted.
            if ("origin".equals(model.getId())) {
                continue;
            }
            if ("two-way".equals(model.sliderType)) {
                if (model.intensity != 0.5f && model.intensity != -1.0f) {
                    return true;
                }
            } else {
                if (model.intensity > 0.0f) {
                    return true;
                }
            }
        }
        return false;
    }
}
