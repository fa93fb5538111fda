/*
 * Smile-level picker built on a seek bar, where each bar step is one SmileModel of the current
 * group. The layout is inflated the first time the view becomes visible. setGroups only stores
 * data until then, and the first show displays group 0 and fires one selection callback. A compare
 * button switches to the first model of the current group and back to the saved model, reporting
 * each switch to the effect value listener.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.ModelGroup;
import com.alrivik.feature.study.main.certificate.model.SmileGroup;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import app.certificate.adapter.FaceFilterMenu;

public class SmileMenuView extends ConstraintLayout {
    /**
     * Receives the one-time onFilterSelected call on first show.
     */
    protected FaceFilterMenu.FilterListener selectionListener;
    /**
     * Replaced wholesale by setGroups. Group 0 is the one shown first and read by
     * getFirstGroupModel.
     */
    protected List<ModelGroup<SmileModel>> groups = new ArrayList<>();
    protected BaseFilterMenuView.EffectValueListener effectValueChangeListener;
    private SectionSeekBar seekBar;
    private View contentView;
    /**
     * Updated only by selectModel when a model's id matches.
     */
    protected SmileModel currentModel;
    protected ModelGroup<SmileModel> currentGroup;
    /**
     * Keeps the initial selection callback to at most once per view instance.
     */
    private boolean callbackSent = false;
    /**
     * Model restored when the compare button is tapped a second time.
     */
    private SmileModel savedModel;
    private SmileModel defaultModel;
    private ImageView compareImageView;
    private Drawable compareEnabledDrawable;
    private Drawable compareFilterDrawable;
    private Drawable compareDisabledDrawable;
    private boolean compareActive = false;
    private static transient ISurgeon $surgeonFlag;

    public SmileMenuView(Context context) {
        this(context, null);
    }

    public SmileMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null or empty input is ignored, so the previous groups stay. Before inflation it only stores
     * the data, and setVisibility shows group 0 later.
     */
    public void setGroups(List<SmileGroup> groups, SmileModel defaultModel) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, groups, defaultModel});
            return;
        }
        if (groups == null) {
            return;
        }
        if (groups.isEmpty()) {
            return;
        }
        this.groups.clear();
        this.groups.addAll(groups);
        this.defaultModel = defaultModel;
        if (contentView == null) {
            return;
        }
        ModelGroup<SmileModel> group = this.groups.get(0);
        showGroup(this.defaultModel, group);
    }

    @Nullable
    private SmileModel getFirstGroupModel(int index) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (SmileModel) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(index)});
        }
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        // The cast holds because groups is filled only from the List<SmileGroup> given to
        // setGroups.
        List<SmileModel> modelLists = ((SmileGroup) groups.get(0)).getModelList();
        if (modelLists == null || index < 0 || index >= modelLists.size()) {
            return null;
        }
        return modelLists.get(index);
    }

    @Override
    public void setVisibility(int visibility) {
        // Runs only on a change from not visible to VISIBLE. Repeated VISIBLE calls go straight to
        // super.
        if (getVisibility() != View.VISIBLE && visibility == View.VISIBLE) {
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            } else if (contentView == null) {
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_selfie_smile_filter, this, true);
                int resourceValue = ResourceUtil.intValue;
                int radius = DimenUtils.dpToPx(16.0f);
                setBackground(new RoundRectDrawable(radius, -1));
                seekBar = (SectionSeekBar) findViewById(R.id.filter_seekbar);
                seekBar.setVisibility(View.GONE);
                seekBar.setOnSectionSeekBarChangeListener(new SmileSeekBarListener(this));
                compareEnabledDrawable = ResourceUtil.getDrawable("camera_certificate_compare.png", 320);
                compareFilterDrawable = ResourceUtil.getDrawable("camera_compare_filter.png", 320);
                compareDisabledDrawable = ResourceUtil.getDrawable("camera_certificate_compare_disable.png", 320);
                compareImageView = (ImageView) findViewById(R.id.imgv_compare);
                compareImageView.setImageDrawable(compareDisabledDrawable);
                compareImageView.setClickable(true);
                // The first tap saves the current model, selects the first model of currentGroup
                // and reports onOriginShown. The next tap restores the saved model and reports
                // onEffectRestored. It relies on currentGroup having been set by an earlier
                // selectModel.
                compareImageView.setOnClickListener(view -> {
                    if (effectValueChangeListener == null) {
                        return;
                    }
                    if (!compareActive) {
                        compareActive = true;
                        savedModel = currentModel;
                        List<SmileModel> modelList = currentGroup.getModelList();
                        SmileModel originModel = modelList.get(0);
                        selectModel(originModel);
                        effectValueChangeListener.onOriginShown(originModel);
                        updateCompareButton();
                    } else {
                        compareActive = false;
                        // If nothing was saved, the tap only clears compareActive.
                        if (savedModel != null) {
                            selectModel(savedModel);
                            effectValueChangeListener.onEffectRestored(savedModel);
                            updateCompareButton();
                        }
                    }
                });
                // The compare button starts disabled until a selection updates it.
                setCompareState(false, false);
                if (groups != null && groups.size() > 0) {
                    showGroup(defaultModel, groups.get(0));
                }
            }
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            } else {
                // A null or origin default falls back to index 1 of group 0. For example, group 0
                // [origin, light, strong] starts on light.
                SmileModel currentCef = (defaultModel == null || defaultModel.isOrigin()) ? getFirstGroupModel(1) : defaultModel;
                if (currentCef != null && !callbackSent) {
                    callbackSent = true;
                    selectModel(currentCef);
                    if (selectionListener != null) {
                        if (currentGroup != null && currentGroup.getModelList() != null
                                && !currentGroup.getModelList().isEmpty()) {
                            List<SmileModel> modelList = currentGroup.getModelList();
                            // The index is looked up in the group selectModel just chose, and the
                            // callback is skipped when indexOf finds nothing.
                            int index = modelList.indexOf(currentCef);
                            if (index >= 0 && index < modelList.size()) {
                                selectionListener.onFilterSelected(index, currentCef);
                            }
                        }
                    }
                }
            }
        }
        // The base visibility is always applied after any setup above.
        super.setVisibility(visibility);
    }

    private void showGroup(SmileModel currentCef, ModelGroup<SmileModel> group) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this, currentCef, group});
            return;
        }
        if (group != null && group.getModelList() != null && !group.getModelList().isEmpty()) {
            // The max is size minus one, so each step is one model: 5 models give progress 0 to 4.
            seekBar.setMax(group.getModelList().size() - 1);
        }
        selectModel(currentCef);
        seekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Matches by id with TextUtils.equals and takes the first match, scanning groups in order. It
     * sets currentModel and currentGroup and moves the seek bar to the match. With no match the
     * previous selection and bar position stay. It needs the layout inflated whenever a match is
     * found.
     */
    public void selectModel(SmileModel item) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, item});
            return;
        }
        if (item == null) {
            return;
        }
        if (groups.isEmpty()) {
            return;
        }
        int index = -1;
        for (ModelGroup<SmileModel> modelGroup : groups) {
            List<SmileModel> modelList = modelGroup.getModelList();
            if (modelList != null) {
                for (int i = 0; i < modelList.size(); ++i) {
                    SmileModel model = modelList.get(i);
                    if (TextUtils.equals(model.getId(), item.getId())) {
                        currentModel = model;
                        currentGroup = modelGroup;
                        index = i;
                        break;
                    }
                }
                // Stops scanning later groups once a match has been found.
                if (index >= 0) {
                    break;
                }
            }
        }
        if (currentModel != null && currentGroup != null && index >= 0) {
            seekBar.setProgress(index);
        }
    }

    /**
     * Disabled shows the disabled drawable. Enabled and selected shows compareEnabledDrawable, and
     * enabled but not selected shows compareFilterDrawable. It needs the layout inflated.
     */
    public void setCompareState(boolean isEnabled, boolean isSelected) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this, Boolean.valueOf(isEnabled), Boolean.valueOf(isSelected)});
            return;
        }
        compareImageView.setEnabled(isEnabled);
        if (isEnabled) {
            compareImageView.setImageDrawable(isSelected ? compareEnabledDrawable : compareFilterDrawable);
        } else {
            compareImageView.setImageDrawable(compareDisabledDrawable);
        }
    }

    private void updateCompareButton() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        // A null model disables the button. The "origin" model enables it only while compare is
        // active, so the user can switch back. Any other model enables it as selected.
        if (currentModel == null) {
            setCompareState(false, false);
        } else if (TextUtils.equals(currentModel.getId(), "origin")) {
            if (compareActive) {
                setCompareState(true, false);
            } else {
                setCompareState(false, false);
            }
        } else {
            setCompareState(true, true);
        }
    }

    public void setEffectValueChangeListener(BaseFilterMenuView.EffectValueListener effectValueChangeListener) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, effectValueChangeListener});
            return;
        }
        this.effectValueChangeListener = effectValueChangeListener;
    }

    public void setListener(FaceFilterMenu.FilterListener listener) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this, listener});
            return;
        }
        this.selectionListener = listener;
    }

    // Accessors for helper classes in this package.
    static void accessSetCompareActive(SmileMenuView smileMenuView, boolean active) {
        // Lets helpers in the package change the compare flag without going through the click
        // handler.
        smileMenuView.compareActive = active;
    }

    static SmileModel accessFirstGroupModel(SmileMenuView smileMenuView, int i) {
        return smileMenuView.getFirstGroupModel(i);
    }

    static void accessUpdateCompareButton(SmileMenuView smileMenuView) {
        smileMenuView.updateCompareButton();
    }
}
