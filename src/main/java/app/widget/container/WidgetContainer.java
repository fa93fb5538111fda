/*
 * A ConstraintWidget that owns a list of child widgets and extends the base reset steps to them.
 * resetSolverVariables resets this widget first and then each child with the same cache. reset
 * empties the child list before running the base reset.
 */
package app.widget.container;

import androidx.constraintlayout.core.Cache;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Child widgets are kept in widgets; resetSolverVariables reaches each child after this widget's own call.
 */
public class WidgetContainer extends ConstraintWidget {
    /**
     * Children are kept in insertion order; reset clears them, so they must be added again
     * afterwards.
     */
    public ArrayList<ConstraintWidget> widgets = new ArrayList<>();

    @Override // androidx.constraintlayout.core.widgets.ConstraintWidget
    public void resetSolverVariables(Cache analyzer) {
        super.resetSolverVariables(analyzer);
        // The size is read once, so children must not be added or removed by a child's reset
        // during this loop.
        int size = this.widgets.size();
        for (int i2 = 0; i2 < size; i2++) {
            this.widgets.get(i2).resetSolverVariables(analyzer);
        }
    }

    public void resetRecursively() {
        ArrayList<ConstraintWidget> arrayList = this.widgets;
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
    public void reset() {
        // Children are dropped before super.reset() runs.
        this.widgets.clear();
        super.reset();
    }
}
