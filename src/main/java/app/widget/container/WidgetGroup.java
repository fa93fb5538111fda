/*
 * A ConstraintWidget that collects child widgets in a growable array and feeds them into
 * constraintlayout's analyzer grouping. addWidget appends with doubling growth. copy rebuilds the
 * children by mapping the source's children through the clone map. updateChildren adds every child
 * to an analyzer group before searching for their dependents.
 */
package app.widget.container;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.Grouping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WidgetGroup extends ConstraintWidget implements WidgetHolder {
    public int childCount = 0;
    /**
     * Only the first childCount slots are live; the array starts with four slots.
     */
    public ConstraintWidget[] children = new ConstraintWidget[4];

    @Override
    public void applyTo(ConstraintWidgetContainer container) {
    }

    @Override
    public void addWidget(ConstraintWidget widget) {
        // Self and null are ignored. When the next count would exceed capacity the array doubles:
        // adding a fifth child to four slots grows it to eight.
        if (widget != this && widget != null) {
            int i = this.childCount + 1;
            ConstraintWidget[] constraintWidgetArr = this.children;
            if (i > constraintWidgetArr.length) {
                this.children = Arrays.copyOf(constraintWidgetArr, constraintWidgetArr.length * 2);
            }
            ConstraintWidget[] constraintWidgetArr2 = this.children;
            int i2 = this.childCount;
            constraintWidgetArr2[i2] = widget;
            this.childCount = i2 + 1;
        }
    }

    @Override // androidx.constraintlayout.core.widgets.ConstraintWidget
    public void copy(ConstraintWidget src, HashMap<ConstraintWidget, ConstraintWidget> map) {
        super.copy(src, map);
        WidgetGroup widgetGroup = (WidgetGroup) src;
        // A source child with no entry in map comes back as null and is skipped by addWidget.
        this.childCount = 0;
        int i = widgetGroup.childCount;
        for (int i2 = 0; i2 < i; i2++) {
            addWidget(map.get(widgetGroup.children[i2]));
        }
    }

    @Override
    public void clear() {
        this.childCount = 0;
        // Clearing nulls every slot but keeps the current capacity.
        Arrays.fill(this.children, null);
    }

    public void updateChildren(ArrayList<androidx.constraintlayout.core.widgets.analyzer.WidgetGroup> list, int type, androidx.constraintlayout.core.widgets.analyzer.WidgetGroup group) {
        for (int i = 0; i < this.childCount; i++) {
            group.add(this.children[i]);
        }
        for (int i2 = 0; i2 < this.childCount; i2++) {
            Grouping.findDependents(this.children[i2], type, list, group);
        }
    }
}
