/*
 * Specialises the generic filter menu for clothes: addGroups appends the groups to the inherited
 * list, refreshes the group adapter with that list, then selects the given item.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.certificate.model.ClothesGroup;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;

import java.util.List;

public class ClothesMenuView extends BaseFilterMenuView<ClothesModel> {
    public ClothesMenuView(Context context) {
        this(context, null);
    }

    public ClothesMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addGroups(List<ClothesGroup> groups, ClothesModel selectItem) {
        // An empty list returns before selectItem, so the requested selection is ignored; groups
        // already held are kept, so repeated calls accumulate.
        if (groups.isEmpty()) {
            return;
        }
        this.groups.addAll(groups);
        groupAdapter.setData(this.groups);
        groupAdapter.notifyDataSetChanged();
        selectItem(selectItem);
    }
}
