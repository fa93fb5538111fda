package com.norveza.platform.widgets.dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row of dialog elements shown side by side, such as the share channels of a share sheet. It
 * is added to a dialog like any other element; the rows keep the order they were added in.
 */
public class RowGroup implements DialogElement {
    private final List<DialogElement2> rows = new ArrayList<>();

    public RowGroup addRow(DialogElement2 element) {
        if (element != null) {
            rows.add(element);
        }
        return this;
    }

    public List<DialogElement2> getRows() {
        return Collections.unmodifiableList(rows);
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }
}
