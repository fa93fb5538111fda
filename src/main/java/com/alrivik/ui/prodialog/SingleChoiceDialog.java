/*
 * Shows a list of choices as radio-button rows and reports the one the user picks. On the first
 * show, one row is added per choice, each with a generated view id stored in mChoiceIds in the
 * same order as the choices. onClick uses that list to map a clicked view back to its index.
 * Clicks on any other view go to the parent dialog.
 */
package com.alrivik.ui.prodialog;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that lists choices as radio buttons, the current one checked. Picking a choice tells
 * the listener its index and closes the dialog.
 */
public class SingleChoiceDialog extends ProDialog2 {

    private final List<CharSequence> mChoices = new ArrayList<>();
    private int mSelected = -1;
    private DialogActionListener mChoiceListener;
    private final List<Integer> mChoiceIds = new ArrayList<>();
    private boolean mChoicesBuilt;

    public SingleChoiceDialog(Context context, boolean withCloseIcon) {
        super(context, false, withCloseIcon);
        // With both texts null, ProDialog2's build takes its last branch and adds the no-argument
        // no/yes button pair.
        setButtons(null, null);
    }

    public void setChoices(List<? extends CharSequence> choices, int selected) {
        mChoices.clear();
        if (choices != null) {
            mChoices.addAll(choices);
        }
        // The index is not range-checked. If it is -1 or past the end, no radio button starts
        // checked.
        mSelected = selected;
    }

    public void setItems(List<? extends CharSequence> choices, int selected) {
        setChoices(choices, selected);
    }

    public void setOnChoiceListener(DialogActionListener listener) {
        mChoiceListener = listener;
    }

    public void setOnItemSelectListener(DialogActionListener listener) {
        mChoiceListener = listener;
    }

    @Override
    public void show() {
        // The rows are built only once. Choices set after the first show do not change the rows
        // already added.
        if (!mChoicesBuilt) {
            mChoicesBuilt = true;
            for (int i = 0; i < mChoices.size(); i++) {
                int id = View.generateViewId();
                mChoiceIds.add(id);
                addNewRow();
                addRadioButton(mChoices.get(i), id);
                // Only a RadioButton found under the generated id gets its checked state; any
                // other view is left alone.
                View button = findViewById(id);
                if (button instanceof android.widget.RadioButton) {
                    ((android.widget.RadioButton) button).setChecked(i == mSelected);
                }
            }
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        // A view id missing from mChoiceIds gives -1, so clicks on buttons such as the close icon
        // keep the parent's handling.
        int index = mChoiceIds.indexOf(v.getId());
        if (index < 0) {
            super.onClick(v);
            return;
        }
        mSelected = index;
        if (mChoiceListener != null) {
            // The listener hears the index before the dialog closes. Without a listener, a pick
            // only closes the dialog.
            mChoiceListener.onDialogAction(index);
        }
        dismiss();
    }
}
