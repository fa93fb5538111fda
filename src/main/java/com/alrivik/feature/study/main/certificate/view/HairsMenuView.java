/*
 * A hair-style menu built on BaseFilterMenuView with HairModel items; it adds only a method that
 * loads grouped models into the inherited group adapter and then preselects one model.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HairsGroup;

import java.util.ArrayList;
import java.util.List;

public class HairsMenuView extends BaseFilterMenuView<HairModel> {

    private static transient ISurgeon $surgeonFlag;

    public HairsMenuView(Context context) {
        super(context);
    }

    public HairsMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Empty input returns before any selection, and a null list throws on isEmpty. Groups are
     * appended to the inherited list, so a second call keeps the groups from the first. The cast
     * requires that list to be an ArrayList, otherwise it throws ClassCastException.
     */
    public void setHairsGroups(List<HairsGroup> groups, HairModel selectModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, groups, selectModel});
            return;
        }
        if (groups.isEmpty()) {
            return;
        }
        ((ArrayList) this.groups).addAll(groups);

        groupAdapter.setGroups(this.groups);
        groupAdapter.notifyDataSetChanged();

        // Selection runs only after the adapter has been given the groups and refreshed.
        selectItem(selectModel);
    }

}
