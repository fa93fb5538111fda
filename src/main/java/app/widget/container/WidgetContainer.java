package app.widget.container;

import androidx.constraintlayout.core.c_2;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Child widgets are kept in widgets; l0 reaches each child after this widget's own call.
 */
public class WidgetContainer extends ConstraintWidget {
    public ArrayList<ConstraintWidget> widgets = new ArrayList<>();

    @Override // androidx.constraintlayout.core.widgets.ConstraintWidget
    public void l0(c_2 analyzer) {
        super.l0(analyzer);
        // Size is read once, so the list must not change while the loop runs.
        int size = this.widgets.size();
        for (int i2 = 0; i2 < size; i2++) {
            this.widgets.get(i2).l0(analyzer);
        }
    }

    public void resetRecursively() {
        ArrayList<ConstraintWidget> arrayList = this.widgets;
        // A null list ends the walk early.
        if (arrayList == null) {
            return;
        }
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            ConstraintWidget constraintWidget = this.widgets.get(i2);
            if (constraintWidget instanceof WidgetContainer) {
                ((WidgetContainer) constraintWidget).resetRecursively();
            }
        }
    }

    @Override // androidx.constraintlayout.core.widgets.ConstraintWidget
    public void i0() {
        // Children are dropped before super.i0() runs.
        this.widgets.clear();
        super.i0();
    }
}
